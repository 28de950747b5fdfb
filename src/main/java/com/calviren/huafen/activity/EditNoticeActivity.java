/*
 * Edits the text of a notice and records a single voice clip by press and hold. Pressing
 * talkButton sets the static recordState to recording, opens a full-screen dialog, starts
 * Mp3Recorder on voice.mp3 in the voice directory and starts a thread running RecordTimer. That
 * thread adds to recordSeconds while RecordTimerHandler updates the dialog's time label and stops
 * recording at maxSeconds. Lifting the finger stops the recorder and rejects clips shorter than
 * minSeconds. Volume callbacks are sent through volumeHandler to pick one of seven speaker images,
 * the play button toggles MediaPlayer playback of the same file, and the delete button clears the
 * voice directory.
 */
package com.calviren.huafen.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.audio.recorder.mp3.core.Mp3Recorder;
import com.calviren.huafen.R;
import com.calviren.huafen.util.CommonUtils;
import com.calviren.huafen.util.FileUtil;
import com.calviren.huafen.util.LogUtil;

import java.io.File;
import java.io.IOException;

/**
 * 编辑通知的界面
 */

public class EditNoticeActivity extends BaseActivity implements View.OnClickListener, Mp3Recorder.VolumeListener {

    /**
     * These static fields are read and written by RecordTimer on its background thread and by
     * RecordTimerHandler, as well as by this class, and their values carry over to later instances
     * of the activity in the same process.
     */
    static int maxSeconds = 60;                             //定义录音最长能录制的时间
    private static int minSeconds = 1;                      //定义录音最短能录制的时间
    /**
     * Matches the initial value of recordState; it is set again after a clip is rejected as too
     * short.
     */
    private static int STATE_IDLE = 0;                      //录制失败的状态
    static int STATE_RECORDING = 1;                         //录制过程的状态
    static int STATE_DONE = 2;                              //录制完成的状态

    static int recordState = 0;                             //录音状态标志，0空闲，1录音中，2录音完成
    static float recordSeconds = 0;                         //录制的秒数

    private EditText proDesEdit;                            //描述编辑

    private ImageView talkButton;                           //录音的声音图标
    private ImageView playButton;                           //录音的播放图标
    private ImageView deleteButton;                         //录音的删除图标

    private ScrollView scrollView;

    private static double lastVolume = 0;                   //最后音量

    Dialog talkDialog;                                      //说话的提示框
    TextView soundTimeText;                                 //录音时长
    private ImageButton talkLogButton;  //录音喇叭logo
    private Thread recordThread;
    /**
     * One RecordTimer is built per activity, and each press runs it on a new Thread.
     */
    private Runnable recordRunnable = new RecordTimer(this); //录音运行的线程
    /**
     * Recording writes to the same voice.mp3 path that the play button reads, so playback always
     * uses the latest clip written there.
     */
    Mp3Recorder voiceRecorder = new Mp3Recorder(FileUtil.getVoiceDir() + "/voice.mp3", 8000); //音频录制
    private MediaPlayer mediaPlayer;                        //音频播放
    private boolean isPlaying = false;                      //是否正在播放
    private AnimationDrawable playAnimation;                //播放动画


    /**
     * 处理录音音量的消息
     */
    private Handler volumeHandler = new Handler() {
        // Message 17 is the code that onVolumeChanged sends, so showVolumeLevel runs on the thread
        // that created this handler, which is the UI thread because the handler is a field
        // initializer.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 17:
                    showVolumeLevel(msg.arg1);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_notice);

        //初始化界面
        CommonUtils.initActivity(this);
        initViews();

        //初始化音频录音
        initRecorder();
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        initTitleBar("编辑通知", this, "", null, null);

        //滚动视图
        scrollView = (ScrollView) findViewById(R.id.mScrollView);

        //信息编辑的视图
        proDesEdit = (EditText) findViewById(R.id.etProDes);

        //录音按钮
        talkButton = (ImageView) findViewById(R.id.ivBtnTalk);

        //声音播放按钮
        playButton = (ImageView) findViewById(R.id.ivBtnVoicePlay);

        //声音删除按钮
        deleteButton = (ImageView) findViewById(R.id.ivBtnVoiceDel);

