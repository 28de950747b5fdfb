/*
 * Shows a city list fetched from the server and returns the city and district the user picks.
 * onCreate sets up the views, then loadCities posts the request; on success the rows are built on
 * a worker thread by buildCityList and handed back through handler message 1 to
 * CityListAdapter.setData. The adapter records the first row of each initial letter, which drives
 * both the group headers and the side letter bar's jumps. Tapping a row opens ChooseAreaActivity
 * with request code 1005, and onActivityResult merges the district it returns with the chosen city
 * into this activity's own result.
 */
package com.calviren.huafen.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calviren.huafen.ApiUrls;
import com.calviren.huafen.R;
import com.calviren.huafen.beans.Area;
import com.calviren.huafen.beans.BaseResult;
import com.calviren.huafen.dialog.LoadingDialog;
import com.calviren.huafen.http.HttpClient;
import com.calviren.huafen.parser.ResponseParser;
import com.calviren.huafen.util.CommonUtils;
import com.calviren.huafen.util.JsonValidator;
import com.calviren.huafen.util.LogUtil;
import com.calviren.huafen.util.PinyinUtil;
import com.calviren.huafen.util.UserSession;
import com.calviren.huafen.views.RapidView;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Class : ChooseCityActivity
 * Description :选择城市，再进入区的选择
 */
public class ChooseCityActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Created in initViews and filled only later, through handler message 1; until then it has no
     * rows.
     */
    private CityListAdapter adapter;

    /**
     * Row sources for the three sections; each Area list is turned into name/type maps by
     * buildCityList.
     */
    private ArrayList<String> gpsCities = new ArrayList<>();
    private ArrayList<Area> hotCities = new ArrayList<>();
    private ArrayList<Area> cities = new ArrayList<>();
    /**
     * Per-section row maps that buildCityList appends to, plus allItems, the concatenated list
     * shown in the list view.
     */
    private ArrayList<Map<String, String>> gpsItems = new ArrayList<>();
    private ArrayList<Map<String, String>> hotItems = new ArrayList<>();
    private ArrayList<Map<String, String>> cityItems = new ArrayList<>();
    private ArrayList<Map<String, String>> allItems = new ArrayList<>();
    /**
     * Keys every row map carries: the display name and one of "GPS", "HOT" or "CITY", which
     * buildIndex and bindView switch on.
     */
    private String nameKey = "name";
    private String typeKey = "type";

    /**
     * Side letter bar, the large letter overlay shown while it is touched, and the city list it
     * scrolls.
     */
    private RapidView sideBar;
    private TextView letterToast;
    private ListView cityListView;

    /**
     * 调用方传入的当前城市
     */
    private String nowCity = "";
    /**
     * Set by a row click and read back in onActivityResult to find the city id to return.
     */
    private String selectedCity = "";
    private int selectedCityId = 0;
    private int pendingIndex = 0;
//------------------------------------------生命周期-------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_city);
        // The extra is optional; without it nowCity stays the empty string.
        if (getIntent().hasExtra("extra_now_city"))
            nowCity = getIntent().getStringExtra("extra_now_city");
        // Views and the adapter must exist before loadCities, because the handler message ends in
        // adapter.setData.
        initViews();
        loadCities();
    }

