/*
 * Shows a user's bought goods in two tabs, each a pull-to-refresh list backed by its own page
 * counter, accumulated list, adapter and no-more flag; the tabs send type "1" and "2" to the
 * buy-list endpoint. onCreate resolves the user id, then finds the views, then creates the
 * adapters, and each adapter setup fires that tab's first load. Pull-down resets a tab to page 0,
 * which replaces its list; pull-up advances the page unless the server has signalled the end. Tab
 * clicks swap which list is visible and slide an underline view under the chosen tab.
 */
package com.calviren.huafen.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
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

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calviren.huafen.R;
import com.calviren.huafen.ApiUrls;
import com.calviren.huafen.beans.BaseResult;
import com.calviren.huafen.beans.GoodsInfoBean;
import com.calviren.huafen.dialog.LoadingDialog;
import com.calviren.huafen.http.HttpClient;
import com.calviren.huafen.parser.ResponseParser;
import com.calviren.huafen.rongim.ChatHelper;
import com.calviren.huafen.util.CommonUtils;
import com.calviren.huafen.util.ImageLoaderHelper;
import com.calviren.huafen.util.JsonValidator;
import com.calviren.huafen.util.LogUtil;
import com.calviren.huafen.util.UserSession;
import com.calviren.huafen.views.CircleImageView;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BuyListActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * The "deal" members serve type "1" and the "dealed" members serve type "2"; each ListView is
	 * the refreshable view inside its pull list.
	 */
	private PullToRefreshListView dealPullList;
	private PullToRefreshListView dealedPullList;
	private ListView dealListView;
	private ListView dealedListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy_list);
		if (getIntent().hasExtra("extra_user_id")) {
			userId = getIntent().getLongExtra("extra_user_id", 0L);
		}
		// fall back to the logged-in user
		if (userId == 0L) {
			userId = UserSession.getUserId();
		}
		// The order matters: blankSpace, found in initTitleAndTabs, is touched by every successful
		// load, and both pull lists must be found before the adapter setup methods call setAdapter
		// on them.
		initTitleAndTabs();
		initDealPullList();
		initDealedPullList();
		initDealList();
		initDealedList();
	}

	private void initDealList() {
		dealAdapter = new BuyGoodsAdapter(this);
		dealPullList.setAdapter(dealAdapter);
		// dealPage is still 0 here, so this first load also replaces dealGoods with a fresh list.
		loadData("1");
	}

	private BuyGoodsAdapter dealAdapter;
	private BuyGoodsAdapter dealedAdapter;
	/**
	 * Mirrors initDealList for type "2"; the two first requests run independently and may finish
	 * in either order.
	 */
	private void initDealedList() {
		dealedAdapter = new BuyGoodsAdapter(this);
		dealedPullList.setAdapter(dealedAdapter);
		loadData("2");
	}

	/** The page a pull-up asked for was not fetched, so it is asked for again next time. */
	private void stepPageBack(String type) {
		// Any type other than "1" counts as the second tab. The counter never goes below 0, so a
		// failed page-0 load leaves it at 0. Example: pull-up raises dealPage from 2 to 3, the
		// request fails, and dealPage returns to 2, so the next pull-up asks for page 3 again.
		if (type.equals("1") && dealPage > 0) {
			dealPage--;
		} else if (!type.equals("1") && dealedPage > 0) {
			dealedPage--;
		}
	}

	/**
	 * type is "1" or "2". Each tab has its own page counter, and when it is 0 that tab's
	 * accumulated list is replaced with a new empty one.
	 */
	private void loadData(final String type) {
		// Without a network both lists' refresh indicators are ended after one second, not just
		// the one for this type, and no request is sent.
		if (!CommonUtils.isNetworkAvailable(this)) {
			dealedPullList.postDelayed(new Runnable() {
				@Override
				public void run() {
					dealedPullList.onRefreshComplete();
				}
			}, 1000);
			dealPullList.postDelayed(new Runnable() {
				@Override
				public void run() {
					dealPullList.onRefreshComplete();
				}
			}, 1000);
			stepPageBack(type);
			CommonUtils.showToast(this, "请检查网络连接");
		} else {
			int page = type.equals("1") ? dealPage : dealedPage;
			// A fresh list is assigned only on page 0. The adapter keeps its old list reference
			// until a successful response calls setData, so earlier rows stay on screen if this
			// request fails.
			if(page == 0){
				if(type.equals("1")){
					dealGoods = new ArrayList<>();
				}else{
					dealedGoods = new ArrayList<>();
				}
			}
			LoadingDialog.show(this, "获取数据，请稍候");
			HashMap<String, String> params = new HashMap<>();
			params.put("version", CommonUtils.getVersion());
			params.put("token", UserSession.getToken());
			params.put("userId", String.valueOf(userId));
			params.put("page", String.valueOf(page));
			params.put("type", type);
			// The logged copy drops the token, while the request still sends it.
			HashMap<String, String> loggedParams = new HashMap<>(params);
			loggedParams.remove("token");
			LogUtil.log("dorin", "parmas:" + loggedParams.toString());
			HttpClient.post(ApiUrls.BUY_LIST, params, new HttpClient.HttpCallback() {
				@Override
				public void onFailure(Request request, Exception e) {
					LoadingDialog.dismiss();
					stepPageBack(type);
					// Both indicators are ended whichever tab made the request, and on failure no
					// message is shown.
					if(dealedPullList != null){
						dealedPullList.onRefreshComplete();
					}
					if(dealPullList != null){
						dealPullList.onRefreshComplete();
					}
				}

				@Override
				public void onSuccess(String response) {
					// Any successful response hides blankSpace, whatever its content.
					blankSpace.setVisibility(View.GONE);
					LoadingDialog.dismiss();
					if(dealedPullList != null){
						dealedPullList.onRefreshComplete();
					}
					if(dealPullList != null){
						dealPullList.onRefreshComplete();
					}
					LogUtil.log("dorin", type + " ---我买到的列表:" + response);
					JsonValidator validator = new JsonValidator();
					boolean isJson = validator.validate(response);
					// A response that is not valid JSON is ignored silently, with no toast and no
					// list change.
					if (isJson) {
						try {
							BaseResult baseResult = JSON.parseObject(response, BaseResult.class);
							if (baseResult.code == ResponseParser.SUCCESS_CODE) {
								if (!TextUtils.isEmpty(baseResult.obj)) {
									// a returned page of 0 marks the end of the list
									int page = JSON.parseObject(baseResult.obj).getIntValue("page");
									// Only the tab that made the request has its flag updated.
									// Example: a type "2" response with page 0 sets dealedNoMore,
									// so the next pull-up on that tab shows the no-more toast
									// instead of requesting.
									if(type.equals("1")){
										if (page == 0) {
											dealNoMore = true;
										} else {
											dealNoMore = false;
										}
									}else{
										if (page == 0) {
											dealedNoMore = true;
										} else {
											dealedNoMore = false;
										}
									}
									// New items are appended to the accumulated list, and setData
									// passes that same list object to the adapter, so the tab's
									// field and the adapter share one list.
									List<GoodsInfoBean> list = ResponseParser.parseGoodsList(baseResult.obj);
									if(list != null){
                                        if(type.equals("1")){
                                            dealGoods.addAll(list);
                                            dealAdapter.setData(dealGoods);
                                        }else if(type.equals("2")){
                                            dealedGoods.addAll(list);
                                            dealedAdapter.setData(dealedGoods);
                                        }
                                    }
								}
							} else {
								// A non-success code is passed to the shared error handler with an
								// empty message.
								CommonUtils.handleErrorResult(baseResult, BuyListActivity.this, "");
							}
						} catch (Exception e) {
							// Malformed data is printed and the user asked to retry; the lists
							// keep their previous contents.
							e.printStackTrace();
							CommonUtils.showToast(BuyListActivity.this, "请稍候重试");
						}
					}
				}
			});
		}
	}

	/**
	 * blankSpace is shown only on the first switch to the second tab, and hidden when a tab
	 * animation ends or a load succeeds.
	 */
	private View blankSpace;
	private TextView dealTab;
	private TextView dealedTab;
	/**
	 * lineWidth and lineLeft are the underline's measured width and left edge; they serve as
	 * translation targets in onClick and are refreshed after each animation.
	 */
	private int lineWidth;
	private int lineLeft;

	private View tabLine;

	private void initTitleAndTabs() {
		initTitleBar("我买到的", this, "",null, null);

		dealTab = (TextView) findViewById(R.id.tvBtnDeal);
		dealedTab = (TextView) findViewById(R.id.tvBtnDealed);
		tabLine = findViewById(R.id.line);
		// Posting defers the measurement until after layout, since the width and left edge read 0
		// before that.
		tabLine.post(new Runnable() {
			@Override
			public void run() {
				lineWidth = tabLine.getWidth();
				lineLeft = tabLine.getLeft();
				LogUtil.log("dorin", "lineWidth:" + lineWidth + " lineLeft:" + lineLeft);
			}
		});
		dealTab.setOnClickListener(this);
		dealedTab.setOnClickListener(this);
		blankSpace = findViewById(R.id.blankSpace);
	}


	/**
	 * Page numbers are zero-based. Pull-up increments a counter before loading, pull-down resets
	 * it to 0, and stepPageBack undoes an increment when a load fails.
	 */
	private int dealPage = 0;
	private int dealedPage = 0;
	private List<GoodsInfoBean> dealGoods = new ArrayList<>();
	private List<GoodsInfoBean> dealedGoods = new ArrayList<>();

	private long userId;
	/**
	 * Stays true until the first underline animation ends, after which blankSpace is not shown
	 * again.
	 */
	private boolean blankVisible = true;
	/**
	 * Set from the page value of the latest successful response, and checked before a pull-up
	 * requests more.
	 */
	private boolean dealNoMore = false;
	private boolean dealedNoMore = false;

	private void initDealPullList() {
		dealPullList = (PullToRefreshListView) findViewById(R.id.dealListView);
		View viewEmpty = View.inflate(this, R.layout.view_empty_image, null);
		((ImageView) viewEmpty.findViewById(R.id.ivEmpty)).setImageResource(R.drawable.empty_buy);
		dealPullList.setEmptyView(viewEmpty);
		dealListView = dealPullList.getRefreshableView();
		// A BitmapDrawable with no bitmap draws nothing, so rows show no selection highlight.
		dealListView.setSelector(new BitmapDrawable());
		dealListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item is read through the parent and checked by type, so any row that is not
				// a GoodsInfoBean is ignored.
				Object bean = parent.getItemAtPosition(position);
				if(bean instanceof GoodsInfoBean){
					GoodsInfoBean goodsInfoBean = (GoodsInfoBean) bean;
					// Rows without order info open nothing, because the detail screen is opened by
					// order id.
					if(goodsInfoBean.getOrderInfo() == null){
						return;
					}
					Intent intent = new Intent(BuyListActivity.this, OrderDetailsActivity.class);
					intent.putExtra("extra_order_detail_id", goodsInfoBean.getOrderInfo().getOrderId());
					startActivity(intent);
				}
			}
		});
		// BOTH enables pull-down and pull-up. Proxies built with (false, true) label the bottom
		// loader, and those built with (true, false) label the top loader.
		dealPullList.setMode(PullToRefreshBase.Mode.BOTH);
		dealPullList.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载...");
		dealPullList.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
		dealPullList.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载更多...");
		dealPullList.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新...");
		dealPullList.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在加载...");
		dealPullList.getLoadingLayoutProxy(true, false).setReleaseLabel("松开加载更多...");
		dealPullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resetting the page to 0 makes loadData start a new list for this tab.
				dealPage = 0;
				loadData("1");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// When the end has been reached, no request is made and the page stays unchanged;
				// the toast and completion wait one second.
				if (dealNoMore) {
					dealPullList.postDelayed(new Runnable() {
						@Override
						public void run() {
							showToast("已经没有更多数据了");
							dealPullList.onRefreshComplete();
						}
					}, 1000);
				} else {
					// The page is raised before the request so the request asks for the next page;
					// failure paths lower it again.
					dealPage++;
					loadData("1");
				}
			}
		});
	}

	/**
	 * Same setup as initDealPullList, but the list is bound to dealedPage, dealedNoMore and type
	 * "2".
	 */
	private void initDealedPullList() {
		dealedPullList = (PullToRefreshListView) findViewById(R.id.dealedListView);
		View viewEmpty = View.inflate(this, R.layout.view_empty_image, null);
		((ImageView) viewEmpty.findViewById(R.id.ivEmpty)).setImageResource(R.drawable.empty_buy);
		dealedPullList.setEmptyView(viewEmpty);
		dealedListView = dealedPullList.getRefreshableView();
		dealedListView.setSelector(new BitmapDrawable());
		dealedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object bean = parent.getItemAtPosition(position);
				if(bean instanceof GoodsInfoBean){
					GoodsInfoBean goodsInfoBean = (GoodsInfoBean) bean;
					if(goodsInfoBean.getOrderInfo() == null){
						return;
					}
					Intent intent = new Intent(BuyListActivity.this, OrderDetailsActivity.class);
					intent.putExtra("extra_order_detail_id", goodsInfoBean.getOrderInfo().getOrderId());
					startActivity(intent);
				}
			}
		});
		dealedPullList.setMode(PullToRefreshBase.Mode.BOTH);
		dealedPullList.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载...");
		dealedPullList.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
		dealedPullList.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载更多...");
		dealedPullList.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新...");
		dealedPullList.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在加载...");
		dealedPullList.getLoadingLayoutProxy(true, false).setReleaseLabel("松开加载更多...");
		dealedPullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				dealedPage = 0;
				loadData("2");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (dealedNoMore) {
					dealedPullList.postDelayed(new Runnable() {
						@Override
						public void run() {
							showToast("已经没有更多数据了");
							dealedPullList.onRefreshComplete();
						}
					}, 1000);
				} else {
					dealedPage++;
					loadData("2");
				}
			}
		});
		// The second tab starts hidden, so the first tab's list is the one shown at launch.
		dealedListView.setVisibility(View.GONE);
		dealedPullList.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tvBtnDeal:
				dealTab.setSelected(true);
				dealedTab.setSelected(false);
				// The translation is relative to the underline's current left edge, so -lineLeft
				// moves it to x 0. Example: with lineWidth 360 and the line at 360, the shift is
				// -360; with the line already at 0, the shift is 0 and it stays put.
				animateTabLine(dealTab, 0, -lineLeft, tabLine);
				dealPullList.setVisibility(View.VISIBLE);
				dealListView.setVisibility(View.VISIBLE);
				dealedPullList.setVisibility(View.GONE);
				dealedListView.setVisibility(View.GONE);
				break;
			case R.id.tvBtnDealed:
				// blankSpace is shown only until the first underline animation ends, when it is
				// hidden and blankVisible is cleared.
				if(blankVisible){
					blankSpace.setVisibility(View.VISIBLE);
				}
				dealedTab.setSelected(true);
				dealTab.setSelected(false);
				// The target left edge is lineWidth, so the line lands right after the first tab.
				// Example: with lineWidth 360 and the line at 0, the shift is +360; if it is
				// already at 360, the shift is 0.
				animateTabLine(dealedTab, 0, -lineLeft + lineWidth, tabLine);
				dealPullList.setVisibility(View.GONE);
				dealListView.setVisibility(View.GONE);
				dealedPullList.setVisibility(View.VISIBLE);
				dealedListView.setVisibility(View.VISIBLE);
				break;
			case R.id.btnTitleLeft:
				finish();
				break;
		}
	}

	/**
	 * Slides the view horizontally from fromX to toX with an overshoot over 500 ms, then lays the
	 * view out at the new place and records its new left edge for the next click.
	 */
	public void animateTabLine(final View button, float fromX, final float toX, final View view) {
		TranslateAnimation animation = new TranslateAnimation(fromX, toX, 0, 0);
		animation.setInterpolator(new OvershootInterpolator());
		animation.setDuration(500);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// Only the tapped tab is disabled during the slide, and its listener is restored
				// when the slide ends; the other tab stays clickable.
				button.setOnClickListener(null);
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				button.setOnClickListener(BuyListActivity.this);
				// move the line to where the animation ended
				int left = view.getLeft() + (int) (toX - fromX);
				int top = view.getTop();
				lineWidth = view.getWidth();
				int height = view.getHeight();
				// A TranslateAnimation moves only the drawing, so the animation is cleared and the
				// bounds are set directly. lineLeft then holds the new edge that the next click's
				// offset is computed from.
				view.clearAnimation();
				view.layout(left, top, left + lineWidth, top + height);
				lineLeft = view.getLeft();
				// The blank overlay is hidden at the end of every slide, and the flag is cleared
				// so the second tab never shows it again.
				blankSpace.setVisibility(View.GONE);
				if (blankVisible) {
					blankVisible = false;
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		view.startAnimation(animation);
	}


	/**
	 * Renders rows for one tab. The adapter holds whatever list setData last passed, without
	 * copying it.
	 */
	class BuyGoodsAdapter extends BaseAdapter {

		private Context context;
		private List<GoodsInfoBean> goods = new ArrayList<>();

		public BuyGoodsAdapter(Context mContext) {
			context = mContext;
		}

		/**
		 * The activity passes its accumulated list, so appending to it and calling setData again
		 * refreshes this adapter.
		 */
		public void setData(List<GoodsInfoBean> list) {
			goods = list;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return goods.size();
		}

		@Override
		public Object getItem(int position) {
			return goods.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the id, and no code reads it.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A new row is inflated and its child views are cached in a ViewHolder tag; a recycled
			// row reuses the cached views, so every field below must be set or cleared on each
			// bind.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_listview_buylist, null);
				viewHolder = new ViewHolder();
				viewHolder.priceView = (TextView) convertView.findViewById(R.id.tvPrice);
				viewHolder.brandView = (TextView) convertView.findViewById(R.id.tvBrand);
				viewHolder.titleView = (TextView) convertView.findViewById(R.id.tvTitle);
				viewHolder.brandLineView = convertView.findViewById(R.id.lineBrand);
				viewHolder.orderStateView = (TextView) convertView.findViewById(R.id.tvOrderState);
				viewHolder.callView = (TextView) convertView.findViewById(R.id.tvBtnCall);
				viewHolder.proPicView = (ImageView) convertView.findViewById(R.id.ivProPic);
				viewHolder.headerView = (CircleImageView) convertView.findViewById(R.id.ivHeader);
				viewHolder.userNameView = (TextView) convertView.findViewById(R.id.tvUserName);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The product picture is loaded only when there is at least one image, using the
			// first; otherwise the placeholder shows, so a recycled row keeps no earlier picture.
			if(goods.get(position).getGoodsInfo().getGoodsImgs() != null && goods.get(position).getGoodsInfo().getGoodsImgs().size() > 0){
				ImageLoaderHelper.getInstance().displayImage(goods.get(position).getGoodsInfo().getGoodsImgs().get(0), viewHolder.proPicView, ImageLoaderHelper.getDefaultOptions());
			}else{
				ImageLoaderHelper.getInstance().displayImage(null, viewHolder.proPicView, ImageLoaderHelper.getDefaultOptions());
			}
			// Without user info, the avatar shows the placeholder and the name is blank.
			if(goods.get(position).getUserInfo() != null){
				ImageLoaderHelper.getInstance().displayImage(goods.get(position).getUserInfo().getUserIcon(),viewHolder.headerView, ImageLoaderHelper.getDefaultOptions());
				viewHolder.userNameView.setText(goods.get(position).getUserInfo().getUserName());
			}else{
				ImageLoaderHelper.getInstance().displayImage(null, viewHolder.headerView, ImageLoaderHelper.getDefaultOptions());
				viewHolder.userNameView.setText("");
			}
			// The price is shown through String.valueOf, with no formatting.
			viewHolder.priceView.setText(String.valueOf(goods.get(position).getGoodsInfo().getPrice()));
			// An empty or null brand hides both the brand text and its divider line; otherwise
			// both are shown again, because a recycled row may have hidden them.
			if(TextUtils.isEmpty(goods.get(position).getGoodsInfo().getGoodsBrand())){
				viewHolder.brandLineView.setVisibility(View.GONE);
				viewHolder.brandView.setVisibility(View.GONE);
			}else{
				viewHolder.brandLineView.setVisibility(View.VISIBLE);
				viewHolder.brandView.setVisibility(View.VISIBLE);
				viewHolder.brandView.setText(goods.get(position).getGoodsInfo().getGoodsBrand());
			}
			viewHolder.titleView.setText(goods.get(position).getGoodsInfo().getGoodsName());
			// A row without order info has no order state and no one to chat with.
			if(goods.get(position).getOrderInfo() == null){
				viewHolder.orderStateView.setText("");
				// The listener is cleared so a recycled row does not keep a chat action from an
				// earlier item.
				viewHolder.callView.setOnClickListener(null);
				return convertView;
			}
			viewHolder.orderStateView.setText(goods.get(position).getOrderInfo().getOrderStateTitle());
			// chat with the other party of the order
			final long chatUserId = goods.get(position).getOrderInfo().getBuyerId() == UserSession.getUserId() ? goods.get(position).getOrderInfo().getSellerid() : goods.get(position).getOrderInfo().getBuyerId();
			// A new listener is attached on each bind, replacing the one from the row's earlier
			// item.
			viewHolder.callView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The displayed name comes from the row's user info and is read at click time;
					// without user info it is blank.
					ChatHelper.startPrivateChat(BuyListActivity.this, String.valueOf(chatUserId),goods.get(position).getUserInfo() == null ? "" : goods.get(position).getUserInfo().getUserName());
				}
			});
			return convertView;
		}

		/**
		 * Caches one row's child views so that recycled rows skip the findViewById lookups.
		 */
		class ViewHolder {
			public TextView priceView;
			public TextView brandView;
			public TextView titleView;
			private TextView orderStateView;
			private TextView callView;
			private ImageView proPicView;
			private View brandLineView;
			private CircleImageView headerView;
			private TextView userNameView;
		}
	}

}
