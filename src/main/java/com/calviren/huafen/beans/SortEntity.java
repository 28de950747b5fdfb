package com.calviren.huafen.beans;

/** An order of the goods search: its sortType and the name the sort button shows. */
public class SortEntity {
    private final int sortType;
    private final String name;

    public SortEntity(int sortType, String name) {
        this.sortType = sortType;
        this.name = name;
    }

    public int getSortType() {
        return sortType;
    }

    public String getName() {
        return name;
    }
}
