/*
 * Receives the price dialog's result and copies the price, past price and free-delivery flag onto
 * the activity, showing the price in its price view. When the dialog closes, the keyboard is
 * hidden.
 */
package com.calviren.huafen.activity;

import com.calviren.huafen.util.CommonUtils;
import com.calviren.huafen.views.PriceDialog;

class ReleaseThirdPriceListener implements PriceDialog.OnCompleteListener {
    final ReleaseThirdActivity activity;

    ReleaseThirdPriceListener(ReleaseThirdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(String price, String pastPrice, int freeDelivery, String postage) {
        // The price string is shown exactly as the dialog returned it, with no formatting.
        activity.priceView.setText(price);
        activity.price = price;
        activity.pastPrice = pastPrice;
        activity.freeDelivery = freeDelivery;
    }

    @Override
    public void onDismiss() {
        CommonUtils.hideKeyboard(activity);
    }
}
