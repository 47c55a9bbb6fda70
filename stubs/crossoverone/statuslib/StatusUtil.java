// Stand-in for StatusUtil (crossoverone.statuslib), a status bar library that is not served here.
// It colours the window's status bar and picks dark or light status bar icons to suit the colour.
package crossoverone.statuslib;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class StatusUtil {

    private StatusUtil() {
    }

    /**
     * Gives the status bar the colour statusColor. Where the system can draw dark icons (API 23
     * on), a light colour gets dark icons; before that the icons are always white, so a light
     * colour is shown with surfaceColor laid over it to keep them readable.
     */
    public static void setUseStatusBarColor(Activity activity, int statusColor, int surfaceColor) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        boolean light = isLight(statusColor);
        View decor = window.getDecorView();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.setStatusBarColor(statusColor);
            int flags = decor.getSystemUiVisibility();
            if (light) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(flags);
        } else {
            window.setStatusBarColor(light ? over(surfaceColor, statusColor) : statusColor);
        }
    }

    private static boolean isLight(int color) {
        double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return luminance > 0.5;
    }

    /** top drawn over bottom, by top's alpha. */
    private static int over(int top, int bottom) {
        float a = Color.alpha(top) / 255f;
        return Color.rgb(
                (int) (Color.red(top) * a + Color.red(bottom) * (1 - a)),
                (int) (Color.green(top) * a + Color.green(bottom) * (1 - a)),
                (int) (Color.blue(top) * a + Color.blue(bottom) * (1 - a)));
    }
}
