/*
 * Handles the server's reply to the seller's confirmation that the returned goods arrived. Both
 * paths close the loading dialog first; a valid success reply with a non-empty body is passed to
 * ResponseParser.parseOrderResult, the open order-details screen is refreshed, and the refund
 * screen closes. Error codes go to CommonUtils.handleErrorResult.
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

class RefundReceiptCallback
    implements HttpClient.HttpCallback
{
    final OldOrderRefundActivity activity;

    RefundReceiptCallback(OldOrderRefundActivity oldorderrefundactivity)
    {
        activity = oldorderrefundactivity;
    }

    @Override
    public void onFailure(Request request, Exception exception)
    {
        // A failed request only closes the loading dialog; the user sees no message and the refund
        // screen stays.
        LoadingDialog.dismiss();
    }

    @Override
    public void onSuccess(String response)
    {
        LoadingDialog.dismiss();
        LogUtil.log("refund", (new StringBuilder()).append("\u5356\u5BB6\u786E\u8BA4\u6536\u8D27:").append(response).toString());
        // A response that is not valid JSON is logged and then ignored.
        if ((new JsonValidator()).validate(response))
            try
            {
                BaseResult baseResult = JSON.parseObject(response, BaseResult.class);
                if (baseResult.code == ResponseParser.SUCCESS_CODE)
                {
                    // A success reply with an empty body leaves the screen open and unchanged.
                    if (!TextUtils.isEmpty(baseResult.obj))
                    {
                        ResponseParser.parseOrderResult(baseResult.obj);
                        // instance is null when no order-details screen is alive, and then only
                        // this screen closes.
                        if (OrderDetailsActivity.instance != null)
                        {
                            OrderDetailsActivity.instance.refresh();
                        }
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
                // Parse errors are only printed; nothing is shown to the user.
                exception.printStackTrace();
            }
    }
}
