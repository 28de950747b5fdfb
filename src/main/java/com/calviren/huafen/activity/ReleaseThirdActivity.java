/*
 * Runs the last step of posting an item for sale: it reads the name, description, class ids,
 * images and voice length passed in the Intent, lets the user set a publish time, a price and a
 * city, and then publishes. Publishing disables the two bottom buttons and uploads every selected
 * image to OSS on its own AsyncTask. ReleaseThirdImageUploadHandler counts the returned keys down
 * on the main thread. At zero it may offer a one-time account binding, then calls
 * uploadVoiceAndSubmit, which uploads the voice file if there is one and finally posts the form in
 * submitGoods. An upload failure dismisses the loading dialog and re-enables the buttons.
 */
package com.calviren.huafen.activity;

import a.does.not.Exists2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.ali.fixHelper;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.calviren.huafen.ApiUrls;
import com.calviren.huafen.R;
import com.calviren.huafen.beans.Campaign;
import com.calviren.huafen.beans.GoodsInfo;
import com.calviren.huafen.beans.ImageItem;
import com.calviren.huafen.dialog.ConfirmDialog;
import com.calviren.huafen.dialog.LoadingDialog;
import com.calviren.huafen.http.HttpClient;
import com.calviren.huafen.util.CommonUtils;
import com.calviren.huafen.util.DateUtils;
import com.calviren.huafen.util.FileUtil;
import com.calviren.huafen.util.OssUploader;
import com.calviren.huafen.util.StringUtil;
import com.calviren.huafen.util.UserSession;
import com.calviren.huafen.views.PriceDialog;
import com.upoc.numberpicker.NumberPicker;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Release form screen: holds the picked time, price, city and images, uploads images and a voice
 * file to OSS, and submits the goods.
 */
