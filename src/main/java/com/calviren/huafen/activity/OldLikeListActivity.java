/*
 * Shows the goods a user has liked as a pull-to-refresh list that is fetched page by page.
 * onCreate reads userId from the intent and loads page 0. LikeListRefreshListener then changes
 * pageIndex and calls loadGoodsList, and LikeListCallback writes the reply back into goodsList,
 * noMoreData and the loading flag. For this reason those fields are package-visible and shared
 * with those two classes.
 */
package com.calviren.huafen.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calviren.huafen.ApiUrls;
import com.calviren.huafen.R;
import com.calviren.huafen.adapter.GoodsListAdapter2;
import com.calviren.huafen.beans.GoodsInfoBean;
import com.calviren.huafen.http.HttpClient;
import com.calviren.huafen.util.CommonUtils;

import java.util.ArrayList;

public class OldLikeListActivity extends BaseActivity implements View.OnClickListener, BaseActivity.DataRefreshListener {

  PullToRefreshListView pullToRefreshList;
  private ListView listView;
  GoodsListAdapter2 goodsAdapter;
  ArrayList<GoodsInfoBean> goodsList;
  View loadingView;
  /**
   * Page sent in the next request; 0 means a fresh load, which clears goodsList when the reply
   * arrives.
   */
  int pageIndex;
  boolean noMoreData;
  /**
   * True while a request is out; loadGoodsList sets it, and the callback clears it on either
   * outcome.
   */
  boolean loading;
  private long userId;
  private int pageSize;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_like_list);
    // 0 when the intent has no userId.
    userId = getIntent().getLongExtra("userId", 0);
    pageSize = ApiUrls.PAGE;

    initViews();
    initListeners();

    pageIndex = 0;
    loadGoodsList();
  }

  private void initViews() {
    initTitleBar(getString(R.string.like_goods), this, getString(R.string.back), null, null);
    pullToRefreshList = findViewById(R.id.listView);
    // Both ends pull: down reloads, up pages.
    pullToRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
    listView = pullToRefreshList.getRefreshableView();
    goodsList = new ArrayList<GoodsInfoBean>();
    goodsAdapter = new GoodsListAdapter2(this);
    goodsAdapter.setData(goodsList);
    goodsAdapter.setDataRefreshListener(this);
    listView.setAdapter(goodsAdapter);
    loadingView = View.inflate(this, R.layout.load_layout, null);
    // The loading layout is the list's empty view, so it shows while goodsList is empty, and the
    // callback hides it when a reply arrives.
    pullToRefreshList.setEmptyView(loadingView);
  }

  private void initListeners() {
    pullToRefreshList.setOnRefreshListener(new LikeListRefreshListener(this));
    // A tapped row opens that item's goods page through handleAction, using its goods id.
    listView.setOnItemClickListener((parent, view, position, id) -> CommonUtils.handleAction(this, "goods",
        "" + ((GoodsInfoBean) parent.getItemAtPosition(position)).getGoodsInfo().getGoodsId()));
  }

  final void loadGoodsList() {
    // A call made while a request is running does nothing, so overlapping pulls send only one
    // request.
    if (!loading) {
      loading = true;
      HttpClient.getGoodsWithLike(this, userId, pageIndex, pageSize, new LikeListCallback(this));
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btnTitleLeft:
        finish();
        break;
    }
  }

  @Override
  public void onDataRefresh() {
    // Called back by the adapter to redraw the list after its data changes.
    goodsAdapter.notifyDataSetChanged();
  }

}
