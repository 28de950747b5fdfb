/*
 * Shows the details of one comment. It reads a comment id and a user id from the launching intent,
 * posts version, token and commentId to the comment-details endpoint, and parses the JSON reply
 * into a Comment kept in a field. It then fills in the goods, the reviewer, the times, the
 * satisfaction state, the labels, the pictures and the seller reply section. The click handlers
 * share that stored comment: the goods row opens goods details, the avatar opens a personal home
 * page, and the seller-comment button opens SellerCommentActivity for a result. A non-empty reply
 * returned from there is written into the comment, and the page is rendered again.
 */
package com.calviren.huafen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calviren.huafen.ApiUrls;
import com.calviren.huafen.R;
import com.calviren.huafen.beans.BaseResult;
import com.calviren.huafen.beans.Comment;
import com.calviren.huafen.beans.CommentLabel;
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

/**
 * Works as its own click listener for the goods row, the avatar, the title bar's left button and
 * the seller-comment button, and dispatches on view id in onClick.
 */
public class CommentDetailsActivity extends BaseActivity implements View.OnClickListener {
    private ImageView goodsImage;
    private CircleImageView headerImage;
    private CommonTitleView userNameView;
    private TextView brandText, titleText, timeText, commentTimeText, contentText;
    private View unsatisfiedLayout, satisfiedLayout, goodsLayout;
    private RecyclerView picList;
    private CommentImageAdapter picAdapter;
    private BGAFlowLayout commentTagLayout;
    private ScrollView contentScroll;
    private RelativeLayout sellerLayout;
    //    卖家评论有无
    private TextView sellerCommentView, sellerCommentText;
    private LinearLayout sellerCommentLayout;
    /**
     * Stays null until a successful load parses a comment, so the click handlers check it before
     * using it.
     */
    private Comment comment;
    /**
     * Keeps 0 when the extra is absent, and is then sent to the server as "0".
     */
    private int commentId;
    /**
     * Compared with the logged-in user's id in showComment; when they are equal, the viewer gets
     * the branch that may offer the seller-comment button.
     */
    private long userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_details);

        // The hasExtra checks keep the field defaults of 0 when an extra is missing, rather than
        // reading it again.
        if (getIntent().hasExtra("extra_comment_id")) {
            commentId = getIntent().getIntExtra("extra_comment_id", 0);
        }
        if (getIntent().hasExtra("extra_user_id")) {
            userId = getIntent().getLongExtra("extra_user_id", 0);
        }

        // Views must be bound before loadComment, because its callback writes straight into these
        // fields.
        initViews();

        loadComment();
    }

    private void initViews() {
        initTitleBar("评价详情", this, "", null, "");
        goodsImage = (ImageView) findViewById(R.id.ivGoodPic);
        userNameView = (CommonTitleView) findViewById(R.id.ctvName);
        brandText = (TextView) findViewById(R.id.tvBrand);
        // The title bar holds a tvTitle too: look for the goods title inside the goods layout.
        titleText = (TextView) findViewById(R.id.layoutGoods).findViewById(R.id.tvTitle);
        timeText = (TextView) findViewById(R.id.tvTime);
        commentTimeText = (TextView) findViewById(R.id.tvCommentTime);
        contentText = (TextView) findViewById(R.id.tvContent);
        headerImage = (CircleImageView) findViewById(R.id.ivHeader);
        unsatisfiedLayout = findViewById(R.id.layoutUnSatisfactionState);
        satisfiedLayout = findViewById(R.id.layoutSatisfactionState);
        picList = (RecyclerView) findViewById(R.id.rvHorizontalPic);
        contentScroll = (ScrollView) findViewById(R.id.scrollView);
//        初始化评价图片的horizontal
        LinearLayoutManager layoutManagerPic = new LinearLayoutManager(this);
        layoutManagerPic.setOrientation(LinearLayoutManager.HORIZONTAL);
        picList.setLayoutManager(layoutManagerPic);
        picAdapter = new CommentImageAdapter();
        picList.setAdapter(picAdapter);

//        卖家评论布局
        sellerLayout = (RelativeLayout) findViewById(R.id.rlSellerComment);
        sellerCommentView = (TextView) findViewById(R.id.tvSellerComment);
        sellerCommentLayout = (LinearLayout) findViewById(R.id.llSellerComment);
        sellerCommentText = (TextView) findViewById(R.id.tvSellerCommentContent);
        // The goods-row and avatar listeners act only once the comment has loaded; the seller
        // button puts the current comment into its intent.
        sellerCommentView.setOnClickListener(this);
        commentTagLayout = (BGAFlowLayout) findViewById(R.id.mFlowCommentTag);
        goodsLayout = findViewById(R.id.layoutGoods);
        goodsLayout.setOnClickListener(this);
        headerImage.setOnClickListener(this);
    }

    /**
     * 获取评论详情
     */
    private void loadComment() {
        // When offline, the method shows a toast and returns without a request, so the views keep
        // their layout defaults.
        if (!CommonUtils.isNetworkAvailable(this)) {
            CommonUtils.showToast(this, "请检查网络连接");
            return;
        }
        // The dialog is dismissed in both onFailure and onSuccess, so it never outlives the
        // request.
        LoadingDialog.show(this, "获取数据，请稍候");
        HashMap<String, String> params = new HashMap<>();
        params.put("version", CommonUtils.getVersion());
        params.put("token", UserSession.getToken());
        params.put("commentId", String.valueOf(commentId));

        LogUtil.log("liang", "评价详情parmas:" + params.toString());
        HttpClient.post(ApiUrls.COMMENT_DETAILS, params, new HttpClient.HttpCallback() {
            @Override
            public void onFailure(Request request, Exception e) {
                LoadingDialog.dismiss();
            }

            @Override
            public void onSuccess(String response) {
                LoadingDialog.dismiss();
                LogUtil.log("liang", "评价详情：" + response);
                JsonValidator jsonValidator = new JsonValidator();
                // A reply that is not valid JSON is ignored without a message, after the dialog
                // has already closed.
                boolean isJson = jsonValidator.validate(response);
                if (isJson) {
                    try {
                        BaseResult baseResult = JSON.parseObject(response, BaseResult.class);
                        // During the first load, showComment runs inside this try. Any exception
                        // thrown while rendering is caught below, where the user is asked to try
                        // again, though the page can stay partly filled.
                        if (baseResult.code == (ResponseParser.SUCCESS_CODE)) {
                            // An empty obj leaves comment null and draws nothing.
                            if (!TextUtils.isEmpty(baseResult.obj)) {
                                comment = ResponseParser.parseComment(baseResult.obj);
                                if (comment != null) {
                                    showComment(comment);
                                }
                            }
                        } else {
                            // Any code other than the success code is handed to the shared error
                            // handler.
                            CommonUtils.handleErrorResult(baseResult, CommentDetailsActivity.this, "");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CommonUtils.showToast(CommentDetailsActivity.this, "请稍候重试");
                    }
                }

            }
        });
    }

    /**
     * Sets every view from the bean and can be run more than once: onActivityResult calls it again
     * after a seller reply is added, so each step sets state rather than adding to it.
     */
    private void showComment(Comment bean) {
        if (bean != null) {
            contentScroll.setVisibility(View.VISIBLE);
            // Only the first goods image is shown.
            ImageLoaderHelper.getInstance().displayImage(bean.getGoodsInfo().getGoodsImgs().get(0), goodsImage, ImageLoaderHelper.getDefaultOptions());
            ImageLoaderHelper.getInstance().displayImage(bean.getUserInfo().getUserIcon(), headerImage, ImageLoaderHelper.getDefaultOptions());
            brandText.setText(bean.getGoodsInfo().getGoodsBrand());
            titleText.setText(bean.getGoodsInfo().getGoodsName());
            // The same comment time, formatted the same way, fills both timeText and
            // commentTimeText.
            timeText.setText(DateUtils.formatDate(bean.getTime()));
            userNameView.setData(bean.getUserInfo());
            commentTimeText.setText(DateUtils.formatDate(bean.getTime()));
            showLabels(bean.getCommentLabels());

            // 0 shows the unsatisfied layout and 1 shows the satisfied one. Any other value leaves
            // both layouts as they were.
            int isSatisfied = bean.getIsSatisfied();
            if (isSatisfied == 0) {
                unsatisfiedLayout.setVisibility(View.VISIBLE);
                satisfiedLayout.setVisibility(View.GONE);
            } else if (isSatisfied == 1) {
                unsatisfiedLayout.setVisibility(View.GONE);
                satisfiedLayout.setVisibility(View.VISIBLE);
            }
            contentText.setText(bean.getCommentContent());
            // With no pictures the list is hidden. With pictures, the adapter takes the list and
            // refreshes.
            if (bean.getCommentImgs() != null && bean.getCommentImgs().size() > 0) {
                picAdapter.setImages(bean.getCommentImgs());
            } else {
                picList.setVisibility(View.GONE);
            }
//            卖家评论
            long sessionUserId = UserSession.getUserId();
            String sellerCommentContent = bean.getSellerCommentContent();
            if (userId != sessionUserId && TextUtils.isEmpty(sellerCommentContent)) {
                sellerLayout.setVisibility(View.GONE);
            } else {
//                有的情况，卖家评论布局要考虑，第一是卖家查看，第二是买家卖家都能查看
                sellerLayout.setVisibility(View.VISIBLE);
//                卖家
                if (userId == sessionUserId) {
                    // The owner sees the reply button only while no reply exists, so a reply can
                    // be added only once from this page.
                    sellerCommentView.setVisibility(TextUtils.isEmpty(sellerCommentContent) ? View.VISIBLE : View.GONE);
                } else {
//                    买家
                    sellerCommentView.setVisibility(View.GONE);
                }

//                卖家评论有无
                if (!TextUtils.isEmpty(sellerCommentContent)) {
                    sellerCommentLayout.setVisibility(View.VISIBLE);
                    sellerCommentText.setText(sellerCommentContent);
                } else {
                    sellerCommentLayout.setVisibility(View.GONE);
                }
            }

        }
    }

    /**
     * 展示标签，解析后处理
     *
     * @param labels 标签集合
     */
    private void showLabels(List<CommentLabel> labels) {
        // Old chips are cleared first, so rendering again does not duplicate labels.
        commentTagLayout.removeAllViews();
        if (!ListUtils.isEmpty(labels)) {
            commentTagLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < labels.size(); i++) {
                // A count of 1 shows the label alone. Any other count is appended with no
                // separator: label "Fast" with count 3 becomes "Fast3", and with count 0 becomes
                // "Fast0".
                if (labels.get(i).getLabelCount() == 1) {
                    commentTagLayout.addView(createLabelView(labels.get(i).getLabel()));
                } else {
                    commentTagLayout.addView(createLabelView(labels.get(i).getLabel() + labels.get(i).getLabelCount()));
                }
            }
        } else {
            commentTagLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one label chip: a gray rounded background, pink text, a single line cut at the end
     * with an ellipsis, and padding of 8dp across and 4dp down converted with dp2px.
     */
    private TextView createLabelView(String content) {
        TextView view = new TextView(this);
        view.setBackgroundResource(R.drawable.text_gray_round_bg);
        view.setGravity(Gravity.CENTER);
        view.setSingleLine(true);
        view.setEllipsize(TextUtils.TruncateAt.END);
        view.setTextColor(getResources().getColor(R.color.base_pink));
        int paddingHorizontal = BGAFlowLayout.dp2px(this, 8);
        int paddingVertical = BGAFlowLayout.dp2px(this, 4);
        view.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal,
                paddingVertical);
        view.setText(content);
        return view;
    }

    @Override
    public void onBackPressed() {
        // Always returns RESULT_OK, whether the system back key or the title back button (which
        // routes here) was used.
        setResult(RESULT_OK);
        this.finish();
    }

    @Override
    public void onClick(View v) {
        // Only the seller-comment branch uses this shared intent. The other branches build their
        // own.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.layoutGoods:
                if (comment == null || comment.getGoodsInfo() == null) {
                    return;
                }
                Intent goodsIntent = new Intent(this, GoodsDetailsActivity.class);
                // The goods id is turned into a String by adding "", so the extra is a string, not
                // a number.
                goodsIntent.putExtra("extra_goods_detail_id", comment.getGoodsInfo().getGoodsId() + "");
                startActivity(goodsIntent);
                break;
            case R.id.ivHeader:
                if (comment == null || comment.getUserInfo() == null) {
                    return;
                }
                Intent userIntent = new Intent(this, PersonalPagerHomeActivity.class);
                // The reviewer's id is taken from the comment itself, not from the userId extra.
                userIntent.putExtra("extra_user_id", comment.getUserInfo().getUserId());
                startActivity(userIntent);
                break;
            case R.id.btnTitleLeft:
                onBackPressed();
                break;
            case R.id.tvSellerComment:
//                卖家  评论
                intent.setClass(this, SellerCommentActivity.class);
                intent.putExtra("comment_bean", comment);
                intent.putExtra("commentId", commentId);
                // The request code 0x1111 must match the check in onActivityResult, or the
                // returned reply is never applied.
                startActivityForResult(intent, 0x1111);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both a RESULT_OK and the matching request code are needed before the reply is read.
        if (resultCode == RESULT_OK && requestCode == 0x1111) {
            String sellerCommentContent = data.getStringExtra("sellerCommentContent");
            // An empty or missing reply leaves both the comment and the page unchanged.
            if (!TextUtils.isEmpty(sellerCommentContent)) {
                comment.setSellerCommentContent(sellerCommentContent);
                showComment(comment);
            }
        }
    }

    /**
     * 图片列表适配器
     */
    class CommentImageAdapter extends RecyclerView.Adapter<CommentImageAdapter.ImageViewHolder> {
        /**
         * Starts empty so getItemCount returns 0 before setImages is called.
         */
        private ArrayList<String> imageUrls = new ArrayList<>();

        public void setImages(ArrayList<String> images) {
            // A null list is replaced with an empty one. Any other list is kept as passed, not
            // copied.
            this.imageUrls = images == null ? new ArrayList<String>() : images;
            notifyDataSetChanged();
        }

        public ImageViewHolder createItemView(ViewGroup parent, int viewType) {
            // Inflated without a parent, so the item layout's own root layout params are not
            // applied.
            View view = View.inflate(parent.getContext(), R.layout.item_hlistview_goods, null);
            return new ImageViewHolder(view);
        }

        /**
         * The position is final so the click listener can capture it as the index of the tapped
         * image in the gallery.
         */
        public void bindItem(ImageViewHolder imageViewHolder, final int position) {
            ImageLoaderHelper.getInstance().displayImage(imageUrls.get(position), imageViewHolder.pic, ImageLoaderHelper.getDefaultOptions());
            // 设置图片列表的点击事件
            imageViewHolder.pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (imageUrls == null || imageUrls.size() == 0) {
                        return;
                    }
                    // The whole list gets the "@!original" suffix, and the tapped position picks
                    // the image the gallery opens on.
                    ArrayList<String> images = CommonUtils.addImageSuffix(imageUrls, "@!original");
                    Intent intent = new Intent(CommentDetailsActivity.this, GalleryUrlActivity.class);
                    intent.putExtra("extra_show_pic", images);
                    intent.putExtra("extra_image_index", position);
                    startActivity(intent);
                }
            });
        }

        @Override
        public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Creating and binding go through createItemView and bindItem, so the RecyclerView
            // callbacks only delegate.
            return createItemView(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ImageViewHolder holder, int position) {
            bindItem(holder, position);
        }

        @Override
        public int getItemCount() {
            return imageUrls.size();
        }

        public class ImageViewHolder extends RecyclerView.ViewHolder {
            public ImageView pic;

            public ImageViewHolder(View itemView) {
                super(itemView);
                pic = (ImageView) itemView.findViewById(R.id.ivPic);
            }
        }
    }
}
