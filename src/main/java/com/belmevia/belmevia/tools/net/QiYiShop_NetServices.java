/*
 * Declares the Retrofit endpoints for the shop's goods, address, cart and order calls, each
 * returning an RxJava Observable whose request runs when subscribed. Order preview and submit come
 * in cart and direct-purchase pairs, and pay and cancel take all their form fields from the
 * caller's map.
 */
package com.belmevia.belmevia.tools.net;

import com.belmevia.belmevia.bean.AddressBean;
import com.belmevia.belmevia.bean.LineItemBean;
import com.belmevia.belmevia.bean.Message;
import com.belmevia.belmevia.bean.ParticularsBean;
import com.belmevia.belmevia.bean.PayBean;
import com.belmevia.belmevia.bean.SNBean;
import com.belmevia.belmevia.bean.ShopMemberBean;

import java.util.List;
import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

public interface QiYiShop_NetServices {
    /**
     * With no leading slash, this path resolves against the base URL's own path, while the other
     * paths here start with a slash and resolve from the host root. Because encoded = true, url is
     * inserted as given, so any slashes in it become extra path segments.
     */
    @POST("do/goods/{url}")
    Observable<ParticularsBean> goodsDetails(@Path(value = "url", encoded = true) String url );


    /**
     * Each form method sends the map's entries as form fields, and Retrofit rejects a null key or
     * value in a FieldMap.
     */
    @FormUrlEncoded
    @POST("/do/account/addresses")
    Observable<AddressBean> getSiteData (@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("/do/cart/add")
    Observable<Message> addCart (@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("/do/cart/change")
    Observable<Message> setNumber (@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("/do/order/preview")
    Observable<List<LineItemBean>> cartOrder (@FieldMap Map<String, Object> params);

    /**
     * Takes the same form shape as cartOrder and differs only in path. Both decode a JSON array of
     * line items.
     */
    @FormUrlEncoded
    @POST("/do/order/previewDirect")
    Observable<List<LineItemBean>> goodsOrder (@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("/do/order/previewMember")
    Observable<List<ShopMemberBean>> isMemberOrder (@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("/do/order/submit")
    Observable<SNBean> getCartSN (@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("/do/order/submitDirect")
    Observable<SNBean> getGoodsSN (@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("/do/order/pay")
    Observable<PayBean> postPay (@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("/do/order/cancel")
    Observable<Message> cancelOrder (@FieldMap Map<String, Object> params);
}
