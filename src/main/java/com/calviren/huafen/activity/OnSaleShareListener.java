/*
 * Opens a share dialog for the on-sale goods at the row's position. It passes a fixed message, the
 * goods name, the goods' first image and a link made by appending the goods id to SHARE_GOODS_URL.
 */
package com.calviren.huafen.activity;

import android.view.View;

import com.calviren.huafen.ApiUrls;
import com.calviren.huafen.dialog.ShareDialog;

class OnSaleShareListener
implements View.OnClickListener {
    final OldReleaseListActivity.OnSaleAdapter adapter;
    final int position;

    OnSaleShareListener(OldReleaseListActivity.OnSaleAdapter onSaleAdapter, int position) {
        this.adapter = onSaleAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Example: goods id 57 gives SHARE_GOODS_URL followed by "57"; the goods is looked up
        // again for each argument, and a goods with no images makes get(0) throw.
        String url = ApiUrls.SHARE_GOODS_URL + this.adapter.goods.get(this.position).getGoodsId();
        ShareDialog shareDialog = new ShareDialog(this.adapter.activity, "\u8fd9\u4e2a\u5546\u54c1\u4e0d\u9519\uff0c\u5feb\u6765\u770b\u770b\u54e6", this.adapter.goods.get(this.position).getGoodsName(), this.adapter.goods.get(this.position).getGoodsImgs().get(0), url);
        shareDialog.show();
    }
}
