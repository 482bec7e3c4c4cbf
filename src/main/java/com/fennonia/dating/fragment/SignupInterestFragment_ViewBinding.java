/*
 * Connects SignupInterestFragment's fields to the views of its layout and routes its two clickable
 * views to the fragment's onClick. The constructor looks up each view by id in source, assigns it
 * directly into the fragment and wraps its clicks in debouncing listeners; unbind clears those
 * fields and listeners, and may run only once.
 */
package com.fennonia.dating.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatSeekBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.chip.Chip;
import com.fennonia.dating.R;

public class SignupInterestFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind, which uses it to tell whether the bindings are
   * still live.
   */
  private SignupInterestFragment target;

  /**
   * The clickable views are kept so unbind can remove their listeners.
   */
  private View fabInterestView;

  private View ivLocationView;

  /**
   *映射布局类，目的是找到各个控件的View,避免在代码中直接使用findViewById
   */
  @UiThread
  public SignupInterestFragment_ViewBinding(final SignupInterestFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing from source or the view has another type, so the
    // layout must contain every bound view.
    target.sbAge = Utils.findRequiredViewAsType(source, R.id.sbAge, "field 'sbAge'", AppCompatSeekBar.class);
    target.sbIncome = Utils.findRequiredViewAsType(source, R.id.sbIncome, "field 'sbIncome'", AppCompatSeekBar.class);
    target.sbLking = Utils.findRequiredViewAsType(source, R.id.sbLking, "field 'sbLking'", AppCompatSeekBar.class);
    target.tvLocation = Utils.findRequiredViewAsType(source, R.id.tvLocation, "field 'tvLocation'", TextView.class);
    target.llincome = Utils.findRequiredViewAsType(source, R.id.llincome, "field 'llincome'", LinearLayout.class);
    target.chAge = Utils.findRequiredViewAsType(source, R.id.chAge, "field 'chAge'", Chip.class);
    target.chIncome = Utils.findRequiredViewAsType(source, R.id.chIncome, "field 'chIncome'", Chip.class);
    target.edReferral = Utils.findRequiredViewAsType(source, R.id.edReferral, "field 'edReferral'", EditText.class);
    target.chLike = Utils.findRequiredViewAsType(source, R.id.chLike, "field 'chLike'", Chip.class);
    view = Utils.findRequiredView(source, R.id.fabInterest, "method 'onClick'");
    fabInterestView = view;
    // Both clicks go to the same onClick, which tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivLocation, "method 'onClick'");
    ivLocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SignupInterestFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sbAge = null;
    target.sbIncome = null;
    target.sbLking = null;
    target.tvLocation = null;
    target.llincome = null;
    target.chAge = null;
    target.chIncome = null;
    target.edReferral = null;
    target.chLike = null;

    fabInterestView.setOnClickListener(null);
    fabInterestView = null;
    ivLocationView.setOnClickListener(null);
    ivLocationView = null;
  }
}
