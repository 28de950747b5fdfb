/*
 * Each field is read and written through plain accessors; here price is a String and isNew a
 * boolean, where GoodsData keeps isNew as an int.
 */
package com.calviren.huafen.beans;

import java.util.ArrayList;
import java.util.List;

/** The filters of a goods search. */
public class SearchBean {
    private String keyword;
    private int classificationId;
    private boolean isNew;
    private String price;
    /**
     * Created up front, so a new search can set ids on getArea() without first calling setArea;
     * the getter hands back this same object, so changes made through it land in the search.
     */
    private Area area = new Area();
    private int sortType;
    /**
     * Starts as an empty ArrayList for the same reason, so getTags().add works at once; setTags
     * replaces the list outright.
     */
    private List<String> tags = new ArrayList<>();

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getClassificationId() {
        return classificationId;
    }

    public void setClassificationId(int classificationId) {
        this.classificationId = classificationId;
    }

    public boolean getIsNew() {
        return isNew;
    }

    public void setIsNew(boolean isNew) {
        this.isNew = isNew;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public Area getArea() {
        return area;
    }

    public void setArea(Area area) {
        this.area = area;
    }

    public int getSortType() {
        return sortType;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }
}
