/*
 * Binds the layout's views into SignupIntroductionFragment's fields and sends taps on the three
 * photo views and the next button to its onClick. The constructor looks up each id in the given
 * root view, casts it, stores it in the fragment and keeps its own reference for later listener
 * removal. unbind then nulls the fragment's fields and detaches the listeners, and it may run only
 * once.
 */
package com.fennonia.dating.fragment;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fennonia.dating.R;
import com.fennonia.dating.util.SelectableRoundedImageView;

public class SignupIntroductionFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind; a second unbind throws.
   */
  private SignupIntroductionFragment target;

  private View ivCaptureLargeView;

  private View ivCaptureMediumView;

  private View ivCaptureSmallView;

  private View fabIntroductionView;

  public SignupIntroductionFragment_ViewBinding(final SignupIntroductionFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the given description when the id is absent, so a layout missing
    // any of these views stops binding at once.
    view = Utils.findRequiredView(source, R.id.ivCaptureLarge, "field 'ivCaptureLarge' and method 'onClick'");
    target.ivCaptureLarge = Utils.castView(view, R.id.ivCaptureLarge, "field 'ivCaptureLarge'", SelectableRoundedImageView.class);
    ivCaptureLargeView = view;
    // ButterKnife's debouncing listener drops a tap that arrives before clicks are re-enabled on
    // the main thread, so a quick double tap runs onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivCaptureMedium, "field 'ivCaptureMedium' and method 'onClick'");
    target.ivCaptureMedium = Utils.castView(view, R.id.ivCaptureMedium, "field 'ivCaptureMedium'", SelectableRoundedImageView.class);
    ivCaptureMediumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivCaptureSmall, "field 'ivCaptureSmall' and method 'onClick'");
    target.ivCaptureSmall = Utils.castView(view, R.id.ivCaptureSmall, "field 'ivCaptureSmall'", SelectableRoundedImageView.class);
    ivCaptureSmallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.edIntroduction = Utils.findRequiredViewAsType(source, R.id.edIntroduction, "field 'edIntroduction'", EditText.class);
    target.edabout = Utils.findRequiredViewAsType(source, R.id.edabout, "field 'edabout'", EditText.class);
    // The next button gets only a click handler; no fragment field stores it.
    view = Utils.findRequiredView(source, R.id.fabIntroduction, "method 'onClick'");
    fabIntroductionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    SignupIntroductionFragment target = this.target;
    // Guards against clearing the bindings twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivCaptureLarge = null;
    target.ivCaptureMedium = null;
    target.ivCaptureSmall = null;
    target.edIntroduction = null;
    target.edabout = null;

    // Removing the listeners leaves the views with no reference to the fragment through these
    // handlers.
    ivCaptureLargeView.setOnClickListener(null);
    ivCaptureLargeView = null;
    ivCaptureMediumView.setOnClickListener(null);
    ivCaptureMediumView = null;
    ivCaptureSmallView.setOnClickListener(null);
    ivCaptureSmallView = null;
    fabIntroductionView.setOnClickListener(null);
    fabIntroductionView = null;
  }
}
