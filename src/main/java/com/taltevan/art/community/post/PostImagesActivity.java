/*
 * Screen for composing and posting a topic: the user picks a plate from a spinner, writes text,
 * toggles labels and adds images through a gallery picker. Each picked image goes into arrImage
 * and gets an entry in arrMedia under its id with a null value, and uploadImg replaces that value
 * with the path the server returns. sendTopic checks the plate and text length, joins the selected
 * label ids, and builds a JSON context from the text plus the uploaded paths of images still in
 * arrImage. It then posts everything and closes the screen on success. Two adapters draw the
 * shared label and image lists.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.kongzue.dialog.v3.WaitDialog;
import com.luck.picture.lib.PictureSelector;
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

public class PostImagesActivity extends IGMBasicActivity {
    /**
     * Static reference set in onLoader and passed to PictureSelector.create when the add tile is
     * tapped.
     */
    public static PostImagesActivity mActivity = null;
    public EditText oEtContext;
    public RecyclerView oRvLabel;
    public LabelVerticalAdapter oLabelVerticalAdapter = new LabelVerticalAdapter();
    /**
     * Replaced in onLoader by the application's own list, so selection flags toggled here are set
     * on the shared Label objects.
     */
    public ArrayList<Label> arrLabel = new ArrayList<>();

    public RecyclerView oRvPhotos;
    /**
     * Images currently shown in the grid; the close button removes from this list only, so it
     * decides which uploads are sent.
     */
    public ArrayList<LocalMedia> arrImage = new ArrayList<>();
    /**
     * Maps a media id, as a decimal string, to its uploaded path, or null while the upload has not
     * succeeded. Being a TreeMap it orders keys as strings, so "10" comes before "9", and the
     * images array in sendTopic follows that order rather than pick order.
     */
    public Map<String,String> arrMedia = new TreeMap<>();
    public ImageVerticalAdapter oImageVerticalAdapter = new ImageVerticalAdapter();
    /**
     * Zero means no plate chosen, which sendTopic rejects.
     */
    public int nPlateId = 0;

    @Override
    public int getLayout() {return R.layout.activity_post_images;}

    @Override
    public boolean isGestureBack() {
        return true;
    }

    @Override
    public void onLoader() {
        Utils.setStatusBar(this,0);
        mActivity = this;

        // Both the navigation send button and the keyboard send action end in sendTopic.
        new Navigation(this).post("发布主题").back(new Navigation.onClickBackListener() {
            @Override
            public void onClick() {thisActivity.finish();}
        }).send(new Navigation.onClickSendListener() {
            @Override
            public void onClick() {sendTopic();}
        });

        oEtContext = (EditText)findViewById(R.id.et_context);
        NiceSpinner niceSpinner = (NiceSpinner) findViewById(R.id.ns_plate);
        List<String> dataset = new LinkedList<>();

        // The placeholder occupies index 0, so every plate sits one index later in the spinner
        // than in arrPlate.
        dataset.add("请选择板块");
        for (int nI=0;nI<MCDApplication.mApplication.arrPlate.size();nI++){
            dataset.add(MCDApplication.mApplication.arrPlate.get(nI).getName());
        }
        niceSpinner.attachDataSource(dataset);
        niceSpinner.setTextSize(16);
        niceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // 第0项为提示文字，其后依次对应板块
                if (position!=0){
                    // Example: choosing spinner position 3 reads arrPlate.get(2). Going back to
                    // the placeholder leaves the previous nPlateId in place.
                    nPlateId = MCDApplication.mApplication.arrPlate.get(position-1).getId();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        oRvLabel = (RecyclerView) findViewById(R.id.rv_label);
        // Plain reference assignment; no copy is made, so both names point at the same list.
        arrLabel = MCDApplication.mApplication.arrLabel;
        LinearLayoutManager oLinearLayoutManager = new LinearLayoutManager(thisActivity);
            oLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        oRvLabel.setLayoutManager(oLinearLayoutManager);
        oRvLabel.setAdapter(oLabelVerticalAdapter);

        oRvPhotos = (RecyclerView) findViewById(R.id.rv_photos);
        // Three columns, matching the picker's span count of three.
        StaggeredGridLayoutManager random_layoutmanager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        oRvPhotos.setLayoutManager(random_layoutmanager);
        oRvPhotos.setAdapter(oImageVerticalAdapter);

        oEtContext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts either the IME send action or a hardware Enter key-down. event can be
                // null for IME actions, so it is null-checked before reading its key code.
                // Returning true consumes the event.
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    sendTopic();
                    return true;
                }
                return false;
            }
        });
    }

    public ItemImage.OnClickAddListener OnClickAddListener = new ItemImage.OnClickAddListener() {
        @Override
        public void onClick() {
            // The wait dialog opens before the picker and is dismissed either in onResult or in
            // onCancel.
            WaitDialog.show(thisActivity,"请稍候...");
            PictureSelector.create(mActivity)
                .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .loadImageEngine(GlideEngine.createGlideEngine())
                .theme(R.style.picture_default_style)
                .isWeChatStyle(true)//相册主题 isWeChatStyle 是否开启微信图片选择风格
                .loadCacheResourcesCallback(GlideCacheEngine.createCacheEngine())
                .maxSelectNum(9)// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .imageSpanCount(3)// 每行显示个数
                .isReturnEmpty(false)// 未选择数据时点击按钮是否可以返回
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .selectionMode(1)// 选择模式
                .previewImage(true)// 是否可预览图片
                .isCamera(true)// 是否显示拍照按钮
                .isZoomAnim(false)// 图片列表点击 缩放效果 默认true
                .enableCrop(true)// 是否裁剪
                .compress(true)// 是否压缩
                .compressQuality(80)// 图片压缩后输出质量 0~ 100
                .synOrAsy(true)//同步true或异步false 压缩 默认同步
                .hideBottomControls(true)
                .freeStyleCropEnabled(true)
                .circleDimmedLayer(false)// 是否圆形裁剪
                .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                .showCropGrid(true)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                .isDragFrame(true)// 是否可拖动裁剪框(固定)
                .cutOutQuality(90)// 裁剪输出质量 默认100
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> list) {
                        // For each picked item: append it, register a null path, refresh the grid,
                        // then start its upload from the cropped file.
                        for (LocalMedia oLocalMedia:list) {
                            arrImage.add(oLocalMedia);
                            // The null value keeps this image out of sendTopic's images array
                            // until the upload fills it in.
                            arrMedia.put(oLocalMedia.getId()+"",null);
                            oImageVerticalAdapter.notifyDataSetChanged();
                            //上传
                            uploadImg(oLocalMedia.getId(),oLocalMedia.getCutPath());
                            WaitDialog.dismiss();
                        }
                    }
                    @Override
                    public void onCancel() {
                        WaitDialog.dismiss();
                    }
                });
        }
    };

    /**
     * Returns without a request when the id is 0, the path is empty, or the encoded string is
     * empty. In each of those cases the arrMedia entry stays null.
     */
    public void uploadImg(long lImagId,String strImgs){
        if (lImagId==0) return;
        if (strImgs==null||strImgs.length()==0) return;
        String strImages = Utils.imageToBase64(strImgs);
        if (strImages==null||strImages.length()==0) return;
        TreeMap<String, String> oMap = new TreeMap<>();
            oMap.put("file",strImages);
        new HttpApi(thisActivity,"/Api/tweet.media/uploadphoto", oMap) {
            @Override
            protected void returnData(JSONObject jObj) {
                // Uses the same string form of the id as onResult, so this overwrites the null
                // placeholder.
                arrMedia.put(lImagId+"",jObj.optJSONObject("data").optString("path"));
                WaitDialog.dismiss();
            }
            @Override
            protected void onError(String strMessage) {
                // On failure the entry stays null and that image is left out when posting.
                Utils.showMessageToast(thisActivity,strMessage);
                WaitDialog.dismiss();
            }
        };

    }
    public void sendTopic(){
        // The plate is checked first, so a missing plate is reported even when the text is also
        // too short.
        if (nPlateId==0){
            Utils.showMessageToast(thisActivity,"请选择一个板块");
            return;
        }
        //内容不能小于8个字符
        if (oEtContext.getText().toString().length()<8){
            Utils.showMessageToast(thisActivity,"内容不能少于8个字符");
            return;
        }

        //标签结构化
        String strLabel = "";
        // Selected ids are joined with ";": labels 3 and 7 selected give "3;7", and none selected
        // gives an empty string.
        for (int nI=0;nI<arrLabel.size();nI++){
            if (arrLabel.get(nI).getSelected()){
                if (strLabel!=null&&strLabel.length()>0)
                strLabel+=";";
                strLabel+=arrLabel.get(nI).getId();
            }
        }
        //内容结构化
        JSONObject oContext = new JSONObject();
        try {
            // The raw text goes under "tweet" inside the context object, not as its own request
            // field.
            oContext.put("tweet",oEtContext.getText().toString());
        } catch (JSONException e) {
            Utils.showMessageToast(thisActivity,"发送内容失败请重试");
        }
        if (arrMedia.size()>0){
            JSONArray jImages = new JSONArray();
            // An entry is kept only if its id is still in arrImage and its path is non-empty.
            // Example: ids 5 and 6 uploaded, 6 then closed, 7 still uploading gives just the path
            // for 5.
            for(Map.Entry<String,String> entry:arrMedia.entrySet()) {
                String strKey = entry.getKey();
                boolean bKey = false;
                for (int nI=0;nI<arrImage.size();nI++){
                    if (arrImage.get(nI).getId()==Long.parseLong(strKey)){
                        bKey = true;
                        break;
                    }
                }
                if (bKey){
                    String strImags = entry.getValue();
                    if (strImags!=null&&strImags.length()>0){
                        jImages.put(strImags);
                    }
                }
            }

            // The "images" key is added only when at least one path passed the filter.
            if (jImages.length()>0){
                try {
                    oContext.put("images",jImages);
                } catch (JSONException e) {
                    Utils.showMessageToast(thisActivity,"发送图片数据失败请重试");
                }
            }
        }

        TreeMap<String, String> oMap = new TreeMap<>();
        // The plate id and label string are sent as plain fields; the text and images travel as
        // one JSON string under "context".
        oMap.put("plate_id",nPlateId+"");
        oMap.put("context",oContext.toString());
        oMap.put("label_ids",strLabel);
        new HttpApi(thisActivity,"/Api/tweet.index/add", oMap) {
            @Override
            protected void returnData(JSONObject jObj) {
                Utils.showMessageToast(thisActivity,"发送成功");
                // Success closes the screen.
                thisActivity.finish();
            }
            @Override
            protected void onError(String strMessage) {
                Utils.showMessageToast(thisActivity,strMessage);
            }
        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode==RESULT_OK){
            // Redraws the image grid after any activity returns RESULT_OK.
            oImageVerticalAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Draws arrLabel in the horizontal label row.
     */
    public class LabelVerticalAdapter extends RecyclerView.Adapter<LabelVerticalAdapter.VerticalViewHolder> {
        @Override
        public VerticalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View view = LayoutInflater.from(thisActivity).inflate(R.layout.item_label, parent, false);
            return new VerticalViewHolder(view,viewType);
        }
        @Override
        public void onBindViewHolder(final VerticalViewHolder holder, final int position) {
            holder.oItemLabel.show(arrLabel.get(position),arrLabel.get(position).getSelected());
            holder.itemView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // Flips the label's flag and redraws only this holder. The flag lives on the
                    // shared Label object, which is what sendTopic reads.
                    if (arrLabel.get(position).getSelected()){
                        arrLabel.get(position).setSelected(false);
                    }else {
                        arrLabel.get(position).setSelected(true);
                    }
                    holder.oItemLabel.show(arrLabel.get(position),arrLabel.get(position).getSelected());
                }
            });
        }

        @Override
        public int getItemCount() {
            return arrLabel.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Single view type for all labels.
            return 0;
        }

        public class VerticalViewHolder extends RecyclerView.ViewHolder{
            ItemLabel oItemLabel;
            public VerticalViewHolder(View itemView, int viewType) {
                super(itemView);
                oItemLabel = new ItemLabel(itemView);
            }
        }
    }

    public class ImageVerticalAdapter extends RecyclerView.Adapter<ImageVerticalAdapter.VerticalViewHolder> {

        /**
         * Lets the close listener, an anonymous inner class, notify this adapter.
         */
        public ImageVerticalAdapter mAdapter = this;

        @Override
        public VerticalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View view = LayoutInflater.from(thisActivity).inflate(R.layout.item_image, parent, false);
            return new VerticalViewHolder(view,viewType);
        }
        @Override
        public void onBindViewHolder(final VerticalViewHolder holder, final int position) {

            // The position equal to arrImage.size() is the trailing add tile, which has no image
            // and no close listener.
            if (position>=arrImage.size()){
                holder.oItemImage.show(null,OnClickAddListener,null);
            }else {
                holder.oItemImage.show(arrImage.get(position).getCutPath(),OnClickAddListener,new ItemImage.OnClickCloseListener() {
                    @Override
                    public void onClick() {
                        // Removes only from arrImage. The arrMedia entry stays, but sendTopic
                        // skips ids that are no longer in arrImage. The full refresh rebinds every
                        // holder, so the positions captured here are updated.
                        arrImage.remove(position);
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // One extra item for the add tile: with 2 images this returns 3, and position 2 is the
            // add tile.
            return arrImage.size()+1;
        }

        @Override
        public int getItemViewType(int position) {
            // Images and the add tile share one view type; onBindViewHolder tells them apart by
            // position.
            return 0;
        }

        public class VerticalViewHolder extends RecyclerView.ViewHolder{
            ItemImage oItemImage;
            public VerticalViewHolder(View itemView, int viewType) {
                super(itemView);
                oItemImage = new ItemImage(itemView);

            }
        }
    }
}
