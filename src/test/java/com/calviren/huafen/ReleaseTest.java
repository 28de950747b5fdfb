/*
 * Tests publishing a goods in steps: picking pictures from the device album, the three release
 * screens and the finish screen. It also tests editing an existing goods and recording a voice
 * note. Pictures are real PNG files registered in MediaStore, so the album reads them as it would
 * on a device. Screens started for a result are opened and answered through pick, which hands
 * their result back to the caller, while plain starts are checked and opened through next. publish
 * ends step three, and the tests then read the goods row the server stored.
 */
package com.calviren.huafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calviren.huafen.activity.AlbumListActivity;
import com.calviren.huafen.activity.AlbumNewHeaderActivity;
import com.calviren.huafen.activity.BabyAgeActivity;
import com.calviren.huafen.activity.BrandListActivity;
import com.calviren.huafen.activity.ChooseCityActivity;
import com.calviren.huafen.activity.GoodsClassActivity;
import com.calviren.huafen.activity.GoodsDetailsActivity;
import com.calviren.huafen.activity.OldReleaseFinishActivity;
import com.calviren.huafen.activity.OldReleaseListActivity;
import com.calviren.huafen.activity.ReleaseFirstActivity;
import com.calviren.huafen.activity.ReleaseSecondActivity;
import com.calviren.huafen.activity.ReleaseThirdActivity;
import com.calviren.huafen.beans.GoodsInfo;
import com.calviren.huafen.beans.ImageItem;
import com.calviren.huafen.dialog.ConfirmDialog;
import com.calviren.huafen.util.DateUtils;
import com.calviren.huafen.util.FileUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class ReleaseTest extends AppTest {

    /**
     * Encodes a blank 4×4 RGB image as PNG bytes, small but decodable by code that reads the
     * files.
     */
    private static byte[] png() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    /** Puts pictures in the device's MediaStore: pairs of folder (DCIM or Pictures) and file name. */
    private static void deviceHas(String... folderAndName) throws IOException {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        for (int i = 0; i < folderAndName.length; i += 2) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, folderAndName[i + 1]);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            values.put(MediaStore.Images.Media.RELATIVE_PATH, folderAndName[i] + "/");
            // Querying the inserted uri gives back that row, whose DATA column holds the path
            // given to it. try-with-resources closes the cursor.
            try (Cursor row = resolver.query(resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values), null, null, null, null)) {
                row.moveToFirst();
                File file = new File(row.getString(row.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)));
                file.getParentFile().mkdirs();
                Files.write(file.toPath(), png());
            }
        }
    }

    /** Lays the screen out, so that its lists hold their rows. */
    private static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // Exact bounds of 480×2000 pixels are used. RecyclerView creates its view holders only
        // during layout, so findViewHolderForAdapterPosition would find nothing without this.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 2000);
    }

    private static View cell(Activity activity, int id, int position) {
        // Lays out again on every call, since taps and loads may have changed the rows. A position
        // outside the laid-out rows gives a NullPointerException.
        layout(activity);
        return ((RecyclerView) activity.findViewById(id)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Opens the screen that the caller started for a result, and hands what it returns back to the caller. */
    private static <T extends Activity> void pick(Activity caller, Class<T> type, Consumer<T> choose) {
        IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
        // The same start is also recorded as a plain start, so reading it here lets a later next
        // call see the start that follows.
        shadowOf(caller).getNextStartedActivity();
        assertEquals(type.getName(), request.intent.getComponent().getClassName());
        T picker = open(type, request.intent);
        // The lambda works the picker and must leave a result code and intent on it.
        choose.accept(picker);
        // The picker's result reaches the caller as if the picker had finished, matched by the
        // request's intent.
        shadowOf(caller).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private static Intent next(Activity activity, Class<?> type) {
        // Reads the oldest unread plain start, so each call has to follow the start it checks.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Step 3 publishes: the photos go up, the binding prompt shows once, and its choice is made. */
    private static Intent publish(ReleaseThirdActivity third, int bindChoice) {
        click(third, R.id.btnPublish);
        // The confirm dialog appears after the photos are uploaded, so the wait ends when it
        // becomes the latest dialog.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        ShadowDialog.getLatestDialog().findViewById(bindChoice).performClick();
        // btnRight closes the prompt without publishing, so publish is pressed again, and this
        // time the prompt does not return. With btnLeft the finish screen starts without a second
        // press.
        if (bindChoice == R.id.btnRight) {
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            click(third, R.id.btnPublish);
        }
        waitUntil(() -> shadowOf(third).peekNextStartedActivity() != null);
        return next(third, OldReleaseFinishActivity.class);
    }

    @Test
    public void theAlbumPicksPicturesAndSwitchesFolders() throws IOException {
        // Three pictures: two in DCIM and one in Pictures.
        deviceHas("DCIM", "a.png", "DCIM", "b.png", "Pictures", "c.png");
        AlbumNewHeaderActivity album = open(AlbumNewHeaderActivity.class, new Intent());
        RecyclerView grid = album.findViewById(R.id.gvAlbum);
        // The grid has one more cell than there are pictures, since cell 0 is the camera header.
        waitUntil(() -> grid.getAdapter().getItemCount() == 4);
        // Cell 2 is b.png, as the result checked below shows.
        cell(album, R.id.gvAlbum, 2).performClick();
        assertEquals("(1/8)完成", text(album, R.id.btnNext));

        click(album, R.id.btnTitleRight);
        // The folder list names each folder with its picture count. Row 1 is Pictures, which has
        // one.
        pick(album, AlbumListActivity.class, list -> {
            ListView folders = list.findViewById(R.id.lvList);
            assertEquals("Pictures（1）", folders.getAdapter().getItem(1));
            folders.performItemClick(null, 1, 1);
        });
        // After the switch the grid holds the header and c.png.
        assertEquals(2, grid.getAdapter().getItemCount());
        cell(album, R.id.gvAlbum, 1).performClick();
        click(album, R.id.btnNext);
        assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());
        ArrayList<ImageItem> picked = (ArrayList<ImageItem>) shadowOf(album).getResultIntent().getSerializableExtra("extra_select_bitmap");
        // The pick keeps b.png from DCIM and adds c.png after it, across the folder change.
        assertTrue(picked.get(0).imagePath.contains("DCIM/b") && picked.get(1).imagePath.contains("Pictures/c"));
    }

    @Test
    public void theHeaderShowsFourPicturesBesideTheCameraWhosePhotoComesBackWithThePick() throws IOException {
        deviceHas("DCIM", "a.png", "DCIM", "b.png", "DCIM", "c.png", "DCIM", "d.png");
        AlbumNewHeaderActivity album = open(AlbumNewHeaderActivity.class, new Intent());
        waitUntil(() -> ((RecyclerView) album.findViewById(R.id.gvAlbum)).getAdapter().getItemCount() == 5);
        // Cell 0 is the header, with four picture slots beside the camera.
        View header = cell(album, R.id.gvAlbum, 0);
        int[][] at = new int[4][2];
        int[] ids = {R.id.ivPic1, R.id.ivPic2, R.id.ivPic3, R.id.ivPic4};
        for (int i = 0; i < 4; i++) {
            header.findViewById(ids[i]).getLocationInWindow(at[i]);
        }
        // Slots 1 and 3 share a column left of 2 and 4, and slots 1 and 2 share a row above 3 and
        // 4, which makes a 2×2 grid.
        assertTrue(at[0][0] == at[2][0] && at[1][0] == at[3][0] && at[0][0] < at[1][0]);
        assertTrue(at[0][1] == at[1][1] && at[2][1] == at[3][1] && at[0][1] < at[2][1]);

        // One picture is chosen before the camera opens, so the photo joins the pick as its second
        // item.
        cell(album, R.id.gvAlbum, 1).performClick();
        header.findViewById(R.id.ivCamera).performClick();
        IntentForResult camera = shadowOf(album).getNextStartedActivityForResult();
        // The camera intent names the output file in EXTRA_OUTPUT, and a PNG is written there as a
        // camera would.
        File photo = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        Files.write(photo.toPath(), png());
        // An OK result with null data is enough, since the album uses the file it named. The
        // result also finishes the album.
        shadowOf(album).receiveResult(camera.intent, Activity.RESULT_OK, null);
        ArrayList<ImageItem> picked = (ArrayList<ImageItem>) shadowOf(album).getResultIntent().getSerializableExtra("extra_select_bitmap");
        assertEquals(photo.getPath(), picked.get(1).imagePath);
        try (Cursor rows = album.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            // Four device pictures plus the photo, which the album has added to MediaStore.
            assertEquals(5, rows.getCount());
        }
    }

    @Test
    public void aGoodsIsPublishedFromTheAlbumToTheFinishScreen() throws IOException {
        deviceHas("DCIM", "a.png");
        // With this extra set, Next starts step one as well as setting up the pick.
        AlbumNewHeaderActivity album = open(AlbumNewHeaderActivity.class, new Intent().putExtra("1", "1"));
        waitUntil(() -> ((RecyclerView) album.findViewById(R.id.gvAlbum)).getAdapter().getItemCount() == 2);
        cell(album, R.id.gvAlbum, 1).performClick();
        click(album, R.id.btnNext);

        ReleaseFirstActivity first = open(ReleaseFirstActivity.class, next(album, ReleaseFirstActivity.class));
        // Step one is laid out so its views hold their rows before the fields are filled.
        layout(first);
        ((EditText) first.findViewById(R.id.etGoodsName)).setText("小熊卫衣");
        ((EditText) first.findViewById(R.id.etGoodsBrand)).setText("无");
        click(first, R.id.tvBtnNext);

        ReleaseSecondActivity second = open(ReleaseSecondActivity.class, next(first, ReleaseSecondActivity.class));
        click(second, R.id.layoutClassTitle);
        pick(second, GoodsClassActivity.class, classes -> {
            ListView secondList = classes.findViewById(R.id.listView2);
            // The second-level class list loads after the screen opens, and row 2 is 裙子.
            waitUntil(() -> secondList.getAdapter().getCount() == 3);
            secondList.getAdapter().getView(2, null, secondList).performClick();
        });
        click(second, R.id.layoutAgeTitle);
        pick(second, BabyAgeActivity.class, ages -> {
            ((ListView) ages.findViewById(R.id.lvList)).performItemClick(null, 2, 2);
            click(ages, R.id.btnTitleRight);
        });
        click(second, R.id.layoutBrandTitle);
        pick(second, BrandListActivity.class, brands -> ((ListView) brands.findViewById(R.id.lvList)).performItemClick(null, 3, 3));
        assertEquals("裙子 1-3岁 乐高", text(second, R.id.tvClass) + " " + text(second, R.id.tvAge) + " " + text(second, R.id.tvBrand));
        click(second, R.id.checkBoxState);
        ((EditText) second.findViewById(R.id.etProDes)).setText("九成新");
        // The counter shows the three characters typed against a limit of 200.
        assertEquals("3/200", text(second, R.id.tvInputCount));
        click(second, R.id.tvBtnNext);

        ReleaseThirdActivity third = open(ReleaseThirdActivity.class, next(second, ReleaseThirdActivity.class));
        click(third, R.id.layoutPrice);
        // The price editor is a popup window, so it is found through the application shadow.
        View priceDialog = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) priceDialog.findViewById(R.id.etPrice)).setText("99");
        priceDialog.findViewById(R.id.tvBtnComplete).performClick();
        assertEquals("99", text(third, R.id.tvPrice));
        click(third, R.id.layoutCity);
        // The city pick is answered with a result built here, carrying the same four extras the
        // city picker returns.
        IntentForResult city = shadowOf(third).getNextStartedActivityForResult();
        shadowOf(third).getNextStartedActivity();
        assertEquals(ChooseCityActivity.class.getName(), city.intent.getComponent().getClassName());
        shadowOf(third).receiveResult(city.intent, Activity.RESULT_OK, new Intent().putExtra("extra_choose_cityname", "上海")
                .putExtra("extra_choose_disname", "浦东新区").putExtra("extra_choose_cityid", 310100).putExtra("extra_choose_disid", 310115));
        // Publishing also finishes the three step screens.
        Intent finish = publish(third, R.id.btnRight);
        assertTrue(first.isFinishing() && second.isFinishing() && third.isFinishing());

        // Goods 16 is the next id after the fifteen goods the server holds.
        JSONObject goods = server.find("goods", "goodsId", 16);
        // The order is: name, brand, content, class ids and name, age title, price, isNew,
        // province and area. The area 310115 comes from the district in the city result, and the
        // age and brand from the step-two picks.
        assertEquals("小熊卫衣 乐高 九成新 1 103 裙子 1-3岁 99 1 31 310115", String.join(" ", goods.getString("goodsName"), goods.getString("goodsBrand"),
                goods.getString("goodsContent"), goods.getString("cfId"), goods.getString("scfId"), goods.getString("scfName"),
                goods.getJSONArray("ageList").getJSONObject(0).getString("ageTitle"), goods.getString("price"),
                goods.getString("isNew"), goods.getString("provinceId"), goods.getString("areaId")));
        String image = goods.getJSONArray("goodsImgs").getString(0);
        // The stored URL is HOST plus a path with an "@!logo" suffix. Removing both gives the key
        // under which the uploaded bytes were kept.
        assertTrue(server.files.containsKey(image.substring(ApiUrls.HOST.length()).replace("@!logo", "")));
        assertEquals(image, finish.getStringExtra("extra_select_img"));

        OldReleaseFinishActivity done = open(OldReleaseFinishActivity.class, finish);
        assertEquals("小熊卫衣 ￥99元 上海 浦东新区 小花", text(done, R.id.tvGoodsName) + " " + text(done, R.id.tvGoodsPrice) + " "
                + text(done, R.id.tvCity) + " " + text(done, R.id.tvName));
        // All four badges show for this seller.
        for (int badge : new int[]{R.id.ivVIP, R.id.ivXING, R.id.ivXIN, R.id.ivZMxy}) {
            assertEquals(View.VISIBLE, done.findViewById(badge).getVisibility());
        }
        click(done, R.id.layoutShareFriend);
        // WeChat is not installed under the test runtime, so sharing fails with this toast.
        assertEquals("分享失败，请确认已安装微信", ShadowToast.getTextOfLatestToast());
        click(done, R.id.tvBtnGoods);
        // The goods id goes on as a String extra.
        assertEquals("16", next(done, GoodsDetailsActivity.class).getStringExtra("extra_goods_detail_id"));
    }

    @Test
    public void theSellersOwnGoodsIsEditedTheSameWayAtAPickedTime() throws IOException {
        // Goods 13 gets a single image that the server can serve from files.
        server.find("goods", "goodsId", 13).put("goodsImgs", Collections.singletonList(ApiUrls.IMAGE_HOST + "goods/13.jpg@!logo"));
        server.files.put("/oss/huafer/goods/13.jpg", png());
        // The seller's own list is opened first and kept, so the end of the test can see it
        // refresh after the edit.
        OldReleaseListActivity mine = open(OldReleaseListActivity.class, new Intent());
        ListView onSale = ((PullToRefreshListView) mine.findViewById(R.id.releaseListView)).getRefreshableView();
        waitUntil(() -> onSale.getCount() == 1);
        ReleaseFirstActivity first = open(ReleaseFirstActivity.class, new Intent().putExtra("extra_goods_detail_id", "13"));
        RecyclerView grid = first.findViewById(R.id.recyclerGallery);
        // Four cells once the goods has loaded, by which time the loading dialog is closed.
        waitUntil(() -> grid.getAdapter().getItemCount() == 4);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        layout(first);
        // The fields are filled in from the stored goods.
        assertEquals("Mini Peace", text(first, R.id.etGoodsBrand));
        ((EditText) first.findViewById(R.id.etGoodsName)).setText("卫衣套装两件");
        click(first, R.id.tvBtnNext);

        ReleaseSecondActivity second = open(ReleaseSecondActivity.class, next(first, ReleaseSecondActivity.class));
        // Step two shows the stored class and age without any pick.
        assertEquals("上衣 1-3岁", text(second, R.id.tvClass) + " " + text(second, R.id.tvAge));
        click(second, R.id.tvBtnNext);

        ReleaseThirdActivity third = open(ReleaseThirdActivity.class, next(second, ReleaseThirdActivity.class));
        assertEquals("259 上海 徐汇区", text(third, R.id.tvPrice) + " " + text(third, R.id.tvCity));
        click(third, R.id.layoutTime);
        Dialog time = ShadowDialog.getLatestDialog();
        ((NumberPicker) time.findViewById(R.id.npDay)).setValue(1);
        ((NumberPicker) time.findViewById(R.id.npHour)).setValue(9);
        ((NumberPicker) time.findViewById(R.id.npMinute)).setValue(30);
        time.findViewById(R.id.tvBtnConfirm).performClick();
        String picked = text(third, R.id.tvTime);
        // Day 1, hour 9 and minute 30 show as a time ending " 09:30", with the hour padded to two
        // digits.
        assertTrue(picked, picked.endsWith(" 09:30"));
        // btnLeft publishes without a second press. The finish intent joins city and district with
        // a space.
        assertEquals("上海 徐汇区", publish(third, R.id.btnLeft).getStringExtra("extra_select_city"));

        JSONObject goods = server.find("goods", "goodsId", 13);
        // Still fifteen goods, because the edit updates goods 13 in place.
        assertEquals(15, server.table("goods").size());
        // The name changed, while price 259 and past price 599 stay as stored.
        assertEquals("卫衣套装两件 1 101 259 599", goods.getString("goodsName") + " " + goods.getString("userId") + " "
                + goods.getString("scfId") + " " + goods.getString("price") + " " + goods.getString("pastPrice"));
        // The open seller list refreshes itself after publishing.
        waitUntil(() -> ((GoodsInfo) onSale.getItemAtPosition(0)).getGoodsName().equals("卫衣套装两件"));
        // The stored release time, formatted the same way, matches the text shown for the picked
        // time.
        assertEquals(picked, DateUtils.format(goods.getLongValue("releaseTime"), "yyyy年MM月dd日 HH:mm"));
    }

    @Test
    public void editingAGoodsThatIsGoneTakesTheLoadingDialogDown() {
        // No goods has id 99, and the error reply must also dismiss the loading dialog.
        open(ReleaseFirstActivity.class, new Intent().putExtra("extra_goods_detail_id", "99"));
        waitUntil(() -> "商品不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void anEditedGoodsShowsThePicturesThatCameWhenItsVoiceOrAPictureDoesNot() {
        JSONObject goods = server.find("goods", "goodsId", 13);
        // A picture path and a voice path that the server cannot serve.
        goods.getJSONArray("goodsImgs").add("/oss/gone/1.jpg");
        goods.put("sound", "/oss/gone/voice.mp3");
        ReleaseFirstActivity first = open(ReleaseFirstActivity.class, new Intent().putExtra("extra_goods_detail_id", "13"));
        RecyclerView.Adapter<?> grid = ((RecyclerView) first.findViewById(R.id.recyclerGallery)).getAdapter();
        boolean[] refreshed = {false};
        // The observer is registered straight after the screen opens, so it catches the adapter's
        // refresh after loading, and waitUntil blocks until that fires.
        grid.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                refreshed[0] = true;
            }
        });
        waitUntil(() -> refreshed[0]);
        // The failed picture and voice do not stop the grid from showing the pictures that did
        // load.
        assertEquals(4, grid.getItemCount());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aQuickSecondPressCountsOnceAndACancelledPressStopsTheRecording() throws InterruptedException {
        ReleaseSecondActivity second = open(ReleaseSecondActivity.class, new Intent());
        View talk = second.findViewById(R.id.ivBtnTalk);
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Thread.sleep passes real time, which idling the looper does not.
        Thread.sleep(1100);
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        // The second press comes straight after the release.
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Dialog dialog = ShadowDialog.getLatestDialog();
        Thread.sleep(1300);
        shadowOf(Looper.getMainLooper()).idle();
        // After 1.3 s more the dialog shows a time of 1.
        assertEquals("录音时间：1", ((TextView) dialog.findViewById(R.id.tvSoundTime)).getText().toString());
        // ACTION_CANCEL ends the press: the dialog closes and the file keeps a recording.
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 1, 1, 0));
        assertFalse(dialog.isShowing());
        assertTrue(new File(FileUtil.getVoiceDir(), "voice.mp3").length() > 0);
    }

    @Test
    public void theVoiceNoteIsRecordedPlayedAndDeleted() throws InterruptedException {
        ReleaseSecondActivity second = open(ReleaseSecondActivity.class, new Intent());
        View talk = second.findViewById(R.id.ivBtnTalk);
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        File voice = new File(FileUtil.getVoiceDir(), "voice.mp3");
        assertTrue(voice.length() > 0);

        // ShadowMediaPlayer needs media info registered for a data source before it can prepare
        // it. Here the duration is 1500 ms with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(1500, 0));
        click(second, R.id.ivBtnVoicePlay);
        // While the note plays, the play button's background is an animation.
        assertTrue(second.findViewById(R.id.ivBtnVoicePlay).getBackground() instanceof AnimationDrawable);
        click(second, R.id.ivBtnVoiceDel);
        assertEquals("录音已删除", ShadowToast.getTextOfLatestToast());
        // Deleting removes the file and confirms it with a toast.
        assertFalse(voice.exists());
    }
}
