/*
 * Shows each CampaignData's goods in an item_goods_grid cell: the picture through the shared image
 * loader with its default options, brand and name joined by a space, and the price after a yuan
 * sign. A tap hands the goods id to CommonUtils.handleAction with the action "goods".
 */
package com.calviren.huafen.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calviren.huafen.R;
import com.calviren.huafen.beans.CampaignData;
import com.calviren.huafen.beans.GoodsData;
import com.calviren.huafen.util.CommonUtils;
import com.calviren.huafen.util.ImageLoaderHelper;

import java.util.ArrayList;

/**
 * A campaign's goods, one a row: picture, brand and name, price; a tap opens the goods. The list is kept by reference.
 */
public class CampaignListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    /**
     * The owner changes this list in place and notifies the adapter; getItemCount reads its size
     * on each layout pass.
     */
    private final ArrayList<CampaignData> list;

    public CampaignListAdapter(Context context, ArrayList<CampaignData> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_goods_grid, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GoodsData goods = list.get(position).getGoodsData();
        View cell = holder.itemView;
        ImageLoaderHelper.getInstance().displayImage(goods.getGoodsImg(), (ImageView) cell.findViewById(R.id.ivGoods), ImageLoaderHelper.getDefaultOptions());
        ((TextView) cell.findViewById(R.id.tvGoodsName)).setText(goods.getBrand() + " " + goods.getName());
        ((TextView) cell.findViewById(R.id.tvGoodsPrice)).setText("¥" + goods.getPrice());
        // The id is turned into a string by concatenation, e.g. id 42 becomes "42".
        cell.setOnClickListener(v -> CommonUtils.handleAction(context, "goods", "" + goods.getGoodsId()));
    }
}
