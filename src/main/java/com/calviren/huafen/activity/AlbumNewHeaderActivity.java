/*
 * Image picker that merges every image from all album buckets into one four-column grid. Above the
 * grid sits a header with a camera tile and the first four images as thumbnails. Loading runs in
 * an AsyncTask behind a loading dialog. ImageGridAdapter tracks the selection, and its change
 * callback keeps the "(n/8)完成" button current. Preview (request 1000) and the album list (request
 * 1001) feed results back into the adapter. A camera capture (request 1002) is written into the
 * media store and returned with the selection. Next either opens ReleaseFirstActivity or returns
 * the selection as this screen's result.
 */
package com.calviren.huafen.activity;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calviren.huafen.R;
import com.calviren.huafen.album.helper.ImageDataManager;
import com.calviren.huafen.adapter.ImageGridAdapter;
import com.calviren.huafen.beans.ImageBucket;
import com.calviren.huafen.beans.ImageItem;
import com.calviren.huafen.dialog.LoadingDialog;
import com.calviren.huafen.util.CommonUtils;
import com.calviren.huafen.util.ImageLoaderHelper;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;

public class AlbumNewHeaderActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView albumRecycler;
    private TextView noPhotoText;
    private Button previewButton;
    private Button nextButton;

    /**
     * Holds the selection passed in by the caller, which onCreate hands to the adapter. After
     * that, the adapter's list is what every action reads.
     */
    private ArrayList<ImageItem> selectedImages = new ArrayList<>();
    private ArrayList<ImageItem> allImages = new ArrayList<>();
    private ArrayList<ImageItem> tempImages = new ArrayList<>();
    /**
     * Set by loadAlbumData on the background thread and stays null until the load task has run. It
     * is sent as-is to AlbumListActivity.
     */
    private ArrayList<ImageBucket> buckets;
    /**
     * Empty by default, so Next returns the selection as a result unless the "1" extra holds "1".
     */
    private String nextAction = "";

    private ImageGridAdapter adapter;

    private View headerView;
    private ImageView pic1Image;
    private ImageView pic2Image;
    private ImageView pic3Image;
    private ImageView pic4Image;
    private ImageView cameraImage;

    private ImageDataManager imageManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_new);

        initViews();

        if (getIntent().hasExtra("extra_select_bitmap")) {
            selectedImages = (ArrayList<ImageItem>) getIntent().getSerializableExtra("extra_select_bitmap");

            // The caller's selection reaches the adapter before any images are loaded.
            adapter.setSelectedImages(selectedImages);
        }

        if (getIntent().hasExtra("1")) {
            nextAction = getIntent().getStringExtra("1");
        }

        // Starts the label from the incoming selection size, 0 when none was passed.
        updateNextButton(selectedImages.size());

        // Shown before the task starts. onPostExecute dismisses it after the grid is filled.
        LoadingDialog.show(this, "请稍候");
        new LoadAlbumTask().execute();

        bindClickListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initViews() {
        // Both title buttons route to this class's onClick, through the btnTitleLeft and
        // btnTitleRight cases.
        initTitleBar("所有图片", this, "取消", this, "选择相册");

        titleLeftButton.setBackgroundResource(0);

        titleLeftButton.setTextColor(getResources().getColor(R.color.base_pink));
        titleRightButton.setTextColor(getResources().getColor(R.color.base_pink));

        titleLeftButton.setPadding(20, 0, 0, 0);

        previewButton = (Button) findViewById(R.id.btnPreview);
        nextButton = (Button) findViewById(R.id.btnNext);
        albumRecycler = (RecyclerView) findViewById(R.id.gvAlbum);
        noPhotoText = (TextView) findViewById(R.id.tvNoPhoto);

        // Four images per row, scrolling vertically.
        GridLayoutManager gManager = new GridLayoutManager(this, 4);
        gManager.setOrientation(GridLayoutManager.VERTICAL);
        albumRecycler.setLayoutManager(gManager);

        adapter = new ImageGridAdapter(this);
        adapter.setOnSelectionChangeListener(new ImageGridAdapter.OnSelectionChangeListener() {
            @Override
            public void onSelectionChanged(ArrayList<ImageItem> selectBitmap) {
                updateNextButton(selectBitmap.size());
            }
        });
        albumRecycler.setAdapter(adapter.getRecyclerAdapter());

        // Inflated against the RecyclerView for its layout params but not attached. The adapter
        // places it through addHeaderView.
        headerView = LayoutInflater.from(this).inflate(R.layout.view_headview_album, albumRecycler, false);

        cameraImage = (ImageView) headerView.findViewById(R.id.ivCamera);
        pic1Image = (ImageView) headerView.findViewById(R.id.ivPic1);
        pic2Image = (ImageView) headerView.findViewById(R.id.ivPic2);
        pic3Image = (ImageView) headerView.findViewById(R.id.ivPic3);
        pic4Image = (ImageView) headerView.findViewById(R.id.ivPic4);

        WindowManager wm = this.getWindowManager();

        // Display width in pixels. The camera tile gets half of it and each thumbnail a quarter,
        // with each height 2dp less. For example, at 1080 px wide and 2dp = 6 px, the camera is
        // 540×534 and each thumbnail 270×264.
        int width = wm.getDefaultDisplay().getWidth();

        RelativeLayout.LayoutParams lpCamera = (RelativeLayout.LayoutParams) cameraImage.getLayoutParams();
        int dp2 = CommonUtils.dip2px(2.0F);
        lpCamera.height = (width / 2) - dp2;
        lpCamera.width = width / 2;
        cameraImage.setLayoutParams(lpCamera);

        // One LayoutParams object is shared by all four thumbnails, so they always have the same
        // size.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) pic1Image.getLayoutParams();
        lp.height = (width / 4) - dp2;
        lp.width = width / 4;
        pic1Image.setLayoutParams(lp);
        pic2Image.setLayoutParams(lp);
        pic3Image.setLayoutParams(lp);
        pic4Image.setLayoutParams(lp);

        adapter.addHeaderView(headerView);
    }

    /**
     * doInBackground loads off the main thread. onPostExecute runs on the main thread, so it is
     * where the views are touched.
     */
    private class LoadAlbumTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            loadAlbumData();
            return null;
        }

        @Override
        protected void onPostExecute(Void o) {
            super.onPostExecute(o);

            cameraImage.setImageResource(R.drawable.btn_camera);

            // Each thumbnail is filled only if that many images exist. With 2 images, pic1 and
            // pic2 are set and pic3 and pic4 stay empty.
            if (allImages.size() > 0) {
                ImageLoaderHelper.getInstance().displayImage("file://" + allImages.get(0).getImagePath(), pic1Image, ImageLoaderHelper.getDefaultOptions());
            }
            if (allImages.size() > 1) {
                ImageLoaderHelper.getInstance().displayImage("file://" + allImages.get(1).getImagePath(), pic2Image, ImageLoaderHelper.getDefaultOptions());
            }
            if (allImages.size() > 2) {
                ImageLoaderHelper.getInstance().displayImage("file://" + allImages.get(2).getImagePath(), pic3Image, ImageLoaderHelper.getDefaultOptions());
            }
            if (allImages.size() > 3) {
                ImageLoaderHelper.getInstance().displayImage("file://" + allImages.get(3).getImagePath(), pic4Image, ImageLoaderHelper.getDefaultOptions());
            }

            // The grid receives the full merged list, including the four images also shown in the
            // header.
            adapter.setImages(allImages);

            LoadingDialog.dismiss();
        }
    }

    /**
     * Builds allImages bucket by bucket in bucket order, replacing the list instead of clearing
     * it. Every loaded item is marked unselected.
     */
    private void loadAlbumData() {
        imageManager = ImageDataManager.getInstance();
        imageManager.init(getApplicationContext());
        buckets = imageManager.getBuckets(false);
        // 清空原有数据
        allImages = new ArrayList<>();
        for (int i = 0; i < buckets.size(); i++) {
            allImages.addAll(buckets.get(i).imageList);
        }
        for (ImageItem bean : allImages) {
            bean.isSelected = false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnPreview:
                // An empty selection only shows a "please select pictures" toast.
                if (adapter.getSelectedImages().size() == 0) {
                    showToast("请选择图片");
                } else {
                    Intent intent = new Intent(this, GalleryFileActivity.class);
                    intent.putExtra("extra_select_bitmap", adapter.getSelectedImages());
                    intent.putExtra("extra_image_index", 0);
                    // Request 1000 comes back through onActivityResult as a replacement selection.
                    startActivityForResult(intent, 1000);
                }
                break;
            case R.id.btnNext:
                if (adapter.getSelectedImages().size() == 0) {
                    showToast("请选择图片");
                } else {
                    // "1" sends the selection to ReleaseFirstActivity. Any other value returns it to
                    // the caller as the result.
                    if (nextAction.equals("1")) {
                        Intent intent = new Intent(this, ReleaseFirstActivity.class);
                        intent.putExtra("extra_select_bitmap", adapter.getSelectedImages());
                        startActivity(intent);
                        finish();
                    }  else {
                        Intent intent = new Intent();
                        intent.putExtra("extra_select_bitmap", adapter.getSelectedImages());
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
                break;
            case R.id.btnTitleRight:
                // The full bucket list goes along. Request 1001 returns the images of the chosen
                // album.
                Intent intent = new Intent(this, AlbumListActivity.class);
                intent.putExtra("extra_image_bucketlist", buckets);
                startActivityForResult(intent, 1001);
                break;
            case R.id.btnTitleLeft:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK returns are acted on. Any other result leaves the grid and selection
        // unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1000) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_select_bitmap");
                if (images != null) {
                    // 清空之前的选择
                    for (ImageItem bean : allImages) {
                        bean.isSelected = false;
                    }
                    for (ImageItem bean : images) {
                        bean.isSelected = true;
                    }
                    adapter.setSelectedImages(images);
                    // Uses the same format as updateNextButton, fed from the returned list's size.
                    nextButton.setText("(" + images.size() + "/8)完成");
                }
            } else if (requestCode == 1001) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_album_list_images");
                // The grid now shows only the chosen album. allImages keeps the merged list.
                adapter.setImages(images);
            } else if (requestCode == 1002) {
                // 插入系统相册
                ContentValues values = new ContentValues(7);
                values.put(MediaStore.Images.Media.TITLE, adapter.cameraPath);
                values.put(MediaStore.Images.Media.DISPLAY_NAME, adapter.cameraPath);
                values.put(MediaStore.Images.Media.DATE_TAKEN, new Date().getTime());
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                values.put(MediaStore.Images.Media.BUCKET_ID, new File(adapter.cameraPath).getParent().toLowerCase().hashCode());
                values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, new File(adapter.cameraPath).getParentFile().getName());

                // The store keeps the picture in a file of its own (Android 10 on refuses "_data"); the photo goes into it.
                ContentResolver resolver = getApplicationContext().getContentResolver();
                // insert returns the new row's URI and openOutputStream opens the file behind it.
                // Try-with-resources closes the stream. An IOException is only printed, and the
                // steps below still run.
                try (OutputStream out = resolver.openOutputStream(resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values))) {
                    // The captured file is decoded and re-encoded as JPEG at quality 100.
                    BitmapFactory.decodeFile(adapter.cameraPath).compress(Bitmap.CompressFormat.JPEG, 100, out);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // The added item points at the camera file path, not the store row. It is appended
                // to the adapter's selected list.
                ImageItem photo = new ImageItem();
                photo.imagePath = adapter.cameraPath;
                photo.isSelected = true;
                ArrayList<ImageItem> result = adapter.getSelectedImages();
                result.add(photo);

                Intent intent = new Intent();
                intent.putExtra("extra_select_bitmap", result);
                // A capture always ends the screen with the selection as its result, whatever
                // nextAction holds.
                setResult(RESULT_OK, intent);

                finish();
            }
        }
    }

    private void bindClickListeners() {
        previewButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // Clears the adapter's selection before the default back handling finishes the screen.
        if (adapter != null) {
            if (adapter.getSelectedImages().size() > 0) {
                adapter.getSelectedImages().clear();
            }
        }
        super.onBackPressed();
    }

    /**
     * Shows the count against 8. For example, 3 gives "(3/8)完成".
     */
    private void updateNextButton(int size) {
        nextButton.setText("(" +
                           size + "/8)" +
                           "完成");
    }
}
