/*
 * Handles the server's reply to the publish request. Failure and success both reattach the
 * activity as click listener on the publish and save-draft buttons and close the loading dialog. A
 * success code with a non-empty obj opens the finish screen with the new goods id, the audit
 * status and fields from the activity. It then clears the release image and image cache
 * directories, posts a FinishEvent and finishes the activity. Other codes go to the shared error
 * handler, and any exception while processing is only printed.
 */
package com.calviren.huafen.activity;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calviren.huafen.beans.BaseResult;
import com.calviren.huafen.dialog.LoadingDialog;
import com.calviren.huafen.event.FinishEvent;
import com.calviren.huafen.http.HttpClient;
import com.calviren.huafen.parser.ResponseParser;
import com.calviren.huafen.util.CommonUtils;
import com.calviren.huafen.util.FileUtil;
import com.calviren.huafen.util.JsonValidator;
import com.calviren.huafen.util.LogUtil;
import com.calviren.huafen.util.StringUtil;
import com.squareup.okhttp.Request;

import io.rong.eventbus.EventBus;

/**
 * Response handler for the publish request.
 */
class ReleaseThirdPublishCallback implements HttpClient.HttpCallback {
    /**
     * Supplies the buttons, the click listener they get back, and the fields passed to the finish
     * screen.
     */
    final ReleaseThirdActivity activity;

    ReleaseThirdPublishCallback(ReleaseThirdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Request request, Exception e) {
        // The exception text is only logged under the "release" tag; no message is shown to the
        // user.
        LogUtil.log("release", "发布商品：" + e.toString());
        // The buttons are reattached on failure so the user can retry.
        this.activity.publishButton.setOnClickListener(this.activity);
        this.activity.saveDraftView.setOnClickListener(this.activity);
        LoadingDialog.dismiss();
    }

    @Override
    public void onSuccess(String response) {
        LoadingDialog.dismiss();
        // The buttons are reattached before parsing, so error codes and bad bodies also leave them
        // clickable.
        this.activity.publishButton.setOnClickListener(this.activity);
        this.activity.saveDraftView.setOnClickListener(this.activity);
        LogUtil.log("release", "发布商品：" + response.toString());
        JsonValidator validator = new JsonValidator();
        boolean isJson = validator.validate(response);
        if (isJson) {
            try {
                // Parsing runs only when the validator accepts the body, so a non-JSON body
                // changes nothing beyond the reattached buttons.
                BaseResult baseResult = JSON.parseObject(response, BaseResult.class);
                if (baseResult.code == ResponseParser.SUCCESS_CODE) {
                    // A success code with an empty obj does nothing and the screen stays open.
                    if (!TextUtils.isEmpty(baseResult.obj)) {
                        JSONObject object = JSON.parseObject(baseResult.obj);
                        // fastjson returns 0 for a missing goodsId or auditStatus.
                        long goodsId = object.getLongValue("goodsId");
                        int auditStatus = object.getIntValue("auditStatus");
                        Intent intent = new Intent(this.activity, OldReleaseFinishActivity.class);
                        intent.putExtra("extra_goods_edit_from", this.activity.editFrom);
                        intent.putExtra("extra_goods_detail_id", goodsId);
                        // Only the first element of imageUrls split on "," is passed as the
                        // selected image.
                        intent.putExtra("extra_select_img", StringUtil.split(this.activity.imageUrls, ",")[0]);
                        intent.putExtra("extra_select_price", this.activity.price);
                        intent.putExtra("extra_goods_name", this.activity.goodsName);
                        intent.putExtra("extra_select_city", this.activity.city);
                        intent.putExtra("extra_audit_status", auditStatus);
                        // The finish screen is started before the caches are deleted and before
                        // this activity finishes.
                        this.activity.startActivity(intent);
                        // 删除影像缓存目录和图片缓存目录
                        FileUtil.deleteFile(FileUtil.getReleaseImageDir());
                        FileUtil.deleteFile(FileUtil.getImageCacheDir());
                        // Other screens listening for FinishEvent close along with this one, and the release list reloads.
                        FinishEvent event = new FinishEvent();
                        event.shouldFinish = true;
                        event.refresh = true;
                        EventBus.getDefault().post(event);
                        this.activity.finish();
                    }
                } else {
                    CommonUtils.handleErrorResult(baseResult, this.activity, "");
                }
            } catch (Exception e1) {
                // Any exception while parsing or building the intent is printed only, and the
                // activity stays open.
                e1.printStackTrace();
            }

        }
    }
}
