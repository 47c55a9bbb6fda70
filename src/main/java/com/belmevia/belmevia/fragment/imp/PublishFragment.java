/*
 * Collects an event listing (label, title, description, start and optional end time, address,
 * phone, notes, up to nine photos and price packages) and publishes it through a chain of
 * background requests. Each request runs on a new thread and reports back by sending a numbered
 * Message to the handler, which starts the next step. The check request yields message 2, which
 * starts the photo upload. The upload yields message 5, whose URLs are joined into pictures before
 * the form is posted, and the post yields message 6, which closes the activity. The label options
 * are fetched the same way when the fragment loads and arrive as message 1.
 */
package com.belmevia.belmevia.fragment.imp;

import android.content.Intent;
import android.graphics.Color;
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

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.belmevia.belmevia.R;
import com.belmevia.belmevia.adapter.NineGridAdapter;
import com.belmevia.belmevia.bean.PictureBean;
import com.belmevia.belmevia.bean.PriceBean;
import com.belmevia.belmevia.bean.PublishBean;
import com.belmevia.belmevia.bean.PublishTypeBean;
import com.belmevia.belmevia.fragment.BastFragment;
import com.belmevia.belmevia.tools.Constants;
import com.belmevia.belmevia.tools.CustomDatePicker;
import com.belmevia.belmevia.tools.HttpUrl;
import com.belmevia.belmevia.tools.Network;
import com.belmevia.belmevia.tools.OKHttpUtils;
import com.belmevia.belmevia.tools.OnAddPicturesListener;
import com.belmevia.belmevia.tools.UserAccountNumber;
import com.belmevia.belmevia.tools.Utils;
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

import me.nereo.multi_image_selector.MultiImageSelector;

public class PublishFragment extends BastFragment implements View.OnClickListener {
    private static final int REQUEST_SELECT_IMAGES_CODE = 0x01;
    private static final int REQUEST_IMAGE = 2;

    private Unbinder unbinder;
    /**
     * Label names from the server. It is null until message 1 is handled, and the index of the
     * chosen name becomes the type id sent with the post.
     */
    private List<String> list;
    /**
     * Built up while the user picks a label or times. It receives the typed text fields only after
     * submit validation passes.
     */
    private PublishBean publish;
    /**
     * Price packages. The whole list is replaced by the one the coupon popup hands back, and it is
     * serialized to JSON for goods_items.
     */
    private List<PriceBean> listPriceBean;
    private NineGridAdapter adapter;
    private CustomDatePicker customDatePicker;
    /**
     * Current time as yyyy-MM-dd HH:mm, captured once in DatePicker and used as the picker's
     * initial position for both the start and end fields.
     */
    private String now;
    /**
     * True while the shared picker is choosing the start time and false for the end time. The
     * click sets it just before the picker opens, and the picker's result callback reads it.
     */
    private boolean timesTamp;


    @ViewInject(R.id.publish_submit)
    private Button submit;

    @ViewInject(R.id.publish_title)
    private EditText title;

    @ViewInject(R.id.publish_show_label)
    private MyEditText label;

    @ViewInject(R.id.publish_describe)
    private EditText describe;

    @ViewInject(R.id.publish_show_end)
    private EditText endTime;

    @ViewInject(R.id.person_set_return)
    private RelativeLayout person_set_return;

    @ViewInject(R.id.publish_end)
    private LinearLayout end;

    @ViewInject(R.id.publish_show_start)
    private EditText startTime;

    @ViewInject(R.id.publish_show_site)
    private EditText address;

    @ViewInject(R.id.publish_show_phone)
    private EditText phone;

    @ViewInject(R.id.publish_matter)
    private EditText matter;

    @ViewInject(R.id.publish_foot)
    private LinearLayout publish_foot;

    @ViewInject(R.id.publish_start)
    private LinearLayout start;

    @ViewInject(R.id.publish_combo)
    private LinearLayout combo;
    @ViewInject(R.id.publish_label)
    private LinearLayout publish_label;

    @ViewInject(R.id.publish_photo)
    private RecyclerView publish_photo;
    /**
     * Local paths of the chosen photos. The grid adapter shows them, and onActivityResult refills
     * them from the image selector result.
     */
    private ArrayList<String> mSelect;
    private int maxNum = 9;
    /**
     * Comma-separated URLs of the uploaded images. Message 5 appends to it without clearing it
     * first.
     */
    private String pictures = "";

    @Override
    protected View initView() {
        // The annotated view fields are injected from the inflated layout here, so they can be
        // used from initData on.
        View view = View.inflate(activity, R.layout.fragment_publish, null);
        ViewUtils.inject(this, view);
        return view;
    }

