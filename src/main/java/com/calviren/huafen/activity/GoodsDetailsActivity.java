/*
 * Asks the server for one goods' details by posting its id with the app version and session token,
 * then fills the page from the reply. A loading dialog covers the request and is dismissed first
 * in both callbacks; a successful code leads to showGoods, and other codes go to
 * CommonUtils.handleErrorResult.
 */
package com.calviren.huafen.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calviren.huafen.ApiUrls;
import com.calviren.huafen.R;
import com.calviren.huafen.beans.BaseResult;
import com.calviren.huafen.beans.GoodsInfo;
import com.calviren.huafen.dialog.LoadingDialog;
import com.calviren.huafen.http.HttpClient;
import com.calviren.huafen.parser.ResponseParser;
import com.calviren.huafen.util.CommonUtils;
import com.calviren.huafen.util.ImageLoaderHelper;
import com.calviren.huafen.util.JsonValidator;
import com.calviren.huafen.util.UserSession;
import com.squareup.okhttp.Request;

import java.util.HashMap;

/**
 * One goods (extra_goods_detail_id, a String): its name, brand, price, description and pictures.
 */
public class GoodsDetailsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_details);
        initTitleBar("商品详情", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, null, null, null);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("version", CommonUtils.getVersion());
        params.put("token", UserSession.getToken());
        // A missing extra puts null here; the id is sent exactly as the caller gave it.
        params.put("goodsId", getIntent().getStringExtra("extra_goods_detail_id"));
        LoadingDialog.show(this, "获取数据，请稍候");
        HttpClient.post(ApiUrls.GOODS_DETAIL_URL, params, new HttpClient.HttpCallback() {
            @Override
            public void onFailure(Request request, Exception e) {
                LoadingDialog.dismiss();
                // Network failures only show a toast; the page stays open and empty.
                showToast("请检查网络连接");
            }

            @Override
            public void onSuccess(String response) {
                LoadingDialog.dismiss();
                // A reply that is not JSON is dropped without a message, leaving the page empty.
                if (new JsonValidator().validate(response)) {
                    BaseResult baseResult = JSON.parseObject(response, BaseResult.class);
                    if (baseResult.code == ResponseParser.SUCCESS_CODE) {
                        showGoods(ResponseParser.parseGoodsInfo(baseResult.obj));
                    } else {
                        CommonUtils.handleErrorResult(baseResult, GoodsDetailsActivity.this, "");
                    }
                }
            }
        });
    }

    private void showGoods(GoodsInfo goods) {
        ((TextView) findViewById(R.id.tvGoodsName)).setText(goods.getGoodsName());
        ((TextView) findViewById(R.id.tvGoodsBrand)).setText(goods.getGoodsBrand());
        ((TextView) findViewById(R.id.tvGoodsPrice)).setText("¥" + goods.getPrice());
        ((TextView) findViewById(R.id.tvGoodsContent)).setText(goods.getGoodsContent());
        LinearLayout pictures = (LinearLayout) findViewById(R.id.layoutPictures);
        // No picture list leaves layoutPictures empty.
        if (goods.getGoodsImgs() != null) {
            for (String url : goods.getGoodsImgs()) {
                ImageView picture = new ImageView(this);
                // Center-crop fits pictures of any shape into the fixed box without distorting
                // them.
                picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Each picture fills the width and stands 300 dp high, converted to pixels by
                // dip2px.
                pictures.addView(picture, LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.dip2px(300f));
                ImageLoaderHelper.getInstance().displayImage(url, picture, ImageLoaderHelper.getDefaultOptions());
            }
        }
    }
}
