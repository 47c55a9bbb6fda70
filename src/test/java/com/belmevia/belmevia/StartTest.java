/*
 * Checks the splash screen's two decisions under Robolectric: which screen comes after it, and
 * what sign-in state it loads. The first test launches WelcomeActivity twice in one run, so
 * whatever the first launch stored decides the second. The second test clears the shared Constants
 * flags by hand, waits for the splash to set them again from the server, then spoils the stored
 * token and waits for the sign-out.
 */
package com.belmevia.belmevia;

import android.app.Activity;
import android.content.Intent;

import com.belmevia.belmevia.activity.GuideActivity;
import com.belmevia.belmevia.activity.WelcomeActivity;
import com.belmevia.belmevia.tools.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstLaunchShowsTheGuideAndLaterOnesTheHomeScreen() throws Exception {
        AppHarness.server();
        WelcomeActivity welcome = AppHarness.start(WelcomeActivity.class, new Intent());
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        Activity first = AppHarness.follow(welcome);
        assertEquals(GuideActivity.class, first.getClass());

        // This launch happens in the same test, so the first launch's stored state still holds and
        // the guide is skipped.
        WelcomeActivity again = AppHarness.start(WelcomeActivity.class, new Intent());
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        Activity second = AppHarness.follow(again);
        assertEquals(MainActivity.class, second.getClass());
    }

    @Test
    public void theSplashReadsTheSignInStateAndAStaleTokenSignsOut() throws Exception {
        Activity signedIn = AppHarness.signIn("13800000001");
        Constants.ISLOGIN = false; // a cold start: the flags begin unset
        Constants.ISMEMBER = false;
        // "99" is set only so that the later assertEquals proves the splash overwrote MEMBER_TYPE.
        Constants.MEMBER_TYPE = "99";
        AppHarness.start(WelcomeActivity.class, new Intent());
        AppHarness.waitFor(() -> Constants.ISLOGIN && Constants.ISMEMBER);
        assertEquals("艺术会员", Constants.MEMBER_TYPE);

        // commit writes synchronously, so the next splash reads the replaced token. Its rejection
        // is what must clear ISLOGIN.
        signedIn.getSharedPreferences("user", 0).edit().putString("access_token", "expired").commit();
        AppHarness.start(WelcomeActivity.class, new Intent());
        AppHarness.waitFor(() -> !Constants.ISLOGIN);
    }
}
