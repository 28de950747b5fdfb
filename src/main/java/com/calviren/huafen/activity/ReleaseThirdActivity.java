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
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ali.fixHelper;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.calviren.huafen.beans.Campaign;
import com.calviren.huafen.beans.GoodsInfo;
import com.calviren.huafen.beans.ImageItem;
import com.calviren.huafen.dialog.LoadingDialog;
import com.calviren.huafen.util.OssUploader;
import com.calviren.huafen.views.PriceDialog;
import com.upoc.numberpicker.NumberPicker;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Release form screen: holds the picked time, price, city and images, uploads images and a voice
 * file to OSS, and submits the goods; most logic is in native methods.
 */
public class ReleaseThirdActivity extends BaseActivity implements View.OnClickListener {
    String[] dayOptions;
    String[] hourOptions;
    String[] minuteOptions;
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
    private int cityCode;
    private int districtCode;
    private int maxImageCount, minImageCount;
    private String goodsTitle;
    private String goodsCategory;
    private float goodsWeight;
    private String goodsDescription;
    private String voiceFilePath;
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


    /**
     * Images still awaiting upload; the handler decrements it per success and continues only when
     * it reaches zero.
     */
    int pendingImageCount;
    /**
     * Comma-joined image URLs, each entry ending in a comma, so two uploads give
     * "<prefix>k1@!logo,<prefix>k2@!logo,".
     */
    String imageUrls;
    protected String price;
    protected String pastPrice;
    int freeDelivery;
    private List<Map<String, String>> attributeList;
    View overlayView;
    PriceDialog priceDialog;
    /**
     * Empty means publish immediately; otherwise the timestamp string built from the time picker.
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

    // 供 ReleaseThirdActivity$1 调用私有的绑定方法
    static void requestPlatformBind(ReleaseThirdActivity activity, Activity host, String platformName) {
        activity.a(host, platformName);
    }

    /**
     * Same role as requestPlatformBind, for the Alipay auth result.
     */
    static void requestAlipayBind(ReleaseThirdActivity activity, String aliId, String authCode) {
        activity.a(aliId, authCode);
    }

    public ReleaseThirdActivity() {
    }

    private native void a(Activity activity, String platformName);

    private native void a(String aliId, String authCode);

    private native void b();

    final native void b(String userId);

    private native void c();

    private native void d();

    private native void e();

    private native void f();

    private native void g();

    final native void h();

    private native void i();

    public native void a();

    @Override
    protected native void onActivityResult(int requestCode, int resultCode, Intent data);

    @Override
    public native void onClick(View v);

    @Override
    protected native void onCreate(Bundle savedInstanceState);

    /**
     * Params are image path, bucket name, object key, in that order; the result is the object key
     * on success, or empty on failure.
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

        /**
         * Runs on the background thread; upload() blocks, and a null result becomes "".
         */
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
            if (!TextUtils.isEmpty(result)) {
                // Success is handed to uiHandler as what=0 with the object key, where the finished
                // images are counted.
                Message msg = new Message();
                msg.what = 0;
                msg.obj = result;
                uiHandler.sendMessage(msg);
            } else {
                // Reset the counter to the full image count so a retry counts every image again;
                // partial results in attributeList are cleared.
                pendingImageCount = selectedImages.size();
                attributeList.clear();
                imagesUploaded = true;
                LoadingDialog.dismissLoading();
                // 恢复按钮点击
                publishButton.setOnClickListener(ReleaseThirdActivity.this);
                saveDraftView.setOnClickListener(ReleaseThirdActivity.this);

                showToast("图片上传失败，请重试");
            }
        }

    }

    /**
     * Same param order and result contract as ImageUploadTask, applied to the voice file.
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

        protected void handleVoiceUploadResult(String result) {
            super.onPostExecute(result);
            if (!TextUtils.isEmpty(result)) {
                // The public URL is the fixed host prefix plus the returned object key.
                voiceUrl = "http://img.shop.example/" + result;

                f();
            } else {
                // On failure the buttons are reattached so the user can start the publish again.
                showToast("声音上传失败，请重试");
                LoadingDialog.dismissLoading();
                // 恢复按钮点击
                publishButton.setOnClickListener(ReleaseThirdActivity.this);
                saveDraftView.setOnClickListener(ReleaseThirdActivity.this);
            }
        }

    }
}
