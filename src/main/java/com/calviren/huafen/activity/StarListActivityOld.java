/*
 * Shows a pageable list of users under a "明星专区" title, with pull-to-refresh, a load-more footer
 * and an optional banner header taken from session data. onCreate must build the recycler and
 * adapter (via initTitle) before initBanner, because the banner header is added to that adapter,
 * and only then start the first request. requestStars sends the page counter, and showResult
 * replaces or appends the data, sets the footer from the server's "page" value and advances the
 * counter. A pull resets the counter to 0, and the adapter's load-more callback requests the next
 * page. Banner scrolling starts in initBanner and onResume and stops in onPause.
 */
package com.calviren.huafen.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.calviren.huafen.ApiUrls;
import com.calviren.huafen.R;
import com.calviren.huafen.adapter.UserListAdapter;
import com.calviren.huafen.beans.BannerData;
import com.calviren.huafen.beans.BaseResult;
import com.calviren.huafen.beans.CampaignBanner;
import com.calviren.huafen.beans.UserResult;
import com.calviren.huafen.http.HttpClient;
import com.calviren.huafen.parser.ResponseParser;
import com.calviren.huafen.recycler.wrapper.ListActions;
import com.calviren.huafen.util.CommonUtils;
import com.calviren.huafen.util.JsonValidator;
import com.calviren.huafen.util.ListUtils;
import com.calviren.huafen.util.LogUtil;
import com.calviren.huafen.util.UserSession;
import com.calviren.huafen.views.ClassBannerView;
import com.calviren.huafen.views.HLoadingStateView;
import com.calviren.huafen.views.PullToRefreshRecyclerView;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 明星专区
 */
public class StarListActivityOld extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener<RecyclerView>, BaseActivity.LoadMoreListener, ListActions.ListCallback {

    private HLoadingStateView loadingStateView;
    private PullToRefreshRecyclerView refreshRecycler;
    private ClassBannerView bannerView;


    /**
     * Page number sent with each request. It starts at 0, goes up by one after every displayed
     * result, and onRefresh sets it back to 0. For example, the first load sends 0 and the next
     * load-more sends 1.
     */
    private int page = 0;//默认页面
    private List<UserResult> userList = new ArrayList<>();

