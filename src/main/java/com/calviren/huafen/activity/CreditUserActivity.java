/*
 * Collects a phone number, an SMS code and the last four ID characters, then runs a credit
 * authorization. The send-code button posts the phone number to the verification endpoint, and a
 * success code starts a 60-second countdown that keeps the button disabled while its label counts
 * down. The next button runs validateInput and, if it passes, posts all three fields with the app
 * version and the session token. A success response carries a credential URL, which opens in
 * WebViewActivity. Both requests show LoadingDialog and dismiss it first in each callback.
 */
package com.calviren.huafen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calviren.huafen.ApiUrls;
import com.calviren.huafen.R;
import com.calviren.huafen.beans.BaseResult;
import com.calviren.huafen.beans.CreditInfo;
import com.calviren.huafen.parser.ResponseParser;
import com.calviren.huafen.dialog.LoadingDialog;
import com.calviren.huafen.http.HttpClient;
import com.calviren.huafen.util.CommonUtils;
import com.calviren.huafen.util.JsonValidator;
import com.calviren.huafen.util.LogUtil;
import com.calviren.huafen.util.UserSession;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 芝麻信用认证
 */
public class CreditUserActivity extends BaseActivity implements View.OnClickListener {

    private static final String LOG_TAG = CreditUserActivity.class.getSimpleName();

    private EditText phoneEdit;
    private EditText codeEdit;
    private EditText idLast4Edit;
    private Button sendCodeButton;
    private TextView agreeText;
    private Button nextButton;

    /**
     * Created once in onCreate and started only after the server accepts a code request; cancelled
     * in onDestroy so it cannot touch sendCodeButton after the screen is gone.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_layout);

        initViews();

        //初始化倒计时
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                updateCountdown(false, millisUntilFinished);
            }

            @Override
            public void onFinish() {
                updateCountdown(true, 0);
            }
        };
    }


    /**
     * While counting, the label shows whole seconds left, padded to two digits, and the button
     * stays disabled with the disabled background; finishing enables it again with the pink
     * background and the retry text.
     */
    protected void updateCountdown(boolean finished, long millisUntilFinished) {
        if (finished) {
            sendCodeButton.setText("再次获取验证码");
            sendCodeButton.setEnabled(true);
            sendCodeButton.setBackgroundResource(R.drawable.text_pink_round_bg);
        } else {
            // Integer division truncates, so 59999 ms becomes 59 and shows "59s", and 8400 ms
            // becomes 8 and shows "08s".
            long time = millisUntilFinished / 1000;
            if (time < 10) {
                sendCodeButton.setText("0" + time + "s");
            } else {
                sendCodeButton.setText(time + "s");
            }
            sendCodeButton.setEnabled(false);
            sendCodeButton.setBackgroundResource(R.drawable.btn_enable_shape);
        }
    }


    private void initViews() {
        initTitleBar("芝麻认证", this, "", null, "");

        phoneEdit = (EditText) findViewById(R.id.etPhoneNum);
        codeEdit = (EditText) findViewById(R.id.etVerificationCode);
        idLast4Edit = (EditText) findViewById(R.id.etIDLast4);
        sendCodeButton = (Button) findViewById(R.id.btnVerificationCode);
        agreeText = (TextView) findViewById(R.id.tvAgree);
        agreeText.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);

