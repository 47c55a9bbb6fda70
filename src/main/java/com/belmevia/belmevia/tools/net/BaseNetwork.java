/*
 * Builds Retrofit services for two hosts and turns each endpoint call into an RxJava subscription.
 * getInstance always makes a new instance. Its constructor derives an OkHttpClient from
 * OKHttpUtils.CLIENT, adds a TokenInterceptor bound to tokenKey, and creates both service proxies
 * on that client. Every public method only picks the service call, adapts the parameter map and
 * passes the Observable to subscribe, which logs the tag and schedules the work. The token is read
 * from preferences inside the interceptor, so a token saved after the instance is made still goes
 * out with later requests.
 */
package com.belmevia.belmevia.tools.net;

import android.content.Context;
import android.util.Log;

import com.belmevia.belmevia.bean.AccessToken;
import com.belmevia.belmevia.bean.ActivitiesBean;
import com.belmevia.belmevia.bean.AddressBean;
import com.belmevia.belmevia.bean.AggregateScore;
import com.belmevia.belmevia.bean.AlterPullBean;
import com.belmevia.belmevia.bean.ConvertIntegralBean;
import com.belmevia.belmevia.bean.ConvertRecordList;
import com.belmevia.belmevia.bean.CouponsBean;
import com.belmevia.belmevia.bean.Indent;
import com.belmevia.belmevia.bean.IntegralList;
import com.belmevia.belmevia.bean.LineItemBean;
import com.belmevia.belmevia.bean.LoginBean;
import com.belmevia.belmevia.bean.Message;
import com.belmevia.belmevia.bean.MessageDetailBean;
import com.belmevia.belmevia.bean.MessageTypeBean;
import com.belmevia.belmevia.bean.ParticularsBean;
import com.belmevia.belmevia.bean.Pay;
import com.belmevia.belmevia.bean.PayBean;
import com.belmevia.belmevia.bean.RepastPreviewBean;
import com.belmevia.belmevia.bean.SNBean;
import com.belmevia.belmevia.bean.SelectCouponBean;
import com.belmevia.belmevia.bean.SelectShopBean;
import com.belmevia.belmevia.bean.ShopMemberBean;
import com.belmevia.belmevia.bean.SignIn;
import com.belmevia.belmevia.bean.TheCheckBean;
import com.belmevia.belmevia.bean.UserData;
import com.belmevia.belmevia.bean.YuLanBean;
import com.belmevia.belmevia.tools.HttpUrl;
import com.belmevia.belmevia.tools.OKHttpUtils;
import com.belmevia.belmevia.tools.UserAccountNumber;
import com.belmevia.belmevia.tools.net.progress.ProgressSubscriber;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Retrofit (RxJava 1) wrapper over QiYiShop_NetServices (HttpUrl.QYTB) and
 * ShangHaiQiYi_NetServices (HttpUrl.shanghai). Each endpoint method sends its request on an io
 * thread and delivers the reply to the given ProgressSubscriber on the main thread.
 * <p>
 * tokenKey says how the stored token goes with each request of this instance:
 * "access-token" adds the header access-token: UserAccountNumber.getAccessToken(context);
 * "access_token" makes sure the form holds access_token = UserAccountNumber.getToken(context)
 * (callers usually put it in already; goodsDetails does not); null adds nothing.
 */
public class BaseNetwork {

    /**
     * This is only written to the debug log on each subscribe call and never changes a request.
     */
    private final String tag;
    private final QiYiShop_NetServices shop;
    private final ShangHaiQiYi_NetServices shanghai;

    private BaseNetwork(String tag, String tokenKey, Context context) {
        this.tag = tag;
        // newBuilder starts from the base client's settings and connection pool. The interceptor
        // is added only to this derived client, not to OKHttpUtils.CLIENT itself.
        OkHttpClient client = OKHttpUtils.CLIENT.newBuilder()
                .addInterceptor(new TokenInterceptor(tokenKey, context.getApplicationContext()))
                .build();
        // Both services use one client, so the same token rule covers requests to either host.
        shop = retrofit(client, HttpUrl.QYTB).create(QiYiShop_NetServices.class);
        shanghai = retrofit(client, HttpUrl.shanghai).create(ShangHaiQiYi_NetServices.class);
    }

    /**
     * @param tag      a label for the log
     * @param tokenKey "access-token", "access_token" or null (see the class comment)
     * @param context  any context; the token is read from its "user" preferences at send time
     */
    public static BaseNetwork getInstance(String tag, String tokenKey, Context context) {
        // Nothing is cached: each call builds a new client and two new service proxies.
        return new BaseNetwork(tag, tokenKey, context);
    }

