/*
 * Holds one comment with the GoodsInfo and UserInfo it belongs to, its time, commentLabels,
 * isSatisfied value, commentContent, commentImgs and sellerCommentContent. It is Serializable,
 * which works only because every object it holds is too: GoodsInfo, UserInfo and CommentLabel all
 * implement Serializable, and the lists are an ArrayList or whatever List is set. CommentListBean
 * inherits all of this unchanged.
 */
package com.calviren.huafen.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Comment implements Serializable {
    private int commentId;
    private GoodsInfo goodsInfo;
    private UserInfo userInfo;
    private long time;
    private List<CommentLabel> commentLabels;
    /**
     * An int rather than a boolean, so it can carry more than two values.
     */
    private int isSatisfied;
    private String commentContent;
    /**
     * Typed as ArrayList while commentLabels is a List, so setCommentImgs accepts only an
     * ArrayList.
     */
    private ArrayList<String> commentImgs;
    private String sellerCommentContent;

    public int getCommentId() {
        return commentId;
    }

    public void setCommentId(int commentId) {
        this.commentId = commentId;
    }

    public GoodsInfo getGoodsInfo() {
        return goodsInfo;
    }

    public void setGoodsInfo(GoodsInfo goodsInfo) {
        this.goodsInfo = goodsInfo;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public List<CommentLabel> getCommentLabels() {
        return commentLabels;
    }

    public void setCommentLabels(List<CommentLabel> commentLabels) {
        this.commentLabels = commentLabels;
    }

    public int getIsSatisfied() {
        return isSatisfied;
    }

    public void setIsSatisfied(int isSatisfied) {
        this.isSatisfied = isSatisfied;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public ArrayList<String> getCommentImgs() {
        return commentImgs;
    }

    public void setCommentImgs(ArrayList<String> commentImgs) {
        this.commentImgs = commentImgs;
    }

    public String getSellerCommentContent() {
        return sellerCommentContent;
    }

    public void setSellerCommentContent(String sellerCommentContent) {
        this.sellerCommentContent = sellerCommentContent;
    }
}
