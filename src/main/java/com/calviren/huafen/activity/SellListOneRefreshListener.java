package com.calviren.huafen.activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class SellListOneRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
    final SellListActivity activity;

    SellListOneRefreshListener(SellListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
        // Pull-down resets list one's page counter to 0 before calling loadData with "1".
        this.activity.page = 0;
        this.activity.loadData("1");
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
        // Once noMoreOne is set, pull-up closes list one's footer after 1000 ms without changing
        // page or calling loadData.
        if (this.activity.noMoreOne) {
            this.activity.listOne.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SellListOneRefreshListener.this.activity.showToast("已经没有更多数据了");
                    SellListOneRefreshListener.this.activity.listOne.onRefreshComplete();
                }
            }, 1000);
            return;
        }
        // page is increased before loadData("1") is called.
        this.activity.page = this.activity.page + 1;
        this.activity.loadData("1");
    }
}
