/*
 * Shows the signed-in user's posted goods in two pull-to-refresh tabs, type "1" for on sale and
 * "2" for off sale, each with its own page counter, goods list, no-more flag and adapter. onCreate
 * builds the views and then requests page 0 of both tabs. A pull-down calls reloadReleaseList,
 * which resets the tab's page to 0, and a pull-up raises the page and calls loadReleaseList, whose
 * callback appends the parsed goods and hands the list to the adapter. Row actions in the adapters
 * post through changeGoods, and their callbacks reload tabs after success. A FinishEvent from the
 * EventBus can reload both tabs, and the tab buttons swap the visible list while slideIndicator
 * moves an indicator line.
 */
package com.calviren.huafen.activity;

import a.does.not.Exists2;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ali.fixHelper;
import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calviren.huafen.ApiUrls;
import com.calviren.huafen.R;
import com.calviren.huafen.beans.BaseResult;
import com.calviren.huafen.beans.GoodsInfo;
import com.calviren.huafen.dialog.LoadingDialog;
import com.calviren.huafen.event.FinishEvent;
import com.calviren.huafen.http.HttpClient;
import com.calviren.huafen.parser.ResponseParser;
import com.calviren.huafen.util.CommonUtils;
import com.calviren.huafen.util.ImageLoaderHelper;
import com.calviren.huafen.util.JsonValidator;
import com.calviren.huafen.util.LogUtil;
import com.calviren.huafen.util.UserSession;
import com.squareup.okhttp.Request;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我发布的
 */
public class OldReleaseListActivity extends BaseActivity implements View.OnClickListener {

    private TextView btnRelease;
    private TextView btnReleaseOff;

    /**
     * Indicator width and left edge, first read in the Runnable posted in initTitleBar and updated
     * when each slide ends; both stay 0 until that Runnable runs.
     */
    private int lineWidth;
    private int lineLeft;
    private View lineView;

    /**
     * Both pull lists stay alive at once and differ only in visibility; every list reply completes
     * the refresh state of both.
     */
    private PullToRefreshListView onSalePullList;
    private PullToRefreshListView offSalePullList;

    /**
     * Inner ListViews of the pull lists; onClick switches their visibility together with the pull
     * lists.
     */
    private ListView onSaleListView;
    private ListView offSaleListView;

    private OnSaleAdapter onSaleAdapter;
    private OffSaleAdapter offSaleAdapter;

    /**
     * Covers the content during the first switch to the off-sale tab; it is hidden when a slide
     * ends and whenever a list request returns.
     */
    private View blankSpace;

    /**
     * The page each tab requests next.
     */
    private int onSalePage = 0;
    /**
     * Off-sale counterpart of onSalePage; stepPageBack never lowers either below 0.
     */
    private int offSalePage = 0;

    /**
     * Replaced by a new empty list when page 0 is requested, so an adapter keeps its previous list
     * object until the next successful reply calls setGoods.
     */
    private List<GoodsInfo> onSaleGoods = new ArrayList<GoodsInfo>();
    private List<GoodsInfo> offSaleGoods = new ArrayList<GoodsInfo>();

    /**
     * True until the first slideIndicator animation ends; while true, switching to the off-sale
     * tab shows blankSpace.
     */
    private boolean firstLoad = true;

