/*
 * Connects RecordSearchActivity's annotated fields to views under a given root. Clicks on the
 * back, search, clear-history and scan views go to its onClick, and taps on history rows go to its
 * onItemClick. The constructor looks up and assigns each view and keeps the clickable ones in
 * fields, so unbind can later detach their listeners and drop every reference. unbind may be
 * called only once per instance.
 */
package com.galdarix.cabinet.postman.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.widget.ClearEditText;

public class RecordSearchActivity_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, which is how a second unbind is detected.
   */
  private RecordSearchActivity target;

  /**
   * Kept only so that unbind can remove the listener from this view.
   */
  private View viewBackImg;

  private View viewRightImg;

  private View viewHistoryList;

  private View viewTvClear;

  private View viewImgScan;

  public RecordSearchActivity_ViewBinding(RecordSearchActivity target) {
    // Uses the window's decor view as the root, so the activity's content must already be set, as
    // onCreate does before calling ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  public RecordSearchActivity_ViewBinding(final RecordSearchActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an exception naming the field and method in this description when
    // the id is missing from the layout, so the field is never left null.
    view = Utils.findRequiredView(source, R.id.back_img, "field 'left_img' and method 'onClick'");
    target.left_img = Utils.castView(view, R.id.back_img, "field 'left_img'", ImageView.class);
    viewBackImg = view;
    // The debouncing listener ignores further clicks until the main thread re-enables it after the
    // current one, so a rapid double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'tv_title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.right_img, "field 'right_img' and method 'onClick'");
    target.right_img = Utils.castView(view, R.id.right_img, "field 'right_img'", ImageView.class);
    viewRightImg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.linearHistory = Utils.findRequiredViewAsType(source, R.id.linear_history, "field 'linearHistory'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.history_list, "field 'historyList' and method 'onItemClick'");
    target.historyList = Utils.castView(view, R.id.history_list, "field 'historyList'", ListView.class);
    viewHistoryList = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onItemClick(p0, p1, p2, p3);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_clear, "field 'tvClear' and method 'onClick'");
    target.tvClear = Utils.castView(view, R.id.tv_clear, "field 'tvClear'", TextView.class);
    viewTvClear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_scan, "field 'img_scan' and method 'onClick'");
    target.img_scan = Utils.castView(view, R.id.img_scan, "field 'img_scan'", ImageView.class);
    viewImgScan = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These views have no listeners, so each is looked up and cast in one step.
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.mSearch, "field 'etSearch'", ClearEditText.class);
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layouts, "field 'emptyLayout'", RelativeLayout.class);
    target.empty_title = Utils.findRequiredViewAsType(source, R.id.empty_title, "field 'empty_title'", TextView.class);
    target.empty_img = Utils.findRequiredViewAsType(source, R.id.empty_img, "field 'empty_img'", ImageView.class);
    target.empty_content = Utils.findRequiredViewAsType(source, R.id.empty_content, "field 'empty_content'", TextView.class);
  }

  @Override
  public void unbind() {
    RecordSearchActivity target = this.target;
    // Clearing target first makes any later unbind throw instead of touching released views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.left_img = null;
    target.tv_title = null;
    target.right_img = null;
    target.linearHistory = null;
    target.historyList = null;
    target.tvClear = null;
    target.img_scan = null;
    target.etSearch = null;
    target.emptyLayout = null;
    target.empty_title = null;
    target.empty_img = null;
    target.empty_content = null;

    // Detaching the listeners removes their references from the views back to the activity.
    viewBackImg.setOnClickListener(null);
    viewBackImg = null;
    viewRightImg.setOnClickListener(null);
    viewRightImg = null;
    ((AdapterView<?>) viewHistoryList).setOnItemClickListener(null);
    viewHistoryList = null;
    viewTvClear.setOnClickListener(null);
    viewTvClear = null;
    viewImgScan.setOnClickListener(null);
    viewImgScan = null;
  }
}
