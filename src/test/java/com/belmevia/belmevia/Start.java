/*
 * Runs one full cold start of the app under Robolectric with native graphics and records where it
 * ends up. run starts AppHarness's server, launches WelcomeActivity, advances the main looper past
 * the splash and follows the activity it started. When that is GuideActivity, it jumps to the last
 * pager page, taps guide_start and follows again. The final screen's decor view is sized to 1080
 * by 1920, drawn into a bitmap of the same size and written out as a PNG, with its class and texts
 * printed.
 */
package com.belmevia.belmevia;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.belmevia.belmevia.activity.GuideActivity;
import com.belmevia.belmevia.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The app's start here (README: "Starting the app"): Robolectric is the host. It starts the server
 * stand-in, launches the manifest's launcher activity, lets the splash fade lead on (through the
 * guide on a first launch, as a user taps through it) to the home screen, prints that screen's
 * texts and saves a screenshot to target/screen.png. Not a test: surefire runs it only by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void run() throws Exception {
        // server() is called before any activity exists, so the server is already up when
        // WelcomeActivity runs.
        System.out.println("server stand-in: " + AppHarness.server().url());
        Activity screen = AppHarness.start(WelcomeActivity.class, new Intent());
        // The main looper doesn't advance on its own here. Idling 1500 ms of virtual time lets
        // work the splash posted within that span run, so a next activity has been started before
        // follow.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        screen = AppHarness.follow(screen);
        if (screen instanceof GuideActivity) {
            System.out.println("guide: " + AppHarness.texts(screen.getWindow().getDecorView()));
            ViewPager pager = screen.findViewById(R.id.guide_vp);
            // count - 1 is the last page, e.g. four pages give item 3. The start button is tapped
            // only after the pager has been moved there.
            pager.setCurrentItem(pager.getAdapter().getCount() - 1);
            AppHarness.idle();
            screen.findViewById(R.id.guide_start).performClick();
            screen = AppHarness.follow(screen);
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View root = screen.getWindow().getDecorView();
        System.out.println("screen: " + screen.getClass().getName());
        System.out.println("texts: " + AppHarness.texts(root));
        // An exact measure and layout give the decor view the same bounds as the bitmap, so the
        // draw fills it without cropping.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory. If the target directory
        // doesn't exist, FileOutputStream throws.
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }
}
