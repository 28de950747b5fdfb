/*
 * Shows a two-column, pull-to-refresh grid of goods filtered by area, category, sort order, price
 * range and a new-only flag, and pages through results from the recommend-list endpoint. Filter
 * state lives in the shared searchBean. The three expand tabs, the price popup's confirm button
 * and a returned search each update it, then reset paging (pageIndex to 0, heavyTime cleared)
 * before calling loadGoods. loadGoods posts every filter and, on success, stores the returned
 * heavyTime and appends the page to loadedGoods, which is replaced whenever pageIndex is 0.
 * onCreate must build the views, then the tabs and adapter, before the first load, because
 * loadGoods and its callbacks use listView and goodsAdapter.
 */
package com.calviren.huafen.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.calviren.huafen.R;
import com.calviren.huafen.adapter.GoodsListAdapter;
import com.calviren.huafen.ApiUrls;
import com.calviren.huafen.beans.Area;
import com.calviren.huafen.beans.BaseResult;
import com.calviren.huafen.beans.Cat;
import com.calviren.huafen.beans.Classification;
import com.calviren.huafen.beans.GoodsInfoBean;
import com.calviren.huafen.beans.Region;
import com.calviren.huafen.beans.SearchBean;
import com.calviren.huafen.beans.SecondaryClassification;
import com.calviren.huafen.beans.SequenceBean;
import com.calviren.huafen.decoration.SpaceItemDecoration;
import com.calviren.huafen.dialog.LoadingDialog;
import com.calviren.huafen.expandtab.ExpandTabView;
import com.calviren.huafen.expandtab.ViewArea;
import com.calviren.huafen.expandtab.ViewClass;
import com.calviren.huafen.expandtab.ViewRight;
import com.calviren.huafen.http.HttpClient;
import com.calviren.huafen.parser.ResponseParser;
import com.calviren.huafen.util.CommonUtils;
import com.calviren.huafen.util.JsonValidator;
import com.calviren.huafen.util.LogUtil;
import com.calviren.huafen.util.UserSession;
import com.calviren.huafen.views.AreaPopupWindow;
import com.calviren.huafen.views.PullToRefreshRecyclerView;
import com.calviren.huafen.views.SlideSwitch;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LuxuryListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, SlideSwitch.OnSwitchCheckedListener {
    /**
     * Set in onCreate and set to null in onDestroy, so other code can reach the live screen
     * through it or find null once it is gone.
     */
    public static LuxuryListActivity instance;
    private TextView searchText;
    private PopupWindow pricePopup;
    private SlideSwitch newSwitch;
    /**
     * These are reassigned each time showPricePopup inflates a new popup, so onClick and the text
     * watchers always act on the latest popup's views.
     */
    private TextView priceTab1, priceTab2, priceTab3, priceTab4, priceTab5, priceTab6, confirmButton, cleanButton;
    private EditText priceLowEdit, priceHighEdit;
    private View blankSpace;
    private PullToRefreshRecyclerView listView;
    ExpandTabView expandTabView;
    ViewArea areaView;
    private ViewClass categoryView;
    private ViewRight sortView;
    AreaPopupWindow areaPopup;
    private ArrayList<View> tabViews = new ArrayList<View>();
    private String defaultArea = "";
    private GoodsListAdapter goodsAdapter;
    private View searchLayout;
    private String firstClassName, secondClassName, title, keyword;
    private ArrayList<GoodsInfoBean> goodsList = new ArrayList<GoodsInfoBean>();
    /**
     * Zero-based page number sent as "page". A value of 0 means a fresh list; pull-up raises it
     * and a failed request lowers it again.
     */
    private int pageIndex = 0;
    /**
     * Results gathered across pages. A page-0 request replaces it with a new list, and the adapter
     * is rebound to it on each success.
     */
    private ArrayList<GoodsInfoBean> loadedGoods = new ArrayList<GoodsInfoBean>();
    /**
     * Holds every filter that loadGoods sends. The tab listeners, the price popup and
     * onActivityResult all write to it.
     */
    public SearchBean searchBean = new SearchBean();
    private int firstClassId = 0;
    private int secondClassId = 0;
    private int page = 1;
    public boolean defaultNew = true;
    /**
     * Set to true when the filters come from a returned search, and set to false by each tab
     * listener.
     */
    boolean fromSearch = false;
    // Paging marker returned by the previous response, cleared on refresh
    private String heavyTime = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_luxury_list);
        instance = this;
        if (getIntent().hasExtra("extra_goods_detail_filter_class_first")) {
            firstClassName = getIntent().getStringExtra("extra_goods_detail_filter_class_first");
        }
        if (getIntent().hasExtra("extra_goods_detail_filter_class_second")) {
            secondClassName = getIntent().getStringExtra("extra_goods_detail_filter_class_second");
        }
        if (getIntent().hasExtra("extra_goods_detail_filter_first_class_id")) {
            firstClassId = getIntent().getIntExtra("extra_goods_detail_filter_first_class_id", 0);
        }
        if (getIntent().hasExtra("extra_goods_detail_filter_second_class_id")) {
            secondClassId = getIntent().getIntExtra("extra_goods_detail_filter_second_class_id", 0);
        }
        if (getIntent().hasExtra("extra_search_keyword")) {
            keyword = getIntent().getStringExtra("extra_search_keyword");
        }
        searchBean.setKeyword(keyword);
        // The second-level name wins over the first, and both empty gives the fixed category
        // label. For example, first "A" with second empty gives "A", and second "B" gives "B".
        if (TextUtils.isEmpty(firstClassName) && TextUtils.isEmpty(secondClassName)) {
            title = "分类";
        } else if (TextUtils.isEmpty(secondClassName) && !TextUtils.isEmpty(firstClassName)) {
            title = firstClassName;
        } else if (!TextUtils.isEmpty(secondClassName)) {
            title = secondClassName;
        }
        // For example, first id 12 with second id 0 sends 12, while second id 34 sends 34 whatever
        // the first id is.
        if (secondClassId == 0) {
            searchBean.setClassificationId(firstClassId);
        } else {
            searchBean.setClassificationId(secondClassId);
        }
        searchBean.setIsNew(false);
        // Order matters: initViews finds expandTabView and listView, which initTabs fills and
        // loadGoods uses, and the adapter made in initTabs must exist before any response arrives.
        initViews();
        // The area selection keys in UserSession are cleared before the area tab is built, and
        // cleared again in onDestroy.
        UserSession.putBoolean("is_select_district", false);
        UserSession.putString("select_district", "");
        UserSession.putString("select_city", "");
        initTabs();
        loadGoods();
    }

    private void initTabs() {
        areaView = new ViewArea(this, defaultArea);
        categoryView = new ViewClass(this);
        sortView = new ViewRight(this);
        // The order of tabViews gives the indices that setTitle uses: area is 0, category is 1 and
        // sort is 2. The title call below and onActivityResult rely on these indices.
        tabViews.add(areaView);
        tabViews.add(categoryView);
        tabViews.add(sortView);
        ArrayList<String> tabTitles = new ArrayList<String>();
        tabTitles.add("区域");
        tabTitles.add("分类分类");
        tabTitles.add("排序");
        expandTabView.setValue(tabTitles, tabViews);
        if (!TextUtils.isEmpty(title)) {
            expandTabView.setTitle(title, 1);
        }
        // The first level is the cached cats; the one the extras name (or the first) shows its second level.
        ArrayList<Classification> classes = new ArrayList<Classification>();
        // For example, cats with cids 5, 12 and 20 and a firstClassId of 12 give firstPosition 1.
        // With no match it stays 0, so the first cat is selected.
        int firstPosition = 0;
        for (Cat cat : UserSession.getCats()) {
            if (cat.getCid() == firstClassId) {
                firstPosition = classes.size();
            }
            Classification classification = new Classification();
            classification.setClassificationId(cat.getCid());
            classification.setClassificationName(cat.getName());
            classes.add(classification);
        }
        categoryView.setFirstData(classes);
        // With no cached cats, no item is selected.
        if (!classes.isEmpty()) {
            categoryView.setSelectItem(firstPosition, secondClassId);
        }
        setTabListeners();
        // The adapter starts empty, and the first successful loadGoods binds it to loadedGoods.
        goodsAdapter = new GoodsListAdapter(this, new ArrayList<GoodsInfoBean>());
        goodsAdapter.setOnItemClickListener(this);
        listView.setAdapter(goodsAdapter);
    }

    /**
     * Builds a fresh popup on every call and resets the preset tabs, the new switch, and the
     * bean's price and isNew. Opening the popup therefore drops earlier price and new-only
     * choices, and the list is reloaded only by the confirm button.
     */
    private void showPricePopup() {
        View pricePopupView = LayoutInflater.from(this).inflate(R.layout.pop_search, null);
        priceTab1 = (TextView) pricePopupView.findViewById(R.id.tvPrice1);
        priceTab2 = (TextView) pricePopupView.findViewById(R.id.tvPrice2);
        priceTab3 = (TextView) pricePopupView.findViewById(R.id.tvPrice3);
        priceTab4 = (TextView) pricePopupView.findViewById(R.id.tvPrice4);
        priceTab5 = (TextView) pricePopupView.findViewById(R.id.tvPrice5);
        priceTab6 = (TextView) pricePopupView.findViewById(R.id.tvPrice6);
        cleanButton = (TextView) pricePopupView.findViewById(R.id.tvBtnClean);
        confirmButton = (TextView) pricePopupView.findViewById(R.id.tvBtnConfirm);
        newSwitch = (SlideSwitch) pricePopupView.findViewById(R.id.newSwitch);
        priceLowEdit = (EditText) pricePopupView.findViewById(R.id.etPriceLow);
        priceHighEdit = (EditText) pricePopupView.findViewById(R.id.etPriceHigh);
        priceTab1.setOnClickListener(this);
        priceTab2.setOnClickListener(this);
        priceTab3.setOnClickListener(this);
        priceTab4.setOnClickListener(this);
        priceTab5.setOnClickListener(this);
        priceTab6.setOnClickListener(this);
        cleanButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        newSwitch.setOnCheckedChangeListener(this);
        // Typing a custom price deselects every preset and clears the preset price. The empty
        // check matters: a preset tap clears both fields with setText(""), which fires this
        // watcher with empty text and would otherwise wipe the price just chosen.
        priceLowEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    priceTab1.setSelected(false);
                    priceTab2.setSelected(false);
                    priceTab3.setSelected(false);
                    priceTab4.setSelected(false);
                    priceTab5.setSelected(false);
                    priceTab6.setSelected(false);
                    searchBean.setPrice("");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The upper-bound field follows the same rule as the lower one, including the empty-text
        // guard.
        priceHighEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    priceTab1.setSelected(false);
                    priceTab2.setSelected(false);
                    priceTab3.setSelected(false);
                    priceTab4.setSelected(false);
                    priceTab5.setSelected(false);
                    priceTab6.setSelected(false);
                    searchBean.setPrice("");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        priceTab1.setSelected(false);
        priceTab2.setSelected(false);
        priceTab3.setSelected(false);
        priceTab4.setSelected(false);
        priceTab5.setSelected(false);
        priceTab6.setSelected(false);
        newSwitch.setChecked(false);
        searchBean.setPrice("");
        searchBean.setIsNew(false);
        pricePopup = new PopupWindow(pricePopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pricePopup.setFocusable(true);
        pricePopup.setOutsideTouchable(true);
        // The background drawable, together with outside-touchable, lets a touch outside the popup
        // dismiss it.
        pricePopup.setBackgroundDrawable(new BitmapDrawable());
        pricePopup.setAnimationStyle(R.style.pop_search_switch);
        // The popup drops down under the tab bar.
        if (expandTabView != null) {
            pricePopup.showAsDropDown(expandTabView);
        }
    }


    private void initViews() {
        // These two fields are not declared in this class, so they are inherited ones.
        titleLeftButton = (Button) findViewById(R.id.btnTitleLeft);
        titleRightButton = (Button) findViewById(R.id.btnTitleRight);
        searchText = (TextView) findViewById(R.id.tvSearch);
        expandTabView = (ExpandTabView) findViewById(R.id.expandtab_view);
        searchLayout = findViewById(R.id.layoutSearch);
        listView = (PullToRefreshRecyclerView) findViewById(R.id.luxuryListView);
        // Two columns, with 5 dp converted to pixels as the spacing between cells.
        GridLayoutManager layout = new GridLayoutManager(this, 2);
        int space = CommonUtils.dip2px(5f);
        listView.getRefreshableView().addItemDecoration(new SpaceItemDecoration(space));
        listView.getRefreshableView().setLayoutManager(layout);
        // BOTH enables pull-down to restart the list and pull-up to fetch the next page. The
        // proxies below set labels for the end layout (false, true) and the start layout (true,
        // false).
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载...");
        listView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
        listView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载更多...");
        listView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新...");
        listView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在加载...");
        listView.getLoadingLayoutProxy(true, false).setReleaseLabel("松开加载更多...");
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Pull-down resets the page and the marker so that loadGoods starts a fresh list.
                pageIndex = 0;
                heavyTime = "";
                loadGoods();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Pull-up asks for the next page and keeps heavyTime from the last response, so
                // that value is sent with it.
                pageIndex++;
                loadGoods();
            }
        });
        // Shows the keyword passed in the launching intent.
        if (!TextUtils.isEmpty(keyword)) {
            searchText.setText(keyword);
        }
        View emptyView = View.inflate(this, R.layout.view_empty_image, null);
        ImageView ivEmpty = (ImageView) emptyView.findViewById(R.id.ivEmpty);
        ivEmpty.setVisibility(View.GONE);
        FrameLayout.LayoutParams emptyParams = (FrameLayout.LayoutParams) ivEmpty.getLayoutParams();
        emptyParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        ivEmpty.setImageResource(R.drawable.empty_release);
        titleLeftButton.setOnClickListener(this);
        titleRightButton.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
        blankSpace = findViewById(R.id.blankSpace);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with request code 1017 is handled, and data is read directly,
        // so it must be non-null here.
        if (resultCode == Activity.RESULT_OK && requestCode == 1017) {
            //返回值
            String keyword = data.getStringExtra("extra_search_keyword");
            // Marks the filters as search-driven; any later tab choice sets this back to false.
            fromSearch = true;
            if (!TextUtils.isEmpty(keyword)) {
                searchText.setText(keyword);
            }
            page = 1;
            // A new SearchBean replaces all earlier filters, including price, area and sort, and
            // keeps the keyword for later pages. The tabs get their plain titles back, and the one
            // onTabSelected call below loads once.
            searchBean = new SearchBean();
            searchBean.setKeyword(keyword);
            expandTabView.setTitle("区域", 0);
            expandTabView.setTitle("分类", 1);
            // Passing sortView gives the sort tab its plain title and triggers the single reload.
            onTabSelected(sortView, "排序", searchBean);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnTitleLeft:
                finish();
                break;
            case R.id.btnTitleRight:
                // Closes any open tab panel before the price popup appears.
                expandTabView.onPressBack();
                showPricePopup();
                break;
            case R.id.layoutSearch:
                Intent searchIntent = new Intent(this, SearchActivity.class);
                startActivity(searchIntent);
                break;
            case R.id.tvBtnConfirm:
                // When exactly one bound is filled, a toast is shown and the case breaks without
                // reloading, so the popup stays open.
                if (!TextUtils.isEmpty(priceLowEdit.getText().toString()) && TextUtils.isEmpty(priceHighEdit.getText().toString())) {
                    showToast("请输入最高价格");
                    break;
                } else if (TextUtils.isEmpty(priceLowEdit.getText().toString()) && !TextUtils.isEmpty(priceHighEdit.getText().toString())) {
                    showToast("请输入最低价格");
                    break;
                } else if (!TextUtils.isEmpty(priceLowEdit.getText().toString()) && !TextUtils.isEmpty(priceHighEdit.getText().toString())) {
                    String priceLow = priceLowEdit.getText().toString();
                    String priceHigh = priceHighEdit.getText().toString();
                    searchBean.setPrice(priceLow + "," + priceHigh);
                }
                // The filter changed, so paging restarts at page 0 with no marker.
                pageIndex = 0;
                heavyTime = "";
                loadGoods();
                if (pricePopup != null) {
                    pricePopup.dismiss();
                }
                break;
            case R.id.tvBtnClean:
                // Clean resets the controls and the bean, but it neither reloads nor closes the
                // popup; only confirm applies the change.
                priceTab1.setSelected(false);
                priceTab2.setSelected(false);
                priceTab3.setSelected(false);
                priceTab4.setSelected(false);
                priceTab5.setSelected(false);
                priceTab6.setSelected(false);
                newSwitch.setChecked(false);
                searchBean.setPrice("");
                searchBean.setIsNew(false);
                break;
            // Each preset selects only its own tab, stores a fixed "low,high" string and clears
            // the custom fields. The last preset stores a single value with no comma.
            case R.id.tvPrice1:
                priceTab1.setSelected(true);
                priceTab2.setSelected(false);
                priceTab3.setSelected(false);
                priceTab4.setSelected(false);
                priceTab5.setSelected(false);
                priceTab6.setSelected(false);
                searchBean.setPrice("0,99");
                priceLowEdit.setText("");
                priceHighEdit.setText("");
                break;
            case R.id.tvPrice2:
                priceTab1.setSelected(false);
                priceTab2.setSelected(true);
                priceTab3.setSelected(false);
                priceTab4.setSelected(false);
                priceTab5.setSelected(false);
                priceTab6.setSelected(false);
                searchBean.setPrice("100,299");
                priceLowEdit.setText("");
                priceHighEdit.setText("");
                break;
            case R.id.tvPrice3:
                priceTab1.setSelected(false);
                priceTab2.setSelected(false);
                priceTab3.setSelected(true);
                priceTab4.setSelected(false);
                priceTab5.setSelected(false);
                priceTab6.setSelected(false);
                searchBean.setPrice("300,499");
                priceLowEdit.setText("");
                priceHighEdit.setText("");
                break;
            case R.id.tvPrice4:
                priceTab1.setSelected(false);
                priceTab2.setSelected(false);
                priceTab3.setSelected(false);
                priceTab4.setSelected(true);
                priceTab5.setSelected(false);
                priceTab6.setSelected(false);
                searchBean.setPrice("500,999");
                priceLowEdit.setText("");
                priceHighEdit.setText("");
                break;
            case R.id.tvPrice5:
                priceTab1.setSelected(false);
                priceTab2.setSelected(false);
                priceTab3.setSelected(false);
                priceTab4.setSelected(false);
                priceTab5.setSelected(true);
                priceTab6.setSelected(false);
                searchBean.setPrice("1000,2999");
                priceLowEdit.setText("");
                priceHighEdit.setText("");
                break;
            case R.id.tvPrice6:
                priceTab1.setSelected(false);
                priceTab2.setSelected(false);
                priceTab3.setSelected(false);
                priceTab4.setSelected(false);
                priceTab5.setSelected(false);
                priceTab6.setSelected(true);
                searchBean.setPrice("3000");
                priceLowEdit.setText("");
                priceHighEdit.setText("");
                break;
        }

    }


    private void setTabListeners() {
        areaView.setOnSelectListener(new ViewArea.OnAreaSelectListener() {

            @Override
            public void getValue(int type, String cityName) {
                fromSearch = false;
                // Picking "全国" sets a new empty Area, clearing any province, city or district
                // chosen before, and opens no popup.
                if (cityName.equals("全国")) {
                    Area area = new Area();
                    searchBean.setArea(area);
                    onTabSelected(areaView, cityName, searchBean);
                } else {
                    // Any other name opens AreaPopupWindow for that region. type is passed through
                    // and later used as the index into UserSession.getRegions().
                    areaPopup = new AreaPopupWindow(LuxuryListActivity.this, expandTabView, cityName, "", type);
                    expandTabView.setPopwin(areaPopup);
                    areaPopup.show(expandTabView);
                    areaPopup.setOnAreaPopupListener(new AreaPopupWindow.OnAreaPopupListener() {
                        @Override
                        public void onAreaSelected(int position, int type, String positionName) {
                            // Position 0 is the whole region; else one of its districts (dc 1) or cities.
                            Region region = UserSession.getRegions().get(type);
                            Area area = new Area();
                            area.setProvinceId(region.getDid());
                            // For example, position 3 on a region with dc 1 sets areaId from
                            // districts.get(2); with any other dc it sets cityId from
                            // cities.get(2). provinceId is set in every case.
                            if (position > 0 && region.getDc() == 1) {
                                area.setAreaId(region.getDistricts().get(position - 1).getDid());
                            } else if (position > 0) {
                                area.setCityId(region.getCities().get(position - 1).getDid());
                            }
                            searchBean.setArea(area);
                            // The tab shows the picked name, or the region name when position is
                            // 0.
                            onTabSelected(areaView, position > 0 ? positionName : cityName, searchBean);
                        }
                    });
                }
            }
        });

        categoryView.setOnSelectListener(new ViewClass.OnClassSelectListener() {
            @Override
            public void onSelect(Classification classification, SecondaryClassification secondaryClassification, String showString) {
                fromSearch = false;
                // Replaces the classification id set in onCreate with the chosen second-level id;
                // the first-level id is not sent.
                searchBean.setClassificationId(secondaryClassification.getClassificationId());
                onTabSelected(categoryView, showString, searchBean);
            }
        });

        sortView.setOnSelectListener(new ViewRight.OnSequenceSelectListener() {
            @Override
            public void getValue(SequenceBean sequence) {
                fromSearch = false;
                pageIndex = 0;
                // sequence.id becomes the sortType, and onTabSelected then does the paging reset
                // and the reload.
                searchBean.setSortType(sequence.id);
                onTabSelected(sortView, sequence.name, searchBean);
            }
        });
    }

    /**
     * Closes the open tab panel, then relabels the tab and reloads from page 0. The title is changed
     * only when the view is one of tabViews and the text differs.
     */
    public void onTabSelected(View view, String showText,
                              SearchBean searchParams) {
        expandTabView.onPressBack();
        pageIndex = 0;
        heavyTime = "";
        // Looks up the tab by identity. A view not in tabViews gives -1, which skips the relabel
        // but still reloads.
        int index = indexOfTab(view);

        if (index >= 0 && !expandTabView.getTitle(index).equals(showText)) {
            expandTabView.setTitle(showText, index);
        }

        loadGoods();
    }

    /**
     * A linear scan of tabViews that compares by reference, not by equals.
     */
    private int indexOfTab(View view) {
        for (int i = 0; i < tabViews.size(); i++) {
            if (tabViews.get(i) == view) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open tab panel; the activity finishes only when onPressBack returns
        // false.
        if (!expandTabView.onPressBack()) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the same session keys that onCreate cleared, so they are empty once this screen
        // is gone.
        UserSession.putBoolean("is_select_district", false);
        UserSession.putString("select_district", "");
        UserSession.putString("select_city", "");
        instance = null;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Items that are not a GoodsInfoBean are ignored.
        Object item = goodsAdapter.getItem(position);
        if (item instanceof GoodsInfoBean) {
            GoodsInfoBean bean = (GoodsInfoBean) item;
            Intent intent = new Intent(this, GoodsDetailsActivity.class);
            // The goods id is passed as a String, so 42 becomes "42".
            intent.putExtra("extra_goods_detail_id", "" + bean.getGoodsInfo().getGoodsId());
            startActivity(intent);
        }
    }

    @Override
    public void onCheckedChanged(View v, boolean checked) {
        // Only the popup's switch is handled. The flag is stored in the bean and sent with the
        // next load; clean or reopening the popup resets it.
        if (v == newSwitch) {
            if (!checked) {
                searchBean.setIsNew(false);

            } else {
                searchBean.setIsNew(true);
            }
        }
    }

    /**
     * Sends one page request using pageIndex and heavyTime. With no network, no request is sent, a
     * toast is shown and listView.onRefreshComplete() is posted to run after 1000 ms.
     */
    private void loadGoods() {
        // With no network, pageIndex and loadedGoods are left as they are, and only the refresh
        // indicator is stopped after the delay.
        if (!CommonUtils.isNetworkAvailable(this)) {
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.onRefreshComplete();
                }
            }, 1000);
            CommonUtils.showToast(this, "请检查网络连接");
        } else {
            LoadingDialog.show(this, "获取数据，请稍候");
            // Page 0 starts a new list here, before the response arrives. The adapter keeps
            // showing the old list until a success rebinds it.
            if (pageIndex == 0) {
                loadedGoods = new ArrayList<GoodsInfoBean>();
            }
            // Every filter in searchBean goes out on each request, so a change to the sort tab
            // still sends the current price and area.
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("version", CommonUtils.getVersion());
            params.put("token", UserSession.getToken());
            params.put("searchType", "1");
            params.put("sortType", "" + searchBean.getSortType());
            params.put("keyword", searchBean.getKeyword());
            params.put("classificationId", "" + searchBean.getClassificationId());
            params.put("provinceId", "" + searchBean.getArea().getProvinceId());
            params.put("cityId", "" + searchBean.getArea().getCityId());
            params.put("areaId", "" + searchBean.getArea().getAreaId());
            params.put("price", searchBean.getPrice());
            params.put("isNew", String.valueOf(searchBean.getIsNew()));
            params.put("page", "" + pageIndex);
            // The first page never sends heavyTime, because every page-0 reset clears it. Later
            // pages send the value that the previous response returned.
            if (!TextUtils.isEmpty(heavyTime)) {
                params.put("heavyTime", heavyTime);
            }
            // Keep the session token out of the log
            HashMap<String, String> logParams = new HashMap<String, String>(params);
            logParams.remove("token");
            LogUtil.log("devlog", "params:" + logParams.toString());
            // Both callbacks dismiss the loading dialog and complete the refresh, so the indicator
            // stops however the request ends.
            HttpClient.post(ApiUrls.RECOMMEND_LIST, params, new HttpClient.HttpCallback() {
                @Override
                public void onFailure(Request request, Exception e) {
                    LogUtil.log("devlog", "推荐列表error:" + e.toString());
                    LoadingDialog.dismiss();
                    listView.onRefreshComplete();
                    // A failed pull-up leaves the next pull-up to ask for the same page.
                    if (pageIndex > 0) {
                        // For example, a failed pull-up for page 2 returns pageIndex to 1, so the
                        // next pull-up asks for page 2 again. A failed page 0 stays at 0.
                        pageIndex--;
                    }
                }

                @Override
                public void onSuccess(String response) {
                    LoadingDialog.dismiss();
                    LogUtil.log("devlog", "推荐列表:" + response);
                    // Only a body that passes JsonValidator is parsed.
                    if (new JsonValidator().validate(response)) {
                        try {
                            // Only a JSON body reaches this point. A non-JSON body only dismisses
                            // the dialog and completes the refresh.
                            BaseResult baseResult = JSON.parseObject(response, BaseResult.class);
                            if (baseResult.code == ResponseParser.SUCCESS_CODE) {
                                if (!TextUtils.isEmpty(baseResult.obj)) {
                                    List<GoodsInfoBean> pageGoods = ResponseParser.parseGoodsList(baseResult.obj);
                                    JSONObject object = JSON.parseObject(baseResult.obj);
                                    // fastjson's getString returns null for a missing key, and
                                    // TextUtils.isEmpty treats null as empty, so the next request
                                    // then omits heavyTime.
                                    heavyTime = object.getString("heavyTime");
                                    // Binds first, then refreshes. On page 0 this shows only the
                                    // new page; on later pages the new items are appended to the
                                    // same list.
                                    goodsAdapter.bindList(loadedGoods);
                                    // A null page leaves the adapter bound to loadedGoods with no
                                    // new items added.
                                    if (pageGoods != null) {
                                        loadedGoods.addAll(pageGoods);
                                        goodsAdapter.refreshList(loadedGoods);
                                    }
                                }
                            } else {
                                // A non-success code goes to the shared error handler, and the
                                // list is left unchanged.
                                CommonUtils.handleErrorResult(baseResult, LuxuryListActivity.this, "");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Exceptions from parsing or from the adapter calls show a retry toast
                            // instead of propagating.
                            showToast("请稍候重试");
                        }
                    }
                    // Runs after every response, including non-JSON bodies, error codes and
                    // parse failures.
                    listView.onRefreshComplete();
                }
            });
        }
    }
}
