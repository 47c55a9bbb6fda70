/*
 * Holds the endpoint URLs the app calls, as public static strings. Most are built by appending a
 * path to one of two base fields, QYTB or shanghai. The cart, address, order and several other
 * shop URLs are full literals on the same host as QYTB, so changing QYTB does not move them. Some
 * values end in "/" or "=" so that callers can append an id or a token.
 */
package com.belmevia.belmevia.tools;

public class HttpUrl {
    /**
     * Static fields initialise in source order, so the two bases must stay above every field that
     * concatenates them; moved below, a derived field would read null and become "null/api/...".
     * The fields are not final, and reassigning a base later leaves the already built derived
     * strings unchanged.
     */
    public static String QYTB = "https://app.shop-service.example";
    public static String shanghai = "https://www.art-gallery.example";


    public static String MYPULL = shanghai + "/api/my/activities";
    /**
     * Ends in "/" so the caller appends an identifier; ACTIVITY_LINE and DETAIL_PAGE follow the
     * same pattern.
     */
    public static String INDENT = shanghai + "/api/activity/orders/";
    public static String ACTIVITY_LINE = shanghai + "/api/activities/";
    public static String MEMBER_LINE = QYTB + "/do/order/previewMember";
    public static String SHOP_HOME = "https://app.shop-service.example/shop.html";
    /**
     * PARAMETER, CHECK and Distribution share one path and differ only by the action query
     * parameter, which Distribution leaves out.
     */
    public static String PARAMETER = shanghai + "/api/activity/post?action=prepare";
    public static String unLoad = shanghai + "/api/image/upload";

    public static String Destroy = shanghai + "/api/user/destroy";  //注销用户

    public static String LIFE_PREPERENCE = QYTB + "/do/goods/group"; //生活优选接口


    public static String CHECK = shanghai + "/api/activity/post?action=check";//发布展览检查分店
    public static String Distribution = shanghai + "/api/activity/post";//发布展览

    public static String Home = shanghai + "/union_app/client/app/home";// 首页
    /**
     * Same as ACTIVITY_LINE but without the trailing slash.
     */
    public static String ACTIVITY = shanghai + "/api/activities"; // 专题栏目
    public static String ACTIVITY_HOME = shanghai + "/union_app/client/app/activity_home";// 我要参展
    public static String CLASSIFY_ONE = QYTB + "/do/categories"; // 一级分类
    public static String CLASSIFY_TWO = QYTB + "/do/categories/goods"; // 二级分类列表
    public static String SEACH = QYTB + "/do/goods/search"; // 搜索
    public static String DETAIL_PAGE = QYTB + "/do/goods/"; //商品详情页
    public static String ADD_COLLECT = QYTB + "/do/goods/collect"; // 添加收藏

    public static String hotKeywords = "https://app.shop-service.example/do/app/search/hotKeywords"; // 获取热门关键字
    public static String PHONE_CODE = shanghai + "/union_app/ucenter/client/account/sendSMSCode"; //获取验证码 get
    public static String PHONE_CODE_LOGIN = shanghai + "/union_app/ucenter/client/account/signIn"; //获取验证码登录
    public static String TOKEN_MESSAGE = QYTB + "/do/account/login/token"; //获取token

    public static String SHOPPING_CAR = "https://app.shop-service.example/do/cart/goods";//查看购物车
    public static String SHOPPING_CAR_ADD = "https://app.shop-service.example/do/cart/add";//添加到购物车
    public static String SHOPPING_CAR_DELETE = "https://app.shop-service.example/do/cart/remove";//删除购物车
    public static String SHOPPING_CAR_NUMBER = "https://app.shop-service.example/do/cart/change";//改变购物车商品的数量


    public static String GET_ACCESS="https://app.shop-service.example/do/account/addresses";//获取地址
    /**
     * Ends with access_token=, so the token string is appended directly to form the page URL.
     */
    public static String ADD_ACCESS="https://app.shop-service.example/do/webview/address/add?access_token="; //新增地址,H5网页
    public static String DELETE_ACCESS="https://app.shop-service.example/do/account/address/delete"; //删除用户地址,接口
    public static String DEFAULT_ACCESS="https://app.shop-service.example/do/account/address/default";//默认用户地址,设置


    public static String ORDER_PREVIEW="https://app.shop-service.example/do/order/preview";//购物车生成订单
    public static String ORDER_SUBMIT="https://app.shop-service.example/do/order/submit";//购物车提交订单

    public static String GOODS_PREVIEW="https://app.shop-service.example/do/order/previewDirect";
    public static String GOODS_LIST="https://app.shop-service.example/do/orders";
    public static String GOODS_SUBMIT="https://app.shop-service.example/do/order/submitDirect"; //直接提交订单
    public static String GOODS_histories="https://app.shop-service.example/do/goods/histories";//足迹商品列表
    public static String GOODS_collections="https://app.shop-service.example/do/goods/collections";//我的收藏

    public static String GOODS_ORDER="https://app.shop-service.example/do/order";//提交订单
    public static String POST_PAY="https://app.shop-service.example/do/order/pay";//订单支付

    public static String GOODS_seckill="https://app.shop-service.example/do/goods/seckill";//每日秒杀

    public static String GOODS_logistics=QYTB + "/do/order/logistic";//查看物流

    public static String aftel_sale="https://app.shop-service.example/shouhou.html";//售后服务H5

    public static String ABOUT_US="https://app.shop-service.example/do/webview/app/about";//关于我们H5界面






}
