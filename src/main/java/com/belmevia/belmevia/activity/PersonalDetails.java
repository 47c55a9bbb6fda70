/*
 * Edits the user's nickname and avatar. Tapping the photo row opens a dialog with a gallery pick.
 * The picked image is uploaded on a worker thread, and the first returned URL is stored in path
 * and shown in the avatar view through the main-thread handler. Submitting checks the nickname
 * length and that path holds an http URL, then posts name, fixed gender and avatar on another
 * worker thread. Message code 99 then shows a toast and closes the screen.
 */
package com.belmevia.belmevia.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.belmevia.belmevia.R;
import com.belmevia.belmevia.bean.PictureBean;
import com.belmevia.belmevia.tools.HttpUrl;
import com.belmevia.belmevia.tools.Network;
import com.belmevia.belmevia.tools.OKHttpUtils;
import com.belmevia.belmevia.tools.UserAccountNumber;
import com.belmevia.belmevia.tools.Utils;
import com.squareup.picasso.Picasso;

import crossoverone.statuslib.StatusUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonalDetails extends BastActivity implements View.OnClickListener {
    private TextView choosePhotoTV;
    private TextView cancelTV;
    private LayoutInflater inflater;
    private View layout;
    private TextView takePhotoTV;
    private AlertDialog dialog;
    private AlertDialog.Builder builder;
    @ViewInject(R.id.person_set_return)
    private RelativeLayout person_set_return;
    @ViewInject(R.id.photo)
    private LinearLayout photo;
    @ViewInject(R.id.name)
    private EditText ed_name;
    @ViewInject(R.id.start_photo)
    private CircleImageView start_photo;
    @ViewInject(R.id.submit)
    private Button submit;
    /**
     * Holds the uploaded avatar URL; while it is still empty, details refuses to submit.
     */
    private String path = "";
    /**
     * Created in initData and used later by the upload callback on the worker thread.
     */
    private Gson gson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    /**
     * Must run after initView, because it attaches listeners to views that initView injects or
     * inflates.
     */
    private void initData() {
        StatusUtil.setUseStatusBarColor(this, Color.parseColor("#ffffff"), Color.parseColor("#33000000"));

        person_set_return.setOnClickListener(this);
        photo.setOnClickListener(this);
        takePhotoTV.setOnClickListener(this);
        choosePhotoTV.setOnClickListener(this);
        cancelTV.setOnClickListener(this);
        submit.setOnClickListener(this);
        gson = new Gson();

    }

    private void initView() {
        setContentView(R.layout.activity_personal);
        // xUtils fills the @ViewInject fields from the layout just set; it must follow
        // setContentView.
        ViewUtils.inject(this);
        builder = new AlertDialog.Builder(this);
        inflater = getLayoutInflater();
        layout = inflater.inflate(R.layout.dialog_select_photo, null);
        takePhotoTV = layout.findViewById(R.id.photograph);
        // The camera option is hidden, so the dialog offers only gallery selection and cancel.
        takePhotoTV.setVisibility(View.GONE);
        choosePhotoTV = layout.findViewById(R.id.photo_select);
        cancelTV = layout.findViewById(R.id.cancel);
        builder.setView(layout);
        dialog = builder.create();
    }

    /**
     * One listener serves both the activity's views and the dialog's views; it dispatches on the
     * view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.person_set_return:
                finish();
                break;
            case R.id.photograph:
                try {
                    takePhoto();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
                break;
            case R.id.photo_select:
                choosePhoto();
                dialog.dismiss();
                break;
            case R.id.cancel:
                dialog.dismiss();
                break;
            case R.id.photo:
                dialog.show();
                break;
            case R.id.submit:
                details();
                break;
        }
    }

    //相机
    private void takePhoto() throws IOException {
        //隐式意图
        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);

        File file = createFileIfNeed("my_images.png");
        // On API 23 and lower a plain file Uri is passed. Above that, a content Uri from
        // FileProvider with this authority is used, and getUriForFile throws if no provider with
        // that authority and path is configured.
        Uri imgUri = Build.VERSION.SDK_INT <= Build.VERSION_CODES.M ? Uri.fromFile(file) : FileProvider.getUriForFile(this, "com.belmevia.belmevia.MyProvider", file);
        //添加额外参数
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
        //0 表示低质量   1表示高质量
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);

        // Request code 1 is matched in onActivityResult as the camera result.
        startActivityForResult(intent, 1);
    }


    /**
     * Creates the nbinpic folder under the public Pictures directory and then the named file, each
     * only if absent. An existing file is returned as is, so repeated captures reuse the same
     * name.
     */
    private File createFileIfNeed(String fileName) throws IOException {
        String path = Environment.getExternalStoragePublicDirectory(Environment.
                DIRECTORY_PICTURES).getAbsolutePath() + "/nbinpic";

        File folder = new File(path);
        if (!folder.exists()) {
            folder.mkdirs();
        }

        File imgFile = new File(path, fileName);

        if (!imgFile.exists()) {
            imgFile.createNewFile();
        }
        return imgFile;
    }


    private void choosePhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Request code 2 marks a gallery pick in onActivityResult.
        startActivityForResult(intent, 2);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A non-cancelled camera result only queries the storage state; only a gallery result with
        // RESULT_OK and non-null data triggers an upload.
        if (requestCode == 1 && resultCode != RESULT_CANCELED) {
            Environment.getExternalStorageState();
        } else if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    Uri mUri = data.getData();
                    saveImageToServer(mUri);
                }
            }
        }
    }


    /**
     * Only builds a path string to UserIcon.png; it neither checks nor creates the file.
     */
    private String readpic() {

        String path = Environment.getExternalStoragePublicDirectory(Environment.
                DIRECTORY_PICTURES).getAbsolutePath() + "/nbinpic/UserIcon.png";

        return path;

    }

    private void saveImageToServer(Uri fromData) {
        //使用网络回调 直接把地址转成文件上传
        List<String> fileNames = new ArrayList();
        // Utils.getPath turns the picked content Uri into a file path so that the uploader can
        // send it as a file.
        fileNames.add(Utils.getPath(PersonalDetails.this, fromData));

        new Thread(new Runnable() {
            @Override
            public void run() {
                OKHttpUtils.uploadImages(HttpUrl.unLoad, fileNames,
                        new Network() {
                            @Override
                            public void callBack(String string) {
                                // The callback runs on a non-UI thread, so the parsed PictureBean
                                // goes to the handler, which touches views on the main thread.
                                Message message = Message.obtain();
                                PictureBean json = gson.fromJson(string, PictureBean.class);
                                message.obj = json;
                                message.what = 200;
                                handler.sendMessage(message);
                            }
                        });
            }
        }).start();
    }

    /**
     * A Handler built without a Looper binds to the thread that creates it; this field initializer
     * runs while the activity is constructed, which normally happens on the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 200:
                    PictureBean json = (PictureBean) msg.obj;
                    // Only the first returned URL is kept; it becomes the avatar that details
                    // later submits.
                    path = json.getUrls().get(0);

                    Picasso.with(PersonalDetails.this)
                            .load(path)
                            .fit()
                            .centerCrop()
                            .into(start_photo);
                    break;
                case 99:
                    //个人信息提交接口
                    Utils.showTextToas(PersonalDetails.this, "个人信息修改成功");
                    PersonalDetails.this.finish();
                    break;
            }
        }
    };

    /**
     * Validates, then submits. For example, "A" gives the nickname toast. "Al" with path still
     * empty gives the avatar toast. "Al" with an uploaded http URL sends the request.
     */
    private void details() {
        String name = ed_name.getText().toString();
        if (!name.isEmpty() && name != null && name.length() >= 2) {
            // Utils.isHttpUrl(path) succeeds only after an upload has set path, so this checks
            // that an avatar was uploaded.
            if (Utils.isHttpUrl(path)) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Map<String, String> map = new HashMap<>();
                        // The access token and form content type go in the header map; the profile
                        // fields go in params.
                        map.put("access-token", UserAccountNumber.getAccessToken(PersonalDetails.this));
                        map.put("Content-Type", "application/x-www-form-urlencoded");
                        Map<String, String> params = new HashMap<>();
                        params.put("name", name);
                        // Gender is always sent as "1"; the screen has no input for it.
                        params.put("gender", "1");
                        params.put("avatar", path);
                        OKHttpUtils.postOkhttpCODE(params, map,
                                HttpUrl.shanghai + "/api/user/info/edit", new Network() {
                                    @Override
                                    public void callBack(String string) {
                                        Message message = Message.obtain();
                                        // The response string is not inspected, so any callback
                                        // posts code 99, which shows the success toast and
                                        // finishes the activity.
                                        message.what = 99;
                                        handler.sendMessage(message);
                                    }
                                });
                    }
                }).start();
            } else {
                Utils.showTextToas(this, "请选择一个头像");
            }
        } else {
            Utils.showTextToas(this, "昵称不能小于2位");
        }
    }
}
