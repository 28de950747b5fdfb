/*
 * Drives paging for FansListActivityOld. Pull-down reloads from page 0, and pull-up requests the
 * next page unless the last load marked noMoreData. In that case it posts a delayed runnable that
 * only shows a toast and ends the refresh.
 */
package com.calviren.huafen.activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class FansListRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
    final FansListActivityOld activity;

    FansListRefreshListener(FansListActivityOld activity) {
        this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Page 0 makes loadFansList discard the accumulated list before fetching.
        activity.page = 0;
        activity.loadFansList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (activity.noMoreData) {
            activity.refreshListView.postDelayed(new FansListNoMoreDataRunnable(this), 1000L);
        } else {
            activity.page++;
            activity.loadFansList();
        }
    }
}
