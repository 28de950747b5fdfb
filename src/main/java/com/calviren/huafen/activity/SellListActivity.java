/*
 * Shows the signed-in user's sold items in two tabbed pull-to-refresh lists, each loaded from the
 * sell-list endpoint with type "1" or "2". onCreate sets up the title, the tabs and the indicator
 * line, then both lists, then both adapters. Setting up each adapter fires the first loadData for
 * its type. Each list's page counter, data list and no-more flag live in package-visible fields,
 * so the separate listener and task classes can read and change them. Clicking a tab switches
 * which list is visible and slides the indicator line. The animation listener then stores the
 * line's final left edge and width back in lineLeft and lineWidth.
 */
package com.calviren.huafen.activity;

import a.does.not.Exists2;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ali.fixHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calviren.huafen.ApiUrls;
import com.calviren.huafen.R;
import com.calviren.huafen.beans.GoodsInfoBean;
import com.calviren.huafen.dialog.LoadingDialog;
import com.calviren.huafen.http.HttpClient;
import com.calviren.huafen.rongim.ChatHelper;
import com.calviren.huafen.util.CommonUtils;
import com.calviren.huafen.util.ImageLoaderHelper;
import com.calviren.huafen.util.UserSession;
import com.calviren.huafen.views.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 类名：SellListActivity
 * 功能：订单列表
 */

public class SellListActivity extends BaseActivity implements View.OnClickListener {

    static {
        fixHelper.fixfunc(new int[]{2604, 2605, 2606, 2607, 2608, 2609, 2610, 2611, 2612, 2613});
        if (Build.VERSION.SDK_INT <= 0) {
            Exists2.class.toString();
        }
    }

    /**
     * The measuring task is posted to indicatorView, so it runs on the UI thread after onCreate
     * has returned.
     */
    private void initTitleAndTabs() {
        initTitleBar("我卖出的", this, "", null, null);
        tabOne = (TextView) findViewById(R.id.tvBtnDeal);
        tabTwo = (TextView) findViewById(R.id.tvBtnDealed);
        indicatorView = findViewById(R.id.line);
        indicatorView.post(new SellListIndicatorMeasureTask(this));
        tabOne.setOnClickListener(this);
        tabTwo.setOnClickListener(this);
        // blankSpace is shown on the first switch to tab two while blankVisible is set, and the
        // indicator animation listener hides it.
        blankSpace = findViewById(R.id.blankSpace);
    }

    private void initListOne() {
        listOne = (PullToRefreshListView) findViewById(R.id.dealListView);
        innerListOne = initList(listOne);
        innerListOne.setOnItemClickListener(new SellListItemClickListener(this));
        listOne.setOnRefreshListener(new SellListOneRefreshListener(this));
    }

    private void initListTwo() {
        listTwo = (PullToRefreshListView) findViewById(R.id.dealedListView);
        innerListTwo = initList(listTwo);
        innerListTwo.setOnItemClickListener(new SellListItemClickListener(this));
        listTwo.setOnRefreshListener(new SellListTwoRefreshListener(this));
        // List one is visible at start, and list two stays hidden until its tab is clicked.
        listTwo.setVisibility(View.GONE);
    }

    private ListView initList(PullToRefreshListView list) {
        // Each list gets its own empty view. Mode BOTH lets pull-down reload from page 0 and
        // pull-up fetch the next page through the refresh listeners.
        View viewEmpty = View.inflate(this, R.layout.view_empty_image, null);
        ((ImageView) viewEmpty.findViewById(R.id.ivEmpty)).setImageResource(R.drawable.empty_buy);
        list.setEmptyView(viewEmpty);
        list.setMode(PullToRefreshBase.Mode.BOTH);
        return list.getRefreshableView();
    }

    private void initAdapterOne() {
        adapterOne = new GoodsListAdapter(this);
        listOne.setAdapter(adapterOne);
        // page is still 0 here, so this first load starts a fresh dataOne.
        loadData("1");
    }

    private void initAdapterTwo() {
        adapterTwo = new GoodsListAdapter(this);
        listTwo.setAdapter(adapterTwo);
        // Both lists load at creation, so list two's rows are requested while it is still hidden.
        loadData("2");
    }

    /**
     * Nothing reads or writes lastClickTime.
     */
    private long lastClickTime;

    PullToRefreshListView listOne;
    private ListView innerListOne;
    PullToRefreshListView listTwo;
    private ListView innerListTwo;

    GoodsListAdapter adapterOne;
    GoodsListAdapter adapterTwo;

    /**
     * Each is replaced by a new empty list when a page-0 load for its type begins.
     */
    List<GoodsInfoBean> dataOne;
    List<GoodsInfoBean> dataTwo;

