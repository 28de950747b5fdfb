package com.calviren.huafen.activity;

class SellListActivity$7 implements Runnable {
    final SellListActivity activity;

    SellListActivity$7(SellListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Without this call, list one's refresh indicator keeps spinning.
        this.activity.listOne.onRefreshComplete();
    }
}
