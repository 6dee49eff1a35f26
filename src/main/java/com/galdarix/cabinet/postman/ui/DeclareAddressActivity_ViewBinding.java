/*
 * Generated ButterKnife binding for DeclareAddressActivity. It looks up each annotated view by id,
 * casts it, and stores it in the activity's fields. It also routes clicks on the back image and
 * the search button to the activity's OnClick. unbind reverses this by nulling the fields and
 * detaching both listeners, and it may run only once.
 */
package com.galdarix.cabinet.postman.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.ui.recyclerview.CustomerRecyclerView;

public class DeclareAddressActivity_ViewBinding implements Unbinder {
  private DeclareAddressActivity target;

  private View backImgView;
  private View tvInquireView;

  /**
   * Binds against the activity's decor view, so every id is searched in the whole window.
   */
  public DeclareAddressActivity_ViewBinding(DeclareAddressActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DeclareAddressActivity_ViewBinding(final DeclareAddressActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with the given description if the id is absent from the layout, so a
    // layout change that drops a view fails here at bind time.
    view = Utils.findRequiredView(source, R.id.back_img, "field 'backImg' and method 'OnClick'");
    target.backImg = Utils.castView(view, R.id.back_img, "field 'backImg'", ImageView.class);
    // Keeps the clickable views so that unbind can remove their listeners after the activity
    // fields are nulled.
    backImgView = view;
    // The debouncing listener drops taps that arrive too soon after the last one, so a double tap
    // calls OnClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_inquire, "field 'tvInquire' and method 'OnClick'");
    target.tvInquire = Utils.castView(view, R.id.tv_inquire, "field 'tvInquire'", TextView.class);
    tvInquireView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.etInquire = Utils.findRequiredViewAsType(source, R.id.et_inquire, "field 'etInquire'", EditText.class);
    target.tvNearbyguizi = Utils.findRequiredViewAsType(source, R.id.tv_nearbyguizi, "field 'tvNearbyguizi'", TextView.class);
    target.rvNearbyguizi = Utils.findRequiredViewAsType(source, R.id.rv_nearbyguizi, "field 'rvNearbyguizi'", CustomerRecyclerView.class);
    target.rlHistory = Utils.findRequiredViewAsType(source, R.id.rl_history, "field 'rlHistory'", RelativeLayout.class);
    target.rvHistory = Utils.findRequiredViewAsType(source, R.id.rv_history, "field 'rvHistory'", CustomerRecyclerView.class);
    target.rlNearbyguizi = Utils.findRequiredViewAsType(source, R.id.rl_nearbyguizi, "field 'rlNearbyguizi'", RelativeLayout.class);
    target.ivSearchfailed = Utils.findRequiredViewAsType(source, R.id.iv_searchfailed, "field 'ivSearchfailed'", ImageView.class);
    target.tvSearchfailed = Utils.findRequiredViewAsType(source, R.id.tv_searchfailed, "field 'tvSearchfailed'", TextView.class);
  }

  @Override
  public void unbind() {
    DeclareAddressActivity target = this.target;
    // target is nulled on the first call, so a second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backImg = null;
    target.titleText = null;
    target.tvInquire = null;
    target.etInquire = null;
    target.tvNearbyguizi = null;
    target.rvNearbyguizi = null;
    target.rlHistory = null;
    target.rvHistory = null;
    target.rlNearbyguizi = null;
    target.ivSearchfailed = null;
    target.tvSearchfailed = null;

    backImgView.setOnClickListener(null);
    backImgView = null;
    tvInquireView.setOnClickListener(null);
    tvInquireView = null;
  }
}
