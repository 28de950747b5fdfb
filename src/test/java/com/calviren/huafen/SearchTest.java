/*
 * Drives the goods search list, the liked-goods list and the campaign grid against the rows kept
 * by the shared test server, and checks what each screen shows. Each test opens a screen with
 * open, waits for the first page with waitUntil, and then pages, filters or taps. The prices
 * helper reads every row's price so one string can check both which goods are listed and their
 * order. The popup and choose helpers act on whichever popup window was shown last, so a filter
 * button must be clicked before they are used. Adding a user with no token at index 0 of the users
 * table makes requests fail until that row is removed.
 */
package com.calviren.huafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calviren.huafen.activity.CampaignActivity;
import com.calviren.huafen.activity.GoodsDetailsActivity;
import com.calviren.huafen.activity.OldLikeListActivity;
import com.calviren.huafen.activity.OldSearchGoodsListActivity;
import com.calviren.huafen.activity.SearchActivity;
import com.calviren.huafen.views.FilterSelectView;
import com.calviren.huafen.views.PullToRefreshRecyclerView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs every test on a screen 4000dp tall.
 */
@Config(qualifiers = "h4000dp")
public class SearchTest extends AppTest {

    /**
     * Builds a fresh view for each adapter position, with no view to reuse, and joins each row's
     * tvGoodsPrice text with single spaces; an empty adapter gives "". A row whose layout has no
     * tvGoodsPrice stops the cast with an exception.
     */
    private static String prices(ListView list) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            text.append(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tvGoodsPrice)).getText()).append(' ');
        }
        return text.toString().trim();
    }

    /**
     * Reads the content view of the popup window shown most recently in the application, so a
     * filter button must have opened one first.
     */
    private static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Taps the row of the popup's list at column. */
    private static void choose(int column, int row) {
        ((ListView) ((ViewGroup) popup()).getChildAt(column)).performItemClick(null, row, row);
    }

    /** A new cell of the recycler at position. */
    private static View cell(RecyclerView recycler, int position) {
        // The holder is created for the item view type at that position and bound but never
        // attached, so each call gives a new view. Calling it again after a tap shows the state
        // that binding now reads.
        RecyclerView.ViewHolder holder = recycler.getAdapter().createViewHolder(recycler, recycler.getAdapter().getItemViewType(position));
        recycler.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    @Test
    public void resultsPageToTheEndAndOpenTheGoodsAndTheSearch() {
        OldSearchGoodsListActivity activity = open(OldSearchGoodsListActivity.class, new Intent());
        PullToRefreshListView frame = activity.findViewById(R.id.classListView);
        ListView list = frame.getRefreshableView();
        // The first page holds 10 goods; the pull up asks for the next page, which adds 3 for 13
        // in all.
        waitUntil(() -> list.getCount() == 10);
        pull(frame, false);
        waitUntil(() -> list.getCount() == 13);
        assertEquals("¥128 ¥459 ¥89 ¥899 ¥199 ¥69 ¥3999 ¥329 ¥159 ¥1299 ¥239 ¥599 ¥259", prices(list));
        // A third page has nothing, so after the main looper runs, the list shows a toast saying
        // there is no more data and stops its spinner.
        pull(frame, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已经没有更多数据了", ShadowToast.getTextOfLatestToast());
        assertFalse(frame.isRefreshing());
        // Pulling down starts again from the first page of 10.
        pull(frame, true);
        waitUntil(() -> list.getCount() == 10);

        // Tapping position 1 opens goods details for id "2", and the search bar opens
        // SearchActivity.
        list.performItemClick(null, 1, 1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("extra_goods_detail_id"));
        activity.findViewById(R.id.layoutSearch).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void regionCategoryAndSortPopupsNarrowAndOrderTheResults() {
        OldSearchGoodsListActivity activity = open(OldSearchGoodsListActivity.class, new Intent());
        FilterSelectView bar = activity.findViewById(R.id.filterSelectView);
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.classListView)).getRefreshableView();
        waitUntil(() -> list.getCount() == 10);

        // The region popup has three columns; picking row 3, then row 1 in the next two columns
        // narrows the list to 2 goods and puts the picked district's name on the button.
        bar.getButton(0).performClick();
        choose(0, 3);
        choose(1, 1);
        choose(2, 1);
        waitUntil(() -> prices(list).equals("¥199 ¥239"));
        assertEquals("天河区", bar.getButton(0).getText().toString());
        // Reopening the popup and picking row 1 then row 0 widens the list to 4 goods.
        bar.getButton(0).performClick();
        choose(0, 1);
        choose(1, 0);
        waitUntil(() -> prices(list).equals("¥128 ¥459 ¥3999 ¥1299"));

        // Sort row 3 orders those 4 by price from high to low, 3999 first and 128 last.
        bar.getButton(2).performClick();
        choose(0, 3);
        waitUntil(() -> prices(list).equals("¥3999 ¥1299 ¥459 ¥128"));
        // Category row 1 drops the ¥3999 goods and keeps the high-to-low order, and the three
        // buttons now show region, category and sort.
        bar.getButton(1).performClick();
        choose(0, 1);
        waitUntil(() -> prices(list).equals("¥1299 ¥459 ¥128"));
        assertEquals("全部北京 童装 价格从高到低", bar.getButton(0).getText() + " " + bar.getButton(1).getText() + " " + bar.getButton(2).getText());
    }

    @Test
    public void aSearchReplyReloadsWithItsKeywordUnderTheChosenSort() {
        OldSearchGoodsListActivity activity = open(OldSearchGoodsListActivity.class, new Intent());
        FilterSelectView bar = activity.findViewById(R.id.filterSelectView);
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.classListView)).getRefreshableView();
        waitUntil(() -> list.getCount() == 10);
        bar.getButton(2).performClick();
        // Sort row 2 orders by price from low to high, so the first page starts ¥69, ¥89.
        choose(0, 2);
        waitUntil(() -> prices(list).startsWith("¥69 ¥89"));

        Intent search = new Intent(activity, SearchActivity.class);
        // The search screen's reply is delivered to the list for request 1017 with keyword 鞋; the
        // list reloads with that keyword under the low-to-high sort, leaving ¥159 then ¥329, and
        // shows the keyword in the search bar.
        activity.startActivityForResult(search, 1017);
        shadowOf(activity).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("extra_search_keyword", "鞋"));
        waitUntil(() -> prices(list).equals("¥159 ¥329"));
        assertEquals("鞋", ((TextView) activity.findViewById(R.id.tvSearch)).getText().toString());
    }

    @Test
    public void failedRequestsSaySoAndStopTheSpinner() {
        OldSearchGoodsListActivity activity = open(OldSearchGoodsListActivity.class, new Intent());
        PullToRefreshListView frame = activity.findViewById(R.id.classListView);
        waitUntil(() -> frame.getRefreshableView().getCount() == 10);
        // A user without a token makes the stand-in drop every connection.
        server.table("users").add(0, new JSONObject());
        // The refresh made after that row is added fails, and the list says so and stops its
        // spinner.
        pull(frame, true);
        waitUntil(() -> "请检查网络连接".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(frame.isRefreshing());

        // Clearing the toast means the next wait passes only on a new one.
        ShadowToast.reset();
        ((FilterSelectView) activity.findViewById(R.id.filterSelectView)).getButton(3).performClick();
        waitUntil(() -> "请检查网络连接".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void tagsPriceAndAgesFilterTogetherAndCleanDropsThem() {
        OldSearchGoodsListActivity activity = open(OldSearchGoodsListActivity.class, new Intent());
        FilterSelectView bar = activity.findViewById(R.id.filterSelectView);
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.classListView)).getRefreshableView();
        waitUntil(() -> list.getCount() == 10);

        // Once loaded, the filter popup's recycler holds 6 items and the price range stays hidden.
        bar.getButton(3).performClick();
        View filter = popup();
        RecyclerView recycler = filter.findViewById(R.id.searchFilter);
        waitUntil(() -> recycler.getAdapter().getItemCount() == 6);
        assertEquals(View.GONE, filter.findViewById(R.id.layoutPriceFilter).getVisibility());
        filter.findViewById(R.id.tvFreeDelivery).performClick();
        ((EditText) filter.findViewById(R.id.etPriceLow)).setText("100");
        filter.findViewById(R.id.tvBtnConfirm).performClick();
        assertEquals("请输入最高价格", ShadowToast.getTextOfLatestToast());
        ((EditText) filter.findViewById(R.id.etPriceLow)).setText("");
        filter.findViewById(R.id.tvPrice2).performClick();
        cell(recycler, 3).performClick();
        assertEquals("1-3岁", ((TextView) cell(recycler, 3)).getText().toString());
        // Free delivery, the preset price and that age together leave ¥128 and ¥239, and the
        // filter button turns pink while a filter is set.
        filter.findViewById(R.id.tvBtnConfirm).performClick();
        waitUntil(() -> prices(list).equals("¥128 ¥239"));
        assertEquals(activity.getResources().getColor(R.color.base_pink), bar.getButton(3).getCurrentTextColor());

        // Clean and confirm drop every filter, bringing back the first 10 goods and the gray
        // button.
        bar.getButton(3).performClick();
        filter.findViewById(R.id.tvBtnClean).performClick();
        filter.findViewById(R.id.tvBtnConfirm).performClick();
        waitUntil(() -> list.getCount() == 10);
        assertEquals(activity.getResources().getColor(R.color.text_color_gray), bar.getButton(3).getCurrentTextColor());
    }

    @Test
    public void likedGoodsPageAndPullingDownStartsAgain() {
        OldLikeListActivity activity = open(OldLikeListActivity.class, new Intent());
        PullToRefreshListView frame = activity.findViewById(R.id.listView);
        ListView list = frame.getRefreshableView();
        waitUntil(() -> list.getCount() == 10);
        assertEquals("我喜欢的", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
        // With the token-less user first, the next page fails and only stops the spinner; after
        // the row is removed the same pull loads it, 10 + 1 = 11 goods.
        server.table("users").add(0, new JSONObject());
        pull(frame, false);
        waitUntil(() -> !frame.isRefreshing());
        server.table("users").remove(0);
        pull(frame, false);
        waitUntil(() -> list.getCount() == 11);
        assertEquals("¥459 ¥199 ¥3999 ¥159 ¥1299 ¥239 ¥599 ¥259 ¥89 ¥899 ¥139", prices(list));
        // A third page is empty; the main looper runs one second on before the no-more-data toast
        // is checked.
        pull(frame, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("已经没有更多数据了", ShadowToast.getTextOfLatestToast());
        // Pulling down goes back to 10 goods, and tapping position 1 opens goods id "5".
        pull(frame, true);
        waitUntil(() -> list.getCount() == 10);
        assertFalse(frame.isRefreshing());
        list.performItemClick(null, 1, 1);
        assertEquals("5", shadowOf(activity).getNextStartedActivity().getStringExtra("extra_goods_detail_id"));
    }

    @Test
    public void campaignGoodsPageUnderTheBannerWhoseTapRunsItsAction() {
        // Opens the campaign screen with its goods address, title, style 2 and id 1.
        Intent intent = new Intent().putExtra("campaign_url", ApiUrls.API + "campaign/goods").putExtra("campaign_title", "六一童装季")
                .putExtra("campaign_style", 2).putExtra("campaign_id", 1);
        CampaignActivity activity = open(CampaignActivity.class, intent);
        PullToRefreshRecyclerView frame = activity.findViewById(R.id.ptrRecycler);
        RecyclerView grid = frame.getRefreshableView();
        // The first page fills the grid with 13 goods.
        waitUntil(() -> grid.getAdapter().getItemCount() == 13);
        assertEquals("六一童装季", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
        // A page asked for offline or failed says so, and the next pull asks for it again.
        pullUpOffline(frame);
        assertFalse(frame.isRefreshing());
        ShadowToast.reset();
        // While the token-less user is first, a page pull fails with the network toast; after it
        // is removed the retry adds one tile, 13 + 1 = 14.
        server.table("users").add(0, new JSONObject());
        pull(frame, false);
        waitUntil(() -> "请检查网络连接".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(frame.isRefreshing());
        server.table("users").remove(0);
        pull(frame, false);
        waitUntil(() -> grid.getAdapter().getItemCount() == 14);
        // Tile 13, the last one, costs ¥259 and opens goods id "13".
        View tile = cell(grid, 13);
        assertEquals("¥259", ((TextView) tile.findViewById(R.id.tvGoodsPrice)).getText().toString());
        tile.performClick();
        assertEquals("13", shadowOf(activity).getNextStartedActivity().getStringExtra("extra_goods_detail_id"));

        // The banner's first child is a ViewPager whose first page runs its action, opening goods
        // details for id "10".
        ViewPager pager = (ViewPager) ((ViewGroup) activity.findViewById(R.id.bannerView)).getChildAt(0);
        pager.getChildAt(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("10", next.getStringExtra("extra_goods_detail_id"));
    }
}
