/*
 * Form screen that creates a group or, when started with an "id" extra, edits one. onLoader wires
 * navigation, requests camera and storage permissions, builds the category picker and loads the
 * category list; loadInfo fills the form only after that list arrives, so the saved category can
 * be matched. Picking an avatar opens a single-image cropper, uploads the cropped file as base64
 * and keeps the returned server path in sHeadFaceUrl. send posts that path together with the text
 * fields, then broadcasts a refresh and finishes.
 */
package com.taltevan.art.community.group;

import android.Manifest;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.kongzue.dialog.v3.WaitDialog;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.taltevan.art.activity.IGMBasicActivity;
import com.taltevan.art.community.R;
import com.taltevan.art.community.item.ItemImage;
import com.taltevan.art.library.widget.Navigation;
import com.taltevan.art.library.widget.PictureSelector.GlideCacheEngine;
import com.taltevan.art.library.widget.PictureSelector.GlideEngine;
import com.taltevan.art.model.Group;
import com.taltevan.art.model.Plate;
import com.taltevan.art.utils.HttpApi;
import com.taltevan.art.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements the EasyPermissions callbacks so the result forwarded from onRequestPermissionsResult
 * comes back to this activity.
 */
public class GroupCreateActivity extends IGMBasicActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Set in onLoader to the latest instance; OnClickAddListener creates the picture selector from
     * it.
     */
    static public   GroupCreateActivity                mActivity;
    /**
     * Images returned by the picker, in pick order; the adapter reads their crop paths.
     */
    public          ArrayList<LocalMedia>         arrImage                      = new ArrayList<>();
    /**
     * Keys are picker media ids as strings. A null value marks an upload that has started, and
     * uploadImg replaces it with the server path on success.
     */
    public          Map<String, String>           arrMedia                      = new TreeMap<String, String>();
    public          ImageVerticalAdapter          oImageVerticalAdapter         = new ImageVerticalAdapter();
    public          RecyclerView                  oRvPhotos;
    public          EditText                      oEtPlate;
    public          EditText                      oEtGroupName;
    public          EditText                      oEtDescription;
    public          EditText                      oEtMobile;
    public          ArrayList<Plate>              arrPlate                      = new ArrayList<>();
    public          OptionsPickerView             oPickView;
    /**
     * Id of the selected category; 0 means none is chosen, and send rejects it.
     */
    public          int                      nPlateId;
    /**
     * Avatar path loaded from the server when editing. While it is non-null the adapter shows it
     * instead of any picked image; a finished upload or the cell's close button sets it to null.
     */
    public          String                        sAvatar;

    /**
     * Path sent as "avatar": either the loaded avatar or the path returned by the last upload.
     * When it is null or empty, send stops with a toast.
     */
    public          String                        sHeadFaceUrl;
    /**
     * Group id from the intent. A non-empty value means edit mode: it makes initPlate call
     * loadInfo and makes send use the edit endpoint.
     */
    public          String                        sId;

    @Override
    public int getLayout() {
        return R.layout.activity_group_create;
    }

    @Override
    public void onLoader() {
        Utils.setStatusBar(GroupCreateActivity.this,0);
        // Assigned before any listener can fire, because OnClickAddListener builds the picture
        // selector from this field.
        mActivity = this;
        // 导航
        new Navigation(this)
                .post(getIntent().getStringExtra("id") == null ? "创建小组" : "编辑小组")
                .back(new Navigation.onClickBackListener() {
                    @Override
                    public void onClick() {
                        thisActivity.finish();
                    }
                })
                .send(new Navigation.onClickSendListener() {
                    @Override
                    public void onClick() {
                        send();
                    }
                });
        // 判断并获取权限
        String[] permissions = {
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};
        // Permissions are only requested here. The answer returns through
        // onRequestPermissionsResult, and a denial only shows a toast, so the form stays open.
        if (!EasyPermissions.hasPermissions(thisActivity, permissions)) {
            EasyPermissions.requestPermissions(thisActivity, "需要获取文件访问权限", 1, permissions);
        }
        // 编辑则初始化
        sId = thisActivity.getIntent().getStringExtra("id");
        oEtPlate        = findViewById(R.id.et_plate);
        oEtGroupName    = findViewById(R.id.et_group_name);
        oEtMobile       = findViewById(R.id.et_mobile);
        oEtDescription  = findViewById(R.id.et_description);
        // TYPE_NULL keeps the soft keyboard closed; this field gets its text from the picker
        // instead.
        oEtPlate.setInputType(InputType.TYPE_NULL);
        // 初始化组件
        oRvPhotos = findViewById(R.id.rv_photos);
        // Three columns are set up, but the adapter always reports a single item, so one cell is
        // shown.
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager( 3, StaggeredGridLayoutManager.VERTICAL);
        oRvPhotos.setLayoutManager(manager);
        oRvPhotos.setAdapter(oImageVerticalAdapter);
        // 分类选择器
        oPickView = new OptionsPickerBuilder(GroupCreateActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(final int options1, int option2, int options3, View v) {
                // options1 indexes arrPlate directly; this works because initPlate fills arrPlate
                // and the picker labels in the same loop and order.
                oEtPlate.setText(arrPlate.get(options1).getName());
                nPlateId = arrPlate.get(options1).getId();
            }
        })
                .setDecorView((RelativeLayout) findViewById(R.id.rl_body))
                .setTitleText("选择所属分类")
                .setContentTextSize(20)//设置滚轮文字大小
                .setDividerColor(Color.LTGRAY)//设置分割线的颜色
                .setSelectOptions(0, 1)//默认选中项
                .setBgColor(Color.WHITE)
                .setTitleBgColor(Color.DKGRAY)
                .setTitleColor(Color.WHITE)
                .setCancelColor(Color.LTGRAY)
                .setSubmitColor(Color.LTGRAY)
                .setTextColorCenter(Color.LTGRAY)
                .isRestoreItem(true)//切换时是否还原，设置默认选中第一项。
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setOutSideColor(0x00000000) //设置外部遮罩颜色
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {
                        oEtPlate.setText(arrPlate.get(options1).getName());
                        nPlateId = arrPlate.get(options1).getId();
                    }
                }).build();
        // The picker opens when the field gains focus; onFocusChange fires only on a change, so a
        // tap while the field already has focus does not reopen it.
        oEtPlate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    oPickView.show();
                }
            }
        });

        //  初始化分类
        initPlate();
    }

    /**
     * Loads the categories, rebuilds arrPlate and the picker labels, then, in edit mode, loads the
     * group so its category can be found in the new list. A reply without a "data" array makes
     * length() throw a NullPointerException, and errors are ignored.
     */
    public void initPlate() {
        TreeMap<String, String> arrData = new TreeMap<>();
        new HttpApi(thisActivity,"/Api/tweet.plate/index",arrData){
            @Override
            protected void returnData(JSONObject object) {
                // Picker labels from plate_name, at the same indices as arrPlate.
                ArrayList list = new ArrayList();
                JSONArray arrPlateJson = object.optJSONArray("data");
                // The list is replaced rather than appended to, so a repeated load does not
                // duplicate categories.
                arrPlate = new ArrayList<>();
                for (int i = 0; i < arrPlateJson.length(); i++) {
                    arrPlate.add(new Plate(arrPlateJson.optJSONObject(i)));
                    list.add(arrPlateJson.optJSONObject(i).optString("plate_name"));
                }
                oPickView.setPicker(list);
                // loadInfo is chained here rather than called from onLoader so that arrPlate is
                // already filled when the saved plate id is matched.
                if ( sId != null && sId.length() > 0 ) {
                    loadInfo();
                }
            }
            @Override
            protected void onError(String sError) {
            }
        };
    }

    /**
     * Fills the form from the group with id sId. If no category matches the saved plate id,
     * nPlateId stays 0 and send asks for a category. The loaded avatar is shown by the adapter and
     * also becomes the path to send, so saving without picking a new image keeps it.
     */
    public void loadInfo() {
        TreeMap<String, String> arrData = new TreeMap<>();
        arrData.put("id",sId);
        new HttpApi(thisActivity,"/Api/group.index/info",arrData){
            @Override
            protected void returnData(JSONObject object) {
                Group oGroup = new Group(object.optJSONObject("data"));
                oEtGroupName.setText(oGroup.getName());
                oEtMobile.setText(oGroup.getMobile());
                oEtDescription.setText(oGroup.getDescription());

                for ( int i = 0 ; i < arrPlate.size() ; i++) {
                    // Integer.parseInt throws on a null or non-numeric plate id, and the remaining
                    // fields are then left unfilled.
                    if ( Integer.parseInt(oGroup.getPlateId()) == arrPlate.get(i).getId() ) {
                        nPlateId = arrPlate.get(i).getId();
                        oEtPlate.setText(arrPlate.get(i).getName());
                    }
                }
                sAvatar = oGroup.getAvatar();
                sHeadFaceUrl = oGroup.getAvatar();
                // Redraws the single cell, which now shows sAvatar.
                oImageVerticalAdapter.notifyDataSetChanged();
            }
            @Override
            protected void onError(String sError) {
            }
        };
    }

    /**
     * Checks the input in order and stops at the first failing rule with a toast: category chosen,
     * name of at least 4 chars, description of at least 8, mobile of exactly 11 chars, avatar path
     * present. Lengths count UTF-16 chars, so a 4-character Chinese name passes and a 3-character
     * one fails; only the mobile number's length is checked. Then it posts to edit when sId is
     * set, otherwise to add.
     */
    public void send( ) {
        if ( nPlateId == 0) {
            Utils.showMessageToast(thisActivity,"请选择一个分类");
            return;
        }
        if ( oEtGroupName.getText().toString().length() < 4 ) {
            Utils.showMessageToast(thisActivity,"小组名称不能少于4个字符");
            return;
        }
        if ( oEtDescription.getText().toString().length() < 8 ) {
            Utils.showMessageToast(thisActivity,"小组简介不能少于8个字符");
            return;
        }
        if ( oEtMobile.getText().toString().length() != 11 ) {
            Utils.showMessageToast(thisActivity,"手机号必须为11位");
            return;
        }
        // When editing, the loaded avatar path is reused unless it was removed.
        if ( sHeadFaceUrl == null || sHeadFaceUrl.length() == 0) {
            Utils.showMessageToast(thisActivity,"请上传头像");
            return;
        }
        TreeMap<String, String> arrData = new TreeMap<>();
            arrData.put("plate_id",""+nPlateId);
            arrData.put("name",oEtGroupName.getText().toString());
            arrData.put("description",oEtDescription.getText().toString());
            // sHeadFaceUrl only ever comes from loadInfo or from uploadImg's reply, so this is a
            // server path and not a local file.
            arrData.put("avatar",""+sHeadFaceUrl);
            arrData.put("mobile",oEtMobile.getText().toString());
        if (sId != null && sId.length() > 0 ) {
            // Only the edit request carries "id"; otherwise the same fields create a new group.
            arrData.put("id", "" + sId);
            new HttpApi(thisActivity, "/Api/group.admin/edit", arrData) {
                @Override
                protected void returnData(JSONObject object) {
                    Utils.showMessageToast(thisActivity, "编辑成功");
                    // (5) 发送刷新数据
                    ActivityManager manager = (ActivityManager) thisActivity.getSystemService(Context.ACTIVITY_SERVICE);
                    // Takes the top activity of the front task; cn.getClass() is ComponentName
                    // whatever activity that is, so the action string is that class's simple name,
                    // and "group" in msg tells receivers what changed.
                    ComponentName cn = manager.getRunningTasks(1).get(0).topActivity;
                    Intent intent = new Intent();
                    intent.setAction(cn.getClass().getSimpleName());
                    intent.putExtra("msg", "group");
                    thisActivity.sendBroadcast(intent);
                    // Finished only on success; on error the form stays filled so the user can
                    // retry.
                    thisActivity.finish();
                }

                @Override
                protected void onError(String sError) {
                    Utils.showMessageToast(thisActivity, sError);
                }
            };
        } else {
            // Same fields without "id", sent to the add endpoint.
            new HttpApi(thisActivity,"/Api/group.admin/add",arrData){
                @Override
                protected void returnData(JSONObject object) {
                    Utils.showMessageToast(thisActivity, "创建成功");
                    // (5) 发送刷新数据
                    ActivityManager manager = (ActivityManager)thisActivity. getSystemService(Context.ACTIVITY_SERVICE);
                    ComponentName cn = manager.getRunningTasks(1).get(0).topActivity;
                    Intent intent = new Intent();
                    intent.setAction(cn.getClass().getSimpleName());
                    intent.putExtra("msg", "group");
                    thisActivity.sendBroadcast(intent);
                    thisActivity.finish();
                }
                @Override
                protected void onError(String sError) {
                    Utils.showMessageToast(thisActivity, sError);
                }
            };
        }
    }

    /**
     * Uploads one picked image and records its server path. Every early return closes the wait
     * dialog that OnClickAddListener opened, so a zero id, an empty path or a failed base64
     * conversion ends without a toast. On success the returned path replaces the pending entry in
     * arrMedia and becomes sHeadFaceUrl, and sAvatar is cleared so the adapter shows the picked
     * image instead of the loaded one.
     */
    public void uploadImg(long lImagId, final String sPath) {
        if ( lImagId == 0 ) { WaitDialog.dismiss(); return; }
        if ( sPath == null || sPath.length() == 0) { WaitDialog.dismiss(); return; }
        // The whole file is sent inline as base64 in the "file" field.
        String base64 = Utils.imageToBase64(sPath);
        if ( base64 == null || base64.length() == 0 ) { WaitDialog.dismiss(); return; }
        TreeMap<String, String> arrData = new TreeMap<>();
            arrData.put("file",base64);
        new HttpApi(thisActivity,"/Api/group.admin/upload",arrData){
            @Override
            protected void returnData(JSONObject object) {
                // If the reply has no "data" object, optJSONObject returns null and this line
                // throws before the wait dialog is dismissed.
                arrMedia.put(lImagId+"",object.optJSONObject("data").optString("path"));
                sHeadFaceUrl = object.optJSONObject("data").optString("path");
                sAvatar = null;
                oImageVerticalAdapter.notifyDataSetChanged();
                WaitDialog.dismiss();
            }
            @Override
            protected void onError(String sError) {
                Utils.showMessageToast(thisActivity, sError);
                WaitDialog.dismiss();
            }
        };
    }

    /**
     * Runs when the image cell's add action is tapped. The wait dialog opens before the gallery
     * and stays up until uploadImg finishes; cancelling the picker closes it.
     */
    public ItemImage.OnClickAddListener OnClickAddListener = new ItemImage.OnClickAddListener() {
        @Override
        public void onClick() {
            WaitDialog.show(thisActivity,"请稍候...");

            // Single-image selection with crop and compression; the crop's cut path is the file
            // that gets uploaded.
            PictureSelector.create(mActivity)
                    .openGallery(PictureMimeType.ofImage())
                    .loadImageEngine(GlideEngine.createGlideEngine())
                    .theme(R.style.picture_default_style)
                    .isWeChatStyle(true)
                    .loadCacheResourcesCallback(GlideCacheEngine.createCacheEngine())
                    .maxSelectNum(1)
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
                            // Each result is appended to arrImage and marked pending in arrMedia
                            // before its upload starts.
                            for (LocalMedia oLocalMedia : result) {
                                arrImage.add(oLocalMedia);
                                arrMedia.put(oLocalMedia.getId()+"",null);
                                oImageVerticalAdapter.notifyDataSetChanged();
                                uploadImg(oLocalMedia.getId(),oLocalMedia.getCutPath());
                            }
                        }
                        @Override
                        public void onCancel() {
                            WaitDialog.dismiss();
                        }
                    });
        }
    };

    /*照片列表数据源*/
    public class ImageVerticalAdapter extends RecyclerView.Adapter<ImageVerticalAdapter.VerticalViewHolder> {

        public ImageVerticalAdapter mAdapter = this;

        @Override
        public GroupCreateActivity.ImageVerticalAdapter.VerticalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View oView = LayoutInflater.from(GroupCreateActivity.this.thisActivity).inflate(R.layout.item_image, parent, false);
            return new VerticalViewHolder(oView, viewType);
        }

        @Override
        public void onBindViewHolder(VerticalViewHolder holder, int position ) {
            // Closing the server avatar clears it (and the path sent), so the cell falls back to
            // the picked images.
            if ( sAvatar != null ) {
                holder.oItemImage.show(sAvatar, OnClickAddListener, new ItemImage.OnClickCloseListener() {
                    @Override
                    public void onClick() {
                        sAvatar = null;
                        sHeadFaceUrl = null;
                        mAdapter.notifyDataSetChanged();
                    }
                });
            } else {
                // With one item, position is 0, so the cell shows the first picked image or, when
                // none is picked, the add slot.
                if( position >= arrImage.size() ) {
                    holder.oItemImage.show(null, OnClickAddListener, null);
                } else {
                    holder.oItemImage.show(arrImage.get(position).getCutPath(), OnClickAddListener, new ItemImage.OnClickCloseListener() {
                        @Override
                        public void onClick() {
                            // position is captured when the cell is bound, and a redraw follows
                            // the removal; the removed image is no longer sent.
                            arrImage.remove(position);
                            sHeadFaceUrl = null;
                            mAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        }

        @Override
        public int getItemCount() {
            // Always one cell, because a group has a single avatar.
            return 1;
        }

        @Override
        public int getItemViewType(int position) {
            // A single layout serves every cell.
            return 0;
        }

        // VerticalViewHolder
        public class VerticalViewHolder extends RecyclerView.ViewHolder {

            ItemImage oItemImage;

            public VerticalViewHolder(View itemView, int viewType) {
                super(itemView);

                oItemImage = new ItemImage(itemView);
            }
        }
    }

    /**
     * Forwards the result to EasyPermissions, which then calls onPermissionsGranted or
     * onPermissionsDenied on this activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // The screen stays open; the denial is only reported with a toast.
        Toast.makeText(this, "缺少文件访问权限", Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean isGestureBack() {
        return true;
    }
}
