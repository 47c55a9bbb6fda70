/*
 * Binds MessageActivity's four @BindView fields to views in its layout, and sets them back to null
 * on unbind.
 */
package com.belmevia.belmevia.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmevia.belmevia.R;

public class MessageActivity_ViewBinding implements Unbinder {
  private MessageActivity target;

  @UiThread
  public MessageActivity_ViewBinding(MessageActivity target) {
    // Uses the window's decor view as the root for the view lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MessageActivity_ViewBinding(MessageActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has a different type. The
    // description string names the field in that error.
    target.back_btn = Utils.findRequiredViewAsType(source, R.id.back_btn, "field 'back_btn'", LinearLayout.class);
    target.message_view = Utils.findRequiredViewAsType(source, R.id.message_view, "field 'message_view'", RecyclerView.class);
    target.message_sum_tv = Utils.findRequiredViewAsType(source, R.id.message_sum_tv, "field 'message_sum_tv'", TextView.class);
    target.tv_right = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tv_right'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageActivity target = this.target;
    // A second unbind throws, because the first one cleared target. target is cleared before the
    // fields are nulled, so this check catches repeated calls.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back_btn = null;
    target.message_view = null;
    target.message_sum_tv = null;
    target.tv_right = null;
  }
}
