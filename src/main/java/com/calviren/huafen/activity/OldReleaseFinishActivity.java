/*
 * Shows the confirmation screen after a goods listing is published, filling a card with the goods
 * image, name, city and price taken from the launching Intent, and the user's avatar, name and
 * badges read from UserSession. onCreate calls initViews first because every later step writes
 * into the views it binds. Whether the share row shows depends on the session Audit's shareable
 * flag and the publish status. Clicks on the share rows go to WeChat or WeChat Moments through
 * ShareHelper, with a link built from the goods id, while the goods button either closes or opens
 * the goods detail screen.
 */
package com.calviren.huafen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.calviren.huafen.ApiUrls;
import com.calviren.huafen.R;
import com.calviren.huafen.beans.Audit;
import com.calviren.huafen.beans.UserInfo;
import com.calviren.huafen.util.ImageLoaderHelper;
import com.calviren.huafen.util.ShareHelper;
import com.calviren.huafen.util.UserSession;
import com.calviren.huafen.views.CircleImageView;

public class OldReleaseFinishActivity extends BaseActivity implements View.OnClickListener {
    private ImageView goodsPicView;
    private ImageView vipStarView;//星级
    private ImageView vipView;//VIP
    private ImageView creditView;//诚信通
    private ImageView zmCreditView;//芝麻信用

    private CircleImageView headerView;
    private TextView nameView;
    private TextView cityView;
    private TextView goodsNameView;
    private TextView priceView;
    private TextView finishButtonView;
    private TextView goodsButtonView;
    private View shareFriendView;
    private View shareFriendsView;

