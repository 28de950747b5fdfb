/*
 * Opens the order details screen for a tapped sold item, passing its order id. Rows that are not a
 * GoodsInfoBean are ignored.
 */
package com.calviren.huafen.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.calviren.huafen.beans.GoodsInfoBean;

class SellListItemClickListener implements AdapterView.OnItemClickListener {
    final SellListActivity activity;

    SellListItemClickListener(SellListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Object object = adapterView.getItemAtPosition(position);
        if (object instanceof GoodsInfoBean) {
            GoodsInfoBean bean = (GoodsInfoBean) object;
            // An item without an order record has no id to pass, so tapping it does nothing.
            if (bean.getOrderInfo() != null) {
                Intent intent = new Intent(this.activity, OrderDetailsActivity.class);
                intent.putExtra("extra_order_detail_id", bean.getOrderInfo().getOrderId());
                this.activity.startActivity(intent);
            }
        }
    }
}
