/*
 * Shows a user's fans as a paged pull-to-refresh list. onCreate picks the user id, builds the
 * views and loads the first page. After that, FansListRefreshListener resets or advances the
 * shared page counter and calls loadFansList. loadFansList posts to the fans endpoint, appends the
 * parsed users to userList and hands the whole list to UserAdapter. The shared page and noMoreData
 * fields carry paging state between the listener and the HTTP callbacks. A letter-index touch
 * handler, a pinyin name comparator and a section-indexed row adapter are kept alongside that list
 * path.
 */
package com.calviren.huafen.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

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

/**
 * 粉丝列表
 */
public class FansListActivityOld extends BaseActivity implements View.OnClickListener, BaseActivity.OnScrollToTopListener
{
    private RapidView indexBar;//字母索引条
    private TextView overlayText;//浮动显示字母
    /**
     * Maps touched index-bar slots to letters and to the first row of each letter's section.
     */
    private IndexedListAdapter indexAdapter;
    private ListView listView;
    private UserAdapter followAdapter;
    /**
     * Zero means no user was passed in, and onCreate then falls back to the session user.
     */
    private long userId;
    /**
     * Package-private so that FansListRefreshListener and its delayed runnable can end the refresh
     * animation.
     */
    PullToRefreshListView refreshListView;
    private View blankSpaceView;

    private ArrayList<Map<String, String>> items = new ArrayList<Map<String, String>>();
    private ArrayList<Map<String, String>> backupItems = new ArrayList<Map<String, String>>();