    private String selectImage;
    private String price;
    private String goodsName;
    private String selectCity;
    private long goodsDetailId;
    /**
     * Stays 0 when the extra is absent, and only the values 3, 4 and 5 are tested below.
     */
    private int auditStatus;//代表发布的状态
    private View shareLayout;
    /**
     * Starts empty so that, when no edit source is passed, the goods button opens a new detail
     * screen rather than just closing.
     */
    private String editFrom = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_finish_old);
        // Must run before the extras are applied, since the fields it assigns are null until then.
        initViews();

        if (getIntent().hasExtra("extra_audit_status")) {
            // The fallback is the field's own current value, which is 0 at this point.
            auditStatus = getIntent().getIntExtra("extra_audit_status", auditStatus);
        }

        if (getIntent().hasExtra("extra_goods_detail_id")) {
            // Read as a long here but handed to the detail screen as a String in onClick.
            goodsDetailId = getIntent().getLongExtra("extra_goods_detail_id", 0L);
        }
        if (getIntent().hasExtra("extra_select_img")) {
            selectImage = getIntent().getStringExtra("extra_select_img");
        }
        if (getIntent().hasExtra("extra_select_price")) {
            price = getIntent().getStringExtra("extra_select_price");
        }
        if (getIntent().hasExtra("extra_goods_name")) {
            goodsName = getIntent().getStringExtra("extra_goods_name");
        }
        if (getIntent().hasExtra("extra_select_city")) {
            selectCity = getIntent().getStringExtra("extra_select_city");
        }

        if (getIntent().hasExtra("extra_goods_edit_from")) {
            editFrom = getIntent().getStringExtra("extra_goods_edit_from");
        }

        // With no Audit in the session, the share row keeps whatever visibility the layout gives
        // it.
        Audit audit = UserSession.getAudit();
        if (audit != null) {
            int shareable = audit.getShareable();
            // A shareable value of 1 always shows the row; otherwise it is hidden only for
            // statuses 3, 4 and 5, and any other status leaves the layout default.
            if (shareable == 1) {
                shareLayout.setVisibility(View.VISIBLE);
            } else if (auditStatus == 3 || auditStatus == 4 || auditStatus == 5) {
                shareLayout.setVisibility(View.GONE);
            }
        }

        ImageLoaderHelper.getInstance().displayImage(selectImage, goodsPicView, ImageLoaderHelper.getDefaultOptions());
        UserInfo user = UserSession.getUserInfo();
        ImageLoaderHelper.getInstance().displayImage(user.getUserIcon(), headerView, ImageLoaderHelper.getDefaultOptions());
        nameView.setText(user.getUserName());
        cityView.setText(selectCity);
        goodsNameView.setText(goodsName);
        // Wraps the raw price string with a currency sign and unit, e.g. "25" becomes "￥25元"; the
        // string is not reformatted.
        priceView.setText("￥" + price + "元");

        // A missing level counts as 1. Level 1 or lower hides both badges, level 2 shows only the
        // VIP badge, and level 3 or higher shows both.
        int userLevel = UserSession.getInt("user_level", 1);
        if (userLevel <= 1) {
            vipView.setVisibility(View.GONE);
            vipStarView.setVisibility(View.GONE);
        } else if (userLevel >= 2 && userLevel < 3) {
            vipView.setVisibility(View.VISIBLE);
            vipStarView.setVisibility(View.GONE);
        } else if (userLevel >= 3) {
            vipView.setVisibility(View.VISIBLE);
            vipStarView.setVisibility(View.VISIBLE);
        }
        boolean credit = UserSession.getBoolean("user_credit", false);
        if (credit) {
            creditView.setVisibility(View.VISIBLE);
        } else {
            creditView.setVisibility(View.GONE);
        }
        // Any positive point count shows the badge, and a missing value counts as 0, which hides
        // it.
        int zmCreditPoint = UserSession.getInt("zm_credit_point", 0);
        if (zmCreditPoint > 0) {
            zmCreditView.setVisibility(View.VISIBLE);
        } else {
            zmCreditView.setVisibility(View.GONE);
        }

    }

    private void initViews() {
        initTitleBar("发布成功", this, "", null, "");
        goodsPicView = (ImageView) findViewById(R.id.ivGoodsPic);
        vipStarView = (ImageView) findViewById(R.id.ivXING);
        vipView = (ImageView) findViewById(R.id.ivVIP);
        creditView = (ImageView) findViewById(R.id.ivXIN);
        zmCreditView = (ImageView) findViewById(R.id.ivZMxy);
        headerView = (CircleImageView) findViewById(R.id.ivHeader);
        nameView = (TextView) findViewById(R.id.tvName);
        cityView = (TextView) findViewById(R.id.tvCity);
        goodsNameView = (TextView) findViewById(R.id.tvGoodsName);
        priceView = (TextView) findViewById(R.id.tvGoodsPrice);
        finishButtonView = (TextView) findViewById(R.id.tvBtnFinish);
        goodsButtonView = (TextView) findViewById(R.id.tvBtnGoods);
        shareFriendView = findViewById(R.id.layoutShareFriend);
        shareFriendsView = findViewById(R.id.layoutShareFriends);
        shareLayout = findViewById(R.id.layoutShare);
        goodsPicView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
            }
        });
        // The activity is the single listener for these four views and, through initTitleBar, for
        // the title bar, so onClick tells them apart by view id.
        shareFriendView.setOnClickListener(this);
        shareFriendsView.setOnClickListener(this);
        finishButtonView.setOnClickListener(this);
        goodsButtonView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnTitleLeft:
                finish();
                break;
            case R.id.tvBtnGoods:
                // When the screen was opened from editing an existing goods detail, finishing
                // returns to that screen instead of stacking a second copy of it.
                if (!TextUtils.isEmpty(editFrom) && editFrom.equals("goods_details_edit")) {
                    finish();
                } else {
                    Intent intent = new Intent(OldReleaseFinishActivity.this, GoodsDetailsActivity.class);
                    // The id is sent as a String, e.g. 42 becomes "42", so the detail screen must
                    // read it with getStringExtra.
                    intent.putExtra("extra_goods_detail_id", String.valueOf(goodsDetailId));
                    startActivity(intent);
                    finish();
                }
                break;
            case R.id.layoutShareFriend:
                // The link is the share base URL with the numeric id appended, e.g. id 42 adds
                // "42"; the Moments case differs only in platform name.
                ShareHelper.share(OldReleaseFinishActivity.this, Wechat.NAME, "这个商品不错，快来看看哦", goodsName, selectImage, ApiUrls.GOODS_SHARE_URL + goodsDetailId);
                break;
            case R.id.layoutShareFriends:
                ShareHelper.share(OldReleaseFinishActivity.this, WechatMoments.NAME, "这个商品不错，快来看看哦", goodsName, selectImage, ApiUrls.GOODS_SHARE_URL + goodsDetailId);
                break;
            case R.id.tvBtnFinish:
                finish();
                break;
        }
    }
}
