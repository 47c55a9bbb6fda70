/*
 * Builds a post-creation screen where the user picks a plate from a spinner, toggles labels in a
 * horizontal list, attaches cropped images and fills in title, description and body text before
 * submitting. Each picked image is uploaded as Base64 as soon as it is chosen, and its server path
 * is stored under the image id in arrMedia. The image grid and arrImage hold the images currently
 * shown. On submit, sendTopic validates the fields, keeps only uploaded paths whose image is still
 * in arrImage, and posts everything as one request. onLoader must run first because it wires the
 * views and sets the static mActivity that the add-image listener uses.
 */
package com.taltevan.art.community.post;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.kongzue.dialog.v3.WaitDialog;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.taltevan.art.activity.IGMBasicActivity;
import com.taltevan.art.community.MCDApplication;
import com.taltevan.art.community.R;
import com.taltevan.art.community.item.ItemImage;
import com.taltevan.art.community.item.ItemLabel;
import com.taltevan.art.library.widget.Navigation;
import com.taltevan.art.library.widget.PictureSelector.GlideCacheEngine;
import com.taltevan.art.library.widget.PictureSelector.GlideEngine;
import com.taltevan.art.model.Label;
import com.taltevan.art.utils.HttpApi;
import com.taltevan.art.utils.Utils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.angmarch.views.NiceSpinner;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostActivitieActivity extends IGMBasicActivity {
    /**
     * Set in onLoader and used by the add-image listener as the PictureSelector host, so it is
     * null until the screen has loaded.
     */
    public static PostActivitieActivity mActivity;
    public EditText oEtContext, oEtTitle, oEtDescription;
    public LabelVerticalAdapter oLabelVerticalAdapter = new LabelVerticalAdapter();
    /**
     * Replaced in onLoader by the application's shared label list, so toggling a label changes the
     * selected flag on those shared Label objects.
     */
    public ArrayList<Label> arrLabel = new ArrayList<>();
    public RecyclerView oRvLabel;
    /**
     * Images currently shown in the grid, in pick order; removing a thumbnail removes it only from
     * here.
     */
    public ArrayList<LocalMedia> arrImage = new ArrayList<>();
    /**
     * Maps an image id, as a string, to its uploaded server path, which stays null until the
     * upload returns. Entries are never removed, and String keys sort as text, so id "12" comes
     * before id "9".
     */
    public Map<String, String> arrMedia = new TreeMap<>();

    public ImageVerticalAdapter oImageVerticalAdapter = new ImageVerticalAdapter();
    public RecyclerView oRvPhotos;
    /**
     * Stays 0 until a real plate is chosen; sendTopic refuses to post while it is 0.
     */
    public int nPlateId = 0;
    /**
     * Shown on the grid's add tile and on every image tile; opens the gallery with camera, crop
     * and compression enabled, capped at nine picks.
     */
    public ItemImage.OnClickAddListener OnClickAddListener = new ItemImage.OnClickAddListener() {
        @Override
        public void onClick() {
            WaitDialog.show(thisActivity, "请稍候...");
            PictureSelector.create(mActivity)
                    .openGallery(PictureMimeType.ofImage())
                    .loadImageEngine(GlideEngine.createGlideEngine())
                    .theme(R.style.picture_default_style)
                    .isWeChatStyle(true)
                    .loadCacheResourcesCallback(GlideCacheEngine.createCacheEngine())
                    .maxSelectNum(9)
                    .minSelectNum(1)
                    .imageSpanCount(3)
                    .isReturnEmpty(false)
                    .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                    .selectionMode(PictureConfig.SINGLE)
                    .previewImage(true)
                    .isCamera(true)
                    .isZoomAnim(false)
                    .enableCrop(true)
                    .compress(true)
                    .compressQuality(80)
                    .synOrAsy(true)
                    .hideBottomControls(true)
                    .freeStyleCropEnabled(true)
                    .circleDimmedLayer(false)
                    .showCropFrame(true)
                    .showCropGrid(true)
                    .isDragFrame(true)
                    .cutOutQuality(90)
                    .minimumCompressSize(100)
                    .forResult(new OnResultCallbackListener<LocalMedia>() {
                        @Override
                        public void onResult(List<LocalMedia> result) {
                            // For each result, the image is added to the grid and a null
                            // placeholder is stored for its id, then the cropped file is uploaded.
                            // The wait dialog shown above is closed by uploadImg or by onCancel.
                            for (LocalMedia localMedia : result) {
                                arrImage.add(localMedia);
                                arrMedia.put(localMedia.getId() + "", null);
                                oImageVerticalAdapter.notifyDataSetChanged();
                                uploadImg(localMedia.getId(), localMedia.getCutPath());
                            }
                        }

                        @Override
                        public void onCancel() {
                            WaitDialog.dismiss();
                        }
                    });
        }
    };

    @Override
    public int getLayout() {
        return R.layout.activity_post_activity;
    }

    @Override
    public void onLoader() {
        // Sets mActivity before any tile can be tapped, since the add listener opens the picker
        // through it.
        Utils.setStatusBar(this, 0);
        mActivity = this;
        Navigation oNavigation = new Navigation(this);
        oNavigation.post("发布活动").back(new Navigation.onClickBackListener() {
            @Override
            public void onClick() {
                thisActivity.finish();
            }
        }).send(new Navigation.onClickSendListener() {
            @Override
            public void onClick() {
                sendTopic();
            }
        });
        oEtContext = findViewById(R.id.et_context);
        oEtTitle = findViewById(R.id.et_title);
        oEtDescription = findViewById(R.id.et_description);

        //设置板块
        NiceSpinner oNiceSpinner = findViewById(R.id.ns_plate);
        List<String> dataset = new LinkedList<>();
        // Index 0 is a prompt entry, so the spinner is one longer than arrPlate and plate k sits
        // at position k + 1.
        dataset.add("请选择板块");
        for (int i = 0; i < MCDApplication.mApplication.arrPlate.size(); i++) {
            dataset.add(MCDApplication.mApplication.arrPlate.get(i).getName());
        }
        oNiceSpinner.attachDataSource(dataset);
        oNiceSpinner.setTextSize(16);
        oNiceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Maps the spinner position back to arrPlate by subtracting the prompt entry;
                // position 2 gives arrPlate index 1. Picking the prompt again leaves nPlateId at
                // its last value.
                if (position != 0) {
                    nPlateId = MCDApplication.mApplication.arrPlate.get(position - 1).getId();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        //设置标签栏
        oRvLabel = findViewById(R.id.rv_label);
        // The adapter reads arrLabel when it binds, so this assignment has to happen before the
        // list lays out.
        arrLabel = MCDApplication.mApplication.arrLabel;
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(thisActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        oRvLabel.setLayoutManager(linearLayoutManager);
        oRvLabel.setAdapter(oLabelVerticalAdapter);


        oRvPhotos = findViewById(R.id.rv_photos);
        // Three columns; the adapter always adds one extra cell for the add button.
        StaggeredGridLayoutManager oOrderStatusGridLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        oRvPhotos.setLayoutManager(oOrderStatusGridLayoutManager);
        oRvPhotos.setAdapter(oImageVerticalAdapter);


        //监听发帖回车事件
        oEtContext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Submits on the keyboard Send action or on an Enter key-down, and returns true so
                // the event is consumed and the key is not handled a second time.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER   //是否是回车键
                        && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    sendTopic();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 上传一张图片
     *
     * @param lImagId   图片id
     * @param imagePath 图片路径
     */
    public void uploadImg(long lImagId, String imagePath) {
        // Each early return closes the wait dialog opened by the add listener, because no request
        // callback will run to close it.
        if (lImagId == 0) { WaitDialog.dismiss(); return; }//如果图片id为0直接返回

        if (imagePath == null || imagePath.length() == 0) { WaitDialog.dismiss(); return; }//如果图片路径为空返回
        // The image bytes travel as a Base64 string in the "file" field, not as a multipart
        // upload.
        String image = Utils.imageToBase64(imagePath);
        if (image == null || image.length() == 0) { WaitDialog.dismiss(); return; }
        Map<String, Object> params = new TreeMap<>();
        params.put("file", image);
        new HttpApi(thisActivity, "/Api/tweet.media/uploadphoto", params) {
            @Override
            protected void returnData(JSONObject data) {
                // Fills the placeholder stored in onResult with the server path from data.path;
                // sendTopic sends only entries that have a non-empty path.
                arrMedia.put(lImagId + "", data.optJSONObject("data").optString("path"));
                WaitDialog.dismiss();
            }

            @Override
            protected void onError(String msg) {
                Utils.showMessageToast(thisActivity, msg);
                WaitDialog.dismiss();
            }
        };
    }

    /**
     * 发表文章
     */
    public void sendTopic() {
        // Checks run in order and stop at the first failure, so only one toast is shown. A
        // 7-character body fails here even when the title is fine.
        if (nPlateId == 0) {
            Utils.showMessageToast(thisActivity, "请选择一个板块");
            return;
        }
        if (oEtContext.getText().toString().length() < 8) {
            Utils.showMessageToast(thisActivity, "内容不能少于8个字符");
            return;
        }
        if (oEtTitle.getText().toString().length() < 6) {
            Utils.showMessageToast(thisActivity, "标题不能少于6个字符");
            return;
        }

        if (oEtDescription.getText().toString().length() < 8) {
            Utils.showMessageToast(thisActivity, "描述不能少于8个字符");
            return;
        }

        // Joins the ids of selected labels with ";" and no leading separator, so selected ids 3
        // and 7 give "3;7". With none selected the string stays empty.
        String strLabelIds = "";
        for (int i = 0; i < arrLabel.size(); i++) {
            if (arrLabel.get(i).getSelected()) {
                if (strLabelIds != null && strLabelIds.length() > 0) {
                    strLabelIds += ";";
                }
                strLabelIds += arrLabel.get(i).getId();
            }
        }

        //创建前端发送的文章内容
        JSONObject oUserContent = new JSONObject();
        try {
            oUserContent.put("title", oEtTitle.getText().toString());
            oUserContent.put("description", oEtDescription.getText().toString());
            oUserContent.put("tweet", oEtContext.getText().toString());
        } catch (JSONException e) {
            Utils.showMessageToast(thisActivity, "发送内容失败请重试");
        }

        if (arrMedia.size() > 0) {
            JSONArray oJsonArray = new JSONArray();
            // Walks arrMedia in key order and keeps a path only if its id is still in arrImage and
            // the upload has finished. For example, if images 5 and 9 were picked and 5 was later
            // closed, only 9's path is sent.
            for (Map.Entry<String, String> stringStringEntry : arrMedia.entrySet()) {
                String strId = stringStringEntry.getKey();
                boolean isK = false;
                for (LocalMedia LocalMedia : arrImage) {
                    // arrMedia keys are strings, so each key is parsed back to a long to compare
                    // with LocalMedia ids.
                    if (LocalMedia.getId() == Long.parseLong(strId)) {
                        isK = true;
                        break;
                    }
                }
                if (isK) {
                    String strUrl = stringStringEntry.getValue();
                    if (strUrl != null && strUrl.length() > 0) {
                        oJsonArray.put(strUrl);
                    }
                }
            }
            // The "images" key is added only when at least one path survived, so a text-only post
            // has no "images" field.
            if (oJsonArray.length() > 0) {
                try {
                    oUserContent.put("images", oJsonArray);
                } catch (JSONException e) {
                    Utils.showMessageToast(thisActivity, "发送图片数据失败请重试");
                }
            }
        }

        Map<String, Object> params = new TreeMap<>();
        // The plate id is sent as a string, and "context" is the serialized JSON object, not a
        // nested object.
        params.put("plate_id", nPlateId + "");
        params.put("context", oUserContent.toString());
        params.put("label_ids", strLabelIds);
        new HttpApi(thisActivity, "/Api/tweet.index/add", params) {
            @Override
            protected void returnData(JSONObject data) {
                Utils.showMessageToast(thisActivity, "发送成功");
                // The screen closes only on success; on error it stays open so the user can retry
                // with the same input.
                thisActivity.finish();
            }

            @Override
            protected void onError(String msg) {
                Utils.showMessageToast(thisActivity, msg);
            }
        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes the grid whenever a started activity returns RESULT_OK.
        if (resultCode == RESULT_OK) {
            oImageVerticalAdapter.notifyDataSetChanged();
        }
    }

    public class ImageVerticalAdapter extends RecyclerView.Adapter<ImageVerticalAdapter.VerticalViewHolder> {
        /**
         * Lets the close listener refer to the adapter, because inside the anonymous listener
         * "this" means the listener.
         */
        public ImageVerticalAdapter mAdapter = this;

        public class VerticalViewHolder extends RecyclerView.ViewHolder {
            ItemImage oItemImage;

            public VerticalViewHolder(@NonNull View itemView, int viewType) {
                super(itemView);
                oItemImage = new ItemImage(itemView);
            }
        }

        @NonNull
        @Override
        public ImageVerticalAdapter.VerticalViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(thisActivity).inflate(R.layout.item_image, parent, false);
            return new ImageVerticalAdapter.VerticalViewHolder(view, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull VerticalViewHolder holder, int position) {
            // The position equal to arrImage.size() is the add tile. With two images, positions 0
            // and 1 show thumbnails and position 2 shows the add button.
            if (position >= arrImage.size()) {

                holder.oItemImage.show(null, OnClickAddListener, null);
            } else {
                holder.oItemImage.show(arrImage.get(position).getCutPath(), OnClickAddListener, new ItemImage.OnClickCloseListener() {
                    @Override
                    public void onClick() {
                        // Uses the position from the last bind and then refreshes the whole grid,
                        // so the remaining tiles are rebound with their new positions.
                        arrImage.remove(position);
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }

        }

        // 图片数量加一个添加按钮
        @Override
        public int getItemCount() {
            // The +1 is the add tile, so the grid is never empty and shows one cell when no image
            // is picked.
            return arrImage.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }
    }

    public class LabelVerticalAdapter extends RecyclerView.Adapter<LabelVerticalAdapter.VerticalViewHolder> {
        public class VerticalViewHolder extends RecyclerView.ViewHolder {
            ItemLabel oItemLabel;

            public VerticalViewHolder(@NonNull View itemView, int viewType) {
                super(itemView);
                oItemLabel = new ItemLabel(itemView);
            }
        }

        @NonNull
        @Override
        public VerticalViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(thisActivity).inflate(R.layout.item_label, parent, false);
            return new VerticalViewHolder(view, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull VerticalViewHolder holder, final int position) {
            //设置标签的选取状态
            holder.oItemLabel.show(arrLabel.get(position), arrLabel.get(position).getSelected());
            // Flips the label's selected flag and redraws only this holder, without notifying the
            // adapter; sendTopic later reads the flags straight from arrLabel.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (arrLabel.get(position).getSelected()) {
                        arrLabel.get(position).setSelected(false);
                    } else {
                        arrLabel.get(position).setSelected(true);
                    }
                    holder.oItemLabel.show(arrLabel.get(position), arrLabel.get(position).getSelected());
                }
            });
        }

        // 获取实际上有多少个item
        @Override
        public int getItemCount() {
            // One cell per label in the shared list, with no extra tiles.
            return arrLabel.size();
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }
    }

    @Override
    public boolean isGestureBack() {
        return true;
    }
}
