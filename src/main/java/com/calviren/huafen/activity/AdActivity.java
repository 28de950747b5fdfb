/*
 * Shows a splash ad image read from a file named by the saved splash-screen data, counts down
 * three seconds and then finishes. If asked to, it first opens MainActivity with push and
 * app-level extras copied from its own intent. The static accessors give AdCountdownHandler the
 * tick method, the countdown text view and the handler. A tap on the countdown area jumps early. A
 * PushEvent received over EventBus meanwhile replaces the push message that gets forwarded.
 */
package com.calviren.huafen.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calviren.huafen.MainActivity;
import com.calviren.huafen.R;
import com.calviren.huafen.beans.SplashScreen;
import com.calviren.huafen.event.PushEvent;
import com.calviren.huafen.util.FileUtil;
import com.calviren.huafen.util.LogUtil;
import com.calviren.huafen.util.UserSession;

import io.rong.eventbus.EventBus;

public class AdActivity extends BaseActivity implements View.OnClickListener {

    private ImageView adImage;

    private View countdownLayout;
    private TextView countdownText;
    private String pushMessage;
    private String appContent;
    private String appUrl;
    private int appLevel;
    private boolean startMain = false;

    /**
     * Starts at 3 to match the "3\"" text set in onCreate. tickCountdown takes it 3→2→1→0 and
     * jumps on reaching 0.
     */
    private int countdownSeconds = 3;

    // Accessors used by AdCountdownHandler
    static int tickCountdownOf(AdActivity activity) {
        return activity.tickCountdown();
    }

    static TextView countdownTextOf(AdActivity activity) {
        return activity.countdownText;
    }

    static Handler handlerOf(AdActivity activity) {
        return activity.handler;
    }

    /**
     * Returns the remaining seconds after the decrement. The jump fires only when the count equals
     * 0 exactly, so any later tick sees -1 and does not jump again.
     */
    private int tickCountdown() {
        countdownSeconds--;
        if (countdownSeconds == 0) {
            jumpToMain();
        }
        return countdownSeconds;
    }

    /**
     * Built with this activity so the handler can reach it through the static accessors. onCreate
     * starts it with message 0, and onDestroy removes that message.
     */
    private Handler handler = new AdCountdownHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);
        // Registration is what lets onEventMainThread receive PushEvents. It is paired with
        // unregister in onDestroy.
        EventBus.getDefault().register(this);

        adImage = (ImageView) findViewById(R.id.ivAd);
        countdownLayout = findViewById(R.id.layoutCountdown);
        countdownText = (TextView) findViewById(R.id.tvCountdown);

        countdownLayout.setOnClickListener(this);

        SplashScreen data = UserSession.getSplashScreen();
        // With no saved splash data or no readable bitmap, the layout's own image stays.
        if (data != null) {
            Bitmap bitmap = FileUtil.loadBitmap(data.getName());
            if (bitmap != null) {
                adImage.setImageBitmap(bitmap);
            }
        }

        // Each extra is read only when present, so absent keys leave the defaults: null strings,
        // level 0 and startMain false.
        if (getIntent().hasExtra("push_message_extra_map")) {
            pushMessage = getIntent().getStringExtra("push_message_extra_map");
        }
        if (getIntent().hasExtra("extra_applevel")) {
            appLevel = getIntent().getIntExtra("extra_applevel", 0);
        }
        if (getIntent().hasExtra("extra_app_url")) {
            appUrl = getIntent().getStringExtra("extra_app_url");
        }
        if (getIntent().hasExtra("extra_app_content")) {
            appContent = getIntent().getStringExtra("extra_app_content");
        }

        if (getIntent().hasExtra("extra_start_main")) {
            startMain = getIntent().getBooleanExtra("extra_start_main", false);
        }

        countdownText.setText("3\"");
        // Posts the first tick one second out. Each later tick is driven by the handler.
        handler.sendEmptyMessageDelayed(0, 1000);
    }

    private void jumpToMain() {
        // A second tap, or a tick that arrives after a tap, finds the screen already finishing.
        if (isFinishing()) {
            return;
        }
        // When startMain is false the screen just finishes, revealing whatever was beneath it.
        if (startMain) {
            Intent i = new Intent(this, MainActivity.class);
            i.putExtra("push_message_extra_map", pushMessage);

            // The app extras travel only above level 1. With level 0 or 1, MainActivity receives
            // just the push message.
            if (appLevel > 1) {
                i.putExtra("extra_applevel", appLevel);
                i.putExtra("extra_app_url", appUrl);
                i.putExtra("extra_app_content", appContent);
            }
            startActivity(i);
        }

        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Zero resources turn off the exit animation.
        overridePendingTransition(0, 0);
    }

    /**
     * EventBus calls this on the main thread for any posted event, and only a PushEvent changes
     * state. A push arriving during the countdown becomes the message handed to MainActivity.
     */
    public void onEventMainThread(Object event) {
        if (event != null) {
            if (event instanceof PushEvent) {
                LogUtil.log("onEventMainThread..", "PushEvent");
                final PushEvent pushEvent = (PushEvent)event;
                pushMessage = pushEvent.pushMessage;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Drops a pending tick so it cannot reach this finished screen.
        handler.removeMessages(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layoutCountdown:
                jumpToMain();
                break;
            default:
                break;
        }
    }
}
