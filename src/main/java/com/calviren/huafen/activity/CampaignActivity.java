/*
 * Shows one campaign's goods as a pull-to-refresh vertical list or two-column grid, with an
 * optional banner header built from the first cached campaign. onCreate reads the intent extras,
 * then initList picks the layout manager and adapter by style, wraps the adapter in a
 * FilterAdapter and adds the banner header, and loadData fetches page 0. Pulling down resets the
 * page and pulling up advances it; both call loadData, which posts to url and appends
 * de-duplicated items to dataList. dataList is shared with the inner adapter, so notifying
 * headerAdapter redraws it. Banner turning starts in onResume and stops in onPause.
 */
package com.calviren.huafen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.calviren.huafen.R;
import com.calviren.huafen.adapter.CampaignGridAdapter;
import com.calviren.huafen.adapter.CampaignListAdapter;
import com.calviren.huafen.beans.Campaign;
import com.calviren.huafen.beans.BaseResult;
import com.calviren.huafen.beans.CampaignBanner;
import com.calviren.huafen.beans.CampaignData;
import com.calviren.huafen.decoration.SpaceItemDecoration;
import com.calviren.huafen.dialog.LoadingDialog;
import com.calviren.huafen.http.HttpClient;
import com.calviren.huafen.parser.ResponseParser;
import com.calviren.huafen.recycler.adapter.FilterAdapter;
import com.calviren.huafen.util.CommonUtils;
import com.calviren.huafen.util.JsonValidator;
import com.calviren.huafen.util.ListUtils;
import com.calviren.huafen.util.LogUtil;
import com.calviren.huafen.util.UserSession;
import com.calviren.huafen.views.ClassBannerView;
import com.calviren.huafen.views.PullToRefreshRecyclerView;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CampaignActivity extends BaseActivity implements View.OnClickListener, OnItemClickListener, BaseActivity.OnScrollToTopListener {
	/**
	 * Read from the intent, default 0. 1 gives a vertical list and 2 gives a two-column grid.
	 */
	private int style;
	private String url;
	/**
	 * Sent as a request parameter only when it is above 0.
	 */
	private int campaignId;
	private String title;

	//视图相关
	private PullToRefreshRecyclerView pullRefreshView;
	private View headView;
	private ClassBannerView bannerView;
	private View bannerLayout;
	private FilterAdapter headerAdapter;

	private RecyclerView.Adapter adapter;

	//数据相关
	private ArrayList<CampaignBanner> banners;
	/**
	 * The same list object is handed to the list or grid adapter and is filled in place, so the
	 * adapter sees each change after headerAdapter is notified.
	 */
	private ArrayList<CampaignData> dataList = new ArrayList<>();
	/**
	 * Read from UserSession once, when the activity is created; later changes there are not seen.
	 */
	private ArrayList<Campaign> campaigns = UserSession.getCampaigns();
	/**
	 * Zero-based page index. 0 means a fresh load that empties dataList and loadedItems first.
	 */
	private int page;
	/**
	 * True when the current request came from a pull-up; the offline and failure paths use it to
	 * step page back.
	 */
	private boolean loadingMore;
	/**
	 * Maps goods id to item for everything shown since the last page-0 load; filterDuplicates
	 * reads and fills it.
	 */
	private Map<Integer, CampaignData> loadedItems = new HashMap<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_campaign_layout);
		Intent intent = getIntent();
		if (intent.hasExtra("campaign_url")) {
			url = intent.getStringExtra("campaign_url");
		}
		if (intent.hasExtra("campaign_title")) {
			title = intent.getStringExtra("campaign_title");
		}
		if (intent.hasExtra("campaign_style")) {
			style = intent.getIntExtra("campaign_style", 0);
		}
		if (intent.hasExtra("campaign_id")) {
			campaignId = intent.getIntExtra("campaign_id", 0);
		}
		// initList must run before loadData, because loadData uses pullRefreshView and
		// headerAdapter.
		initList();
		loadData();
	}

	@Override
	public void onResume() {
		super.onResume();
		// With one banner it does not loop or turn; with two or more it loops and turns every 3000
		// ms.
		if (bannerView != null && !ListUtils.isEmpty(banners)) {
			if (banners.size() < 2) {
				bannerView.setCanLoop(false);
			} else {
				bannerView.setCanLoop(true);
				bannerView.startTurning(3000L);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (bannerView != null) {
			bannerView.stopTurning();
		}
	}

	private void initList() {
		initTitleBar(title, this, this, "", null, null);

		pullRefreshView = (PullToRefreshRecyclerView) findViewById(R.id.ptrRecycler);
		pullRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
		CommonUtils.setupRefresh(pullRefreshView);

		if (style == 1) {
			pullRefreshView.getRefreshableView().addItemDecoration(new SpaceItemDecoration(0));
			LinearLayoutManager manager = new LinearLayoutManager(this);
			manager.setOrientation(LinearLayoutManager.VERTICAL);
			adapter = new CampaignListAdapter(this, dataList);
			pullRefreshView.getRefreshableView().setLayoutManager(manager);
		} else if (style == 2) {
			GridLayoutManager manager = new GridLayoutManager(this, 2);
			manager.setOrientation(LinearLayoutManager.VERTICAL);
			adapter = new CampaignGridAdapter(this, dataList);
			pullRefreshView.getRefreshableView().setLayoutManager(manager);
		}
		// The header view sits above the wrapped adapter. headerAdapter must exist before
		// initBanner adds the header, and both happen before setAdapter.
		headerAdapter = new FilterAdapter(adapter);
		initBanner();
		pullRefreshView.setAdapter(headerAdapter);
		pullRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
				// Pull-down goes back to page 0, so loadData clears the list and the id map before
				// fetching.
				loadingMore = false;
				page = 0;
				loadData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
				// page is advanced before the request; the failure paths undo the step.
				loadingMore = true;
				page += 1;
				loadData();
			}
		});

	}

	/**
	 * The header is built only when the first cached campaign exists and has banners. Its size is
	 * screen width by CommonUtils.getBannerHeight().
	 */
	private void initBanner() {
		if (!ListUtils.isEmpty(campaigns)) {
			Campaign campaign = campaigns.get(0);
			if (campaign != null) {
				banners = campaign.getBanners();
				if (!ListUtils.isEmpty(banners)) {
					headView = LayoutInflater.from(this).inflate(R.layout.view_headview_banner, pullRefreshView.getRefreshableView(), false);
					bannerView = (ClassBannerView) headView.findViewById(R.id.bannerView);
					bannerLayout = headView.findViewById(R.id.layoutBanner);
					int width = CommonUtils.getScreenWidth();
					int height = CommonUtils.getBannerHeight();
					bannerLayout.setLayoutParams(new LinearLayout.LayoutParams(width, height));
					bannerView.setBanners(banners);
					bannerView.setOnItemClickListener(this);
					headerAdapter.addHeaderView(headView);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnTitleLeft:
				onBackPressed();
				break;
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	private void loadData() {
		if (!CommonUtils.isNetworkAvailable(this)) {
			CommonUtils.showToast(this, "\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5");
			// No request is made, so the pull ends a second later and a pull-up's page is asked
			// for again next time.
			pullRefreshView.postDelayed(new Runnable() {
				@Override
				public void run() {
					pullRefreshView.onRefreshComplete();
				}
			}, 1000);
			// Example: a pull-up from page 2 while offline sets page to 3, and this sets it back
			// to 2.
			if (loadingMore) {
				page -= 1;
			}
		} else {
			LoadingDialog.show(this, "\u83b7\u53d6\u6570\u636e\uff0c\u8bf7\u7a0d\u5019");
			// Page 0 replaces the content, so the old rows and the seen ids are dropped and the
			// view is redrawn empty before the response arrives.
			if (page == 0) {
				loadedItems = new HashMap<>();
				dataList.clear();
				headerAdapter.notifyDataSetChanged();
			}
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("version", CommonUtils.getVersion());
			params.put("token", UserSession.getToken());
			if (campaignId > 0) {
				params.put("campaignId", campaignId + "");
			}
			params.put("page", page + "");
			// Asks for 12 items per page.
			params.put("pageNum", "12");
			// 日志中不输出 token
			HashMap<String, String> logParams = new HashMap<String, String>(params);
			logParams.remove("token");
			LogUtil.log("campaign", "params:" + logParams.toString());
			HttpClient.post(url, params, new HttpClient.HttpCallback() {
				@Override
				public void onFailure(Request request, Exception e) {
					pullRefreshView.onRefreshComplete();
					LoadingDialog.dismiss();
					// The next pull-up asks for the page that failed.
					if (loadingMore) {
						page -= 1;
					}
					CommonUtils.showToast(CampaignActivity.this, "\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5");
				}

				@Override
				public void onSuccess(String response) {
					pullRefreshView.onRefreshComplete();
					LoadingDialog.dismiss();
					// A response that fails JsonValidator is dropped silently; the refresh and the
					// dialog are already closed.
					if (new JsonValidator().validate(response)) {
						BaseResult baseResult = JSON.parseObject(response, BaseResult.class);
						// A non-success code goes to handleErrorResult. A success with an empty
						// obj leaves the list as it was.
						if (baseResult.code != ResponseParser.SUCCESS_CODE) {
							CommonUtils.handleErrorResult(baseResult, CampaignActivity.this, "");
						} else if (!TextUtils.isEmpty(baseResult.obj)) {
							dataList.addAll(filterDuplicates(ResponseParser.parseCampaignDataList(baseResult.obj)));
							headerAdapter.notifyDataSetChanged();
						}
					}
				}
			});
		}
	}

	/**
	 * Returns only items whose goods id has not been seen since the last reset, and records each
	 * new id in loadedItems. When the map is empty, every item is recorded and returned. Otherwise
	 * seen items are removed from the passed list in place, and an id added earlier in the same
	 * batch also counts as seen. Example: map {5} and ids [5,7,5,7] give [7].
	 */
	private List<CampaignData> filterDuplicates(List<CampaignData> list) {
		List<CampaignData> newList = new ArrayList<>();
		if (loadedItems != null && loadedItems.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				CampaignData loadedItem = loadedItems.get(list.get(i).getGoodsData().getGoodsId());
				if (loadedItem == null) {
					loadedItems.put(list.get(i).getGoodsData().getGoodsId(), list.get(i));
					LogUtil.log("campaign", "add");
				} else {
					LogUtil.log("campaign", "remove");
					list.remove(i);
					// Stepping i back checks the item that shifted into slot i after the removal,
					// so it is not skipped.
					i--;
				}
			}
			newList.addAll(list);
		} else {
			for (CampaignData bean : list) {
				loadedItems.put(bean.getGoodsData().getGoodsId(), bean);
			}
			newList.addAll(list);
		}
		return newList;
	}

	@Override
	public void scrollToTop() {
		// Position 0 is the banner header when there is one.
		pullRefreshView.getRefreshableView().scrollToPosition(0);
	}

	/**
	 * position indexes banners; the tapped banner's action and target go to CommonUtils.handleAction.
	 */
	@Override
	public void onItemClick(int position) {
		// position must be a valid index into banners, which initBanner filled.
		CampaignBanner item = banners.get(position);
		if (item != null) {
			CommonUtils.handleAction(this, item.getAction(), item.getTarget());
		}
	}
}
