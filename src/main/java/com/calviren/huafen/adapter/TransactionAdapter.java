/*
 * Lists wallet transactions in a RecyclerView with two extra view kinds in the same adapter: an
 * empty view that replaces the list when there are no transactions, and a load-more view after the
 * last one. Binding the load-more view calls the listener's onLoadMore, and the next page comes
 * back through addData. getItemCount and getItemViewType follow the same layout rule, so a change
 * to one needs the same change in the other.
 */
package com.calviren.huafen.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calviren.huafen.R;
import com.calviren.huafen.beans.WalletResult;
import com.calviren.huafen.util.DateUtils;
import com.calviren.huafen.widget.list.ListActions;

import java.util.ArrayList;
import java.util.List;

/**
 * The wallet's transactions, the empty view while there are none, and the load-more view below them while more
 * pages wait; that view coming into sight asks the listener for the next page.
 */
public class TransactionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_EMPTY = 1;
    private static final int TYPE_MORE = 2;

    private final Context context;
    private List<WalletResult.Transaction> data = new ArrayList<>();
    private View emptyView;
    private View loadMoreView;
    private ListActions.ListCallback loadMoreListener;

    public TransactionAdapter(Context context) {
        this.context = context;
    }

    public void setEmptyView(View view) {
        emptyView = view;
    }

    public void setOnLoadMoreListener(ListActions.ListCallback listener) {
        loadMoreListener = listener;
    }

    public RecyclerView.Adapter getWrappedAdapter() {
        return this;
    }

    public void setLoadMoreView(View view) {
        loadMoreView = view;
        notifyDataSetChanged();
    }

    public void setData(List<WalletResult.Transaction> list) {
        // Copies the given list so later addData calls never change the caller's list; null
        // becomes an empty list.
        data = list == null ? new ArrayList<WalletResult.Transaction>() : new ArrayList<>(list);
        notifyDataSetChanged();
    }

    public void addData(List<WalletResult.Transaction> list) {
        // Appends to the copy made by setData; a null list throws from addAll.
        data.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // With no data the count is 1 if an empty view is set, else 0; otherwise the rows plus one
        // for a load-more view, e.g. 20 transactions and a load-more view give 21.
        return data.isEmpty() ? (emptyView == null ? 0 : 1) : data.size() + (loadMoreView == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        // With data, positions below data.size() are rows and the one position after them is the
        // load-more view; e.g. 20 rows makes position 20 TYPE_MORE.
        return data.isEmpty() ? TYPE_EMPTY : position < data.size() ? TYPE_ITEM : TYPE_MORE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The empty and load-more views are the caller's own View objects, used as given rather
        // than inflated.
        View view = viewType == TYPE_ITEM ? LayoutInflater.from(context).inflate(R.layout.item_transaction, parent, false)
                : viewType == TYPE_EMPTY ? emptyView : loadMoreView;
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == TYPE_ITEM) {
            WalletResult.Transaction transaction = data.get(position);
            ((TextView) holder.itemView.findViewById(R.id.tvTransTitle)).setText(transaction.title);
            ((TextView) holder.itemView.findViewById(R.id.tvTransTime)).setText(DateUtils.formatTime(transaction.time));
            ((TextView) holder.itemView.findViewById(R.id.tvTransMoney)).setText(transaction.money);
        } else if (type == TYPE_MORE && loadMoreListener != null) {
            // Called on every bind of the load-more view, which happens when it scrolls into view
            // and after each notifyDataSetChanged.
            loadMoreListener.onLoadMore();
        }
    }
}
