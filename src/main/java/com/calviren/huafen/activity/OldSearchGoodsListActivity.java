/*
 * Shows a paged, filterable list of goods from a keyword search and opens a goods detail screen
 * when an item is tapped. A filter bar has four buttons: region, category and sort each open their
 * own popup, and the fourth opens a panel with age, tag and price filters. Every choice is written
 * into searchBean, and loadGoodsList turns searchBean into request parameters for the search
 * endpoint. Paging state (pageIndex, heavyTime, noMoreData) comes from each reply and is reset to
 * the first page whenever a filter or keyword changes. Results build up in loadedGoods, and
 * dedupeGoods uses goodsById to drop repeats across pages.
 */
package com.calviren.huafen.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calviren.huafen.ApiUrls;
import com.calviren.huafen.R;
import com.calviren.huafen.adapter.AgeFilterAdapter;
import com.calviren.huafen.adapter.GoodsListAdapter2;
import com.calviren.huafen.beans.Age;
import com.calviren.huafen.beans.Area;
import com.calviren.huafen.beans.BaseResult;
import com.calviren.huafen.beans.Cat;
import com.calviren.huafen.beans.City;
import com.calviren.huafen.beans.District;
import com.calviren.huafen.beans.GoodsInfoBean;
import com.calviren.huafen.beans.Region;
import com.calviren.huafen.beans.SearchBean;
import com.calviren.huafen.beans.SortEntity;
import com.calviren.huafen.dialog.LoadingDialog;
import com.calviren.huafen.http.HttpClient;
import com.calviren.huafen.parser.ResponseParser;
import com.calviren.huafen.popup.CategoryPopupWindow;
import com.calviren.huafen.popup.RegionPopupWindow;
import com.calviren.huafen.popup.SortPopupWindow;
import com.calviren.huafen.recycler.adapter.FilterAdapter;
import com.calviren.huafen.util.CommonUtils;
import com.calviren.huafen.util.JsonValidator;
import com.calviren.huafen.util.ListUtils;
import com.calviren.huafen.util.LogUtil;
import com.calviren.huafen.util.StringUtil;
import com.calviren.huafen.util.UserSession;
import com.calviren.huafen.views.FilterSelectView;
import com.calviren.huafen.views.SelectButton;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance is the click, list-item, popup-dismiss and filter-button listener at once, so every
 * popup and panel control reports back here.
 */
public class OldSearchGoodsListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PopupWindow.OnDismissListener, FilterSelectView.FilterSelectListener {
	PullToRefreshListView refreshListView;
	private ListView listView;
	private FilterSelectView filterSelectView;
	private GoodsListAdapter2 goodsAdapter;
	private View blankSpaceView;
	private RegionPopupWindow regionPopup;
	private CategoryPopupWindow categoryPopup;
	private SortPopupWindow sortPopup;

	private View searchLayout;
	private TextView searchTv;

	private ArrayList<GoodsInfoBean> goodsList = new ArrayList<>();
	/**
	 * Sent as the "page" parameter. A value of 0 makes loadGoodsList start fresh result
	 * collections, and after each successful reply it holds the page number the reply returned.
	 */
	private int pageIndex = 0;
	private View filterLayout;
	/**
	 * Category names from the intent, used only to pick the category button's title in onCreate.
	 */
	private String filterClassFirst;
	private String filterClassSecond;

	/**
	 * Accumulates every page of the current result set and is handed whole to the adapter. It is
	 * replaced with a new list when a first-page load starts.
	 */
	private ArrayList<GoodsInfoBean> loadedGoods = new ArrayList<>();

