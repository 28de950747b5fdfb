/*
 * Robolectric tests of the seller's own releases and of the voice notice editor, run against the
 * server that AppTest starts. The release screen has an on-sale tab and an off-sale tab, each a
 * pull-to-refresh list that pages on its own. The tests add goods to the server so that each tab
 * has two pages, then check taking goods off sale, deleting, failed pages, event-driven reloads
 * and the tab underline. The voice tests press and release the talk button to record into the
 * voice folder, then play, stop and delete that file. Reflection reads the player field and
 * shortens the recording limit, which is static and restored afterwards.
 */
package com.calviren.huafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calviren.huafen.activity.EditNoticeActivity;
import com.calviren.huafen.activity.GoodsDetailsActivity;
import com.calviren.huafen.activity.OldReleaseListActivity;
import com.calviren.huafen.activity.ReleaseFirstActivity;
import com.calviren.huafen.beans.Campaign;
import com.calviren.huafen.beans.GoodsInfo;
import com.calviren.huafen.event.FinishEvent;
import com.calviren.huafen.util.FileUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import io.rong.eventbus.EventBus;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * A tall screen for every test in the class.
 */
@Config(qualifiers = "h2000dp")
public class MyReleaseTest extends AppTest {

    /** The ids of the goods a tab shows, in its order. */
    private static String ids(PullToRefreshListView frame) {
        // The rows are GoodsInfo items; their ids are joined in list order, for example "13 209".
        ListView list = frame.getRefreshableView();
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            ids.append(((GoodsInfo) list.getItemAtPosition(i)).getGoodsId()).append(' ');
        }
        return ids.toString().trim();
    }

    /**
     * Builds a fresh row for the position with no convertView, so its buttons can be clicked
     * directly.
     */
    private static View row(PullToRefreshListView frame, int position) {
        return frame.getRefreshableView().getAdapter().getView(position, null, frame.getRefreshableView());
    }

    /** Taps a view of the dialog on top. */
    private static void tap(int id) {
        // Acts on whichever dialog is newest, so taps that come one after another first reach an
        // action menu and then the confirm dialog that the menu opens.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    /** Adds eleven goods of user 1 in the state, ids from firstId on, each newer than the one before. */
    private static void addGoods(int firstId, int state) {
        // Each copy of goods 13 gets releaseTime base − firstId·1000 + i. For firstId 200 this
        // runs from base − 200000 up to base − 199990, so 210 is the newest of its batch, and the
        // whole 300 batch is older than the 200 batch.
        for (int i = 0; i < 11; i++) {
            // Copies goods 13 so that each new goods has the same owner and fields, changing only
            // the id, state and time.
            JSONObject goods = (JSONObject) server.find("goods", "goodsId", 13).clone();
            goods.put("goodsId", firstId + i);
            goods.put("state", state);
            goods.put("releaseTime", goods.getLongValue("releaseTime") - firstId * 1000 + i);
            server.table("goods").add(goods);
        }
    }

    /** Opens my releases with two pages of goods on sale and two off sale, once both first pages show. */
    private static OldReleaseListActivity openWithTwoPagesEach() {
        // Goods 13 plus eleven on-sale copies make 12 rows on sale (pages of 10 and 2). The eleven
        // off-sale copies make 11 rows (pages of 10 and 1).
        addGoods(200, 1);
        addGoods(300, 3);
        OldReleaseListActivity activity = open(OldReleaseListActivity.class, new Intent());
        ListView onSale = ((PullToRefreshListView) activity.findViewById(R.id.releaseListView)).getRefreshableView();
        ListView offSale = ((PullToRefreshListView) activity.findViewById(R.id.releaseOffListView)).getRefreshableView();
        // Waits until both tabs have loaded their first page of 10.
        waitUntil(() -> onSale.getCount() == 10 && offSale.getCount() == 10);
        return activity;
    }

    @Test
    public void tabsPageOnTheirOwnAndTakingOffSaleOrDeletingReloadsTheirFirstPages() {
        OldReleaseListActivity activity = openWithTwoPagesEach();
        PullToRefreshListView onSale = activity.findViewById(R.id.releaseListView);
        PullToRefreshListView offSale = activity.findViewById(R.id.releaseOffListView);
        // Choosing the off-sale tab hides the on-sale list.
        activity.findViewById(R.id.tvBtnReleaseOff).performClick();
        assertEquals(View.GONE, onSale.getVisibility());
        // Idling for a second lets the tab switch finish before the off-sale list is pulled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pull(offSale, false);
        waitUntil(() -> offSale.getRefreshableView().getCount() == 11);

        activity.findViewById(R.id.tvBtnRelease).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // On-sale row 1 is goods 210, the newest copy. Its action menu's second action takes it
        // off sale after the confirm dialog's right button.
        row(onSale, 1).findViewById(R.id.tvActions).performClick();
        tap(R.id.tvSecondAction);
        Dialog confirm = ShadowDialog.getLatestDialog();
        tap(R.id.btnRight);
        assertFalse(confirm.isShowing());
        // Both tabs reload from their first pages: 209 follows 13 on sale, and 210 now leads off
        // sale because it is newer than 310.
        waitUntil(() -> ids(onSale).startsWith("13 209") && ids(offSale).startsWith("210 310"));
        assertEquals("下架成功", ShadowToast.getTextOfLatestToast());
        assertEquals(3, server.find("goods", "goodsId", 210).getIntValue("state"));
        // Each tab is back to 10 rows, so any rows loaded from a second page were dropped by the
        // reload.
        assertEquals(10, onSale.getRefreshableView().getCount());
        assertEquals(10, offSale.getRefreshableView().getCount());

        // Off-sale row 1 is goods 310. Its second action deletes it from the server, and the tab
        // reloads.
        row(offSale, 1).findViewById(R.id.tvActions).performClick();
        tap(R.id.tvSecondAction);
        tap(R.id.btnRight);
        waitUntil(() -> ids(offSale).startsWith("210 309"));
        assertNull(server.find("goods", "goodsId", 310));
        // The on-sale tab still pages on its own; after losing goods 210 it has 11 goods, and the
        // pull brings the 11th.
        pull(onSale, false);
        waitUntil(() -> onSale.getRefreshableView().getCount() == 11);
    }

    /**
     * Shows that a page that failed offline is asked for again, and that both a pull-down and a
     * refresh event cut a tab back to its first page.
     */
    @Test
    public void aPageThatFailedIsAskedForAgainAndRefreshesKeepEachTabsRows() {
        OldReleaseListActivity activity = openWithTwoPagesEach();
        PullToRefreshListView onSale = activity.findViewById(R.id.releaseListView);
        PullToRefreshListView offSale = activity.findViewById(R.id.releaseOffListView);
        pullUpOffline(onSale);
        // After the offline failure the same second page is asked for, giving 10 + 2 = 12 rather
        // than skipping it.
        pull(onSale, false);
        waitUntil(() -> onSale.getRefreshableView().getCount() == 12);

        pull(onSale, true);
        waitUntil(() -> onSale.getRefreshableView().getCount() == 10);
        activity.findViewById(R.id.tvBtnReleaseOff).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pull(offSale, false);
        waitUntil(() -> offSale.getRefreshableView().getCount() == 11);
        // A FinishEvent with refresh set reloads the tabs, so the off-sale tab drops its
        // second-page row and is back to 10.
        FinishEvent event = new FinishEvent();
        event.refresh = true;
        EventBus.getDefault().post(event);
        waitUntil(() -> offSale.getRefreshableView().getCount() == 10);
    }

    /**
     * Shows that the underline stays under the chosen tab when the layout runs again.
     */
    @Test
    public void theTabLineStaysUnderTheChosenTabThroughLaterLayouts() {
        OldReleaseListActivity activity = open(OldReleaseListActivity.class, new Intent());
        View line = activity.findViewById(R.id.line);
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.tvBtnReleaseOff).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A fresh layout must not move the line back, because its position comes from its layout
        // left plus its translation.
        line.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        // Under the second tab the line's visual left equals its width, that is, one tab width
        // from the start.
        assertEquals(line.getWidth(), line.getLeft() + line.getTranslationX(), 0);
        activity.findViewById(R.id.tvBtnRelease).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, line.getLeft() + line.getTranslationX(), 0);
    }

    /**
     * Covers goods 13 alone: being in a campaign blocks taking it off sale but still allows
     * editing; the test also opens the row, shares it, and reloads on an event.
     */
    @Test
    public void aCampaignGoodsMayOnlyBeEditedAndARowOpensSharesAndReloads() {
        OldReleaseListActivity activity = open(OldReleaseListActivity.class, new Intent());
        PullToRefreshListView onSale = activity.findViewById(R.id.releaseListView);
        PullToRefreshListView offSale = activity.findViewById(R.id.releaseOffListView);
        // With only the seed data, goods 13 is the one goods on sale.
        waitUntil(() -> ids(onSale).equals("13"));
        View row = row(onSale, 0);
        row.findViewById(R.id.tvActions).performClick();
        tap(R.id.tvSecondAction);
        // For goods in a campaign, the take-off action shows a notice with no confirm button, and
        // its left button closes it.
        assertEquals("商品已参与了活动，不可下架哦~", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvMessage)).getText().toString());
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.btnRight).getVisibility());
        tap(R.id.btnLeft);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        row.findViewById(R.id.tvActions).performClick();
        // The first action opens the release editor with the goods id and its campaign.
        tap(R.id.tvFirstAction);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReleaseFirstActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("13", edit.getStringExtra("extra_goods_detail_id"));
        assertEquals("六一童装季", ((Campaign) edit.getSerializableExtra("campaign_bean")).getCaption());

        onSale.getRefreshableView().performItemClick(null, 0, 0);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("13", details.getStringExtra("extra_goods_detail_id"));
        row.findViewById(R.id.tvShare).performClick();
        // The share menu's first action fails with a toast that asks for WeChat to be installed.
        tap(R.id.tvFirstAction);
        waitUntil(() -> "分享失败，请确认已安装微信".equals(ShadowToast.getTextOfLatestToast()));

        // Once the server marks goods 13 as off sale (state 3), a refresh event moves it from the
        // on-sale tab to the off-sale tab.
        server.find("goods", "goodsId", 13).put("state", 3);
        FinishEvent event = new FinishEvent();
        event.refresh = true;
        EventBus.getDefault().post(event);
        waitUntil(() -> onSale.getRefreshableView().getCount() == 0 && ids(offSale).equals("13"));
    }

    /**
     * Shows that holding the talk button records into voice.mp3 in the voice folder, and that the
     * play and delete buttons use that file.
     */
    @Test
    public void holdToTalkRecordsIntoTheVoiceFolderThatPlayAndDeleteUse() {
        EditNoticeActivity activity = open(EditNoticeActivity.class, new Intent());
        View talk = activity.findViewById(R.id.ivBtnTalk);
        View play = activity.findViewById(R.id.ivBtnVoicePlay);
        File voice = new File(FileUtil.getVoiceDir(), "voice.mp3");
        // Pressing down starts the recording and opens a dialog whose timer counts in seconds;
        // waiting until it reads 1 gives the file some content.
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        Dialog dialog = ShadowDialog.getLatestDialog();
        waitUntil(() -> ((TextView) dialog.findViewById(R.id.tvSoundTime)).getText().toString().equals("录音时间：1"));
        // Lifting the finger closes the dialog and leaves the recorded file.
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        assertFalse(dialog.isShowing());
        assertTrue(voice.length() > 0);

        // ShadowMediaPlayer only plays a source it knows, here with a 1000 ms length and no
        // preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        play.performClick();
        // While playing, the button shows the stop picture; a second tap stops playback and the
        // play picture comes back.
        assertEquals(R.drawable.btn_edit_notice_stop, shadowOf(play.getBackground()).getCreatedFromResId());
        play.performClick();
        assertEquals(R.drawable.btn_edit_notice_play, shadowOf(play.getBackground()).getCreatedFromResId());
        // Delete removes the file itself and tells the user so.
        activity.findViewById(R.id.ivBtnVoiceDel).performClick();
        assertFalse(voice.exists());
        assertEquals("录音已删除", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Shows that a cancelled press ends the recording like a release, and that each player is
     * released once it stops.
     */
    @Test
    public void aCancelledPressEndsTheRecordingAndEachPlayerIsReleasedWhenItStops() throws Exception {
        EditNoticeActivity activity = open(EditNoticeActivity.class, new Intent());
        View talk = activity.findViewById(R.id.ivBtnTalk);
        File voice = new File(FileUtil.getVoiceDir(), "voice.mp3");
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        Dialog dialog = ShadowDialog.getLatestDialog();
        waitUntil(() -> ((TextView) dialog.findViewById(R.id.tvSoundTime)).getText().toString().equals("录音时间：1"));
        // A cancelled gesture ends the recording like a release: the dialog closes and the file is
        // kept.
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 10, 10, 0));
        assertFalse(dialog.isShowing());
        assertTrue(voice.length() > 0);

        // The private player field is read by reflection so the test can check each screen's
        // player state.
        Field player = EditNoticeActivity.class.getDeclaredField("mediaPlayer");
        player.setAccessible(true);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        activity.findViewById(R.id.ivBtnVoicePlay).performClick();
        MediaPlayer first = (MediaPlayer) player.get(activity);
        // A second editor plays the same file with its own player. Stopping it releases that
        // player, which reaches the END state.
        EditNoticeActivity again = open(EditNoticeActivity.class, new Intent());
        View play = again.findViewById(R.id.ivBtnVoicePlay);
        play.performClick();
        assertEquals(R.drawable.btn_edit_notice_stop, shadowOf(play.getBackground()).getCreatedFromResId());
        MediaPlayer second = (MediaPlayer) player.get(again);
        play.performClick();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(second).getState());
        // After two seconds the first player has played its 1000 ms to the end and has been
        // released as well.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
    }

    @Test
    public void recordingStopsAtTheLongestLength() throws Exception {
        // maxSeconds is static, so setting it on null changes the limit for every editor.
        Field maxSeconds = EditNoticeActivity.class.getDeclaredField("maxSeconds");
        maxSeconds.setAccessible(true);
        maxSeconds.setInt(null, 1);
        // The recording state is static: an earlier test's timer thread ends within its 200 ms pass.
        Thread.sleep(400);
        try {
            // The try block runs the recording with the one-second limit, and the finally block
            // puts the limit back.
            EditNoticeActivity activity = open(EditNoticeActivity.class, new Intent());
            activity.findViewById(R.id.ivBtnTalk).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
            Dialog dialog = ShadowDialog.getLatestDialog();
            // With a one-second limit the dialog closes by itself, without the finger being
            // lifted.
            waitUntil(() -> !dialog.isShowing());
            assertEquals("录音完成，最长时间1秒。", ShadowToast.getTextOfLatestToast());
            assertTrue(new File(FileUtil.getVoiceDir(), "voice.mp3").length() > 0);
        } finally {
            // Puts the limit back to 60 even if an assertion fails, so later tests in the same run
            // are not affected.
            maxSeconds.setInt(null, 60);
        }
    }
}
