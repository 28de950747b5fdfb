/*
 * Shows a paged list of comments, either on one order or for one user, plus a row of comment
 * labels for that user. onCreate reads the order id, user id and source from the Intent extras,
 * then loads the first page and the labels. The source "order" or "home" picks which endpoint
 * every later load uses. The page, comments and noMoreData fields tie the pull-up listener, the
 * two loaders and onActivityResult together: resetting page to 0 before a load replaces the list,
 * and raising it appends. CommentAdapter renders each comment, and CommentImageAdapter shows its
 * pictures in a horizontal strip that opens a gallery.
 */
package com.calviren.huafen.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calviren.huafen.ApiUrls;
import com.calviren.huafen.R;
import com.calviren.huafen.beans.BaseResult;
import com.calviren.huafen.beans.CommentLabel;
import com.calviren.huafen.beans.CommentListBean;
import com.calviren.huafen.dialog.LoadingDialog;
import com.calviren.huafen.http.HttpClient;
import com.calviren.huafen.parser.ResponseParser;
import com.calviren.huafen.util.CommonUtils;
import com.calviren.huafen.util.DateUtils;
import com.calviren.huafen.util.ImageLoaderHelper;
import com.calviren.huafen.util.JsonValidator;
import com.calviren.huafen.util.ListUtils;
import com.calviren.huafen.util.LogUtil;
import com.calviren.huafen.util.UserSession;
import com.calviren.huafen.views.BGAFlowLayout;
import com.calviren.huafen.views.CircleImageView;
import com.calviren.huafen.views.CommonTitleView;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommentListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Empty unless the extra is given; only "order" and "home" trigger comment loads, and any
     * other value leaves the list empty while labels still load.
     */
    private String fromWhere = "";
    /**
     * Read from the extras and left at 0 when absent; only loadOrderComments sends it, as orderId.
     */
    private long orderId;
    /**
     * User whose labels, and when coming from home whose comments, are loaded; each row also
     * compares it with the session user to decide whether the reply button appears.
     */
    private long userId;
    private LinearLayout commentTagLayout;
    private PullToRefreshListView refreshListView;
    private ListView listView;
    private CommentAdapter commentAdapter;
    private BGAFlowLayout commentTagFlowLayout;
    /**
     * Page number sent with the next request; 0 means the first page, and loading it replaces
     * everything already shown. A page that is not fetched is counted back (a first page to -1),
     * so the next pull asks for it again.
     */
    private int page = 0;
    /**
     * Result of the last successful page parse, kept only until it is appended to comments.
     */
    private List<CommentListBean> latestComments = new ArrayList();
    /**
     * Every comment loaded so far. The adapter is given this same list object, so appends here
     * reach it directly; a first-page load swaps in a new list, which the adapter only sees once
     * that page succeeds, so a failed refresh keeps the old rows on screen.
     */
    private List<CommentListBean> comments = new ArrayList();
    /**
     * Set from the page field of each successful response: true when it is 0, false otherwise;
     * while true, pulling up sends no request.
     */
    private boolean noMoreData = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_comment_list);
        // Each extra is read only when present, so a missing one keeps the field's default.
        if (this.getIntent().hasExtra("extra_order_detail_id")) {
            this.orderId = this.getIntent().getLongExtra("extra_order_detail_id", 0L);
        }

        if (this.getIntent().hasExtra("extra_user_id")) {
            this.userId = this.getIntent().getLongExtra("extra_user_id", 0L);
        }

        if (this.getIntent().hasExtra("extra_from_where")) {
            this.fromWhere = this.getIntent().getStringExtra("extra_from_where");
        }

        this.initViews();
        if (!TextUtils.isEmpty(this.fromWhere)) {
            if (this.fromWhere.equals("order")) {
                this.loadOrderComments();
            } else if (this.fromWhere.equals("home")) {
                this.loadUserComments();
            }
        }

        // Labels are requested for userId even when the source matched neither value and no
        // comments were loaded.
        this.loadCommentLabels();
    }

    private void initViews() {
        this.initTitleBar("全部评价", this, "", null, "");
        this.commentTagLayout = (LinearLayout)this.findViewById(R.id.llCommentTag);
        this.commentTagFlowLayout = (BGAFlowLayout)this.findViewById(R.id.mFlowCommentTag);
        this.refreshListView = (PullToRefreshListView)this.findViewById(R.id.buyerListView);
        this.listView = this.refreshListView.getRefreshableView();
        // An empty drawable as the selector keeps rows from showing the default pressed highlight.
        this.listView.setSelector(new BitmapDrawable());
        // Only pull-from-end loading is enabled; labels are still set for both ends of the list.
        this.refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        this.refreshListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载...");
        this.refreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
        this.refreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载更多...");
        this.refreshListView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新...");
        this.refreshListView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在加载...");
        this.refreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel("松开加载更多...");
        this.refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Reset before the load so it fetches the first page and replaces the list instead
                // of appending.
                CommentListActivity.this.page = 0;
                if (!TextUtils.isEmpty(CommentListActivity.this.fromWhere)) {
                    if (CommentListActivity.this.fromWhere.equals("order")) {
                        CommentListActivity.this.loadOrderComments();
                    } else if (CommentListActivity.this.fromWhere.equals("home")) {
                        CommentListActivity.this.loadUserComments();
                    }
                }

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // When the last response said there is no more data, nothing is requested; the
                // toast and the end of the indicator come a second later.
                if (CommentListActivity.this.noMoreData) {
                    CommentListActivity.this.refreshListView.postDelayed(() -> {
                        CommentListActivity.this.showToast("已经没有更多数据了");
                        CommentListActivity.this.refreshListView.onRefreshComplete();
                    }, 1000L);
                    return;
                }
                // Raised before the request; the loaders count it back if that page fails, so page
                // 2 failing returns to 1 and the next pull asks for 2 again.
                ++CommentListActivity.this.page;
                if (!TextUtils.isEmpty(CommentListActivity.this.fromWhere)) {
                    if (CommentListActivity.this.fromWhere.equals("order")) {
                        CommentListActivity.this.loadOrderComments();
                    } else if (CommentListActivity.this.fromWhere.equals("home")) {
                        CommentListActivity.this.loadUserComments();
                    }
                }

            }
        });
        // Shown by the pull-to-refresh list whenever the adapter has no rows.
        View viewEmpty = View.inflate(this, R.layout.view_empty_image, null);
        ((ImageView)viewEmpty.findViewById(R.id.ivEmpty)).setImageResource(R.drawable.empty_comment);
        this.refreshListView.setEmptyView(viewEmpty);
        this.commentAdapter = new CommentAdapter(this);
        this.listView.setAdapter(this.commentAdapter);
    }

    @Override
    public void onClick(View v) {
        // Only the left title button is handled; it closes the list.
        switch (v.getId()) {
            case R.id.btnTitleLeft:
                this.finish();
            default:
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.log("lalo", "resultCode:" + resultCode);
        // 4369 is the request code used both for a comment's details and for the seller reply
        // screen, so a RESULT_OK from either reloads from the first page and replaces the list.
        if (resultCode == RESULT_OK && requestCode == 4369) {
            LogUtil.log("lalo", "requestCode:" + requestCode);
            this.page = 0;
            if (!TextUtils.isEmpty(this.fromWhere)) {
                if (this.fromWhere.equals("order")) {
                    LogUtil.log("lalo", "from:EXTRA_FROM_ORDER");
                    this.loadOrderComments();
                } else if (this.fromWhere.equals("home")) {
                    LogUtil.log("lalo", "from:EXTRA_FROM_HOME");
                    this.loadUserComments();
                }
            }
        }

    }

    /**
     * Builds one rounded, single-line label chip whose long text is cut with an ellipsis at the
     * end; padding is 8dp left and right and 4dp top and bottom, converted with the flow layout's
     * dp2px.
     */
    private TextView createLabelView(String label) {
        TextView labelView = new TextView(this);
        labelView.setBackgroundResource(R.drawable.text_gray_round_bg);
        labelView.setGravity(Gravity.CENTER);
        labelView.setSingleLine(true);
        labelView.setEllipsize(TextUtils.TruncateAt.END);
        labelView.setTextColor(this.getResources().getColor(R.color.base_pink));
        int paddingHorizontal = BGAFlowLayout.dp2px(this, 8.0F);
        int paddingVertical = BGAFlowLayout.dp2px(this, 4.0F);
        labelView.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
        labelView.setText(label);
        return labelView;
    }

    /**
     * Adds one chip per label, in list order, after whatever the flow layout already holds. A
     * count of 1 shows the bare label; any other count, 0 included, is appended, so label "fast"
     * with count 3 shows "fast3".
     */
    private void addLabels(List<CommentLabel> labels) {
        for(int i = 0; i < labels.size(); ++i) {
            if (labels.get(i).getLabelCount() == 1) {
                this.commentTagFlowLayout.addView(this.createLabelView(labels.get(i).getLabel()));
            } else {
                this.commentTagFlowLayout.addView(this.createLabelView(labels.get(i).getLabel() + labels.get(i).getLabelCount()));
            }
        }

    }

    // Copy of the request parameters for logging, with the session token hidden.
    private static String paramsForLog(HashMap<String, String> params) {
        HashMap<String, String> copy = new HashMap<>(params);
        if (copy.containsKey("token")) {
            copy.put("token", "***");
        }
        return copy.toString();
    }

    /**
     * Requests the label summary for userId. Without network it only shows a toast, and a failed
     * request only dismisses the loading dialog. An empty obj hides the label row with a toast, an
     * empty parsed list hides it silently, and a non-success code goes to handleErrorResult;
     * responses failing JSON validation are ignored and parse errors are printed.
     */
    private void loadCommentLabels() {
        if (!CommonUtils.isNetworkAvailable(this)) {
            CommonUtils.showToast(this, "请检查网络连接");
        } else {
            LoadingDialog.show(this, "获取数据，请稍候");
            HashMap<String, String> params = new HashMap();
            params.put("version", CommonUtils.getVersion());
            params.put("token", UserSession.getToken());
            params.put("userId", String.valueOf(this.userId));
            LogUtil.log("liang", "评价标签parmas:" + paramsForLog(params));
            HttpClient.post(ApiUrls.COMMENT_LABELS, params, new HttpClient.HttpCallback() {
                @Override
                public void onFailure(Request request, Exception exception) {
                    LoadingDialog.dismiss();
                }

                @Override
                public void onSuccess(String response) {
                    LoadingDialog.dismiss();
                    LogUtil.log("liang", "评价标签：" + response);
                    JsonValidator jsonValidator = new JsonValidator();
                    boolean isValid = jsonValidator.validate(response);
                    if (isValid) {
                        try {
                            BaseResult result = JSON.parseObject(response, BaseResult.class);
                            if (result.code == ResponseParser.SUCCESS_CODE) {
                                if (TextUtils.isEmpty(result.obj)) {
                                    CommentListActivity.this.commentTagLayout.setVisibility(View.GONE);
                                    CommentListActivity.this.showToast("此用户无评论");
                                } else {
                                    List<CommentLabel> commentLabels = ResponseParser.parseCommentLabels(result.obj);
                                    if (!ListUtils.isEmpty(commentLabels)) {
                                        CommentListActivity.this.addLabels(commentLabels);
                                    } else {
                                        CommentListActivity.this.commentTagLayout.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                CommonUtils.handleErrorResult(result, CommentListActivity.this, "");
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                }
            });
        }

    }

    /**
     * Loads one page of comments for userId. Without network the page is counted back and the
     * refresh indicator is stopped after a one-second delay. With a response, the indicator is
     * stopped before any parsing, so it ends even when the JSON is invalid.
     */
    private void loadUserComments() {
        if (!CommonUtils.isNetworkAvailable(this)) {
            this.refreshListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    CommentListActivity.this.refreshListView.onRefreshComplete();
                }
            }, 1000L);
            --this.page;
            CommonUtils.showToast(this, "请检查网络连接");
        } else {
            // A first-page load starts from a fresh list so the response replaces what is shown
            // rather than appending to it.
            if (this.page == 0) {
                this.comments = new ArrayList();
            }

            LoadingDialog.show(this, "获取数据，请稍候");
            HashMap<String, String> params = new HashMap();
            params.put("version", CommonUtils.getVersion());
            params.put("token", UserSession.getToken());
            params.put("userId", String.valueOf(this.userId));
            params.put("page", String.valueOf(this.page));
            LogUtil.log("liang", "用户评价parmas:" + paramsForLog(params));
            HttpClient.post(ApiUrls.USER_COMMENTS, params, new HttpClient.HttpCallback() {
                @Override
                public void onFailure(Request request, Exception exception) {
                    LoadingDialog.dismiss();
                    // A failed request counts the page back so the same page is asked for on the
                    // next pull.
                    --CommentListActivity.this.page;
                    if (CommentListActivity.this.refreshListView != null) {
                        CommentListActivity.this.refreshListView.onRefreshComplete();
                    }

                }

                @Override
                public void onSuccess(String response) {
                    LoadingDialog.dismiss();
                    if (CommentListActivity.this.refreshListView != null) {
                        CommentListActivity.this.refreshListView.onRefreshComplete();
                    }

                    LogUtil.log("liang", "用户评价：" + response);
                    JsonValidator jsonValidator = new JsonValidator();
                    boolean isValid = jsonValidator.validate(response);
                    if (isValid) {
                        try {
                            BaseResult result = JSON.parseObject(response, BaseResult.class);
                            if (result.code == ResponseParser.SUCCESS_CODE) {
                                if (!TextUtils.isEmpty(result.obj)) {
                                    // A returned page of 0 sets noMoreData, after which pulling up
                                    // sends nothing; any other value, such as 3, allows further
                                    // loads.
                                    int responsePage = JSON.parseObject(result.obj).getIntValue("page");
                                    if (responsePage == 0) {
                                        CommentListActivity.this.noMoreData = true;
                                    } else {
                                        CommentListActivity.this.noMoreData = false;
                                    }

                                    // Parsed comments are appended to the shared list, and the
                                    // same list is handed to the adapter again to trigger a
                                    // redraw; a null parse result leaves the list unchanged.
                                    CommentListActivity.this.latestComments = ResponseParser.parseCommentList(result.obj);
                                    if (CommentListActivity.this.latestComments != null) {
                                        CommentListActivity.this.comments.addAll(CommentListActivity.this.latestComments);
                                        CommentListActivity.this.commentAdapter.setComments(CommentListActivity.this.comments);
                                    }
                                } else {
                                    CommentListActivity.this.showToast("用户无评论");
                                }
                            } else {
                                // A non-success code counts the page back; an empty obj above does
                                // not, so the page stays raised.
                                --CommentListActivity.this.page;
                                CommonUtils.handleErrorResult(result, CommentListActivity.this, "");
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                }
            });
        }

    }

    /**
     * Same flow as loadUserComments but keyed on orderId and the order endpoint; here an empty obj
     * shows no toast and leaves the list as it was.
     */
    private void loadOrderComments() {
        if (!CommonUtils.isNetworkAvailable(this)) {
            this.refreshListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    CommentListActivity.this.refreshListView.onRefreshComplete();
                }
            }, 1000L);
            --this.page;
            CommonUtils.showToast(this, "请检查网络连接");
        } else {
            if (this.page == 0) {
                this.comments = new ArrayList();
            }

            LoadingDialog.show(this, "获取数据，请稍候");
            HashMap<String, String> params = new HashMap();
            params.put("version", CommonUtils.getVersion());
            params.put("token", UserSession.getToken());
            params.put("orderId", String.valueOf(this.orderId));
            params.put("page", String.valueOf(this.page));
            LogUtil.log("liang", "订单评价parmas:" + paramsForLog(params));
            HttpClient.post(ApiUrls.ORDER_COMMENTS, params, new HttpClient.HttpCallback() {
                @Override
                public void onFailure(Request request, Exception exception) {
                    LoadingDialog.dismiss();
                    --CommentListActivity.this.page;
                    if (CommentListActivity.this.refreshListView != null) {
                        CommentListActivity.this.refreshListView.onRefreshComplete();
                    }

                }

                @Override
                public void onSuccess(String response) {
                    LoadingDialog.dismiss();
                    if (CommentListActivity.this.refreshListView != null) {
                        CommentListActivity.this.refreshListView.onRefreshComplete();
                    }

                    LogUtil.log("liang", "订单评价：" + response);
                    JsonValidator jsonValidator = new JsonValidator();
                    boolean isValid = jsonValidator.validate(response);
                    if (isValid) {
                        try {
                            BaseResult result = JSON.parseObject(response, BaseResult.class);
                            if (result.code == ResponseParser.SUCCESS_CODE) {
                                if (!TextUtils.isEmpty(result.obj)) {
                                    int responsePage = JSON.parseObject(result.obj).getIntValue("page");
                                    if (responsePage == 0) {
                                        CommentListActivity.this.noMoreData = true;
                                    } else {
                                        CommentListActivity.this.noMoreData = false;
                                    }

                                    CommentListActivity.this.latestComments = ResponseParser.parseCommentList(result.obj);
                                    if (CommentListActivity.this.latestComments != null) {
                                        CommentListActivity.this.comments.addAll(CommentListActivity.this.latestComments);
                                        CommentListActivity.this.commentAdapter.setComments(CommentListActivity.this.comments);
                                    }
                                }
                            } else {
                                --CommentListActivity.this.page;
                                CommonUtils.handleErrorResult(result, CommentListActivity.this, "");
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                }
            });
        }

    }

    /**
     * Renders comments as rows. It keeps the list passed to setComments by reference rather than
     * copying it, so its rows follow later changes to that list once notified.
     */
    class CommentAdapter extends BaseAdapter {
        private Context context;
        private List<CommentListBean> comments = new ArrayList();
        /**
         * Replaced on each bind of a row with pictures, so it only refers to the adapter of the
         * most recently bound such row.
         */
        private CommentImageAdapter imageAdapter;

        public CommentAdapter(Context context) {
            this.context = context;
        }

        /**
         * Replaces the backing list and redraws; the list must not be null because getCount reads
         * its size.
         */
        public void setComments(List<CommentListBean> beans) {
            this.comments = beans;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return this.comments.size();
        }

        @Override
        public Object getItem(int position) {
            return this.comments.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, so they change whenever the list is replaced or reordered.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            CommentViewHolder viewHolder;
            // Views are inflated and looked up once per new row and cached in a holder on the tag;
            // recycled rows reuse that holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(this.context).inflate(R.layout.item_listview_comment_list, null);
                viewHolder = new CommentViewHolder();
                viewHolder.nameView = (CommonTitleView)convertView.findViewById(R.id.ctvName);
                viewHolder.timeView = (TextView)convertView.findViewById(R.id.tvTime);
                viewHolder.contentView = (TextView)convertView.findViewById(R.id.tvContent);
                viewHolder.headerImage = (CircleImageView)convertView.findViewById(R.id.ivHeader);
                viewHolder.picList = (RecyclerView)convertView.findViewById(R.id.rvHorizontalPic);
                viewHolder.unsatisfiedLayout = convertView.findViewById(R.id.layoutUnSatisfactionState);
                viewHolder.satisfiedLayout = convertView.findViewById(R.id.layoutSatisfactionState);
                // Each row gets its own horizontal layout manager for its picture strip.
                LinearLayoutManager layoutManagerPic = new LinearLayoutManager(this.context);
                layoutManagerPic.setOrientation(LinearLayoutManager.HORIZONTAL);
                viewHolder.picList.setLayoutManager(layoutManagerPic);
                viewHolder.sellerCommentLayout = (RelativeLayout)convertView.findViewById(R.id.rlSellerComment);
                viewHolder.sellerCommentButton = (TextView)convertView.findViewById(R.id.tvSellerComment);
                viewHolder.sellerCommentContainer = (LinearLayout)convertView.findViewById(R.id.llSellerComment);
                viewHolder.sellerCommentText = (TextView)convertView.findViewById(R.id.tvSellerCommentContent);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (CommentViewHolder)convertView.getTag();
            }

            // Rebound on every call so it captures the current position; a tap opens that
            // comment's details with request code 4369.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(CommentAdapter.this.context, CommentDetailsActivity.class);
                    intent.putExtra("extra_user_id", CommentListActivity.this.userId);
                    intent.putExtra("extra_comment_id", CommentAdapter.this.comments.get(position).getCommentId());
                    CommentListActivity.this.startActivityForResult(intent, 4369);
                }
            });
            // A row whose comment is null binds nothing here and keeps whatever the recycled view
            // showed before; a comment without user info shows no avatar and no name.
            if (this.comments.get(position) != null) {
                ImageLoaderHelper.getInstance().displayImage(this.comments.get(position).getUserInfo() == null ? null : this.comments.get(position).getUserInfo().getUserIcon(), viewHolder.headerImage, ImageLoaderHelper.getDefaultOptions());
                viewHolder.nameView.setData(this.comments.get(position).getUserInfo());
                viewHolder.timeView.setText(DateUtils.formatTime(this.comments.get(position).getTime()));
                viewHolder.contentView.setText(this.comments.get(position).getCommentContent());
                viewHolder.headerImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(CommentAdapter.this.context, PersonalPagerHomeActivity.class);
                        intent.putExtra("extra_user_id", CommentAdapter.this.comments.get(position).getUserInfo().getUserId());
                        CommentListActivity.this.startActivity(intent);
                    }
                });
                // 0 shows the unsatisfied state and 1 the satisfied one; any other value leaves
                // both layouts as the recycled row had them.
                int isSatisfied = this.comments.get(position).getIsSatisfied();
                if (isSatisfied == 0) {
                    viewHolder.unsatisfiedLayout.setVisibility(View.VISIBLE);
                    viewHolder.satisfiedLayout.setVisibility(View.GONE);
                } else if (isSatisfied == 1) {
                    viewHolder.unsatisfiedLayout.setVisibility(View.GONE);
                    viewHolder.satisfiedLayout.setVisibility(View.VISIBLE);
                }

                // Rows without pictures hide the strip; otherwise a new image adapter is built and
                // given this row's list.
                if (this.comments.get(position).getCommentImgs() == null || this.comments.get(position).getCommentImgs().size() == 0) {
                    viewHolder.picList.setVisibility(View.GONE);
                } else {
                    viewHolder.picList.setVisibility(View.VISIBLE);
                    this.imageAdapter = new CommentImageAdapter();
                    viewHolder.picList.setAdapter(this.imageAdapter);
                    this.imageAdapter.setImages(this.comments.get(position).getCommentImgs());
                }

                // The reply area shows when the list belongs to the signed-in user or the comment
                // already has a seller reply. Own list without a reply shows only the button, own
                // list with a reply shows only the text, another user's list with a reply shows
                // only the text, and another user's list without a reply hides the area.
                long sessionUserId = UserSession.getUserId();
                String sellerComment = this.comments.get(position).getSellerCommentContent();
                if (CommentListActivity.this.userId == sessionUserId || !TextUtils.isEmpty(sellerComment)) {
                    viewHolder.sellerCommentLayout.setVisibility(View.VISIBLE);
                    if (CommentListActivity.this.userId == sessionUserId) {
                        viewHolder.sellerCommentButton.setVisibility(!TextUtils.isEmpty(sellerComment) ? View.GONE : View.VISIBLE);
                    } else {
                        viewHolder.sellerCommentButton.setVisibility(View.GONE);
                    }

                    if (!TextUtils.isEmpty(sellerComment)) {
                        viewHolder.sellerCommentContainer.setVisibility(View.VISIBLE);
                        viewHolder.sellerCommentText.setText(sellerComment);
                    } else {
                        viewHolder.sellerCommentContainer.setVisibility(View.GONE);
                    }
                } else {
                    viewHolder.sellerCommentLayout.setVisibility(View.GONE);
                }

                // Bound for every row, though it is only visible under the rule above; it sends
                // the comment id and userId to the reply screen, whose RESULT_OK reloads the list.
                viewHolder.sellerCommentButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(CommentListActivity.this, SellerCommentActivity.class);
                        int commentId = CommentAdapter.this.comments.get(position).getCommentId();
                        intent.putExtra("commentId", commentId);
                        intent.putExtra("userId", CommentListActivity.this.userId);
                        CommentListActivity.this.startActivityForResult(intent, 4369);
                    }
                });
                // Set after the earlier avatar listener, so this is the one a tap runs; it opens
                // the profile only when the comment and its user info are present.
                viewHolder.headerImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (CommentAdapter.this.comments.get(position) != null && CommentAdapter.this.comments.get(position).getUserInfo() != null) {
                            Intent intent = new Intent(CommentListActivity.this, PersonalPagerHomeActivity.class);
                            intent.putExtra("extra_user_id", CommentAdapter.this.comments.get(position).getUserInfo().getUserId());
                            CommentListActivity.this.startActivity(intent);
                        }

                    }
                });
            }

            return convertView;
        }

        /**
         * Cache of one row's views, stored as that row's tag.
         */
        class CommentViewHolder {
            private RelativeLayout sellerCommentLayout;
            private TextView sellerCommentText;
            private LinearLayout sellerCommentContainer;
            private TextView sellerCommentButton;
            private CircleImageView headerImage;
            private CommonTitleView nameView;
            private TextView timeView;
            private TextView contentView;
            private RecyclerView picList;
            private View unsatisfiedLayout;
            private View satisfiedLayout;
        }
    }

    /**
     * Feeds one comment's image URLs to the horizontal strip, one item per URL.
     */
    class CommentImageAdapter extends RecyclerView.Adapter<CommentImageAdapter.ImageViewHolder> {
        private ArrayList<String> images = new ArrayList();

        public CommentImageAdapter() {
        }

        /**
         * A null list becomes an empty one so getItemCount never fails; this method does not
         * notify the strip itself.
         */
        public void setImages(ArrayList<String> images) {
            this.images = images == null ? new ArrayList() : images;
        }

        @Override
        public ImageViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View convertView = View.inflate(viewGroup.getContext(), R.layout.item_hlistview_goods, null);
            return new ImageViewHolder(convertView);
        }

        @Override
        public void onBindViewHolder(ImageViewHolder viewHolder, final int position) {
            // Each picture shows its URL as given; a tap passes the tapped index and the whole
            // list, after CommonUtils.addImageSuffix with "@!original", to the gallery.
            ImageLoaderHelper.getInstance().displayImage(this.images.get(position), viewHolder.imageView, ImageLoaderHelper.getDefaultOptions());
            viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CommentImageAdapter.this.images != null && CommentImageAdapter.this.images.size() != 0) {
                        ArrayList<String> originalImages = CommonUtils.addImageSuffix(CommentImageAdapter.this.images, "@!original");
                        Intent intent = new Intent(CommentListActivity.this, GalleryUrlActivity.class);
                        intent.putExtra("extra_show_pic", originalImages);
                        intent.putExtra("extra_image_index", position);
                        CommentListActivity.this.startActivity(intent);
                    }

                }
            });
        }

        @Override
        public int getItemCount() {
            return this.images.size();
        }

        public class ImageViewHolder extends RecyclerView.ViewHolder {
            public ImageView imageView;

            public ImageViewHolder(View itemView) {
                super(itemView);
                this.imageView = (ImageView)itemView.findViewById(R.id.ivPic);
            }
        }
    }
}