	private String title;
	private String keyword;
	/**
	 * Holds all current filter criteria. Popup callbacks, the filter panel and onActivityResult
	 * write to it, and loadGoodsList reads it into request parameters.
	 */
	public SearchBean searchBean = new SearchBean();
	/**
	 * -1 means the intent gave no id.
	 */
	private int firstClassId = -1;
	private int secondClassId = -1;
	/**
	 * While true, every loadGoodsList request shows the loading dialog.
	 */
	public boolean showProgress = true;
	private boolean keywordChanged = false;
	/**
	 * True after a reply whose page was 0; pull-up then sends no request.
	 */
	private boolean noMoreData = false;
	/**
	 * The age, tag and price panel, built on the first showAgePopup call and reused afterwards.
	 */
	private PopupWindow popupWindow;
	/**
	 * Created together with the panel; the ages selected in it are sent as ageIds. filterAdapter
	 * is its wrapper, which carries the panel's header and footer views.
	 */
	private AgeFilterAdapter ageAdapter;
	private TextView priceTv1;
	private TextView priceTv2;
	private TextView priceTv3;
	private TextView priceTv4;
	private TextView priceTv5;
	private TextView priceTv6;
	private EditText priceLowEt;
	private EditText priceHighEt;
	private TextView newTv;
	private TextView vipTv;
	private TextView starTv;
	private TextView freeDeliveryTv;
	private TextView cleanTv;
	private TextView confirmTv;
	private List<Age> ages = new ArrayList<>();
	private FilterAdapter filterAdapter;
	private HashMap<String, String> extraParams = new HashMap<>();
	/**
	 * Value returned by the last reply and sent back on the next page request; an empty string
	 * means it is left out. It is cleared together with pageIndex.
	 */
	private String heavyTime = "";
	private View footView;
	private View headView;
	private RecyclerView filterRecycler;
	/**
	 * Goods ids already in the current result set, keyed by id, which dedupeGoods checks each page
	 * against.
	 */
	private Map<Long, GoodsInfoBean> goodsById = new HashMap<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_goods_list);

		// Each extra is read only if present, so missing extras leave the names null and the ids
		// at -1.
		if (getIntent().hasExtra("extra_goods_detail_filter_class_first")) {
			filterClassFirst = getIntent().getStringExtra("extra_goods_detail_filter_class_first");
		}
		if (getIntent().hasExtra("extra_goods_detail_filter_class_second")) {
			filterClassSecond = getIntent().getStringExtra("extra_goods_detail_filter_class_second");
		}
		if (getIntent().hasExtra("extra_goods_detail_filter_first_class_id")) {
			firstClassId = getIntent().getIntExtra("extra_goods_detail_filter_first_class_id", -1);
		}
		if (getIntent().hasExtra("extra_goods_detail_filter_second_class_id")) {
			secondClassId = getIntent().getIntExtra("extra_goods_detail_filter_second_class_id", -1);
		}
		if (getIntent().hasExtra("extra_search_keyword")) {
			keyword = getIntent().getStringExtra("extra_search_keyword");
		}
		searchBean.setKeyword(keyword);
		// The second category name takes precedence over the first, and a fixed label is used when
		// both are empty. Example: first "A" and second empty gives "A"; first "A" and second "B"
		// gives "B".
		if (TextUtils.isEmpty(filterClassFirst) && TextUtils.isEmpty(filterClassSecond)) {
			title = "分类";
		} else if (TextUtils.isEmpty(filterClassSecond) && !TextUtils.isEmpty(filterClassFirst)) {
			title = filterClassFirst;
		} else if (!TextUtils.isEmpty(filterClassSecond)) {
			title = filterClassSecond;
		}

		// The most specific id wins. Example: first 5 with second -1 sends 5, first 5 with second
		// 12 sends 12, and both -1 sends 0.
		if (secondClassId == -1) {
			if (firstClassId >= 0) {
				searchBean.setClassificationId(firstClassId);
			} else {
				searchBean.setClassificationId(0);
			}
		} else {
			searchBean.setClassificationId(secondClassId);
		}
		searchBean.setIsNew(false);

		// initViews must run first because it creates filterSelectView, refreshListView and
		// goodsAdapter, which setFilterText and loadGoodsList dereference.
		initViews();
		initFilterPopups();
		if (categoryPopup != null) {
			// Marks the ids from the intent as the popup's current selection.
			categoryPopup.setSelectedIds(firstClassId, secondClassId);
		}
		// Index 1 is the category button of the filter bar.
		setFilterText(title, 1);
		// pageIndex is still 0 here, so this first load starts a fresh result set.
		loadGoodsList();
	}

	private void initViews() {

		backButton = (Button) findViewById(R.id.btnTitleLeft);
		searchTv = (TextView) findViewById(R.id.tvSearch);

		searchLayout = findViewById(R.id.layoutSearch);

		refreshListView = (PullToRefreshListView) findViewById(R.id.classListView);
		listView = refreshListView.getRefreshableView();
		// An empty BitmapDrawable replaces the list's selector, so rows get no visible pressed
		// highlight.
		listView.setSelector(new BitmapDrawable());
		listView.setOnItemClickListener(this);
		// BOTH enables pull-down (reload from the first page) and pull-up (next page), which the
		// listener below distinguishes.
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);

		// The (false, true) proxy addresses the pull-up footer; the (true, false) proxy below
		// addresses the pull-down header.
		refreshListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载...");
		refreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
		refreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载更多...");

		refreshListView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新...");
		refreshListView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在加载...");
		refreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel("松开加载更多...");

		// Both handlers share pageIndex and heavyTime with the filter confirm path. A pull-down resets
		// them before loading; a pull-up loads with the current values, the next page of the reply.
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageIndex = 0;
				heavyTime = "";
				loadGoodsList();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// While noMoreData is true (the last reply was the last page), it sends no request and only posts
				// NoMoreDataRunnable.
				if (noMoreData) {
					refreshView.post(new NoMoreDataRunnable());
				} else {
					loadGoodsList();
				}
			}
		});

		if (!TextUtils.isEmpty(keyword)) {
			searchTv.setText(keyword);
		}

		// Shown by the list whenever the adapter has no items, including before the first reply
		// arrives.
		View viewEmpty = View.inflate(this, R.layout.view_empty_image, null);
		ImageView emptyImageView = (ImageView) viewEmpty.findViewById(R.id.ivEmpty);
		emptyImageView.setImageResource(R.drawable.empty_search);
		refreshListView.setEmptyView(viewEmpty);


		backButton.setOnClickListener(this);
		searchLayout.setOnClickListener(this);


		blankSpaceView = findViewById(R.id.blankSpace);
		filterLayout = findViewById(R.id.filterLayout);
		filterSelectView = (FilterSelectView) findViewById(R.id.filterSelectView);
		filterSelectView.setOnCheckedChangedListener(this);
		// The adapter starts empty; loadGoodsList fills it through setData after each successful
		// reply.
		goodsAdapter = new GoodsListAdapter2(this);
		listView.setAdapter(goodsAdapter);
	}

	/**
	 * The loading dialog shown here is dismissed in onSuccess and onFailure.
	 */
	private void loadFilterData() {
		// Without a network only a toast is shown, and the panel keeps whatever ages it already
		// has.
		if (!CommonUtils.isNetworkAvailable(this)) {
			showToast("请检查网络连接");
		} else {
			LoadingDialog.show(this, "获取数据，请稍候");
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("version", CommonUtils.getVersion());
			params.put("token", UserSession.getToken());
			HttpClient.post(ApiUrls.SEARCH_FILTER, params, new HttpClient.HttpCallback() {
				@Override
				public void onSuccess(String content) {
					LoadingDialog.dismiss();
					// A null result, from invalid JSON, an error code or an empty payload, leaves
					// the current ages unchanged.
					BaseResult result = reply(content);
					if (result != null) {
						ages = ResponseParser.parseAges(result.obj);
						// ageAdapter is not null here because showAgePopup creates it before
						// calling loadFilterData.
						ageAdapter.setData(ages);
					}
				}

				@Override
				public void onFailure(Request request, Exception e) {
					LoadingDialog.dismiss();
					showToast("请检查网络连接");
				}
			});
		}
	}

	/**
	 * The first call builds the panel, its grid and its listeners; later calls only show the
	 * existing panel below filterLayout.
	 */
	private void showAgePopup() {
		if (popupWindow == null) {
			View view = LayoutInflater.from(this).inflate(R.layout.pop_search, null);
			// The price controls are the filter list's footer here.
			view.findViewById(R.id.layoutPriceFilter).setVisibility(View.GONE);

			filterRecycler = (RecyclerView) view.findViewById(R.id.searchFilter);
			// Four columns per row for the age options; the header and footer are added through
			// the wrapper adapter below.
			int spanCount = 4;
			GridLayoutManager manager = new GridLayoutManager(this, spanCount);
			filterRecycler.setLayoutManager(manager);
			// The header holds the four tag toggles and the footer holds the six price buttons and
			// the two manual price fields; onClick handles all of them.
			headView = LayoutInflater.from(this).inflate(R.layout.view_headview_search_filter, null);

			footView = LayoutInflater.from(this).inflate(R.layout.view_footview_search_filter, null);
			newTv = (TextView) headView.findViewById(R.id.tvNew);
			vipTv = (TextView) headView.findViewById(R.id.tvVIP);
			starTv = (TextView) headView.findViewById(R.id.tvStar);
			freeDeliveryTv = (TextView) headView.findViewById(R.id.tvFreeDelivery);
			priceTv1 = (TextView) footView.findViewById(R.id.tvPrice1);
			priceTv2 = (TextView) footView.findViewById(R.id.tvPrice2);
			priceTv3 = (TextView) footView.findViewById(R.id.tvPrice3);
			priceTv4 = (TextView) footView.findViewById(R.id.tvPrice4);
			priceTv5 = (TextView) footView.findViewById(R.id.tvPrice5);
			priceTv6 = (TextView) footView.findViewById(R.id.tvPrice6);
			priceLowEt = (EditText) footView.findViewById(R.id.etPriceLow);
			priceHighEt = (EditText) footView.findViewById(R.id.etPriceHigh);
			cleanTv = (TextView) view.findViewById(R.id.tvBtnClean);
			confirmTv = (TextView) view.findViewById(R.id.tvBtnConfirm);
			newTv.setOnClickListener(this);
			vipTv.setOnClickListener(this);
			starTv.setOnClickListener(this);
			freeDeliveryTv.setOnClickListener(this);
			priceTv1.setOnClickListener(this);
			priceTv2.setOnClickListener(this);
			priceTv3.setOnClickListener(this);
			priceTv4.setOnClickListener(this);
			priceTv5.setOnClickListener(this);
			priceTv6.setOnClickListener(this);
			cleanTv.setOnClickListener(this);
			confirmTv.setOnClickListener(this);

			priceLowEt.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});
			priceHighEt.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});

			// On first build the panel starts with no price button selected, and searchBean's
			// price and isNew are cleared to match.
			priceTv1.setSelected(false);
			priceTv2.setSelected(false);
			priceTv3.setSelected(false);
			priceTv4.setSelected(false);
			priceTv5.setSelected(false);
			priceTv6.setSelected(false);
			searchBean.setPrice("");

			searchBean.setIsNew(false);
			// It is focusable so the price EditTexts can take input.
			popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setAnimationStyle(R.style.pop_search_switch);
			// The grid gets its adapter once. The ages are then fetched asynchronously, so until
			// the reply arrives the grid shows only its header and footer.
			if (ageAdapter == null) {
				ageAdapter = new AgeFilterAdapter(this, ages);
				filterAdapter = ageAdapter.getWrapperAdapter();
				filterAdapter.addFooterView(footView);
				filterAdapter.addHeaderView(headView);
				filterRecycler.setAdapter(filterAdapter);

				loadFilterData();
			} else {
				ageAdapter.setData(ages);
			}
			if (filterLayout != null) {
				// With no filterLayout the panel is built but not shown.
				popupWindow.showAsDropDown(filterLayout);
			}
		} else {
			if (filterLayout != null) {
				popupWindow.showAsDropDown(filterLayout);
			}
		}
		// Set on every call so that closing the panel recolours the filter button in onDismiss.
		popupWindow.setOnDismissListener(this);
	}

	private void initFilterPopups() {
		// Each popup callback writes one field of searchBean, then reload updates the matching
		// button (0 region, 1 category, 2 sort) and loads from the first page.
		regionPopup = new RegionPopupWindow(this, new RegionPopupWindow.RegionSelectListener() {
			@Override
			public void onRegionSelected(int[] ids, String name) {
				Area area = new Area();
				// The ids array is read as province, city and area in that order, so it needs at
				// least three elements.
				area.setProvinceId(ids[0]);
				area.setCityId(ids[1]);
				area.setAreaId(ids[2]);
				searchBean.setArea(area);
				reload(name, 0);
			}
		});

		// Adds the id-0 whole-area entries before the regions reach the popup.
		ArrayList<Region> regions = addAllOptions(UserSession.getRegions());
		regionPopup.setRegions(regions);
		regionPopup.setOnDismissListener(this);

		categoryPopup = new CategoryPopupWindow(this, new CategoryPopupWindow.CategorySelectListener() {
			@Override
			public void onCategorySelected(int[] ids, String name) {
				searchBean.setClassificationId(ids[0]);
				reload(name, 1);
			}
		});

		// When the session has categories, an id-0 entry is put at the front of the returned list
		// for choosing every category.
		ArrayList<Cat> cats = UserSession.getCats();
		if (cats != null) {
			Cat cat = new Cat();
			cat.setName("全部分类");
			cat.setCid(0);
			cats.add(0, cat);
		}

		categoryPopup.setCats(cats);
		categoryPopup.setOnDismissListener(this);

		sortPopup = new SortPopupWindow(this, new SortPopupWindow.SortSelectListener() {
			@Override
			public void onSortSelected(SortEntity sortEntity) {
				searchBean.setSortType(sortEntity.getSortType());
				reload(sortEntity.getName(), 2);
			}
		});
		sortPopup.setOnDismissListener(this);
	}

	/**
	 * Prepends id-0 entries that stand for a whole area at each level. Example: [R1 whose getDc()
	 * is 1, with districts d1 and d2] becomes [nationwide, R1 with districts [all-of-R1, d1, d2]].
	 * Other regions get an all-of-region city at the front of their cities, and each city with
	 * districts gets an all-of-city district.
	 */
	private ArrayList<Region> addAllOptions(ArrayList<Region> regions) {
		if (regions == null) {
			regions = new ArrayList<>();
		}
		Region nationwide = new Region();
		nationwide.setDid(0);
		nationwide.setName("全国");
		for (Region region : regions) {
			if (region.getDc() == 1) {
				ArrayList<District> dists = region.getDistricts();
				District district = new District();
				district.setDid(0);
				// R.string.all is a format string that takes the region or city name.
				String allFormat = getResources().getString(R.string.all);
				String name = String.format(allFormat, region.getName());
				district.setName(name);
				dists.add(0, district);
			} else {
				ArrayList<City> cities = region.getCities();
				if (cities == null) {
					cities = new ArrayList<>();
				}
				City city = new City();
				city.setDid(0);
				String allFormat = getResources().getString(R.string.all);
				String name = String.format(allFormat, region.getName());
				city.setName(name);
				cities.add(0, city);
				// This loop also visits the all-of-region city just inserted; only cities whose
				// district list is not null get an extra district.
				for (City c : cities) {
					ArrayList<District> dists = c.getDistricts();
					if (dists != null) {
						District district = new District();
						district.setDid(0);
						String dName = String.format(allFormat, c.getName());
						district.setName(dName);
						dists.add(0, district);
					}

				}
			}
		}
		// Inserted after the loop, so the nationwide entry never receives an all-of entry of its
		// own.
		regions.add(0, nationwide);
		return regions;
	}

	/**
	 * A popup's choice: its name on the filter button at index, and the results again from the first page.
	 */
	private void reload(String name, int index) {
		setFilterText(name, index);
		pageIndex = 0;
		heavyTime = "";
		loadGoodsList();
	}

	/**
	 * The reply's result when it is a success with a payload; else null, after telling the user of an error.
	 */
	private BaseResult reply(String content) {
		// Content that fails JSON validation returns null without calling the error handler.
		if (!new JsonValidator().validate(content)) {
			return null;
		}
		BaseResult result = JSON.parseObject(content, BaseResult.class);
		// Only a non-success code goes to handleErrorResult. A success code with an empty obj
		// returns null silently, so callers only need to check for null.
		if (result.code != ResponseParser.SUCCESS_CODE) {
			CommonUtils.handleErrorResult(result, this, "");
		}
		return result.code == ResponseParser.SUCCESS_CODE && !TextUtils.isEmpty(result.obj) ? result : null;
	}

	private void setFilterText(String title, int index) {
		// When getButton returns null for an index, nothing changes.
		SelectButton button = filterSelectView.getButton(index);
		if (button != null) {
			button.setTextName(title);
		}
	}

	private void setFilterTextColor(int colorRes, int index) {
		SelectButton button = filterSelectView.getButton(index);
		if (button != null) {
			button.setTextColor(colorRes);
		}
	}

	@Override
	public void onDismiss() {
		filterSelectView.resetButtons();
		if (searchBean != null && (!TextUtils.isEmpty(searchBean.getPrice()) && !"0".equals(searchBean.getPrice()) || !ListUtils.isEmpty(searchBean.getTags()) || ageAdapter != null && !ListUtils.isEmpty(ageAdapter.getSelectedAges()))) {
			setFilterTextColor(getResources().getColor(R.color.base_pink), 3);
		} else {
			setFilterTextColor(getResources().getColor(R.color.text_color_gray), 3);
		}
	}

	@Override
	public void onCheckedChanged(FilterSelectView filterView, SelectButton button) {
		// The button position chooses the popup: 0 region, 1 category, 2 sort, 3 panel. A checked
		// button shows its popup under the filter bar's parent, and an unchecked one dismisses it.
		int position = button.position;
		boolean isCheck = button.isCheck();

		switch (position) {
			case 0:
				if (isCheck) {
					regionPopup.showAsDropDown((View) filterView.getParent(), 0, 0);
				} else {
					regionPopup.dismiss();
				}
				break;
			case 1:
				if (isCheck) {
					categoryPopup.showAsDropDown((View) filterView.getParent(), 0, 0);
				} else {
					categoryPopup.dismiss();
				}
				break;
			case 2:
				if (isCheck) {
					sortPopup.showAsDropDown((View) filterView.getParent(), 0, 0);
				} else {
					sortPopup.dismiss();
				}
				break;
			case 3:
				if (isCheck) {
					showAgePopup();
				} else {
					popupWindow.dismiss();
				}
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result for request code 1017 is handled; the keyword comes from the returned
		// intent.
		if (resultCode == RESULT_OK && requestCode == 1017) {
			String keyword = data.getStringExtra("extra_search_keyword");
			keywordChanged = true;
			// An empty keyword leaves the search bar text unchanged but is still stored in
			// searchBean below.
			if (!TextUtils.isEmpty(keyword)) {
				searchTv.setText(keyword);
			}
			// The new keyword searches under the filters the buttons show, from the first page.
			searchBean.setKeyword(keyword);
			pageIndex = 0;
			heavyTime = "";
			loadGoodsList();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			// The manual price fields must be both filled or both empty. If only one is filled, a
			// toast is shown, nothing loads and the panel stays open. If both are filled, the
			// price becomes "low,high", for example "50,80". If both are empty, any price chosen
			// by a price button is kept.
			case R.id.tvBtnConfirm:
				String strPriceLow = priceLowEt.getText().toString();
				String strPriceHigh = priceHighEt.getText().toString();
				if (!TextUtils.isEmpty(strPriceLow) && TextUtils.isEmpty(strPriceHigh)) {
					showToast("请输入最高价格");
					break;
				} else if (TextUtils.isEmpty(strPriceLow) && !TextUtils.isEmpty(strPriceHigh)) {
					showToast("请输入最低价格");
					break;
				} else if (!TextUtils.isEmpty(strPriceLow) && !TextUtils.isEmpty(strPriceHigh)) {
					searchBean.setPrice(strPriceLow + "," + strPriceHigh);
				}
				pageIndex = 0;
				heavyTime = "";
				loadGoodsList();
				// Dismissing runs onDismiss, which recolours button 3 from the filters just
				// applied.
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				break;
			case R.id.btnTitleLeft:
				finish();
				break;
			case R.id.layoutSearch:
				Intent intent = new Intent(this, SearchActivity.class);
				startActivity(intent);
				break;
			// Resets every control in the panel and the matching searchBean fields, but sends no
			// request; results change only when the user confirms.
			case R.id.tvBtnClean:
				priceTv1.setSelected(false);
				priceTv2.setSelected(false);
				priceTv3.setSelected(false);
				priceTv4.setSelected(false);
				priceTv5.setSelected(false);
				priceTv6.setSelected(false);
				searchBean.setPrice("");
				searchBean.setIsNew(false);
				priceLowEt.getText().clear();
				priceHighEt.getText().clear();
				if (ageAdapter != null) {
					List<Age> selectedAges = ageAdapter.getSelectedAges();
					if (selectedAges != null && selectedAges.size() > 0) {
						// The adapter's own selected list is cleared, and each age's flag is
						// cleared too, so that refresh redraws nothing as selected.
						ageAdapter.getSelectedAges().clear();
					}
					List<Age> allAges = ageAdapter.getData();
					if (allAges != null && allAges.size() > 0) {
						for (Age age : allAges) {
							age.setIsSelect(false);
						}
					}
					ageAdapter.refresh();
				}
				newTv.setSelected(false);
				vipTv.setSelected(false);
				starTv.setSelected(false);
				freeDeliveryTv.setSelected(false);
				// A new empty list, so the tag toggles below can add to it again.
				searchBean.setTags(new ArrayList<String>());
				break;
			// Each tag toggle adds or removes its fixed string in searchBean's tag list and
			// mirrors that in the view's selected state; getTags() must return a mutable list.
			case R.id.tvNew:
				if (newTv.isSelected()) {
					searchBean.getTags().remove("全新");
					newTv.setSelected(false);
				} else {
					searchBean.getTags().add("全新");
					newTv.setSelected(true);
				}
				break;
			case R.id.tvStar:
				if (starTv.isSelected()) {
					searchBean.getTags().remove("明星");
					starTv.setSelected(false);
				} else {
					searchBean.getTags().add("明星");
					starTv.setSelected(true);
				}
				break;
			// Each price button selects only itself, stores a fixed range in searchBean and clears
			// the manual fields, so confirming keeps that range.
			case R.id.tvPrice1:
				priceTv1.setSelected(true);
				priceTv2.setSelected(false);
				priceTv3.setSelected(false);
				priceTv4.setSelected(false);
				priceTv5.setSelected(false);
				priceTv6.setSelected(false);
				searchBean.setPrice("0,99");
				priceLowEt.setText("");
				priceHighEt.setText("");
				break;
			case R.id.tvPrice2:
				priceTv1.setSelected(false);
				priceTv2.setSelected(true);
				priceTv3.setSelected(false);
				priceTv4.setSelected(false);
				priceTv5.setSelected(false);
				priceTv6.setSelected(false);
				searchBean.setPrice("100,299");
				priceLowEt.setText("");
				priceHighEt.setText("");
				break;
			case R.id.tvPrice3:
				priceTv1.setSelected(false);
				priceTv2.setSelected(false);
				priceTv3.setSelected(true);
				priceTv4.setSelected(false);
				priceTv5.setSelected(false);
				priceTv6.setSelected(false);
				searchBean.setPrice("300,499");
				priceLowEt.setText("");
				priceHighEt.setText("");
				break;
			case R.id.tvPrice4:
				priceTv1.setSelected(false);
				priceTv2.setSelected(false);
				priceTv3.setSelected(false);
				priceTv4.setSelected(true);
				priceTv5.setSelected(false);
				priceTv6.setSelected(false);
				searchBean.setPrice("500,999");
				priceLowEt.setText("");
				priceHighEt.setText("");
				break;
			case R.id.tvPrice5:
				priceTv1.setSelected(false);
				priceTv2.setSelected(false);
				priceTv3.setSelected(false);
				priceTv4.setSelected(false);
				priceTv5.setSelected(true);
				priceTv6.setSelected(false);
				searchBean.setPrice("1000,2999");
				priceLowEt.setText("");
				priceHighEt.setText("");
				break;
			case R.id.tvPrice6:
				priceTv1.setSelected(false);
				priceTv2.setSelected(false);
				priceTv3.setSelected(false);
				priceTv4.setSelected(false);
				priceTv5.setSelected(false);
				priceTv6.setSelected(true);
				// The top band is a single value instead of a low,high pair.
				searchBean.setPrice("3000");
				priceLowEt.setText("");
				priceHighEt.setText("");
				break;
			case R.id.tvVIP:
				if (vipTv.isSelected()) {
					searchBean.getTags().remove("VIP");
					vipTv.setSelected(false);
				} else {
					searchBean.getTags().add("VIP");
					vipTv.setSelected(true);
				}
				break;
			case R.id.tvFreeDelivery:
				if (freeDeliveryTv.isSelected()) {
					searchBean.getTags().remove("包邮");
					freeDeliveryTv.setSelected(false);
				} else {
					searchBean.getTags().add("包邮");
					freeDeliveryTv.setSelected(true);
				}
				break;
		}
	}

	@Override
	public void onBackPressed() {
		// Closes the screen directly, even while a popup is showing.
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// getItemAtPosition accounts for the list's header rows, and anything that is not a
		// GoodsInfoBean is ignored.
		Object item = parent.getItemAtPosition(position);
		if (item instanceof GoodsInfoBean) {
			GoodsInfoBean bean = (GoodsInfoBean) item;
			Intent intent = new Intent(OldSearchGoodsListActivity.this, GoodsDetailsActivity.class);
			// The detail screen receives the goods id as a string.
			intent.putExtra("extra_goods_detail_id", "" + bean.getGoodsInfo().getGoodsId());
			startActivity(intent);
		}
	}

	private void loadGoodsList() {
		// Without a network no request is sent. refreshListView.onRefreshComplete() is posted 1000 ms later and a
		// toast is shown.
		if (!CommonUtils.isNetworkAvailable(this)) {
			refreshListView.postDelayed(new Runnable() {
				@Override
				public void run() {
					refreshListView.onRefreshComplete();
				}
			}, 1000);
			showToast("请检查网络连接");
		} else {
			// Fresh collections for a first page mean the previous results are replaced, not
			// extended, when the reply arrives.
			if (pageIndex == 0) {
				loadedGoods = new ArrayList<>();
				goodsById = new HashMap<>();
			}
			if (showProgress) {
				LoadingDialog.show(this, "");
			}

			// Every filter in searchBean is sent on each request, not only the one just changed;
			// searchType is always "1".
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("version", CommonUtils.getVersion());
			params.put("token", UserSession.getToken());
			params.put("keyword", searchBean.getKeyword());
			params.put("sortType", searchBean.getSortType() + "");
			params.put("classificationId", searchBean.getClassificationId() + "");
			params.put("areaId", searchBean.getArea().getAreaId() + "");
			params.put("cityId", searchBean.getArea().getCityId() + "");
			params.put("provinceId", searchBean.getArea().getProvinceId() + "");
			params.put("searchType", "1");

			params.put("price", searchBean.getPrice());
			params.put("isNew", String.valueOf(searchBean.getIsNew()));
			params.put("page", "" + pageIndex);
			// Selected age ids are joined with commas and the trailing comma is trimmed. Example:
			// ages 3 and 7 give "3,7," and then "3,7".
			if (ageAdapter != null && ageAdapter.getSelectedAges() != null && ageAdapter.getSelectedAges().size() > 0) {
				String ageIds = "";
				for (Age age : ageAdapter.getSelectedAges()) {
					ageIds += age.getAgeId() + ",";
				}
				ageIds = StringUtil.trimTrailing(ageIds, ",");
				params.put("ageIds", ageIds);
			}
			// Tags are joined the same way, for example "VIP,包邮".
			if (searchBean.getTags() != null && searchBean.getTags().size() > 0) {
				String tags = "";
				for (String s : searchBean.getTags()) {
					tags += s + ",";
				}
				tags = StringUtil.trimTrailing(tags, ",");
				params.put("tags", tags);
			}

			// Left out on a first page because pageIndex and heavyTime are cleared together.
			if (!TextUtils.isEmpty(heavyTime)) {
				params.put("heavyTime", heavyTime);
			}

			// the token is left out of the logged parameters
			HashMap<String, String> logParams = new HashMap<String, String>(params);
			logParams.remove("token");
			LogUtil.log("mika", "params:" + logParams.toString());
			HttpClient.post(ApiUrls.SEARCH_GOODS, params, new HttpClient.HttpCallback() {
				@Override
				public void onSuccess(String content) {
					LoadingDialog.dismiss();
					// The refresh indicator is stopped on success and on failure alike, so pull
					// gestures never stay stuck.
					refreshListView.onRefreshComplete();
					BaseResult result = reply(content);
					if (result != null) {
						// The reply's page is the next one to ask for, 0 after the last.
						JSONObject obj = JSON.parseObject(result.obj);
						pageIndex = obj.getIntValue("page");
						// Example: a reply with page 2 makes the next pull-up request page 2; a
						// reply with page 0 sets noMoreData, so the next pull-up only shows the
						// no-more-data toast.
						noMoreData = pageIndex == 0;
						// A missing heavyTime gives null, which the isEmpty check in the next
						// request treats like an empty string.
						heavyTime = obj.getString("heavyTime");
						// Goods already seen in this result set are dropped, and the adapter gets
						// the whole accumulated list again.
						loadedGoods.addAll(dedupeGoods(ResponseParser.parseGoodsList(result.obj)));
						goodsAdapter.setData(loadedGoods);
					}
				}

				@Override
				public void onFailure(Request req, Exception e) {
					// pageIndex and heavyTime stay as they were, so the next pull repeats the same
					// page.
					LoadingDialog.dismiss();
					refreshListView.onRefreshComplete();
					showToast("请检查网络连接");
				}
			});
		}

	}

	/**
	 * Posted on the list view, so the toast and onRefreshComplete() run on the UI thread after the current refresh
	 * callback returns.
	 */
	class NoMoreDataRunnable implements Runnable {

		@Override
		public void run() {
			showToast("已经没有更多数据了");
			refreshListView.onRefreshComplete();
		}
	}

	/**
	 * Returns the goods of list whose ids are not yet in goodsById and records each new id. When
	 * the map is empty, as on a first page, every item is recorded and kept. Otherwise repeats are
	 * removed from the caller's list in place, including repeats within the same page.
	 */
	private List<GoodsInfoBean> dedupeGoods(List<GoodsInfoBean> list) {
		List<GoodsInfoBean> newList = new ArrayList<>();
		if (goodsById != null && goodsById.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				GoodsInfoBean loadedItem = goodsById.get(list.get(i).getGoodsInfo().getGoodsId());
				if (loadedItem == null) {
					goodsById.put(list.get(i).getGoodsInfo().getGoodsId(), list.get(i));
					LogUtil.log("mikatz", "add");
				} else {
					LogUtil.log("mikatz", "remove");
					// Stepping i back keeps the loop on the element that shifted into this slot.
					// Example: in [A, B, C] with B known, B is removed at index 1, i goes to 0 and
					// then back to 1, and C is checked next.
					list.remove(i);
					i--;
				}
			}
			newList.addAll(list);
		} else {
			for (GoodsInfoBean bean : list) {
				goodsById.put(bean.getGoodsInfo().getGoodsId(), bean);
			}
			newList.addAll(list);
		}
		return newList;
	}

}
