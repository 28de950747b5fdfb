/*
 * Posted by loadData when offline, to close list one's refresh indicator after 1000 ms.
 */
package com.calviren.huafen.activity;

class SellListOneRefreshCompleteTask implements Runnable {
    final SellListActivity activity;

    SellListOneRefreshCompleteTask(SellListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.listOne.onRefreshComplete();
    }
}
