/*
 * A focusable, full-width PopupWindow inflated from dialog_price. The free-delivery icon toggles
 * its selected state. "完成" checks that a price was entered, passes the trimmed prices and 1 or 0
 * for free delivery to the listener, then dismisses. Every dismissal, by "完成" or otherwise, calls
 * the listener's onDismiss.
 */
package com.calviren.huafen.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.calviren.huafen.R;
import com.calviren.huafen.util.CommonUtils;

/**
 * The price panel that rides on the keyboard: the price, the original price and free delivery; "完成" hands them on.
 */
public class PriceDialog extends PopupWindow {

    public interface OnCompleteListener {
        void onComplete(String price, String pastPrice, int freeDelivery, String postage);

        void onDismiss();
    }

    public PriceDialog(final Context context, final OnCompleteListener listener) {
        super(LayoutInflater.from(context).inflate(R.layout.dialog_price, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View view = getContentView();
        final EditText priceEdit = (EditText) view.findViewById(R.id.etPrice);
        final EditText pastPriceEdit = (EditText) view.findViewById(R.id.etPastPrice);
        final View freeDelivery = view.findViewById(R.id.ivFreeDelivery);
        freeDelivery.setOnClickListener(v -> v.setSelected(!v.isSelected()));
        view.findViewById(R.id.tvBtnComplete).setOnClickListener(v -> {
            // Only the price is required. An empty original price is passed on as "".
            if (TextUtils.isEmpty(priceEdit.getText().toString().trim())) {
                CommonUtils.showToast(context, "请输入价格");
                return;
            }
            listener.onComplete(priceEdit.getText().toString().trim(), pastPriceEdit.getText().toString().trim(),
                    freeDelivery.isSelected() ? 1 : 0, "");
            // dismiss fires the dismiss listener, so onComplete is always followed by onDismiss.
            dismiss();
        });
        setOnDismissListener(listener::onDismiss);
    }
}
