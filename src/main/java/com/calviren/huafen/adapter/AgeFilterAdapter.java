/*
 * Binds Age items to chip TextViews and keeps a separate list of the chosen ages beside each
 * item's own select flag. A tap flips the item's flag, adds the item to or removes it from
 * selectedAges to match, and redraws every chip. Only taps change selectedAges; setData leaves it
 * as it is.
 */
package com.calviren.huafen.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calviren.huafen.R;
import com.calviren.huafen.beans.Age;
import com.calviren.huafen.recycler.adapter.FilterAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The ages of the search filter as chips; a tap selects or unselects one. Shown through its wrapper adapter, which
 * holds the filter's header and footer.
 */
public class AgeFilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private List<Age> data;
    /**
     * Filled only by chip taps, in tap order; getSelectedAges hands out this list itself.
     */
    private final List<Age> selectedAges = new ArrayList<>();
    private final FilterAdapter wrapperAdapter;

    public AgeFilterAdapter(Context context, List<Age> data) {
        this.context = context;
        this.data = data;
        // The wrapper is built once around this adapter, so getWrapperAdapter returns the same
        // instance every time.
        wrapperAdapter = new FilterAdapter(this);
    }

    public FilterAdapter getWrapperAdapter() {
        return wrapperAdapter;
    }

    public void setData(List<Age> data) {
        this.data = data;
        refresh();
    }

    public List<Age> getData() {
        return data;
    }

    public List<Age> getSelectedAges() {
        return selectedAges;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_age_filter, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Age age = data.get(position);
        TextView chip = (TextView) holder.itemView;
        chip.setText(age.getAgeTitle());
        // Drawn from the item's own flag, which the tap handler below keeps in step with
        // selectedAges.
        chip.setSelected(age.getIsSelect());
        chip.setOnClickListener(v -> {
            age.setIsSelect(!age.getIsSelect());
            if (age.getIsSelect()) {
                selectedAges.add(age);
            } else {
                selectedAges.remove(age);
            }
            // notifyDataSetChanged rebinds every chip, not only the tapped one.
            refresh();
        });
    }
}
