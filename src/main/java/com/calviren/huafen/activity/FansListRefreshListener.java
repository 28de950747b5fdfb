package com.calviren.huafen.activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class FansListRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
    final FansListActivityOld this$0;

    FansListRefreshListener(FansListActivityOld this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Page 0 makes loadFansList discard the list and load again from the start.
        this$0.page = 0;
        this$0.loadFansList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // With no further page known, no request is made. The runnable is posted after 1000 ms
        // instead.
        if (this$0.noMoreData) {
            this$0.refreshListView.postDelayed(new FansListActivityOld$5$1(this), 1000L);
        } else {
            this$0.page++;
            this$0.loadFansList();
        }
    }
}
