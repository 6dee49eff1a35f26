/*
 * Connects the activity's annotated view fields to views looked up by id under a root view, which
 * is the window's decor view when no root is given. The parent binding runs first, in the
 * constructor. unbind nulls the fields and then hands off to the parent, and it throws if called a
 * second time.
 */
package com.galdarix.cabinet.postman.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.base.BaseListActivity_ViewBinding;

import info.hoang8f.android.segmented.SegmentedGroup;

public class NearEmptyBoxActivity_ViewBinding extends BaseListActivity_ViewBinding {
  private NearEmptyBoxActivity target;

  public NearEmptyBoxActivity_ViewBinding(NearEmptyBoxActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public NearEmptyBoxActivity_ViewBinding(NearEmptyBoxActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup is required and typed. A view missing under its id, or of a different class,
    // fails here, and the field name appears in the error message.
    target.backImg = Utils.findRequiredViewAsType(source, R.id.back_img, "field 'backImg'", ImageView.class);
    target.relative_search = Utils.findRequiredViewAsType(source, R.id.relative_search, "field 'relative_search'", RelativeLayout.class);
    target.iv_nearby = Utils.findRequiredViewAsType(source, R.id.nearby_button, "field 'iv_nearby'", ImageView.class);
    target.empty_title = Utils.findRequiredViewAsType(source, R.id.empty_title, "field 'empty_title'", TextView.class);
    target.empty_content = Utils.findRequiredViewAsType(source, R.id.empty_content, "field 'empty_content'", TextView.class);
    target.empty_img = Utils.findRequiredViewAsType(source, R.id.empty_img, "field 'empty_img'", ImageView.class);
    target.mTypeSegmentedGroup = Utils.findRequiredViewAsType(source, R.id.sg_type, "field 'mTypeSegmentedGroup'", SegmentedGroup.class);
  }

  @Override
  public void unbind() {
    NearEmptyBoxActivity target = this.target;
    // Clearing target before nulling the fields is what makes a second unbind call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backImg = null;
    target.relative_search = null;
    target.iv_nearby = null;
    target.empty_title = null;
    target.empty_content = null;
    target.empty_img = null;
    target.mTypeSegmentedGroup = null;

    super.unbind();
  }
}
