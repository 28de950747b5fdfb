package com.calviren.huafen;

/**
 * The API's addresses, built on the host that the system property huafen.api.host gives.
 */
public class ApiUrls {
    /**
     * Read only at class initialization, so the property must be set before any code first touches
     * ApiUrls; a later change has no effect on these constants.
     */
    public static final String HOST = System.getProperty("huafen.api.host", "http://localhost:8080");
    public static final String API = HOST + "/api/";

    public static final int PAGE = 10;

    public static final String CITY_LIST = API + "region/cities";
    public static final String AREA_LIST = API + "region/areas";
    public static final String VERIFY_CODE_URL = API + "user/verifyCode";
    public static final String CREDIT_AUTH_URL = API + "user/creditAuth";
    public static final String FANS_LIST_URL = API + "user/fans";
    public static final String FOLLOW_LIST = API + "user/follows";
    public static final String SEARCH_URL = API + "search";
    public static final String STAR_LIST = API + "user/stars";
    public static final String RECOMMEND_LIST = API + "goods/recommend";
    public static final String SECONDARY_CLASSIFICATION_LIST = API + "goods/secondaryClassifications";
    public static final String GOODS_DETAIL_URL = API + "goods/detail";
    public static final String SEARCH_FILTER = API + "search/filter";
    public static final String SEARCH_GOODS = API + "search/goods";
    public static final String LIKE_GOODS = API + "goods/liked";
    public static final String BUY_LIST = API + "order/bought";
    public static final String WALLET_LIST = API + "wallet/list";
    public static final String SELL_LIST = API + "order/sold";
    public static final String ORDER_DETAIL = API + "order/detail";
    public static final String REFUND_LOGS = API + "order/refundLogs";
    public static final String REFUND_AGREE = API + "order/refundAgree";
    public static final String REFUND_CANCEL = API + "order/refundCancel";
    public static final String REFUND_CONFIRM_RECEIPT = API + "order/refundConfirm";
    public static final String COMMENT_LABELS = API + "comment/labels";
    public static final String USER_COMMENTS = API + "comment/user";
    public static final String ORDER_COMMENTS = API + "comment/order";
    public static final String COMMENT_DETAILS = API + "comment/details";
    public static final String COMMENT_DETAIL = API + "comment/detail";
    public static final String SELLER_COMMENT = API + "comment/sellerReply";
    public static final String ORDER_COMMENT = API + "comment/add";
    /** The image store (OSS) and the address of what is put in its bucket "huafer". */
    public static final String OSS_ENDPOINT = HOST + "/oss";
    public static final String IMAGE_HOST = OSS_ENDPOINT + "/huafer/";
    public static final String RELEASE_TIPS_URL = HOST + "/pages/releaseTips.html";
    public static final String MY_RELEASE_URL = API + "goods/myRelease";
    public static final String OFF_SALE_URL = API + "goods/offSale";
    public static final String DELETE_GOODS_URL = API + "goods/delete";
    public static final String RELEASE_URL = API + "goods/release";
    public static final String BIND_WECHAT_URL = API + "user/bindWechat";
    public static final String BIND_ALIPAY_URL = API + "user/bindAlipay";
    public static final String SHARE_GOODS_URL = HOST + "/share/goods?goodsId=";
    /**
     * The same string as SHARE_GOODS_URL under a second name.
     */
    public static final String GOODS_SHARE_URL = SHARE_GOODS_URL;
}