    @Override
    protected void initData() {
        StatusUtil.setUseStatusBarColor(activity, Color.parseColor("#ffffff"), Color.parseColor("#33000000"));
        publish = new PublishBean();
        unbinder = ButterKnife.bind(activity);
        mSelect = new ArrayList<>();
        listPriceBean = new ArrayList<>();
        // Three-column grid holding at most maxNum (nine) images. The adapter calls pickImage when
        // its add action fires.
        publish_photo.setLayoutManager(new GridLayoutManager(activity, 3));
        adapter = new NineGridAdapter(activity, mSelect, publish_photo);
        adapter.setMaxSize(maxNum);
        publish_photo.setAdapter(adapter);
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
        // Builds the picker before any start or end click can use it, then requests the label
        // options in the background.
        DatePicker();
        getType();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.person_set_return://tuichu
                activity.finish();
                break;
            case R.id.publish_combo:

                CouponPopuWindow couponPopuWindow = new CouponPopuWindow(activity, new CouponPopuWindow.Funck() {
                    @Override
                    public void getPrice(List<PriceBean> bean) {
                        listPriceBean = bean;
                    }
                }, listPriceBean);

                couponPopuWindow.showAtLocation(publish_foot, Gravity.CENTER, 0, 0);
                break;
            case R.id.publish_label://活动标签
                // Opens the label chooser over the server list. The callback stores the chosen
                // name, records its index as the type id and shows the name as the field hint.
                TakePopuWindow popuWindow = new TakePopuWindow(activity, list, new TakePopuWindow.Funck() {
                    @Override
                    public void getAction(String action) {
                        publish.setLabel(action);

                        // Every entry is scanned, so a name that appears twice gets the later
                        // index. When nothing matches, the previous type id stays.
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).equals(action)) {
                                publish.setTapyID(i);
                            }
                        }

                        label.setHint(action);
                    }
                });
                popuWindow.showAtLocation(publish_foot, Gravity.CENTER, 0, 0);
                break;
            case R.id.publish_start:
                // Tells the shared picker's callback which field to fill, then shows the picker at
                // the current time.
                timesTamp = true;
                customDatePicker.show(now);
                break;
            case R.id.publish_end:
                timesTamp = false;
                customDatePicker.show(now);
                break;
            case R.id.publish_submit:
                // Checks run in this order and stop at the first failure, showing its message:
                // label, title, description, start time, end after start (only when an end
                // exists), address, phone, at least one photo, at least one price package.
                if (publish.getLabel() == null) {
                    Utils.showTextDialog(publish_foot, activity, "活动标签必选");
                } else if (title.getText().toString().equals("")) {
                    Utils.showTextDialog(publish_foot, activity, "标题必写");
                } else if (describe.getText().toString().equals("")) {
                    Utils.showTextDialog(publish_foot, activity, "描述必写");
                } else if (publish.getStartTime() == null) {//时间
                    Utils.showTextDialog(publish_foot, activity, "必须有开始时间");
                } else if (!(publish.getEndTime() == null) && !Utils.isDateOneBigger(publish.getEndTime(), publish.getStartTime())) {
                    Utils.showTextDialog(publish_foot, activity, "结束时间必须大于开始时间");
                } else if (address.getText().toString().equals("")) {
                    Utils.showTextDialog(publish_foot, activity, "地址必填");
                } else if (phone.getText().toString().equals("") || phone.getText().toString().length() < 5) {
                    Utils.showTextDialog(publish_foot, activity, "手机号格式不对");
                } else if (mSelect.size() == 0) {
                    Utils.showTextDialog(publish_foot, activity, "至少上传一张图片");
                } else if (listPriceBean.size() == 0) {
                    Utils.showTextDialog(publish_foot, activity, "至少有一个价格套餐");
                } else {
                    // The typed fields are copied into the bean only here. The label, type id and
                    // times were already set by their pickers.
                    publish.setTitle(title.getText().toString());
                    publish.setDescribe(describe.getText().toString());
                    publish.setSite(address.getText().toString());
                    publish.setPhone(phone.getText().toString());
                    publish.setMatters(matter.getText().toString());
                    publish.setImage(mSelect);
                    publish.setListPriceBean(listPriceBean);
                    if (!Constants.ISMEMBER) {
                        Utils.showTextToas(activity, "只有会员才能发布");
                    }
                    // Starts the request chain; the handler's messages 2, 5 and 6 carry it on.
                    judgeDistribution();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Fetches the label options with a fixed access-token header and hands the parsed
     * PublishTypeBean to the handler as message 1.
     */
    private void getType() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = new HashMap<>();
                map.put("access-token", "test");
                OKHttpUtils.getOKhttpCood(map, HttpUrl.PARAMETER, new Network() {
                    @Override
                    public void callBack(String s) {
                        Message message = new Message();
                        PublishTypeBean bean = gson.fromJson(s, PublishTypeBean.class);
                        message.what = 1;
                        message.obj = bean;
                        handler.sendMessage(message);
                    }
                });
            }
        }).start();
    }

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the fragment. The background callbacks post here to touch views and to continue the
     * chain.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    PublishTypeBean obj = (PublishTypeBean) msg.obj;
                    list = obj.getType_options();
                    dialog.dismiss();
                    break;
                case 2:
                    // The check request has finished, so uploading the photos begins.
                    uploadPictures();
                    break;
                case 3:
                    Utils.showTextDialog(publish_foot, activity, "只有会员才能发布");
                    break;
                case 4:
                    Utils.showTextDialog(publish_foot, activity, "网络错误");
                    break;
                case 5:
                    PictureBean obj2 = (PictureBean) msg.obj;
                    List<String> urls = obj2.getUrls();
                    // Joins the returned URLs with commas and no trailing comma, so [a, b, c]
                    // becomes a,b,c, then sends the form post.
                    for (int i = 0; i < urls.size(); i++) {
                        if (i == urls.size() - 1) {
                            pictures += urls.get(i);
                        } else {
                            pictures += urls.get(i) + ",";
                        }
                    }
                    Distribution();
                    break;
                case 6:
                    Utils.showTextDialog(publish_foot, activity, "发布成功");
                    // Publishing succeeded: the message is shown and the hosting activity closes.
                    activity.finish();
                    break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the selector's request code is handled, and a null data Intent leaves the current
        // photos as they are.
        if (requestCode == REQUEST_IMAGE) {
            if (data != null) {
                ArrayList<String> select = data.getStringArrayListExtra("select_result");
                // Replaces the selection in place with the paths under select_result, then
                // refreshes the grid.
                mSelect.clear();
                mSelect.addAll(select);
                System.out.println("pickImage" + mSelect.size());
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 打开图片选择器
     **/
    private void pickImage() {
        // Opens the selector with the camera allowed, a limit of maxNum and the current paths
        // preselected. The result comes back to onActivityResult under REQUEST_IMAGE.
        MultiImageSelector.create(activity)
                .showCamera(true)
                .count(maxNum)
                .single()
                .multi()
                .origin(mSelect)
                .start(this, REQUEST_IMAGE);
    }

    private void DatePicker() {
        now = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
        // One picker serves both fields. Its callback uses timesTamp to decide whether the chosen
        // time becomes the start or the end, updating both the bean and the field hint, and
        // selection is limited to the two bounds passed below.
        customDatePicker = new CustomDatePicker(activity, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {// 回调接口，获得选中的时间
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


    /**
     * Calls the check endpoint with the user's access token. The callback posts message 2 without
     * reading the response, which begins the upload.
     */
    private void judgeDistribution() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = new HashMap<>();
                map.put("access-token", UserAccountNumber.getAccessToken(activity));
                OKHttpUtils.getOKhttpCood(map, HttpUrl.CHECK, new Network() {
                    @Override
                    public void callBack(String s) {
                        Message message = Message.obtain();
                        message.what = 2;
                        handler.sendMessage(message);
                    }
                });
            }
        }).start();
    }

    /**
     * Posts the form fields with the user's token in a header. The callback posts message 6.
     */
    private void Distribution() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = HttpUrl.Distribution;

                // An IdentityHashMap compares keys by reference. Every key here is a separate
                // literal, so each field appears once.
                Map<String, String> map = new IdentityHashMap<>();
                // Appending an empty string turns each value into text, so a null field is sent as
                // the word null.
                map.put("type_id", publish.getTapyID() + "");
                map.put("title", publish.getTitle() + "");
                map.put("description", publish.getDescribe() + "");
                // times holds the start alone, or start~end when an end was picked, with both
                // parts in the picker's yyyy-MM-dd HH:mm form.
                if (publish.getEndTime() == null || publish.getEndTime().isEmpty()) {
                    map.put("times", publish.getStartTime() + "");
                } else {
                    map.put("times", publish.getStartTime() + "~" + publish.getEndTime());
                }
                map.put("contacts", publish.getPhone() + "");
                map.put("extra", publish.getMatters() + "");
                map.put("address", publish.getSite() + "");
                // All price packages are sent as one JSON array string.
                map.put("goods_items", gson.toJson(listPriceBean) + "");
                map.put("pictures", pictures + "");

                Map<String, String> head = new HashMap<>();
                head.put("access-token", UserAccountNumber.getAccessToken(activity));
                OKHttpUtils.postOkhttpCODE(map, head, url, new Network() {
                    @Override
                    public void callBack(String s) {
                        Message message = Message.obtain();
                        message.what = 6;
                        handler.sendMessage(message);
                    }
                });
            }
        }).start();
    }

    /**
     * Uploads the selected paths on a background thread and posts the parsed PictureBean as
     * message 5.
     */
    private void uploadPictures() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // With fewer than maxNum paths, the last one is removed from mSelect itself before
                // the upload; with nine, all of them are sent.
                if (mSelect.size() < maxNum) {
                    mSelect.remove(mSelect.size() - 1);
                }
                String url = HttpUrl.unLoad;
                OKHttpUtils.uploadImages(url, mSelect, new Network() {
                    @Override
                    public void callBack(String s) {
                        Message message = Message.obtain();
                        message.obj = gson.fromJson(s, PictureBean.class);
                        message.what = 5;
                        handler.sendMessage(message);
                    }
                });
            }
        }).start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the ButterKnife binding made on the activity in initData.
        unbinder.unbind();
    }
}
