/*
 * Handles a tap on the actions view of one off-sale row by opening a two-choice ActionDialog for
 * that row's goods. The first choice opens ReleaseFirstActivity with the goods id in the extra
 * "extra_goods_detail_id". The second choice either shows a one-button notice or a confirm dialog
 * whose right button calls the adapter's deleteGoods. The adapter and position are fixed when
 * OffSaleAdapter.getView binds the row. The goods list is read again at each tap, so a tap acts on
 * whatever goods sits at that index in the adapter's list at that moment.
 */
package com.calviren.huafen.activity;

import android.content.Intent;
import android.view.View;

import com.calviren.huafen.dialog.ActionDialog;
import com.calviren.huafen.dialog.ConfirmDialog;
import com.calviren.huafen.dialog.DialogCallback;

class OffSaleActionsListener
implements View.OnClickListener {
    /**
     * Reached at click time for its activity and goods fields, so setGoods must have given it a
     * list before any row can be tapped.
     */
    final OldReleaseListActivity.OffSaleAdapter adapter;
    /**
     * Index into adapter.goods as it stood when the row was bound; a get with an index at or past
     * the list's size throws.
     */
    final int position;

    OffSaleActionsListener(OldReleaseListActivity.OffSaleAdapter offSaleAdapter, int position) {
        this.adapter = offSaleAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The two labels belong to the first and second choice, wired below by setFirstCallback
        // and setSecondCallback in that order.
        ActionDialog dialog = new ActionDialog(this.adapter.activity, "\u7f16\u8f91", "\u5220\u9664");
        dialog.setFirstCallback(new DialogCallback(){

            @Override
            public void onClick() {
                // A null entry in the list makes the tap do nothing.
                if (OffSaleActionsListener.this.adapter.goods.get(OffSaleActionsListener.this.position) != null) {
                    Intent intent = new Intent(OffSaleActionsListener.this.adapter.activity, ReleaseFirstActivity.class);
                    // The id becomes a string by concatenation with an empty string, e.g. goods id
                    // 57 gives "57".
                    intent.putExtra("extra_goods_detail_id", "" + OffSaleActionsListener.this.adapter.goods.get(OffSaleActionsListener.this.position).getGoodsId());
                    OffSaleActionsListener.this.adapter.activity.startActivity(intent);
                }
            }

        });
        dialog.setSecondCallback(new DialogCallback(){

            @Override
            public void onClick() {
                if (OffSaleActionsListener.this.adapter.goods.get(OffSaleActionsListener.this.position) != null) {
                    // Privilege bit value 2 gates deletion: when it is clear, only a notice with a
                    // single dismissing button is shown and no request is sent.
                    if ((OffSaleActionsListener.this.adapter.goods.get(OffSaleActionsListener.this.position).getPrivileges() & 2) == 0) {
                        final ConfirmDialog confirmDialog = new ConfirmDialog(OffSaleActionsListener.this.adapter.activity, false);
                        confirmDialog.setMessage("\u5546\u54c1\u5df2\u53c2\u4e0e\u4e86\u6d3b\u52a8\uff0c\u4e0d\u53ef\u5220\u9664\u54e6~");
                        confirmDialog.setLeftText("\u786e\u5b9a");
                        confirmDialog.setLeftCallback(new DialogCallback(){

                            @Override
                            public void onClick() {
                                confirmDialog.dismiss();
                            }
                        });
                        confirmDialog.show();
                    } else {
                        // When the bit is set, a confirm dialog asks first, and only its right
                        // button calls adapter.deleteGoods.
                        final ConfirmDialog confirmDialog = new ConfirmDialog(OffSaleActionsListener.this.adapter.activity, false);
                        confirmDialog.setMessage("\u60a8\u786e\u5b9a\u5220\u9664\u5546\u54c1\u5417\uff1f");
                        confirmDialog.setLeftText("\u53d6\u6d88");
                        confirmDialog.setLeftCallback(new DialogCallback(){

                            @Override
                            public void onClick() {
                                confirmDialog.dismiss();
                            }
                        });
                        confirmDialog.setRightText("\u786e\u5b9a");
                        confirmDialog.setRightCallback(new DialogCallback(){

                            @Override
                            public void onClick() {
                                // Passes the row position and the item's campaign id to the
                                // adapter's deleteGoods.
                                OffSaleActionsListener.this.adapter.deleteGoods(OffSaleActionsListener.this.position, OffSaleActionsListener.this.adapter.goods.get(OffSaleActionsListener.this.position).getCampaignId());
                            }

                        });
                        confirmDialog.show();
                    }
                }
            }

        });
        dialog.show();
    }

}
