/*
 * Ends the refresh animation on OldLikeListActivity's pull-to-refresh list each time it runs.
 */
package com.calviren.huafen.activity;

class RefreshCompleteRunnable implements Runnable {
  final OldLikeListActivity activity;

  RefreshCompleteRunnable(OldLikeListActivity activity) {
    this.activity = activity;
  }

  public void run() {
    this.activity.pullToRefreshList.onRefreshComplete();
  }
}