public class ReleaseThirdActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Seven dates starting today, 24 hours and 60 minutes, shown by the three pickers; built once
     * in showTimePicker.
     */
    String[] dayOptions;
    String[] hourOptions;
    String[] minuteOptions;
    /**
     * Positions last confirmed in ReleaseThirdTimeConfirmListener, used as indexes into the option
     * arrays above.
     */
    int dayIndex;
    int hourIndex;
    int minuteIndex;
    NumberPicker dayPicker;
    NumberPicker hourPicker;
    NumberPicker minutePicker;
    Dialog timePickerDialog;
    TextView priceView;
    private TextView titleView;
    private View headerView;
    private View toolbarView;
    private View timeRow;
    private View categoryRow;
    private TextView categoryView;
    private View priceRow;
    private TextView cityView;
    /**
     * Zero means no city has been chosen, and submitGoods then leaves cityId and areaId out.
     */
    private int cityCode;
    private int districtCode;
    private int maxImageCount, minImageCount;
    private String goodsTitle;
    private String goodsCategory;
    private float goodsWeight;
    private String goodsDescription;
    /**
     * Fixed path under FileUtil.getVoiceDir(); it is uploaded only when recordSeconds is above
     * zero and the file exists.
     */
    private String voiceFilePath;
    /**
     * Set only after a successful voice upload; while it is null, soundTime is sent as 0.
     */
    private String voiceUrl;
    private Button nextButton;
    private boolean imagesUploaded;

    private int imageIndex;

    private GoodsInfo goodsInfo;

    private ArrayList<ImageItem> selectedImages;

    private boolean isEditMode;

    // 处理上传图片的返回值
    private Handler uiHandler;

    // 选择的区县
    String city;

    Button publishButton;
    TextView publishLabel;
    TextView saveDraftView;

    private Campaign campaign;

    private String extraText;
    private String extraTag;
    private String brand;
    private String ageIds;
    private int isNew;
    private int firstClassId;
    private int secondClassId;
    private float recordSeconds;


    /**
     * Images whose upload has not yet been counted; publish sets it to the image count, and the
     * handler goes on once it reaches zero.
     */
    int pendingImageCount;
    /**
     * Comma-separated image addresses with a comma after each one, e.g. two uploads give
     * "hostA@!logo,hostB@!logo,"; submitGoods trims the tail.
     */
    String imageUrls;
    protected String price;
    protected String pastPrice;
    /**
     * 1 for free delivery, 0 otherwise, sent as isFreeDelivery.
     */
    int freeDelivery;
    private List<Map<String, String>> attributeList;
    View overlayView;
    PriceDialog priceDialog;
    /**
     * Release time produced by DateUtils.toTimestamp, or empty for publish now; sent as
     * releaseTime.
     */
    String pickedTime;
    String goodsName;
    /**
     * 编辑入口
     */
    String editFrom;

    // 由 fixHelper 绑定本类 native 方法的实现
    static {
        fixHelper.fixfunc(new int[]{1348, 1349, 1350, 1351, 1352, 1353, 1354, 1355, 1356, 1357, 1358, 1359, 1360, 1361,
                1362, 1363});
        if (Build.VERSION.SDK_INT <= 0) {
            Exists2.class.toString();
        }
    }

    // 供 ReleaseThirdImageUploadHandler 调用私有的绑定方法
    static void requestPlatformBind(ReleaseThirdActivity activity, Activity host, String platformName) {
        activity.bindPlatform(host, platformName);
    }

    /**
     * Lets the handler's Alipay sign-in callback reach the private bindAlipay.
     */
    static void requestAlipayBind(ReleaseThirdActivity activity, String aliId, String authCode) {
        activity.bindAlipay(aliId, authCode);
    }

    public ReleaseThirdActivity() {
    }

    /**
     * Binding WeChat: its sign-in's user info gives the account (ReleaseThirdWechatLoginListener, then bindWechat(userId)).
     */
    private void bindPlatform(Activity activity, String platformName) {
        // The loading dialog is dismissed by ReleaseThirdWechatLoginListener on error or cancel,
        // or by ReleaseThirdWechatBindCallback when the bind request ends.
        LoadingDialog.show(activity, "请稍候");
        Platform platform = ShareSDK.getPlatform(platformName);
        platform.setPlatformActionListener(new ReleaseThirdWechatLoginListener(this, activity, platform));
        platform.SSOSetting(false);
        // Requests the signed-in user's info; the listener acts only on the resulting
        // ACTION_USER_INFOR completion.
        platform.showUser(null);
    }

    /**
     * Binds the Alipay account that its sign-in gave; the reply is the refreshed user info.
     */
    private void bindAlipay(String aliId, String authCode) {
        // Starts from params() so the version and token go with it; ReleaseThirdAlipayBindCallback
        // stores the user info and any newToken.
        HashMap<String, String> params = params();
        params.put("aliId", aliId);
        params.put("authCode", authCode);
        HttpClient.post(ApiUrls.BIND_ALIPAY_URL, params, new ReleaseThirdAlipayBindCallback(this));
    }

    /**
     * The form: publish time, price and city rows, and the bottom bar, which hides while the keyboard is up.
     */
    private void initViews() {
        initTitleBar("发布宝贝", this, "取消", null, "");
        timeRow = findViewById(R.id.layoutTime);
        priceRow = findViewById(R.id.layoutPrice);
        publishLabel = (TextView) findViewById(R.id.tvTime);
        priceView = (TextView) findViewById(R.id.tvPrice);
        cityView = (TextView) findViewById(R.id.tvCity);
        publishButton = (Button) findViewById(R.id.btnPublish);
        saveDraftView = (TextView) findViewById(R.id.tvBtnBack);
        overlayView = findViewById(R.id.layoutReleaseBottom);
        // Each of these five views routes to onClick below, which switches on the view id.
        for (View view : new View[]{timeRow, priceRow, findViewById(R.id.layoutCity), publishButton, saveDraftView}) {
            view.setOnClickListener(this);
        }
        // The price panel reports back through ReleaseThirdPriceListener; the keyboard listener
        // shows and dismisses it.
        priceDialog = new PriceDialog(this, new ReleaseThirdPriceListener(this));
        View root = findViewById(R.id.layoutRoot);
        // Fires on every layout pass of the root, which is how the keyboard showing and hiding are
        // detected.
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ReleaseThirdKeyboardListener(this, root));
        // Edit mode pre-fills price, delivery, past price and city from the goods being edited, so
        // readExtras must already have set isEditMode and goodsInfo.
        if (isEditMode && goodsInfo != null) {
            price = goodsInfo.getPrice();
            priceView.setText(price);
            freeDelivery = goodsInfo.getIsFreeDelivery() ? 1 : 0;
            pastPrice = goodsInfo.getPastPrice();
            cityCode = goodsInfo.getCityId();
            districtCode = goodsInfo.getAreaId();
            city = goodsInfo.getCity();
            cityView.setText(city);
        }
    }

    /**
     * Binds the WeChat account; the reply is the refreshed user info.
     */
    final void bindWechat(String userId) {
        // Called by ReleaseThirdWechatLoginListener on the UI thread with the platform's user id.
        HashMap<String, String> params = params();
        params.put("wechatId", userId);
        HttpClient.post(ApiUrls.BIND_WECHAT_URL, params, new ReleaseThirdWechatBindCallback(this));
    }

    /**
     * What the two steps before hand on.
     */
    private void readExtras() {
        Intent intent = getIntent();
        // The images chosen earlier; publish calls size() on this list and starts one upload per
        // entry, so it must not be null by then.
        selectedImages = (ArrayList<ImageItem>) intent.getSerializableExtra("extra_select_bitmap");
        goodsName = intent.getStringExtra("extra_release_proname");
        goodsDescription = intent.getStringExtra("extra_release_content");
        brand = intent.getStringExtra("extra_release_goods_brand");
        isNew = intent.getIntExtra("extra_release_isnew", 0);
        secondClassId = intent.getIntExtra("extra_release_second_class_id", 0);
        firstClassId = intent.getIntExtra("extra_release_first_class_id", 0);
        ageIds = intent.getStringExtra("extra_release_age_id");
        // Zero means no recording, so uploadVoiceAndSubmit skips the voice upload.
        recordSeconds = intent.getFloatExtra("extra_release_recodetime", 0);
        isEditMode = intent.getBooleanExtra("extra_goods_edit", false);
        goodsInfo = (GoodsInfo) intent.getSerializableExtra("extra_goods_detail");
        campaign = (Campaign) intent.getSerializableExtra("campaign_bean");
        editFrom = intent.getStringExtra("extra_goods_edit_from");
        voiceFilePath = FileUtil.getVoiceDir() + "/voice.mp3";
        // Both strings start empty so publish and submitGoods can append to and send them without
        // null checks; an empty pickedTime means publish now.
        imageUrls = "";
        pickedTime = "";
        attributeList = new ArrayList<>();
        // Created here during onCreate on the main thread, so upload results are handled there.
        uiHandler = new ReleaseThirdImageUploadHandler(this);
    }

    /**
     * The publish time: a day of the coming week with hour and minute, or "立即发布".
     */
    private void showTimePicker() {
        // Built on first use and then reused, so the pickers keep their positions and the dates
        // stay those of the first opening.
        if (timePickerDialog == null) {
            dayOptions = new String[7];
            for (int day = 0; day < dayOptions.length; day++) {
                // Index 0 is today, and index n adds n × 86,400,000 ms; e.g. n = 6 adds
                // 518,400,000 ms, six days ahead.
                dayOptions[day] = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA)
                        .format(new Date(System.currentTimeMillis() + day * 24 * 3600 * 1000L));
            }
            hourOptions = new String[24];
            minuteOptions = new String[60];
            // One loop fills "00" to "59" for minutes and reuses the first 24 of them as hours.
            for (int i = 0; i < minuteOptions.length; i++) {
                minuteOptions[i] = String.format(Locale.CHINA, "%02d", i);
                if (i < hourOptions.length) {
                    hourOptions[i] = minuteOptions[i];
                }
            }
            timePickerDialog = new Dialog(this);
            timePickerDialog.setContentView(R.layout.dialog_release_time);
            dayPicker = picker(R.id.npDay, dayOptions, new ReleaseThirdDayChangeListener(this));
            hourPicker = picker(R.id.npHour, hourOptions, new ReleaseThirdHourChangeListener(this));
            minutePicker = picker(R.id.npMinute, minuteOptions, new ReleaseThirdMinuteChangeListener(this));
            timePickerDialog.findViewById(R.id.tvBtnNow).setOnClickListener(new ReleaseThirdPublishNowListener(this));
            timePickerDialog.findViewById(R.id.tvBtnConfirm).setOnClickListener(new ReleaseThirdTimeConfirmListener(this));
        }
        timePickerDialog.show();
    }

    private NumberPicker picker(int id, String[] options, NumberPicker.OnValueChangeListener listener) {
        NumberPicker picker = (NumberPicker) timePickerDialog.findViewById(id);
        picker.setMinValue(0);
        // The maximum is length − 1, so picker values are direct array indexes: 0–6, 0–23 and
        // 0–59.
        picker.setMaxValue(options.length - 1);
        picker.setDisplayedValues(options);
        picker.setOnValueChangedListener(listener);
        return picker;
    }

    /**
     * The price: the keyboard comes up, and the price panel with it (ReleaseThirdKeyboardListener).
     */
    private void showPriceDialog() {
        // Forcing the soft keyboard up also triggers ReleaseThirdKeyboardListener, which shows the
        // panel again and hides the bottom bar.
        priceDialog.showAtLocation(priceRow, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * Sends the goods, with the addresses of its uploaded photos and voice note, to the release endpoint.
     */
    private void submitGoods() {
        HashMap<String, String> params = params();
        if (isEditMode && goodsInfo != null) {
            // goodsId is sent only when editing an existing item.
            params.put("goodsId", String.valueOf(goodsInfo.getGoodsId()));
        }
        params.put("goodsName", goodsName);
        params.put("goodsBrand", brand);
        params.put("goodsContent", goodsDescription);
        // imageUrls has a comma after every address; trimTrailing is given "," to drop the last
        // one.
        params.put("goodsImgs", StringUtil.trimTrailing(imageUrls, ","));
        params.put("price", price);
        params.put("pastPrice", pastPrice);
        params.put("isFreeDelivery", String.valueOf(freeDelivery));
        params.put("isNew", String.valueOf(isNew));
        params.put("cfId", String.valueOf(firstClassId));
        params.put("scfId", String.valueOf(secondClassId));
        params.put("ageIds", ageIds);
        params.put("sound", voiceUrl);
        // soundTime is 0 when no voice was uploaded; otherwise it is the recorded seconds as a
        // float string, e.g. "12.5".
        params.put("soundTime", String.valueOf(voiceUrl == null ? 0 : recordSeconds));
        // A cityCode of 0 means no city was picked, so both ids are left out.
        if (cityCode != 0) {
            params.put("cityId", String.valueOf(cityCode));
            params.put("areaId", String.valueOf(districtCode));
        }
        params.put("releaseTime", pickedTime);
        HttpClient.post(ApiUrls.RELEASE_URL, params, new ReleaseThirdPublishCallback(this));
    }

    /**
     * Publishing: the price is needed; the photos go up to the image store first (ReleaseThirdImageUploadHandler counts them).
     */
    private void publish() {
        if (TextUtils.isEmpty(price)) {
            showToast("请输入价格");
            return;
        }
        // Clearing both listeners blocks repeat taps while the uploads run; the failure paths and
        // the bind buttons set them back.
        publishButton.setOnClickListener(null);
        saveDraftView.setOnClickListener(null);
        LoadingDialog.show(this, "正在发布，请稍候");
        // Reset so that a retry does not append to the addresses from an earlier attempt.
        imageUrls = "";
        // The handler counts this down once per uploaded image; with no images no task starts, the
        // count never reaches zero, and nothing is submitted.
        pendingImageCount = selectedImages.size();
        // One timestamped prefix per publish; image i gets the key prefix + i + ".jpg", e.g.
        // ..._0.jpg and ..._1.jpg for two images.
        String folder = DateUtils.getUploadFolder("/goods/") + System.currentTimeMillis() + "_";
        for (int i = 0; i < selectedImages.size(); i++) {
            // The arguments are path, bucket and object key, in the order uploadImage reads them.
            new ImageUploadTask().execute(selectedImages.get(i).imagePath, "huafer", folder + i + ".jpg");
        }
    }

    /**
     * After the photos: the voice note goes up, when there is one, then the goods.
     */
    final void uploadVoiceAndSubmit() {
        // Cleared first so that a URL from an earlier attempt is not sent again when this attempt
        // has no voice.
        voiceUrl = null;
        // Both conditions must hold: a nonzero length from the Intent and the file on disk.
        if (recordSeconds > 0 && new File(voiceFilePath).exists()) {
            new VoiceUploadTask().execute(voiceFilePath, "huafer",
                    DateUtils.getUploadFolder("/voice/") + System.currentTimeMillis() + ".mp3");
        } else {
            submitGoods();
        }
    }

    private native void i();

    public native void a();

    /**
     * Every request here starts from this map of app version and session token.
     */
    private HashMap<String, String> params() {
        HashMap<String, String> params = new HashMap<>();
        params.put("version", CommonUtils.getVersion());
        params.put("token", UserSession.getToken());
        return params;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1003 is the request code that onClick uses to start ChooseCityActivity; a cancelled pick
        // leaves the city as it was.
        if (requestCode == 1003 && resultCode == RESULT_OK) {
            cityCode = data.getIntExtra("extra_choose_cityid", 0);
            districtCode = data.getIntExtra("extra_choose_disid", 0);
            // Stored and shown as the city name, a space, then the district name.
            city = data.getStringExtra("extra_choose_cityname") + " " + data.getStringExtra("extra_choose_disname");
            cityView.setText(city);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnTitleLeft:
                // The left button goes to ReleaseThirdDismissCallback, and the right one to
                // ReleaseThirdQuitCallback, which posts a FinishEvent and finishes.
                ConfirmDialog dialog = new ConfirmDialog(this, false);
                dialog.setMessage("您确定取消这次发布吗？");
                dialog.setLeftText("取消");
                dialog.setLeftCallback(new ReleaseThirdDismissCallback(this, dialog));
                dialog.setRightText("确定");
                dialog.setRightCallback(new ReleaseThirdQuitCallback(this));
                dialog.show();
                break;
            case R.id.layoutTime:
                showTimePicker();
                break;
            case R.id.layoutPrice:
                showPriceDialog();
                break;
            case R.id.layoutCity:
                startActivityForResult(new Intent(this, ChooseCityActivity.class), 1003);
                break;
            case R.id.btnPublish:
                publish();
                break;
            // Closes this screen without the confirmation or the FinishEvent that the title's
            // cancel uses.
            case R.id.tvBtnBack:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_third);
        // readExtras must run first: initViews reads isEditMode and goodsInfo, and publishing
        // relies on the handler and the list it creates.
        readExtras();
        initViews();
    }

    /**
     * Uploads one image off the main thread and returns its object key, or an empty string when
     * OssUploader gives no result.
     */
    private class ImageUploadTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            return uploadImage(params);
        }

        @Override
        protected void onPostExecute(String result) {
            handleImageUploadResult(result);
        }

        protected String uploadImage(String... params) {
            String result = "";
            String imagePath = params[0];
            String bucketName = params[1];
            String objectKey = params[2];

            OssUploader uploader = new OssUploader(ReleaseThirdActivity.this, imagePath, bucketName, objectKey);
            PutObjectResult putResult = uploader.upload();
            if (putResult != null) {
                result = objectKey;
            }
            return result;
        }

        protected void handleImageUploadResult(String result) {
            super.onPostExecute(result);
            // On success the key goes to uiHandler as message 0. On failure this publish is
            // abandoned: the count is reset, the loading dialog closes and both buttons work
            // again.
            if (!TextUtils.isEmpty(result)) {
                Message msg = new Message();
                msg.what = 0;
                msg.obj = result;
                uiHandler.sendMessage(msg);
            } else {
                pendingImageCount = selectedImages.size();
                attributeList.clear();
                imagesUploaded = true;
                LoadingDialog.dismiss();
                // 恢复按钮点击
                publishButton.setOnClickListener(ReleaseThirdActivity.this);
                saveDraftView.setOnClickListener(ReleaseThirdActivity.this);

                showToast("图片上传失败，请重试");
            }
        }

    }

    /**
     * Same upload as ImageUploadTask, but for the voice file; success stores the full address and
     * submits the goods.
     */
    private class VoiceUploadTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            return uploadVoiceFile(params);
        }

        @Override
        protected void onPostExecute(String result) {
            handleVoiceUploadResult(result);
        }

        protected String uploadVoiceFile(String... params) {
            String result = "";
            String voicePath = params[0];
            String bucketName = params[1];
            String objectKey = params[2];

            OssUploader uploader = new OssUploader(ReleaseThirdActivity.this, voicePath, bucketName, objectKey);
            PutObjectResult putResult = uploader.upload();
            if (putResult != null) {
                result = objectKey;
            }
            return result;
        }

        protected void handleVoiceUploadResult(String result) {
            super.onPostExecute(result);
            if (!TextUtils.isEmpty(result)) {
                // The full address is the image host followed by the object key.
                voiceUrl = ApiUrls.IMAGE_HOST + result;

                submitGoods();
            } else {
                showToast("声音上传失败，请重试");
                LoadingDialog.dismiss();
                // 恢复按钮点击
                publishButton.setOnClickListener(ReleaseThirdActivity.this);
                saveDraftView.setOnClickListener(ReleaseThirdActivity.this);
            }
        }

    }
}
