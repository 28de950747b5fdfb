package com.calviren.huafen.activity;

class SellListActivity$6 implements Runnable {
    final SellListActivity activity;

    SellListActivity$6(SellListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Without this call, list two's refresh indicator keeps spinning.
        this.activity.listTwo.onRefreshComplete();
    }
}
