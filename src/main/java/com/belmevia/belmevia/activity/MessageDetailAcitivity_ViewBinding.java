/*
 * Generated ButterKnife binder for MessageDetailAcitivity. Its constructor looks up three views by
 * id under a root view and writes them into the activity's package-visible fields. unbind nulls
 * those fields again.
 */
package com.belmevia.belmevia.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmevia.belmevia.R;

public class MessageDetailAcitivity_ViewBinding implements Unbinder {
  private MessageDetailAcitivity target;

  public MessageDetailAcitivity_ViewBinding(MessageDetailAcitivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public MessageDetailAcitivity_ViewBinding(MessageDetailAcitivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is not found or the view is not of the given type;
    // the quoted field name is used in that error message.
    target.top_title_tv = Utils.findRequiredViewAsType(source, R.id.top_title_tv, "field 'top_title_tv'", TextView.class);
    target.message_detail_view = Utils.findRequiredViewAsType(source, R.id.message_detail_view, "field 'message_detail_view'", RecyclerView.class);
    target.back_btn = Utils.findRequiredViewAsType(source, R.id.back_btn, "field 'back_btn'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    MessageDetailAcitivity target = this.target;
    // unbind works only once; the target reference is cleared, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.top_title_tv = null;
    target.message_detail_view = null;
    target.back_btn = null;
  }
}
