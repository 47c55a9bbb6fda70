/*
 * Collects a listing form (type label, title, description, start and end time, address, phone,
 * extra notes, up to nine pictures and price packages), checks it on submit, then publishes it
 * through a chain of background requests. Each request runs on its own thread and reports back by
 * posting a numbered message to the handler, which does the next step on the main thread: server
 * check (message 2 or 3), picture upload (message 5), then the final post (message 6) and closing
 * the screen. All steps share the publish bean, the selected picture paths, the price package list
 * and the joined picture URL string. The type picker uses the name list that message 1 fills from
 * the type request started in initData.
 */
package com.belmevia.belmevia.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.belmevia.belmevia.R;
import com.belmevia.belmevia.adapter.NineGridAdapter;
import com.belmevia.belmevia.bean.AccessToken;
import com.belmevia.belmevia.bean.PictureBean;
import com.belmevia.belmevia.bean.PriceBean;
import com.belmevia.belmevia.bean.PublishBean;
import com.belmevia.belmevia.bean.PublishTypeBean;
import com.belmevia.belmevia.tools.Constants;
import com.belmevia.belmevia.tools.CustomDatePicker;
import com.belmevia.belmevia.tools.GlideEngine;
import com.belmevia.belmevia.tools.HttpUrl;
import com.belmevia.belmevia.tools.Network;
import com.belmevia.belmevia.tools.OKHttpUtils;
import com.belmevia.belmevia.tools.OnAddPicturesListener;
import com.belmevia.belmevia.tools.UserAccountNumber;
import com.belmevia.belmevia.tools.Utils;
import com.belmevia.belmevia.tools.net.BaseNetwork;
import com.belmevia.belmevia.tools.net.progress.ProgressSubscriber;
import com.belmevia.belmevia.tools.net.progress.SubscriberOnNextListener;
import com.belmevia.belmevia.view.CouponPopuWindow;
import com.belmevia.belmevia.view.MyEditText;
import com.belmevia.belmevia.view.TakePopuWindow;

import crossoverone.statuslib.StatusUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 发布页，负责商品的发布
 */
public class PublishActivity extends BastActivity implements View.OnClickListener {
    private static final int REQUEST_SELECT_IMAGES_CODE = 1;
    /**
     * Request code that onActivityResult matches before it reads the "selectItems" path list from
     * the result intent.
     */
    private static final int REQUEST_IMAGE = 2;
    @ViewInject(R.id.person_set_return)
    private RelativeLayout person_set_return;
    @ViewInject(R.id.publish_label)
    private LinearLayout publish_label;
    @ViewInject(R.id.publish_start)
    private LinearLayout start;
    @ViewInject(R.id.publish_end)
    private LinearLayout end;
    @ViewInject(R.id.publish_combo)
    private LinearLayout combo;
    @ViewInject(R.id.publish_photo)
    private RecyclerView publish_photo;
    @ViewInject(R.id.publish_submit)
    private Button submit;
    @ViewInject(R.id.publish_show_label)
    private MyEditText label;
    @ViewInject(R.id.publish_foot)
    private LinearLayout publish_foot;
    @ViewInject(R.id.publish_show_start)
    private EditText startTime;
    @ViewInject(R.id.publish_show_end)
    private EditText endTime;
    @ViewInject(R.id.publish_show_site)
    private EditText address;
    @ViewInject(R.id.publish_show_phone)
    private EditText phone;
    @ViewInject(R.id.publish_title)
    private EditText title;
    @ViewInject(R.id.publish_describe)
    private EditText describe;
    @ViewInject(R.id.publish_matter)
    private EditText matter;

    private CustomDatePicker customDatePicker;
    /**
     * Type names from the type request; the index of the chosen name in this list is what goes to
     * the server as type_id.
     */
    private List<String> list;
    private Unbinder unbinder;

    private NineGridAdapter adapter;
    /**
     * True while the start-time picker is open and false for the end-time one; the single shared
     * date picker callback reads it to choose which field gets the picked time.
     */
    private boolean timesTamp;
    /**
     * Gathers the form: label, type id and times are set by pop-up callbacks as the user picks,
     * and the text fields are copied in on a valid submit.
     */
    private PublishBean publish;
    /**
     * Current time in "yyyy-MM-dd HH:mm", used as the position the date picker opens at.
     */
    private String now;
    /**
     * Price packages returned by the coupon pop-up; submit needs at least one, and they are sent
     * as JSON in goods_items.
     */
    private List<PriceBean> listPriceBean;

