/*
 * Parses reply payloads with fastjson, in three forms. Single objects map straight onto a bean.
 * Top-level arrays map onto a list. Paged or filter objects have their beans pulled from one named
 * array inside them, with the object's other keys ignored. The methods share no state.
 */
package com.calviren.huafen.parser;

import com.alibaba.fastjson.JSON;
import com.calviren.huafen.beans.Age;
import com.calviren.huafen.beans.Area;
import com.calviren.huafen.beans.CampaignData;
import com.calviren.huafen.beans.Comment;
import com.calviren.huafen.beans.CommentLabel;
import com.calviren.huafen.beans.CommentListBean;
import com.calviren.huafen.beans.GoodsInfo;
import com.calviren.huafen.beans.GoodsInfoBean;
import com.calviren.huafen.beans.OrderDetailBean;
import com.calviren.huafen.beans.OrderInfo;
import com.calviren.huafen.beans.RefundLogBean;
import com.calviren.huafen.beans.SecondaryClassification;
import com.calviren.huafen.beans.UserInfo;
import com.calviren.huafen.beans.UserResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the payloads of the API's replies into beans.
 */
public class ResponseParser {
    /**
     * The same value as HTTP's OK status.
     */
    public static final int SUCCESS_CODE = 200;

    public static Comment parseComment(String obj) {
        // Maps the payload's keys onto Comment's fields by name.
        return JSON.parseObject(obj, Comment.class);
    }

    public static List<CommentLabel> parseCommentLabels(String obj) {
        // Expects the payload to be a JSON array at its top level, not an object.
        return JSON.parseArray(obj, CommentLabel.class);
    }

    /** The comments of a paged payload's "list". */
    public static List<CommentListBean> parseCommentList(String obj) {
        // A payload without "list" makes getJSONArray return null, so toJavaList then throws a
        // NullPointerException.
        return JSON.parseObject(obj).getJSONArray("list").toJavaList(CommentListBean.class);
    }

    public static ArrayList<Area> parseAreaList(String obj) {
        // Copied into a new ArrayList so callers get that concrete type.
        return new ArrayList<>(JSON.parseArray(obj, Area.class));
    }

    /** The users of a paged payload's "list". */
    public static List<UserInfo> parseUserList(String obj) {
        return JSON.parseObject(obj).getJSONArray("list").toJavaList(UserInfo.class);
    }

    public static UserInfo parseUserInfo(String obj) {
        return JSON.parseObject(obj, UserInfo.class);
    }

    public static List<UserResult> parseUserResultList(String obj) {
        // Same paged shape as parseUserList, mapped onto UserResult.
        return JSON.parseObject(obj).getJSONArray("list").toJavaList(UserResult.class);
    }

    /** The goods of a paged payload's "list". */
    public static List<GoodsInfoBean> parseGoodsList(String obj) {
        return JSON.parseObject(obj).getJSONArray("list").toJavaList(GoodsInfoBean.class);
    }

    /** The goods of a paged payload's "list", without their sellers. */
    public static List<GoodsInfo> parseGoodsInfoList(String obj) {
        return JSON.parseObject(obj).getJSONArray("list").toJavaList(GoodsInfo.class);
    }

    public static OrderInfo parseOrderResult(String obj) {
        // The whole payload is one order object.
        return JSON.parseObject(obj, OrderInfo.class);
    }

    public static OrderDetailBean parseOrderDetail(String obj) {
        return JSON.parseObject(obj, OrderDetailBean.class);
    }

    /** The refund history of a paged payload's "list". */
    public static List<RefundLogBean> parseRefundLogs(String obj) {
        return JSON.parseObject(obj).getJSONArray("list").toJavaList(RefundLogBean.class);
    }

    public static GoodsInfo parseGoodsInfo(String obj) {
        return JSON.parseObject(obj, GoodsInfo.class);
    }

    public static List<SecondaryClassification> parseSecondaryClassifications(String obj) {
        // A top-level array, like parseCommentLabels.
        return JSON.parseArray(obj, SecondaryClassification.class);
    }

    /** The ages of the search filter's payload. */
    public static List<Age> parseAges(String obj) {
        // Reads the "ages" array rather than "list"; the filter payload's other keys are skipped.
        return JSON.parseObject(obj).getJSONArray("ages").toJavaList(Age.class);
    }

    /** The campaign goods of a paged payload's "list". */
    public static List<CampaignData> parseCampaignDataList(String obj) {
        // Same paged shape as the other list parsers, mapped onto CampaignData.
        return JSON.parseObject(obj).getJSONArray("list").toJavaList(CampaignData.class);
    }
}
