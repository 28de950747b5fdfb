/*
 * Lets the user pick an area within a city and returns the choice to the calling activity. The
 * city name and id come from intent extras; the name becomes the title and the id is sent to the
 * area-list endpoint. A successful response replaces the activity's areas list and hands that same
 * list to the adapter, so a tapped position indexes the list that is shown. Tapping a row returns
 * the area's name and id with RESULT_OK and closes the screen.
 */
package com.calviren.huafen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calviren.huafen.R;
import com.calviren.huafen.ApiUrls;
import com.calviren.huafen.beans.Area;
import com.calviren.huafen.beans.BaseResult;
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

public class ChooseAreaActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private String selectedCity = "";
	/**
	 * cityId stays 0 when the extra is absent, and that 0 is still sent in the request.
	 */
	private int cityId;

	private ListView listView;
	private AreaAdapter areaAdapter;
	private ArrayList<Area> areas = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_district);
		if (getIntent().hasExtra("extra_select_city")) {
			selectedCity = getIntent().getStringExtra("extra_select_city");
		}
		if (getIntent().hasExtra("extra_select_city_id")) {
			cityId = getIntent().getIntExtra("extra_select_city_id", -1);
		}
		initView();
		loadAreas(cityId);
	}

	private void loadAreas(int cityId) {
		// Without a network only a toast is shown; the list stays empty and nothing retries later.
		if (!CommonUtils.isNetworkAvailable(this)) {
			showToast("请检查网络连接");
		} else {
			LoadingDialog.show(this, "获取数据，请稍候...");
			HashMap<String, String> params = new HashMap<>();
			params.put("version", CommonUtils.getVersion());
			params.put("token", UserSession.getToken());
			params.put("cityId", String.valueOf(cityId));
			HashMap<String, String> loggedParams = new HashMap<>(params);
			loggedParams.remove("token");
			LogUtil.log("dorin", "params:" + loggedParams.toString());
			HttpClient.post(ApiUrls.AREA_LIST, params, new HttpClient.HttpCallback() {
				@Override
				public void onFailure(Request request, Exception e) {
					// A failed request only closes the loading dialog, with no message and no
					// retry.
					LoadingDialog.dismiss();
				}

				@Override
				public void onSuccess(String response) {
					LoadingDialog.dismiss();
					LogUtil.log("dorin","返回的响应："+response);
					if (new JsonValidator().validate(response)) {
						try {
							BaseResult baseResult = JSON.parseObject(response, BaseResult.class);
							if (baseResult.code == ResponseParser.SUCCESS_CODE) {
								if (!TextUtils.isEmpty(baseResult.obj)) {
									ArrayList<Area> lists = ResponseParser.parseAreaList(baseResult.obj);
									if (lists != null) {
										// The field and the adapter now refer to the same list,
										// which keeps onItemClick's lookups in step with the rows
										// on screen.
										areas = lists;
										areaAdapter.setData(areas);
									}
								}
							} else {
								// A non-success code goes to the shared error handler with an
								// empty message.
								CommonUtils.handleErrorResult(baseResult, ChooseAreaActivity.this, "");
							}
						} catch (Exception e) {
							// Malformed data keeps the previous areas, and the user is asked to try again.
							e.printStackTrace();
							showToast("请稍候重试");
						}
					}
				}
			});
		}
	}

	private void initView() {
		initTitleBar(selectedCity, this, "",null, null);
		listView = (ListView) findViewById(R.id.listView);
		areaAdapter = new AreaAdapter();
		listView.setAdapter(areaAdapter);
		listView.setOnItemClickListener(this);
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
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item is read from the activity's list, which matches the adapter only because
		// setData received that same list.
		String areaName = areas.get(position).getArea();
		int disId = areas.get(position).getAreaId();
		Intent intent = new Intent();
		intent.putExtra("extra_choose_disname", areaName);
		intent.putExtra("extra_choose_disid", disId);
		// The caller gets the area name and id under these two extra keys.
		setResult(RESULT_OK, intent);
		finish();
	}

	class AreaAdapter extends BaseAdapter {
		/**
		 * This field shadows the activity's list of the same name and is replaced by setData.
		 */
		private ArrayList<Area> areas = new ArrayList<>();

		public AreaAdapter() {
		}

		public void setData(ArrayList<Area> list) {
			areas = list;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return areas.size();
		}

		@Override
		public Object getItem(int position) {
			return areas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is ignored, so each call inflates a new row.
			convertView = LayoutInflater.from(ChooseAreaActivity.this).inflate(R.layout.item_area_listview, null);
			TextView textView = (TextView) convertView.findViewById(R.id.tvItemTitle);
			textView.setText(areas.get(position).getArea());
			return convertView;
		}
	}

}
