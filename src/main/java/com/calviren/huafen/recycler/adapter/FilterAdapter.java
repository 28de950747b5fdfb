/*
 * Lays out the header views first, then the wrapped adapter's items, then the footer views.
 * Positions and view types are mapped so that creation and binding of ordinary items go to the
 * wrapped adapter. Header and footer views are handed out as they are. Adding a header or footer
 * refreshes the whole list.
 */
package com.calviren.huafen.recycler.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps an adapter (or none) with header views above its items and footer views below them; in a grid they span
 * the full width. Changes of the wrapped adapter's data show through.
 */
public class FilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final RecyclerView.Adapter adapter;
    private final List<View> headers = new ArrayList<>();
    private final List<View> footers = new ArrayList<>();

    public FilterAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        if (adapter != null) {
            // Only onChanged is overridden, so only notifyDataSetChanged on the wrapped adapter
            // reaches this one; the base observer's item-range methods do nothing.
            adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }
            });
        }
    }

    public void addHeaderView(View view) {
        headers.add(view);
        notifyDataSetChanged();
    }

    public void addFooterView(View view) {
        footers.add(view);
        notifyDataSetChanged();
    }

    private int innerCount() {
        return adapter == null ? 0 : adapter.getItemCount();
    }

    @Override
    public int getItemCount() {
        return headers.size() + innerCount() + footers.size();
    }

    /** Headers and footers have the types -1, -2, ... in their order; the wrapped items keep theirs. */
    @Override
    public int getItemViewType(int position) {
        // With 2 headers, 5 items and 1 footer: positions 0 and 1 give -1 and -2, positions 2 to 6
        // give the items' own types, and position 7 gives -3.
        int inner = position - headers.size();
        if (inner < 0) {
            return -1 - position;
        }
        // Negative types are reserved here, so the wrapped adapter's types must be 0 or above.
        return inner < innerCount() ? adapter.getItemViewType(inner) : -1 - headers.size() - (inner - innerCount());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType >= 0) {
            return adapter.onCreateViewHolder(parent, viewType);
        }
        // Reverses the numbering: -3 gives index 2, which with 2 headers is footers[0].
        int index = -1 - viewType;
        View view = index < headers.size() ? headers.get(index) : footers.get(index - headers.size());
        if (view.getLayoutParams() == null) {
            // Header and footer views without layout params get full width and wrapped height.
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() >= 0) {
            // Shifts past the headers, so wrapped item 0 binds at position headers.size().
            adapter.onBindViewHolder(holder, position - headers.size());
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager manager = (GridLayoutManager) recyclerView.getLayoutManager();
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // In a grid, headers and footers take a whole row and every item takes one
                    // span.
                    return getItemViewType(position) < 0 ? manager.getSpanCount() : 1;
                }
            });
        }
    }
}
