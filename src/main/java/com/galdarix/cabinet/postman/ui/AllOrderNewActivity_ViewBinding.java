/*
 * Binds the title bar and view pager of AllOrderNewActivity by id and nulls them again on unbind.
 * The one-argument constructor looks the views up under the activity's decor view.
 */
package com.galdarix.cabinet.postman.ui;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.widget.TitleBar;

public class AllOrderNewActivity_ViewBinding implements Unbinder {
  private AllOrderNewActivity target;

  public AllOrderNewActivity_ViewBinding(AllOrderNewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AllOrderNewActivity_ViewBinding(AllOrderNewActivity target, View source) {
    this.target = target;

    // Throws if either view is missing or not of the expected type.
    target.postrecordViewpager = Utils.findRequiredViewAsType(source, R.id.postrecord_viewpager, "field 'postrecordViewpager'", ViewPager.class);
    target.titleBarNearby = Utils.findRequiredViewAsType(source, R.id.title_bar_nearby, "field 'titleBarNearby'", TitleBar.class);
  }

  @Override
  public void unbind() {
    AllOrderNewActivity target = this.target;
    // A binding can be cleared only once; a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.postrecordViewpager = null;
    target.titleBarNearby = null;
  }
}
