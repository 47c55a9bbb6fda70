/*
 * Lets the user edit an activity that is already published: it loads the activity types, then the
 * activity named by the launching intent's "ActivitiesID" extra, and fills both the form and a
 * PublishBean from that data. Popups, a date picker and an album picker change the label, price
 * packages, times and pictures. Submit checks the form. If any picture is still a local path, the
 * local ones are uploaded first, and then the edit request is posted. Network work runs on worker
 * threads that send Messages to one handler, which runs the next step on the UI side: getType then
 * case 1 then getData, and submit then uploadPictures then case 5 then Distribution then case 6,
 * which finishes the activity. The grid list mSelect holds server URLs and local paths together
 * and is shared with the adapter.
 */
package com.belmevia.belmevia.fragment.imp;

import android.app.Activity;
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

import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.belmevia.belmevia.R;
import com.belmevia.belmevia.adapter.NineGridAdapter;
import com.belmevia.belmevia.bean.AlterPullBean;
import com.belmevia.belmevia.bean.PictureBean;
import com.belmevia.belmevia.bean.PriceBean;
import com.belmevia.belmevia.bean.PublishBean;
import com.belmevia.belmevia.bean.PublishTypeBean;
import com.belmevia.belmevia.fragment.BastFragment;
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
 *      发布活动 修改
 *
 * */
public class AlterPullFragment extends BastFragment implements View.OnClickListener {

    /**
     * Shows the chosen label text. getData fills it by looking up the server's type id in the type
     * list, and the label popup overwrites it.
     */
    @ViewInject(R.id.publish_show_label)
    private MyEditText label;
    /**
     * Price packages. getData appends the server's goods here, the coupon popup's callback
     * replaces the whole list, and submit needs at least one and sends them as JSON.
     */
    private List<PriceBean> listPriceBean;
    @ViewInject(R.id.publish_title)
    private EditText title;


    @ViewInject(R.id.publish_describe)
    private EditText describe;


    @ViewInject(R.id.publish_matter)
    private EditText matter;


    /**
     * Display only. The value that is sent is kept in publish, which the date picker and getData
     * set at the same time as this field.
     */
    @ViewInject(R.id.publish_show_start)
    private EditText startTime;


    @ViewInject(R.id.publish_show_end)
    private EditText endTime;


    @ViewInject(R.id.publish_show_site)
    private EditText address;


    @ViewInject(R.id.publish_show_phone)
    private EditText phone;


    @ViewInject(R.id.person_set_return)
    private RelativeLayout person_set_return;


    @ViewInject(R.id.title_publish)
    private RelativeLayout title_publish;


    @ViewInject(R.id.publish_label)
    private LinearLayout publish_label;
    //开始时间
    @ViewInject(R.id.publish_start)
    private LinearLayout start;
    //结束时间
    @ViewInject(R.id.publish_end)
    private LinearLayout end;
    //价格套餐
    @ViewInject(R.id.publish_combo)
    private LinearLayout combo;

    /**
     * Set by ButterKnife.bind in initData and released in onDestroy, so initData must have run
     * before the fragment is destroyed.
     */
    private Unbinder unbinder;


    @ViewInject(R.id.publish_submit)
    private Button submit;

    /**
     * One picker serves both time fields. timesTamp decides which field a picked value goes to.
     */
    private CustomDatePicker customDatePicker;
    /**
     * The current time as "yyyy-MM-dd HH:mm", computed once in DatePicker and used as the picker's
     * starting value for both fields.
     */
    private String now;
    /**
     * True while the start time is being picked and false for the end time. onClick sets it just
     * before the picker opens.
     */
    private boolean timesTamp;

    /**
     * The request code onActivityResult checks before it takes the "select_result" list.
     */
    private static final int REQUEST_IMAGE = 2;
    private NineGridAdapter adapter;
    /**
     * The most pictures the grid holds. It is passed to the adapter and, minus the server
     * pictures, to the album picker.
     */
    private int maxNum = 9;


    @ViewInject(R.id.publish_foot)
    private LinearLayout publish_foot;

