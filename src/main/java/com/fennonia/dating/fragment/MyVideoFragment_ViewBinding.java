/*
 * ButterKnife binding for MyVideoFragment. It fills ivVideo and attaches debouncing click
 * listeners to ivSetting and btnUpdate, which ignore a second click that comes in before the first
 * has been handled. Both forward to target.onClick, which decides by view id. The two clickable
 * views are kept so unbind can detach their listeners; unbind also clears ivVideo and the target,
 * and a second call throws IllegalStateException.
 */
package com.fennonia.dating.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fennonia.dating.R;

public class MyVideoFragment_ViewBinding implements Unbinder {
  private MyVideoFragment target;

  private View viewIvSetting;

  private View viewBtnUpdate;

  @UiThread
  public MyVideoFragment_ViewBinding(final MyVideoFragment target, View source) {
    this.target = target;

    View view;
    target.ivVideo = Utils.findRequiredViewAsType(source, R.id.ivVideo, "field 'ivVideo'", ImageView.class);
    // The view is only looked up for its click handler, so no field on the fragment receives it.
    view = Utils.findRequiredView(source, R.id.ivSetting, "method 'onClick'");
    viewIvSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnUpdate, "method 'onClick'");
    viewBtnUpdate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    MyVideoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivVideo = null;

    // Listeners are removed before the references are dropped, so later taps no longer reach the
    // fragment.
    viewIvSetting.setOnClickListener(null);
    viewIvSetting = null;
    viewBtnUpdate.setOnClickListener(null);
    viewBtnUpdate = null;
  }
}
