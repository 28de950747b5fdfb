/*
 * Robolectric tests of the comment screens, run against the server that AppTest starts, with the
 * data reset and user 1 signed in before each test. They cover the buyer's comment list, the
 * comment details, the seller's reply screen and the comment editor. Each test opens an activity
 * and drives its views, then waits on the main looper for the server's replies. Results from
 * screens started for a result are handed back through the shadow activity, which is how the list
 * and the details see a new reply. Where a test checks what was stored, it reads the server's
 * tables and uploaded files directly.
 */
package com.calviren.huafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calviren.huafen.activity.AlbumNewHeaderActivity;
import com.calviren.huafen.activity.CommentDetailsActivity;
import com.calviren.huafen.activity.CommentListActivity;
import com.calviren.huafen.activity.GalleryFileActivity;
import com.calviren.huafen.activity.GalleryUrlActivity;
import com.calviren.huafen.activity.OldCommentEditActivity;
import com.calviren.huafen.activity.SellerCommentActivity;
import com.calviren.huafen.beans.ImageItem;
import com.calviren.huafen.util.FileUtil;
import com.calviren.huafen.util.UserSession;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CommentsTest extends AppTest {

    /**
     * Reads the text of a TextView that the activity finds by id, so a missing view or one of
     * another type throws.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Covers paging with an expired token, the end of the list, opening a row, and the reload that
     * follows a seller's reply.
     */
    @Test
    @Config(qualifiers = "h4000dp")
    public void aUsersCommentsPageToTheEndUnderTheirLabelsAndAReplyReloadsThem() {
        CommentListActivity activity = open(CommentListActivity.class,
                new Intent().putExtra("extra_from_where", "home").putExtra("extra_user_id", 1L));
        PullToRefreshListView frame = activity.findViewById(R.id.buyerListView);
        ListView list = frame.getRefreshableView();
        ViewGroup labels = activity.findViewById(R.id.mFlowCommentTag);
        // The first page holds 10 rows, and the label row is filled from the same load with 6
        // labels.
        waitUntil(() -> list.getCount() == 10 && labels.getChildCount() == 6);
        assertEquals("宝贝很好2", ((TextView) labels.getChildAt(0)).getText().toString());
        assertEquals("描述相符6", ((TextView) labels.getChildAt(1)).getText().toString());
        // An unknown token makes the next page request fail with a sign-in prompt, and no rows are
        // added.
        UserSession.saveToken("expired");
        pull(frame, false);
        waitUntil(() -> "请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        // Signing in again puts a valid token back into the session, so the same pull now gets the
        // remaining 2 rows: 10 + 2 = 12.
        signIn(server, 1);
        pull(frame, false);
        waitUntil(() -> list.getCount() == 12);
        // A third pull finds nothing more. Idling for a second lets the end-of-list toast show,
        // and the count stays at 12.
        pull(frame, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("已经没有更多数据了", ShadowToast.getTextOfLatestToast());
        assertEquals(12, list.getCount());

        // A null convertView makes the adapter build a fresh row, whose click starts the details
        // screen for a result with the comment's id.
        list.getAdapter().getView(0, null, list).performClick();
        ShadowActivity.IntentForResult details = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CommentDetailsActivity.class.getName(), details.intent.getComponent().getClassName());
        assertEquals(1, details.intent.getIntExtra("extra_comment_id", 0));

        // The row is built again because the click above may have changed nothing in the bound
        // views. The reply button only shows while the comment has no seller reply.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.tvSellerComment).getVisibility());
        row.findViewById(R.id.tvSellerComment).performClick();
        ShadowActivity.IntentForResult reply = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SellerCommentActivity.class.getName(), reply.intent.getComponent().getClassName());
        assertEquals(1, reply.intent.getIntExtra("commentId", 0));
        // The stored comment is changed before the result arrives, so the reload that the result
        // triggers brings back the reply text.
        server.find("comments", "commentId", 1).put("sellerCommentContent", "谢谢");
        shadowOf(activity).receiveResult(reply.intent, Activity.RESULT_OK, new Intent());
        // A RESULT_OK from the reply screen reloads the list from its first page, so the count
        // drops from 12 back to 10.
        waitUntil(() -> list.getCount() == 10);
        row = list.getAdapter().getView(0, null, list);
        assertEquals("谢谢", ((TextView) row.findViewById(R.id.tvSellerCommentContent)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.tvSellerComment).getVisibility());
    }

    /**
     * Opens the details for comment 1, checks what it shows and its picture gallery, then posts a
     * seller reply from there.
     */
    @Test
    public void theSellerRepliesFromTheDetailsAndTheReplyShowsThere() {
        CommentDetailsActivity details = open(CommentDetailsActivity.class,
                new Intent().putExtra("extra_comment_id", 1).putExtra("extra_user_id", 1L));
        waitUntil(() -> text(details, R.id.tvContent).length() > 0);
        assertEquals("衣服很干净，和描述的一样", text(details, R.id.tvContent));
        assertEquals("评价详情", text(details, R.id.tvTitle));
        assertEquals("卫衣套装", ((TextView) details.findViewById(R.id.layoutGoods).findViewById(R.id.tvTitle)).getText().toString());
        ViewGroup labels = details.findViewById(R.id.mFlowCommentTag);
        assertEquals(2, labels.getChildCount());
        RecyclerView pictures = details.findViewById(R.id.rvHorizontalPic);
        // Idling gives the horizontal picture list time to lay out its children before the first
        // one is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        pictures.getChildAt(0).performClick();
        Intent gallery = shadowOf(details).getNextStartedActivity();
        // The gallery gets the picture's full URL: the API host, the stored path, and the
        // "@!original" suffix.
        assertEquals(ApiUrls.HOST + "/oss/comment/1.jpg@!original", gallery.getStringArrayListExtra("extra_show_pic").get(0));
        // Opening the gallery with that intent shows the position as "1/1" because there is a
        // single picture.
        assertEquals("1/1", text(open(GalleryUrlActivity.class, gallery), R.id.tvTitle));

        details.findViewById(R.id.tvSellerComment).performClick();
        ShadowActivity.IntentForResult next = shadowOf(details).getNextStartedActivityForResult();
        SellerCommentActivity reply = open(SellerCommentActivity.class, next.intent);
        assertEquals("Mini Peace | 卫衣套装", text(reply, R.id.tvBrandAndName));
        // With an empty comment box the commit is refused before any request, and only a toast
        // shows.
        reply.findViewById(R.id.btnCommit).performClick();
        assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) reply.findViewById(R.id.etComment)).setText(" 谢谢惠顾 ");
        // The text typed above has spaces at both ends, and the stored reply checked below has
        // them trimmed.
        reply.findViewById(R.id.btnCommit).performClick();
        waitUntil(reply::isFinishing);
        assertEquals("谢谢惠顾", server.find("comments", "commentId", 1).getString("sellerCommentContent"));

        // The reply screen's own result intent is handed to the details, which update in place:
        // the reply shows, the reply button hides, and the labels stay at 2.
        shadowOf(details).receiveResult(next.intent, Activity.RESULT_OK, shadowOf(reply).getResultIntent());
        assertEquals("谢谢惠顾", text(details, R.id.tvSellerCommentContent));
        assertEquals(View.GONE, details.findViewById(R.id.tvSellerComment).getVisibility());
        assertEquals(2, labels.getChildCount());
    }

    /**
     * Shows that the reply screen loads the comment itself when given only its id, and that the
     * server refuses a reply from anyone but the goods' seller.
     */
    @Test
    public void aReplyByCommentIdLoadsTheCommentAndOnlyItsSellerMayReply() {
        SellerCommentActivity activity = open(SellerCommentActivity.class, new Intent().putExtra("commentId", 13));
        waitUntil(() -> text(activity, R.id.tvBrandAndName).length() > 0);
        assertEquals("巴拉巴拉 | 纯棉连衣裙", text(activity, R.id.tvBrandAndName));
        ((EditText) activity.findViewById(R.id.etComment)).setText("好的");
        // User 1 is not the seller of comment 13, so the server refuses, the toast says so, and
        // the stored reply is unchanged.
        activity.findViewById(R.id.btnCommit).performClick();
        waitUntil(() -> "只有卖家可以回复".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("喜欢就好", server.find("comments", "commentId", 13).getString("sellerCommentContent"));

        // After signing in as user 2, the same screen's next commit succeeds, so the token is read
        // from the session on each request rather than kept by the activity.
        signIn(server, 2);
        activity.findViewById(R.id.btnCommit).performClick();
        waitUntil(activity::isFinishing);
        assertEquals("好的", server.find("comments", "commentId", 13).getString("sellerCommentContent"));
        // The result intent carries the new reply text for the screen that opened this one.
        assertEquals("好的", shadowOf(activity).getResultIntent().getStringExtra("sellerCommentContent"));
    }

    /** Picked photos: for each name, a small JPEG, or a file that is no picture when the name says "bad". */
    private static ArrayList<ImageItem> photos(String... names) throws IOException {
        // Files go into the app's image cache folder, and a repeated name writes over the same
        // file, so both entries point at one path.
        ArrayList<ImageItem> photos = new ArrayList<>();
        for (String name : names) {
            File file = new File(FileUtil.getImageCacheDir(), name);
            try (OutputStream out = new FileOutputStream(file)) {
                if (name.startsWith("bad")) {
                    out.write("not a picture".getBytes());
                } else {
                    // A blank 40×30 bitmap compressed at quality 90 gives a small but real JPEG.
                    Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
            }
            ImageItem item = new ImageItem();
            item.imagePath = file.getAbsolutePath();
            photos.add(item);
        }
        return photos;
    }

    /**
     * The order detail id 2 is what the posted comment is later looked up by, under orderId, in
     * the server's comments table.
     */
    private static OldCommentEditActivity openEditor(ArrayList<ImageItem> photos) {
        return open(OldCommentEditActivity.class,
                new Intent().putExtra("extra_select_bitmap", photos).putExtra("extra_order_detail_id", 2L));
    }

    /**
     * Checks the add tile's album choice and the removal of a photo from the gallery that a photo
     * tile opens.
     */
    @Test
    public void theAddTileOffersTheAlbumAndAPhotoOpensTheGalleryWhereItCanBeTakenOut() throws IOException {
        OldCommentEditActivity editor = openEditor(photos("a.jpg", "b.jpg"));
        GridView grid = editor.findViewById(R.id.gvPic);
        // Two photos plus one trailing add tile make 3 cells; the add tile is at index 2.
        assertEquals(3, grid.getAdapter().getCount());
        grid.getAdapter().getView(2, null, grid).findViewById(R.id.ivPic).performClick();
        // The dialog's second action starts the album screen for a result with request code 1012.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSecondAction).performClick();
        ShadowActivity.IntentForResult album = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(AlbumNewHeaderActivity.class.getName(), album.intent.getComponent().getClassName());
        assertEquals(1012, album.requestCode);

        // Tapping the photo at index 1 opens the gallery on that photo, so its title reads "2/2".
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.ivPic).performClick();
        ShadowActivity.IntentForResult next = shadowOf(editor).getNextStartedActivityForResult();
        GalleryFileActivity gallery = open(GalleryFileActivity.class, next.intent);
        assertEquals("2/2", text(gallery, R.id.tvTitle));
        // The title's right button removes the shown photo, which leaves "1/1".
        gallery.findViewById(R.id.btnTitleRight).performClick();
        assertEquals("1/1", text(gallery, R.id.tvTitle));
        gallery.findViewById(R.id.btnTitleLeft).performClick();
        // The gallery's result code and intent are handed back to the editor, whose grid drops to
        // the remaining photo a.jpg and the add tile.
        shadowOf(editor).receiveResult(next.intent, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        assertEquals(2, grid.getAdapter().getCount());
        assertTrue(((ImageItem) grid.getAdapter().getItem(0)).imagePath.endsWith("/a.jpg"));
    }

    @Test
    public void theCommentIsPostedWhenItsPhotosAreInTheStoreAndOneThatCannotBeReadIsLeftOut() throws IOException {
        // With invalid image data disallowed, Robolectric's BitmapFactory fails to decode bad.jpg
        // as it would on a device.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // c.jpg is picked twice and bad.jpg once, so 3 photos are handed in but only 2 can be
        // read.
        OldCommentEditActivity editor = openEditor(photos("c.jpg", "bad.jpg", "c.jpg"));
        ((EditText) editor.findViewById(R.id.etCommentContent)).setText("衣服很好");
        editor.findViewById(R.id.btnTitleRight).performClick();
        // The first send fails locally because no label is chosen; the content alone is not
        // enough.
        assertEquals("请选择评论标签", ShadowToast.getTextOfLatestToast());
        ((ViewGroup) editor.findViewById(R.id.flowLabels)).getChildAt(2).performClick();
        // Choosing "unsatisfied" is stored as isSatisfied 0.
        editor.findViewById(R.id.rbUnsatisfied).performClick();
        editor.findViewById(R.id.btnTitleRight).performClick();
        waitUntil(editor::isFinishing);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());

        JSONObject comment = server.find("comments", "orderId", 2);
        assertEquals("衣服很好", comment.getString("commentContent"));
        assertEquals(0, comment.getIntValue("isSatisfied"));
        // The third label in the row has id 3, which is the only label sent.
        assertEquals("[3]", comment.getJSONArray("labelIds").toJSONString());
        JSONArray pictures = comment.getJSONArray("commentImgs");
        // Of the 3 photos, the unreadable one is left out. The two copies of c.jpg are uploaded
        // under different keys, so they are not equal.
        assertEquals(2, pictures.size());
        assertNotEquals(pictures.get(0), pictures.get(1));
        for (Object picture : pictures) {
            // Each picture URL is turned back into the server's file key. For example, IMAGE_HOST
            // + "comment/x.jpg@!logo" becomes "/oss/huafer/comment/x.jpg", and that file must
            // exist and have content.
            String key = ((String) picture).replace(ApiUrls.IMAGE_HOST, "/oss/huafer/").replace("@!logo", "");
            assertTrue(key, key.startsWith("/oss/huafer/comment/") && server.files.get(key).length > 0);
        }
    }

    /**
     * Shows that a second tap on send while the upload is still running does not upload the photos
     * again.
     */
    @Test
    public void aSecondTapWhileThePhotosUploadStartsNoSecondUpload() throws Exception {
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        OldCommentEditActivity editor = openEditor(photos("d.jpg", "bad2.jpg", "e.jpg"));
        ((EditText) editor.findViewById(R.id.etCommentContent)).setText("很好");
        ((ViewGroup) editor.findViewById(R.id.flowLabels)).getChildAt(0).performClick();
        editor.findViewById(R.id.btnTitleRight).performClick();
        editor.findViewById(R.id.btnTitleRight).performClick();
        waitUntil(editor::isFinishing);
        // AsyncTask.SERIAL_EXECUTOR runs its tasks one at a time in order, so once this latch
        // counts down, any upload task queued before it has finished.
        CountDownLatch uploaded = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(uploaded::countDown);
        assertTrue(uploaded.await(5, TimeUnit.SECONDS));
        // Two readable photos give exactly 2 uploaded comment files, so only one upload ran
        // despite the two taps.
        assertEquals(2, server.files.keySet().stream().filter(key -> key.startsWith("/oss/huafer/comment/")).count());
        assertEquals(2, server.find("comments", "orderId", 2).getJSONArray("commentImgs").size());
    }
}
