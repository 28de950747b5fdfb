/*
 * Handles the reply to the agree-refund request. Both paths first dismiss the loading dialog. A
 * reply with the success code and a non-empty obj refreshes any open order detail screen and then
 * closes the refund screen. Any other code is passed to handleErrorResult.
 */
package com.calviren.huafen.activity;

import android.text.TextUtils;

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
 * Handles an order-changing request. Invalid bodies and empty obj values are ignored without
 * notice.
 */
class RefundAgreeCallback
    implements HttpClient.HttpCallback
{
    final OldOrderRefundActivity activity;

    RefundAgreeCallback(OldOrderRefundActivity oldorderrefundactivity)
    {
        activity = oldorderrefundactivity;
    }

    @Override
    public void onFailure(Request request, Exception exception)
    {
        // The loading indicator is dismissed on both paths, so a failed request never leaves it
        // up.
        LoadingDialog.dismiss();
    }

    @Override
    public void onSuccess(String response)
    {
        LoadingDialog.dismiss();
        LogUtil.log("refund", (new StringBuilder()).append("\u540C\u610F\u9000\u6B3E:").append(response).toString());
        if ((new JsonValidator()).validate(response))
            try
            {
                BaseResult baseResult = JSON.parseObject(response, BaseResult.class);
                if (baseResult.code == ResponseParser.SUCCESS_CODE)
                {
                    // On success with an empty obj, nothing else runs and the refund screen stays
                    // open.
                    if (!TextUtils.isEmpty(baseResult.obj))
                    {
                        // The parsed order result is not kept; the detail screen loads fresh data
                        // itself through refresh.
                        ResponseParser.parseOrderResult(baseResult.obj);
                        // instance is null when no detail screen is open, so the refresh is
                        // skipped in that case.
                        if (OrderDetailsActivity.instance != null)
                        {
                            OrderDetailsActivity.instance.refresh();
                        }
                        // The refund screen closes only after the detail screen's reload has been
                        // started.
                        activity.finish();
                    }
                } else
                {
                    CommonUtils.handleErrorResult(baseResult, activity, "");
                    return;
                }
            }
            catch (Exception exception)
            {
                // A parse or handling error is only printed, so the user sees no message and the
                // screen stays as it was.
                exception.printStackTrace();
            }
    }
}