        nextButton = (Button) findViewById(R.id.btnNext);
        nextButton.setOnClickListener(this);
    }

    /**
     * Checks phone, ID and code in that order and stops at the first empty field with its own
     * toast; returns true only when all three are filled and the ID part passes the digit check.
     * The phone format is not checked here.
     */
    private boolean validateInput() {
        boolean bRet = false;
        String phone = phoneEdit.getText().toString().trim();
        String idCard = idLast4Edit.getText().toString().trim();
        String code = codeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            CommonUtils.showToast(this, "请填写您的手机号码");
        } else if (TextUtils.isEmpty(idCard)) {
            CommonUtils.showToast(this, "请填写您的身份证号码后4位");
        } else if (TextUtils.isEmpty(code)) {
            CommonUtils.showToast(this, "请填写验证码");
        } else if( !idCard.isEmpty() && idCard.length() >= 4 ){
            // The last character is left out before the digit test, so a trailing letter is
            // allowed: "1234" and "123X" both test "123" and pass, while "12A4" tests "12A" and
            // fails. Longer entries also pass, e.g. "12345" tests "1234".
            String allIdCard = idCard.substring(0, idCard.length() - 1);
            Pattern pattern = Pattern.compile("[0-9]*");
            Matcher digitMatcher = pattern.matcher(allIdCard);
            boolean bRes = digitMatcher.matches();
            if(!bRes){
                CommonUtils.showToast(this, "请填写有效的身份证号码后4位");
            }else{
                bRet = true;
            }
        }
        else{
            CommonUtils.showToast(this, "请填写有效的身份证号码后4位");
        }

        return bRet;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnTitleLeft:                 //返回
                onBackPressed();
                break;

            case R.id.btnNext:                      //芝麻信用认证
                if( validateInput() ) {
                    submitCredit();
                }
                break;

            case R.id.btnVerificationCode:          //发送验证码
                // Only the trimmed phone text is read for this button; validateInput is not run
                // first.
                String phoneNumber = phoneEdit.getText().toString().trim();
                sendVerificationCode(phoneNumber);
                break;
        }
    }

    /**
     * 芝麻信用认证
     */
    private void submitCredit() {

        // When offline, the method returns after the toast, with no dialog and no request.
        if (!CommonUtils.isNetworkAvailable(this)) {
            CommonUtils.showToast(this, "请检查网络连接");
        } else {
            final String tel = phoneEdit.getText().toString().trim();
            LoadingDialog.show(this, "正在认证芝麻信用...");
            // Every value is trimmed field text except version and token; idCard carries only the
            // characters typed into the last-four field.
            HashMap<String, String> params = new HashMap<>();
            params.put("version", CommonUtils.getVersion());
            params.put("token", UserSession.getToken());
            params.put("phone", tel);
            params.put("code", codeEdit.getText().toString().trim());
            params.put("idCard", idLast4Edit.getText().toString().trim());
            HttpClient.post(ApiUrls.CREDIT_AUTH_URL, params, new HttpClient.HttpCallback() {
                @Override
                public void onFailure(Request request, Exception e) {
                    // On a transport error the dialog closes and the user is told to check the network.
                    LoadingDialog.dismiss();
                    CommonUtils.showToast(CreditUserActivity.this, "请检查网络连接");
                }

                @Override
                public void onSuccess(String result) {
                    LoadingDialog.dismiss();

                    LogUtil.log("casey", "芝麻信用：" + result);
                    // A response that fails JSON validation is dropped with no message, after the
                    // dialog has already closed.
                    JsonValidator jsonValidator = new JsonValidator();
                    boolean bRet = jsonValidator.validate(result);
                    if (bRet) {
                        try {
                            BaseResult base = JSON.parseObject(result, BaseResult.class);
                            // On the success code the nested obj string is parsed a second time as
                            // CreditInfo, and its credential becomes the web view URL. Any other
                            // code goes to CommonUtils.handleErrorResult.
                            if (base.code == ResponseParser.SUCCESS_CODE) {
                                CreditInfo item = JSON.parseObject(base.obj, CreditInfo.class);
                                String url = item.getCredential();
                                Intent intent = new Intent();
                                intent.setClass(CreditUserActivity.this, WebViewActivity.class);
                                intent.putExtra("extra_webview_url", url);
                                intent.putExtra("extra_webview_title", "芝麻信用");
                                startActivity(intent);
                            } else {
                                CommonUtils.handleErrorResult(base, CreditUserActivity.this, "");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }


    /**
     * 发送手机验证码
     */
    private void sendVerificationCode(String strMobile) {

        if (!CommonUtils.isNetworkAvailable(this)) {
            showToast("请检查网络连接");
        } else {
            LoadingDialog.show(this, "获取数据，请稍候");
            HashMap<String, String> params = new HashMap<>();
            params.put("version", CommonUtils.getVersion());
            params.put("token", UserSession.getToken());
            params.put("phone", strMobile);
            params.put("type", "1");

            HttpClient.post(ApiUrls.VERIFY_CODE_URL, params, new HttpClient.HttpCallback() {
                @Override
                public void onFailure(Request request, Exception e) {
                    LoadingDialog.dismiss();
                    showToast("请检查网络连接");
                }

                @Override
                public void onSuccess(String result) {
                    LoadingDialog.dismiss();
                    LogUtil.log("jordan", "获取手机验证码:" + result);
                    JsonValidator jsonValidator = new JsonValidator();
                    boolean bRet = jsonValidator.validate(result);
                    if (bRet) {
                        try {
                            BaseResult base = JSON.parseObject(result, BaseResult.class);
                            // The button is disabled at once, and the countdown then keeps it
                            // disabled until onFinish enables it about 60 seconds later.
                            if (base.code == ResponseParser.SUCCESS_CODE) {
                                showToast("验证码正在努力奔向你的手机");
                                sendCodeButton.setEnabled(false);
                                countDownTimer.start();
                            } else {
                                CommonUtils.handleErrorResult(base, CreditUserActivity.this, "");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }


    /**
     * The left title button also comes here, so both ways back close this screen the same way.
     */
    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops any further onTick or onFinish calls after the views are gone.
        countDownTimer.cancel();
    }
}
