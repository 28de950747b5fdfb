/*
 * Lets the user write a comment on an order line, pick labels and attach photos, then posts it to
 * the order-comment API. Photos come in through the intent, the camera, an album picker or a
 * gallery screen that can delete them, and each return rebuilds the grid adapter over
 * selectedImages. On submit, each photo is saved again and uploaded by its own AsyncTask. Each
 * result, through uploadHandler or the failure branch, counts pendingUploadCount down, and the
 * comment is posted with the collected image URLs once the count reaches zero with no failure.
 */
package com.calviren.huafen.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.calviren.huafen.ApiUrls;
import com.calviren.huafen.R;
import com.calviren.huafen.beans.BaseResult;
import com.calviren.huafen.beans.ImageItem;
import com.calviren.huafen.beans.ReportLabel;
import com.calviren.huafen.dialog.ActionDialog;
import com.calviren.huafen.dialog.DialogCallback;
import com.calviren.huafen.dialog.LoadingDialog;
import com.calviren.huafen.http.HttpClient;
import com.calviren.huafen.parser.ResponseParser;
import com.calviren.huafen.util.BitmapUtil;
import com.calviren.huafen.util.CommonUtils;
import com.calviren.huafen.util.DateUtils;
import com.calviren.huafen.util.FileUtil;
import com.calviren.huafen.util.ImageLoaderHelper;
import com.calviren.huafen.util.JsonValidator;
import com.calviren.huafen.util.LogUtil;
import com.calviren.huafen.util.OssUploader;
import com.calviren.huafen.util.StringUtil;
import com.calviren.huafen.util.UserSession;
import com.calviren.huafen.views.CommentLabelView;
import com.calviren.huafen.views.GridViewWithHeaderAndFooter;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class OldCommentEditActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 用来写评论内容、标签的头文件
     */
    private CommentLabelView commentHeader;
    /**
     * Path the camera writes to; it is set just before the capture intent and read back when
     * request 1002 returns.
     */
    private String cameraImagePath = "";
    private CommentImageAdapter imageAdapter;
    /**
     * Photos shown in the grid and uploaded on submit, replaced as a whole by the lists that the
     * picker screens send back.
     */
    private ArrayList<ImageItem> selectedImages = new ArrayList<ImageItem>();
    private GridViewWithHeaderAndFooter gridView;
    /**
     * Number of uploads still running in the current batch; uploadImages resets it and counts it
     * up, and each upload result counts it down.
     */
    private int pendingUploadCount;
    /**
     * Set by any failed upload of a batch; it keeps submitComment from running when the count
     * reaches zero.
     */
    private boolean uploadFailed = false;
    /**
     * Sent as orderId, and stays 0 when the intent carries no id.
     */
    private long orderDetailId;

    private String uploadedImageUrls = "";// 用来保存上传成功的图片

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_edit_old);

        // Photos chosen before this screen opened, if any; otherwise the empty list from the field
        // initializer is kept.
        if (getIntent().hasExtra("extra_select_bitmap")) {
            selectedImages = (ArrayList<ImageItem>) getIntent().getSerializableExtra("extra_select_bitmap");
        }

        if (getIntent().hasExtra("extra_order_detail_id")) {
            orderDetailId = getIntent().getLongExtra("extra_order_detail_id", 0);
        }

        initView();
    }

    /**
     * Builds the title bar with a right-hand submit button whose clicks come to onClick, then the
     * photo grid with the comment header.
     */
    private void initView() {
        // title
        initTitleBar("评价", this, "", this, "提交");
        titleRightButton.setTextColor(getResources().getColor(R.color.base_pink));


        gridView = (GridViewWithHeaderAndFooter) findViewById(R.id.gvPic);

        // 头文件放入评论+标签
        commentHeader = new CommentLabelView(this);
        // The comment box and labels sit in the grid's header, so they scroll together with the
        // photos.
        gridView.addHeaderView(commentHeader);

        imageAdapter = new CommentImageAdapter(this, selectedImages);
        gridView.setAdapter(imageAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnTitleRight: {
                if (commentHeader != null) {
                    // Checks run in order, text first and then at least one label, so only the
                    // first missing item is reported.
                    if (TextUtils.isEmpty(commentHeader.commentEdit.getText().toString())) {
                        showToast("请填写评论内容");
                    } else if (commentHeader.labels == null || commentHeader.labels.size() == 0) {
                        showToast("请选择评论标签");
                    } else {
                        // 写完评论，选择了标签
                        // 如果有图片，就先上传图片再评论，没有图片直接评论
                        if (selectedImages != null && selectedImages.size() > 0) {
                            // With images, submitComment is not called here; the upload handler
                            // calls it after the last upload succeeds. Submit stays unbound while
                            // the uploads run.
                            titleRightButton.setOnClickListener(null);
                            uploadImages();
                        } else {
                            // Without photos the comment posts straight away, and commentImgs is
                            // left out.
                            submitComment();
                        }
                    }
                } else {
                    showToast("请稍候重试");
                }

            }
            break;

            case R.id.btnTitleLeft: {
                finish();
            }
            break;

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are matched by the request codes used in the adapter: 1000 for the gallery
        // preview with delete, 1002 for the camera, 1012 for the album.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1000) {
                // The gallery screen may have removed photos, so its list replaces the current
                // one; a null list keeps the old adapter.
                selectedImages = (ArrayList<ImageItem>) data.getSerializableExtra("extra_select_bitmap");
                if (selectedImages != null) {
                    imageAdapter = new CommentImageAdapter(this, selectedImages);
                    gridView.setAdapter(imageAdapter);
                }
            } else if (requestCode == 1002) {
                // The captured photo is rotated by its EXIF orientation and written back over the
                // same file before it is listed.
                Bitmap bitmap = BitmapUtil.loadBitmap(this, cameraImagePath);
                try {
                    ExifInterface exif = new ExifInterface(cameraImagePath);
                    // The raw EXIF orientation value, 0 when the tag is absent, is passed to
                    // rotateBitmap as is.
                    int rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
                    Bitmap rotatedBitmap = BitmapUtil.rotateBitmap(bitmap, rotation);
                    File file = new File(cameraImagePath);
                    BitmapUtil.saveBitmap(file, rotatedBitmap);
                    // Both bitmaps are recycled once the file is written, because only the path is
                    // kept in the list.
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                    if (rotatedBitmap != null) {
                        rotatedBitmap.recycle();
                    }

                } catch (IOException e) {
                    // Whether or not this step fails, the photo is still added below.
                    e.printStackTrace();
                }

                ImageItem item = new ImageItem();
                item.imagePath = cameraImagePath;
                item.isSelected = true;
                // Appended to the current list, and then the grid is rebuilt with a new adapter
                // over that list.
                selectedImages.add(item);

                imageAdapter = new CommentImageAdapter(this, selectedImages);
                gridView.setAdapter(imageAdapter);

            } else if (requestCode == 1012) {
                // The album picker was given the current list and returns the full selection,
                // which replaces it.
                selectedImages = (ArrayList<ImageItem>) data.getSerializableExtra("extra_select_bitmap");
                if (selectedImages != null) {
                    imageAdapter = new CommentImageAdapter(this, selectedImages);
                    gridView.setAdapter(imageAdapter);
                }
            }
        }
    }

    /**
     * 发表评论
     */
    private void submitComment() {
        // With no network nothing is sent and no loading dialog is shown.
        if (!CommonUtils.isNetworkAvailable(this)) {
            showToast("请检查网络连接");
            return;
        } else {
            String labelIds = "";

            // 把所有的标签id拼接起来
            for (ReportLabel label : commentHeader.labels) {
                // Each id gets a trailing comma; for example, labels 3 and 7 build "3,7," before
                // the last comma is cut.
                labelIds = labelIds + label.getLabelId() + ",";
            }

            // 去掉多余的","
            labelIds = StringUtil.trimTrailing(labelIds, ",");

            LoadingDialog.show(this, "获取数据，请稍候");
            HashMap<String, String> requestParams = new HashMap<String, String>();
            requestParams.put("version", CommonUtils.getVersion());
            requestParams.put("token", UserSession.getToken());
            requestParams.put("orderId", String.valueOf(orderDetailId));
            requestParams.put("commentContent", commentHeader.commentEdit.getText().toString());
            // The header's satisfied value is sent as its String.valueOf text.
            requestParams.put("isSatisfied", String.valueOf(commentHeader.satisfied));
            requestParams.put("labelId", labelIds);
            // commentImgs is sent only when uploads produced URLs, so a comment without photos
            // leaves it out.
            if (!TextUtils.isEmpty(uploadedImageUrls)) {
                requestParams.put("commentImgs", uploadedImageUrls);
            }

            // 日志中不输出token
            HashMap<String, String> logParams = new HashMap<String, String>(requestParams);
            logParams.remove("token");
            LogUtil.log("devlog", "评论params:" + logParams.toString());
            HttpClient.post(ApiUrls.ORDER_COMMENT, requestParams, new HttpClient.HttpCallback() {
                @Override
                public void onSuccess(String response) {

                    LoadingDialog.dismiss();
                    LogUtil.log("devlog", "评论:" + response);
                    JsonValidator validator = new JsonValidator();
                    boolean isJson = validator.validate(response);
                    if (isJson) {
                        try {
                            BaseResult baseResult = JSON.parseObject(response, BaseResult.class);
                            if (baseResult.code == ResponseParser.SUCCESS_CODE) {
                                showToast("评论成功");
                                // The order details screen, if open, is told to reload so that it
                                // shows the new comment.
                                if (OrderDetailsActivity.instance != null) {
                                    OrderDetailsActivity.instance.refresh();
                                }
                                // The screen closes only on success; errors leave it open with the
                                // text kept so the user can submit again.
                                finish();
                            } else {
                                CommonUtils.handleErrorResult(baseResult, OldCommentEditActivity.this, "");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A reply that cannot be parsed is reported with the same retry toast
                            // as a non-JSON reply.
                            showToast("请稍候重试");
                        }
                    } else {
                        showToast("请稍候重试");
                    }
                }

                @Override
                public void onFailure(Request request, Exception ex) {
                    // A network failure only closes the dialog, and the screen stays open for
                    // another submit.
                    LoadingDialog.dismiss();
                }
            });
        }
    }

    /**
     * GridView中显示所选图片的adapter
     */
    class CommentImageAdapter extends BaseAdapter {
        class ViewHolder {
            private ImageView imageView;
            CommentImageAdapter adapter;
        }

        /**
         * The list this adapter shows, passed in by the activity, which builds a new adapter
         * whenever the selection changes.
         */
        private ArrayList<ImageItem> items;
        private LayoutInflater inflater;
        Context context;

        public CommentImageAdapter(Context context, ArrayList<ImageItem> items) {
            this.items = items;
            this.context = context;

            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // One cell per photo plus an add cell, so 3 photos give 4 cells; at exactly 8 photos
            // the add cell is dropped and the count stays 8.
            return (items.size() != 8) ? (items.size() + 1) : 8;
        }

        @Override
        public Object getItem(int position) {
            return getImageItem(position);
        }

        public ImageItem getImageItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                // A cell view is inflated only when none is recycled, and the holder then caches
                // its ImageView along with its height setting.
                convertView = inflater.inflate(R.layout.item_gridview_releasefirst, null);
                viewHolder = new ViewHolder();
                viewHolder.imageView = (ImageView) convertView.findViewById(R.id.ivPic);

                // 设置高度
                WindowManager wm = getWindowManager();
                int width = wm.getDefaultDisplay().getWidth();
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) viewHolder.imageView.getLayoutParams();
                // Cell height is a quarter of the screen width, for example 270 px on a 1080
                // px-wide screen.
                lp.height = width / 4;
                viewHolder.imageView.setLayoutParams(lp);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // The position one past the last photo is the add cell.
            if (position == items.size()) {
                viewHolder.imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                        R.drawable.item_add_icon));
                if (position == 8) {
                    viewHolder.imageView.setVisibility(View.GONE);
                }
            } else {
                // 有路径时加载本地图片，否则显示添加图标
                if (!TextUtils.isEmpty(items.get(position).imagePath)) {
                    ImageLoaderHelper.getInstance().displayImage("file://" + items.get(position).imagePath, viewHolder.imageView, ImageLoaderHelper.getDefaultOptions());
                } else {
                    viewHolder.imageView.setBackgroundResource(R.drawable.item_add_icon);
                }
            }

            // The click listener is set again on every bind so that it uses this cell's position.
            viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The add cell opens a camera-or-album chooser; a photo cell opens the gallery
                    // screen at that index with deleting allowed.
                    if (position == items.size()) {
                        ActionDialog actionDialog = new ActionDialog(OldCommentEditActivity.this);
                        // 相机
                        actionDialog.setFirstCallback(new DialogCallback() {
                            @Override
                            public void onClick() {
                                // A fresh path is stored before launch, because the camera result
                                // (1002) is read from this field and not from the returned intent.
                                cameraImagePath = FileUtil.newCameraImagePath();
                                Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                intentCamera.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                                File file = new File(cameraImagePath);
                                Uri originalUri = Uri.fromFile(file);
                                intentCamera.putExtra(MediaStore.EXTRA_OUTPUT,
                                        originalUri);
                                startActivityForResult(intentCamera,
                                        1002);
                            }
                        });

                        // 相册
                        actionDialog.setSecondCallback(new DialogCallback() {
                            @Override
                            public void onClick() {
                                Intent intent = new Intent(OldCommentEditActivity.this, AlbumNewHeaderActivity.class);
                                // The current selection goes along so the album screen can start
                                // from it and send back the updated list.
                                intent.putExtra("extra_select_bitmap", selectedImages);
                                startActivityForResult(intent, 1012);
                            }
                        });
                        actionDialog.show();

                    } else {
                        Intent intent = new Intent(OldCommentEditActivity.this, GalleryFileActivity.class);
                        intent.putExtra("extra_select_bitmap", selectedImages);
                        intent.putExtra("extra_image_index", position);
                        intent.putExtra("extra_photo_delete", true);
                        startActivityForResult(intent, 1000);
                    }
                }
            });

            return convertView;
        }
    }

    /**
     * 上传单张图片的异步任务
     */
    private class UploadImageTask extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Runs uploadImage off the main thread with the path, bucket and key given to execute;
            // its result then reaches onUploadResult on the main thread.
            return uploadImage((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            onUploadResult((String) o);
        }

        /**
         * Returns the object key when OssUploader.upload gives a result, or else an empty string,
         * which onUploadResult reads as a failure.
         */
        protected String uploadImage(String... params) {
            String uploadKey = "";
            String filePath = params[0];//图片路径
            String bucketName = params[1];
            String key = params[2];
            OssUploader uploader = new OssUploader(OldCommentEditActivity.this, filePath, bucketName, key);
            // 开始上传
            PutObjectResult result = uploader.upload();
            if (result != null) {
                uploadKey = key;
            }
            return uploadKey;
        }

        protected void onUploadResult(String uploadKey) {
            super.onPostExecute(uploadKey);
            // 上传成功
            if (!TextUtils.isEmpty(uploadKey)) {
                // 交给handler处理上传结果
                Message message = new Message();
                message.what = 0;
                message.obj = uploadKey;
                uploadHandler.sendMessage(message);

            } else {
                // A failed upload keeps the comment from being posted; the submit button is
                // rebound for a retry once no upload of the batch is still running.
                --pendingUploadCount;
                uploadFailed = true;
                if (pendingUploadCount == 0) {
                    titleRightButton.setOnClickListener(OldCommentEditActivity.this);
                }
                showToast("图片上传失败，请重试");
            }
        }
    }

    /**
     * Date-based folder used in the object keys of one batch; it is set again at the start of each
     * uploadImages.
     */
    private String commentImageFolder = "";
    /**
     * Created with the activity, so its messages run on the main thread, the same thread as
     * onUploadResult.
     */
    private Handler uploadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                //上传成功返回
                case 0: {
                    // Each successful upload counts down. The comment is posted only when the
                    // count reaches zero and no upload failed, for example after the third
                    // success when 3 images are chosen.
                    --pendingUploadCount;
                    String uploadKey = (String) msg.obj;
                    // Each entry is IMAGE_HOST, then the key, then "@!logo,", so entries for
                    // several photos follow one another and the last also ends in a comma.
                    uploadedImageUrls = uploadedImageUrls + ApiUrls.IMAGE_HOST + uploadKey + "@!logo,";
                    if (pendingUploadCount == 0) {
                        titleRightButton.setOnClickListener(OldCommentEditActivity.this);
                        if (!uploadFailed) {
                            submitComment();
                        }
                    }
                }
                break;

                default:
                    break;
            }
        }
    };


    /**
     * 上传图片
     */
    private void uploadImages() {
        // Resets the batch state so that a retry starts with no URLs and no failure left over from
        // the last attempt.
        uploadFailed = false;
        uploadedImageUrls = "";
        commentImageFolder = DateUtils.getUploadFolder("/comment/");
        // Counts the uploads started, so a photo that cannot be read does not hold the post back.
        pendingUploadCount = 0;

        for (ImageItem item : selectedImages) {
            if (uploadFailed) {
                break;
            }
            // 从文件中取出图片，然后以time.jpg的名字存入缓存文件中
            Bitmap bm = BitmapUtil.decodeFile(item.imagePath);
            // The photo's index keeps the names of one batch apart.
            String name = System.currentTimeMillis() + "_" + selectedImages.indexOf(item) + ".jpg";
            // The item's path is replaced only when the picture decoded; it then points to the new
            // file saved below.
            if (bm != null) {
                // Because the item itself is changed, a later retry decodes this saved copy and
                // not the original photo.
                item.imagePath = FileUtil.getImageDir() + "/" + name;
                FileUtil.saveBitmap(bm, FileUtil.getImageDir(), name);
                // 开始上传图片
                ++pendingUploadCount;
                UploadImageTask uploadTask = new UploadImageTask();
                // The three strings become uploadImage's filePath, bucketName and key, and the key
                // places the file under this batch's folder.
                uploadTask.execute(new String[]{item.imagePath, "huafer", commentImageFolder + name});// 上传指定路径的图片(绝对路径)
            } else {
                // A photo that fails to decode gets a toast, and the loop moves on to the next
                // photo.
                showToast("图片异常，请重新选择");
                LoadingDialog.dismiss();
            }
        }
        // Submit comes back here only when no upload started; else the last upload's result
        // brings it back.
        if (pendingUploadCount == 0) {
            titleRightButton.setOnClickListener(this);
        }
    }
}