    /**
     * Key under which row maps hold the display name; compareByName and IndexedListAdapter both
     * read it.
     */
    private String nameKey = "name";
    /**
     * Key whose value "GPS" or "HOT" makes a section header show a fixed label instead of a
     * letter.
     */
    private String typeKey = "type";
    private String nameFilter = "";
    /**
     * Set to a row's name when that row is tapped in IndexedListAdapter.
     */
    private String selectedName = "";
    private int pageCount = 0;
    private int state = 0;
    /**
     * Zero-based page sent to the server. The refresh listener sets it to 0 or increments it, and
     * failure paths decrement it so the same page is asked for again.
     */
    int page = 0;
    /**
     * Holds every page loaded so far; it is replaced with a new empty list whenever a load starts
     * at page 0.
     */
    private List<UserInfo> userList = new ArrayList<>();
    /**
     * Set from the server's page field: a value of 0 there marks the last page, and pull-up then
     * only shows a toast.
     */
    boolean noMoreData = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_list);
        // A missing extra or a value of 0 both leave userId at 0, which the next check replaces
        // with the logged-in user.
        if (getIntent().hasExtra("extra_user_id"))
            userId = getIntent().getLongExtra("extra_user_id", 0);
        if (userId == 0)
            userId = UserSession.getUserId();
        // Must run before loadFansList, because the HTTP callbacks use refreshListView,
        // blankSpaceView and followAdapter, which are created here.
        initViews();
        loadFansList();
    }

    /**
     * 加载粉丝列表
     */
    final void loadFansList()
    {
        // When offline no request is sent and page steps back to the page before it; only the
        // delayed call and the toast run.
        if (!CommonUtils.isNetworkAvailable(this))
        {
            refreshListView.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    refreshListView.onRefreshComplete();
                }
            }, 1000);
            showToast("请检查网络连接");
            page--;
            return;
        }
        // The dialog is dismissed in both onFailure and onSuccess, so every request that is sent
        // closes it again.
        LoadingDialog.show(this, "获取数据，请稍候");
        // Page 0 is a fresh load (first open or pull-down), so the old pages are dropped; any
        // other page appends to userList. The adapter still shows the old rows until a successful
        // response calls setData.
        if (page == 0)
        {
            userList = new ArrayList<>();
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("version", CommonUtils.getVersion());
        params.put("token", UserSession.getToken());
        params.put("page", String.valueOf(page));
        params.put("userId", String.valueOf(userId));
        // 日志中不输出token
        HashMap<String, String> logParams = new HashMap<>(params);
        logParams.remove("token");
        LogUtil.log("fanslog", "粉丝params：" + logParams.toString());
        HttpClient.post(ApiUrls.FANS_LIST_URL, params, new HttpClient.HttpCallback()
        {
            // The loading state is cleared and page steps back; userList keeps what was already
            // loaded.
            @Override
            public void onFailure(Request request, Exception throwable)
            {
                LoadingDialog.dismiss();
                refreshListView.onRefreshComplete();
                blankSpaceView.setVisibility(View.GONE);
                page--;
            }

            @Override
            public void onSuccess(String response)
            {
                LoadingDialog.dismiss();
                blankSpaceView.setVisibility(View.GONE);
                refreshListView.onRefreshComplete();
                LogUtil.log("fanslog", "粉丝：" + response);
                // A body that fails JSON validation is ignored after the refresh ends; page keeps
                // its advanced value.
                JsonValidator validator = new JsonValidator();
                boolean isJson = validator.validate(response);
                if (isJson)
                {
                    BaseResult baseResult = null;
                    try
                    {
                        // Any exception while parsing or reading the result is caught and printed,
                        // and the list is left as it was.
                        baseResult = JSON.parseObject(response, BaseResult.class);
                        if (baseResult.code == ResponseParser.SUCCESS_CODE)
                        {
                            if (!TextUtils.isEmpty(baseResult.obj))
                            {
                                // This local shadows the page field inside this block only. The
                                // server's value 0 sets noMoreData, while any other value clears
                                // it.
                                int page = JSON.parseObject(baseResult.obj).getIntValue("page");
                                if (page == 0)
                                {
                                    noMoreData = true;
                                } else
                                {
                                    noMoreData = false;
                                }
                                // Only a non-null parsed list is appended. The adapter always
                                // receives the full accumulated list, not just the new page.
                                List<UserInfo> list = ResponseParser.parseUserList(baseResult.obj);
                                if (list != null)
                                {
                                    userList.addAll(list);
                                    followAdapter.setData(userList);
                                }
                            }
                        } else
                        {
                            // Outside the block above, page is the activity field again, so a
                            // non-success code steps the request page back before the shared error
                            // handler runs.
                            page--;
                            CommonUtils.handleErrorResult(baseResult, FansListActivityOld.this, "");
                        }
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }

            }

        });
    }

    /**
     * Orders row maps by name through compareByName.
     */
    private Comparator<Map<String, String>> nameComparator = new Comparator<Map<String, String>>()
    {
        @Override
        public int compare(Map<String, String> c1, Map<String, String> c2)
        {
            return compareByName(c1, c2);
        }
    };

    // 索引条的触摸监听，在浮层中显示对应字母
    private final View.OnTouchListener indexTouchListener = new View.OnTouchListener()
    {
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            float y = event.getY();
            int action = event.getAction();
            switch (action)
            {
                case MotionEvent.ACTION_DOWN:
                    ((RapidView) v).setTouch(true);
                    overlayText.setVisibility(View.VISIBLE);
                    break;
                case MotionEvent.ACTION_UP:
                    ((RapidView) v).setTouch(false);
                    overlayText.setVisibility(View.GONE);
                    break;
                case MotionEvent.ACTION_MOVE:
                    overlayText.setVisibility(View.VISIBLE);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    ((RapidView) v).setTouch(false);
                    overlayText.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
            // getHeight() / 26 is integer division, done before the float conversion. For example,
            // a height of 520 gives dis 20, and a touch at y 130 gives pos 6.
            float dis = indexBar.getHeight() / 26;
            int pos = (int) (y / dis);
            // Slot 0 or above is kept, and slot 25 or beyond jumps to 26. With indexToLetter, pos
            // 0 and 1 both give 'A', 6 gives 'F', and 26 gives 'Z'.
            if (pos <= 0)
            {
                pos = 0;
            } else if (pos >= 25)
            {
                pos = 26;
            }
            int index = indexAdapter.letterToPosition(pos);
            // The row position is written first and is replaced by the letter only while the
            // overlay is visible, that is, on down and move events.
            overlayText.setText(index + " ");
            if (overlayText.getVisibility() == View.VISIBLE)
            {
                String str = String.valueOf(indexAdapter.indexToLetter(pos));
                if (str.equals("*"))
                {
                    str = "GPS";
                } else if (str.equals("^"))
                {
                    str = "热门";
                }
                overlayText.setText(str);
            }
            // Returning true consumes every event, so the bar keeps receiving the move and up
            // events of a gesture.
            return true;
        }
    };

    /**
     * Compares pinyin forms of the two names. Empty names sort after non-empty ones, and names
     * that do not start with an ASCII letter sort after those that do. All other pairs compare
     * ignoring case. For example, "abc" against "" gives -1, and "1x" against "b" gives 1.
     */
    public int compareByName(Map<String, String> c1, Map<String, String> c2)
    {
        String name1, name2;
        if (TextUtils.isEmpty(c1.get(nameKey)))
        {
            name1 = "";
        } else
        {
            name1 = PinyinUtil.toPinyin(c1.get(nameKey));
        }
        if (TextUtils.isEmpty(c2.get(nameKey)))
        {
            name2 = "";
        } else
        {
            name2 = PinyinUtil.toPinyin(c2.get(nameKey));
        }

        if (TextUtils.isEmpty(name1) && !TextUtils.isEmpty(name2))
        {
            return 1;
        } else if (!TextUtils.isEmpty(name1) && TextUtils.isEmpty(name2))
        {
            return -1;
        } else if (!TextUtils.isEmpty(name1) && !TextUtils.isEmpty(name2))
        {
            if (!isAlphabetic(name1.substring(0, 1)) && isAlphabetic(name2.substring(0, 1)))
            {
                return 1;
            } else if (isAlphabetic(name1.substring(0, 1)) && !isAlphabetic(name2.substring(0, 1)))
            {
                return -1;
            } else if (name1.compareToIgnoreCase(name2) == 0)
            {
                return 0;
            } else if (name1.compareToIgnoreCase(name2) < 0)
            {
                return -1;
            } else if (name1.compareToIgnoreCase(name2) > 0)
            {
                return 1;
            }
        }
        // Reached when both names are empty, so such rows count as equal.
        return 0;
    }

    /**
     * True only for a non-empty string whose every char is in A–Z (65–90) or a–z (97–122). Null or
     * empty input gives false, and the first other char returns false at once.
     */
    public static boolean isAlphabetic(String str)
    {
        boolean flag = false;
        if (!TextUtils.isEmpty(str))
        {
            for (int i = 0; i < str.length(); i++)
            {
                int chr = str.charAt(i);
                if ((chr < 65 || chr > 90) && (chr < 97 || chr > 122))
                    return flag;
            }
            flag = true;
        }
        return flag;
    }


    /**
     * 初始化View
     */
    private void initViews()
    {
        // Passes this as the click listener, so onClick receives the title bar's left button.
        initTitleBar("粉丝", this, this, null, null, null);

        refreshListView = (PullToRefreshListView) findViewById(R.id.lvFollow);
        // The empty view shows the empty-fans image whenever the adapter has no rows.
        View viewEmpty = View.inflate(this, R.layout.view_empty_image, null);
        ImageView imageView = (ImageView) viewEmpty.findViewById(R.id.ivEmpty);
        imageView.setImageResource(R.drawable.empty_fans);
        refreshListView.setEmptyView(viewEmpty);

        blankSpaceView = findViewById(R.id.blankSpace);
        // The inner ListView is the one that scrollToTop scrolls and that receives item clicks.
        listView = refreshListView.getRefreshableView();
        // A BitmapDrawable with no bitmap draws nothing, so pressed rows get no highlight.
        listView.setSelector(new BitmapDrawable());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Object object = parent.getItemAtPosition(position);
                // Rows that are not UserInfo are ignored, so only user rows open a profile.
                if (object instanceof UserInfo)
                {
                    UserInfo bean = (UserInfo) object;
                    Intent intent = new Intent(FansListActivityOld.this, PersonalPagerHomeActivity.class);
                    // Uses the same extra key that onCreate reads, so the profile screen receives
                    // the tapped user's id.
                    intent.putExtra("extra_user_id", bean.getUserId());
                    startActivity(intent);
                }

            }
        });

        // Both pull directions are enabled: pull-down resets page to 0, and pull-up moves to the
        // next page via FansListRefreshListener.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        // The proxy (false, true) sets the pull-up labels at the end of the list, and (true,
        // false) sets the pull-down labels at the start.
        refreshListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载...");
        refreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
        refreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载更多...");

        refreshListView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新...");
        refreshListView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在加载...");
        refreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel("松开加载更多...");
        refreshListView.setOnRefreshListener(new FansListRefreshListener(this));
        // The adapter starts empty, and loadFansList fills it through setData.
        followAdapter = new UserAdapter(this);
        refreshListView.setAdapter(followAdapter);
    }

    @Override
    public void onClick(View v)
    {
        // Only the title bar's left button is handled; it closes the screen.
        switch (v.getId())
        {
            case R.id.btnTitleLeft:
                finish();
                break;
        }
    }

    /**
     * 滚动到最上面
     */
    @Override
    public void scrollToTop()
    {
        // Called through BaseActivity.OnScrollToTopListener; it scrolls smoothly to the first row.
        listView.smoothScrollToPosition(0);
    }

    /**
     * Adapter over row maps indexed by position. sectionIndex records which positions start a
     * letter section, and letterToPosition and bindHolder read it. Rows, context, activity and
     * sectionIndex are all read as given and must be set before use.
     */
    class IndexedListAdapter extends BaseAdapter
    {
        public ArrayList<Map<String, String>> items;
        private Activity context;
        FansListActivityOld activity;

        //存放存在的汉语拼音首字母和与之对应的列表位置
        protected LinkedHashMap<Integer, Character> sectionIndex;

        @Override
        public Object getItem(int position)
        {
            return getRow(position);
        }

        /**
         * 根据position获取分类的首字母
         *
         * @param position
         * @return
         */
        public String getSectionLetter(int position)
        {
            // Returns an empty string when the position does not start a section.
            Character ch = sectionIndex.get(position);
            String res = "";
            if (ch != null)
            {
                res = String.valueOf(ch);
            }
            return res;
        }

        /**
         * 数字转字母
         *
         * @param index
         * @return
         */
        public char indexToLetter(int index)
        {
            // For example, 1 maps to 'A' and 26 to 'Z'; 0 and every value outside 1–26 also map to
            // 'A'.
            if (index > 0 && index <= 26)
                return (char) (index + 64);
            else
                return 'A';
        }

        /**
         * 字母转位置
         *
         * @param index
         * @return
         */
        public int letterToPosition(int index)
        {
            // Scans sectionIndex in insertion order and returns the first position whose letter
            // matches. It returns -1 when the map is null or empty or has no such letter. For
            // example, with {0='A', 4='C'}, index 3 ('C') returns 4.
            char letter = indexToLetter(index);
            if (sectionIndex == null || sectionIndex.size() == 0)
                return -1;
            for (Map.Entry<Integer, Character> entry : sectionIndex.entrySet())
            {
                if (entry.getValue().charValue() == letter)
                {
                    return entry.getKey();
                }
            }
            return -1;
        }


        @Override
        public int getCount()
        {
            return items.size();
        }

        /**
         * 暴露接口，获取具体某一行的数据
         *
         * @param position
         * @return
         */
        public Map<String, String> getRow(int position)
        {
            return items.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            // An out-of-range position returns convertView unchanged, which may be null.
            if (position < 0 || position >= getCount())
            {
                return convertView;
            }
            ViewHolder holder = null;
            // Inflates the row once and caches its subviews in the tag, so recycled rows skip
            // findViewById.
            if (convertView == null)
            {
                convertView = LayoutInflater.from(context)
                        .inflate(R.layout.item_listview_rapidview_follow, null);
                holder = new ViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.tvName);
                holder.groupNameView = (TextView) convertView.findViewById(R.id.tvGroupName);
                holder.firstBabyView = (TextView) convertView.findViewById(R.id.tvFirstBaby);
                holder.itemLayout = convertView.findViewById(R.id.layoutItem);
                holder.groupLayout = convertView.findViewById(R.id.layoutGroup);
                holder.dividerView = convertView.findViewById(R.id.divider);
                convertView.setTag(holder);
            } else
            {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.nameView.setText(items.get(position).get(activity.nameKey));
            holder.firstBabyView.setBackgroundResource(R.drawable.text_blue_round_bg);
            // A new listener is made on each bind, capturing this final position, so a recycled
            // view reports its current row.
            holder.itemLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {

                    activity.selectedName = items.get(position).get(activity.nameKey);
                }
            });

            bindHolder(holder, position);

            return convertView;
        }

        class ViewHolder
        {
            public TextView nameView;
            private TextView firstBabyView;
            public TextView groupNameView;
            public View itemLayout;
            public View groupLayout;
            public View dividerView;
        }

        private void bindHolder(ViewHolder cache, int position)
        {

            Map<String, String> map = getRow(position);
            // The divider is hidden on a row just before a section start, so the next header
            // separates them instead. For example, with sections at 0 and 3, row 2 has no divider,
            // and the last row always shows one.
            if (position + 1 < getCount() && sectionIndex.containsKey(position + 1))
            {
                cache.dividerView.setVisibility(View.GONE);
            } else
            {
                cache.dividerView.setVisibility(View.VISIBLE);
            }

            // Reset first, because a recycled view may still show the header from a previous
            // section-start row.
            cache.groupLayout.setVisibility(View.GONE);
            if (sectionIndex.containsKey(position))
            {
                cache.groupLayout.setVisibility(View.VISIBLE);
                String strName = getSectionLetter(position);
                cache.groupNameView.setText(strName);
                // Rows typed "GPS" or "HOT" replace the letter with a fixed label at size 15, and
                // letter headers use size 21.
                if ("GPS".equals(map.get(activity.typeKey)))
                {
                    cache.groupNameView.setTextSize(15);
                    cache.groupNameView.setGravity(Gravity.CENTER_VERTICAL);
                    cache.groupNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    cache.groupNameView.setText("当前位置");
                } else if ("HOT".equals(map.get(activity.typeKey)))
                {
                    cache.groupNameView.setTextSize(15);
                    cache.groupNameView.setGravity(Gravity.CENTER_VERTICAL);
                    cache.groupNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    cache.groupNameView.setText("热门城市");
                } else
                {
                    cache.groupNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    cache.groupNameView.setTextSize(21);
                    cache.groupNameView.setGravity(Gravity.CENTER_VERTICAL);
                }
            }

            cache.nameView.setText(map.get(activity.nameKey));
        }
    }
}
