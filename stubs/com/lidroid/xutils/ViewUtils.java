// Stand-in for xUtils 2's ViewUtils (com.lidroid.xutils), a library that is not served here.
// inject sets every field annotated @ViewInject(id) to the view with that id, found in the
// activity's content or in the given root view; a field whose id is not found is left as it is.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;

public class ViewUtils {

    private ViewUtils() {
    }

    /** Injects the activity's annotated fields from its content view (set it first). */
    public static void inject(Activity activity) {
        inject(activity, activity.getWindow().getDecorView());
    }

    /** Injects the handler's annotated fields from the views under root. */
    public static void inject(Object handler, View root) {
        // Only annotated fields are set here, whereas the library's inject also applies
        // @ContentView and binds methods marked with its event annotations such as @OnClick.
        for (Field field : handler.getClass().getDeclaredFields()) {
            ViewInject inject = field.getAnnotation(ViewInject.class);
            if (inject == null) {
                continue;
            }
            View view = root.findViewById(inject.value());
            if (view == null) {
                continue;
            }
            try {
                field.setAccessible(true);
                field.set(handler, view);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException("cannot inject " + field, e);
            }
        }
    }
}
