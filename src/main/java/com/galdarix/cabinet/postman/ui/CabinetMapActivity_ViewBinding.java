/*
 * Binds CabinetMapActivity's seven annotated view fields by resource id and later clears them, in
 * ButterKnife's binder form. A constructor looks up each view under a root view and fails if an id
 * is missing or has the wrong type; unbind nulls the fields and works only once.
 */
package com.galdarix.cabinet.postman.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baidu.mapapi.map.MapView;
import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.widget.TitleBar;

public class CabinetMapActivity_ViewBinding implements Unbinder {
  private CabinetMapActivity target;

  /**
   * Searches from the window's decor view, so every id must exist in the activity's inflated
   * content.
   */
  public CabinetMapActivity_ViewBinding(CabinetMapActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CabinetMapActivity_ViewBinding(CabinetMapActivity target, View source) {
    this.target = target;

    // The quoted description names the field in the error that is thrown when the view is absent
    // or is not of the given class.
    target.titleBar_cabinet_map = Utils.findRequiredViewAsType(source, R.id.title_bar_nearby, "field 'titleBar_cabinet_map'", TitleBar.class);
    target.mMapView = Utils.findRequiredViewAsType(source, R.id.mMapView, "field 'mMapView'", MapView.class);
    target.iv_myLocation = Utils.findRequiredViewAsType(source, R.id.myLocation, "field 'iv_myLocation'", ImageView.class);
    target.icon_cabinet = Utils.findRequiredViewAsType(source, R.id.iv_nearbyall, "field 'icon_cabinet'", ImageView.class);
    target.tv_cabinet_name = Utils.findRequiredViewAsType(source, R.id.tv_allboxname, "field 'tv_cabinet_name'", TextView.class);
    target.tv_cabinet_price = Utils.findRequiredViewAsType(source, R.id.tv_allboxprice, "field 'tv_cabinet_price'", TextView.class);
    target.tv_cabinet_address = Utils.findRequiredViewAsType(source, R.id.tv_allboxaddress, "field 'tv_cabinet_address'", TextView.class);
  }

  @Override
  public void unbind() {
    CabinetMapActivity target = this.target;
    // A second unbind throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar_cabinet_map = null;
    target.mMapView = null;
    target.iv_myLocation = null;
    target.icon_cabinet = null;
    target.tv_cabinet_name = null;
    target.tv_cabinet_price = null;
    target.tv_cabinet_address = null;
  }
}
