/*
 * Shows one traded item's comment summary and lets the seller post a reply to it. onCreate takes
 * the Comment from the "comment_bean" extra when present and renders it at once; otherwise it
 * fetches the comment detail by "commentId" and renders it when the response parses. Submitting
 * posts the trimmed reply with version, token and commentId. On a success code it returns the text
 * to the caller as RESULT_OK and closes. Every network call shows the loading dialog first, and
 * both of its callbacks dismiss it before doing anything else.
 */
package com.calviren.huafen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calviren.huafen.ApiUrls;
import com.calviren.huafen.R;
import com.calviren.huafen.beans.BaseResult;
import com.calviren.huafen.beans.Comment;
import com.calviren.huafen.dialog.LoadingDialog;
import com.calviren.huafen.http.HttpClient;
import com.calviren.huafen.parser.ResponseParser;
import com.calviren.huafen.util.CommonUtils;
import com.calviren.huafen.util.DateUtils;
import com.calviren.huafen.util.ImageLoaderHelper;
import com.calviren.huafen.util.JsonValidator;
import com.calviren.huafen.util.LogUtil;
import com.calviren.huafen.util.UserSession;
import com.squareup.okhttp.Request;

import java.util.HashMap;

/**
 * 评价页面
 */
public class SellerCommentActivity extends BaseActivity implements View.OnClickListener{

    private TextView brandAndNameView,dealTimeView;
    private EditText commentInput;
    private Button commitButton;
    private ImageView goodsImage;

