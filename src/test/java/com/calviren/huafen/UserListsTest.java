/*
 * Robolectric tests that drive the old user-list screens (fans, follows, user search results and
 * stars) and check their rows, paging, error toasts and the screens they open. Each test opens an
 * activity through AppTest's open and waits with waitUntil until the list reaches a row count
 * expected from the test server's data. It then drags with pull or pullUpOffline, where pull with
 * false asks for the next page and with true reloads from the start, and checks the rows, a toast
 * or the next started Intent. Row texts are read through names, which asks the adapter for every
 * row's view.
 */
package com.calviren.huafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calviren.huafen.activity.FansListActivityOld;
import com.calviren.huafen.activity.FollowListActivityOld;
import com.calviren.huafen.activity.PersonalPagerHomeActivity;
import com.calviren.huafen.activity.SearchActivity;
import com.calviren.huafen.activity.SearchPersonalListActivityOld;
import com.calviren.huafen.activity.StarListActivityOld;
import com.calviren.huafen.util.UserSession;
import com.calviren.huafen.views.PullToRefreshRecyclerView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

public class UserListsTest extends AppTest {

    /**
     * Builds every row afresh through getView with no recycled view and joins their tvName texts
     * with single spaces; trim drops the trailing space, and an empty adapter gives an empty
     * string.
     */
    private static String names(ListView list) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            text.append(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tvName)).getText()).append(' ');
        }
        return text.toString().trim();
    }

    /**
     * The first page shows 10 fans and a pull up adds the last 2; a further pull up finds nothing
     * left, so a toast says so and the frame stops refreshing, and a pull down replaces the 12
     * rows with the first 10 again.
     */
    @Test
    @Config(qualifiers = "h1200dp")
    public void fansPageToTheEndReloadFromTheStartAndARowOpensTheUsersPage() {
        FansListActivityOld activity = open(FansListActivityOld.class, new Intent());
        PullToRefreshListView frame = activity.findViewById(R.id.lvFollow);
        ListView list = frame.getRefreshableView();
        waitUntil(() -> list.getCount() == 10);
        pull(frame, false);
        waitUntil(() -> list.getCount() == 12);
        assertEquals("阿梅 Lily 王小二 陈静 张三丰 李白 杜甫 Anna 赵敏 周芷若 黄蓉 郭靖", names(list));

        pull(frame, false);
        // Runs the main looper's tasks due within one second, so the empty page's toast and the
        // end of refreshing have happened before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("已经没有更多数据了", ShadowToast.getTextOfLatestToast());
        assertFalse(frame.isRefreshing());
        pull(frame, true);
        waitUntil(() -> list.getCount() == 10);
        assertFalse(frame.isRefreshing());

        // Tapping list position 2 must start the user's page with the id that row carries, 4 in
        // the test data.
        list.performItemClick(null, 2, 2);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PersonalPagerHomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(4L, next.getLongExtra("extra_user_id", 0));
    }

    /**
     * A pull up that fails, first with no network and then with a refused token, must not move on
     * a page: the retry brings the page that failed.
     */
    @Test
    @Config(qualifiers = "h1200dp")
    public void aPullUpThatFailedAsksForTheSamePageAgain() {
        SearchPersonalListActivityOld search = open(SearchPersonalListActivityOld.class, new Intent().putExtra("extra_search_keyword", ""));
        PullToRefreshListView frame = search.findViewById(R.id.classListView);
        waitUntil(() -> frame.getRefreshableView().getCount() == 10);
        // The offline pull up loads nothing; the next pull up brings 3 rows, so the list ends at
        // 10 + 3 = 13.
        pullUpOffline(frame);
        pull(frame, false);
        waitUntil(() -> frame.getRefreshableView().getCount() == 13);

        // Kept so the valid token can be put back after the server has refused the expired one.
        String token = UserSession.getToken();
        PullToRefreshListView follows = open(FollowListActivityOld.class, new Intent()).findViewById(R.id.lvFollow);
        waitUntil(() -> follows.getRefreshableView().getCount() == 10);
        UserSession.saveToken("expired");
        pull(follows, false);
        waitUntil(() -> "请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        UserSession.saveToken(token);
        pull(follows, false);
        // Back with the valid token, the retried pull up adds 2 rows to the first 10.
        waitUntil(() -> follows.getRefreshableView().getCount() == 12);
    }

    @Test
    public void followsShowWhomTheGivenUserFollows() {
        // With extra_user_id the list shows whom user 2 follows: only 2 rows, unlike the bare
        // Intent above, which gets 10 and then more.
        FollowListActivityOld activity = open(FollowListActivityOld.class, new Intent().putExtra("extra_user_id", 2L));
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.lvFollow)).getRefreshableView();
        waitUntil(() -> list.getCount() == 2);
        assertEquals("小花 Lily", names(list));
    }

    @Test
    public void aRefusedTokenShowsTheServersMessage() {
        // The token is replaced before the screen opens, so the very first load is refused and the
        // server's message shows as a toast.
        UserSession.saveToken("expired");
        open(FollowListActivityOld.class, new Intent());
        waitUntil(() -> "请重新登录".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void userSearchShowsTheNamesHoldingTheKeywordAndItsBoxOpensTheSearch() {
        // Only names holding 小 come back: 小花 and 王小二.
        SearchPersonalListActivityOld activity = open(SearchPersonalListActivityOld.class,
                new Intent().putExtra("extra_search_keyword", "小"));
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.classListView)).getRefreshableView();
        waitUntil(() -> list.getCount() == 2);
        assertEquals("小花 王小二", names(list));
        // The search box on the results page starts SearchActivity.
        activity.findViewById(R.id.layoutSearch).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theSearchOpensTheUserResultsWithItsKeyword() {
        SearchActivity activity = open(SearchActivity.class, new Intent());
        ((EditText) activity.findViewById(R.id.etSearch)).setText("小");
        // The user search button passes the typed text on as extra_search_keyword.
        activity.findViewById(R.id.btnSearchUser).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchPersonalListActivityOld.class.getName(), next.getComponent().getClassName());
        assertEquals("小", next.getStringExtra("extra_search_keyword"));
    }

    @Test
    public void starsShowUnderTheBannerAndTheFooterLoadsTheNextPage() {
        // Position 0 holds the banner, so the first star is at position 1, and the next page is
        // asked for when the footer at the last position is bound.
        StarListActivityOld activity = open(StarListActivityOld.class, new Intent());
        RecyclerView recycler = ((PullToRefreshRecyclerView) activity.findViewById(R.id.ptrRecycler)).getRefreshableView();
        RecyclerView.Adapter adapter = recycler.getAdapter();
        waitUntil(() -> adapter.getItemCount() == 12);
        assertEquals(View.GONE, activity.findViewById(R.id.loadingStateView).getVisibility());
        // A holder is created and bound by hand for position 1, so the check does not depend on
        // which rows are laid out.
        RecyclerView.ViewHolder row = adapter.createViewHolder(recycler, adapter.getItemViewType(1));
        adapter.bindViewHolder(row, 1);
        assertEquals("Lily", ((TextView) row.itemView.findViewById(R.id.tvName)).getText().toString());

        // A blank user is put at the front of the table while the footer at position 11 comes on
        // screen, and the loading state view must then show; the blank row is taken out before the
        // footer is bound again.
        server.table("users").add(0, new JSONObject());
        recycler.scrollToPosition(11);
        waitUntil(() -> activity.findViewById(R.id.loadingStateView).getVisibility() == View.VISIBLE);
        server.table("users").remove(0);
        // Scrolled away and back, the footer is bound again (with no view cache, as after a longer scroll).
        recycler.setItemViewCacheSize(0);
        recycler.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        recycler.scrollToPosition(11);
        // The second binding of the footer loads one more star: 12 items become 13.
        waitUntil(() -> adapter.getItemCount() == 13);
        // The holder bound to position 1 earlier opens that star's page, user 3.
        row.itemView.performClick();
        assertEquals(3L, shadowOf(activity).getNextStartedActivity().getLongExtra("extra_user_id", 0));
    }

    @Test
    public void aUsersPageOpensTheirFans() {
        // The fans count on user 3's page opens the fans list for that same user id.
        PersonalPagerHomeActivity activity = open(PersonalPagerHomeActivity.class, new Intent().putExtra("extra_user_id", 3L));
        activity.findViewById(R.id.tvFans).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FansListActivityOld.class.getName(), next.getComponent().getClassName());
        assertEquals(3L, next.getLongExtra("extra_user_id", 0));
    }
}
