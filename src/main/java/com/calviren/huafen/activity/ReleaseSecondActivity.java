/*
 * Runs the second step of publishing an item. It collects a category, age ranges, a brand, a
 * new-or-used switch, a description and a short voice note, then forwards them to
 * ReleaseThirdActivity together with the images and name passed in from the earlier step. onCreate
 * reads the intent extras and, in edit mode, prefills the form from a GoodsInfo; picker screens
 * report back through onActivityResult under request codes 1008, 1010 and 1011. Holding the talk
 * button starts the Mp3Recorder and a timer thread that adds 0.2 s to recordSeconds per tick and
 * posts to a main-thread Handler, which stops the take at 20 s; the static recordState is shared
 * by these paths. A FinishEvent on the EventBus closes this screen, and the cancel dialog posts
 * one for every subscriber.
 */
package com.calviren.huafen.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.audio.recorder.mp3.core.Mp3Recorder;
import com.calviren.huafen.R;
import com.calviren.huafen.beans.Age;
import com.calviren.huafen.beans.Campaign;
import com.calviren.huafen.beans.GoodsInfo;
import com.calviren.huafen.beans.ImageItem;
import com.calviren.huafen.dialog.ConfirmDialog;
import com.calviren.huafen.dialog.DialogCallback;
import com.calviren.huafen.event.FinishEvent;
import com.calviren.huafen.util.CommonUtils;
import com.calviren.huafen.util.FileUtil;
import com.calviren.huafen.util.LogUtil;
import com.calviren.huafen.util.StringUtil;
import com.calviren.huafen.views.SlideSwitch;

import io.rong.eventbus.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 发布宝贝
 */
