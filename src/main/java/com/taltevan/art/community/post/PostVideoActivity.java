/*
 * Runs a screen for posting a topic: the user picks a plate from a spinner, toggles labels in a
 * horizontal list, types text and may attach one local video. Sending either goes straight to
 * sendTopic or, when a video path is held, first calls initUploadVideo. That call asks the server
 * for upload form fields, then uploadVideo posts the file to the storage host, stores the returned
 * public URL and only then calls sendTopic. The steps share nPlateId, sVideoPath and sVideoUrl.
 * arrLabel is the application's own label list, so selection flags toggled here are written on the
 * same Label objects the application holds.
 */
package com.taltevan.art.community.post;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kongzue.dialog.v3.WaitDialog;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.taltevan.art.activity.IGMBasicActivity;
import com.taltevan.art.community.MCDApplication;
import com.taltevan.art.community.R;
import com.taltevan.art.community.item.ItemLabel;
import com.taltevan.art.library.widget.Navigation;
import com.taltevan.art.library.widget.PictureSelector.GlideCacheEngine;
import com.taltevan.art.library.widget.PictureSelector.GlideEngine;
import com.taltevan.art.model.Label;
import com.taltevan.art.utils.HttpApi;
import com.taltevan.art.utils.HttpOss;
import com.taltevan.art.utils.Utils;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeMap;

import org.angmarch.views.NiceSpinner;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 发布主题页面
 */
public class PostVideoActivity extends IGMBasicActivity
{
    /***
     * 页面对象
     */
    public static PostVideoActivity mActivity;

    /***
     * 内容填写框
     */
    public EditText oEtContext;
    /***
     * 标签列表
     */
    public RecyclerView oRvLabel;
    /***
     * 标签适配器
     */
    public LabelVerticalAdapter oLabelVerticalAdapter = new LabelVerticalAdapter();
    /***
     * 标签数组
     */
    public ArrayList<Label> arrLabel = new ArrayList<>();
    /***
     * 板块id
     */
    public int nPlateId = 0;
    /***
     * 视频播放
     */
    public JCVideoPlayerStandard oVpsVideo;
    /***
     * 视频路径
     */
    public String sVideoPath;
    /***
     * 视频地址
     */
    public String sVideoUrl;
    /***
     * 删除图标
     */
    public ImageView oIvClose;

    @Override
    public int getLayout()
    {
        return R.layout.activity_post_video;
    }

