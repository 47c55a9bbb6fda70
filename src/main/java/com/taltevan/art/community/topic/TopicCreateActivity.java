/*
 * Screen for composing a new topic or editing an existing one: a plate, an optional group, a
 * title, a description, and either up to nine photos or one video. On load it sets up two option
 * pickers and then chains requests: plates first, then groups, then the existing topic when an id
 * extra is present. Each photo is uploaded as soon as it is picked, and its returned path is
 * stored in arrMedia under its media id, while arrImage drives the photo grid. On send, a picked
 * video is uploaded first through a signed form post. sendTopic then posts the text, the surviving
 * photo paths and any video URL to an add or edit endpoint.
 */
package com.taltevan.art.community.topic;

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
import android.widget.ImageView;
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
import com.taltevan.art.community.dialog.PhotoDialog;
import com.taltevan.art.community.item.ItemImage;
import com.taltevan.art.library.widget.Navigation;
import com.taltevan.art.library.widget.PictureSelector.GlideCacheEngine;
import com.taltevan.art.library.widget.PictureSelector.GlideEngine;
import com.taltevan.art.model.Group;
import com.taltevan.art.model.Plate;
import com.taltevan.art.model.Tweet;
import com.taltevan.art.utils.HttpApi;
import com.taltevan.art.utils.HttpOss;
import com.taltevan.art.utils.Utils;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

