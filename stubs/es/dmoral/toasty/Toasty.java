// Stand-in for Toasty (es.dmoral.toasty), a styled toast library that is not served here.
// error makes a short toast with white text on red; the caller shows it.
package es.dmoral.toasty;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;
import android.widget.Toast;

public class Toasty {

    private Toasty() {
    }

    /** A short error toast with message, not yet shown. */
    public static Toast error(Context context, CharSequence message) {
        float density = context.getResources().getDisplayMetrics().density;
        TextView text = new TextView(context);
        text.setText(message);
        text.setTextColor(0xFFFFFFFF);
        text.setTextSize(15);
        text.setPadding((int) (24 * density), (int) (12 * density), (int) (24 * density), (int) (12 * density));
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFFD50000);
        background.setCornerRadius(24 * density);
        text.setBackground(background);
        Toast toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(text);
        return toast;
    }
}