    /**
     * Filled either from the intent extra or by loadComment; showComment reads it and needs it
     * non-null.
     */
    private Comment comment;
    /**
     * Read from the "commentId" extra, defaulting to 0 when absent, and sent by both the detail
     * request and the reply request.
     */
    private int commentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seller_comment);
        initViews();

        Intent intent = getIntent();
        if(intent.hasExtra("comment_bean")){
            comment = (Comment) intent.getSerializableExtra("comment_bean");
        }
        // Read whether or not a bean was passed, so the id sent by submitComment always comes from
        // this extra and never from the bean.
        commentId = intent.getIntExtra("commentId",0);

        // A passed bean skips the network fetch entirely; without one, the views stay blank until
        // loadComment succeeds.
        if(comment != null){
            showComment();
        }else loadComment();


    }

    private void initViews(){
        // This activity is passed as the listener, and onClick closes the page on
        // R.id.btnTitleLeft.
        initTitleBar("评价", this, "", null, "");
        goodsImage = (ImageView)findViewById(R.id.ivPic);
        brandAndNameView = (TextView) findViewById(R.id.tvBrandAndName);
        dealTimeView = (TextView) findViewById(R.id.dealTimeDes);
        commentInput = (EditText) findViewById(R.id.etComment);
        commitButton = (Button) findViewById(R.id.btnCommit);
        commitButton.setOnClickListener(this);
    }

    /**
     * Needs comment and its goods info to be non-null and at least one goods image. get(0) on an
     * empty image list throws.
     */
    private void showComment(){

        dealTimeView.setText("交易成功时间：" + DateUtils.formatTime(comment.getTime()));
        brandAndNameView.setText(comment.getGoodsInfo().getGoodsBrand() + " | " + comment.getGoodsInfo().getGoodsName());
        // Only the first goods image is shown.
        ImageLoaderHelper.getInstance().displayImage(comment.getGoodsInfo().getGoodsImgs().get(0), goodsImage, ImageLoaderHelper.getDefaultOptions());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnTitleLeft:
                finish();
                break;
            case R.id.btnCommit:
                submitComment();
                break;
        }
    }

    /**
     * 提交卖家评论
     */
    private void submitComment(){
        // Trimming makes a whitespace-only reply count as empty, so "   " becomes "" and hits the
        // toast below.
        final String  sellerCommentContent = commentInput.getText().toString().trim();

        if(TextUtils.isEmpty(sellerCommentContent)){
            CommonUtils.showToast(this,"评论不能为空");
            return;
        }

        if (!CommonUtils.isNetworkAvailable(this)) {
            CommonUtils.showToast(this,"请检查网络连接");
            return;
        }

        // The dialog goes up before the request, and each callback dismisses it so it can never
        // stay on screen.
        LoadingDialog.show(this, "正在提交评论...");
        HashMap<String, String> params = new HashMap<>();

        //应用版本号
        params.put("version", CommonUtils.getVersion());
        //用户token
        params.put("token", UserSession.getToken());
        //评论id
        params.put("commentId",String.valueOf(commentId));
        //卖家评论
        params.put("sellerCommentContent",sellerCommentContent);

        HttpClient.post(ApiUrls.SELLER_COMMENT, params, new HttpClient.HttpCallback() {
            @Override
            public void onFailure(Request request, Exception e) {
                // On failure only the dialog closes; the typed text stays in the field, so the
                // user can tap commit again.
                LoadingDialog.dismiss();
            }

            @Override
            public void onSuccess(String response) {
                LoadingDialog.dismiss();
                LogUtil.log("dev","提交卖家评论："+response);

                JsonValidator validator = new JsonValidator();
                boolean isJson = validator.validate(response);
                // A non-JSON body is dropped silently, with the dialog already gone.
                if (isJson) {
                    try {
                        BaseResult baseResult = JSON.parseObject(response, BaseResult.class);
                        if (baseResult.code == ResponseParser.SUCCESS_CODE) {
                            CommonUtils.showToast(SellerCommentActivity.this, "评论成功");
                            // The result intent carries the same trimmed text that was sent, so
                            // the caller can show the reply without reloading.
                            Intent intent = new Intent();
                            intent.putExtra("sellerCommentContent",sellerCommentContent);
                            setResult(RESULT_OK,intent);
                            finish();
                        } else {
                            CommonUtils.handleErrorResult(baseResult, SellerCommentActivity.this, "");
                        }

                    } catch (Exception e) {
                        // Parse errors are only printed, with no message to the user.
                        e.printStackTrace();
                    }
                }
            }
        });


    }

    /**
     * 获取评价详情
     */
    private void loadComment() {
        // Offline, no dialog is shown and the page stays blank.
        if (!CommonUtils.isNetworkAvailable(this)) {
            CommonUtils.showToast(this,"请检查网络连接");
            return;
        }

        LoadingDialog.show(this, "获取数据，请稍候");

        HashMap<String, String> params = new HashMap<>();
        //应用版本号
        params.put("version", CommonUtils.getVersion());
        //用户token
        params.put("token", UserSession.getToken());
        //commentId int 评论id
        params.put("commentId",String.valueOf(commentId));

        LogUtil.log("dev","评价详情parmas:"+params.toString());

        HttpClient.post(ApiUrls.COMMENT_DETAIL, params, new HttpClient.HttpCallback() {

            @Override
            public void onFailure(Request request, Exception e) {
                LoadingDialog.dismiss();
            }

            @Override
            public void onSuccess(String response) {
                LoadingDialog.dismiss();
                LogUtil.log("dev","评价详情："+response);

                JsonValidator validator = new JsonValidator();
                boolean isJson = validator.validate(response);
                if (isJson) {
                    try {
                        BaseResult baseResult = JSON.parseObject(response, BaseResult.class);
                        if (baseResult.code == ResponseParser.SUCCESS_CODE) {
                            // An empty obj or a null parse leaves the views unset without any
                            // message.
                            if(!TextUtils.isEmpty(baseResult.obj)){
                               comment = ResponseParser.parseComment(baseResult.obj);
                                if(comment!=null) showComment();
                            }
                        } else {
                            CommonUtils.handleErrorResult(baseResult, SellerCommentActivity.this, "");
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        // Unlike submitComment, a parse failure here tells the user to retry.
                        CommonUtils.showToast(SellerCommentActivity.this, "请稍候重试");
                    }
                }
            }
        });
    }
}
