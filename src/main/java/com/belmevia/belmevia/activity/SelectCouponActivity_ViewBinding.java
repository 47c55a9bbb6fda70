/*
 * Links SelectCouponActivity's annotated fields to views in its layout and clears them again. The
 * constructor looks up each view by ID and assigns it to the matching field, and unbind sets every
 * field back to null.
 */
package com.belmevia.belmevia.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmevia.belmevia.R;

public class SelectCouponActivity_ViewBinding implements Unbinder {
  private SelectCouponActivity target;

  public SelectCouponActivity_ViewBinding(SelectCouponActivity target) {
    // With no source view, the window's decor view is searched, so the layout must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public SelectCouponActivity_ViewBinding(SelectCouponActivity target, View source) {
    this.target = target;

    // Each lookup fails if the ID is missing from the layout or the view is not of the requested
    // class.
    target.back_btn = Utils.findRequiredViewAsType(source, R.id.back_btn, "field 'back_btn'", LinearLayout.class);
    target.coupons_recyclerview = Utils.findRequiredViewAsType(source, R.id.coupons_recyclerview, "field 'coupons_recyclerview'", RecyclerView.class);
    target.coupons_recyclerview2 = Utils.findRequiredViewAsType(source, R.id.coupons_recyclerview2, "field 'coupons_recyclerview2'", RecyclerView.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.textView, "field 'textView'", TextView.class);
    target.recycle_layout = Utils.findRequiredViewAsType(source, R.id.recycle_layout, "field 'recycle_layout'", LinearLayout.class);
    target.empty_layout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'empty_layout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SelectCouponActivity target = this.target;
    // Only the first unbind clears the fields; a second call throws because target is already
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back_btn = null;
    target.coupons_recyclerview = null;
    target.coupons_recyclerview2 = null;
    target.text = null;
    target.textView = null;
    target.recycle_layout = null;
    target.empty_layout = null;
  }
}
