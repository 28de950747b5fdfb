/*
 * Handles a tap on the actions view of one on-sale row by opening a two-choice ActionDialog for
 * that row's goods. The first choice opens ReleaseFirstActivity when the goods' privileges allow
 * it, adding a campaign extra when the goods has a campaign id. The second choice asks for
 * confirmation and then calls the adapter's takeOffSale, whose callback reloads both tabs. The
 * adapter and position are fixed when OnSaleAdapter.getView binds the row, and the goods list is
 * read again at each tap.
 */
package com.calviren.huafen.activity;

import android.content.Intent;
import android.view.View;

import com.calviren.huafen.beans.Campaign;
import com.calviren.huafen.dialog.ActionDialog;
import com.calviren.huafen.dialog.ConfirmDialog;
import com.calviren.huafen.dialog.DialogCallback;
import com.calviren.huafen.util.ListUtils;
import com.calviren.huafen.util.UserSession;

import java.util.ArrayList;

class OnSaleActionsListener
implements View.OnClickListener {
    /**
     * Reached at click time for its activity and goods fields, so goods must already be set by
     * setGoods.
     */
    final OldReleaseListActivity.OnSaleAdapter adapter;
    /**
     * Index into adapter.goods as bound; an index at or past the list's size throws on get.
     */
    final int position;

    OnSaleActionsListener(OldReleaseListActivity.OnSaleAdapter onSaleAdapter, int position) {
        this.adapter = onSaleAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The first label goes with setFirstCallback and the second with setSecondCallback.
        ActionDialog dialog = new ActionDialog(this.adapter.activity, "\u7f16\u8f91", "\u4e0b\u67b6");
        dialog.setFirstCallback(new DialogCallback(){

            @Override
            public void onClick() {
                // A null entry makes the first choice do nothing.
                if (OnSaleActionsListener.this.adapter.goods.get(OnSaleActionsListener.this.position) != null) {
                    // Privilege bit 1 must be set to open ReleaseFirstActivity. When it is clear, only
                    // an info dialog with a single dismiss button is shown.
                    if ((OnSaleActionsListener.this.adapter.goods.get(OnSaleActionsListener.this.position).getPrivileges() & 1) == 0) {
                        final ConfirmDialog confirmDialog = new ConfirmDialog(OnSaleActionsListener.this.adapter.activity, false);
                        confirmDialog.setMessage("\u5546\u54c1\u5df2\u53c2\u4e0e\u4e86\u6d3b\u52a8\uff0c\u4e0d\u53ef\u7f16\u8f91\u54e6~");
                        confirmDialog.setLeftText("\u786e\u5b9a");
                        confirmDialog.setLeftCallback(new DialogCallback(){

                            @Override
                            public void onClick() {
                                confirmDialog.dismiss();
                            }
                        });
                        confirmDialog.show();
                    } else {
                        Intent intent = new Intent(OnSaleActionsListener.this.adapter.activity, ReleaseFirstActivity.class);
                        // String.valueOf gives the same text as the off-sale listener's
                        // concatenation, e.g. goods id 57 gives "57".
                        intent.putExtra("extra_goods_detail_id", String.valueOf(OnSaleActionsListener.this.adapter.goods.get(OnSaleActionsListener.this.position).getGoodsId()));
                        // Goods with campaign id 0 open the editor without a campaign extra.
                        if (OnSaleActionsListener.this.adapter.goods.get(OnSaleActionsListener.this.position).getCampaignId() != 0) {
                            ArrayList<Campaign> arrayList = UserSession.getCampaigns();
                            // Only when the session holds at least one campaign is one sent, and
                            // then it is the list's first entry, stored under "campaign_bean".
                            if (!ListUtils.isEmpty(arrayList)) {
                                Campaign campaign = arrayList.get(0);
                                intent.putExtra("campaign_bean", campaign);
                            }
                        }
                        OnSaleActionsListener.this.adapter.activity.startActivity(intent);
                    }
                }
            }

        });
        dialog.setSecondCallback(new DialogCallback(){

            @Override
            public void onClick() {
                // A null entry makes the second choice do nothing.
                if (OnSaleActionsListener.this.adapter.goods.get(OnSaleActionsListener.this.position) != null) {
                    // Privilege bit 4 gates the second choice. When it is set, a confirm dialog
                    // asks first, and only its right button calls adapter.takeOffSale.
                    if ((OnSaleActionsListener.this.adapter.goods.get(OnSaleActionsListener.this.position).getPrivileges() & 4) == 0) {
                        final ConfirmDialog confirmDialog = new ConfirmDialog(OnSaleActionsListener.this.adapter.activity, false);
                        confirmDialog.setMessage("\u5546\u54c1\u5df2\u53c2\u4e0e\u4e86\u6d3b\u52a8\uff0c\u4e0d\u53ef\u4e0b\u67b6\u54e6~");
                        confirmDialog.setLeftText("\u786e\u5b9a");
                        confirmDialog.setLeftCallback(new DialogCallback(){

                            @Override
                            public void onClick() {
                                confirmDialog.dismiss();
                            }
                        });
                        confirmDialog.show();
                    } else {
                        final ConfirmDialog confirmDialog = new ConfirmDialog(OnSaleActionsListener.this.adapter.activity, false);
                        confirmDialog.setMessage("\u60a8\u786e\u5b9a\u4e0b\u67b6\u5546\u54c1\u5417\uff1f");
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
                                // adapter's takeOffSale.
                                OnSaleActionsListener.this.adapter.takeOffSale(OnSaleActionsListener.this.position, OnSaleActionsListener.this.adapter.goods.get(OnSaleActionsListener.this.position).getCampaignId());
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
