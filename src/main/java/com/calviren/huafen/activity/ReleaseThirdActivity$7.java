package com.calviren.huafen.activity;

import com.calviren.huafen.util.CommonUtils;
import com.calviren.huafen.views.PriceDialog;

class ReleaseThirdActivity$7 implements PriceDialog.OnCompleteListener {
    final ReleaseThirdActivity activity;

    ReleaseThirdActivity$7(ReleaseThirdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(String price, String pastPrice, int ivFreeDelivery, String postage) {
        activity.priceView.setText(price);
        activity.price = price;
        activity.pastPrice = pastPrice;
        activity.freeDelivery = ivFreeDelivery;
    }

    @Override
    public void onDismiss() {
        CommonUtils.hideKeyboard(activity);
    }
}
