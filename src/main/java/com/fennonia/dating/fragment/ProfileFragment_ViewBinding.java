/*
 * Binds ProfileFragment's views from an inflated layout and wires its callbacks, in the
 * ButterKnife binding form. The constructor looks up each view by id in source, casts it to the
 * field's type and stores it on target; spinner selections go to spinnerItemSelected and clicks on
 * nine views go to one shared onClick. Views that carry listeners are also kept in this object's
 * own fields, so unbind can first null target's fields, then detach each listener and drop the
 * view. unbind may run only once per binding.
 */
package com.fennonia.dating.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fennonia.dating.R;

public class ProfileFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null here marks the binding as already released.
   */
  private ProfileFragment target;

  /**
   * This and the following View fields keep the views that carry listeners, independent of target,
   * so unbind can still reach them after target's fields are nulled.
   */
  private View spGenderView;

  private View ivLargeView;

  private View ivMediumView;

  private View ivSmallView;

  private View ivCaptureLargeView;

  private View ivCaptureMediumView;

  private View ivCaptureSmallView;

  private View ivSettingView;

  private View ivVideoView;

  private View btnUpdateView;

  public ProfileFragment_ViewBinding(final ProfileFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType makes construction fail at once if the id is absent from source or
    // the view is not a TextView, rather than leaving a null field.
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tvUserName, "field 'tvUserName'", TextView.class);
    target.tvAge = Utils.findRequiredViewAsType(source, R.id.tvAge, "field 'tvAge'", TextView.class);
    target.tvCity = Utils.findRequiredViewAsType(source, R.id.tvCity, "field 'tvCity'", TextView.class);
    // The spinner is fetched as a plain View first and cast separately, so the same reference can
    // be stored for unbinding and given the selection listener.
    view = Utils.findRequiredView(source, R.id.spGender, "field 'spGender' and method 'spinnerItemSelected'");
    target.spGender = Utils.castView(view, R.id.spGender, "field 'spGender'", Spinner.class);
    spGenderView = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> p0, View p1, int p2, long p3) {
        // Only the adapter view, cast to Spinner, and the selected position reach the fragment;
        // the row view and the row id are dropped.
        target.spinnerItemSelected(Utils.castParam(p0, "onItemSelected", 0, "spinnerItemSelected", 0, Spinner.class), p2);
      }

      // Clearing the selection triggers nothing in the fragment.
      @Override
      public void onNothingSelected(AdapterView<?> p0) {
      }
    });
    target.tvGender = Utils.findRequiredViewAsType(source, R.id.tvGender, "field 'tvGender'", TextView.class);
    target.tvChocolate = Utils.findRequiredViewAsType(source, R.id.tvChocolate, "field 'tvChocolate'", TextView.class);
    target.tvChampagne = Utils.findRequiredViewAsType(source, R.id.tvChampagne, "field 'tvChampagne'", TextView.class);
    target.tvairplaneticket = Utils.findRequiredViewAsType(source, R.id.tvairplaneticket, "field 'tvairplaneticket'", TextView.class);
    target.tvFlower = Utils.findRequiredViewAsType(source, R.id.tvFlower, "field 'tvFlower'", TextView.class);
    target.edIntroMessage = Utils.findRequiredViewAsType(source, R.id.edIntroMessage, "field 'edIntroMessage'", EditText.class);
    target.edAboutSelf = Utils.findRequiredViewAsType(source, R.id.edAboutSelf, "field 'edAboutSelf'", EditText.class);
    view = Utils.findRequiredView(source, R.id.ivLarge, "field 'ivLarge' and method 'onClick'");
    target.ivLarge = Utils.castView(view, R.id.ivLarge, "field 'ivLarge'", ImageView.class);
    ivLargeView = view;
    // ButterKnife's debouncing listener ignores further clicks until it re-enables itself on the
    // main thread, so a fast double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every bound view routes to this same onClick, so the fragment must tell them apart by
        // the view passed in, such as its id.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivMedium, "field 'ivMedium' and method 'onClick'");
    target.ivMedium = Utils.castView(view, R.id.ivMedium, "field 'ivMedium'", ImageView.class);
    ivMediumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivSmall, "field 'ivSmall' and method 'onClick'");
    target.ivSmall = Utils.castView(view, R.id.ivSmall, "field 'ivSmall'", ImageView.class);
    ivSmallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivCaptureLarge, "field 'ivCaptureLarge' and method 'onClick'");
    target.ivCaptureLarge = Utils.castView(view, R.id.ivCaptureLarge, "field 'ivCaptureLarge'", ImageView.class);
    ivCaptureLargeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivCaptureMedium, "field 'ivCaptureMedium' and method 'onClick'");
    target.ivCaptureMedium = Utils.castView(view, R.id.ivCaptureMedium, "field 'ivCaptureMedium'", ImageView.class);
    ivCaptureMediumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivCaptureSmall, "field 'ivCaptureSmall' and method 'onClick'");
    target.ivCaptureSmall = Utils.castView(view, R.id.ivCaptureSmall, "field 'ivCaptureSmall'", ImageView.class);
    ivCaptureSmallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The refresh layout gets a field only; no listener is attached here.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    // The settings, video and update views are bound for clicks alone and have no field on the
    // fragment, so only this object holds them.
    view = Utils.findRequiredView(source, R.id.ivSetting, "method 'onClick'");
    ivSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivVideo, "method 'onClick'");
    ivVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnUpdate, "method 'onClick'");
    btnUpdateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ProfileFragment target = this.target;
    // A second unbind on the same binding throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before anything else, so the binding is marked as released even if a later
    // step in unbind fails.
    this.target = null;

    target.tvUserName = null;
    target.tvAge = null;
    target.tvCity = null;
    target.spGender = null;
    target.tvGender = null;
    target.tvChocolate = null;
    target.tvChampagne = null;
    target.tvairplaneticket = null;
    target.tvFlower = null;
    target.edIntroMessage = null;
    target.edAboutSelf = null;
    target.ivLarge = null;
    target.ivMedium = null;
    target.ivSmall = null;
    target.ivCaptureLarge = null;
    target.ivCaptureMedium = null;
    target.ivCaptureSmall = null;
    target.swipeRefreshLayout = null;

    ((AdapterView<?>) spGenderView).setOnItemSelectedListener(null);
    spGenderView = null;
    ivLargeView.setOnClickListener(null);
    ivLargeView = null;
    ivMediumView.setOnClickListener(null);
    ivMediumView = null;
    ivSmallView.setOnClickListener(null);
    ivSmallView = null;
    ivCaptureLargeView.setOnClickListener(null);
    ivCaptureLargeView = null;
    ivCaptureMediumView.setOnClickListener(null);
    ivCaptureMediumView = null;
    ivCaptureSmallView.setOnClickListener(null);
    ivCaptureSmallView = null;
    ivSettingView.setOnClickListener(null);
    ivSettingView = null;
    ivVideoView.setOnClickListener(null);
    ivVideoView = null;
    btnUpdateView.setOnClickListener(null);
    btnUpdateView = null;
  }
}
