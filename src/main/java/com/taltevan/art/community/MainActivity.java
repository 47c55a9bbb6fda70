/*
 * Hosts MainFragment in a FrameLayout built in code and gives it a sign-in callback that only
 * shows a toast. The static mActivity points to this activity from its creation until its
 * destruction.
 */
package com.taltevan.art.community;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.taltevan.art.port.StartLogin;
import com.taltevan.art.utils.Utils;

/**
 * The community's own home screen: it shows MainFragment on its own. mActivity is set while it
 * exists, which tells NoticeInfoActivity that a MainFragment is there to refresh its badge.
 */
public class MainActivity extends AppCompatActivity {

    public static MainActivity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The container id is generated anew each time and MainFragment takes its StartLogin in its
        // constructor, so fragments are not restored; a fresh MainFragment is added below instead.
        super.onCreate(null);
        mActivity = this;

        FrameLayout oContent = new FrameLayout(this);
        // A generated id lets the fragment transaction target the container without a layout file.
        oContent.setId(View.generateViewId());
        setContentView(oContent);

        // On its own the module has no sign-in screen, so guarded actions only say so.
        MainFragment oMainFragment = new MainFragment(new StartLogin() {
            @Override
            public void start() {
                Utils.showMessageToast(MainActivity.this, "请先登录");
            }
        });
        // add rather than replace, since the container is new and empty on every creation.
        getSupportFragmentManager().beginTransaction().add(oContent.getId(), oMainFragment).commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared so that a destroyed activity is no longer reachable through the static field.
        mActivity = null;
    }
}
