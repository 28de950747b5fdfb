/*
 * Processes one page of a sold-goods list response for the list type it was built with. Failure
 * closes the loading dialog, calls stepPageBack for the type and ends both lists' refresh
 * indicators. Success does the same closing and hides blankSpace. Then, on a success code, it sets
 * the type's no-more flag from the page value and appends the parsed goods to that type's data
 * before handing the whole list to its adapter. Error codes go to the shared handler, and
 * exceptions show a retry toast.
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

/**
 * A response callback for one list type ("1" or "2"); the indicators of both lists are closed
 * whatever the type.
 */
class SellListLoadCallback implements HttpClient.HttpCallback {
    final SellListActivity activity;
    /**
     * A type of "1" uses noMoreOne, dataOne and adapterOne. Any other value sets noMoreTwo, but
     * only "2" appends to dataTwo.
     */
    final String type;

    SellListLoadCallback(SellListActivity activity, String type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public void onFailure(Request request, Exception e) {
        LoadingDialog.dismiss();
        // stepPageBack is called with this type only on failure, never on success.
        this.activity.stepPageBack(this.type);
        // Each list is null-checked before its indicator is closed.
        if (this.activity.listTwo != null) {
            this.activity.listTwo.onRefreshComplete();
        }
        if (this.activity.listOne != null) {
            this.activity.listOne.onRefreshComplete();
        }
    }

    @Override
    public void onSuccess(String result) {
        LoadingDialog.dismiss();
        // blankSpace is hidden on every success response, even one with an error code or a
        // non-JSON body.
        this.activity.blankSpace.setVisibility(View.GONE);
        if (this.activity.listTwo != null) {
            this.activity.listTwo.onRefreshComplete();
        }
        if (this.activity.listOne != null) {
            this.activity.listOne.onRefreshComplete();
        }
        LogUtil.log("dev", this.type + " ---我卖出的列表:" + result);
        JsonValidator v = new JsonValidator();
        if (v.validate(result)) {
            try {
                BaseResult baseResult = JSON.parseObject(result, BaseResult.class);
                if (baseResult.code != ResponseParser.SUCCESS_CODE) {
                    CommonUtils.handleErrorResult(baseResult, this.activity, "");
                } else if (!TextUtils.isEmpty(baseResult.obj)) {
                    // A page value of 0, or a missing one, marks the end only for this type's
                    // list.
                    int page = JSON.parseObject(baseResult.obj).getIntValue("page");
                    if (this.type.equals("1")) {
                        if (page == 0) {
                            this.activity.noMoreOne = true;
                        } else {
                            this.activity.noMoreOne = false;
                        }
                    } else if (page == 0) {
                        this.activity.noMoreTwo = true;
                    } else {
                        this.activity.noMoreTwo = false;
                    }
                    // The flag is set before the goods are parsed, so it still holds when parsing
                    // returns null.
                    List<GoodsInfoBean> data = ResponseParser.parseGoodsList(baseResult.obj);
                    // A null parse result leaves the list unchanged.
                    if (data == null) {
                        return;
                    }
                    if (this.type.equals("1")) {
                        // New items are appended without clearing, so dataOne and dataTwo must not
                        // be null when the first response arrives.
                        this.activity.dataOne.addAll(data);
                        this.activity.adapterOne.setData(this.activity.dataOne);
                    } else if (this.type.equals("2")) {
                        this.activity.dataTwo.addAll(data);
                        this.activity.adapterTwo.setData(this.activity.dataTwo);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any parse or update exception ends here with a retry toast, and a flag already
                // set stays set.
                CommonUtils.showToast(this.activity, "请稍候重试");
            }
        }
    }
}