    /**
     * Mirrors the form. getData, the popups, the date picker and submit all write into it, and
     * Distribution reads it to build the request.
     */
    private PublishBean publish;
    /**
     * Activity type names from the server. An item's position is used as its type id, so getData
     * and the label popup both depend on this order.
     */
    private List<String> list;
    /**
     * The grid's contents, mixing server URLs and local file paths. The adapter is given this same
     * list, so every change here must be followed by notifyDataSetChanged.
     */
    private List<String> mSelect;
    @ViewInject(R.id.publish_photo)
    private RecyclerView publish_photo;
    /**
     * Server URLs kept at submit. After an upload, the new URLs are appended after these.
     */
    private List<String> old;
    private List<String> news;
    /**
     * Picture URLs joined with a comma after each one, sent as the "pictures" field.
     */
    private String pictures = "";
    private int length;


    @Override
    protected View initView() {
        View parent = View.inflate(activity, R.layout.fragment_publish, null);
        // Fills every @ViewInject field from the inflated view. It must run before submit and
        // title_publish are used below.
        ViewUtils.inject(this, parent);
        submit.setText("确定修改");
        title_publish.setVisibility(View.GONE);
        return parent;
    }

    @Override
    protected void initData() {
        //设置颜色
        StatusUtil.setUseStatusBarColor(activity, Color.parseColor("#ffffff"), Color.parseColor("#33000000"));
        publish = new PublishBean();
        unbinder = ButterKnife.bind(activity);
        //真实图片
        mSelect = new ArrayList<>();
        //原始图片
        old = new ArrayList<>();
        //新的图片
        news = new ArrayList<>();
        list = new ArrayList<>();
        listPriceBean = new ArrayList<>();
        // A three-column grid, so the nine pictures at most fill three rows.
        publish_photo.setLayoutManager(new GridLayoutManager(activity, 3));
        adapter = new NineGridAdapter(activity, mSelect, publish_photo);
        adapter.setMaxSize(maxNum);
        publish_photo.setAdapter(adapter);
        //添加图片监听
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
        //标签
        getType();
        DatePicker();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.person_set_return:
                activity.finish();
                break;
            //价格套餐
            case R.id.publish_combo:
                // The popup starts from the current packages, and its callback replaces
                // listPriceBean with the list it returns.
                new CouponPopuWindow(activity, new CouponPopuWindow.Funck() {
                    @Override
                    public void getPrice(List<PriceBean> list) {
                        listPriceBean = list;
                    }
                }, listPriceBean).showAtLocation(publish_foot, Gravity.CENTER, 0, 0);
                break;
            //结束时间
            case R.id.publish_end:
                timesTamp = false;
                customDatePicker.show(now);
                break;
            //标签
            case R.id.publish_label:
                new TakePopuWindow(activity, list, new TakePopuWindow.Funck() {
                    @Override
                    public void getAction(String content) {
                        publish.setLabel(content);
                        // The loop does not break, so if names repeat, the last match wins: a name
                        // found at indices 1 and 3 gives type id 3.
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).equals(content)) {
                                publish.setTapyID(i);
                            }
                        }
                        label.setText(content);
                    }
                }).showAtLocation(publish_foot, Gravity.CENTER, 0, 0);
                break;
            //开始时间
            case R.id.publish_start:
                timesTamp = true;
                customDatePicker.show(now);
                break;
            //提交
            case R.id.publish_submit:
                Utils.isSccessLogin(activity);
                // The checks run in this order and only the first one that fails is shown. The end
                // time and the matters field are not checked.
                if (publish.getLabel() == null) {
                    Utils.showTextDialog(publish_foot, activity, "活动标签必选");
                } else if (title.getText().toString().equals("")) {
                    Utils.showTextDialog(publish_foot, activity, "标题必写");
                } else if (describe.getText().toString().equals("")) {
                    Utils.showTextDialog(publish_foot, activity, "描述必写");
                } else if (publish.getStartTime() == null) {
                    Utils.showTextDialog(publish_foot, activity, "必须有开始时间");
                } else if (address.getText().toString().equals("")) {
                    Utils.showTextDialog(publish_foot, activity, "地址必填");
                } else if (phone.getText().toString().equals("")) {
                    Utils.showTextDialog(publish_foot, activity, "手机号必写");
                } else if (mSelect.size() == 0) {
                    Utils.showTextDialog(publish_foot, activity, "至少上传一张图片");
                } else if (listPriceBean.size() == 0) {
                    Utils.showTextDialog(publish_foot, activity, "至少有一个价格套餐");
                } else {
                    publish.setTitle(title.getText().toString());
                    publish.setDescribe(describe.getText().toString());
                    publish.setSite(address.getText().toString());
                    publish.setPhone(phone.getText().toString());
                    publish.setMatters(matter.getText().toString());
                    publish.setImage(mSelect);
                    publish.setListPriceBean(listPriceBean);
                    // When every picture is already an uploaded URL they are posted again as they
                    // are; otherwise the local ones are uploaded first.
                    length = urlCount();
                    if (mSelect.size() == length) {
                        // Appends one trailing comma per picture, so two pictures give "a,b,".
                        // pictures is reset first, so a second submit does not repeat the first's.
                        pictures = "";
                        for (int i = 0; i < length; i++) {
                            pictures = pictures + mSelect.get(i) + ",";
                        }
                        dialog.show();
                        Distribution();
                    } else {
                        dialog.show();
                        uploadPictures();
                    }
                }

                break;
            default:
                break;

        }
    }

    private void getType() {
        // The request runs on a worker thread. The callback does not touch views; it passes the
        // parsed types to handler as what 1.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = new HashMap<>();
                map.put("access-token", UserAccountNumber.getAccessToken(activity));

                OKHttpUtils.postOkhttpCODE(activity, map, HttpUrl.PARAMETER, new Network() {
                    @Override
                    public void callBack(String result) {
                        Message message = new Message();
                        PublishTypeBean publishTypeBean = gson.fromJson(result, PublishTypeBean.class);
                        message.what = 1;
                        message.obj = publishTypeBean;
                        handler.sendMessage(message);
                    }
                });
            }
        }).start();
    }

    /**
     * Built without a Looper argument, so it uses the looper of the thread that creates the
     * fragment, normally the main thread. That is why view updates from network callbacks are
     * routed through here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    PublishTypeBean publishTypeBean = (PublishTypeBean) msg.obj;
                    // The types are appended first, because getData, called next, reads label text
                    // from list by index.
                    list.addAll(publishTypeBean.getType_options());
                    getData();
                    break;
                case 2:
                    AlterPullBean alterPullBean = (AlterPullBean) msg.obj;

                    break;
                //无权限
                case 3:
                    Utils.showTextDialog(publish_foot, activity, "只有会员才能发布");
                    break;
                case 4:
                    Utils.showTextDialog(publish_foot, activity, "网络错误");
                    break;
                case 5:
                    PictureBean pictureBean = (PictureBean) msg.obj;
                    // This local list hides the field of the same name. Only the uploaded URLs are
                    // read here.
                    List<String> list = pictureBean.getUrls();
                    // old already holds the server URLs that uploadPictures kept, so the uploaded
                    // ones follow them: kept [U1] and uploaded [N1, N2] give "U1,N1,N2,".
                    old.addAll(list);
                    pictures = "";
                    for (String s : old) {
                        pictures = pictures + s + ",";
                    }
                    Distribution();
                    break;

                case 6:
                    // The dialog is shown in both submit branches before the request starts.
                    dialog.dismiss();
                    Utils.showTextDialog(publish_foot, activity, "修改成功");
                    activity.finish();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == REQUEST_IMAGE && resultCode == Activity.RESULT_OK) {
            // Replaces the whole selection with the returned list.
            ArrayList<String> selectList = intent.getStringArrayListExtra("select_result");
            mSelect.clear();
            mSelect.addAll(selectList);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * How many pictures of the selection are already on the server (URLs, not local paths).
     */
    private int urlCount() {
        int count = 0;
        for (String picture : mSelect) {
            if (Utils.isHttpUrl(picture)) {
                count++;
            }
        }
        return count;
    }

    /**
     * The picker allows only the free places: with three server pictures in the grid, setCount
     * gets 9 - 3 = 6. The callback then swaps every local path for the new picks.
     */
    private void pickImage() {
        // The camera button is off. Server pictures stay in the selection, so the picker may add
        // only the places they leave free up to maxNum, the value given to the adapter.
        EasyPhotos.createAlbum(this,false, GlideEngine.getInstance())//参数说明：上下文，是否显示相机按钮，[外部自实现的ImageEngine实现类]
                .setCount(maxNum - urlCount())//参数说明：最大可选择数
                .start(new SelectCallback() {
                    @Override
                    public void onResult(ArrayList<Photo> photos, boolean isOriginal) {
                        //photos：选择的图片实体类集合,  isOriginal:是否选中原图
                        for (int i = mSelect.size() - 1; i >= 0; i--) {
                            if (!Utils.isHttpUrl(mSelect.get(i))) {
                                mSelect.remove(i);
                            }
                        }
                        for (Photo photo : photos) {
                            mSelect.add(photo.path);
                        }
                        adapter.notifyDataSetChanged();

                    }
                });

    }

    private void DatePicker() {
        //获取当前时间
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        // The fixed locale keeps the digits and pattern stable, so the text matches the format the
        // picker and getData use.
        now = simpleDateFormat.format(new Date());
        // One result handler serves both fields. onClick sets timesTamp before showing the picker,
        // and that flag picks the target.
        customDatePicker = new CustomDatePicker(activity, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String string) {
                //开始时间
                if (timesTamp) {
                    publish.setStartTime(string);
                    startTime.setText(string);
                } else {
                    endTime.setText(string);
                    publish.setEndTime(string);
                }

            }
        }, "1990-01-01 00:00", "2030-01-01 00:00");
        customDatePicker.showSpecificTime(true);
        customDatePicker.setIsLoop(false);
    }

    //提交修改
    private void Distribution() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each key is a different literal, so the identity map holds each field once. The
                // "" + prefix turns each value into text, and a null value is sent as the word
                // "null".
                Map<String, String> map = new IdentityHashMap<>();
                map.put("type_id", "" + publish.getTapyID());
                map.put("title", "" + publish.getTitle());
                map.put("description", "" + publish.getDescribe());
                // endTime is set only by the picker or by a ranged times string in getData.
                if (publish.getEndTime() == null || publish.getEndTime().isEmpty()) {
                    // "times" is the start alone, or "start~end" when an end exists, which is the
                    // same form getData splits.
                    map.put("times", "" + publish.getStartTime());
                } else {
                    map.put("times", "" + publish.getStartTime() + "~" + publish.getEndTime());
                }
                map.put("contacts", "" + publish.getPhone());
                map.put("extra", "" + publish.getMatters());
                map.put("address", "" + publish.getSite());
                map.put("goods_items", "" + gson.toJson(listPriceBean));
                map.put("pictures", "" + pictures);
                Map<String, String> headMap = new HashMap<>();
                headMap.put("access-token", UserAccountNumber.getAccessToken(activity));
                // The id from the launching intent picks which activity is edited. The response
                // body is not read: any callback sends what 6.
                OKHttpUtils.postOkhttpCODE(map, headMap
                        , HttpUrl.shanghai + "/api/activities/" + activity.getIntent().getStringExtra("ActivitiesID") + "/edit", new Network() {
                            @Override
                            public void callBack(String result) {
                                Message message = Message.obtain();
                                message.what = 6;
                                handler.sendMessage(message);

                            }
                        });
            }
        }).start();
    }

    //上传图片
    private void uploadPictures() {
        new Thread(new Runnable() {
            @Override
            public void run() {

                // Splits the current selection into remote URLs, kept as they are, and local paths
                // that still need uploading. old and news are cleared first so each submit
                // starts from the current selection.
                old.clear();
                news.clear();
                for (String job : mSelect) {
                    if (Utils.isHttpUrl(job)) {
                        old.add(job);
                    } else {
                        news.add(job);
                    }
                }

                // Submit takes this path only when mSelect holds at least one local path, so news
                // has at least one entry here.
                OKHttpUtils.uploadImages(HttpUrl.unLoad, news, new Network() {
                    @Override
                    public void callBack(String result) {
                        Message message = Message.obtain();
                        // The response is parsed as a PictureBean, and handler case 5 reads its
                        // urls.
                        PictureBean pictureBean = gson.fromJson(result, PictureBean.class);
                        message.obj = pictureBean;
                        message.what = 5;
                        handler.sendMessage(message);
                    }
                });

            }
        }).start();
    }

    private void getData()
    {
        // Runs only from handler case 1, after list has been filled, and loads the activity named
        // by the intent's "ActivitiesID" extra.
        BaseNetwork.getInstance("编辑源数据", "access-token",activity)
                .alterExpo(activity.getIntent().getStringExtra("ActivitiesID"), new ProgressSubscriber<AlterPullBean>("编辑源数据", new SubscriberOnNextListener<AlterPullBean>() {
            public void onNext(AlterPullBean bean)
            {
                AlterPullBean.RawBean rawBean = bean.getRaw();
                if (rawBean !=null)
                {
                    title.setText(""+rawBean.getActivity().getTitle());
                    publish.setTitle(""+rawBean.getActivity().getTitle());

                    // type_id is used directly as an index into list, so it must be between 0 and
                    // list.size() - 1.
                    label.setText(""+list.get(rawBean.getActivity().getType_id()));
                    publish.setLabel(""+list.get(rawBean.getActivity().getType_id()));
                    publish.setTapyID(rawBean.getActivity().getType_id());

                    String times = rawBean.getActivity().getTimes();
                    // A single "yyyy-MM-dd HH:mm" value is 16 characters, so a longer string is
                    // read as "start~end" and split at the first "~", with the end taking
                    // everything after it.
                    if (times.length() > 18)
                    {
                        startTime.setText(times.substring(0,times.indexOf("~")));
                        publish.setStartTime(times.substring(0,times.indexOf("~")));
                        endTime.setText(times.substring(times.indexOf("~")+1));
                        publish.setEndTime(times.substring(times.indexOf("~")+1));
                    }else {
                        startTime.setText(times);
                        publish.setStartTime(times);
                    }

                    address.setText(rawBean.getActivity().getAddress());
                    publish.setSite(rawBean.getActivity().getAddress());

                    describe.setText(rawBean.getActivity().getDescription());
                    publish.setDescribe(rawBean.getActivity().getDescription());

                    matter.setText(rawBean.getActivity().getExtra());
                    publish.setMatters(rawBean.getActivity().getExtra());

                    phone.setText(rawBean.getActivity().getContacts());
                    publish.setPhone(rawBean.getActivity().getContacts());

                    // Server pictures are inserted at the front, ahead of anything already picked.
                    // The picker callback keeps these URLs; the older request-code flow clears
                    // mSelect and drops them from the list.
                    mSelect.addAll(0,rawBean.getActivity().getPictures());
                    publish.setImage(mSelect);

                    List<AlterPullBean.RawBean.ActivityGoodsBean> activity_goodsBeans = rawBean.getActivity_goods();
                    // Server goods are appended to any packages already present, each goods name
                    // becoming the coupon text and its price the price.
                    for (int i = 0; i < activity_goodsBeans.size(); i++)
                    {
                        PriceBean priceBean = new PriceBean();
                        priceBean.setCoupon(activity_goodsBeans.get(i).getGoods_name());
                        priceBean.setPrice(activity_goodsBeans.get(i).getGoods_price());
                        listPriceBean.add(priceBean);
                    }
                    // Redraws the grid now that the server pictures are in mSelect.
                    adapter.notifyDataSetChanged();

                }
            }

            public void onError(int code, String msg)
            {
                // Errors only show a toast. The form keeps whatever it held and is not filled.
                Utils.showTextToas(activity,msg);
            }
        },activity,true));
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the binding made in initData. This throws if initData never ran, because
        // unbinder is then still null.
        unbinder.unbind();
    }
}
