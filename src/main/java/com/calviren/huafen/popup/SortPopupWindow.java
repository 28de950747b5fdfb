/*
 * Fills one column with four fixed search orders when constructed. A tap closes the popup and
 * hands the listener the order at that row.
 */
package com.calviren.huafen.popup;

import android.content.Context;

import com.calviren.huafen.beans.SortEntity;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The orders of the goods search; a tap closes it and hands on the chosen one.
 */
public class SortPopupWindow extends ColumnsPopupWindow {
    /**
     * Rows appear in this order, so a tap's position indexes this list directly.
     */
    private static final List<SortEntity> SORTS = Arrays.asList(new SortEntity(1, "综合排序"), new SortEntity(2, "最新发布"),
            new SortEntity(3, "价格从低到高"), new SortEntity(4, "价格从高到低"));
    private final SortSelectListener listener;

    public interface SortSelectListener {
        void onSortSelected(SortEntity sortEntity);
    }

    public SortPopupWindow(Context context, SortSelectListener listener) {
        super(context, 1);
        this.listener = listener;
        // Filled once here; the list never changes.
        setNames(0, SORTS.stream().map(SortEntity::getName).collect(Collectors.toList()));
    }

    @Override
    void onItemClick(int column, int position) {
        dismiss();
        // Row 2, for example, gives the entity with id 3.
        listener.onSortSelected(SORTS.get(position));
    }
}
