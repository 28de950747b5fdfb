package com.calviren.huafen.activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class SellListActivity$5 implements PullToRefreshBase.OnRefreshListener2<ListView> {
    final SellListActivity activity;

    SellListActivity$5(SellListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
        // Pull-down resets the shared page counter to 0 before calling b with "2".
        this.activity.page = 0;
        this.activity.b("2");
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
        // Once noMoreTwo is set, pull-up closes list two's footer after 1000 ms without changing
        // page or calling b.
        if (this.activity.noMoreTwo) {
            this.activity.listTwo.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SellListActivity$5.this.activity.showToast("已经没有更多数据了");
                    SellListActivity$5.this.activity.listTwo.onRefreshComplete();
                }
            }, 1000);
            return;
        }
        // page is increased before b("2") is called.
        this.activity.page = this.activity.page + 1;
        this.activity.b("2");
    }
}
