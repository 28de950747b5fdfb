/*
 * Shows a paged list of users matching a keyword passed in the launching intent, fetched from the
 * search endpoint. onCreate reads the keyword, wires the views and adapter, then calls loadData
 * for page 0. Each pull-up advances pageIndex and calls loadData again, unless the last reply
 * marked the end. loadData posts the keyword, the page and any heavyTime from the previous reply.
 * On success the parsed users are appended to userList, which is then handed whole to the adapter.
 * Tapping a user opens that user's home page, and tapping the search bar opens the search screen.
 */
package com.calviren.huafen.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calviren.huafen.ApiUrls;
import com.calviren.huafen.R;
import com.calviren.huafen.adapter.UserAdapter;
import com.calviren.huafen.beans.BaseResult;
import com.calviren.huafen.beans.UserInfo;
import com.calviren.huafen.dialog.LoadingDialog;
import com.calviren.huafen.http.HttpClient;
import com.calviren.huafen.parser.ResponseParser;
import com.calviren.huafen.util.CommonUtils;
import com.calviren.huafen.util.JsonValidator;
import com.calviren.huafen.util.LogUtil;
import com.calviren.huafen.util.UserSession;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 类名：SearchPersonalListActivityOld
 * 功能：搜索用户列表
 */


public class SearchPersonalListActivityOld extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private View searchLayout;
    private TextView searchText;
    private PullToRefreshListView pullListView;
    private ListView listView;
    private UserAdapter adapter;

    /**
     * Zero-based page number sent as "page". A load at 0 starts a new userList, and a load that
     * fails or is skipped steps it back by one.
     */
    private int pageIndex = 0;// 页码
    /**
     * Grows with each successful page and is passed whole to the adapter, so the adapter shows the
     * same list instance that later pages are added to.
     */
    private List<UserInfo> userList = new ArrayList<UserInfo>();
    private String keyword; //搜索的关键字
    /**
     * Set from the reply's "page" field. While true, a pull-up only shows a toast and does not
     * load.
     */
    private boolean noMoreData = false;//没有更多数据
    private String heavyTime = "";//服务端返回的heavyTime，下次请求时带回

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_personal_list);

        //获取intent参数
        if (getIntent().hasExtra("extra_search_keyword")) {
            keyword = getIntent().getStringExtra("extra_search_keyword");
        }

        // initViews assigns listView and pullListView, which the adapter setup and loadData below
        // use, so it must run first.
        initViews();

        adapter = new UserAdapter(this);
        listView.setAdapter(adapter);
        // The first load asks for page 0 because pageIndex starts at 0.
        loadData();
    }

    private void initViews() {
        titleLeftButton = (Button) findViewById(R.id.btnTitleLeft);
        searchLayout = findViewById(R.id.layoutSearch);
        searchText = (TextView) findViewById(R.id.tvSearch);

        pullListView = (PullToRefreshListView) findViewById(R.id.classListView);
        listView = pullListView.getRefreshableView();
        // A BitmapDrawable with no bitmap draws nothing, so tapped rows show no highlight.
        listView.setSelector(new BitmapDrawable());
        listView.setOnItemClickListener(this);

        //设置模式和提示文字
        pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        pullListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载...");
        pullListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
        pullListView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载更多...");
        pullListView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新...");
        pullListView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在加载...");
        pullListView.getLoadingLayoutProxy(true, false).setReleaseLabel("松开加载更多...");
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }


            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // After the last page, the footer keeps spinning for 1000 ms and then closes with
                // a toast; no request is made.
                if (noMoreData) {
                    pullListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showToast("已经没有更多数据了");
                            pullListView.onRefreshComplete();
                        }
                    }, 1000);

                } else {
                    // pageIndex is advanced before loadData, which sends it as the page parameter;
                    // loadData steps it back if the request then fails or is skipped.
                    pageIndex++;// 上拉每次加一页
                    loadData();
                }
            }

        });

        // ListView shows this view whenever the adapter has no rows, including before the first
        // response arrives. The pull frame puts it on screen.
        View viewEmpty = View.inflate(SearchPersonalListActivityOld.this, R.layout.view_empty_textview, null);
        TextView tvViewEmpty = (TextView) viewEmpty.findViewById(R.id.tvEmpty);
        tvViewEmpty.setText("找不到您想搜索的用户");
        pullListView.setEmptyView(viewEmpty);

        //添加点击监听器
        titleLeftButton.setOnClickListener(this);
        searchLayout.setOnClickListener(this);

        //初始化显示搜索内容
        searchText.setText(keyword);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnTitleLeft://返回按钮
                finish();
                break;
            case R.id.layoutSearch:
                Intent intent = new Intent(this, SearchActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows that do not hold a UserInfo are ignored.
        Object object = parent.getItemAtPosition(position);
        if (object instanceof UserInfo) {
            UserInfo bean = (UserInfo) object;
            Intent intent = new Intent(SearchPersonalListActivityOld.this, PersonalPagerHomeActivity.class);
            intent.putExtra("extra_user_id", bean.getUserId());
            startActivity(intent);
        }
    }

    /**
     * 获取用户列表数据
     */
    private void loadData() {
        // 检测网络连接
        if (!CommonUtils.isNetworkAvailable(this)) {
            // When offline, the footer closes after 1000 ms and pageIndex goes back one, so the
            // next pull-up asks for the same page. For example, a pull-up that moved it from 2 to
            // 3 leaves it at 2.
            pullListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pullListView.onRefreshComplete();
                }
            }, 1000);
            showToast("请检查网络连接");
            pageIndex--;
            return;
        }

        // Shown here and dismissed in both callbacks below.
        LoadingDialog.show(this, "获取数据，请稍候");

        // Only a page-0 load drops the rows collected so far. The adapter keeps showing the old
        // list until a reply calls setData.
        if (pageIndex == 0) {
            userList = new ArrayList<UserInfo>();
        }

        // 请求参数
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("version", CommonUtils.getVersion());
        params.put("token", UserSession.getToken());
        params.put("keyword",keyword);
        // The search type is always "2" on this screen.
        params.put("searchType",String.valueOf(2));
        params.put("page", pageIndex + "");
        // heavyTime is sent only once a reply has supplied a non-empty value, so the first request
        // goes without it.
        if (!TextUtils.isEmpty(heavyTime)) {
            params.put("heavyTime", heavyTime);
        }

        // 日志中不输出token
        HashMap<String, String> logParams = new HashMap<String, String>(params);
        logParams.remove("token");
        LogUtil.log("dev", "params:" + logParams.toString());

        HttpClient.post(ApiUrls.SEARCH_URL, params, new HttpClient.HttpCallback() {
            @Override
            public void onFailure(Request request, Exception e) {
                // On a transport failure pageIndex steps back, so the same page is requested on
                // the next pull-up.
                pullListView.onRefreshComplete();
                LoadingDialog.dismiss();
                pageIndex--;
            }

            @Override
            public void onSuccess(String result) {
                // The footer and dialog are closed before parsing, so they close even when the
                // body is rejected below.
                pullListView.onRefreshComplete();
                LoadingDialog.dismiss();

                LogUtil.log("dev", "查询用户结果列表:" + result);

                JsonValidator validator = new JsonValidator();
                // A body that is not JSON is dropped: no rows change and pageIndex keeps its
                // advanced value.
                boolean isJson = validator.validate(result);
                if (isJson) {
                    try {
                        BaseResult baseResult = JSON.parseObject(result, BaseResult.class);
                        if (baseResult.code == ResponseParser.SUCCESS_CODE) {//成功获取
                            // A success reply with an empty obj changes nothing, not even
                            // noMoreData.
                            if (!TextUtils.isEmpty(baseResult.obj)) {
                                JSONObject json = JSON.parseObject(baseResult.obj);
                                // getIntValue gives 0 when "page" is absent. So a reply with page
                                // 0, or with no page at all, sets noMoreData and stops further
                                // pull-ups, while page 3 clears it.
                                int page = json.getIntValue("page");
                                if (page == 0) {
                                    noMoreData = true;
                                } else {
                                    noMoreData = false;
                                }
                                // Replaced on every successful reply. A reply without heavyTime
                                // leaves it null, so the next request omits it.
                                heavyTime = json.getString("heavyTime");

                                List<UserInfo> data = ResponseParser.parseUserList(baseResult.obj);
                                if (data != null) {
                                    // Rows are appended: page 0 with 10 users gives 10 rows, and
                                    // page 1 with 10 more gives 20.
                                    userList.addAll(data);
                                    adapter.setData(userList);
                                } else {
                                    // A null user list resets the rows to none, so the empty view
                                    // appears, and a toast is shown.
                                    userList = new ArrayList<UserInfo>();
                                    adapter.setData(userList);
                                    showToast("搜索无结果");
                                }
                            }
                        } else {
                            // A non-success code steps pageIndex back and lets
                            // CommonUtils.handleErrorResult react to the result.
                            pageIndex--;
                            CommonUtils.handleErrorResult(baseResult, SearchPersonalListActivityOld.this, "");
                        }
                    } catch (Exception e) {
                        // A parse exception is printed here, and pageIndex is not stepped back.
                        LoadingDialog.dismiss();
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