    private UserListAdapter adapter;
    private View emptyView;
    private ImageView emptyImage;
    /**
     * Read once when the instance is built, before onCreate runs, so banner changes made later in
     * the session are not picked up.
     */
    private BannerData bannerData = UserSession.getBannerData();
    private View bannerHeadView;
    private View bannerLayout;
    private ArrayList<CampaignBanner> banners;
    /**
     * Set from each successful response. 0 removes the footer; any other value shows it.
     */
    private int loadMoreState;
    private View footerView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_star_list);
        initTitle();
        initBanner();
        requestStars("refresh");
    }

    @Override
    public void onResume() {
        super.onResume();
        CommonUtils.startBanner(bannerData, bannerView);

    }

    @Override
    public void onPause() {
        super.onPause();
        CommonUtils.stopBanner(bannerView);
    }


    private void initTitle() {
        initTitleBar("明星专区", this, this, null, null, null);
        initRecycler();
    }


    private void initRecycler() {
        refreshRecycler = (PullToRefreshRecyclerView) findViewById(R.id.ptrRecycler);
        CommonUtils.setupRefresh(refreshRecycler);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        refreshRecycler.getRefreshableView().setLayoutManager(layoutManager);
        refreshRecycler.setOnRefreshListener(this);
        footerView = LayoutInflater.from(this).inflate(R.layout.load_layout, refreshRecycler.getRefreshableView(), false);

        // Starts empty and gets its rows from showResult. The wrapped adapter is what the
        // RecyclerView shows, so header, footer and change notifications all go through it.
        adapter = new UserListAdapter(this, new ArrayList<UserResult>());
        emptyView = LayoutInflater.from(this).inflate(R.layout.view_empty_image, refreshRecycler.getRefreshableView(), false);
        emptyImage = (ImageView) emptyView.findViewById(R.id.ivEmpty);
        emptyImage.setImageResource(R.drawable.empty_refund);
        // Load-more events come back to onLoadMore, which requests the next page with type
        // "load_more".
        adapter.setOnLoadMoreListener(this);
        refreshRecycler.setAdapter(adapter.getWrappedAdapter());

        loadingStateView = (HLoadingStateView) findViewById(R.id.loadingStateView);
        // Stays in the loading state until the first request succeeds or fails.
        loadingStateView.setStateShown(HLoadingStateView.State.LOADING);

    }

    private void initBanner() {
        // The header is added only when the session holds a non-empty banner list. Otherwise
        // bannerView stays null but is still passed to startBanner and stopBanner in onResume and
        // onPause.
        if(bannerData != null) {
            banners = bannerData.getBanners();
            if (!ListUtils.isEmpty(banners)) {
                bannerHeadView = LayoutInflater.from(this).inflate(R.layout.view_headview_star_banner, refreshRecycler.getRefreshableView(), false);
                bannerView = (ClassBannerView) bannerHeadView.findViewById(R.id.bannerView);
                bannerLayout = bannerHeadView.findViewById(R.id.layoutBanner);
                int width = CommonUtils.getScreenWidth();
                int height = CommonUtils.getBannerHeight();
                // The banner layout takes the full screen width and the banner height from CommonUtils.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width,
                        height);
                bannerLayout.setLayoutParams(layoutParams);

                bannerView.setBanners(banners);
                adapter.addHeaderView(bannerHeadView);

                CommonUtils.startBanner(bannerData, bannerView);

            }

        }
    }

    /**
     * "refresh" replaces the rows and "load_more" appends them, with a null list turned into an
     * empty append. Any other type leaves the rows alone but still updates the footer and the page
     * counter. Errors propagate to requestStars' catch.
     */
    private void showResult(List<UserResult> list, String type) throws Exception {

        if ("refresh".equals(type)) {
            adapter.setData(list);
        } else if ("load_more".equals(type)) {
            if (null == list) {
                list = new ArrayList<>();
            }
            adapter.addData(list);
        }

        if (loadMoreState == 0) {
            adapter.setFooterView(null);
        } else {
            adapter.setFooterView(footerView);
        }

        adapter.getWrappedAdapter().notifyDataSetChanged();

        // Advances even when the list is empty. A refresh at page 0 leaves page at 1, ready for
        // the next load-more.
        page++;

    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        switch (id) {
            case R.id.btnTitleLeft:
                finish();
                break;

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    //网络请求
    private void requestStars(final String type) {

        // Offline, the failed state is shown and the pull indicator is ended after one second. The
        // page counter is not advanced.
        if (!CommonUtils.isNetworkAvailable(this)) {
            loadingStateView.setStateShown(HLoadingStateView.State.LOADING_FAILED);
            refreshRecycler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    refreshRecycler.onRefreshComplete();
                }

            }, 1000L);
            showToast("请检查网络连接");
            // An empty page lets the footer ask again when it next comes into view.
            adapter.addData(new ArrayList<UserResult>());
            return;
        }
        if (page == 0) {
            userList = new ArrayList<>();
        }
        HashMap<String, String> params = new HashMap<String, String>();
        // 应用版本号
        params.put("version", CommonUtils.getVersion());
        // 用户token
        params.put("token", UserSession.getToken());
        //page int 当前第几页
        params.put("page", "" + page);


        LogUtil.log("dev", "查询明星列表params:" + params.toString());


        // The callbacks touch views directly and complete the pull before looking at the response.
        HttpClient.post(ApiUrls.STAR_LIST, params, new HttpClient.HttpCallback() {

            @Override
            public void onFailure(Request request, Exception e) {
                // Mirrors the offline path except that the pull indicator ends at once.
                refreshRecycler.onRefreshComplete();
                loadingStateView.setStateShown(HLoadingStateView.State.LOADING_FAILED);
                adapter.addData(new ArrayList<UserResult>());
            }

            @Override
            public void onSuccess(String response) {

                LogUtil.log("dev", "查询明星列表：" + response);
                refreshRecycler.onRefreshComplete();
                // Success state is set before validation, so a non-JSON body keeps the current
                // rows and shows success.
                loadingStateView.setStateShown(HLoadingStateView.State.LOADING_SUCCESS);
                if (!new JsonValidator().validate(response)) {
                    return;
                }
                try {
                    BaseResult baseResult = JSON.parseObject(response, BaseResult.class);
                    if (baseResult.code == ResponseParser.SUCCESS_CODE) {
                        // The next page's number, 0 after the last page: the footer then goes.
                        loadMoreState = JSON.parseObject(baseResult.obj).getIntValue("page");
                        showResult(ResponseParser.parseUserResultList(baseResult.obj), type);
                    } else {
                        CommonUtils.handleErrorResult(baseResult, StarListActivityOld.this, "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Position 0 is the banner header when one was added, otherwise the first user row.
     */
    @Override
    public void scrollToTop() {
        refreshRecycler.getRefreshableView().scrollToPosition(0);
    }

    @Override
    public void onLoadMore() {
        requestStars("load_more");

    }


    @Override
    public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
        // Resetting first makes the request ask for the first page, and the "refresh" type makes
        // showResult replace the rows instead of appending.
        page = 0;
        requestStars("refresh");

    }

}
