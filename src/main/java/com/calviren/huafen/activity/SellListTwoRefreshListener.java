package com.calviren.huafen.activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class SellListTwoRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
    final SellListActivity activity;

    SellListTwoRefreshListener(SellListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
        // Pull-down resets list two's page counter to 0 before calling loadData with "2".
        this.activity.pageTwo = 0;
        this.activity.loadData("2");
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
        // Once noMoreTwo is set, pull-up closes list two's footer after 1000 ms without changing
        // page or calling loadData.
        if (this.activity.noMoreTwo) {
            this.activity.listTwo.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SellListTwoRefreshListener.this.activity.showToast("已经没有更多数据了");
                    SellListTwoRefreshListener.this.activity.listTwo.onRefreshComplete();
                }
            }, 1000);
            return;
        }
        // pageTwo is increased before loadData("2") is called.
        this.activity.pageTwo = this.activity.pageTwo + 1;
        this.activity.loadData("2");
    }
}
