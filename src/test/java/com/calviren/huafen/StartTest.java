/*
 * Checks the launcher screen's countdown, its skip tap and what it passes on to the main screen,
 * along with several small screens that confirm, toast or close. Each test opens its screen
 * through open and advances the main looper where timing matters. startMain gives the launcher its
 * flag to start the main screen and an old push message, so a later push can be seen to replace
 * it.
 */
package com.calviren.huafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;
import android.widget.TextView;

import com.calviren.huafen.activity.AdActivity;
import com.calviren.huafen.activity.ApplyForCustomerActivity;
import com.calviren.huafen.activity.ComplaintActivity;
import com.calviren.huafen.activity.CouponListActivity;
import com.calviren.huafen.activity.CreditSuccessActivity;
import com.calviren.huafen.activity.PhoneChangeActivity;
import com.calviren.huafen.activity.TestActivity;
import com.calviren.huafen.activity.WalletListActivityNew;
import com.calviren.huafen.event.PushEvent;

import java.time.Duration;

import io.rong.eventbus.EventBus;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTest {

    private static Intent startMain() {
        return new Intent().putExtra("extra_start_main", true).putExtra("push_message_extra_map", "old");
    }

    @Test
    public void countdownOpensMainWithThePushMessageThatArrived() {
        // The level and app url are passed in so their carry-over to the main screen can be
        // checked.
        AdActivity ad = open(AdActivity.class, startMain().putExtra("extra_applevel", 2).putExtra("extra_app_url", "u"));
        // A push posted while the countdown runs replaces the message given at launch.
        EventBus.getDefault().post(pushEvent("new"));
        // After 2 seconds the countdown reads 1" and nothing has started yet; 1 second later
        // MainActivity starts with the new message and the app url, and the launcher finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("1\"", ((TextView) ad.findViewById(R.id.tvCountdown)).getText().toString());
        assertNull(shadowOf(ad).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent main = shadowOf(ad).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("new", main.getStringExtra("push_message_extra_map"));
        assertEquals("u", main.getStringExtra("extra_app_url"));
        assertTrue(ad.isFinishing());
        // Opening MainActivity from that intent shows the pushed message.
        MainActivity home = open(MainActivity.class, main);
        assertEquals("new", ((TextView) home.findViewById(R.id.tvPushMessage)).getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theLauncherShowsTheSplashPictureThatSignInFetched() {
        AdActivity ad = open(AdActivity.class, startMain());
        // The launcher picture is 180 pixels wide.
        assertEquals(180, ((BitmapDrawable) ((ImageView) ad.findViewById(R.id.ivAd)).getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void tapSkipsTheCountdownAndWithoutStartMainOnlyCloses() {
        // Without extra_start_main the launcher starts nothing after 3 seconds but still finishes.
        AdActivity alone = open(AdActivity.class, new Intent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(alone).getNextStartedActivity());
        assertTrue(alone.isFinishing());
        AdActivity ad = open(AdActivity.class, startMain());
        // Tapping the countdown starts the main screen at once; no level was given, so the intent
        // has no extra_applevel.
        ad.findViewById(R.id.layoutCountdown).performClick();
        assertFalse(shadowOf(ad).getNextStartedActivity().hasExtra("extra_applevel"));
        assertTrue(ad.isFinishing());
    }

    /**
     * Builds a push event carrying only the message.
     */
    private static PushEvent pushEvent(String message) {
        PushEvent event = new PushEvent();
        event.pushMessage = message;
        return event;
    }

    @Test
    public void recordAudioIsAskedThroughTheDialogAndTheAnswerToasted() {
        TestActivity activity = open(TestActivity.class, new Intent());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // A denial sent back with request code 123 is toasted; once the permission is granted, a
        // newly opened screen toasts that it already has it.
        activity.onRequestPermissionsResult(123, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("拒绝授权", ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        open(TestActivity.class, new Intent());
        assertEquals("已经授权", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void creditSuccessConfirmClosesAndBackGoesHome() {
        // Confirm closes the screen without starting another, while the title's back button opens
        // MainActivity.
        CreditSuccessActivity confirmed = open(CreditSuccessActivity.class, new Intent());
        confirmed.findViewById(R.id.btnConfirm).performClick();
        assertTrue(confirmed.isFinishing());
        assertNull(shadowOf(confirmed).getNextStartedActivity());
        CreditSuccessActivity back = open(CreditSuccessActivity.class, new Intent());
        back.findViewById(R.id.btnTitleLeft).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(back).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void complaintMarksReasonsAndSubmits() {
        ComplaintActivity activity = open(ComplaintActivity.class, new Intent());
        // Each reason button toggles its own selection, so two picked reasons are marked and the
        // third stays clear; the title's right button toasts the submit text.
        activity.findViewById(R.id.btnCheckedFraud).performClick();
        activity.findViewById(R.id.btnCheckedInsult).performClick();
        assertTrue(activity.findViewById(R.id.btnCheckedFraud).isSelected());
        assertTrue(activity.findViewById(R.id.btnCheckedInsult).isSelected());
        assertFalse(activity.findViewById(R.id.btnCheckedSpread).isSelected());
        activity.findViewById(R.id.btnTitleRight).performClick();
        assertEquals("提交", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void placeholderScreensOpenAndClose() {
        // The coupon screen toasts and sets its title on open, and its back button closes it like
        // the phone change screen's; the last two screens stay open once set up.
        CouponListActivity coupons = open(CouponListActivity.class, new Intent());
        assertEquals("红包界面", ShadowToast.getTextOfLatestToast());
        assertEquals("红包", ((TextView) coupons.findViewById(R.id.tvTitle)).getText().toString());
        coupons.findViewById(R.id.btnTitleLeft).performClick();
        assertTrue(coupons.isFinishing());
        PhoneChangeActivity phone = open(PhoneChangeActivity.class, new Intent());
        phone.findViewById(R.id.btnTitleLeft).performClick();
        assertTrue(phone.isFinishing());
        assertFalse(open(ApplyForCustomerActivity.class, new Intent()).isFinishing());
        assertFalse(open(WalletListActivityNew.class, new Intent()).isFinishing());
    }
}
