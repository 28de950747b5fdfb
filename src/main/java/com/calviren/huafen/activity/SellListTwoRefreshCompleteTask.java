/*
 * Posted by loadData when offline, to close list two's refresh indicator after 1000 ms.
 */
package com.calviren.huafen.activity;

class SellListTwoRefreshCompleteTask implements Runnable {
    final SellListActivity activity;

    SellListTwoRefreshCompleteTask(SellListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.listTwo.onRefreshComplete();
    }
}
