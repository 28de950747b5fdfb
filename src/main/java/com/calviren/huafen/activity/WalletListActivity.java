/*
 * Shows a paged list of wallet transactions under a collapsing header that holds earned and saved
 * totals and a tip. refresh resets page to 0 and loadMore asks for the page the server last named.
 * Both go through loadWallet, whose HTTP callback parses the reply and passes it to showWallet
 * with the same extra tag. All these paths share page and loading: a page of 0 means there is no
 * further page, and loading blocks overlapping requests. The app bar's state decides whether
 * pull-to-refresh and adapter-driven loading may start.
 */
package com.calviren.huafen.activity;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calviren.huafen.ApiUrls;
import com.calviren.huafen.R;
import com.calviren.huafen.adapter.TransactionAdapter;
import com.calviren.huafen.beans.BaseResult;
import com.calviren.huafen.beans.WalletResult;
import com.calviren.huafen.callbacks.AppBarStateChangeListener;
import com.calviren.huafen.dialog.LoadingDialog;
import com.calviren.huafen.http.HttpClient;
import com.calviren.huafen.parser.ResponseParser;
import com.calviren.huafen.util.CommonUtils;
import com.calviren.huafen.util.LogUtil;
import com.calviren.huafen.util.UserSession;
import com.calviren.huafen.widget.list.ListActions;
import com.squareup.okhttp.Request;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WalletListActivity extends BaseActivity implements ListActions.ListCallback, PtrHandler {

    private static final String TAG = WalletListActivity.class.getSimpleName();

    private PtrClassicFrameLayout refreshLayout;

    private AppBarLayout appBarLayout;

    private TextView earnText;

    private TextView saveText;

    private TextView tipText;

    private NestedScrollView scrollView;

    private RecyclerView recyclerView;

    private TransactionAdapter adapter;

    /**
     * Page number sent with the next request. refresh sets it to 0 and each successful reply
     * replaces it with the server's data.page.
     */
    private int page;

    /**
     * Set while a request is out, so the list's end asks for each page once.
     */
    private boolean loading;

    /**
     * True only while the app bar is fully expanded. checkCanDoRefresh returns it, so a pull
     * starts a refresh only when the header is fully open.
     */
    private boolean expanded = true;

    /**
     * Last state reported by the app bar listener, and null until the first report. onLoadMore
     * acts only when it is COLLAPSED.
     */
    private AppBarStateChangeListener.State appBarState;

    /**
     * Footer that showWallet attaches while the server names a next page and removes once that
     * page is 0.
     */
    private View loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_list);

        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.ptrFrameLayout);
        refreshLayout.setLastUpdateTimeRelateObject(this);
        refreshLayout.setPtrHandler(this);
        appBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout);
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                if (state == State.EXPANDED) {
                    expanded = true;
                }
                else {
                    expanded = false;
                }

                appBarState = state;
            }
        });

        earnText = (TextView) findViewById(R.id.tvEarn);
        saveText = (TextView) findViewById(R.id.tvSave);
        tipText = (TextView) findViewById(R.id.tvTip);
        scrollView = (NestedScrollView) findViewById(R.id.nestedScrollView);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Auto-measure lets the list size itself to its content. With nested scrolling off, the
        // list takes no part in the enclosing NestedScrollView's nested scroll.
        recyclerView.getLayoutManager().setAutoMeasureEnabled(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(false);
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

                // Checked on every touch the list sees, not on scroll. With 10 rows, a touch while
                // row index 9 is visible calls loadMore, whose loading and page guards stop repeat
                // requests.
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastVisibleItem = manager.findLastVisibleItemPosition();
                int totalItemCount = manager.getItemCount();

                // request the next page once the last item is reached
                if (lastVisibleItem == (totalItemCount - 1)) {
                    LogUtil.warn("onLoadMoreRequested", "onLoadMoreRequested");
                    loadMore();
                }

                // Returning false never consumes the touch, so rows still get their touches and
                // the list still scrolls.
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
        adapter = new TransactionAdapter(this);
        loadingView = LayoutInflater.from(this).inflate(R.layout.load_layout, recyclerView, false);
        View viewEmpty = LayoutInflater.from(this).inflate(R.layout.view_empty_image, recyclerView, false);
        viewEmpty.setBackgroundResource(R.drawable.left_right_top_round_shape_white);
        ((ImageView) viewEmpty.findViewById(R.id.ivEmpty)).setImageResource(R.drawable.empty_release);
        adapter.setEmptyView(viewEmpty);
        adapter.setOnLoadMoreListener(this);
        recyclerView.setAdapter(adapter.getWrappedAdapter());
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // Loads the first page at startup without any pull gesture.
        refresh();
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return expanded;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        refresh();
    }

    @Override
    public void onLoadMore() {
        if (appBarState == AppBarStateChangeListener.State.COLLAPSED) {
            loadMore();
        }
    }

    /**
     * extra is "refresh" or "load_more" and decides how the result is applied. With no network, a
     * toast is shown, a refresh's indicator is closed and no request is sent, so neither callback
     * runs.
     */
    private void loadWallet(final String extra) {
        if (!CommonUtils.isNetworkAvailable(this)) {
            CommonUtils.showToast(this, "请检查网络连接");
            if ("refresh".equals(extra)) {
                refreshLayout.refreshComplete();
            }
            return;
        }

        // page is sent as the field stands, which is 0 right after refresh.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", UserSession.getToken());
        params.put("page", String.valueOf(page));

        LogUtil.log("devlog", "params: page=" + page);
        // Cleared in both callbacks, so a failed request does not block later ones. The no-network
        // return above never sets it.
        loading = true;

        HttpClient.post(ApiUrls.WALLET_LIST, params, new HttpClient.HttpCallback() {
            @Override
            public void onFailure(Request request, Exception e) {
                loading = false;

                LoadingDialog.dismiss();

                LogUtil.log(TAG, "error wallet：" + e.toString());
                // On failure only a refresh needs cleanup, because its pull header must be closed.
                if ("loading".equals(extra)) {

                } else if ("refresh".equals(extra)) {
                    refreshLayout.refreshComplete();
                } else if ("load_more".equals(extra)) {

                }
            }

            @Override
            public void onSuccess(String response) {
                loading = false;

                if ("loading".equals(extra)) {

                } else if ("refresh".equals(extra)) {
                    // The header closes before parsing, so it also closes when the body is
                    // malformed or the code is an error.
                    refreshLayout.refreshComplete();
                } else if ("load_more".equals(extra)) {

                }

                try {
                    LogUtil.log("devlog", "orders：" + response);
                    // Parsing takes two steps: the envelope's code is checked first, then obj,
                    // itself a JSON string, is parsed into WalletResult. An empty obj with a
                    // success code changes nothing on screen.
                    BaseResult baseResult = JSON.parseObject(response, BaseResult.class);
                    if (baseResult.code == ResponseParser.SUCCESS_CODE) {
                        if (!TextUtils.isEmpty(baseResult.obj)) {
                            WalletResult data = JSON.parseObject(baseResult.obj, WalletResult.class);
                            showWallet(data, extra);
                        }
                    } else {
                        CommonUtils.handleErrorResult(baseResult, WalletListActivity.this, "");
                    }
                } catch (Exception e) {
                    // Any parse or display error ends here and is only logged.
                    LogUtil.warn(TAG, "buy crush..." + e.getMessage());
                }
            }
        });
    }

    private void showWallet(WalletResult data, final String extra) {

        // A page of 0 from the server means there are no more pages, so the footer goes and
        // loadMore's page check stops further requests.
        if (data.page == 0) {
            adapter.setLoadMoreView(null);
        }
        else {
            adapter.setLoadMoreView(loadingView);
        }

        // The page the server names next, or 0 after the last one. Refresh sends 0, then page
        // becomes 1, so the next load_more asks for page 1.
        page = data.page;

        List<WalletResult.Transaction> list = data.transactions;
        if ("loading".equals(extra)) {

        } else if ("refresh".equals(extra)) {
            // A refresh rewrites the header totals and replaces the whole list with the reply's
            // transactions.
            String earnDes = String.format(getString(R.string.earn_count), data.earned);
            earnText.setText(earnDes);

            String saveDes = String.format(getString(R.string.save_count), data.saved);
            saveText.setText(saveDes);

            tipText.setText(data.tip);
            adapter.setData(list);
        } else if ("load_more".equals(extra)) {

            // addData is never given null; a missing list appends nothing.
            if (list == null) {
                list = new ArrayList<WalletResult.Transaction>();
            }

            adapter.addData(list);
        }
    }

    private void refresh() {
        // Resetting to 0 first makes the request ask for the first page, whatever was loaded
        // before.
        page = 0;
        loadWallet("refresh");
    }

    private void loadMore() {
        // Skips while a request is out or when the last reply named no next page. At startup page
        // is also 0, so nothing is sent before the first refresh reply arrives.
        if (loading || page == 0) {
            return;
        }
        loadWallet("load_more");
    }
}