    View blankSpace;

    private TextView tabOne;
    private TextView tabTwo;

    View indicatorView;
    /**
     * Written by the indicator animation listener when an animation ends. lineLeft is the line's
     * left edge after that animation.
     */
    int lineWidth;
    int lineLeft;
    /**
     * The page counters of list one and list two: pull-down sets a list's counter to 0, and pull-up
     * adds 1, taken back when that page is not fetched.
     */
    int page;
    int pageTwo;
    /**
     * Set until the first indicator animation ends; while set, switching to list two shows
     * blankSpace.
     */
    boolean blankVisible;
    /**
     * While set, a pull-up on that list only closes its footer after 1000 ms with a toast.
     */
    boolean noMoreOne;
    boolean noMoreTwo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_list);
        // Set before any tab click, so the first switch to tab two shows blankSpace.
        blankVisible = true;
        initTitleAndTabs();
        initListOne();
        initListTwo();
        initAdapterOne();
        initAdapterTwo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvBtnDeal:
                tabOne.setSelected(true);
                tabTwo.setSelected(false);
                // A shift of -lineLeft ends the line at left 0: with lineLeft 200, the line moves
                // from 200 to 0.
                animateTabLine(tabOne, 0, -lineLeft, indicatorView);
                listOne.setVisibility(View.VISIBLE);
                listTwo.setVisibility(View.GONE);
                break;
            case R.id.tvBtnDealed:
                if (blankVisible) {
                    blankSpace.setVisibility(View.VISIBLE);
                }
                tabTwo.setSelected(true);
                tabOne.setSelected(false);
                // A shift of lineWidth - lineLeft ends the line at left lineWidth. With lineWidth
                // 200 and the line at 0, it moves to 200. This holds only while lineLeft matches
                // the line's current left edge.
                animateTabLine(tabTwo, 0, -lineLeft + lineWidth, indicatorView);
                listOne.setVisibility(View.GONE);
                listTwo.setVisibility(View.VISIBLE);
                break;
            case R.id.btnTitleLeft:
                finish();
                break;
        }
    }

    /**
     * 指示器动画
     *
     * @param from
     * @param to
     */
    public void animateTabLine(final View clickable, final float from,
                         final float to, final View moving) {
        // Only the X offset changes, over 500 ms with an overshoot. The listener blocks clicks on
        // the tapped tab until the end and then lays the line out at its new place, because a view
        // animation does not move the view's layout position.
        TranslateAnimation animation = new TranslateAnimation(from, to, 0, 0);
        animation.setInterpolator(new OvershootInterpolator());
        animation.setDuration(500);
        animation.setAnimationListener(new SellListIndicatorAnimationListener(this, clickable, moving, to, from));
        moving.startAnimation(animation);
    }

    /** The page a pull-up asked for was not fetched, so it is asked for again next time. */
    void stepPageBack(String type) {
        // The counters never go below 0. A failed pull-up from 1 to 2 returns to 1, and a failed
        // first load stays at 0. Any type other than "1" counts as list two.
        if (type.equals("1") && page > 0) {
            page--;
        } else if (!type.equals("1") && pageTwo > 0) {
            pageTwo--;
        }
    }

    /**
     * 加载数据
     *
     * @param type 列表类型（"1"或"2"）
     */
    final void loadData(String type) {
        if (!CommonUtils.isNetworkAvailable(this)) {
            // When offline, both lists' footers are closed after 1000 ms, whichever list asked.
            listTwo.postDelayed(new SellListTwoRefreshCompleteTask(this), 1000);
            listOne.postDelayed(new SellListOneRefreshCompleteTask(this), 1000);
            stepPageBack(type);
            CommonUtils.showToast(this, "请检查网络连接");
            return;
        }
        // Type "1" reads page, and any other type reads pageTwo.
        int pageOfType = type.equals("1") ? page : pageTwo;
        if (pageOfType == 0) {
            // A page-0 load gives that list's data field a new empty list; the adapter is not told
            // here.
            if (type.equals("1")) {
                dataOne = new ArrayList<>();
            } else {
                dataTwo = new ArrayList<>();
            }
        }
        LoadingDialog.show(this, "获取数据，请稍候");
        HashMap<String, String> params = new HashMap<>();
        params.put("version", CommonUtils.getVersion());
        params.put("token", UserSession.getToken());
        params.put("page", String.valueOf(pageOfType));
        params.put("type", type);
        HttpClient.post(ApiUrls.SELL_LIST, params, new SellListLoadCallback(this, type));
    }

    /**
     * Binds GoodsInfoBean rows. setData stores the very list it is given and redraws.
     */
    class GoodsListAdapter extends BaseAdapter {
        private List<GoodsInfoBean> data = new ArrayList<GoodsInfoBean>();
        private Context context;

        public GoodsListAdapter(Context mContext) {
            this.context = mContext;
        }

        public void setData(List<GoodsInfoBean> list) {
            this.data = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list passed to setData would make this throw.
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Child views are looked up once per inflated row and kept in the tag, so recycled
            // rows skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_listview_selllist, null);
                viewHolder = new ViewHolder();
                viewHolder.priceView = (TextView) convertView.findViewById(R.id.tvPrice);
                viewHolder.brandView = (TextView) convertView.findViewById(R.id.tvBrand);
                viewHolder.titleView = (TextView) convertView.findViewById(R.id.tvTitle);
                viewHolder.callView = (TextView) convertView.findViewById(R.id.tvBtnCall);
                viewHolder.lineView = convertView.findViewById(R.id.lineBrand);
                viewHolder.orderStateView = (TextView) convertView.findViewById(R.id.tvOrderState);
                viewHolder.goodsImageView = (ImageView) convertView.findViewById(R.id.ivProPic);
                viewHolder.headerView = (CircleImageView) convertView.findViewById(R.id.ivHeader);
                viewHolder.userNameView = (TextView) convertView.findViewById(R.id.tvUserName);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            //显示商品图片
            if (data.get(position).getGoodsInfo().getGoodsImgs() != null
                    && data.get(position).getGoodsInfo().getGoodsImgs().size() > 0) {
                ImageLoaderHelper.getInstance().displayImage(data.get(position).getGoodsInfo().getGoodsImgs().get(0), viewHolder.goodsImageView, ImageLoaderHelper.getDefaultOptions());
            } else {
                ImageLoaderHelper.getInstance().displayImage(null, viewHolder.goodsImageView, ImageLoaderHelper.getDefaultOptions());
            }
            //显示头像昵称
            if (data.get(position).getUserInfo() != null) {
                ImageLoaderHelper.getInstance().displayImage(data.get(position).getUserInfo().getUserIcon(), viewHolder.headerView, ImageLoaderHelper.getDefaultOptions());
                viewHolder.userNameView.setText(data.get(position).getUserInfo().getUserName());
            } else {
                ImageLoaderHelper.getInstance().displayImage(null, viewHolder.headerView, ImageLoaderHelper.getDefaultOptions());
                viewHolder.userNameView.setText("");
            }
            viewHolder.priceView.setText(String.valueOf(data.get(position).getGoodsInfo().getPrice()));
            // The brand and its separator line are shown or hidden together.
            if (TextUtils.isEmpty(data.get(position).getGoodsInfo().getGoodsBrand())) {
                viewHolder.lineView.setVisibility(View.GONE);
                viewHolder.brandView.setVisibility(View.GONE);
            } else {
                viewHolder.lineView.setVisibility(View.VISIBLE);
                viewHolder.brandView.setVisibility(View.VISIBLE);
                viewHolder.brandView.setText(data.get(position).getGoodsInfo().getGoodsBrand());
            }
            viewHolder.titleView.setText(data.get(position).getGoodsInfo().getGoodsName());
            // A row without an order record has no order state and no one to chat with.
            if (data.get(position).getOrderInfo() == null) {
                viewHolder.orderStateView.setText("");
                // Clearing the listener stops a recycled row from opening the previous row's chat.
                viewHolder.callView.setOnClickListener(null);
                return convertView;
            }
            viewHolder.orderStateView.setText(data.get(position).getOrderInfo().getOrderStateTitle());

            //给聊天赋值chatTargetId
            final long chatTargetId;
            // The chat goes to the other party. Signed in as user 7, an order with buyer 7 and
            // seller 12 chats with 12, and an order with buyer 9 chats with 9.
            long currentBuyerId = data.get(position).getOrderInfo().getBuyerId();
            if (currentBuyerId == UserSession.getUserId()) {//如果买方是自己
                chatTargetId = data.get(position).getOrderInfo().getSellerid();
            } else {
                chatTargetId = data.get(position).getOrderInfo().getBuyerId();
            }
            //和对方聊天
            viewHolder.callView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The name is read from data when the click happens, and an item without user
                    // info passes an empty name.
                    ChatHelper.startPrivateChat(SellListActivity.this, String.valueOf(chatTargetId), data.get(position).getUserInfo() == null ? "" : data.get(position).getUserInfo().getUserName());
                }
            });

            return convertView;
        }

        class ViewHolder {

            public TextView priceView;
            public TextView brandView;
            public TextView titleView;
            private TextView callView;
            private View lineView;
            private TextView orderStateView;
            private ImageView goodsImageView;
            private CircleImageView headerView;
            private TextView userNameView;
        }
    }
}