    /**
     * Local paths of the chosen pictures; the adapter is given this same list, so it is cleared
     * and refilled in place and then notifyDataSetChanged keeps the grid in step. The upload sends
     * these paths.
     */
    private ArrayList<String> mSelect;
    private int maxNum = 9;
    /**
     * Comma-joined URLs of the uploaded pictures, built in message 5 and sent as the pictures
     * field.
     */
    private String pictures = "";
    private Gson gson;
    /**
     * Created with no looper argument, so it runs on the thread that builds the activity, which is
     * the main thread. Worker threads post here so that UI work and the next step run there.
     * Codes: 1 type list, 2 may publish, 3 members only, 4 network error, 5 upload done, 6
     * published.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    PublishTypeBean parameter = (PublishTypeBean) msg.obj;
                    list = parameter.getType_options();
                    break;
                case 2:
                    uploadPictures();
                    break;
                case 3:
                    Utils.showTextDialog(publish_foot, PublishActivity.this, "只有会员才能发布");
                    break;
                case 4:
                    Utils.showTextDialog(publish_foot, PublishActivity.this, "网络错误");
                    break;
                case 5:
                    PictureBean pictureBean = (PictureBean) msg.obj;
                    List<String> urls = pictureBean.getUrls();
                    // Joins the URLs with a comma between them and none at the end, e.g. [a, b, c]
                    // gives "a,b,c"; an empty list adds nothing.
                    for (int i = 0; i < urls.size(); i++) {
                        if (i == urls.size() - 1) {
                            pictures += urls.get(i);
                        } else {
                            pictures += urls.get(i) + ",";
                        }
                    }
                    // The final post starts only here, once the uploaded URLs are known.
                    Distribution();
                    break;
                case 6:
                    Utils.showTextDialog(publish_foot, PublishActivity.this, "发布成功");
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_publish);
        // Fills the @ViewInject fields; it must run before initData touches any of those views.
        ViewUtils.inject(this);
        initData();
    }

    private void initData() {
        StatusUtil.setUseStatusBarColor(this, Color.parseColor("#ffffff"), Color.parseColor("#33000000"));
        // The result of this check only shows a toast; nothing here stores it.
        isMember();
        publish = new PublishBean();
        gson = new Gson();
        // Bound here and released again in onDestroy.
        unbinder = ButterKnife.bind(this);
        mSelect = new ArrayList<>();
        listPriceBean = new ArrayList<>();
        publish_photo.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new NineGridAdapter(this, mSelect, publish_photo);
        // Caps the grid at maxNum (9) pictures.
        adapter.setMaxSize(maxNum);
        publish_photo.setAdapter(adapter);
        // Tapping the add tile in the grid opens the photo album.
        adapter.setOnAddPicturesListener(new OnAddPicturesListener() {
            @Override
            public void onAdd() {
                pickImage();
            }
        });
        person_set_return.setOnClickListener(this);
        publish_label.setOnClickListener(this);
        start.setOnClickListener(this);
        end.setOnClickListener(this);
        combo.setOnClickListener(this);
        submit.setOnClickListener(this);
        // Builds the picker and sets now before the start or end rows can be tapped.
        DatePicker();
        getType();
    }

    /**
     * 验证身份
     */
    private void isMember() {
        BaseNetwork.getInstance("会员", "access-token", this).isMember(new HashMap<>(), new ProgressSubscriber<>("", new SubscriberOnNextListener<AccessToken>() {
            @Override
            public void onNext(AccessToken token) {
                // A non-null member name counts as a member; either way the outcome is only shown
                // as a toast.
                String name = token.getUser().getMember().getName();
                if (name != null) {
                    Utils.showTextToas(PublishActivity.this, "您是会员,可以发布");
                } else {
                    Utils.showTextToas(PublishActivity.this, "只有会员才可以发布");
                }
            }

            @Override
            public void onError(int code, String message) {
                Utils.showTextToas(PublishActivity.this, "只有会员才可以发布");
            }
        }, this, false));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.person_set_return:
                finish();
                break;
            case R.id.publish_label://发布类型
                // Pop-up listing the type names; its callback stores the chosen label and its
                // index.
                TakePopuWindow takePopuWindow = new TakePopuWindow(this, list, new TakePopuWindow.Funck() {
                    @Override
                    public void getAction(String action) {
                        publish.setLabel(action);
                        // The id is the position of the name in list, e.g. [A, B, C] with B chosen
                        // gives 1; if a name appears twice the last match wins.
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).equals(action)) {
                                publish.setTapyID(i);
                            }
                        }
                        // The choice is shown as the hint, not as typed text.
                        label.setHint(action);
                    }
                });
                takePopuWindow.showAtLocation(publish_foot, Gravity.CENTER, 0, 0);
                break;
            case R.id.publish_start://开始时间
                // The flag is set before the picker opens, so its callback writes to the start
                // field.
                timesTamp = true;
                customDatePicker.show(now);
                break;
            case R.id.publish_end://结束时间
                timesTamp = false;
                customDatePicker.show(now);
                break;
            case R.id.publish_combo://套餐
                CouponPopuWindow couponPopuWindow = new CouponPopuWindow(this, new CouponPopuWindow.Funck() {
                    @Override
                    public void getPrice(List<PriceBean> priceBeans) {
                        // Replaces the whole package list with the one the pop-up returns.
                        listPriceBean = priceBeans;

                    }
                }, listPriceBean);
                couponPopuWindow.showAtLocation(publish_foot, Gravity.CENTER, 0, 0);
                break;
            case R.id.publish_submit:
                // Checks run in this order and the first failure shows its dialog: label, title,
                // description, start time, end after start, address, phone, at least one picture,
                // at least one price package.
                if (publish.getLabel() == null) {
                    Utils.showTextDialog(publish_foot, this, "活动标签必选");
                } else if (title.getText().toString().equals("")) {
                    Utils.showTextDialog(publish_foot, this, "标题必写");
                } else if (describe.getText().toString().equals("")) {
                    Utils.showTextDialog(publish_foot, this, "描述必写");
                } else if (publish.getStartTime() == null) {
                    Utils.showTextDialog(publish_foot, this, "必须有开始时间");
                } else if (publish.getEndTime() == null || Utils.isDateOneBigger(publish.getEndTime(), publish.getStartTime())) {
                    if (address.getText().toString().equals("")) {
                        Utils.showTextDialog(publish_foot, this, "地址必填");
                    } else if (phone.getText().toString().equals("") || phone.getText().toString().length() < 5) {
                        Utils.showTextDialog(publish_foot, this, "手机号格式不对");
                    } else {
                        if (mSelect.size() != 0) {
                            if (listPriceBean.size() != 0) {
                                publish.setTitle(title.getText().toString());
                                publish.setDescribe(describe.getText().toString());
                                publish.setSite(address.getText().toString());
                                publish.setPhone(phone.getText().toString());
                                publish.setMatters(matter.getText().toString());
                                publish.setImage(mSelect);
                                publish.setListPriceBean(listPriceBean);
                                if (!Constants.ISMEMBER) {
                                    Utils.showTextToas(this, "只有会员才能发布");
                                }
                                /// 判断是否能发布
                                judgeDistribution();
                            } else {
                                Utils.showTextDialog(publish_foot, this, "至少有一个价格套餐");
                            }
                        } else {
                            Utils.showTextDialog(publish_foot, this, "至少上传一张图片");
                        }
                    }
                } else {
                    Utils.showTextDialog(publish_foot, this, "结束时间必须大于开始时间");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Fetches the publish types on a worker thread with the access token and hands the parsed bean
     * to the handler as message 1.
     */
    private void getType() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> hashMap = new HashMap<>();
                hashMap.put("access-token", UserAccountNumber.getAccessToken(PublishActivity.this));
                OKHttpUtils.getOKhttpCood(hashMap, HttpUrl.PARAMETER, new Network() {
                    @Override
                    public void callBack(String json) {
                        Message msg = new Message();
                        PublishTypeBean parameter = gson.fromJson(json, PublishTypeBean.class);
                        msg.what = 1;
                        msg.obj = parameter;
                        handler.sendMessage(msg);
                    }
                });
            }
        }).start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for REQUEST_IMAGE is used; it replaces the whole selection with
        // the returned paths.
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {
            ArrayList<String> arrayList = data.getStringArrayListExtra("selectItems");
            mSelect.clear();
            mSelect.addAll(arrayList);
            System.out.println("pickImage" + mSelect.size());
            adapter.notifyDataSetChanged();
        }
    }

    private void pickImage() {
        // Opens the album with at most nine picks; the callback swaps in the new paths, so
        // reopening the album replaces earlier picks rather than adding to them.
        EasyPhotos.createAlbum(this, false, GlideEngine.getInstance())
                .setCount(9)
                .start(new SelectCallback() {
                    @Override
                    public void onResult(ArrayList<Photo> photos, boolean isOriginal) {
                        mSelect.clear();
                        for (Photo p : photos) {
                            mSelect.add(p.path);
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * 日历
     */
    private void DatePicker() {
        // Same "yyyy-MM-dd HH:mm" pattern as the picker bounds below, so now falls inside the
        // range it is shown in.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        now = sdf.format(new Date());
        customDatePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                // The flag set by the tapped row decides whether the picked time becomes the start
                // or the end.
                if (timesTamp) {
                    publish.setStartTime(time);
                    startTime.setHint(time);
                } else {
                    endTime.setHint(time);
                    publish.setEndTime(time);
                }
            }
        }, "1990-01-01 00:00", "2030-01-01 00:00");
        customDatePicker.showSpecificTime(true); // 显示时和分
        customDatePicker.setIsLoop(false); // 不允许循环滚动
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    /**
     * Asks the server on a worker thread whether this account may publish; its reply sends the
     * flow on to the upload or stops it with a dialog.
     */
    private void judgeDistribution() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> hashMap = new HashMap<>();
                hashMap.put("access-token", UserAccountNumber.getAccessToken(PublishActivity.this));
                OKHttpUtils.getOKhttpCood(hashMap, HttpUrl.CHECK, new Network() {
                    @Override
                    public void callBack(String json) {
                        // The reply says whether this user may publish: go on to uploading, or say why not.
                        Message msg = Message.obtain();
                        msg.what = gson.fromJson(json, JsonObject.class).get("can_publish").getAsBoolean() ? 2 : 3;
                        handler.sendMessage(msg);
                    }
                });
            }
        }).start();
    }

    /**
     * Builds the form body from the publish bean, the price packages and the uploaded URLs, and
     * posts it with the access token as a header.
     */
    private void Distribution() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Keys compare by identity here; every key is a different string literal, so each
                // field still appears once.
                Map<String, String> bodyParams = new IdentityHashMap<>();
                bodyParams.put("type_id", publish.getTapyID() + "");
                // Joining with "" turns a null field into the text "null" instead of leaving the
                // entry out.
                bodyParams.put("title", publish.getTitle() + "");
                bodyParams.put("description", publish.getDescribe() + "");
                // With no end time only the start is sent; otherwise start and end are joined by
                // "~", e.g. start S and end E give "S~E".
                if (publish.getEndTime() == null || publish.getEndTime().isEmpty()) {
                    bodyParams.put("times", publish.getStartTime() + "");

                } else {
                    bodyParams.put("times", publish.getStartTime() + "~" + publish.getEndTime());
                }
                bodyParams.put("contacts", publish.getPhone() + "");
                bodyParams.put("extra", publish.getMatters() + "");
                bodyParams.put("address", publish.getSite() + "");
                bodyParams.put("goods_items", gson.toJson(listPriceBean) + "");
                bodyParams.put("pictures", pictures + "");
                Map<String, String> head = new HashMap<>();
                head.put("access-token", UserAccountNumber.getAccessToken(PublishActivity.this));
                // The callback posts message 6 without reading the reply body.
                OKHttpUtils.postOkhttpCODE(bodyParams, head, HttpUrl.Distribution, new Network() {
                    @Override
                    public void callBack(String json) {
                        Message msg = Message.obtain();
                        msg.what = 6;
                        handler.sendMessage(msg);
                    }
                });
            }
        }).start();
    }

    /**
     * Uploads the local paths in mSelect on a worker thread and passes the parsed URL list to the
     * handler as message 5.
     */
    private void uploadPictures() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                OKHttpUtils.uploadImages(HttpUrl.unLoad, mSelect, new Network() {
                    @Override
                    public void callBack(String json) {
                        Message message = Message.obtain();
                        message.obj = gson.fromJson(json, PictureBean.class);
                        message.what = 5;
                        handler.sendMessage(message);
                    }
                });
            }
        }).start();
    }
}
