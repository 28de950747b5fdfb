/*
 * Binds GoodsInfoBean entries into item_goods_grid cells for a RecyclerView; the static bind does
 * the cell filling so GoodsListAdapter2 draws its ListView rows the same way. Taps go to an
 * AdapterView.OnItemClickListener. bindList swaps the list without redrawing, while refreshList
 * swaps it and redraws.
 */
package com.calviren.huafen.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calviren.huafen.R;
import com.calviren.huafen.beans.GoodsInfo;
import com.calviren.huafen.beans.GoodsInfoBean;
import com.calviren.huafen.util.ImageLoaderHelper;

import java.util.ArrayList;

/**
 * The cells of a goods grid: picture, brand and name, price. A tap goes to the item-click listener with the
 * cell's position (and no AdapterView).
 */
public class GoodsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private ArrayList<GoodsInfoBean> list;
    private AdapterView.OnItemClickListener onItemClickListener;

    public GoodsListAdapter(Context context, ArrayList<GoodsInfoBean> list) {
        this.context = context;
        this.list = list;
    }

    /** Shows this list from now on, the caller adding to it. */
    public void bindList(ArrayList<GoodsInfoBean> list) {
        this.list = list;
    }

    public void refreshList(ArrayList<GoodsInfoBean> list) {
        this.list = list;
        // notifyDataSetChanged rebinds every cell, since nothing here tracks which entries
        // changed.
        notifyDataSetChanged();
    }

    public GoodsInfoBean getItem(int position) {
        return list.get(position);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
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
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        View cell = holder.itemView;
        bind(cell, list.get(position).getGoodsInfo());
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The position is read from the holder at tap time rather than the bound
                    // position, so it stays right after items move; it is NO_POSITION (-1) while a
                    // layout is pending. The id is the holder's, which stays NO_ID unless stable
                    // ids are enabled.
                    onItemClickListener.onItemClick(null, v, holder.getAdapterPosition(), holder.getItemId());
                }
            }
        });
    }

    /** Shows the goods in a cell of layout item_goods_grid: its first picture, brand and name, and price. */
    public static void bind(View cell, GoodsInfo goods) {
        // Only the first picture is used, e.g. [a.jpg, b.jpg] shows a.jpg; a null or empty list
        // gives null instead of throwing. The price text below is the price after a yuan sign,
        // e.g. 99 shows as ¥99.
        String picture = goods.getGoodsImgs() == null || goods.getGoodsImgs().isEmpty() ? null : goods.getGoodsImgs().get(0);
        ImageLoaderHelper.getInstance().displayImage(picture, (ImageView) cell.findViewById(R.id.ivGoods), ImageLoaderHelper.getDefaultOptions());
        ((TextView) cell.findViewById(R.id.tvGoodsName)).setText(goods.getGoodsBrand() + " " + goods.getGoodsName());
        ((TextView) cell.findViewById(R.id.tvGoodsPrice)).setText("¥" + goods.getPrice());
    }
}
