/*
 * Receives the reply to a delete request that OffSaleAdapter.deleteGoods sends through
 * OldReleaseListActivity.changeGoods. The loading dialog shown by changeGoods is dismissed on both
 * failure and success. A JSON reply with the success code shows a toast and reloads only the
 * off-sale tab from page 0, while any other code goes to the shared error handler.
 */
package com.calviren.huafen.activity;

import com.alibaba.fastjson.JSON;
import com.calviren.huafen.beans.BaseResult;
import com.calviren.huafen.dialog.LoadingDialog;
import com.calviren.huafen.http.HttpClient;
import com.calviren.huafen.parser.ResponseParser;
import com.calviren.huafen.util.CommonUtils;
import com.calviren.huafen.util.JsonValidator;
import com.calviren.huafen.util.LogUtil;
import com.squareup.okhttp.Request;

/**
 * Keeps the adapter only to reach its activity, for the toast and the reload.
 */
class OffSaleDeleteCallback
implements HttpClient.HttpCallback {
    final OldReleaseListActivity.OffSaleAdapter adapter;

    OffSaleDeleteCallback(OldReleaseListActivity.OffSaleAdapter offSaleAdapter) {
        this.adapter = offSaleAdapter;
    }

    @Override
    public void onFailure(Request request, Exception exception) {
        // Only the dialog is dismissed; no message is shown and the list keeps its rows.
        LoadingDialog.dismiss();
    }

    @Override
    public void onSuccess(String response) {
        LoadingDialog.dismiss();
        LogUtil.log("dev", "\u5220\u9664\u5546\u54c1:" + response);
        JsonValidator jsonValidator = new JsonValidator();
        boolean isJson = jsonValidator.validate(response);
        // A reply that fails validation is logged above and otherwise ignored, so the list is not
        // reloaded.
        if (isJson) {
            try {
                BaseResult baseResult = JSON.parseObject(response, BaseResult.class);
                if (baseResult.code == ResponseParser.SUCCESS_CODE) {
                    this.adapter.activity.showToast("\u5220\u9664\u6210\u529f");
                    this.adapter.activity.reloadReleaseList("2");
                } else {
                    // Non-success codes go to CommonUtils.handleErrorResult.
                    CommonUtils.handleErrorResult(baseResult, this.adapter.activity, "");
                }
            }
            catch (Exception e) {
                // Parse errors and anything thrown while handling the result end here, after the
                // dialog is already gone.
                e.printStackTrace();
            }
        }
    }

}
