/*
 * Robolectric tests of the goods grid, its tab filters, its price and new-only filter, and the
 * goods details, run against the server that AppTest starts. Helpers read the grid's goods ids in
 * order, so each test can check paging, reloads and filters as one string such as "3 9". Tabs are
 * tapped through the ExpandTabView's tab row, and each tab's panel is read from its second child.
 * Server data is changed mid-test to show how pages and reloads see new goods, and a tokenless
 * user makes a page request fail.
 */
package com.calviren.huafen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calviren.huafen.activity.GoodsDetailsActivity;
import com.calviren.huafen.activity.LuxuryListActivity;
import com.calviren.huafen.activity.SearchActivity;
import com.calviren.huafen.adapter.GoodsListAdapter;
import com.calviren.huafen.expandtab.ExpandTabView;
import com.calviren.huafen.views.PullToRefreshRecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * A tall screen for every test in the class.
 */
@Config(qualifiers = "h2000dp")
public class GoodsTest extends AppTest {

    private static RecyclerView grid(Activity activity) {
        return ((PullToRefreshRecyclerView) activity.findViewById(R.id.luxuryListView)).getRefreshableView();
    }

    /** The ids of the goods the grid shows, in its order. */
    private static String ids(RecyclerView grid) {
        // For example, goods 1, 2 and 3 give "1 2 3". The trailing space from the last append is
        // trimmed.
        GoodsListAdapter adapter = (GoodsListAdapter) grid.getAdapter();
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            ids.append(adapter.getItem(i).getGoodsInfo().getGoodsId()).append(' ');
        }
        return ids.toString().trim();
    }

    /** Taps a tab of the grid's tab row and gives the panel it opens. */
    private static View tab(Activity activity, int index) {
        // The tab view's first child holds the tab buttons, and its second child holds the panel
        // that the tapped tab opens.
        ExpandTabView tabs = activity.findViewById(R.id.expandtab_view);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(index).performClick();
        return ((ViewGroup) tabs.getChildAt(1)).getChildAt(0);
    }

    private static void tapRow(ListView list, int position) {
        // Builds a fresh row with a null convertView and clicks it, so the list's own click
        // listener is not involved; only the row's listeners fire.
        list.getAdapter().getView(position, null, list).performClick();
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Shows that paging keeps to the goods released before the first load, and that a pull-down
     * reload picks up newer ones.
     */
    @Test
    public void gridPagesWithinItsHeavyTimeReloadsAndAGoodsOpensItsDetails() throws Exception {
        LuxuryListActivity activity = open(LuxuryListActivity.class, new Intent());
        RecyclerView grid = grid(activity);
        waitUntil(() -> grid.getAdapter().getItemCount() == 10);
        // The pause makes the inserted goods' releaseTime later than the moment the first page was
        // asked for.
        Thread.sleep(5);
        JSONObject late = (JSONObject) server.find("goods", "goodsId", 2).clone();
        late.put("goodsId", 99);
        late.put("releaseTime", System.currentTimeMillis());
        server.table("goods").add(0, late);

        pull(activity.findViewById(R.id.luxuryListView), false);
        waitUntil(() -> grid.getAdapter().getItemCount() == 13);
        // The next page still brings goods 11–13 after 1–10, so the newer goods 99 neither shows
        // nor shifts the pages.
        assertEquals("1 2 3 4 5 6 7 8 9 10 11 12 13", ids(grid));
        pull(activity.findViewById(R.id.luxuryListView), true);
        // A pull-down reloads from the first page with a new time, so goods 99 now comes first and
        // the count is back to 10.
        waitUntil(() -> ids(grid).startsWith("99 1 2"));
        assertEquals(10, grid.getAdapter().getItemCount());

        // Position 1 after the reload is goods 1, and its id goes to the details screen as a
        // string.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("extra_goods_detail_id"));
    }

    /**
     * Shows that a failed page can be asked for again, and that a search result reloads the grid
     * once from its first page with the keyword kept.
     */
    @Test
    public void aFailedPageIsAskedAgainAndASearchReplyLoadsOnceFromTheFirstPageKeepingItsKeyword() throws Exception {
        LuxuryListActivity activity = open(LuxuryListActivity.class, new Intent());
        PullToRefreshRecyclerView frame = activity.findViewById(R.id.luxuryListView);
        RecyclerView grid = grid(activity);
        waitUntil(() -> grid.getAdapter().getItemCount() == 10);
        // A user without a token makes the stand-in drop every connection.
        server.table("users").add(0, new JSONObject());
        pull(frame, false);
        // The failed request ends the refresh without adding rows, which the next pull relies on.
        waitUntil(() -> !frame.isRefreshing());
        server.table("users").remove(0);
        // With the tokenless user removed, the same page is asked for again and adds goods 11–13.
        pull(frame, false);
        waitUntil(() -> grid.getAdapter().getItemCount() == 13);

        Intent search = new Intent(activity, SearchActivity.class);
        // The search screen is started for request code 1017 so that the returned keyword reaches
        // the grid.
        activity.startActivityForResult(search, 1017);
        shadowOf(activity).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("extra_search_keyword", "鞋"));
        waitUntil(() -> ids(grid).startsWith("8 9"));
        // After a pause and an idle, the grid still shows only "8 9", so the search reply was
        // loaded once and nothing more was appended.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("8 9", ids(grid));
        // A pull-down refresh keeps the search keyword, so the same two goods come back.
        pull(frame, true);
        waitUntil(() -> !frame.isRefreshing());
        assertEquals("8 9", ids(grid));
    }

    /**
     * Tap the sort, area and category tabs in turn; each one narrows or reorders the grid and its
     * title shows the chosen value.
     */
    @Test
    public void sortAreaAndCategoryTabsChangeTheList() {
        LuxuryListActivity activity = open(LuxuryListActivity.class, new Intent());
        RecyclerView grid = grid(activity);
        ExpandTabView tabs = activity.findViewById(R.id.expandtab_view);
        waitUntil(() -> grid.getAdapter().getItemCount() == 10);

        // The sort panel's first child is its list; its row 2 sorts by price from low to high.
        tapRow((ListView) ((ViewGroup) tab(activity, 2)).getChildAt(0), 2);
        waitUntil(() -> ids(grid).equals("6 3 1 9 5 11 13 8 2 12"));
        assertEquals("价格从低到高", tabs.getTitle(2));

        ((ListView) tab(activity, 0)).performItemClick(null, 2, 2);
        ((ListView) latestPopup().getContentView()).performItemClick(null, 1, 1);
        // The area list's row 2 opens a popup of districts, and its row 1 picks one, which leaves
        // goods 3 and 9.
        waitUntil(() -> ids(grid).equals("3 9"));
        assertEquals("浦东新区", tabs.getTitle(0));

        // The category panel has two lists. Tapping row 3 of the first loads 2 subcategories into
        // the second, and row 1 of those leaves goods 9.
        View classes = tab(activity, 1);
        ListView second = classes.findViewById(R.id.listView2);
        tapRow((ListView) classes.findViewById(R.id.listView), 3);
        waitUntil(() -> second.getAdapter().getCount() == 2);
        tapRow(second, 1);
        waitUntil(() -> ids(grid).equals("9"));
        assertEquals("凉鞋", tabs.getTitle(1));
    }

    /**
     * Shows that a preset price range with the new-only switch, and then a typed price range, each
     * filter the grid.
     */
    @Test
    public void priceAndNewOnlyFilterTheList() {
        LuxuryListActivity activity = open(LuxuryListActivity.class, new Intent());
        RecyclerView grid = grid(activity);
        waitUntil(() -> grid.getAdapter().getItemCount() == 10);

        activity.findViewById(R.id.btnTitleRight).performClick();
        View filter = latestPopup().getContentView();
        filter.findViewById(R.id.tvPrice2).performClick();
        // The preset price range together with the new-only switch leaves goods 9 and 11.
        filter.findViewById(R.id.newSwitch).performClick();
        filter.findViewById(R.id.tvBtnConfirm).performClick();
        waitUntil(() -> ids(grid).equals("9 11"));

        activity.findViewById(R.id.btnTitleRight).performClick();
        filter = latestPopup().getContentView();
        ((EditText) filter.findViewById(R.id.etPriceLow)).setText("300");
        filter.findViewById(R.id.tvBtnConfirm).performClick();
        // A low price without a high price is refused before any request.
        assertEquals("请输入最高价格", ShadowToast.getTextOfLatestToast());
        ((EditText) filter.findViewById(R.id.etPriceHigh)).setText("1000");
        filter.findViewById(R.id.tvBtnConfirm).performClick();
        // The typed range from 300 to 1000 replaces the earlier filter and gives goods 2, 4, 8 and
        // 12.
        waitUntil(() -> ids(grid).equals("2 4 8 12"));
    }

    @Test
    public void detailsShowTheGoodsOrTheServersError() {
        // The goods id is passed as a string extra.
        Activity activity = open(GoodsDetailsActivity.class, new Intent().putExtra("extra_goods_detail_id", "1"));
        TextView name = activity.findViewById(R.id.tvGoodsName);
        waitUntil(() -> name.getText().length() > 0);
        assertEquals("纯棉连衣裙", name.getText().toString());
        assertEquals("巴拉巴拉", ((TextView) activity.findViewById(R.id.tvGoodsBrand)).getText().toString());
        assertEquals("¥128", ((TextView) activity.findViewById(R.id.tvGoodsPrice)).getText().toString());
        assertEquals("只穿过一次，九成新", ((TextView) activity.findViewById(R.id.tvGoodsContent)).getText().toString());
        // Goods 1 has two pictures, each added as a child of the pictures layout.
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.layoutPictures)).getChildCount());

        // For an unknown id the screen shows the server's error message as a toast.
        open(GoodsDetailsActivity.class, new Intent().putExtra("extra_goods_detail_id", "404"));
        waitUntil(() -> "商品不存在".equals(ShadowToast.getTextOfLatestToast()));
    }
}