    @Override
    public void onLoader()
    {
        Utils.setStatusBar(this, 0);
        // Kept in a static field so selectVideo can pass this activity to the picker as its
        // context.
        mActivity = PostVideoActivity.this;
        Navigation oNavigation = new Navigation(this);
        // Both the send button and the keyboard send action use the same branch: a held video path
        // starts the upload chain, which ends in sendTopic, while no path posts text only.
        oNavigation.post("发布主题").back(new Navigation.onClickBackListener()
        {
            @Override
            public void onClick()
            {
                thisActivity.finish();
            }
        }).send(new Navigation.onClickSendListener()
        {
            @Override
            public void onClick()
            {
                if (sVideoPath != null && sVideoPath.length() != 0)
                {
                    initUploadVideo();
                }
                else
                {
                    sendTopic();
                }
            }
        });

        // The close icon stays hidden until a video has been picked.
        oIvClose = (ImageView) findViewById(R.id.iv_close);
        oIvClose.setVisibility(View.GONE);
        oIvClose.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Playback is released before the player is hidden. Both path and URL are cleared,
                // so the next send goes text-only and sendTopic cannot attach a URL uploaded
                // earlier.
                JCVideoPlayer.releaseAllVideos();
                oIvClose.setVisibility(View.GONE);
                sVideoPath = null;
                sVideoUrl = null;
                oVpsVideo.setVisibility(View.GONE);
            }
        });
        oVpsVideo = (JCVideoPlayerStandard) findViewById(R.id.vps_video);
        oVpsVideo.setVisibility(View.GONE);

        oEtContext = (EditText) findViewById(R.id.et_context);
        NiceSpinner oNsPlate = (NiceSpinner) findViewById(R.id.ns_plate);
        List<String> dataset = new LinkedList<>();
        // Index 0 is a placeholder, so every real plate sits one place later than in arrPlate.
        dataset.add("请选择板块");
        for (int i = 0; i < MCDApplication.mApplication.arrPlate.size(); i++)
        {
            dataset.add(MCDApplication.mApplication.arrPlate.get(i).getName());
        }
        oNsPlate.attachDataSource(dataset);
        oNsPlate.setTextSize(16);
        oNsPlate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // The spinner position is shifted back by one to index arrPlate; for example,
                // position 2 reads arrPlate.get(1). Choosing the placeholder again leaves the last
                // chosen id in place rather than resetting it to 0.
                if (position != 0)
                {
                    nPlateId = MCDApplication.mApplication.arrPlate.get(position - 1).getId();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });

        oRvLabel = (RecyclerView) findViewById(R.id.rv_label);
        // This assigns the application's list itself rather than a copy, and it replaces the empty
        // list created at the field.
        arrLabel = MCDApplication.mApplication.arrLabel;
        LinearLayoutManager oLinearLayoutManager = new LinearLayoutManager(thisActivity);
        // The labels scroll horizontally, whatever the adapter's name suggests.
        oLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        oRvLabel.setLayoutManager(oLinearLayoutManager);
        oRvLabel.setAdapter(oLabelVerticalAdapter);

        RelativeLayout oRlAdd = (RelativeLayout) findViewById(R.id.rl_add);
        oRlAdd.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                selectVideo();
            }
        });

        oEtContext.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // Reacts to the keyboard's send action or a hardware Enter key-down. It returns
                // true to consume the event and false to let other keys through.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || ((event != null) && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN))
                {
                    if (sVideoPath != null && sVideoPath.length() != 0)
                    {
                        initUploadVideo();
                    }
                    else
                    {
                        sendTopic();
                    }

                    return true;
                }
                return false;
            }
        });
    }

    /***
     * 初始化视频上传
     */
    public void initUploadVideo()
    {
        // These checks repeat those in sendTopic so the user is stopped before any upload begins.
        // A plate id of 0 means none was chosen, and text shorter than 8 characters, such as
        // "hello" (5), is rejected.
        if (nPlateId == 0)
        {
            Utils.showMessageToast(thisActivity, "请选择一个板块");
            return;
        }
        if (oEtContext.getText().toString().length() < 8)
        {
            Utils.showMessageToast(thisActivity, "内容不能少于8个字符");
            return;
        }

        WaitDialog.show(thisActivity, "准备中...");
        // The wait dialog is already showing at this point, so it must be dismissed on this early
        // return.
        if (sVideoPath == null || sVideoPath.length() == 0)
        {
            WaitDialog.dismiss();

            return;
        }

        // The request carries no parameters. The "data" object in its reply holds the form fields
        // and URLs that uploadVideo reads.
        TreeMap<String, String> oTmHashMap = new TreeMap<>();
        new HttpApi(thisActivity, "/Api/tweet.media/initVideoUpload", oTmHashMap)
        {
            @Override
            protected void returnData(JSONObject oData)
            {
                // This dialog is closed before uploadVideo opens its own, so two wait dialogs
                // never stack.
                WaitDialog.dismiss();

                uploadVideo(oData.optJSONObject("data"));
            }

            @Override
            protected void onError(String sMsg)
            {
                Utils.showMessageToast(thisActivity, sMsg);
                WaitDialog.dismiss();
            }
        };
    }

    /***
     * 上传视频
     *
     * @param oOSSConfig oss配置参数
     */
    public void uploadVideo(final JSONObject oOSSConfig)
    {
        WaitDialog.show(thisActivity, "正在上传视频...");
        TreeMap<String, String> tmHashMap = new TreeMap<>();
        // Copies the server-issued fields into the storage form POST, renaming "accessid" to the
        // OSSAccessKeyId field. success_action_status asks the storage service to answer a
        // successful upload with status 200.
        tmHashMap.put("key", oOSSConfig.optString("key"));
        tmHashMap.put("policy", oOSSConfig.optString("policy"));
        tmHashMap.put("OSSAccessKeyId", oOSSConfig.optString("accessid"));
        tmHashMap.put("success_action_status", "200");
        tmHashMap.put("signature", oOSSConfig.optString("signature"));
        tmHashMap.put("Filename", oOSSConfig.optString("Filename"));
        // Posts the local file at sVideoPath to the host given in the config, labelled as
        // video/mp4.
        new HttpOss(thisActivity, oOSSConfig.optString("host"), tmHashMap, sVideoPath, "video/mp4")
        {
            @Override
            protected void returnData(String sBody)
            {
                WaitDialog.dismiss();

                // The public URL comes from the earlier init reply, not from the upload response
                // body. The body is not read.
                sVideoUrl = oOSSConfig.optString("url");

                // sendTopic validates again and shows its own wait dialog before posting.
                sendTopic();
            }

            @Override
            protected void onError(String sMsg)
            {
                Utils.showMessageToast(thisActivity, sMsg);
                WaitDialog.dismiss();
            }
        };
    }

    /***
     * 发送主题
     */
    public void sendTopic()
    {
        // This is the only path for text-only posts, so the plate and length checks must stay here
        // even though initUploadVideo repeats them.
        if (nPlateId == 0)
        {
            Utils.showMessageToast(thisActivity, "请选择一个板块");
            return;
        }
        if (oEtContext.getText().toString().length() < 8)
        {
            Utils.showMessageToast(thisActivity, "内容不能少于8个字符");
            return;
        }

        WaitDialog.show(thisActivity, "主题发送中……");
        //标签id整理
        String sLabelIds = "";
        // Selected label ids are joined with ";". For example, ids 3 and 7 selected give "3;7",
        // and no selection gives an empty string.
        for (int i = 0; i < arrLabel.size(); i++)
        {
            if (arrLabel.get(i).getSelected())
            {
                // A separator is added before every id except the first.
                if (sLabelIds != null && sLabelIds.length() > 0)
                {
                    sLabelIds += ";";
                }
                sLabelIds += arrLabel.get(i).getId();
            }
        }
        //组装内容
        JSONObject oContext = new JSONObject();
        // The post body is a JSON string holding "tweet" text and, only after a successful upload,
        // a "video" URL.
        try
        {
            //文本内容
            oContext.put("tweet", oEtContext.getText().toString());
            //视频内容
            if (sVideoUrl != null && sVideoUrl.length() > 0)
            {
                oContext.put("video", sVideoUrl);
            }

        }
        catch (JSONException e)
        {
            Utils.showMessageToast(thisActivity, "发送内容失败请重试");
            WaitDialog.dismiss();

            return;
        }
        TreeMap<String, String> oTmHashMap = new TreeMap<>();
        // The plate id is sent as text, and label_ids is sent even when it is empty.
        oTmHashMap.put("plate_id", nPlateId + "");
        oTmHashMap.put("context", oContext.toString());
        oTmHashMap.put("label_ids", sLabelIds);
        new HttpApi(thisActivity, "/Api/tweet.index/add", oTmHashMap)
        {
            @Override
            protected void returnData(JSONObject object)
            {
                Utils.showMessageToast(thisActivity, "发送成功");

                // On success the screen closes, so no form state is reset.
                thisActivity.finish();
            }

            @Override
            protected void onError(String sMsg)
            {
                Utils.showMessageToast(thisActivity, sMsg);
                WaitDialog.dismiss();
            }
        };
    }

    @Override
    public void onActivityResult(int nRequestCode, int nResultCode, Intent oIntent)
    {
        // Picker results arrive through the forResult callback in selectVideo, not through this
        // method.
        super.onActivityResult(nRequestCode, nResultCode, oIntent);
    }

    public void selectVideo()
    {
        // Opens the gallery filtered to videos, in single-selection mode with one item at most and
        // no camera button.
        PictureSelector.create(mActivity)
                .openGallery(PictureMimeType.ofVideo())
                .loadImageEngine(GlideEngine.createGlideEngine())
                // 外部传入图片加载引擎，必传项
                .theme(R.style.picture_default_style)
                // 头部主题样式设置
                .isWeChatStyle(true)
                // 是否开启微信图片选择风格
                .loadCacheResourcesCallback(GlideCacheEngine.createCacheEngine())
                // 获取图片资源缓存
                .maxSelectNum(1)
                // 最大图片选择数量
                .minSelectNum(1)
                // 最小选择数量
                .imageSpanCount(3)
                // 每行显示个数
                .isReturnEmpty(false)
                // 未选择数据时点击按钮是否可以返回
                .setRequestedOrientation(-1)
                // 屏幕方向
                .selectionMode(PictureConfig.SINGLE)
                // 多选 or 单选
                .previewImage(true)
                // 是否可预览图片
                .isCamera(false)
                // 是否显示拍照按钮
                .isZoomAnim(false)
                // 图片列表点击 缩放效果
                .enableCrop(false)
                // 是否裁剪
                .compress(false)
                // 是否压缩
                .compressQuality(80)
                // 图片压缩后输出质量
                .synOrAsy(false)
                //同步true或异步false 压缩
                .hideBottomControls(false)
                // 是否隐藏uCrop工具栏
                .freeStyleCropEnabled(false)
                // 裁剪框是否可拖拽
                .circleDimmedLayer(false)
                // 是否圆形裁剪
                .showCropFrame(false)
                // 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                .showCropGrid(false)
                // 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                .isDragFrame(false)
                // 是否可拖动裁剪框(固定)
                .cutOutQuality(90)
                // 裁剪输出质量
                .minimumCompressSize(100)
                // 小于100kb的图片不压缩
                .forResult(new OnResultCallbackListener<LocalMedia>()
                {
                    @Override
                    public void onResult(List<LocalMedia> result)
                    {
                        // Selection is capped at one, so this normally runs once. If several items
                        // came back, the last one would win.
                        for (LocalMedia media : result)
                        {
                            // Setting the path switches the next send onto the upload chain.
                            sVideoPath = media.getPath();
                            oVpsVideo.setVisibility(View.VISIBLE);
                            // Loads the chosen local file into the player and shows the close icon
                            // so the video can be removed.
                            oVpsVideo.setUp(sVideoPath, 1, "");
                            oIvClose.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onCancel()
                    {
                        // Cancelling the picker only dismisses any wait dialog; a video picked
                        // earlier stays attached.
                        WaitDialog.dismiss();
                    }
                });
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Stops any playing video when the screen loses focus.
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    public boolean isGestureBack()
    {
        return true;
    }

    /***
     * 标签适配器
     */
    public class LabelVerticalAdapter extends RecyclerView.Adapter<LabelVerticalAdapter.VerticalViewHolder>
    {
        @Override
        public VerticalViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View view = LayoutInflater.from(thisActivity).inflate(R.layout.item_label, parent, false);
            return new VerticalViewHolder(view, viewType);
        }

        @Override
        public void onBindViewHolder(final VerticalViewHolder holder, final int position)
        {
            // The label is drawn with its current selection flag, so flags set earlier show
            // correctly when a row is rebound.
            holder.oItemLabel.show(arrLabel.get(position), arrLabel.get(position).getSelected());
            holder.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Flips the flag on the shared Label and redraws only this row. sendTopic
                    // later reads these flags to build label_ids.
                    if (arrLabel.get(position).getSelected())
                    {
                        arrLabel.get(position).setSelected(false);
                    }
                    else
                    {
                        arrLabel.get(position).setSelected(true);
                    }
                    holder.oItemLabel.show(arrLabel.get(position), arrLabel.get(position).getSelected());
                }
            });
        }

        @Override
        public int getItemCount()
        {
            // Reads the size live from arrLabel, so the row count follows that list.
            return arrLabel.size();
        }

        @Override
        public int getItemViewType(int position)
        {
            return 0;
        }

        public class VerticalViewHolder extends RecyclerView.ViewHolder
        {
            /***
             * 标签ui
             */
            ItemLabel oItemLabel;

            public VerticalViewHolder(View view, int nItemViewType)
            {
                super(view);
                // Each holder wraps its inflated view in an ItemLabel, which does the drawing in
                // onBindViewHolder.
                oItemLabel = new ItemLabel(view);
            }
        }
    }
}
