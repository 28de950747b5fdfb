/*
 * Handles the reply to the WeChat bind request sent by ReleaseThirdActivity.bindWechat. Both
 * outcomes first dismiss the loading dialog. A JSON reply with the success code and a non-empty
 * obj replaces the saved user info and, when obj holds a newToken, the saved token. Any other code
 * goes to CommonUtils.handleErrorResult.
 */
package com.calviren.huafen.activity;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calviren.huafen.beans.BaseResult;
import com.calviren.huafen.beans.UserInfo;
import com.calviren.huafen.dialog.LoadingDialog;
import com.calviren.huafen.http.HttpClient;
import com.calviren.huafen.parser.ResponseParser;
import com.calviren.huafen.util.CommonUtils;
import com.calviren.huafen.util.JsonValidator;
import com.calviren.huafen.util.UserSession;
import com.squareup.okhttp.Request;

class ReleaseThirdWechatBindCallback implements HttpClient.HttpCallback {
    final ReleaseThirdActivity activity;

    ReleaseThirdWechatBindCallback(ReleaseThirdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Request request, Exception e) {
        LoadingDialog.dismiss();
    }

    @Override
    public void onSuccess(String result) {
        LoadingDialog.dismiss();
        JsonValidator validator = new JsonValidator();
        // A reply that fails JSON validation changes nothing beyond closing the dialog.
        boolean isJson = validator.validate(result);
        if (isJson) {
            try {
                BaseResult baseResult = JSON.parseObject(result, BaseResult.class);
                if (baseResult.code == ResponseParser.SUCCESS_CODE) {
                    if (!TextUtils.isEmpty(baseResult.obj)) {
                        //记录用户信息
                        UserInfo userInfo = ResponseParser.parseUserInfo(baseResult.obj);
                        UserSession.saveUserInfo(userInfo);

                        // obj is parsed twice: once into UserInfo, and once as a raw object to
                        // read newToken.
                        JSONObject json = JSON.parseObject(baseResult.obj);
                        String newToken = json.getString("newToken");
                        if (!TextUtils.isEmpty(newToken)) {
                            UserSession.saveToken(newToken);
                        }
                    }
                } else {
                    CommonUtils.handleErrorResult(baseResult, this.activity, "");
                }
            } catch (Exception e) {
                // Parse errors are only printed.
                e.printStackTrace();
            }
        }
    }
}