        /*button设置触摸监听，监听按下和松开两个状态*/
        talkButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                //得到按钮动作
                int action = event.getAction();

                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // A second ACTION_DOWN while already recording does not restart the
                        // recorder or start a second timer thread.
                        if (recordState != STATE_RECORDING) {
                            // The state must be set before startRecordThread: RecordTimer's loop
                            // runs only while recordState equals STATE_RECORDING, and otherwise it
                            // would exit at once.
                            recordState = STATE_RECORDING; //录音状态

                            // The dialog is created before the timer thread starts because
                            // RecordTimerHandler writes to soundTimeText, which showTalkDialog
                            // assigns.
                            showTalkDialog(); //显示对话dialog

                            voiceRecorder.start(); //开始录音

                            startRecordThread();//录音线程
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL: // 父视图拦截了手势，按松开处理
                    case MotionEvent.ACTION_UP:
                        // An ACTION_UP or ACTION_CANCEL without a matching recording is not consumed.
                        if (recordState != STATE_RECORDING) {
                            return false;
                        }

                        //录音完成
                        recordState = STATE_DONE;

                        //关闭对话框
                        if (talkDialog.isShowing()) {
                            talkDialog.dismiss();
                        }

                        //停止录音
                        voiceRecorder.stop();

                        //重置音量
                        lastVolume = 0;

                        //录音时间过短，则提示录音过短的提示并取消录音
                        if (recordSeconds < minSeconds) {
                            showRecordFailToast();
                            recordState = STATE_IDLE;

                        } else {
                            //录制完成
                            MediaPlayer mediaPlayer = new MediaPlayer();
                            File file = new File(FileUtil.getVoiceDir() + "/voice.mp3");
                            try {
                                mediaPlayer.setDataSource(file.getAbsolutePath());
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            } catch (SecurityException e) {
                                e.printStackTrace();
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            mediaPlayer.release();
                        }
                        break;
                }
                // Returning false leaves every event to the view's own handling, so the click
                // listener set below still receives taps.
                return false;
            }
        });
        playButton.setOnClickListener(this);
        proDesEdit.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        talkButton.setOnClickListener(this);
    }

    /**
     * 显示说话的对话框Dialog
     */
    private void showTalkDialog() {
        // A new Dialog is built on each press, and talkLogButton and soundTimeText are pointed at
        // its views, which showVolumeLevel and RecordTimerHandler then update.
        talkDialog = new Dialog(this, R.style.DialogStyle);
        talkDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); //去掉title
        talkDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        talkDialog.setContentView(R.layout.talk_layout);
        talkLogButton = (ImageButton) talkDialog.findViewById(R.id.ibTalkLog);
        soundTimeText = (TextView) talkDialog.findViewById(R.id.tvSoundTime);
        talkDialog.show();
    }

    /**
     * 提示录音时间太短
     */
    void showRecordFailToast() {

        // A custom toast shows an icon above white 14sp text on a rounded background, centred on
        // the screen.
        Toast toast = new Toast(EditNoticeActivity.this);

        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setPadding(20, 20, 20, 20);

        ImageView logoImg = new ImageView(this);
        logoImg.setImageResource(R.drawable.icon_chat_talk_no);

        TextView messageText = new TextView(this);
        messageText.setText("时间太短   录音失败");
        messageText.setTextSize(14);
        messageText.setTextColor(Color.WHITE);

        //将logo和文字加入到布局
        linearLayout.addView(logoImg);
        linearLayout.addView(messageText);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setBackgroundResource(R.drawable.record_bg);

        //将ToastView和liner关联
        toast.setView(linearLayout);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();

    }

    /**
     * 录音线程的开始
     */
    private void startRecordThread() {
        // Each recording gets a new thread; it ends on its own once recordState leaves
        // STATE_RECORDING.
        recordThread = new Thread(recordRunnable);
        recordThread.start();
    }

    /*处理点击按钮动作*/
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btnTitleLeft: //返回
                finish();
                break;

            case R.id.ivBtnVoicePlay: //点击播放录音

                // 如果当前没有播放，则开始播放录音
                if (!isPlaying) {
                    mediaPlayer = new MediaPlayer();
                    File file = new File(FileUtil.getVoiceDir() + "/voice.mp3");
                    try {
                        mediaPlayer.setDataSource(file.getAbsolutePath());
                        mediaPlayer.prepare();  //准备
                        mediaPlayer.start();    //播放
                        isPlaying = true;

                        if (playAnimation != null) {
                            playButton.setBackgroundResource(R.drawable.btn_edit_notice_stop);
                            playButton = null;
                        }

                        playButton = (ImageView) findViewById(R.id.ivBtnVoicePlay);
                        playButton.setBackgroundResource(R.drawable.btn_edit_notice_stop);

                        // When playback ends, the flag and the play icon are reset and the player
                        // is released, so the next tap builds a fresh player.
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                if (isPlaying) {
                                    isPlaying = false;
                                    playButton.setBackgroundResource(R.drawable.btn_edit_notice_play);
                                }
                                mp.release();
                            }
                        });
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        mediaPlayer.release();
                        showToast("录音文件为空，请先录音。");
                    }
                } else { //停止播放录音

                    if (playAnimation != null) {
                        playButton.setBackgroundResource(R.drawable.btn_edit_notice_play);
                    }

                    // A player that is no longer playing only has its flag cleared; in both cases
                    // it is released, and the next tap creates a new one.
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                        isPlaying = false;

                        playButton.setBackgroundResource(R.drawable.btn_edit_notice_play);
                    } else {
                        isPlaying = false;
                    }
                    mediaPlayer.release();
                }
                break;

            case R.id.ivBtnVoiceDel: //点击删除按钮

                // The whole voice directory is passed to FileUtil.deleteFile, not just voice.mp3,
                // and playback state is left unchanged.
                FileUtil.deleteFile(FileUtil.getVoiceDir());
                showToast("录音已删除");

                break;
        }
    }

    /**
     * 初始化录音
    * */
    private void initRecorder() {
        // This activity receives volume levels, and a UI-thread handler turns each recorder error
        // code into one toast; codes not listed here are ignored.
        voiceRecorder.setVolumeListener(this);
        voiceRecorder.setHandler(new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 2:
                        CommonUtils.showToast(EditNoticeActivity.this, "手机不支持录音功能");
                        break;
                    case Mp3Recorder.MSG_ERROR_CREATE_FILE:
                        CommonUtils.showToast(EditNoticeActivity.this, "录音文件生成异常");
                        break;
                    case 4:
                        CommonUtils.showToast(EditNoticeActivity.this, "录音无法开始");
                        break;
                    case 5:
                        CommonUtils.showToast(EditNoticeActivity.this, "录音失败，请检查权限");
                        break;
                    case 6:
                        CommonUtils.showToast(EditNoticeActivity.this, "文件编码失败");
                        break;
                    case Mp3Recorder.MSG_ERROR_WRITE_FILE:
                        CommonUtils.showToast(EditNoticeActivity.this, "文件保存失败");
                        break;
                    case Mp3Recorder.MSG_ERROR_CLOSE_FILE:
                        CommonUtils.showToast(EditNoticeActivity.this, "文件保存失败");
                        break;
                }
            }
        });
    }

    @Override
    public void onVolumeChanged(int currentVolume) {
        // Volume levels are passed on as message 17 so that view updates happen on the handler's
        // thread, not on the thread that calls this method.
        Message msg = volumeHandler.obtainMessage();
        msg.what = 17;
        msg.arg1 = currentVolume;
        volumeHandler.sendMessage(msg);
    }

    /**
     * 显示录音的音量大小
     *
     * @param volumeValue
     */
    void showVolumeLevel(int volumeValue) {


        // Levels up to 1 show image 01, and each higher integer step up to 7 shows the next image,
        // e.g. 4 shows image 04; values above 7 leave the current image unchanged.
        if (volumeValue <= 1) {

            talkLogButton.setBackgroundResource(R.drawable.sound_animate_01);

            LogUtil.log("jordan", "音量 <= 1");

        } else if (volumeValue > 1 && volumeValue <= 2) {

            talkLogButton.setBackgroundResource(R.drawable.sound_animate_02);

            LogUtil.log("jordan", "音量 <= 2");

        } else if (volumeValue > 2 && volumeValue <= 3) {

            talkLogButton.setBackgroundResource(R.drawable.sound_animate_03);

            LogUtil.log("jordan", "音量 <= 3");

        } else if (volumeValue > 3 && volumeValue <= 4) {

            talkLogButton.setBackgroundResource(R.drawable.sound_animate_04);

            LogUtil.log("jordan", "音量 <= 4");

        } else if (volumeValue > 4 && volumeValue <= 5) {

            talkLogButton.setBackgroundResource(R.drawable.sound_animate_05);

            LogUtil.log("jordan", "音量 <= 5");

        } else if (volumeValue > 5 && volumeValue <= 6) {

            talkLogButton.setBackgroundResource(R.drawable.sound_animate_06);

            LogUtil.log("jordan", "音量 <= 6");

        } else if (volumeValue > 6 && volumeValue <= 7) {

            talkLogButton.setBackgroundResource(R.drawable.sound_animate_07);

            LogUtil.log("jordan", "音量 <= 7");

        }
    }
}
