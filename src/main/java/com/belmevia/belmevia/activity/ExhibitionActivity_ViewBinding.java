/*
 * Connects the fields of an ExhibitionActivity to the views in its layout, and later clears them.
 * Each constructor looks up every required view by its id and assigns it to the matching field on
 * the activity. unbind() reverses this by setting each of those fields back to null. unbind() may
 * run only once per binding.
 */
package com.belmevia.belmevia.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmevia.belmevia.R;
import com.belmevia.belmevia.view.RecyclerScrollView;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Holds the bound activity until unbind(), where it is set to null so that a second call can be
 * detected.
 */
public class ExhibitionActivity_ViewBinding implements Unbinder {
  private ExhibitionActivity target;

  /**
   * Uses the window's decor view as the root to search, so this constructor is meant to run after
   * the activity has set its content view.
   */
  public ExhibitionActivity_ViewBinding(ExhibitionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup below is a required one, so a missing id or a view of the wrong class makes the
   * lookup fail rather than leave the field null.
   */
  public ExhibitionActivity_ViewBinding(ExhibitionActivity target, View source) {
    this.target = target;

    target.back_btn = Utils.findRequiredViewAsType(source, R.id.back_btn, "field 'back_btn'", LinearLayout.class);
    target.change_shop_btn = Utils.findRequiredViewAsType(source, R.id.change_shop_btn, "field 'change_shop_btn'", LinearLayout.class);
    target.select_shop_layout = Utils.findRequiredViewAsType(source, R.id.select_shop_layout, "field 'select_shop_layout'", LinearLayout.class);
    target.tishi_tv = Utils.findRequiredViewAsType(source, R.id.tishi_tv, "field 'tishi_tv'", TextView.class);
    target.selectShopRecyclerview = Utils.findRequiredViewAsType(source, R.id.selectShopRecyclerview, "field 'selectShopRecyclerview'", RecyclerView.class);
    target.select_coupon_btn = Utils.findRequiredViewAsType(source, R.id.select_coupon_btn, "field 'select_coupon_btn'", LinearLayout.class);
    target.shop_icon_img = Utils.findRequiredViewAsType(source, R.id.shop_icon_img, "field 'shop_icon_img'", CircleImageView.class);
    target.shop_name_tv = Utils.findRequiredViewAsType(source, R.id.shop_name_tv, "field 'shop_name_tv'", TextView.class);
    target.money_edit = Utils.findRequiredViewAsType(source, R.id.money_edit, "field 'money_edit'", EditText.class);
    target.select_coupon_tv = Utils.findRequiredViewAsType(source, R.id.select_coupon_tv, "field 'select_coupon_tv'", TextView.class);
    target.shifu_money_tv = Utils.findRequiredViewAsType(source, R.id.shifu_money_tv, "field 'shifu_money_tv'", TextView.class);
    target.shifu_money_fuhao = Utils.findRequiredViewAsType(source, R.id.shifu_money_fuhao, "field 'shifu_money_fuhao'", TextView.class);
    target.vip_tv = Utils.findRequiredViewAsType(source, R.id.vip_tv, "field 'vip_tv'", TextView.class);
    // The root is typed as the app's own RecyclerScrollView, so the layout must use that class for
    // root_view.
    target.root_view = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'root_view'", RecyclerScrollView.class);
    target.message_btn = Utils.findRequiredViewAsType(source, R.id.message_btn, "field 'message_btn'", TextView.class);
    target.summit = Utils.findRequiredViewAsType(source, R.id.summit, "field 'summit'", Button.class);
  }

  @Override
  public void unbind() {
    ExhibitionActivity target = this.target;
    // A second call finds target already null and throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields so that the binding no longer holds the activity,
    // even if a field assignment below were to fail.
    this.target = null;

    target.back_btn = null;
    target.change_shop_btn = null;
    target.select_shop_layout = null;
    target.tishi_tv = null;
    target.selectShopRecyclerview = null;
    target.select_coupon_btn = null;
    target.shop_icon_img = null;
    target.shop_name_tv = null;
    target.money_edit = null;
    target.select_coupon_tv = null;
    target.shifu_money_tv = null;
    target.shifu_money_fuhao = null;
    target.vip_tv = null;
    target.root_view = null;
    target.message_btn = null;
    target.summit = null;
  }
}
