/*
 * Handles the reply to the liked-goods request that OldLikeListActivity sends through HttpClient,
 * and writes the results straight into that activity's fields. Either outcome first clears the
 * loading flag, hides the loading view and ends the pull-to-refresh animation. On success the
 * reply is parsed to fill or extend the goods list; on failure the page counter is stepped back.
 * loadGoodsList must already have set loading and pageIndex before this callback runs.
 */
package com.calviren.huafen.activity;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.calviren.huafen.beans.BaseResult;
import com.calviren.huafen.beans.GoodsInfoBean;
import com.calviren.huafen.dialog.LoadingDialog;
import com.calviren.huafen.http.HttpClient;
import com.calviren.huafen.parser.ResponseParser;
import com.calviren.huafen.util.CommonUtils;
import com.calviren.huafen.util.JsonValidator;
import com.calviren.huafen.util.LogUtil;
import com.squareup.okhttp.Request;

import java.util.List;

class LikeListCallback implements HttpClient.HttpCallback {
  final OldLikeListActivity activity;

  LikeListCallback(OldLikeListActivity activity) {
    this.activity = activity;
  }

  public void onFailure(Request request, Exception e) {
    LoadingDialog.dismiss();
    // Cleared so that loadGoodsList will send the next request, since it ignores calls while this
    // flag is true.
    this.activity.loading = false;
    this.activity.loadingView.setVisibility(View.GONE);
    this.activity.pullToRefreshList.onRefreshComplete();
    // The page a pull-up asked for was not fetched, so it is asked for again next time.
    if (this.activity.pageIndex > 0) {
      this.activity.pageIndex--;
    }
  }

  public void onSuccess(String response) {
    LoadingDialog.dismiss();
    this.activity.loading = false;
    this.activity.loadingView.setVisibility(View.GONE);
    this.activity.pullToRefreshList.onRefreshComplete();
    LogUtil.log("devlog", "我喜欢的列表:" + response);
    // A reply that is not JSON is dropped without notice, and the list stays as it was.
    if (new JsonValidator().validate(response)) {
      BaseResult baseResult;
      int page;
      try {
        baseResult = JSON.parseObject(response, BaseResult.class);
        if (baseResult.code == ResponseParser.SUCCESS_CODE) {
          if (!TextUtils.isEmpty(baseResult.obj)) {
            // The reply's page field decides whether a pull-up may ask for more: 0 marks the end,
            // and any other value allows another page.
            page = JSON.parseObject(baseResult.obj).getIntValue("page");
            if (page == 0) {
              this.activity.noMoreData = true;
            } else {
              this.activity.noMoreData = false;
            }
            List<GoodsInfoBean> data = ResponseParser.parseGoodsList(baseResult.obj);
            if (data != null) {
              // Parsed goods are appended to the existing list, not swapped in; page 0 starts it anew.
              if (this.activity.pageIndex == 0) {
                this.activity.goodsList.clear();
              }
              this.activity.goodsList.addAll(data);
              // The adapter is handed the activity's own list again so that it shows the merged
              // contents.
              this.activity.goodsAdapter.setData(activity.goodsList);
            }
          }
        } else {
          // A non-success code goes to the shared error handler with this activity as the context.
          CommonUtils.handleErrorResult(baseResult, activity, "");
        }
      } catch (Exception e) {
        // Parse errors are only printed, because the loading state was already reset above.
        e.printStackTrace();
      }
    }
  }
}