//---------------------------------------数据相关，业务逻辑---------------------------------------

    /**
     * load data
     * 获取城市列表
     */
    private void loadCities() {
        // Without a network only a toast is shown and no request is made, so the list stays empty.
        if (!CommonUtils.isNetworkAvailable(this)) {
            showToast("请检查网络连接");
        } else {
            // The dialog is dismissed in both callbacks and again in the handler.
            LoadingDialog.show(this, "获取数据，请稍候...");
            HashMap<String, String> params = new HashMap<>();
            params.put("version", CommonUtils.getVersion());
            params.put("token", UserSession.getToken());
            LogUtil.log("dev", "params: version=" + params.get("version"));
            HttpClient.post(ApiUrls.CITY_LIST, params, new HttpClient.HttpCallback() {
                @Override
                public void onFailure(Request request, Exception e) {
                    LogUtil.log("dev", "获取城市：" + e.toString());
                    LoadingDialog.dismiss();
                }

                @Override
                public void onSuccess(String response) {
                    LoadingDialog.dismiss();
                    LogUtil.log("dev", "获取城市：" + response);
                    // A body that fails JSON validation is ignored without any message to the
                    // user.
                    if (new JsonValidator().validate(response)) {
                        try {
                            BaseResult result = JSON.parseObject(response, BaseResult.class);
                            // Only the success code with a non-empty obj builds the list; any
                            // other code goes to the shared error handler.
                            if (result.code == ResponseParser.SUCCESS_CODE) {
                                if (!TextUtils.isEmpty(result.obj)) {

                                    // Parsing sits inside the try, so a malformed body
                                    // builds no list and the user is asked to try again.
                                    cities = ResponseParser.parseAreaList(result.obj);
                                    if (cities != null)
                                        new Thread() {
                                            @Override
                                            public void run() {
                                                allItems = buildCityList();
                                                handler.sendMessage(Message.obtain(handler, 1, allItems));
                                            }
                                        }.start();
                                }
                            } else {
                                CommonUtils.handleErrorResult(result, ChooseCityActivity.this, "");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showToast("请稍候重试");
                        }
                    }
                }
            });
        }
    }



    /**
     * 拼装整个城市列表
     *
     * @return
     */
    private ArrayList<Map<String, String>> buildCityList() {

        // Output order is GPS rows, then hot rows, then the sorted city rows, so section headers
        // follow that order.
        ArrayList<Map<String, String>> list = new ArrayList<>();
        if (gpsCities != null && gpsCities.size() > 0) {
            for (int i = 0; i < gpsCities.size(); i++) {
                Map<String, String> mapGPS = new HashMap<>();
                mapGPS.put(nameKey, gpsCities.get(i));
                mapGPS.put(typeKey, "GPS");
                gpsItems.add(mapGPS);
            }
        }

        if (hotCities != null && hotCities.size() > 0) {
            for (int i = 0; i < hotCities.size(); i++) {
                Map<String, String> mapHot = new HashMap<>();
                mapHot.put(nameKey, hotCities.get(i).getCity());
                mapHot.put(typeKey, "HOT");
                hotItems.add(mapHot);
            }
        }
        // Unlike the other two sources, cities is not null-checked here; loadCities starts this
        // thread only after checking it.
        for (int i = 0; i < cities.size(); i++) {
            Map<String, String> map = new HashMap<>();
            map.put(nameKey, cities.get(i).getCity());
            map.put(typeKey, "CITY");
            cityItems.add(map);
        }
        // Only the city rows are sorted; GPS and hot rows keep their source order.
        Collections.sort(cityItems, pinyinComparator);

        list.addAll(gpsItems);
        list.addAll(hotItems);
        list.addAll(cityItems);

        return list;
    }

    /**
     * Adapts compareCity to Collections.sort for the city rows.
     */
    private Comparator<Map<String, String>> pinyinComparator = new Comparator<Map<String, String>>() {
        @Override
        public int compare(Map<String, String> c1, Map<String, String> c2) {
            return compareCity(c1, c2);
        }
    };

    /**
     * 城市比较
     *
     * @param c1
     * @param c2
     * @return
     */
    public int compareCity(Map<String, String> c1, Map<String, String> c2) {
        // A missing or empty name becomes "", which the empty-name rules below place last.
        String name1 = TextUtils.isEmpty(c1.get(nameKey)) ? "" : PinyinUtil.toPinyin(c1.get(nameKey));
        String name2 = TextUtils.isEmpty(c2.get(nameKey)) ? "" : PinyinUtil.toPinyin(c2.get(nameKey));

        if (TextUtils.isEmpty(name1) && !TextUtils.isEmpty(name2))
            return 1;

        if (!TextUtils.isEmpty(name1) && TextUtils.isEmpty(name2))
            return -1;

        // Both pinyin strings are non-empty here, so substring(0, 1) is in range.
        if (!TextUtils.isEmpty(name1) && !TextUtils.isEmpty(name2)) {
            if (!isAlphabetic(name1.substring(0, 1)) && isAlphabetic(name2.substring(0, 1)))
                return 1;

            if (isAlphabetic(name1.substring(0, 1)) && !isAlphabetic(name2.substring(0, 1)))
                return -1;

            if (name1.compareToIgnoreCase(name2) == 0)
                return 0;
            else if (name1.compareToIgnoreCase(name2) < 0)
                return -1;
            else if (name1.compareToIgnoreCase(name2) > 0)
                return 1;
        }

        // Reached only when both names are empty, which makes them equal.
        return 0;
    }

    /**
     * 判断是否为26个字母
     *
     * @param str
     * @return
     */
    public static boolean isAlphabetic(String str) {
        boolean alphabetic = false;
        if (!TextUtils.isEmpty(str)) {
            alphabetic = true;
            for (int i = 0; i < str.length(); i++) {
                int chr = str.charAt(i);
                if ((chr < 65) || ((chr > 90) && (chr < 97)) || (chr > 122)) {
                    alphabetic = false;
                    break;
                }
            }
        }
        return alphabetic;
    }


//-----------------------------------------界面相关----------------------------------------------

    /**
     * 初始化view
     */
    private void initViews() {
        // This activity is the title bar's click listener, so the left button reaches onClick and
        // finishes.
        initTitleBar("地区", this, null, null, null);

        sideBar = (RapidView) findViewById(R.id.rapidview);
        letterToast = (TextView) findViewById(R.id.tvToast);
        cityListView = (ListView) findViewById(R.id.lvCity);
        // Touching the bar drives the list directly through sideBarTouchListener rather than
        // through a selection callback.
        sideBar.setOnTouchListener(sideBarTouchListener);

        adapter = new CityListAdapter(this);
        cityListView.setAdapter(adapter);

    }

    /**
     * sidebar滑动快捷搜索index事件
     */
    private final View.OnTouchListener sideBarTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            final float y = event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    ((RapidView) v).setTouch(true);
                    letterToast.setVisibility(View.VISIBLE);
                    break;
                case MotionEvent.ACTION_UP:
                    ((RapidView) v).setTouch(false);
                    letterToast.setVisibility(View.GONE);
                    break;
                case MotionEvent.ACTION_MOVE:
                    letterToast.setVisibility(View.VISIBLE);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    ((RapidView) v).setTouch(false);
                    letterToast.setVisibility(View.GONE);
                    break;
            }
            // getHeight() is an int, so the division by 26 is an integer division before the
            // result becomes a float. For example, a height of 520 gives 20 px per slot, and a
            // touch at y=105 gives slot 5.
            final float slotHeight = sideBar.getHeight() / 26;
            // Clamped to 0–25 because a finger dragged above or below the bar gives a slot outside
            // the alphabet.
            int slot = (int) (y / slotHeight);
            if (slot <= 0)
                slot = 0;
            else if (slot >= 25)
                slot = 25;

            // -1 means no row starts with that letter, and the list stays where it is.
            int position = adapter.getPositionForSection(slot);
            letterToast.setText(position + " ");
            if (position != -1) {
                cityListView.setSelection(position);
            }
            // While the overlay is visible it shows the slot's letter, replacing the position text
            // set just above.
            if (letterToast.getVisibility() == View.VISIBLE) {
                String str = String.valueOf(adapter.indexToLetter(slot));
                if (str.equals("*"))
                    str = "GPS";
                else if (str.equals("^"))
                    str = "热门";
                letterToast.setText(str);
            }

            // Returning true consumes the whole gesture, so the bar keeps receiving move and up
            // events.
            return true;
        }
    };

    /**
     * Holds the row maps and letterIndex, which maps the position of the first row of each section
     * to its letter; letterIndex is rebuilt whenever the data changes.
     */
    class CityListAdapter extends BaseAdapter {

        private Activity activity;
        public ArrayList<Map<String, String>> data = new ArrayList<>();
        /**
         * Insertion order follows row order, so getPositionForSection finds the earliest matching
         * row.
         */
        protected LinkedHashMap<Integer, Character> letterIndex = new LinkedHashMap<>(26);

        public CityListAdapter(Activity activity) {
            this.activity = activity;
        }

        /**
         * A null list keeps the current data, but the index is still rebuilt and the view
         * refreshed.
         */
        public void setData(ArrayList<Map<String, String>> list) {
            if (list != null)
                this.data = list;

            buildIndex();
            notifyDataSetChanged();

        }

        /**
         * 生成index索引
         */
        public void buildIndex() {
            // Cleared first so positions from an earlier data set do not survive a refresh.
            letterIndex.clear();
            int count = getCount();
            for (int i = 0; i < count; i++) {
                Map<String, String> map = getItemAt(i);
                if (map.get(typeKey).equals("GPS")) {
                    char alpha = '*';
                    if (!letterIndex.containsValue(alpha)) {
                        letterIndex.put(i, alpha);
                    }
                    continue;
                } else if (!map.get(typeKey).equals("HOT") && map.get(typeKey).equals("CITY")) {
                    char alpha = '#';
                    if (!TextUtils.isEmpty(map.get(nameKey))) {
                        String pinyin = PinyinUtil.toPinyin(map.get(nameKey));
                        if (!TextUtils.isEmpty(pinyin.trim())) {
                            alpha = pinyin.trim().toUpperCase().charAt(0);
                            if (alpha < 'A' || alpha > 'Z') {
                                alpha = '#';
                            }
                        }
                    }
                    if (!letterIndex.containsValue(alpha)) {
                        letterIndex.put(i, alpha);
                    }

                }
            }
        }

        /**
         * 通过位置拿到相应的索引字符
         *
         * @param position
         * @return
         */
        public String getLetter(int position) {
            Character ch = letterIndex.get(position);
            return ch == null ? "" : String.valueOf(ch);
        }

        /**
         * 通过position转换为对应的字母
         *
         * @param position
         * @return
         */
        public char indexToLetter(int position) {
            char code = 'A';
            // Slots 0–25 map to 'A'–'Z' by adding 65, so 2 becomes 'C'. Every other value maps
            // to 'A'.
            if (position >= 0 && position < 26)
                code = (char) (position + 65);
            else
                code = 'A';
            return code;

        }

        /**
         * 通过索引字母找相关index
         *
         * @param position
         * @return
         */
        public int getPositionForSection(int position) {

            char alpha = indexToLetter(position);
            if (letterIndex == null || letterIndex.size() == 0) {
                return -1;
            }
            for (Map.Entry<Integer, Character> entry : letterIndex.entrySet()) {
                if (entry.getValue() == alpha) {
                    return entry.getKey();
                }
            }

            return -1;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        public Map<String, String> getItemAt(int position) {
            return data.get(position);
        }

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }


        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // An out-of-range position returns the recycled view unchanged rather than throwing.
            if (position < 0 || position >= getCount())
                return convertView;
            final CityViewHolder cache;

            // Standard holder pattern: views are looked up once per inflated row and cached in the
            // tag for recycled rows.
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_listview_rapidview_city, null);
                cache = new CityViewHolder();
                cache.nameText = (TextView) convertView.findViewById(R.id.tvName);
                cache.groupNameText = (TextView) convertView.findViewById(R.id.tvGroupName);
                cache.itemLayout = convertView.findViewById(R.id.layoutItem);
                cache.groupLayout = convertView.findViewById(R.id.layoutGroup);
                cache.divider = convertView.findViewById(R.id.divider);
                convertView.setTag(cache);
            } else {
                cache = (CityViewHolder) convertView.getTag();
            }
            // The listener is set again on every bind because a recycled view may belong to a
            // different position now.
            cache.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedCity = data.get(position).get(nameKey);
                    // The row only stores a name, so the Area is found by matching names; if none
                    // matches, the tap does nothing.
                    for (Area city : cities) {
                        if (city.getCity().equals(selectedCity)) {
                            Intent intent = new Intent(ChooseCityActivity.this, ChooseAreaActivity.class);
                            intent.putExtra("extra_select_city", selectedCity);
                            intent.putExtra("extra_select_city_id", city.getCityId());
                            // Request code 1005 is the one onActivityResult checks before building
                            // the result.
                            startActivityForResult(intent, 1005);
                            break;
                        }
                    }

                }
            });

            bindView(cache, position);

            return convertView;
        }

        private void bindView(CityViewHolder cache, int position) {
            // This local data is the row map and hides the adapter's data list inside this method.
            Map<String, String> data = getItemAt(position);

            // The divider is hidden above the next section's header so the header is not
            // double-lined; the last row always shows it.
            if (position + 1 < getCount() && letterIndex.containsKey(position + 1)) {
                cache.divider.setVisibility(View.GONE);
            } else
                cache.divider.setVisibility(View.VISIBLE);

            // Reset first because a recycled view may have shown a header for another row.
            cache.groupLayout.setVisibility(View.GONE);
            if (letterIndex.containsKey(position)) {
                cache.groupLayout.setVisibility(View.VISIBLE);
                cache.groupNameText.setText(getLetter(position));


                // GPS and hot headers get a fixed title in a smaller font; letter headers keep the
                // letter from getLetter in a larger font.
                if ("GPS".equals(data.get(typeKey))) {
                    cache.groupNameText.setTextSize(15);
                    cache.groupNameText.setGravity(Gravity.CENTER_VERTICAL);
                    cache.groupNameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    cache.groupNameText.setText("当前位置");
                } else if ("HOT".equals(data.get(typeKey))) {
                    cache.groupNameText.setTextSize(15);
                    cache.groupNameText.setGravity(Gravity.CENTER_VERTICAL);
                    cache.groupNameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    cache.groupNameText.setText("热门城市");
                } else {
                    cache.groupNameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    cache.groupNameText.setTextSize(21);
                    cache.groupNameText.setGravity(Gravity.CENTER_VERTICAL);
                }

            }
            // The name is set for every row, header or not, since the header sits above the item
            // in the same view.
            cache.nameText.setText(data.get(nameKey));
        }

        class CityViewHolder {
            public View divider;
            public View itemLayout;
            public TextView nameText;
            public TextView groupNameText;
            public View groupLayout;

        }
    }

    //---------------------------------------------事件======----------------------------------------------
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the title bar's left button is handled; it closes without setting a result.
            case R.id.btnTitleLeft:
                finish();
                break;
        }

    }
    //---------------------------------------------回调======----------------------------------------------

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled district pick leaves this activity open so another city can be chosen.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1005) {
                // Missing extras give a district id of 0 and a null name.
                String disName = data.getStringExtra("extra_choose_disname");
                int disId = data.getIntExtra("extra_choose_disid", 0);

                // The id is looked up again by selectedCity; if nothing matches, selectedCityId
                // keeps its previous value, 0 at first.
                for (int i = 0; i < cities.size(); i++) {
                    if (cities.get(i).getCity().equals(selectedCity)) {
                        selectedCityId = cities.get(i).getCityId();
                        break;
                    }
                }

                Intent intent = new Intent();
                intent.putExtra("extra_choose_disname", disName);
                intent.putExtra("extra_choose_cityname", selectedCity);
                intent.putExtra("extra_choose_disid", disId);
                intent.putExtra("extra_choose_cityid", selectedCityId);

                // Hands the city and district to this activity's caller and closes, so both
                // pickers finish in one step.
                setResult(RESULT_OK, intent);
                finish();
            }


        }
    }

    /**
     * Built on the main thread while the activity is constructed, so its messages run there and
     * can update the adapter.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Dismissed again here in case the dialog is still showing when the rows
                    // arrive.
                    LoadingDialog.dismiss();
                    allItems = (ArrayList<Map<String, String>>) msg.obj;
                    // setData rebuilds the letter index before refreshing, so headers and side bar
                    // jumps match the new rows.
                    adapter.setData(allItems);
                    break;
            }
        }
    };
}
