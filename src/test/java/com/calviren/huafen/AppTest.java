package com.calviren.huafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.calviren.huafen.server.ApiServer;
import com.calviren.huafen.util.FileUtil;
import com.calviren.huafen.util.UserSession;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Base of the tests: the API stand-in runs, its data is the seed's, and the first seeded user has signed in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final ApiServer server = ApiServer.start();

    @Before
    public void signInFirstUser() {
        server.reset();
        signIn(server, 1);
    }

    /**
     * Puts what a sign-in leaves into the session: the user's token, profile, standing and bound accounts, the cached
     * lists, and the splash picture, fetched into the app's splash folder.
     */
    public static void signIn(ApiServer server, long userId) {
        JSONObject user = server.find("users", "userId", userId);
        UserSession.saveToken(user.getString("token"));
        UserSession.putString(UserSession.KEY_USER, server.withAddresses(user.toJSONString()));
        RuntimeEnvironment.getApplication().getSharedPreferences("user_session", 0).edit()
                .putInt("user_level", user.getIntValue("userLevel")).putInt("zm_credit_point", user.getIntValue("zmCreditPoint"))
                .putBoolean("user_credit", user.getBooleanValue("isCredit")).putBoolean("user_is_bind_wechat", user.containsKey("wechatId"))
                .putBoolean("user_is_bind_ali", user.containsKey("aliId")).apply();
        UserSession.putString(UserSession.KEY_SPLASH, "{\"name\":\"splash.png\"}");
        File splash = new File(new File(FileUtil.getImageDir()).getParentFile(), "splash/splash.png");
        splash.getParentFile().mkdirs();
        try {
            Files.copy(Paths.get("stubs/server/seed/oss/splash.png"), splash.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (String key : new String[]{UserSession.KEY_CATS, UserSession.KEY_REGIONS, UserSession.KEY_CAMPAIGNS}) {
            UserSession.putString(key, server.withAddresses(server.table(key).toJSONString()));
        }
        UserSession.putString(UserSession.KEY_BANNER, server.withAddresses("{\"banners\":" + server.table("banners") + "}"));
    }

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** A finger's drag on a pull frame: down at its top, or up at its end. */
    protected static void pull(View frame, boolean down) {
        float from = frame.getHeight() / 2f, to = from + (down ? 300 : -300);
        frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, from, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, to, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, to, 0));
    }

    /** A pull-up while offline, which the screen says; then the network comes back. */
    protected static void pullUpOffline(View frame) {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        pull(frame, false);
        assertEquals("请检查网络连接", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf(network).setActiveNetworkInfo(connected);
    }

    /** Runs the main looper until the condition holds, as replies arrive from the server. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        assertTrue("timed out waiting", condition.getAsBoolean());
    }
}