public class ReleaseSecondActivity extends BaseActivity implements OnClickListener, OnTouchListener, Mp3Recorder.VolumeListener,
        SlideSwitch.OnSwitchCheckedListener {

    /* 声音记录状态监听 */
    private static int STATE_IDLE = 0;
    private static int STATE_RECORDING = 1;
    private static int STATE_STOPPED = 2;
    /**
     * Static, so one value is shared by every instance of this activity. It goes to RECORDING on
     * press and to STOPPED on release or timeout, and it returns to IDLE only when a take is
     * discarded as too short.
     */
    private static int recordState = STATE_IDLE;// 当前录音状态
    /* 录音的最长时间和最短时间 */
    private static int MAX_RECORD_TIME = 20;// SECONDS
    /**
     * A take shorter than this is thrown away and the voice directory is cleared, so a release at
     * 0.8 s leaves no recording.
     */
    private static int MIN_RECORD_TIME = 1;

    private ScrollView scrollView;
    private Button leftTitleButton;
    private Button rightTitleButton;
    private TextView titleText;
    private TextView nextText;
    private TextView backText;
    private GridView featureTagGrid;
    private View classTitleLayout, ageTitleLayout, ageLine, brandTitleLayout, bottomLayout;
    private TextView classText, brandText, ageText;
    private SlideSwitch stateSwitch;
    private EditText proDesEdit;
    private ImageView talkButton;
    private ImageView voicePlayButton, voiceDeleteButton;
    private TextView inputCountText;
    private ImageButton talkLogButton;
    private TextView soundTimeText;


    private Campaign campaign;

    // 备用
    private String[] sampleWords = {"bingo", "googol", "apple", "bingoogolapple", "helloworld"};

    /* 前面步骤传递过来的参数 */
    private ArrayList<ImageItem> selectedImages = new ArrayList<ImageItem>();
    /**
     * Both are forwarded unchanged to the next step, except brandName, which the brand picker
     * replaces.
     */
    private String proName, brandName;
    /**
     * Set only in goToNextStep, from the switch: 1 when it is checked, 0 otherwise.
     */
    private int isNew;

    /* 录音文件 */
    private Mp3Recorder recorder = new Mp3Recorder(FileUtil.getVoiceDir() + "/voice.mp3", 8000);
    /**
     * A new dialog is built on each press; the stop paths dismiss it only if it is still showing.
     */
    private Dialog talkDialog;
    /**
     * Holds the newest timer thread. The loop checks this field, so an older thread stops once a
     * newer press has replaced it.
     */
    private Thread recordThread;
    /**
     * Besides timing the take, this value is sent on as the record time, reset to 0 on delete, and
     * preloaded from GoodsInfo.getSoundTime() in edit mode, so an unchanged note keeps its length.
     */
    private float recordSeconds = 0;// 记录录音持续的时间以秒为单位
    private double volume = 0.0;// 声音分贝数值
    private MediaPlayer mediaPlayer;// 播放声音对象
    /**
     * Set when playback starts; cleared by the stop tap, onStop, delete and the completion
     * callback.
     */
    private boolean isPlaying = false; // 是否正在播放

    /**
     * A secondClassId of 0 means no category has been chosen yet, and goToNextStep will not
     * continue.
     */
    private int secondClassId = 0, firstClassId = 0;
    /**
     * Comma-joined lists built from ages. For example, age ids 2 and 4 build "2,4," and then "2,4"
     * once the trailing comma is trimmed. An empty ageIds blocks the next step unless the first
     * class id is 17.
     */
    private String ageIds = "", ageTitles = "";
    private ArrayList<Age> ages = new ArrayList<Age>();

    /**
     * Starts as an empty object and is replaced by the detail extra; it is forwarded only in edit
     * mode.
     */
    private GoodsInfo goodsInfo = new GoodsInfo();
    private boolean isEditMode = false;
    private String editFrom = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered first so that a FinishEvent reaches this screen for its whole life; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_release_second);
        CommonUtils.initActivity(this);
        // initViews must run before fillGoodsInfo, which writes into the views found here.
        initViews();
        // The recorder's listener and handler are attached before any press can start a recording.
        initRecorder();

        // 获取启动Intent
        if (getIntent().hasExtra("extra_select_bitmap")) {
            selectedImages = (ArrayList<ImageItem>) getIntent().getSerializableExtra("extra_select_bitmap");
        }
        if (getIntent().hasExtra("extra_release_proname")) {
            proName = getIntent().getStringExtra("extra_release_proname");
        }
        if (getIntent().hasExtra("extra_release_goods_brand")) {
            brandName = getIntent().getStringExtra("extra_release_goods_brand");
        }
        if (getIntent().hasExtra("extra_goods_edit")) {
            isEditMode = getIntent().getBooleanExtra("extra_goods_edit", false);
        }
        if (getIntent().hasExtra("extra_goods_detail")) {
            goodsInfo = (GoodsInfo) getIntent().getSerializableExtra("extra_goods_detail");
        }
        if (getIntent().hasExtra("extra_goods_edit_from")) {
            editFrom = getIntent().getStringExtra("extra_goods_edit_from");
        }
        // Prefill runs after every extra is read because it depends on goodsInfo. If the edit flag
        // arrives without a detail extra, it fills from the default empty GoodsInfo.
        if (isEditMode) {
            fillGoodsInfo();
        }
        if(getIntent().hasExtra("campaign_bean")){
            campaign = (Campaign) getIntent().getSerializableExtra("campaign_bean");
        }
    }

    /**
     * Copies an existing item into the form and into the ids that goToNextStep checks, so editing
     * can continue without picking everything again.
     */
    private void fillGoodsInfo() {
        classText.setText(goodsInfo.getScfName());
        firstClassId = goodsInfo.getCfId();
        // For first class 17 the age row and its divider are hidden and ages are skipped, so
        // ageIds stays "", which goToNextStep accepts for this class.
        if (firstClassId == 17) {
            ageTitleLayout.setVisibility(View.GONE);
            ageLine.setVisibility(View.GONE);
        } else {
            ages = (ArrayList<Age>) goodsInfo.getAgeList();
            if (ages != null && ages.size() > 0) {
                for (Age age : ages) {
                    ageTitles += (age.getAgeTitle() + ",");
                    ageIds += (age.getAgeId() + ",");
                }
                ageTitles = StringUtil.trimTrailing(ageTitles, ",");
                ageIds = StringUtil.trimTrailing(ageIds, ",");
                ageText.setText(ageTitles);
            }
        }
        int isNew = goodsInfo.getIsNew();
        // Any other isNew value leaves the switch as the layout set it.
        if (isNew == 0) {
            stateSwitch.setChecked(false);
        } else if (isNew == 1) {
            stateSwitch.setChecked(true);
        }
        if (!TextUtils.isEmpty(goodsInfo.getGoodsContent())) {
            proDesEdit.setText(goodsInfo.getGoodsContent());
            // Puts the cursor after the prefilled text.
            proDesEdit.setSelection(goodsInfo.getGoodsContent().length());
        }
        secondClassId = goodsInfo.getScfId();

        recordSeconds = goodsInfo.getSoundTime();

    }


    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen stops playback. The button image is reset only if playAnimation
        // exists, that is, after at least one play.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {// 正在播放中就停止
                mediaPlayer.stop();
                isPlaying = false;
            }
            if (playAnimation != null) {
                voicePlayButton.setBackgroundResource(R.drawable.btn_voice_stop);
            }
        }
    }


    @Override
    protected  void  onDestroy(){
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Called for each posted FinishEvent; the screen closes only when shouldFinish is true.
     */
    public  void onEventMainThread(FinishEvent finishEvent ){
        if(finishEvent!=null && finishEvent.shouldFinish==true){
            finish();
        }
    }


    /**
     * 初始化控件
     */
    private void initViews() {
        scrollView = (ScrollView) findViewById(R.id.mScrollView);
        leftTitleButton = (Button) findViewById(R.id.btnTitleLeft);
        rightTitleButton = (Button) findViewById(R.id.btnTitleRight);
        titleText = (TextView) findViewById(R.id.tvTitleText);
        nextText = (TextView) findViewById(R.id.tvBtnNext);
        backText = (TextView) findViewById(R.id.tvBtnBack);
        ageText = (TextView) findViewById(R.id.tvAge);

        // Clearing the background lets the left title button show as plain pink text that opens
        // the cancel dialog.
        leftTitleButton.setBackgroundResource(0);
        leftTitleButton.setText("取消");
        leftTitleButton.setTextColor(getResources().getColor(R.color.base_pink));
        rightTitleButton.setVisibility(View.GONE);
        titleText.setText("发布宝贝");

        featureTagGrid = (GridView) findViewById(R.id.gvFeaTag);
        classTitleLayout = findViewById(R.id.layoutClassTitle);
        ageTitleLayout = findViewById(R.id.layoutAgeTitle);
        ageLine = findViewById(R.id.lineAge);
        brandTitleLayout = findViewById(R.id.layoutBrandTitle);
        bottomLayout = findViewById(R.id.layoutReleaseBottom);
        classText = (TextView) findViewById(R.id.tvClass);
        brandText = (TextView) findViewById(R.id.tvBrand);
        stateSwitch = (SlideSwitch) findViewById(R.id.checkBoxState);
        stateSwitch.setOnCheckedChangeListener(this);
        proDesEdit = (EditText) findViewById(R.id.etProDes);
        talkButton = (ImageView) findViewById(R.id.ivBtnTalk);
        voicePlayButton = (ImageView) findViewById(R.id.ivBtnVoicePlay);
        voiceDeleteButton = (ImageView) findViewById(R.id.ivBtnVoiceDel);
        inputCountText = (TextView) findViewById(R.id.tvInputCount);

        // The touch listener drives recording. Because onTouch returns false, the click listener
        // also set on talkButton still gets the tap.
        talkButton.setOnTouchListener(this);

        proDesEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String content = proDesEdit.getText().toString();
                // Shows the current length against 200, for example "15/200"; this watcher only
                // shows the count and does not cut the text.
                inputCountText.setText(content.length() + "/200");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        voicePlayButton.setOnClickListener(this);
        classTitleLayout.setOnClickListener(this);
        ageTitleLayout.setOnClickListener(this);
        brandTitleLayout.setOnClickListener(this);
        nextText.setOnClickListener(this);
        backText.setOnClickListener(this);
        leftTitleButton.setOnClickListener(this);
        proDesEdit.setOnClickListener(this);
        talkButton.setOnClickListener(this);
        voiceDeleteButton.setOnClickListener(this);
        bottomLayout.setOnClickListener(this);
    }

    /**
     * 录音dialog
     */
    private void showTalkDialog() {
        // A fresh dialog is created on every press.
        talkDialog = new Dialog(this, R.style.DialogStyle);
        talkDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);// 不需要标题
        talkDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 设置Dialog加载的xml文件
        talkDialog.setContentView(R.layout.talk_layout);
        // These fields are rebound to the new dialog's views so that the timer and volume handlers
        // update the dialog now showing.
        talkLogButton = (ImageButton) talkDialog.findViewById(R.id.ibTalkLog);
        soundTimeText = (TextView) talkDialog.findViewById(R.id.tvSoundTime);
        talkDialog.show();
    }

    // 录音时间太短，录音失败
    void showRecordFailedToast() {
        // Builds a custom toast view: an icon above white text, centred on a record background.
        Toast toast = new Toast(this);
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setPadding(20, 20, 20, 20);
        // 定义一个ImageView
        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.drawable.icon_chat_talk_no); // 图标

        TextView messageText = new TextView(this);
        messageText.setText("时间太短   录音失败");
        messageText.setTextSize(14);
        messageText.setTextColor(Color.WHITE);// 字体颜色

        linearLayout.addView(imageView);
        linearLayout.addView(messageText);

        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setBackgroundResource(R.drawable.record_bg);// 背景图片

        toast.setView(linearLayout);
        toast.setGravity(Gravity.CENTER, 0, 0);// 起始坐标为中心
        toast.show();
        // Clears the voice directory through FileUtil so the short take in voice.mp3 is not left
        // for the play button.
        FileUtil.deleteFile(FileUtil.getVoiceDir());
    }

    // 开始录音
    private void startRecordThread() {
        // recordThread is assigned before start(), so the new thread's identity check in run()
        // already sees itself.
        recordThread = new Thread(recordRunnable);
        recordThread.start();
    }

    // 录音的Runnable
    private Runnable recordRunnable = new Runnable() {
        // 计时器
        Handler recordHandler = new Handler() {
            // The Handler is built while the activity is constructed on the main thread, so these
            // messages run there and can touch views.
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 18:// 正在录音
                        // Whole seconds only: 3.8 s shows as 3.
                        soundTimeText.setText("录音时间：" + (int) recordSeconds);
                        break;
                    case 16:// 超时结束
                        // The timer thread keeps posting 16 until the state changes. This guard
                        // makes only the first such message act; the rest find STOPPED and do
                        // nothing.
                        if (recordState == STATE_RECORDING) {
                            recordState = STATE_STOPPED;
                            if (talkDialog.isShowing())
                                talkDialog.dismiss();
                            recorder.stop();

                            volume = 0.0;
                            if (recordSeconds < MIN_RECORD_TIME) {
                                recorder.stop();
                                showRecordFailedToast();
                                recordState = STATE_IDLE;
                            } else if (recordSeconds >= MAX_RECORD_TIME) {
                                showToast("录音完成，最长时间20秒。");
                            }
                        }
                        break;

                    default:
                        break;

                }
            }
        };

        public void run() {
            // Each take restarts the count from zero.
            recordSeconds = 0;
            // Each pass adds 0.2 s after a 200 ms sleep, so 100 passes reach the 20 s limit. From
            // then on, message 16 is posted on each pass without sleeping until the main thread
            // leaves STATE_RECORDING, or until a new press has started the thread of its own.
            while (recordState == STATE_RECORDING && recordThread == Thread.currentThread()) {
                // MAX_RECORD_TIME of 0 would turn off the cap, because the timeout message is sent
                // only when the limit is non-zero.
                if (!(recordSeconds < MAX_RECORD_TIME) && MAX_RECORD_TIME != 0) {
                    recordHandler.sendEmptyMessage(16);// 录制超时
                    continue;
                }
                try {
                    Thread.sleep(200);
                    // If the sleep is interrupted, this tick adds no time.
                    recordSeconds += 0.2;
                    recordHandler.sendEmptyMessage(18);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Stays null until the first successful play; several handlers use it as a sign that the
     * button image needs resetting to the stop image.
     */
    AnimationDrawable playAnimation;

    // 点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBtnVoicePlay:// 播放
                // Each play builds a new MediaPlayer and releases the previous one first.
                if (!isPlaying) {// 未在播放中
                    if (mediaPlayer != null) {// 释放上一次的播放器
                        mediaPlayer.release();
                    }
                    mediaPlayer = new MediaPlayer();
                    File file = new File(FileUtil.getVoiceDir() + "/voice.mp3");
                    try {
                        // prepare() runs synchronously on the main thread. A missing file ends up
                        // in the IOException branch, which tells the user to record first.
                        mediaPlayer.setDataSource(file.getAbsolutePath());
                        mediaPlayer.prepare();
                        mediaPlayer.start();
                        isPlaying = true;

                        if (playAnimation != null) {
                            voicePlayButton.setBackgroundResource(R.drawable.btn_voice_stop);

                            voicePlayButton = null;
                        }

                        voicePlayButton = (ImageView) findViewById(R.id.ivBtnVoicePlay);

                        // The background must be an animation-list drawable, because it is cast to
                        // AnimationDrawable and started.
                        voicePlayButton.setBackgroundResource(R.drawable.anim_play_audio);
                        playAnimation = (AnimationDrawable) voicePlayButton.getBackground();

                        playAnimation.start();

                        // 播放完毕，图片发生变化
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                // Fires when the file plays to its end; it restores the play image
                                // and clears isPlaying so the next tap plays again.
                                if (isPlaying) {
                                    isPlaying = false;
                                    voicePlayButton.setBackgroundResource(R.drawable.btn_voice_play);
                                }

                            }
                        });

                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        showToast("录音文件为空，请先录音。");
                    }

                } else {
                    // A tap while playing stops the audio and clears the flag even if the player
                    // had already ended.
                    if (playAnimation != null) {
                        voicePlayButton.setBackgroundResource(R.drawable.btn_voice_stop);

                    }
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                        isPlaying = false;
                    } else {
                        isPlaying = false;
                    }
                }
                break;

            case R.id.ivBtnVoiceDel:// 删除

                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                        isPlaying = false;
                    }
                    if (playAnimation != null) {
                        voicePlayButton.setBackgroundResource(R.drawable.btn_voice_stop);

                    }
                }
                // Playback is stopped first, then the file is cleared and recordSeconds reset, so
                // the next step receives 0.
                FileUtil.deleteFile(FileUtil.getVoiceDir());
                recordSeconds = 0;
                showToast("录音已删除");

                break;

            case R.id.btnTitleRight:
                goToNextStep();
                break;
            case R.id.btnTitleLeft:
                final ConfirmDialog dialog = new ConfirmDialog(ReleaseSecondActivity.this, false);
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
                    	// The posted event also reaches this activity's own subscriber, and any
                    	// other subscribed screens of the flow close too.
                    	FinishEvent finishEvent = new FinishEvent();
      	              finishEvent.shouldFinish = true;
      	              EventBus.getDefault().post(finishEvent);
        			finish();
                    }
                });
                dialog.show();
                break;
            case R.id.layoutClassTitle:

                Intent intentClass = new Intent(ReleaseSecondActivity.this, GoodsClassActivity.class);
                // The result comes back in onActivityResult under 1008.
                startActivityForResult(intentClass, 1008);
                break;
            case R.id.layoutAgeTitle:
                Intent intentAge = new Intent(ReleaseSecondActivity.this, BabyAgeActivity.class);
                // The current selection is sent to the age picker.
                intentAge.putExtra("extra_choose_ages", ages);
                startActivityForResult(intentAge, 1010);
                break;
            case R.id.tvBtnNext:
                goToNextStep();
                break;
            case R.id.layoutBrandTitle:
                Intent intentBrand = new Intent(ReleaseSecondActivity.this, BrandListActivity.class);
                startActivityForResult(intentBrand, 1011);
                break;
            case R.id.tvBtnBack:// 上一步
                // Goes back one step without posting a FinishEvent, so earlier screens stay open.
                finish();
                break;

            default:
                break;
        }
    }

    private void goToNextStep() {
        // The switch is read only here, at submit time.
        if (stateSwitch.isChecked()) {
            isNew = 1;
        } else {
            isNew = 0;
        }

        // Checks run in order: category first, then age, and only the first missing one is
        // reported.
        if (secondClassId == 0) {
            showToast("请选择商品分类");
        } else if (firstClassId != 17 && TextUtils.isEmpty(ageIds)) {
            showToast("请选择宝宝年龄段");
        } else {
            Intent intent = new Intent(ReleaseSecondActivity.this, ReleaseThirdActivity.class);
            intent.putExtra("extra_select_bitmap", selectedImages);// 图片
            intent.putExtra("extra_release_proname", proName);// 宝贝名称

            // Sent as typed; it may be empty.
            intent.putExtra("extra_release_content", proDesEdit.getText().toString());// 宝贝描述
            intent.putExtra("extra_release_goods_brand", brandName);// 品牌
            intent.putExtra("extra_release_isnew", isNew);// 新旧

            intent.putExtra("extra_release_second_class_id", secondClassId);
            intent.putExtra("extra_release_first_class_id", firstClassId);
            intent.putExtra("extra_release_age_id", ageIds);
            // Sent as a float, since recordSeconds is a float.
            intent.putExtra("extra_release_recodetime", recordSeconds);

            intent.putExtra("extra_goods_edit", isEditMode);
            if (isEditMode) {
                intent.putExtra("extra_goods_detail", goodsInfo);
            }
            if(campaign!=null) {
                intent.putExtra("campaign_bean",campaign);
            }
            intent.putExtra("extra_goods_edit_from", editFrom);
            startActivity(intent);
        }
    }

    // 回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the form unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1008) {// 商品分类
                // Missing extras default to 0, which then fails the category check in
                // goToNextStep.
                firstClassId = data.getIntExtra("extra_goods_detail_filter_first_class_id", 0);
                secondClassId = data.getIntExtra("extra_goods_detail_filter_second_class_id", 0);

                String childName = data.getStringExtra("extra_choose_class_childname");
                classText.setText(childName);
                // Picking class 17 clears any chosen ages and hides the row. Picking another class
                // shows the row again, but ageIds stays as it was, so after class 17 the user must
                // choose ages again.
                if (firstClassId == 17) {
                    ageIds = "";
                    ageTitles = "";
                    ages.clear();
                    ageText.setText(ageTitles);
                    ageTitleLayout.setVisibility(View.GONE);
                    ageLine.setVisibility(View.GONE);
                } else {
                    ageTitleLayout.setVisibility(View.VISIBLE);
                    ageLine.setVisibility(View.VISIBLE);
                }
            } else if (requestCode == 1011) {// 品牌
                // The brand id is read and not kept; the chosen name is the brand sent on.
                data.getIntExtra("extra_choose_brand_id", 0);
                brandName = data.getStringExtra("extra_choose_brand_name");
                brandText.setText(brandName);
            } else if (requestCode == 1010) {
                // Cleared before rebuilding so an earlier selection does not carry over. A null or
                // empty result leaves both strings empty and blanks the label.
                ageIds = "";
                ageTitles = "";
                ages = (ArrayList<Age>) data.getSerializableExtra("extra_choose_ages");
                if (ages != null && ages.size() > 0) {
                    for (Age age : ages) {
                        ageIds += (age.getAgeId() + ",");
                        ageTitles += (age.getAgeTitle() + ",");
                    }
                    ageIds = StringUtil.trimTrailing(ageIds, ",");
                    ageTitles = StringUtil.trimTrailing(ageTitles, ",");
                }
                ageText.setText(ageTitles);
            }
        }
    }

    @Override
    public void onCheckedChanged(View v, boolean checked) {
        if (v == stateSwitch) {
            if (checked) {
            }

        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any touch resets the play button to its stop image once something has been played.
        if (playAnimation != null) {
            voicePlayButton.setBackgroundResource(R.drawable.btn_voice_stop);

        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press from IDLE or STOPPED starts a new take. The recorder always writes to
                // the same voice.mp3 path, so the earlier take is replaced.
                if (recordState != STATE_RECORDING) {// 开始录音
                    recordState = STATE_RECORDING;
                    showTalkDialog();
                    recorder.start();
                    startRecordThread();
                }
                break;
            case MotionEvent.ACTION_CANCEL:// 滚动视图拦截了手势，按松开处理
            case MotionEvent.ACTION_UP:
                // Release and cancel end the take. Takes of at least 1 s are kept; shorter ones
                // are discarded.
                if (recordState == STATE_RECORDING) {// 结束录音

                    recordState = STATE_STOPPED;
                    if (talkDialog.isShowing())
                        talkDialog.dismiss();
                    recorder.stop();

                    volume = 0.0;
                    if (recordSeconds < MIN_RECORD_TIME) {
                        recorder.stop();
                        showRecordFailedToast();
                        recordState = STATE_IDLE;
                    }
                }
                break;

            default:
                break;
        }
        // Returning false leaves the event unconsumed, so the click listener on talkButton also
        // fires.
        return false;
    }

    private void initRecorder() {
        // Volume readings reach onVolumeChanged, which relays them to volumeHandler.
        recorder.setVolumeListener(this);
        // Shows a toast for each recorder error code. Code 5 also closes the dialog, stops the
        // recorder and zeroes the counters.
        recorder.setHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 2:

                        CommonUtils.showToast(ReleaseSecondActivity.this, "手机不支持录音功能");

                        break;
                    case Mp3Recorder.MSG_ERROR_CREATE_FILE:

                        CommonUtils.showToast(ReleaseSecondActivity.this, "录音文件生成异常");

                        break;
                    case 4:

                        CommonUtils.showToast(ReleaseSecondActivity.this, "录音无法开始");

                        break;
                    case 5:

                        CommonUtils.showToast(ReleaseSecondActivity.this, "无法录音，请检查是否禁止了权限");
                        if (talkDialog.isShowing()) {
                            talkDialog.dismiss();
                        }
                        if (recorder != null) {
                            recorder.stop();
                            volume = 0.0;
                            recordSeconds = 0;
                        }

                        break;
                    case 6:

                        CommonUtils.showToast(ReleaseSecondActivity.this, "文件编码失败");

                        break;
                    case Mp3Recorder.MSG_ERROR_WRITE_FILE:

                        CommonUtils.showToast(ReleaseSecondActivity.this, "文件保存失败");
                        break;
                    case Mp3Recorder.MSG_ERROR_CLOSE_FILE:

                        CommonUtils.showToast(ReleaseSecondActivity.this, "文件保存失败");
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Moves each volume reading onto the main thread, where the dialog icon can be changed,
     * whichever thread the recorder calls from.
     */
    private Handler volumeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 17:
                    updateVolumeIcon(msg.arg1);
                    break;
            }
        }
    };

    @Override
    public void onVolumeChanged(int currentVolume) {
        Message msg = volumeHandler.obtainMessage();
        msg.what = 17;
        msg.arg1 = currentVolume;
        volumeHandler.sendMessage(msg);
    }

    // 根据音量更新录音图标
    void updateVolumeIcon(int voiceValue) {
        // Maps levels to seven icon frames: 1 or below gives frame 1, and so on up to 7, which
        // gives frame 7; for example, 4 shows sound_animate_04. Levels above 7 leave the icon
        // unchanged.
        if (voiceValue <= 1) {
            talkLogButton.setBackgroundResource(R.drawable.sound_animate_01);
            LogUtil.log("volume", "音量 <= 1");
        } else if (1 < voiceValue && voiceValue <= 2) {
            talkLogButton.setBackgroundResource(R.drawable.sound_animate_02);
            LogUtil.log("volume", "音量 <= 2");
        } else if (2 < voiceValue && voiceValue <= 3) {
            talkLogButton.setBackgroundResource(R.drawable.sound_animate_03);
            LogUtil.log("volume", "音量 <= 3");
        } else if (3 < voiceValue && voiceValue <= 4) {
            talkLogButton.setBackgroundResource(R.drawable.sound_animate_04);
            LogUtil.log("volume", "音量 <= 4");
        } else if (4 < voiceValue && voiceValue <= 5) {
            talkLogButton.setBackgroundResource(R.drawable.sound_animate_05);
            LogUtil.log("volume", "音量 <= 5");
        } else if (5 < voiceValue && voiceValue <= 6) {
            talkLogButton.setBackgroundResource(R.drawable.sound_animate_06);
            LogUtil.log("volume", "音量 <= 6");
        } else if (6 < voiceValue && voiceValue <= 7) {
            talkLogButton.setBackgroundResource(R.drawable.sound_animate_07);
            LogUtil.log("volume", "音量 <= 7");
        }
    }
}