public class TopicCreateActivity extends IGMBasicActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Id of the topic being edited, read from the "id" extra. When it is null or empty a new topic
     * is created; this decides both whether loadInfo runs and which endpoint sendTopic posts to.
     */
    public String sId;
    public EditText oEtPlate, oEtTitle, oEtDescription, oEtGroup;
    public static TopicCreateActivity mActivity;
    /**
     * sVideoPath is the local file of a newly picked video, and its presence makes send go through
     * the upload step first. sVideoUrl is the remote address, either returned by that upload or
     * read from the edited topic, and is what sendTopic puts in the payload.
     */
    public String sVideoPath,sVideoUrl;
    public RelativeLayout oRlVideo;
    public JCVideoPlayerStandard oVpsVideo;
    public ImageView oIvClose;
    /**
     * A value of 0 means nothing is chosen. sendTopic refuses to post while nPlateId is 0, but
     * nGroupId is sent as it stands, so 0 goes out when no group is picked.
     */
    public int nPlateId, nGroupId;
    /**
     * Photos shown in the grid, in display order. Their media ids also act as the filter that
     * decides which uploaded paths in arrMedia are actually sent.
     */
    public ArrayList<LocalMedia> arrImage = new ArrayList<>();
    /**
     * Maps a media id, written as a decimal string, to its uploaded path, or to null while that
     * upload has not returned. As a TreeMap of strings it iterates in string order, so key "10"
     * comes before "2", and sendTopic builds the images array in that order.
     */
    public Map<String, String> arrMedia = new TreeMap<>();
    public RecyclerView oRvPhotos;

    public ImageVerticalAdapter oImageVerticalAdapter = new ImageVerticalAdapter();

    /**
     * The pickers hold only display names. The matching Plate and Group objects sit at the same
     * index in arrPlate and arrGroup, which is how the selection callbacks turn a wheel index back
     * into an id.
     */
    public OptionsPickerView oPlatePickView, oGroupPickView;
    public ArrayList<Plate> arrPlate = new ArrayList<>();
    public ArrayList<Group> arrGroup = new ArrayList<>();

    @Override
    public int getLayout() {
        return R.layout.activity_post;
    }

    @Override
    public void onLoader() {
        Utils.setStatusBar(this, 0);
        mActivity = this;
        // Send chooses its path by whether a local video is waiting. With one, initUploadVideo
        // validates the form, uploads the file and then calls sendTopic. Without one, sendTopic
        // runs at once with whatever photo paths have already been uploaded.
        new Navigation(this).post("创建主题")
                .back(new Navigation.onClickBackListener() {
                    @Override
                    public void onClick() {
                        thisActivity.finish();
                    }
                })
                .send(new Navigation.onClickSendListener() {
                    @Override
                    public void onClick() {
                        if (sVideoPath != null && sVideoPath.length() > 0) {
                            initUploadVideo();
                        } else {
                            sendTopic();
                        }
                    }
                });

        // The request uses code 1, and its result is routed through EasyPermissions in
        // onRequestPermissionsResult. A denial only shows a toast, so the screen stays usable.
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (!EasyPermissions.hasPermissions(thisActivity, perms)) {
            EasyPermissions.requestPermissions(thisActivity, "需要获取文件访问权限", 1, perms);
        }

        sId = thisActivity.getIntent().getStringExtra("id");
        // Defaults to 0. A non-zero value lets initGroup preselect that group and its plate and
        // lock both fields.
        nGroupId = thisActivity.getIntent().getIntExtra("group_id", 0);

        oEtPlate = findViewById(R.id.et_plate);
        oEtTitle = findViewById(R.id.et_title);
        oEtGroup = findViewById(R.id.et_group);
        oEtDescription = findViewById(R.id.et_description);
        // TYPE_NULL keeps the soft keyboard away from the plate and group fields, so the focus
        // listeners below turn them into triggers for the pickers rather than text inputs.
        oEtPlate.setInputType(InputType.TYPE_NULL);
        oEtGroup.setInputType(InputType.TYPE_NULL);

        oRvPhotos = findViewById(R.id.rv_photos);
        // Three-column grid. While there are fewer than nine photos, the adapter appends a
        // trailing add cell.
        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        oRvPhotos.setLayoutManager(gridLayoutManager);
        oRvPhotos.setAdapter(oImageVerticalAdapter);

        // Picking a plate clears the group, because the previous group may belong to another
        // plate. The change listener below repeats the same updates while the wheel scrolls, so
        // the fields follow the wheel even before the user confirms.
        oPlatePickView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                oEtPlate.setText(arrPlate.get(options1).getName());
                nPlateId = arrPlate.get(options1).getId();
                oEtGroup.setText("");
                nGroupId = 0;
            }
        })
                .setDecorView(findViewById(R.id.rl_body))
                .setTitleText("选择所属分类")
                .setContentTextSize(20)
                .setDividerColor(Color.LTGRAY)
                .setSelectOptions(0, 1)
                .setBgColor(Color.WHITE)
                .setTitleBgColor(Color.DKGRAY)
                .setTitleColor(Color.WHITE)
                .setCancelColor(Color.LTGRAY)
                .setSubmitColor(Color.LTGRAY)
                .setTextColorCenter(Color.LTGRAY)
                .isRestoreItem(true)
                .isCenterLabel(false)
                .setOutSideColor(0x00000000)
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int option2, int options3) {
                        oEtPlate.setText(arrPlate.get(options1).getName());
                        nPlateId = arrPlate.get(options1).getId();
                        oEtGroup.setText("");
                        nGroupId = 0;
                    }
                })
                .build();

        // The group picker takes both ids from the chosen Group, parsing its string ids to ints,
        // and then looks up the plate name by the group's plate id. If no plate in arrPlate
        // matches, nPlateId still changes but the plate field keeps its previous text.
        oGroupPickView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                oEtGroup.setText(arrGroup.get(options1).getName());
                nGroupId = Integer.parseInt(arrGroup.get(options1).getId());
                nPlateId = Integer.parseInt(arrGroup.get(options1).getPlateId());
                for (int i = 0; i < arrPlate.size(); i++) {
                    if (arrPlate.get(i).getId() == nPlateId) {
                        oEtPlate.setText(arrPlate.get(i).getName());
                        break;
                    }
                }
            }
        })
                .setDecorView(findViewById(R.id.rl_body))
                .setTitleText("选择所属分组")
                .setContentTextSize(20)
                .setDividerColor(Color.LTGRAY)
                .setSelectOptions(0, 1)
                .setBgColor(Color.WHITE)
                .setTitleBgColor(Color.DKGRAY)
                .setTitleColor(Color.WHITE)
                .setCancelColor(Color.LTGRAY)
                .setSubmitColor(Color.LTGRAY)
                .setTextColorCenter(Color.LTGRAY)
                .isRestoreItem(true)
                .isCenterLabel(false)
                .setOutSideColor(0x00000000)
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int option2, int options3) {
                        oEtGroup.setText(arrGroup.get(options1).getName());
                        nGroupId = Integer.parseInt(arrGroup.get(options1).getId());
                        nPlateId = Integer.parseInt(arrGroup.get(options1).getPlateId());
                        for (int i = 0; i < arrPlate.size(); i++) {
                            if (arrPlate.get(i).getId() == nPlateId) {
                                oEtPlate.setText(arrPlate.get(i).getName());
                                break;
                            }
                        }
                    }
                })
                .build();

        // Must run after both pickers are built, because its response fills oPlatePickView and
        // then chains into initGroup, which fills oGroupPickView.
        initPlate();

        // The picker opens only when the field gains focus, not on every tap of a field that
        // already has focus.
        oEtPlate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    oPlatePickView.show();
                }
            }
        });

        oEtGroup.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    oGroupPickView.show();
                }
            }
        });
    }

    /**
     * Grid adapter over the activity's arrImage field. It reads the field on every call, so
     * swapping in a new list and calling notifyDataSetChanged is enough to refresh the grid.
     */
    public class ImageVerticalAdapter extends RecyclerView.Adapter<ImageVerticalAdapter.VerticalViewHolder> {

        /**
         * Self-reference, so the close callback created inside onBindViewHolder can notify this
         * adapter.
         */
        public ImageVerticalAdapter mAdapter;

        public class VerticalViewHolder extends RecyclerView.ViewHolder {
            ItemImage oItemImage;

            public VerticalViewHolder(@NonNull View itemView, int viewType) {
                super(itemView);
                oItemImage = new ItemImage(itemView);
            }
        }

        public ImageVerticalAdapter() {
            mAdapter = this;
        }

        @NonNull
        @Override
        public ImageVerticalAdapter.VerticalViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View oParentView = LayoutInflater.from(thisActivity).inflate(R.layout.item_image, parent, false);
            return new ImageVerticalAdapter.VerticalViewHolder(oParentView, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull ImageVerticalAdapter.VerticalViewHolder holder, int position) {
            // Positions past the last photo are the add cell, bound with a null path and no close
            // listener. For example, with 2 photos, position 2 is the add cell.
            if (position >= arrImage.size()) {
                holder.oItemImage.show(null, OnClickAddListener, null);
            } else {
                // Close removes the photo at the bound position. Its arrMedia entry stays, but
                // sendTopic skips it because that id is no longer in arrImage. The full refresh
                // rebinds every cell, so the positions held by the remaining close listeners are
                // renewed.
                holder.oItemImage.show(arrImage.get(position).getCutPath(), OnClickAddListener, new ItemImage.OnClickCloseListener() {
                    @Override
                    public void onClick() {
                        arrImage.remove(position);
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // Caps the grid at nine cells. For example, 3 photos give 4 items with the add cell
            // last, while 9 photos give 9 items and no add cell.
            if (arrImage.size() < 9) {
                return arrImage.size() + 1;
            } else return arrImage.size();
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }
    }

    /**
     * One listener is shared by every add cell. PhotoDialog offers a photo route and a video
     * route.
     */
    public ItemImage.OnClickAddListener OnClickAddListener = new ItemImage.OnClickAddListener() {
        @Override
        public void onClick() {
            PhotoDialog.showDialog(thisActivity, new PhotoDialog.OnClickPhotoListener() {
                @Override
                public void onClick() {
                    // Photo route: multiple selection of up to 9 per session, with cropping and
                    // compression enabled. getCutPath, the cropped file, is what the grid shows
                    // and what uploadImg reads.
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
                            .selectionMode(PictureConfig.MULTIPLE)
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
                                    // Each picked image is appended to the grid and reserved in
                                    // arrMedia with a null value, marking its upload as pending,
                                    // then uploaded at once. An image whose upload fails keeps the
                                    // null value and is left out of the payload.
                                    for (LocalMedia media : result) {
                                        arrImage.add(media);
                                        arrMedia.put(media.getId() + "", null);
                                        oImageVerticalAdapter.notifyDataSetChanged();
                                        uploadImg(media.getId(), media.getCutPath());
                                    }
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                }
            }, new PhotoDialog.OnClickVideoListener() {
                @Override
                public void onClick() {
                    // Video route: a single video, with the camera, cropping and compression
                    // turned off, so getPath returns the file as picked.
                    PictureSelector.create(mActivity)
                            .openGallery(PictureMimeType.ofVideo())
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
                            .isCamera(false)
                            .isZoomAnim(false)
                            .enableCrop(false)
                            .compress(false)
                            .compressQuality(80)
                            .synOrAsy(false)
                            .hideBottomControls(false)
                            .freeStyleCropEnabled(false)
                            .circleDimmedLayer(false)
                            .showCropFrame(false)
                            .showCropGrid(false)
                            .isDragFrame(false)
                            .cutOutQuality(90)
                            .minimumCompressSize(100)
                            .forResult(new OnResultCallbackListener<LocalMedia>() {
                                @Override
                                public void onResult(List<LocalMedia> result) {
                                    // Picking a video switches the form into video mode. The
                                    // player shows the file, the photo grid is hidden, and both
                                    // photo collections are replaced with empty ones, so photos
                                    // picked earlier are dropped from the post.
                                    for (LocalMedia media : result) {
                                        sVideoPath = media.getPath();
                                        oRlVideo.setVisibility(View.VISIBLE);
                                        oVpsVideo.setVisibility(View.VISIBLE);
                                        oVpsVideo.setUp(sVideoPath, 1, "");
                                        oIvClose.setVisibility(View.VISIBLE);
                                        oRvPhotos.setVisibility(View.GONE);
                                        arrImage = new ArrayList<>();
                                        arrMedia = new TreeMap<>();
                                        oImageVerticalAdapter.notifyDataSetChanged();
                                    }
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                }
            });
        }
    };

    /**
     * Loads the plate list and then chains into initGroup, so that group preselection can resolve
     * plate names. The video views are also bound here; their close button puts the form back into
     * photo mode.
     */
    public void initPlate() {
        TreeMap<String, String> oHashMap = new TreeMap<>();
        new HttpApi(thisActivity, "/Api/tweet.plate/index", oHashMap) {
            @Override
            protected void returnData(JSONObject jsonObject) {
                ArrayList<String> arrData = new ArrayList<>();
                JSONArray jsonArray = jsonObject.optJSONArray("data");
                arrPlate = new ArrayList<>();
                // Builds two parallel lists: arrPlate.get(i) and arrData.get(i) describe the same
                // plate, which keeps the picker indices aligned with the objects.
                for (int i = 0; i < jsonArray.length(); i++) {
                    arrPlate.add(new Plate(jsonArray.optJSONObject(i)));
                    arrData.add(jsonArray.optJSONObject(i).optString("plate_name"));
                }
                oPlatePickView.setPicker(arrData);
                initGroup();
            }

            @Override
            protected void onError(String error) {

            }
        };

        oRlVideo = findViewById(R.id.rl_video);
        oVpsVideo = findViewById(R.id.vps_video);
        oVpsVideo.setVisibility(View.GONE);
        oIvClose = findViewById(R.id.iv_close);
        oIvClose.setVisibility(View.GONE);
        // Close stops playback and clears both the local path and the remote URL. As a result,
        // send skips the upload and sendTopic adds no video. The photo grid is shown again, empty,
        // since the photos were dropped when the video was chosen.
        oIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JCVideoPlayer.releaseAllVideos();
                oIvClose.setVisibility(View.GONE);
                sVideoPath = null;
                sVideoUrl=null;
                oVpsVideo.setVisibility(View.GONE);
                oRlVideo.setVisibility(View.GONE);
                oRvPhotos.setVisibility(View.VISIBLE);
            }
        });
    }

    public void initGroup() {
        TreeMap<String, String> oHashMap = new TreeMap<>();
        // Both values are sent to the group endpoint exactly as given.
        oHashMap.put("identity", "5,7,8");
        oHashMap.put("limit", "10");
        new HttpApi(thisActivity, "/Api/group.index/index", oHashMap) {
            @Override
            protected void returnData(JSONObject jsonObject) {
                ArrayList<String> arrData = new ArrayList<>();
                JSONArray jsonArray = jsonObject.optJSONArray("data");
                arrGroup = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    arrGroup.add(new Group(jsonArray.optJSONObject(i)));
                    arrData.add(jsonArray.optJSONObject(i).optString("name"));
                    // Preselects the group passed in the intent: shows its name, disables the
                    // field and takes its plate id. With nGroupId left at 0, only a group whose id
                    // is 0 would match.
                    if (jsonArray.optJSONObject(i).optInt("id") == nGroupId) {
                        oEtGroup.setText(jsonArray.optJSONObject(i).optString("name"));
                        oEtGroup.setEnabled(false);
                        nPlateId = jsonArray.optJSONObject(i).optInt("plate_id");
                    }
                }
                oGroupPickView.setPicker(arrData);

                // Matches whatever nPlateId currently holds, so a plate id taken from the
                // preselected group also names and locks the plate field.
                for (int i = 0; i < arrPlate.size(); i++) {
                    if (arrPlate.get(i).getId() == nPlateId) {
                        oEtPlate.setText(arrPlate.get(i).getName());
                        oEtPlate.setEnabled(false);
                    }
                }

                // loadInfo is chained last because it matches the topic's plate and group against
                // arrPlate and arrGroup, and both lists must already be filled.
                if (sId != null && sId.length() > 0) {
                    loadInfo();
                }
            }

            @Override
            protected void onError(String error) {

            }
        };
    }

    /**
     * Prefills the form from the topic identified by sId. It locks the plate and group fields when
     * they match loaded entries and puts the form in video or photo mode depending on the stored
     * content.
     */
    public void loadInfo() {
        TreeMap<String, String> oHashMap = new TreeMap<>();
        oHashMap.put("id", sId + "");
        new HttpApi(thisActivity, "/Api/tweet.index/info", oHashMap) {
            @Override
            protected void returnData(JSONObject jsonObject) {
                Tweet oTweet = new Tweet(jsonObject.optJSONObject("data"));
                oEtTitle.setText(oTweet.getTweetContext().getTitle());
                oEtDescription.setText(oTweet.getTweetContext().getTweet());
                for (int j = 0; j < arrPlate.size(); j++) {
                    // The topic's plate id arrives as a string and is parsed before being compared
                    // with the int ids. A match sets nPlateId and disables the plate field.
                    if (Integer.parseInt(oTweet.getPlateId()) == arrPlate.get(j).getId()) {
                        nPlateId = arrPlate.get(j).getId();
                        oEtPlate.setText(arrPlate.get(j).getName());
                        oEtPlate.setEnabled(false);
                    }
                }
                if (oTweet.getGroup() != null) {
                    for (int j = 0; j < arrGroup.size(); j++) {
                        // Group ids are compared as strings with Objects.equals, so a null id
                        // matches only another null.
                        if (Objects.equals(oTweet.getGroup().getId(), arrGroup.get(j).getId())) {
                            nGroupId = Integer.parseInt(arrGroup.get(j).getId());
                            oEtGroup.setText(arrGroup.get(j).getName());
                            oEtGroup.setEnabled(false);
                        }
                    }
                }

                // A topic with a stored video enters video mode with sVideoUrl set and sVideoPath
                // still null. Send therefore skips the upload and resends the same URL.
                if (oTweet.getTweetContext().getVideo() != null && oTweet.getTweetContext().getVideo().length() > 0) {
                    sVideoUrl = oTweet.getTweetContext().getVideo();
                    oRlVideo.setVisibility(View.VISIBLE);
                    oVpsVideo.setVisibility(View.VISIBLE);
                    oVpsVideo.setUp(sVideoUrl, 1, "");
                    oIvClose.setVisibility(View.VISIBLE);
                    oRvPhotos.setVisibility(View.GONE);
                    arrImage = new ArrayList<>();
                    arrMedia = new TreeMap<>();
                    oImageVerticalAdapter.notifyDataSetChanged();
                } else {
                    // Existing images get ids 0 to n-1, and arrMedia already holds their URLs, so
                    // they count as uploaded without calling uploadImg. Each LocalMedia carries
                    // the remote URL as its cut path, so the grid shows it like a local crop. With
                    // 11 or more images, the string keys sort as "0", "1", "10", "2".
                    arrMedia = new TreeMap<>();
                    arrImage = new ArrayList<>();
                    for (int i = 0; i < oTweet.getTweetContext().getImages().size(); i++) {
                        arrMedia.put(i+"", oTweet.getTweetContext().getImages().get(i).getImageUrl());
                        LocalMedia localMedia = new LocalMedia();
                        localMedia.setCutPath(oTweet.getTweetContext().getImages().get(i).getImageUrl());
                        localMedia.setId(i);
                        arrImage.add(localMedia);
                    }
                    oImageVerticalAdapter.notifyDataSetChanged();
                }
            }

            @Override
            protected void onError(String error) {
                Utils.showMessageToast(thisActivity, error);
            }
        };
    }

    /**
     * Applies the same checks as sendTopic before any upload starts. For example, a 7-character
     * description stops here with a toast.
     */
    public void initUploadVideo() {
        if (nPlateId == 0) {
            Utils.showMessageToast(thisActivity, "请选择一个板块");
            return;
        }
        if (oEtDescription.getText().toString().length() < 8) {
            Utils.showMessageToast(thisActivity, "内容不能少于8个字符");
            return;
        }
        WaitDialog.show(thisActivity, "准备中...");
        // Stops with the dialog dismissed when no local video is set. The send button checks this
        // already, so the guard only matters for other callers.
        if (sVideoPath == null || sVideoPath.length() == 0) {
            WaitDialog.dismiss();
            return;
        }
        TreeMap<String, String> oHashMap = new TreeMap<>();
        // The response's "data" object holds the upload form settings and is passed whole to
        // uploadVideo.
        new HttpApi(thisActivity, "/Api/tweet.media/initVideoUpload", oHashMap) {
            @Override
            protected void returnData(JSONObject jsonObject) {
                WaitDialog.dismiss();
                uploadVideo(jsonObject.optJSONObject("data"));
            }

            @Override
            protected void onError(String error) {
                Utils.showMessageToast(thisActivity, error);
                WaitDialog.dismiss();
            }
        };
    }

    /**
     * Builds a form post from the server-issued settings. The key, policy, access id, signature
     * and Filename are copied over, and success_action_status is fixed at "200". The local file is
     * sent as video/mp4 to the configured host.
     */
    public void uploadVideo(JSONObject oOSSConfig) {
        WaitDialog.show(thisActivity, "正在上传视频...");
        TreeMap<String, String> stringStringMap = new TreeMap<>();
        stringStringMap.put("key", oOSSConfig.optString("key"));
        stringStringMap.put("policy", oOSSConfig.optString("policy"));
        stringStringMap.put("OSSAccessKeyId", oOSSConfig.optString("accessid"));
        stringStringMap.put("success_action_status", "200");
        stringStringMap.put("signature", oOSSConfig.optString("signature"));
        stringStringMap.put("Filename", oOSSConfig.optString("Filename"));
        new HttpOss(thisActivity, oOSSConfig.optString("host"), stringStringMap, sVideoPath, "video/mp4") {
            @Override
            protected void returnData(String jsonObject) {
                WaitDialog.dismiss();
                // The public URL is taken from the settings object, and the upload's own response
                // is not read. sendTopic then repeats its checks and posts.
                sVideoUrl = oOSSConfig.optString("url");
                sendTopic();
            }

            @Override
            protected void onError(String error) {
                Utils.showMessageToast(thisActivity, error);
                WaitDialog.dismiss();
            }
        };
    }

    /**
     * Assembles the post: title and tweet text always, an images array and a video URL only when
     * present. The whole JSON is sent as the "context" form field to the edit or add endpoint.
     */
    public void sendTopic() {
        if (nPlateId == 0) {
            Utils.showMessageToast(thisActivity, "请选择一个板块");
            return;
        }
        if (oEtDescription.getText().toString().length() < 8) {
            Utils.showMessageToast(thisActivity, "内容不能少于8个字符");
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("title", oEtTitle.getText().toString());
            jsonObject.put("tweet", oEtDescription.getText().toString());
        } catch (JSONException e) {
            Utils.showMessageToast(thisActivity, "发送内容失败请重试");
        }

        if (arrMedia.size() > 0) {
            JSONArray jsonArray = new JSONArray();
            // only send uploaded images that are still selected
            for (Map.Entry<String, String> entry : arrMedia.entrySet()) {
                String key = entry.getKey();
                boolean isExitUpload = false;
                for (LocalMedia media : arrImage) {
                    // Keys are parsed back to long and compared with the grid's media ids. For
                    // example, arrMedia {"12":"a.jpg","15":null,"20":"c.jpg"} with grid ids 12 and
                    // 15 yields ["a.jpg"]: 15 is still pending and 20 was removed.
                    if (media.getId() == Long.parseLong(key)) {
                        isExitUpload = true;
                        break;
                    }
                }
                if (isExitUpload) {
                    String value = entry.getValue();
                    if (value != null && value.length() > 0) {
                        jsonArray.put(value);
                    }
                }
            }
            // The images key is left out entirely when nothing survives the filter, for instance
            // when every upload is still pending.
            if (jsonArray.length() > 0) {
                try {
                    jsonObject.put("images", jsonArray);
                } catch (JSONException e) {
                    Utils.showMessageToast(thisActivity, "发送图片数据失败请重试");
                }
            }
        }

        // The URL comes either from a finished upload or from the loaded topic. Closing the player
        // clears it, which leaves the key out.
        if (sVideoUrl!= null && sVideoUrl.length() > 0) {
            try {
                jsonObject.put("video", sVideoUrl);
            } catch (JSONException e) {
                Utils.showMessageToast(thisActivity, "发送视频数据失败请重试");
            }
        }

        // The plate and group ids travel as decimal strings alongside the JSON context.
        TreeMap<String, String> oHashMap = new TreeMap<>();
        oHashMap.put("plate_id", nPlateId + "");
        oHashMap.put("context", jsonObject.toString());
        oHashMap.put("group_id", nGroupId + "");
        // A non-empty sId selects the edit endpoint and adds the id. Otherwise the add endpoint
        // creates a new topic.
        if (sId != null && sId.length() > 0) {
            oHashMap.put("id", sId + "");
            new HttpApi(thisActivity, "/Api/tweet.index/edit", oHashMap) {
                @Override
                protected void returnData(JSONObject jsonObject) {
                    Utils.showMessageToast(thisActivity, "编辑成功");
                    // After success, a broadcast with msg "toipc" is sent so other screens can
                    // react. Then this screen closes.
                    ActivityManager am = (ActivityManager) thisActivity.getSystemService(Context.ACTIVITY_SERVICE);
                    // getRunningTasks(1) returns the front task, and the action string comes from
                    // getClass() on the returned ComponentName object itself, not from the
                    // activity it names.
                    ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
                    Intent intent = new Intent();
                    intent.setAction(cn.getClass().getSimpleName());
                    intent.putExtra("msg", "toipc");
                    thisActivity.sendBroadcast(intent);
                    thisActivity.finish();
                }

                @Override
                protected void onError(String error) {
                    Utils.showMessageToast(thisActivity, error);
                }
            };
        } else {
            new HttpApi(thisActivity, "/Api/tweet.index/add", oHashMap) {
                @Override
                protected void returnData(JSONObject jsonObject) {
                    // The add branch mirrors the edit branch: toast, broadcast with the same
                    // action and extra, then finish.
                    Utils.showMessageToast(thisActivity, "发送成功");
                    ActivityManager am = (ActivityManager) thisActivity.getSystemService(Context.ACTIVITY_SERVICE);
                    ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
                    Intent intent = new Intent();
                    intent.setAction(cn.getClass().getSimpleName());
                    intent.putExtra("msg", "toipc");
                    thisActivity.sendBroadcast(intent);
                    thisActivity.finish();
                }

                @Override
                protected void onError(String error) {
                    Utils.showMessageToast(thisActivity, error);
                }
            };
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarded to EasyPermissions, which calls back onPermissionsGranted or
        // onPermissionsDenied on this activity.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults,
                this);
    }

    /**
     * Nothing happens on grant. The pickers simply rely on the permissions when they are opened.
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // A denial only informs the user and leaves the screen open.
        Toast.makeText(TopicCreateActivity.this, "缺少文件访问权限", Toast.LENGTH_SHORT).show();
    }

    /**
     * Uploads one picked image as base64. An id of 0, an empty path or an empty encoding returns
     * without a request, so that image keeps its null slot in arrMedia and is never sent.
     */
    public void uploadImg(final long lImagId, String imagePath) {
        if (lImagId == 0) return;
        if (imagePath == null || imagePath.length() == 0) return;
        String sBase64 = Utils.imageToBase64(imagePath);
        if (sBase64 != null && sBase64.length() != 0) {
            TreeMap<String, String> oHashMap = new TreeMap<>();
            oHashMap.put("file", sBase64);
            new HttpApi(thisActivity, "/Api/tweet.media/uploadphoto", oHashMap) {
                @Override
                protected void returnData(JSONObject jsonObject) {
                    // On success, stores data.path under the image's id. The arrMedia field is
                    // read when the response arrives, so the path goes into whichever map the
                    // field holds at that moment.
                    arrMedia.put(lImagId+"", jsonObject.optJSONObject("data").optString("path"));
                    WaitDialog.dismiss();
                }

                @Override
                protected void onError(String error) {
                    // On error the id keeps its null value, so sendTopic leaves that image out.
                    Utils.showMessageToast(thisActivity, error);
                    WaitDialog.dismiss();
                }
            };
        }
    }

    @Override
    public boolean isGestureBack() {
        return true;
    }
}
