/*
 * Shows the users that one user follows in a pull-to-refresh list that loads page by page.
 * onCreate takes the user id from the intent extra, or from the session when there is none, builds
 * the views and then requests page 0. A pull-down resets page to 0 and a pull-up advances it, and
 * both then call requestFollowList. That method posts the page, user id, version and token,
 * appends the parsed users to userList and passes the whole list to the UserAdapter. The page
 * counter, userList and noMoreData are shared by the refresh listener and the request callbacks. A
 * name comparator and a touch listener for a letter index bar work on rows held as string maps.
 */
package com.calviren.huafen.activity;

import a.does.not.Exists2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.calviren.huafen.adapter.UserAdapter;
import com.calviren.huafen.beans.BaseResult;
import com.calviren.huafen.beans.UserInfo;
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
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FollowListActivityOld extends BaseActivity implements View.OnClickListener, BaseActivity.OnScrollToTopListener {

    private PullToRefreshListView pullListView;
    private ListView listView;
    private UserAdapter userAdapter;
    private View blankView;

    private ArrayList<Map<String,String>> pendingRows=new ArrayList<>();
    private ArrayList<Map<String,String>> visibleRows=new ArrayList<>();

    /**
     * Key that compareByName reads from each row map to get the name it sorts on.
     */
    private String sortKey = "name";
    private String typeKey = "type";
    private String pendingKey = "";
    private String currentKey = "";
    private int pageOffset = 0;
    private int scrollState = 0;
    private RapidView indexBar;
    private TextView letterHint;
    private IndexAdapter indexAdapter;
    /**
     * Whose follow list is shown; it stays 0 until onCreate fills it from the intent or the
     * session.
     */
    private long userId;
    /**
     * Zero-based page number sent with each request; a value of 0 also makes requestFollowList
     * start a new userList.
     */
    private int page = 0;
    /**
     * Holds every page loaded since the last page-0 request, and after each successful response it
     * is handed whole to the adapter.
     */
    private List<UserInfo> userList = new ArrayList<>();
    /**
     * 是否没有数据了
     */
    private boolean noMoreData = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_list);
        if (getIntent().hasExtra("extra_user_id")) {
            userId = getIntent().getLongExtra("extra_user_id",0);
        }
        // An extra that is present but holds 0 is treated like a missing one, because any 0 is
        // replaced by the session user.
        if (userId == 0) {
            userId = UserSession.getUserId();
        }
        initViews();
        // The first load uses page 0, so userList starts out empty.
        requestFollowList();
    }

    /**
     * 请求网络获取关注的人列表
     */
    private void requestFollowList() {
        // Offline, no request is sent, page steps back to the page before it and userList and
        // noMoreData keep their values; the toast shows at once, and the list call runs one second
        // later.
        if (!CommonUtils.isNetworkAvailable(this)) {
            pullListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pullListView.onRefreshComplete();
                }
            }, 1000);
            showToast("请检查网络连接");
            // After a failed pull-down this leaves page at -1; the next pull-up then advances it
            // to 0, which asks for the first page again and resets userList.
            page--;
        } else {
            LoadingDialog.show(this,"获取数据，请稍候");
            // Only page 0 starts a new list; any other page appends to the list built so far.
            if(page == 0){
                userList = new ArrayList<>();
            }
            HashMap<String,String> params = new HashMap<>();
            params.put("version", CommonUtils.getVersion());
            params.put("token",UserSession.getToken());
            params.put("page",String.valueOf(page));
            params.put("userId",String.valueOf(userId));
            // The token is removed only from a copy, so the log line never shows it while params
            // still sends it.
            HashMap<String,String> loggedParams = new HashMap<>(params);
            loggedParams.remove("token");
            LogUtil.log("dev", "params：" + loggedParams.toString());
            // Both callbacks first dismiss the loading dialog, hide blankView and end the refresh
            // animation.
            HttpClient.post(ApiUrls.FOLLOW_LIST,params,new HttpClient.HttpCallback(){
                @Override
                public void onFailure(Request request, Exception e) {
                    LoadingDialog.dismiss();
                    // On failure, userList and the adapter stay as they were, and page steps back so
                    // the next pull-up asks for the same page again.
                    blankView.setVisibility(View.GONE);
                    pullListView.onRefreshComplete();
                    page--;
                }

                @Override
                public void onSuccess(String response) {
                    LoadingDialog.dismiss();
                    blankView.setVisibility(View.GONE);
                    pullListView.onRefreshComplete();
                    LogUtil.log("dev", "关注的人："+response);
                    JsonValidator validator = new JsonValidator();
                    // A response that is not valid JSON is dropped without notice: page is not
                    // stepped back and noMoreData keeps its value.
                    boolean isJson = validator.validate(response);
                    if(isJson){
                        try {
                            final BaseResult baseResult = JSON.parseObject(response, BaseResult.class);
                            if(baseResult.code == ResponseParser.SUCCESS_CODE){
                                if(!TextUtils.isEmpty(baseResult.obj)){
                                    // This local page hides the field and holds the page value
                                    // from the response body's obj; a value of 0 sets noMoreData,
                                    // so the next pull-up only shows a toast and sends no request.
                                    int page = JSON.parseObject(baseResult.obj).getIntValue("page");
                                    if(page == 0){
                                        noMoreData = true;
                                    }else{
                                        noMoreData = false;
                                    }
                                    List<UserInfo> list = ResponseParser.parseUserList(baseResult.obj);
                                    // A null parse result leaves userList and the adapter
                                    // unchanged; an empty list still calls setData.
                                    if(list != null){
                                        userList.addAll(list);
                                        userAdapter.setData(userList);
                                    }
                                }
                            }else{
                                // Here page is the field again, because the local one only exists
                                // inside the block above; a non-success code steps it back, the
                                // same as a network failure.
                                page--;
                                CommonUtils.handleErrorResult(baseResult,FollowListActivityOld.this,"");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            });
        }
    }

    /**
     * Sorts row maps by the name stored under sortKey, using compareByName.
     */
    private Comparator<Map<String, String>> nameComparator = new Comparator<Map<String, String>>() {
        public int compare(Map<String, String> c1, Map<String, String> c2) {
            return compareByName(c1, c2);
        }
    };

    /**
     * True only when s is non-empty and every character is an ASCII letter: "b" gives true, while
     * "1" and "" give false.
     */
    public static boolean isAlphabetic(String s) {
        if(!TextUtils.isEmpty(s)){
            int i;
            for (i = 0; i < s.length(); i++)
                if(!((s.charAt(i) >='A' && s.charAt(i)<='Z') ||
                        (s.charAt(i) >='a' && s.charAt(i)<='z')))
                    return false;
            return true;
        }else{
            return false;
        }
    }

    // Empty names sort last, names starting with a Latin letter come first, the rest by pinyin ignoring case.
    public int compareByName(Map<String, String> c1, Map<String, String> c2) {

        // Names are compared in the form that PinyinUtil.toPinyin returns, not as they are stored;
        // a missing or empty value becomes "" and sorts last.
        String name1 = TextUtils.isEmpty(c1.get(sortKey))?"":PinyinUtil.toPinyin(c1.get(sortKey));
        String name2 = TextUtils.isEmpty(c2.get(sortKey))?"":PinyinUtil.toPinyin(c2.get(sortKey));
        if(TextUtils.isEmpty(name1) && !TextUtils.isEmpty(name2)) return 1;
        if(!TextUtils.isEmpty(name1) && TextUtils.isEmpty(name2)) return -1;
        if(TextUtils.isEmpty(name1) && TextUtils.isEmpty(name2)) return 0;

        // Only the first character decides this step: for "zhang" against "1abc", only "zhang"
        // starts with a letter, so it sorts first even though "1" comes before "z".
        if(!isAlphabetic(name1.substring(0, 1)) && isAlphabetic(name2.substring(0, 1))) return 1;
        if(isAlphabetic(name1.substring(0, 1)) && !isAlphabetic(name2.substring(0, 1))) return -1;

        // At this point both names start with a letter, or neither does, so a case-insensitive
        // comparison decides: "alice" against "Bob" returns -1.
        if(name1.compareToIgnoreCase(name2)==0) return 0;
        if(name1.compareToIgnoreCase(name2)<0) return -1;
        if(name1.compareToIgnoreCase(name2)>0) return 1;
        return 0;
    }

    private void initViews() {
        initTitleBar("关注",this,this,null,null,null);
        pullListView = (PullToRefreshListView) findViewById(R.id.lvFollow);
        View viewEmpty = View.inflate(this,R.layout.view_empty_image,null);
        ImageView ivEmpty = (ImageView) viewEmpty.findViewById(R.id.ivEmpty);
        ivEmpty.setImageResource(R.drawable.empty_follow);
        pullListView.setEmptyView(viewEmpty);

        listView = pullListView.getRefreshableView();
        // An empty BitmapDrawable as the selector means a pressed row is not highlighted.
        listView.setSelector(new BitmapDrawable());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Object adapterItem = adapterView.getItemAtPosition(position);
                // Only items that are UserInfo open the profile page, passing that user's id;
                // clicks on any other item do nothing.
                if(adapterItem instanceof UserInfo){
                    UserInfo bean = (UserInfo) adapterItem;
                    Intent intent = new Intent(FollowListActivityOld.this,PersonalPagerHomeActivity.class);
                    intent.putExtra("extra_user_id",bean.getUserId());
                    startActivity(intent);
                }
            }
        });
        // BOTH turns on pull-down, which reloads from page 0, and pull-up, which loads the next
        // page; the labels below are set separately for the header (true,false) and the footer
        // (false,true).
        pullListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullListView.getLoadingLayoutProxy(false,true).setPullLabel("上拉加载...");
        pullListView.getLoadingLayoutProxy(false,true).setRefreshingLabel("正在加载...");
        pullListView.getLoadingLayoutProxy(false,true).setReleaseLabel("松开加载更多...");
        pullListView.getLoadingLayoutProxy(true,false).setPullLabel("下拉刷新...");
        pullListView.getLoadingLayoutProxy(true,false).setRefreshingLabel("正在加载...");
        pullListView.getLoadingLayoutProxy(true,false).setReleaseLabel("松开加载更多...");
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Setting page to 0 makes requestFollowList replace userList instead of appending
                // to it.
                page = 0;
                requestFollowList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // When the last response carried page 0, no request is sent; the toast and the end
                // of the refresh wait one second, so the loading indicator stays up that long.
                if(noMoreData){
                    pullListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showToast("已经没有更多数据了");
                            pullListView.onRefreshComplete();
                        }
                    }, 1000);
                }else{
                    // page is advanced before the request; requestFollowList steps it back if the
                    // request fails, so the next pull-up asks for the same page again.
                    page++;
                    requestFollowList();
                }
            }
        });

        userAdapter = new UserAdapter(this);
        pullListView.setAdapter(userAdapter);

        blankView = findViewById(R.id.blankSpace);
    }

    @Override
    public void onClick(View view) {
        // Only the title bar's left button is handled, and it closes the activity.
        switch (view.getId()){
            case R.id.btnTitleLeft:
                this.finish();
                break;
        }
    }

    @Override
    public void scrollToTop() {
        // Scrolls the inner ListView, not the pull-to-refresh wrapper, back to its first row.
        listView.smoothScrollToPosition(0);
    }

    /**
     * All its methods are native, so only their signatures show what it offers: row maps and names
     * by position, and a position and a letter for each section number.
     */
    class IndexAdapter extends BaseAdapter {
        public ArrayList<Map<String,String>> items;
        protected LinkedHashMap<Integer, Character> sectionIndex;
        FollowListActivityOld host;
        private Activity context;

        // Registers the native method bodies with the hot-fix runtime.
        static {
            fixHelper.fixfunc(new int[]{1209, 1210, 1211, 1212, 1213, 1214, 1215, 1216, 1217});
            if (Build.VERSION.SDK_INT <= 0) {
                Exists2.class.toString();
            }
        }

        class ViewHolder{
            public View headerView;
            public TextView letterView;
            public View contentView;
            public TextView nameView;
            private TextView badgeView;
            public View dividerView;
        }

        public native Map<String, String> getItemMap(int position);

        public native String getNameAt(int position);

        @Override
        public native int getCount();

        @Override
        public native Object getItem(int position);

        @Override
        public native long getItemId(int position);

        @Override
        public native View getView(int position, View view, ViewGroup viewGroup);

        private native void bindHolder(ViewHolder holder, int position);

        public native int getSectionPosition(int section);

        public native char getSectionLetter(int section);
    }
    /**
     * Shows letterHint while a finger is on the index bar, turns the touch's y into a slot number,
     * and asks indexAdapter for that slot's position and letter.
     */
    private final View.OnTouchListener sideBarTouchListener = new View.OnTouchListener(){

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            float y = event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    ((RapidView)v).setTouch(true);
                    letterHint.setVisibility(View.VISIBLE);
                    break;
                case MotionEvent.ACTION_MOVE:
                    letterHint.setVisibility(View.VISIBLE);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    ((RapidView)v).setTouch(false);
                    letterHint.setVisibility(View.GONE);
                    break;
            }

            // The bar height is divided into 26 slots; the division is done on integers before the
            // result becomes a float, so a 530-pixel bar gives 20, not 20.38.
            float dis = indexBar.getHeight() / 26;
            // For example, y = 105 with slots 20 pixels high gives slot 5.
            int position = (int) (y / dis);
            // A touch above the bar gives a negative slot, which is clamped to 0.
            if(position<=0){
                position = 0;
            }else if(position>=25){
                position=26;
            }
            int index = indexAdapter.getSectionPosition(position);

            // The hint first shows the position number; while it is visible, that text is replaced
            // at once by the section letter.
            letterHint.setText(""+index+" ");
            if(letterHint.getVisibility()==View.VISIBLE){
                String currLetter = String.valueOf(indexAdapter.getSectionLetter(position));
                // The section letters "*" and "^" are shown as "GPS" and "热门" instead of the raw
                // symbol.
                if(currLetter.equals("*")){
                    currLetter =  "GPS";
                }else if(currLetter.equals("^")){
                    currLetter =  "热门";
                }

                letterHint.setText(currLetter);
            }
            // Returning true consumes every event, so the bar keeps receiving the move and up
            // events of the same gesture.
            return true;
        }
    };
}