    /**
     * 没有更多了
     */
    private boolean onSaleNoMore = false;
    /**
     * Set from the page field of each successful reply; while true, a pull-up only toasts and
     * completes the refresh after one second without a request.
     */
    private boolean offSaleNoMore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering lets onEventMainThread receive FinishEvent; onDestroy undoes it.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_release_list);

        // The views must be found before initOnSaleList and initOffSaleList run, because those set
        // adapters on the pull lists and start requests whose callbacks touch blankSpace and both
        // pull lists.
        initTitleBar();
        initOnSaleListView();
        initOffSaleListView();

        initOnSaleList();
        initOffSaleList();
    }

    private void initOnSaleList() {
        onSaleAdapter = new OnSaleAdapter(this);
        onSalePullList.setAdapter(onSaleAdapter);
        // onSalePage is still 0 here, so loadReleaseList starts the tab with a new empty list.
        loadReleaseList("1");
    }

    private void initOffSaleList() {
        offSaleAdapter = new OffSaleAdapter(this);
        offSalePullList.setAdapter(offSaleAdapter);
        loadReleaseList("2");
    }

    private void initTitleBar() {

        initTitleBar("我发布的", this, "", null, null);

        btnRelease = (TextView) findViewById(R.id.tvBtnRelease);
        btnReleaseOff = (TextView) findViewById(R.id.tvBtnReleaseOff);
        lineView = findViewById(R.id.line);

        // Width and left edge are read in a Runnable posted to the line rather than directly in
        // onCreate, where the line is not yet laid out and both would read 0.
        lineView.post(new Runnable() {
            @Override
            public void run() {
                lineWidth = lineView.getWidth();
                lineLeft = lineView.getLeft();
                LogUtil.log("dev", "lineWidth:" + lineWidth + " lineLeft:" + lineLeft);
            }
        });

        btnRelease.setOnClickListener(this);
        btnReleaseOff.setOnClickListener(this);

        blankSpace = findViewById(R.id.blankSpace);

    }

    private void initOnSaleListView() {

        onSalePullList = (PullToRefreshListView) findViewById(R.id.releaseListView);
        // Each tab inflates its own empty view, because one view can have only one parent.
        View viewEmpty = View.inflate(this, R.layout.view_empty_image, null);
        ((ImageView) viewEmpty.findViewById(R.id.ivEmpty)).setImageResource(R.drawable.empty_release);
        onSalePullList.setEmptyView(viewEmpty);
        onSaleListView = onSalePullList.getRefreshableView();
        // An empty BitmapDrawable as the selector draws nothing on pressed rows.
        onSaleListView.setSelector(new BitmapDrawable());
        onSaleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Object object = adapterView.getItemAtPosition(position);
                // Positions whose item is not a GoodsInfo, such as a null item, open nothing.
                if (object instanceof GoodsInfo) {
                    GoodsInfo bean = (GoodsInfo) object;
                    Intent intent = new Intent(OldReleaseListActivity.this, GoodsDetailsActivity.class);
                    intent.putExtra("extra_goods_detail_id", bean.getGoodsId() + "");
                    startActivity(intent);
                }
            }

        });

        // BOTH enables the pull-down, which reloads page 0, and the pull-up, which asks for the
        // next page.
        onSalePullList.setMode(PullToRefreshBase.Mode.BOTH);

        // The proxy for (false, true) sets the footer labels of the pull-up, and the one for
        // (true, false) below sets the header labels.
        onSalePullList.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载...");
        onSalePullList.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
        onSalePullList.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载更多...");

        onSalePullList.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新...");
        onSalePullList.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在加载...");
        onSalePullList.getLoadingLayoutProxy(true, false).setReleaseLabel("松开加载更多...");

        onSalePullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                reloadReleaseList("1");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // No request is made in this branch, so onRefreshComplete must be called here to
                // end the refresh state.
                if (onSaleNoMore) {
                    onSalePullList.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showToast("已经没有更多数据了");
                            onSalePullList.onRefreshComplete();
                        }
                    }, 1000);
                } else {
                    // Example: with onSalePage at 2, a pull-up asks for page 3; if the request
                    // fails or no network is found, stepPageBack brings the counter back to 2.
                    onSalePage++;
                    loadReleaseList("1");
                }
            }

        });

    }

    private void initOffSaleListView() {

        // Set up the same way as the on-sale list, but every request here uses type "2" and the
        // off-sale counter and flag.
        offSalePullList = (PullToRefreshListView) findViewById(R.id.releaseOffListView);
        View viewEmpty = View.inflate(this, R.layout.view_empty_image, null);
        ((ImageView) viewEmpty.findViewById(R.id.ivEmpty)).setImageResource(R.drawable.empty_release);
        offSalePullList.setEmptyView(viewEmpty);
        offSaleListView = offSalePullList.getRefreshableView();
        offSaleListView.setSelector(new BitmapDrawable());
        offSaleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Object object = adapterView.getItemAtPosition(position);
                if (object instanceof GoodsInfo) {
                    GoodsInfo bean = (GoodsInfo) object;
                    Intent intent = new Intent(OldReleaseListActivity.this, GoodsDetailsActivity.class);
                    intent.putExtra("extra_goods_detail_id", bean.getGoodsId() + "");
                    startActivity(intent);
                }
            }

        });

        offSalePullList.setMode(PullToRefreshBase.Mode.BOTH);

        offSalePullList.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载...");
        offSalePullList.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
        offSalePullList.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载更多...");

        offSalePullList.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新...");
        offSalePullList.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在加载...");
        offSalePullList.getLoadingLayoutProxy(true, false).setReleaseLabel("松开加载更多...");

        offSalePullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                reloadReleaseList("2");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (offSaleNoMore) {
                    offSalePullList.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showToast("已经没有更多数据了");
                            offSalePullList.onRefreshComplete();
                        }
                    }, 1000);
                } else {
                    offSalePage++;
                    loadReleaseList("2");
                }
            }

        });

        // The off-sale tab starts hidden, and the tvBtnReleaseOff click makes it visible.
        offSaleListView.setVisibility(View.GONE);
        offSalePullList.setVisibility(View.GONE);

    }

    /**
     * Loads the tab's first page again, after a pull or a change to the goods.
     */
    void reloadReleaseList(String type) {
        // Any type other than "1" resets the off-sale page, matching how loadReleaseList picks its
        // counter.
        if (type.equals("1")) {
            onSalePage = 0;
        } else {
            offSalePage = 0;
        }
        loadReleaseList(type);
    }

    /**
     * Sends a take-off-sale or delete of one goods; the callback reloads the tabs.
     */
    void changeGoods(String url, GoodsInfo goods, int campaignId, HttpClient.HttpCallback callback) {
        // The dialog stays until the given callback dismisses it.
        LoadingDialog.show(this, "请稍候");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("version", CommonUtils.getVersion());
        params.put("token", UserSession.getToken());
        params.put("goodsId", String.valueOf(goods.getGoodsId()));
        // campaignId is sent as passed in; the adapters pass the goods' own campaign id read at
        // tap time.
        params.put("campaignId", String.valueOf(campaignId));
        HttpClient.post(url, params, callback);
    }

    /** The page a pull-up asked for was not fetched, so it is asked for again next time. */
    private void stepPageBack(String type) {
        // A counter already at 0 is left alone, so a failed reload cannot make it negative.
        // Example: a pull-up raises offSalePage from 1 to 2, the request fails, and this lowers it
        // back to 1.
        if (type.equals("1") && onSalePage > 0) {
            onSalePage--;
        } else if (!type.equals("1") && offSalePage > 0) {
            offSalePage--;
        }
    }

    /**
     * 获取我发布的列表
     * 
     * @param type
     *            1=在售，2=下架
     */
    public void loadReleaseList(String type) {
        if (!CommonUtils.isNetworkAvailable(this)) {
            // With no network, both pull lists leave the refreshing state after one second,
            // whichever type was asked for.
            offSalePullList.postDelayed(new Runnable() {
                @Override
                public void run() {
                    offSalePullList.onRefreshComplete();
                }
            }, 1000);

            onSalePullList.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onSalePullList.onRefreshComplete();
                }
            }, 1000);

            // Undoes the page raised by a pull-up, so the next pull-up asks for the same page
            // again.
            stepPageBack(type);

            CommonUtils.showToast(this, "请检查网络连接");
        } else {
            // On page 0 the requested tab's list is replaced with a new empty list. Later pages
            // append to it.
            int pageIndex = type.equals("1") ? onSalePage : offSalePage;
            if (pageIndex == 0 && type.equals("1")) {
                onSaleGoods = new ArrayList<GoodsInfo>();
            } else if (pageIndex == 0) {
                offSaleGoods = new ArrayList<GoodsInfo>();
            }

            LoadingDialog.show(this, "获取数据，请稍候");

            HashMap<String, String> params = new HashMap<String, String>();
            params.put("version", CommonUtils.getVersion());
            params.put("token", UserSession.getToken());
            // The page sent is the tab's counter at call time, e.g. 0 for a reload and n after n
            // successful pull-ups.
            params.put("page", String.valueOf(pageIndex));
            params.put("userId", String.valueOf(UserSession.getUserId()));
            params.put("type", type);
            LogUtil.log("dev", "parmas:" + params.toString());

            LogUtil.log("devurl", "url:" + ApiUrls.MY_RELEASE_URL);
            HttpClient.post(ApiUrls.MY_RELEASE_URL, params, new HttpClient.HttpCallback() {
                @Override
                public void onFailure(Request request, Exception e) {
                    LoadingDialog.dismiss();
                    blankSpace.setVisibility(View.GONE);
                    // type comes from the enclosing call, so only the tab that asked has its page
                    // stepped back.
                    stepPageBack(type);

                    if (offSalePullList != null) {
                        offSalePullList.onRefreshComplete();
                    }

                    if (onSalePullList != null) {
                        onSalePullList.onRefreshComplete();
                    }
                }

                @Override
                public void onSuccess(final String responseInfo) {
                    LoadingDialog.dismiss();
                    blankSpace.setVisibility(View.GONE);

                    // Both lists leave the refreshing state, whichever tab this reply belongs to.
                    if (offSalePullList != null) {
                        offSalePullList.onRefreshComplete();
                    }

                    if (onSalePullList != null) {
                        onSalePullList.onRefreshComplete();
                    }

                    LogUtil.log("dev", type + " ---我发布的列表:" + responseInfo);
                    JsonValidator validator = new JsonValidator();
                    boolean isJson = validator.validate(responseInfo);
                    if (isJson) {

                        try {
                            BaseResult baseResult = JSON.parseObject(responseInfo, BaseResult.class);

                            if (baseResult.code == ResponseParser.SUCCESS_CODE) {

                                // An empty obj skips everything below, so neither the no-more flag
                                // nor the adapter changes.
                                if (!TextUtils.isEmpty(baseResult.obj)) {

                                    // getIntValue yields 0 when the field is missing, so a reply
                                    // without page is treated like page 0, which sets the tab's
                                    // no-more flag; any other value clears it.
                                    int page = JSON.parseObject(baseResult.obj).getIntValue("page");

                                    if (type.equals("1")) {
                                        if (page == 0) {
                                            onSaleNoMore = true;
                                        } else {
                                            onSaleNoMore = false;
                                        }
                                    } else {
                                        if (page == 0) {
                                            offSaleNoMore = true;
                                        } else {
                                            offSaleNoMore = false;
                                        }
                                    }

                                    // A null list adds nothing and leaves the adapter as it was.
                                    List<GoodsInfo> list = ResponseParser.parseGoodsInfoList(baseResult.obj);

                                    if (list != null) {

                                        if (type.equals("1")) {
                                            onSaleGoods.addAll(list);

                                            if (onSaleAdapter != null) {
                                                // On pages after 0, the adapter gets the same list
                                                // object again; setGoods still calls
                                                // notifyDataSetChanged, so the appended rows appear.
                                                onSaleAdapter.setGoods(onSaleGoods);
                                            }

                                        } else if (type.equals("2")) {
                                            offSaleGoods.addAll(list);
                                            if (offSaleAdapter != null) {
                                                offSaleAdapter.setGoods(offSaleGoods);
                                            }
                                        }

                                    }

                                }

                            } else {
                                // Any code other than the success code goes to the shared handler;
                                // the lists and flags are left as they are.
                                CommonUtils.handleErrorResult(baseResult, OldReleaseListActivity.this, "");
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btnTitleLeft:
            finish();
            break;

        case R.id.tvBtnRelease:
            btnRelease.setSelected(true);
            btnReleaseOff.setSelected(false);
            // A toX of -lineLeft moves the line from its current left to x 0; slideIndicator turns
            // this delta into the lasting translation.
            slideIndicator(btnRelease, 0, -lineLeft, lineView);
            onSalePullList.setVisibility(View.VISIBLE);
            onSaleListView.setVisibility(View.VISIBLE);
            offSalePullList.setVisibility(View.GONE);
            offSaleListView.setVisibility(View.GONE);

            break;

        case R.id.tvBtnReleaseOff:
            // blankSpace appears only while firstLoad is true, and the end of the slide hides it.
            if (firstLoad) {
                blankSpace.setVisibility(View.VISIBLE);
            }

            btnReleaseOff.setSelected(true);
            btnRelease.setSelected(false);
            // Example: with lineLeft 0 and lineWidth 200, the slide goes from 0 to 200, one line
            // width to the right.
            slideIndicator(btnReleaseOff, 0, -lineLeft + lineWidth, lineView);
            onSalePullList.setVisibility(View.GONE);
            onSaleListView.setVisibility(View.GONE);
            offSalePullList.setVisibility(View.VISIBLE);
            offSaleListView.setVisibility(View.VISIBLE);

            break;
        }
    }

    /**
     * Slides line by toX - fromX, then translates it to the new place, because a
     * TranslateAnimation only moves the drawing and not the view itself. Clicks on button are
     * detached while it runs, so repeated taps cannot stack slides.
     */
    public void slideIndicator(final View button, final float fromX, final float toX, final View line) {
        // Only X moves, and the drawn offset is relative to where the line currently sits,
        // including any earlier translation.
        TranslateAnimation animation = new TranslateAnimation(fromX, toX, 0, 0);
        animation.setInterpolator(new OvershootInterpolator());
        // With the overshoot interpolator, the line passes its target slightly and then settles
        // within the 500 ms.
        animation.setDuration(500);
        animation.setAnimationListener(new TranslateAnimation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                button.setOnClickListener(null);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                button.setOnClickListener(OldReleaseListActivity.this);
                // The line moves by the same delta the animation drew, as a translation, which later
                // layout passes keep. clearAnimation comes first so the offset is not applied twice.
                int left = lineLeft + (int) (toX - fromX);
                // Reading the width again here means the next tab switch uses the line's current
                // width, even if the posted read ran too early.
                lineWidth = line.getWidth();
                line.clearAnimation();
                // Example: lineLeft 0 and a slide to the off-sale tab with width 200 give left = 0
                // + 200 = 200, translation 200 - 0 = 200, and lineLeft 200; sliding back gives toX
                // -200, left 0 and translation 0.
                line.setTranslationX(left - line.getLeft());

                lineLeft = left;

                blankSpace.setVisibility(View.GONE);

                if (firstLoad) {
                    // Cleared only after the first slide finishes, so tapping the off-sale tab
                    // again later does not show blankSpace.
                    firstLoad = false;
                }

            }
        });
        line.startAnimation(animation);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * A FinishEvent with refresh set reloads both tabs from their first page.
     */
    public void onEventMainThread(FinishEvent event) {
        if (event != null) {
            if (event.refresh) {
                reloadReleaseList("1");
                reloadReleaseList("2");
            }
        }
    }

    /**
     * 下架
     */
    class OffSaleAdapter extends BaseAdapter {

        private Context context;
        List<GoodsInfo> goods;

        OldReleaseListActivity activity;

        // Method bodies are supplied natively by the hot-fix helper.
        static {
            fixHelper.fixfunc(new int[]{439, 440, 441, 442, 443, 444, 445});
            if (Build.VERSION.SDK_INT <= 0) {
                Exists2.class.toString();
            }
        }

        public OffSaleAdapter(Context context) {
            this.context = context;
            // The context must be an OldReleaseListActivity, or this cast throws
            // ClassCastException; activity and context are the same object.
            this.activity = (OldReleaseListActivity) context;
        }

        /**
         * Takes the goods at position from the current list and posts it to DELETE_GOODS_URL;
         * OffSaleDeleteCallback then handles the reply.
         */
        final void deleteGoods(int position, int campaignId) {
            activity.changeGoods(ApiUrls.DELETE_GOODS_URL, goods.get(position), campaignId, new OffSaleDeleteCallback(this));
        }

        public void setGoods(List<GoodsInfo> goods) {
            this.goods = goods;
            // notifyDataSetChanged makes the list call getCount and getView again, which matters
            // also when the same list object comes back after an append.
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Returns 0 until the first setGoods, so the list asks for no rows while goods is
            // null.
            return goods == null ? 0 : goods.size();
        }

        @Override
        public Object getItem(int position) {
            return goods.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are simply positions, so they change when rows shift after a reload.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            OffSaleHolder holder;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_release_goods, null);
                // The share view is hidden only when a row is first inflated; rows this list
                // recycles were inflated here and already have it hidden.
                convertView.findViewById(R.id.tvShare).setVisibility(View.GONE);
                holder = new OffSaleHolder();
                holder.imageView = (ImageView) convertView.findViewById(R.id.ivGoods);
                holder.titleView = (TextView) convertView.findViewById(R.id.tvGoodsName);
                holder.priceView = (TextView) convertView.findViewById(R.id.tvGoodsPrice);
                holder.actionsLayout = convertView.findViewById(R.id.tvActions);
                convertView.setTag(holder);
            } else {
                holder = (OffSaleHolder) convertView.getTag();
            }
            GoodsInfo info = goods.get(position);
            holder.titleView.setText(info.getGoodsName());
            holder.priceView.setText("¥" + info.getPrice());
            // Only the first image is shown, so each goods needs at least one entry in
            // getGoodsImgs, or binding throws.
            ImageLoaderHelper.getInstance().displayImage(info.getGoodsImgs().get(0), holder.imageView, ImageLoaderHelper.getDefaultOptions());
            // A new listener is made at each bind, so a recycled row acts on the position it shows
            // now.
            holder.actionsLayout.setOnClickListener(new OffSaleActionsListener(this, position));
            return convertView;
        }

        /**
         * Caches the child views in the row's tag, so recycled rows skip the findViewById calls.
         */
        class OffSaleHolder {
            public TextView priceView;
            public TextView discountView;
            public TextView countView;
            public TextView timeView;
            private TextView statusView;
            private TextView labelView;
            private ImageView imageView;
            private View actionsLayout;
            private TextView titleView;
            private View divider;
        }

    }

    /**
     * 在售
     */
    class OnSaleAdapter extends BaseAdapter {

        private Context context;
        List<GoodsInfo> goods;
        OldReleaseListActivity activity;

        // Method bodies are supplied natively by the hot-fix helper.
        static {
            fixHelper.fixfunc(new int[]{356, 357, 358, 359, 360, 361, 362});
            if (Build.VERSION.SDK_INT <= 0) {
                Exists2.class.toString();
            }
        }

        public OnSaleAdapter(Context context) {
            this.context = context;
            this.activity = (OldReleaseListActivity) context;
        }

        /**
         * Same as deleteGoods, but posts to OFF_SALE_URL, and OnSaleTakeOffCallback reloads both
         * tabs on success.
         */
        final void takeOffSale(int position, int campaignId) {
            activity.changeGoods(ApiUrls.OFF_SALE_URL, goods.get(position), campaignId, new OnSaleTakeOffCallback(this));
        }

        public void setGoods(List<GoodsInfo> goods) {
            this.goods = goods;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return goods == null ? 0 : goods.size();
        }

        @Override
        public Object getItem(int position) {
            return goods.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            OnSaleHolder holder;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_release_goods, null);
                holder = new OnSaleHolder();
                holder.imageView = (ImageView) convertView.findViewById(R.id.ivGoods);
                holder.titleView = (TextView) convertView.findViewById(R.id.tvGoodsName);
                holder.priceView = (TextView) convertView.findViewById(R.id.tvGoodsPrice);
                // Unlike off-sale rows, on-sale rows keep their share view and give it a listener
                // at each bind.
                holder.shareView = (TextView) convertView.findViewById(R.id.tvShare);
                holder.actionsLayout = convertView.findViewById(R.id.tvActions);
                convertView.setTag(holder);
            } else {
                holder = (OnSaleHolder) convertView.getTag();
            }
            GoodsInfo info = goods.get(position);
            holder.titleView.setText(info.getGoodsName());
            holder.priceView.setText("¥" + info.getPrice());
            ImageLoaderHelper.getInstance().displayImage(info.getGoodsImgs().get(0), holder.imageView, ImageLoaderHelper.getDefaultOptions());
            // The share and actions listeners both capture the position at bind time.
            holder.shareView.setOnClickListener(new OnSaleShareListener(this, position));
            holder.actionsLayout.setOnClickListener(new OnSaleActionsListener(this, position));
            return convertView;
        }

        class OnSaleHolder {
            public TextView priceView;
            public TextView discountView;
            public TextView countView;
            public TextView timeView;
            private TextView shareView;
            private ImageView imageView;
            private View actionsLayout;
            private TextView titleView;
            private View divider;
        }
    }
}
