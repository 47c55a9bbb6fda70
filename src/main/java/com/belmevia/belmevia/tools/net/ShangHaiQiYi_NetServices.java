/*
 * Declares the Retrofit endpoints for check-in and points, coupon listing and exchange, login and
 * user info, message channels, activities and tickets, and restaurant payment. Each method returns
 * an RxJava Observable, so its request runs only when subscribed, and the response body is decoded
 * into the bean type named in the signature. Paged lists take page and per_page as query
 * parameters: as Strings in integralList, and as ints in the coupon history and theCheckList.
 * Several methods share a path and differ only in HTTP method, parameters or response type.
 */
package com.belmevia.belmevia.tools.net;

import com.belmevia.belmevia.bean.AccessToken;
import com.belmevia.belmevia.bean.ActivitiesBean;
import com.belmevia.belmevia.bean.AggregateScore;
import com.belmevia.belmevia.bean.AlterPullBean;
import com.belmevia.belmevia.bean.ConvertIntegralBean;
import com.belmevia.belmevia.bean.ConvertRecordList;
import com.belmevia.belmevia.bean.CouponsBean;
import com.belmevia.belmevia.bean.Indent;
import com.belmevia.belmevia.bean.IntegralList;
import com.belmevia.belmevia.bean.LoginBean;
import com.belmevia.belmevia.bean.Message;
import com.belmevia.belmevia.bean.MessageDetailBean;
import com.belmevia.belmevia.bean.MessageTypeBean;
import com.belmevia.belmevia.bean.Pay;
import com.belmevia.belmevia.bean.RepastPreviewBean;
import com.belmevia.belmevia.bean.SelectCouponBean;
import com.belmevia.belmevia.bean.SelectShopBean;
import com.belmevia.belmevia.bean.SignIn;
import com.belmevia.belmevia.bean.TheCheckBean;
import com.belmevia.belmevia.bean.UserData;
import com.belmevia.belmevia.bean.YuLanBean;

import java.util.List;
import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface ShangHaiQiYi_NetServices {
    //  签到
    @GET("/union_app/client/app/point/checkin")
    Observable<SignIn> signIn ();

    //  积分信息
    @GET("/union_app/client/app/point/history")
    Observable<IntegralList> integralList (@Query("page") String page, @Query("per_page") String per_page);

    //总积分
    @GET("/union_app/client/app/point/total")
    Observable<AggregateScore> aggregateScore(@QueryMap Map<String, Object> params);

    //优惠券兑换列表
    @GET("/union_app/ucenter/client/point/exchange/coupons/available")
    Observable<ConvertIntegralBean> convertCouponsList ();

    //优惠券兑换记录
    @GET("/union_app/ucenter/client/point/exchange/coupons/history")
    Observable<ConvertRecordList> convertCouponsList (@Query("page") int page, @Query("per_page") int per_page);

    //选择优惠券
    @GET("/union_app/client/app/coupon/list")
    Observable<List<SelectCouponBean>> selectCoupon(@Query("item") String item, @Query("item_id") String item_id
            , @Query("item_num") String item_num);

    //兑换优惠券
    @GET("/union_app/ucenter/client/point/exchange/coupons/exchange")
    Observable<Message> convertCoupons(@Query("coupon_id") int coupon_id);

    //获取用户信息
    @GET("/api/user/info/edit?action=getRawUserInfo")
    Observable<UserData> getUserInfo (@QueryMap Map<String, Object> params);

    //检查token是否失效
    @GET("/api/user/info")
    Observable<AccessToken> isTokenInValid (@QueryMap Map<String, Object> params);

    //是否是会员
    @GET("/api/user/info")
    Observable<AccessToken> isMember (@QueryMap Map<String, Object> params);

    //登录
    @FormUrlEncoded
    @POST("/union_app/ucenter/client/account/signIn")
    Observable<LoginBean> login (@FieldMap Map<String, Object> params);

    //    获取优惠券
    @GET("/union_app/client/app/coupon/pick")
    Observable<CouponsBean> getCoupon (@QueryMap Map<String, Object> params);

    //    获取消息分类
    @GET("/union_app/client/app/message/channels")
    Observable<MessageTypeBean> getMessageType (@QueryMap Map<String, Object> params);

    //    清除消息
    @FormUrlEncoded
    @POST("/union_app/client/app/message/channels")
    Observable<MessageTypeBean> clearMessage (@FieldMap Map<String, Object> params);

    //    获取消息列表
    @GET("/union_app/client/app/message/channels/{id}")
    Observable<MessageDetailBean> getMessageList (@Path("id") String id);

    //    获取活动详情
    @GET("/api/activities/{activity_id}")
    Observable<ActivitiesBean> getActivitiesDetails (@Path("activity_id") String activity_id);

    //删除活动
    @FormUrlEncoded
    @POST("/api/my/activities")
    Observable<Message> deleteActivity (@FieldMap Map<String, Object> params);

    //    获取活动预览
    @GET("/api/activities/{id}/edit?action=prepare")
    Observable<AlterPullBean> alterExpo (@Path("id") String id);

//  获取门票列表
    @GET("/api/activity/orders/{id}")
    Observable<Indent> getActivityOrders (@Path("id") String id);

    //  获取对应的门店
    @GET("/api/restaurant/pay?action=getRestaurants")
    Observable<SelectShopBean> getShops(@QueryMap Map<String, Object> params);

    //  生成订单
    @FormUrlEncoded
    @POST("/api/restaurant/pay")
    Observable<Pay> repastPay (@FieldMap Map<String, Object> params);

    //  获取订单状态
    @GET("/api/restaurant/orders")
    Observable<List<TheCheckBean>> theCheckList (@Query("status_options_id") int status_options_id,
                                                 @Query("page") int page,
                                                 @Query("per_page") int per_page);

    //    检票
    @FormUrlEncoded
    @POST("/api/activity/checkIn")
    Observable<Message> ticketChecking (@FieldMap Map<String, Object> params);

    //  预览订单
    @FormUrlEncoded
    @POST("/api/restaurant/pay")
    Observable<RepastPreviewBean> repastPreview (@FieldMap Map<String, Object> params);

    //  预览订单
    @FormUrlEncoded
    @POST("/api/restaurant/pay")
    Observable<YuLanBean> yulanOrder (@FieldMap Map<String, Object> params);

}
