/*
 * Binds the RecyclerView with id rv_images from a view tree into Demo's rvImages field and clears
 * that field again on unbind; each binding may be unbound only once.
 */
package com.belmevia.belmevia;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class Demo_ViewBinding implements Unbinder {
  private Demo target;

  /**
   * With no root given, the activity's window decor view is searched, so Demo must already have
   * its content view set.
   */
  public Demo_ViewBinding(Demo target) {
    this(target, target.getWindow().getDecorView());
  }

  public Demo_ViewBinding(Demo target, View source) {
    this.target = target;

    target.rvImages = Utils.findRequiredViewAsType(source, R.id.rv_images, "field 'rvImages'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    Demo target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvImages = null;
  }
}
