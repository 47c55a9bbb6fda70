/*
 * Runs the splash screen and a login check. onCreate closes at once if the app was only brought to
 * the front. Otherwise it shows the splash image fading in, and when the fade ends it opens the
 * guide on first launch and the main screen after that. Each onResume starts a background request
 * for user info, which sets the shared login, member and member-type flags in Constants.
 * verifyStoragePermissions separately asks for camera and storage access when write permission is
 * missing.
 */
package com.belmevia.belmevia.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.gson.Gson;
import com.belmevia.belmevia.MainActivity;
import com.belmevia.belmevia.R;
import com.belmevia.belmevia.bean.AccessToken;
import com.belmevia.belmevia.tools.Constants;
import com.belmevia.belmevia.tools.HttpTools;
import com.belmevia.belmevia.tools.MySharedPreferences;
import com.belmevia.belmevia.tools.UserAccountNumber;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

public class WelcomeActivity extends AppCompatActivity {

    /**
     * Request code passed to requestPermissions; a permission result callback would see it as 1.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // An existing task reopened from the launcher carries FLAG_ACTIVITY_BROUGHT_TO_FRONT, so
        // the splash closes and the screen already open stays in view.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            //应用已在运行，被带到前台时直接关闭欢迎页
            finish();
            return;
        }
        setContentView(R.layout.activity_welcome);
        int sdkInt = Build.VERSION.SDK_INT;
        // Below KitKat the method returns here, so startMainActivity is never reached and no fade
        // or navigation happens.
        if (sdkInt < Build.VERSION_CODES.KITKAT) {
            return;
        }

        Window window = getWindow();
        final WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        startMainActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        isSccessLogin();
    }

    /**
     * Only write permission is checked, but when it is missing all three permissions in
     * PERMISSIONS_STORAGE are requested together. Any exception is printed and swallowed.
     */
    public static void verifyStoragePermissions(Activity activity) {

        // Check if we have write permission
        try {
            int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (permission != PackageManager.PERMISSION_GRANTED) {
                // We don't have permission so prompt the user
                ActivityCompat.requestPermissions(
                        activity,
                        PERMISSIONS_STORAGE,
                        REQUEST_EXTERNAL_STORAGE
                );
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转到主页面
     */
    private void startMainActivity() {
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        ImageView imageView = findViewById(R.id.welcome);


        // The image fades from 30% to full opacity over 1000 ms. The listener set just after it
        // makes onAnimationEnd drive the navigation.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.3f, 1f);
        alphaAnimation.setDuration(1000);
        imageView.startAnimation(alphaAnimation);

        alphaAnimation.setAnimationListener(new AnimationImpl());
    }

    private class AnimationImpl implements Animation.AnimationListener {

        @Override
        public void onAnimationEnd(Animation animation) {
            //加载主页面
            MySharedPreferences.SharedPreferencesUtil instance = MySharedPreferences.SharedPreferencesUtil.getInstance(WelcomeActivity.this);
            // The flag defaults to true when it has never been saved, so the very first run shows
            // GuideActivity. It is stored as false before leaving, so later runs go to
            // MainActivity.
            Boolean is_frirst = (Boolean) instance.getData("is_first_start", true);
            if (is_frirst) {
                instance.saveData("is_first_start",false);
                Intent intent = new Intent(WelcomeActivity.this, GuideActivity.class);
                startActivity(intent);
                finish();
            }else{
                Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }
    }


    /**
     * Starts a plain thread for each call, and onResume calls it every time the screen resumes.
     * The result only updates the static Constants flags and does not touch any view.
     */
    public void isSccessLogin() {

        Gson gson = new Gson();
        new Thread(new Runnable() {
            @Override
            public void run() {

                Map<String, String> map = new HashMap<>();

                // The saved access token is sent as the "access-token" value of the request map.
                map.put("access-token", UserAccountNumber.getAccessToken(WelcomeActivity.this));
                new HttpTools().getOKhttpCood(map, "https://shop.example/api/user/info", new HttpTools.Funck2() {
                    @Override
                    public void success(Response response) {
                        try {
                            // A 200 status marks the user as logged in and parses the body as
                            // AccessToken. Any other status sets ISLOGIN to false and leaves the
                            // member flags unchanged.
                            if (response.code() == 200) {

                                Constants.ISLOGIN = true;
                                AccessToken accessToken = gson.fromJson(response.body().string(), AccessToken.class);

                                // A user with a non-null member object counts as a member and gets
                                // that member's name as MEMBER_TYPE. Without one, ISMEMBER is
                                // false and MEMBER_TYPE keeps its previous value.
                                if (accessToken.getUser().getMember() != null) {
                                    Constants.ISMEMBER = true;
                                    Constants.MEMBER_TYPE = accessToken.getUser().getMember().getName();
                                } else {
                                    Constants.ISMEMBER = false;
                                }

                            } else {
                                Constants.ISLOGIN = false;
                            }
                        } catch (IOException e) {
                            // A failure while reading the body is only printed. By then ISLOGIN
                            // has already been set to true.
                            e.printStackTrace();
                        }
                    }
                });
            }
        }).start();

    }

}
