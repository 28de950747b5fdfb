/*
 * Handles the reply to the refund-history request. Both paths close the loading dialog; a valid
 * success reply with a non-empty body sets the activity's refundStatus and refundLogs, and when
 * the logs parse, it refreshes the status line and the action bar, then hands the list to the
 * adapter. Error codes go to CommonUtils.handleErrorResult, and a parse failure shows a retry
 * toast.
 */
package com.calviren.huafen.activity;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calviren.huafen.beans.BaseResult;
import com.calviren.huafen.dialog.LoadingDialog;
import com.calviren.huafen.http.HttpClient;
import com.calviren.huafen.parser.ResponseParser;
import com.calviren.huafen.util.CommonUtils;
import com.calviren.huafen.util.JsonValidator;
import com.calviren.huafen.util.LogUtil;
import com.squareup.okhttp.Request;

class RefundLogsCallback
    implements HttpClient.HttpCallback
{
    final OldOrderRefundActivity activity;

    RefundLogsCallback(OldOrderRefundActivity oldorderrefundactivity)
    {
        activity = oldorderrefundactivity;
    }

    @Override
    public void onFailure(Request request, Exception exception)
    {
        // A failed request only closes the loading dialog; the screen keeps its previous state.
        LoadingDialog.dismiss();
    }

    @Override
    public void onSuccess(String response)
    {
        LoadingDialog.dismiss();
        LogUtil.log("refund", (new StringBuilder()).append("\u9000\u6B3E\u5386\u53F2:").append(response).toString());
        // A response that is not valid JSON is logged and then ignored.
        if ((new JsonValidator()).validate(response))
            try
            {
                BaseResult baseResult = JSON.parseObject(response, BaseResult.class);
                if (baseResult.code == ResponseParser.SUCCESS_CODE)
                {
                    if (!TextUtils.isEmpty(baseResult.obj))
                    {
                        // The body is read twice: once here for the status field, once by
                        // ResponseParser for the list.
                        JSONObject object = JSON.parseObject(baseResult.obj);
                        object.getIntValue("nextpage");
                        // Set before showRefundState runs, since that method and the adapter's
                        // padding rules read it; a missing field yields 0.
                        activity.refundStatus = object.getIntValue("refundStatus");
                        activity.refundLogs = ResponseParser.parseRefundLogs(baseResult.obj);
                        // A null parse result keeps the current list and skips showRefundState.
                        if (activity.refundLogs != null)
                        {
                            // State text and action bar are updated before the rows are redrawn.
                            activity.showRefundState();
                            activity.adapter.setRefundLogs(activity.refundLogs);
                        }
                    }
                } else
                {
                    CommonUtils.handleErrorResult(baseResult, activity, "");
                    return;
                }
            }
            catch (Exception exception)
            {
                exception.printStackTrace();
                // Any exception while parsing, including an unknown status that overruns the label
                // table in showRefundState, ends here with a retry toast.
                CommonUtils.showToast(activity, "\u8BF7\u7A0D\u5019\u91CD\u8BD5");
            }
    }
}
