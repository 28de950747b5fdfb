/*
 * Runs the first step of publishing a goods listing, or of editing one. It collects a name, a
 * brand and up to eight pictures in a four-column grid that has the two text fields as its header
 * and an optional campaign caption as its footer. In edit mode it loads the listing from the
 * server, fills the fields, downloads the voice clip and then each picture, and counts finished
 * downloads through a main-thread Handler so the grid refreshes once. Picture tiles start camera,
 * album or viewer screens whose results come back in onActivityResult. The Next button checks the
 * input and passes everything to the second step.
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
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calviren.huafen.R;
import com.calviren.huafen.ApiUrls;
import com.calviren.huafen.beans.BaseResult;
import com.calviren.huafen.beans.Campaign;
import com.calviren.huafen.beans.GoodsInfo;
import com.calviren.huafen.beans.ImageItem;
import com.calviren.huafen.decoration.SpaceItemDecoration;
import com.calviren.huafen.dialog.ActionDialog;
import com.calviren.huafen.dialog.ConfirmDialog;
import com.calviren.huafen.dialog.DialogCallback;
import com.calviren.huafen.dialog.LoadingDialog;
import com.calviren.huafen.event.FinishEvent;
import com.calviren.huafen.http.HttpClient;
import com.calviren.huafen.parser.ResponseParser;
import com.calviren.huafen.recycler.adapter.FilterAdapter;
import com.calviren.huafen.recycler.holder.BaseViewHolder;
import com.calviren.huafen.util.BitmapUtil;
import com.calviren.huafen.util.CommonUtils;
import com.calviren.huafen.util.FileUtil;
import com.calviren.huafen.util.ImageLoaderHelper;
import com.calviren.huafen.util.JsonValidator;
import com.calviren.huafen.util.ListUtils;
import com.calviren.huafen.util.LogUtil;
import com.calviren.huafen.util.UserSession;
import com.squareup.okhttp.Request;

import io.rong.eventbus.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The activity and its inner adapter both work on the selectedImages list; pendingCount ties the
 * download tasks, the handler and the loading dialog together.
 */
public class ReleaseFirstActivity extends BaseActivity implements View.OnClickListener{

	private ReleaseFirstActivity.ImageAdapter adapter;
	/**
	 * Wraps adapter to add the header and footer rows, so grid refreshes go through this wrapper.
	 */
	private FilterAdapter filterAdapter;
	private RecyclerView recyclerView;
	private Button leftTitleButton;
	private Button rightTitleButton;
	private TextView titleText;
	private TextView nextText;

