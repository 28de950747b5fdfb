/*
 * Turns the list's pull gestures into requests on OldLikeListActivity: pulling down resets
 * pageIndex to 0 and reloads, and pulling up asks for the next page unless the last reply marked
 * the end.
 */
package com.calviren.huafen.activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class LikeListRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
  final OldLikeListActivity activity;

  LikeListRefreshListener(OldLikeListActivity activity) {
    this.activity = activity;
  }

  public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
    this.activity.pageIndex = 0;
    this.activity.loadGoodsList();
  }

  public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    if (this.activity.noMoreData) {
      // With no more data, the pull animation ends after a 1-second delay with a toast, instead of
      // sending a request.
      this.activity.pullToRefreshList.postDelayed(new Runnable() {

        public void run() {
          LikeListRefreshListener.this.activity.showToast("已经没有更多数据了");
          LikeListRefreshListener.this.activity.pullToRefreshList.onRefreshComplete();
        }
      }, 1000L);
    } else {
      // Advanced before the request, and LikeListCallback.onFailure steps it back if the request
      // fails.
      this.activity.pageIndex++;
      this.activity.loadGoodsList();
    }
  }

}
