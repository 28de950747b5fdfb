package com.calviren.huafen.beans;

/** A sort order choice: id is the sortType sent, name the label shown. */
public class SequenceBean {
    public int id;
    public String name;
}