	private EditText goodsNameEdit;
	private EditText goodsBrandEdit;
	private View headView;
	private View footView;
	private TextView captionText;
	private View footLine;
	private Campaign campaign;
	/**
	 * True only when the goods id extra was present in the launching intent.
	 */
	private boolean editMode;//编辑
	private RelativeLayout nextLayout;//设置背景
	/**
	 * Starts empty, may be replaced by the picker extra, and is appended to by downloads and
	 * camera shots.
	 */
	private ArrayList<ImageItem> selectedImages = new ArrayList<>();
	private String goodsId = "";//发布商品id
	/**
	 * Replaced by the parsed server result in edit mode and forwarded unchanged to the second
	 * step.
	 */
	private GoodsInfo goodsInfo = new GoodsInfo();//发布商品信息
	private String editFrom = "";//编辑入口

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		setContentView(R.layout.activity_release_first);
		if(getIntent().hasExtra("extra_goods_detail_id")){
			goodsId = getIntent().getStringExtra("extra_goods_detail_id");
			editMode = true;
		}
		if(getIntent().hasExtra("campaign_bean")){
			campaign = (Campaign) getIntent().getSerializableExtra("campaign_bean");
		}
		if(getIntent().hasExtra("extra_goods_edit_from")){
			editFrom = getIntent().getStringExtra("extra_goods_edit_from");
		}
		if(!TextUtils.isEmpty(goodsId) && editMode){
			loadGoodsDetail();
		}
		// Must run before initViews, because the adapter built there takes whatever list
		// selectedImages holds at that moment.
		if(getIntent().hasExtra("extra_select_bitmap")){
			selectedImages = (ArrayList<ImageItem>) getIntent().getSerializableExtra("extra_select_bitmap");
		}
		initViews();
		// The caption is shown only for a campaign passed in the intent; footLine and captionText
		// exist only after initViews.
		if(campaign != null){
			footLine.setVisibility(View.VISIBLE);
			captionText.setVisibility(View.VISIBLE);
			captionText.setText(campaign.getCaption());
		}
	}

	/**
	 * On the Done action the keyboard is hidden and the event is consumed; any other action
	 * returns false, so default handling still runs.
	 */
	private void setEnterKeyListener(EditText editText){
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handle = false;
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					if(imm.isActive()){
						imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
					}

					handle = true;
				}
				return handle;
			}
		});
	}

	//获取商品详情
	private void loadGoodsDetail() {

		// Offline, neither the dialog nor the request is started.
		if (!CommonUtils.isNetworkAvailable(this)) {
			showToast("请检查网络连接");
			return;
		}
		LoadingDialog.show(ReleaseFirstActivity.this, "获取数据，请稍候");
		HashMap<String, String> param = new HashMap<>();
		param.put("version", CommonUtils.getVersion());
		param.put("token", UserSession.getToken());
		param.put("goodsId", goodsId);
		HttpClient.post(ApiUrls.GOODS_DETAIL_URL, param, new HttpClient.HttpCallback() {
			@Override
			public void onFailure(Request request, Exception e) {
				LoadingDialog.dismiss();
			}

			@Override
			public void onSuccess(String response) {
				LogUtil.log("dev", "商品详情:" + response);
				JsonValidator jsonValidator = new JsonValidator();
				// A response that is not JSON skips parsing and falls straight through to the
				// pendingCount check below.
				boolean isJson = jsonValidator.validate(response);
				if(isJson){
					try{
						BaseResult result = JSON.parseObject(response,BaseResult.class);
						if (result.code == ResponseParser.SUCCESS_CODE) {
							// An empty obj is skipped without an error message; a failed parse
							// asks the user to try again.
							if (!TextUtils.isEmpty(result.obj)) {
								goodsInfo = ResponseParser.parseGoodsInfo(result.obj);
								if (goodsInfo != null && goodsInfo.getGoodsImgs() != null && goodsInfo.getGoodsImgs().size() > 0) {
									// Set before any download starts; each finished picture
									// download lowers it by one, and the grid refreshes only when
									// it reaches zero.
									pendingCount  = goodsInfo.getGoodsImgs().size();
									// AsyncTask.execute must be called from the main thread, so
									// the downloads are started there.
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											// With a voice clip the pictures wait for it:
											// downloadVoice starts them from its callback.
											if (!TextUtils.isEmpty(goodsInfo.getSound())) {
												downloadVoice(goodsInfo.getSound(), FileUtil.getVoiceDir(), "/voice.mp3");
											} else {
												for (String picUrl : goodsInfo.getGoodsImgs()) {
													new PicDownloadTask().execute(new String[]{picUrl});
												}
											}
										}
									});
								}
								// Runs whether or not there are pictures.
								fillGoodsFields();
							}
						}else{
							// A non-success code is handed to CommonUtils.handleErrorResult.
							CommonUtils.handleErrorResult(result, ReleaseFirstActivity.this, "");
						}
					}catch (Exception e){
						e.printStackTrace();
						showToast("请稍候重试");
					}
				}
				// No picture is on its way: nothing else will take the dialog down.
				if (pendingCount == 0) {
					LoadingDialog.dismiss();
				}
			}
		});

	}


	//尚未下载完成的图片数
	private int pendingCount;

	/**
	 * Copies the loaded name and brand into the edit fields, placing the cursor at their end.
	 */
	private void fillGoodsFields() {
		// Any non-zero campaign id selects the first campaign cached in the session, whatever the
		// id value is.
		if(goodsInfo.getCampaignId() != 0){
			ArrayList<Campaign> campaigns =  UserSession.getCampaigns();
			if(!ListUtils.isEmpty(campaigns)){
				campaign = campaigns.get(0);
			}
		}
		if (!TextUtils.isEmpty(goodsInfo.getGoodsName())) {
			goodsNameEdit.setText(goodsInfo.getGoodsName());
			goodsNameEdit.setSelection(goodsInfo.getGoodsName().length());
		}
		if (!TextUtils.isEmpty(goodsInfo.getGoodsBrand())) {
			goodsBrandEdit.setText(goodsInfo.getGoodsBrand());
			goodsBrandEdit.setSelection(goodsInfo.getGoodsBrand().length());
		}
	}

	/**
	 * Saves the clip as fileName under localDir, then starts one download task per picture URL, or
	 * dismisses the dialog if there are none.
	 */
	private void downloadVoice(String url, String localDir, String fileName) {
		HttpClient.download(url, localDir, fileName, new HttpClient.HttpCallback() {
			@Override
			public void onSuccess(String response) {
				if (goodsInfo.getGoodsImgs() != null && goodsInfo.getGoodsImgs().size() > 0) {
					for (String picUrl : goodsInfo.getGoodsImgs()) {
						new PicDownloadTask().execute(new String[]{picUrl});
					}
				}else{
					LoadingDialog.dismiss();
				}
			}

			@Override
			public void onFailure(Request request, Exception e) {
				// Without the voice clip the pictures are still fetched.
				onSuccess(null);
			}
		});
	}


	/**
	 * Each task fetches one URL off the main thread and reports back on the main thread through
	 * onPostExecute.
	 */
	private class PicDownloadTask extends AsyncTask {
		@Override
		protected Object doInBackground(Object[] objects) {
			return downloadAndSave((String[]) objects);
		}

		@Override
		protected void onPostExecute(Object o) {
			handleResult((String) o);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Returns the saved file path, or null when the image could not be loaded.
		 */
		protected String downloadAndSave(String... args) {
			String urlPath = args[0];
			Bitmap result = ImageLoaderHelper.getInstance().loadImageSync(urlPath);
			String resultPath = null;
			if (result != null) {
				// A long plus a double gives a double, so the name uses Double.toString. For
				// millis 20000000000 and a random part of 37.5 the sum is 2.00000000375E10, giving
				// 2.00000000375E10.jpg. The random part separates tasks that finish in the same
				// millisecond.
				String fileName = System.currentTimeMillis() + Math.random() * 100 + ".jpg";
				resultPath = FileUtil.saveBitmap(result, FileUtil.getImageDir(), fileName);
			}
			return resultPath;
		}

		/**
		 * Pictures are appended in the order their tasks finish, after any images already in the
		 * list.
		 */
		protected void handleResult(String result) {
			super.onPostExecute(result);
			if (!TextUtils.isEmpty(result)) {
				ImageItem imageItem = new ImageItem();
				imageItem.imagePath = result;
				imageItem.isSelected = true;
				selectedImages.add(imageItem);
				// One message per picture, saved or not, so the grid refreshes once all have
				// answered; an empty result also closes the loading dialog.
				handler.sendEmptyMessage(0);
			}else{
				LoadingDialog.dismiss();
				handler.sendEmptyMessage(0);
			}
		}
	}

	//全部图片下载完成后刷新列表
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every task sends exactly one message. With three pictures pendingCount starts at 3,
			// and only the third message brings it to zero and refreshes the grid.
			pendingCount--;
			if (pendingCount == 0) {
				LoadingDialog.dismiss();
				// The adapter is pointed at the list that now holds the downloads; the notify goes
				// to the wrapper because it owns the header and footer positions.
				adapter.setImages(selectedImages);
				filterAdapter.notifyDataSetChanged();
			}
		}
	};


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in onCreate, so events stop once the activity is gone.
		EventBus.getDefault().unregister(this);
	}

	/**
	 * By the EventBus naming convention this is delivered on the main thread; a null event, or one
	 * with shouldFinish false, is ignored.
	 */
	public void onEventMainThread(FinishEvent event){
		if (event != null){
			if(event.shouldFinish){
				finish();
			}
		}
	}

	/**
	 * Binds the title bar, builds the grid with the header and footer, and wires the click and
	 * keyboard listeners.
	 */
	private void initViews() {
		leftTitleButton = (Button)findViewById(R.id.btnTitleLeft);
		rightTitleButton = (Button)findViewById(R.id.btnTitleRight);
		titleText = (TextView)findViewById(R.id.tvTitleText);
		nextText = (TextView)findViewById(R.id.tvBtnNext);

		leftTitleButton.setBackgroundResource(0);
		leftTitleButton.setText("取消");
		leftTitleButton.setTextColor(getResources().getColor(R.color.base_pink));
		rightTitleButton.setText("发布技巧");
		rightTitleButton.setTextColor(getResources().getColor(R.color.base_pink));
		titleText.setText("发布宝贝");
		nextLayout = (RelativeLayout)findViewById(R.id.layoutNext);

		recyclerView = (RecyclerView) findViewById(R.id.recyclerGallery);
		// Four columns match the width / 4 tile size set in createImageHolder.
		GridLayoutManager gManager = new GridLayoutManager(this,4);
		gManager.setOrientation(GridLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(gManager);
		recyclerView.addItemDecoration(new SpaceItemDecoration(2));
		headView = LayoutInflater.from(this).inflate(R.layout.view_headview_release_first, null);
		footView = LayoutInflater.from(this).inflate(R.layout.view_footview_release_first, null);
		goodsNameEdit = (EditText) headView.findViewById(R.id.etGoodsName);
		goodsBrandEdit = (EditText) headView.findViewById(R.id.etGoodsBrand);
		captionText = (TextView) footView.findViewById(R.id.tvCaption);
		footLine = footView.findViewById(R.id.viewLine);
		adapter = new ReleaseFirstActivity.ImageAdapter(ReleaseFirstActivity.this, selectedImages);
		// Header and footer are added before the wrapper is set on the RecyclerView.
		filterAdapter = new FilterAdapter(adapter);
		filterAdapter.addHeaderView(headView);
		filterAdapter.addFooterView(footView);
		recyclerView.setAdapter(filterAdapter);
		nextText.setOnClickListener(this);
		leftTitleButton.setOnClickListener(this);
		rightTitleButton.setOnClickListener(this);
		setEnterKeyListener(goodsBrandEdit);
		setEnterKeyListener(goodsNameEdit);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
			case R.id.btnTitleRight://发布技巧
				intent = new Intent(this, WebViewActivity.class);
				intent.putExtra("extra_webview_url", ApiUrls.RELEASE_TIPS_URL);
				intent.putExtra("extra_webview_title","发布技巧");
				startActivity(intent);
				break;
			case R.id.btnTitleLeft:
				// Asks before leaving; only the right button finishes the activity.
				final ConfirmDialog dialog = new ConfirmDialog(ReleaseFirstActivity.this,false);
				dialog.setMessage("您确定取消这次发布吗？");

				dialog.setLeftText("取消");
				dialog.setLeftCallback(new DialogCallback() {
					@Override
					public void onClick() {
						dialog.dismiss();
					}
				});
				dialog.setRightText("确定");
				dialog.setRightCallback(new DialogCallback() {
					@Override
					public void onClick() {
						ReleaseFirstActivity.this.finish();
					}
				});
				dialog.show();
				break;
			case R.id.tvBtnNext:
				// Checks run in order name, brand, pictures, and the first failure stops with its
				// own toast. Only the emptiness check trims; the text is passed on as typed.
				if (TextUtils.isEmpty(goodsNameEdit.getText().toString().trim())) {
					showToast("请输入商品名称");
					return;
				}
				if (TextUtils.isEmpty(goodsBrandEdit.getText().toString().trim())) {
					showToast("请输入商品品牌");
					return;
				}
				if (selectedImages == null ||  selectedImages.size() == 0) {
					showToast("请选择图片");
					return;
				} else {
					intent = new Intent(ReleaseFirstActivity.this, ReleaseSecondActivity.class);
					intent.putExtra("extra_release_proname", goodsNameEdit.getText().toString());
					intent.putExtra("extra_release_goods_brand", goodsBrandEdit.getText().toString());
					intent.putExtra("extra_select_bitmap", selectedImages);
					// The second step gets the edit flag and the entry point; the loaded listing
					// is added only in edit mode.
					intent.putExtra("extra_goods_edit", editMode);
					intent.putExtra("extra_goods_edit_from",editFrom);
					if(editMode){
						intent.putExtra("extra_goods_detail", goodsInfo);
					}
					if (campaign != null) {
						intent.putExtra("campaign_bean", campaign);
					}
					startActivity(intent);
				}
				break;

		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if(adapter==null){
				return;
			}
			if (requestCode == 1000) {//查看大图返回
				selectedImages = (ArrayList<ImageItem>) data.getSerializableExtra("extra_select_bitmap");
				if (selectedImages != null) {
					adapter.setImages(selectedImages);
					filterAdapter.notifyDataSetChanged();
				}
			}else if (requestCode == 1002) {//拍照
				// The photo is rotated upright from its EXIF orientation and written back over the
				// same file; both bitmaps are then recycled.
				Bitmap bitmap = BitmapUtil.loadBitmap(this, adapter.cameraImagePath);
				try {
					ExifInterface ei = new ExifInterface(adapter.cameraImagePath);
					int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
							ExifInterface.ORIENTATION_UNDEFINED);
					Bitmap rotateBmp = BitmapUtil.rotateBitmap(bitmap, orientation);
					File file = new File(adapter.cameraImagePath);
					BitmapUtil.saveBitmap(file, rotateBmp);
					if (bitmap != null) {
						bitmap.recycle();
					}
					if (rotateBmp != null) {
						rotateBmp.recycle();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				ImageItem imageItem = new ImageItem();
				imageItem.imagePath = adapter.cameraImagePath;
				imageItem.isSelected = true;
				selectedImages.add(imageItem);
				if (selectedImages != null) {
					adapter.setImages(selectedImages);
					filterAdapter.notifyDataSetChanged();
				}
			} else if (requestCode == 1013) {//相册返回
				selectedImages = (ArrayList<ImageItem>) data.getSerializableExtra("extra_select_bitmap");
				if(selectedImages!=null) {
					adapter.setImages(selectedImages);
					filterAdapter.notifyDataSetChanged();
				}
			}
		}
		// Runs for every result, including cancelled ones.
		nextLayout.setBackgroundColor(getResources().getColor(R.color.base_bg));
	}


	/**
	 * Shows the picture tiles plus a trailing add tile; only the tiles are built here, and the
	 * header and footer come from FilterAdapter.
	 */
	class ImageAdapter  extends RecyclerView.Adapter{
		private ArrayList<ImageItem> images = new ArrayList<>();
		private Context context;
		/**
		 * Set when the camera is chosen and read back in onActivityResult under code 1002.
		 */
		public String cameraImagePath = "";

		public ImageAdapter(Context context, ArrayList<ImageItem> selectedImages) {
			this.images = selectedImages;
			this.context = context;
		}

		/**
		 * Does not notify; callers call notifyDataSetChanged on filterAdapter.
		 */
		public void setImages(ArrayList<ImageItem> selectedImages) {
			this.images = selectedImages;
		}

		@Override
		public int getItemCount() {
			// Below eight pictures there is one extra add tile, so three pictures give four items.
			// At eight pictures the count stays at eight and no add tile appears.
			return images.size() != 8 ? images.size() + 1 : 8;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
			bindItem((ImageViewHolder)viewHolder,position);
		}

		public void bindItem(ImageViewHolder vh, final int position){
			// The position just past the last picture is the add tile.
			if (position == images.size()) {
				vh.picView.setImageBitmap(BitmapFactory.decodeResource(
						context.getResources(), R.drawable.item_add_icon));
				if (position == 8) {
					vh.picView.setVisibility(View.GONE);
				}
			} else {
				if (!TextUtils.isEmpty(images.get(position).imagePath)) {
					ImageLoaderHelper.getInstance().displayImage("file://" + images.get(position).imagePath, vh.picView, ImageLoaderHelper.getDefaultOptions());
				}else{
					vh.picView.setBackgroundResource(R.drawable.default_pic);
				}
			}
			vh.picView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The add tile offers a choice between camera and album; a picture tile opens
					// the viewer.
					if (position == images.size()) {
						ActionDialog dialog = new ActionDialog(context);
						dialog.setFirstCallback(new DialogCallback() {
							@Override
							public void onClick() {
								// Each shot gets a new path, and the camera writes the full-size
								// image there through EXTRA_OUTPUT.
								cameraImagePath = FileUtil.newCameraImagePath();
								Intent intentCamera = new Intent("android.media.action.IMAGE_CAPTURE");
								intentCamera.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
								File file = new File(cameraImagePath);
								Uri uri  = Uri.fromFile(file);
								intentCamera.putExtra(MediaStore.EXTRA_OUTPUT,uri);
								((Activity) context).startActivityForResult(intentCamera,1002);
							}
						});
						dialog.setSecondCallback(new DialogCallback() {
							@Override
							public void onClick() {
								Intent intent = new Intent(context, AlbumNewHeaderActivity.class);
								// The album screen gets the current list, presumably so earlier
								// choices can be shown; its result replaces the list under code
								// 1013.
								intent.putExtra("extra_select_bitmap", images);
								((Activity) context).startActivityForResult(intent, 1013);
							}
						});
						dialog.show();

					} else {
						// The viewer opens at the tapped index with deletion allowed, and its
						// result replaces the list under code 1000.
						Intent intent = new Intent(context, GalleryFileActivity.class);
						intent.putExtra("extra_select_bitmap", images);
						intent.putExtra("extra_image_index", position);
						intent.putExtra("extra_to_gallery_from_re", "1");
						intent.putExtra("extra_photo_delete", true);
						((Activity) context).startActivityForResult(intent, 1000);
					}
				}
			});

		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
			return createImageHolder(viewGroup,viewType);
		}

		/**
		 * Each tile is a square a quarter of the display wide, so a 1080-pixel screen gives 270 by
		 * 270. The item layout must have a LinearLayout as the parent of picView for this cast to
		 * hold.
		 */
		public ImageViewHolder createImageHolder(ViewGroup parent,int viewType) {
			ImageViewHolder holder = new ImageViewHolder(parent.getContext(), LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gridview_releasefirst, parent, false));

			//每行4张，按屏幕宽度设置为正方形
			WindowManager wm = ((Activity) this.context).getWindowManager();
			int width = wm.getDefaultDisplay().getWidth();
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.picView.getLayoutParams();
			layoutParams.height = width/4;
			layoutParams.width = layoutParams.height;
			holder.picView.setLayoutParams(layoutParams);
			return holder;
		}

		/**
		 * Holds the single ImageView from item_gridview_releasefirst.
		 */
		public class ImageViewHolder extends BaseViewHolder {

			public ImageView picView;

			public ImageViewHolder(Context context, View itemView) {
				super(context, itemView);
				picView = (ImageView) itemView.findViewById(R.id.ivPic);
			}
		}

	}

}