    /**
     * Retrofit requires a base URL that ends in '/', so one is appended to host; a host already
     * ending in '/' would get two.
     */
    private static Retrofit retrofit(OkHttpClient client, String host) {
        return new Retrofit.Builder()
                .baseUrl(host + "/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    /**
     * subscribeOn(io) runs the HTTP call off the main thread, and observeOn(mainThread) lets the
     * subscriber touch views in its callbacks. The Subscription is not returned, so callers cannot
     * unsubscribe through this class.
     */
    private <T> void subscribe(Observable<T> observable, ProgressSubscriber<T> subscriber) {
        Log.d("BaseNetwork", tag);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * The services declare Map<String, Object>; the caller's map itself is handed on, so an
     * IdentityHashMap keeps its repeated names.
     */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> params(Map<String, ?> params) {
        // The cast only satisfies the compiler and checks nothing at run time, so a map with any
        // value type passes through.
        return (Map<String, Object>) params;
    }

    /**
     * Runs once for every outgoing request and rewrites the request according to tokenKey before
     * it is sent.
     */
    private static class TokenInterceptor implements Interceptor {
        private final String tokenKey;
        /**
         * This holds the application context that the constructor passes in, so keeping the
         * interceptor does not keep an Activity alive.
         */
        private final Context context;

        TokenInterceptor(String tokenKey, Context context) {
            this.tokenKey = tokenKey;
            this.context = context;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // header() replaces any access-token header already on the request rather than adding
            // a second one.
            if ("access-token".equals(tokenKey)) {
                request = request.newBuilder()
                        .header("access-token", UserAccountNumber.getAccessToken(context))
                        .build();
            } else if ("access_token".equals(tokenKey)) {
                // This uses getToken, not getAccessToken: the two key modes read different stored
                // values.
                request = withFormToken(request, UserAccountNumber.getToken(context));
            }
            return chain.proceed(request);
        }

        /**
         * Puts the token into a request that does not carry it yet. With no body (e.g. a GET), the
         * token becomes a query parameter and replaces any access_token already in the URL. With a
         * form body, the fields are copied in order and the token is appended, so a=1&b=2 becomes
         * a=1&b=2&access_token=<token>. Any other body type is replaced by a form that holds only
         * the token.
         */
        private Request withFormToken(Request request, String token) {
            RequestBody body = request.body();
            if (body == null) {
                return request.newBuilder()
                        .url(request.url().newBuilder().setQueryParameter("access_token", token).build())
                        .build();
            }
            FormBody.Builder form = new FormBody.Builder();
            if (body instanceof FormBody) {
                FormBody old = (FormBody) body;
                for (int i = 0; i < old.size(); i++) {
                    // A form that already has access_token is sent unchanged, so a token the
                    // caller supplied wins and the name never appears twice.
                    if (old.name(i).equals("access_token")) {
                        return request;
                    }
                    // addEncoded takes the name and value already encoded, so copied fields are
                    // not percent-encoded a second time.
                    form.addEncoded(old.encodedName(i), old.encodedValue(i));
                }
            }
            // add() encodes the token itself, unlike the copied fields.
            form.add("access_token", token);
            // The original method is kept, so a POST stays a POST and only its body changes.
            return request.newBuilder().method(request.method(), form.build()).build();
        }
    }

    // ---- QiYiShop_NetServices (HttpUrl.QYTB) ----

    public void goodsDetails(String goodsID, ProgressSubscriber<ParticularsBean> subscriber) {
        // Callers send no token for this call; with tokenKey "access_token" the interceptor
        // supplies it, as a query parameter if the request has no body.
        subscribe(shop.goodsDetails(goodsID), subscriber);
    }

    public void getSiteData(Map<String, ?> params, ProgressSubscriber<AddressBean> subscriber) {
        subscribe(shop.getSiteData(params(params)), subscriber);
    }

    public void addCart(Map<String, ?> params, ProgressSubscriber<Message> subscriber) {
        subscribe(shop.addCart(params(params)), subscriber);
    }

    public void setNumber(Map<String, ?> params, ProgressSubscriber<Message> subscriber) {
        subscribe(shop.setNumber(params(params)), subscriber);
    }

    public void cartOrder(Map<String, ?> params, ProgressSubscriber<List<LineItemBean>> subscriber) {
        subscribe(shop.cartOrder(params(params)), subscriber);
    }

    public void goodsOrder(Map<String, ?> params, ProgressSubscriber<List<LineItemBean>> subscriber) {
        subscribe(shop.goodsOrder(params(params)), subscriber);
    }

    public void isMemberOrder(Map<String, ?> params, ProgressSubscriber<List<ShopMemberBean>> subscriber) {
        subscribe(shop.isMemberOrder(params(params)), subscriber);
    }

    public void getCartSN(Map<String, ?> params, ProgressSubscriber<SNBean> subscriber) {
        subscribe(shop.getCartSN(params(params)), subscriber);
    }

    public void getGoodsSN(Map<String, ?> params, ProgressSubscriber<SNBean> subscriber) {
        subscribe(shop.getGoodsSN(params(params)), subscriber);
    }

    public void postPay(Map<String, ?> params, ProgressSubscriber<PayBean> subscriber) {
        subscribe(shop.postPay(params(params)), subscriber);
    }

    public void cancelOrder(Map<String, ?> params, ProgressSubscriber<Message> subscriber) {
        subscribe(shop.cancelOrder(params(params)), subscriber);
    }

    // ---- ShangHaiQiYi_NetServices (HttpUrl.shanghai) ----

    public void signIn(ProgressSubscriber<SignIn> subscriber) {
        // signIn passes no parameters of its own, so any token reaches the server only through the
        // interceptor.
        subscribe(shanghai.signIn(), subscriber);
    }

    /**
     * These paging values are passed as strings, while convertCouponsList and theCheckList take
     * ints.
     */
    public void integralList(String page, String per_page, ProgressSubscriber<IntegralList> subscriber) {
        subscribe(shanghai.integralList(page, per_page), subscriber);
    }

    public void aggregateScore(Map<String, ?> params, ProgressSubscriber<AggregateScore> subscriber) {
        subscribe(shanghai.aggregateScore(params(params)), subscriber);
    }

    /**
     * Without paging arguments this overload delivers ConvertIntegralBean; the paged overload
     * below delivers ConvertRecordList.
     */
    public void convertCouponsList(ProgressSubscriber<ConvertIntegralBean> subscriber) {
        subscribe(shanghai.convertCouponsList(), subscriber);
    }

    public void convertCouponsList(int page, int per_page, ProgressSubscriber<ConvertRecordList> subscriber) {
        subscribe(shanghai.convertCouponsList(page, per_page), subscriber);
    }

    public void selectCoupon(String item, String item_id, String item_num, ProgressSubscriber<List<SelectCouponBean>> subscriber) {
        subscribe(shanghai.selectCoupon(item, item_id, item_num), subscriber);
    }

    public void convertCoupons(int coupon_id, ProgressSubscriber<Message> subscriber) {
        subscribe(shanghai.convertCoupons(coupon_id), subscriber);
    }

    public void getUserInfo(Map<String, ?> params, ProgressSubscriber<UserData> subscriber) {
        subscribe(shanghai.getUserInfo(params(params)), subscriber);
    }

    public void isTokenInValid(Map<String, ?> params, ProgressSubscriber<AccessToken> subscriber) {
        subscribe(shanghai.isTokenInValid(params(params)), subscriber);
    }

    public void isMember(Map<String, ?> params, ProgressSubscriber<AccessToken> subscriber) {
        subscribe(shanghai.isMember(params(params)), subscriber);
    }

    /**
     * login goes through the same interceptor as every other call, so an instance made with a
     * tokenKey also sends whatever token is stored with the login request.
     */
    public void login(Map<String, ?> params, ProgressSubscriber<LoginBean> subscriber) {
        subscribe(shanghai.login(params(params)), subscriber);
    }

    public void getCoupon(Map<String, ?> params, ProgressSubscriber<CouponsBean> subscriber) {
        subscribe(shanghai.getCoupon(params(params)), subscriber);
    }

    public void getMessageType(Map<String, ?> params, ProgressSubscriber<MessageTypeBean> subscriber) {
        subscribe(shanghai.getMessageType(params(params)), subscriber);
    }

    /**
     * clearMessage replies with the same MessageTypeBean type as getMessageType.
     */
    public void clearMessage(Map<String, ?> params, ProgressSubscriber<MessageTypeBean> subscriber) {
        subscribe(shanghai.clearMessage(params(params)), subscriber);
    }

    public void getMessageList(String id, ProgressSubscriber<MessageDetailBean> subscriber) {
        subscribe(shanghai.getMessageList(id), subscriber);
    }

    public void getActivitiesDetails(String activity_id, ProgressSubscriber<ActivitiesBean> subscriber) {
        subscribe(shanghai.getActivitiesDetails(activity_id), subscriber);
    }

    public void deleteActivity(Map<String, ?> params, ProgressSubscriber<Message> subscriber) {
        subscribe(shanghai.deleteActivity(params(params)), subscriber);
    }

    public void alterExpo(String id, ProgressSubscriber<AlterPullBean> subscriber) {
        subscribe(shanghai.alterExpo(id), subscriber);
    }

    public void getActivityOrders(String id, ProgressSubscriber<Indent> subscriber) {
        subscribe(shanghai.getActivityOrders(id), subscriber);
    }

    public void getShops(Map<String, ?> params, ProgressSubscriber<SelectShopBean> subscriber) {
        subscribe(shanghai.getShops(params(params)), subscriber);
    }

    public void repastPay(Map<String, ?> params, ProgressSubscriber<Pay> subscriber) {
        subscribe(shanghai.repastPay(params(params)), subscriber);
    }

    public void theCheckList(int status_options_id, int page, int per_page, ProgressSubscriber<List<TheCheckBean>> subscriber) {
        subscribe(shanghai.theCheckList(status_options_id, page, per_page), subscriber);
    }

    public void ticketChecking(Map<String, ?> params, ProgressSubscriber<Message> subscriber) {
        subscribe(shanghai.ticketChecking(params(params)), subscriber);
    }

    public void repastPreview(Map<String, ?> params, ProgressSubscriber<RepastPreviewBean> subscriber) {
        subscribe(shanghai.repastPreview(params(params)), subscriber);
    }

    /**
     * Like every method here, this returns at once, and the reply or error reaches the subscriber
     * later on the main thread.
     */
    public void yulanOrder(Map<String, ?> params, ProgressSubscriber<YuLanBean> subscriber) {
        subscribe(shanghai.yulanOrder(params(params)), subscriber);
    }
}
