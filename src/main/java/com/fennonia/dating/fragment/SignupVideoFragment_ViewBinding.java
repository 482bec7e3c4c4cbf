/*
 * Wires SignupVideoFragment to its layout. The video image view is stored in the fragment's
 * ivVideo field. Clicks on it, on the next button and on the later link all go to the fragment's
 * onClick, which tells them apart by view id. Each view must exist in the layout, or construction
 * fails.
 */
package com.fennonia.dating.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fennonia.dating.R;
import com.fennonia.dating.util.SelectableRoundedImageView;

public class SignupVideoFragment_ViewBinding implements Unbinder {
  private SignupVideoFragment target;

  private View ivVideoView;

  private View fabVideoView;

  /**
   * Each clickable view is kept here so that unbind can remove its click listener.
   */
  private View tvLaterView;

  public SignupVideoFragment_ViewBinding(final SignupVideoFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ivVideo, "field 'ivVideo' and method 'onClick'");
    target.ivVideo = Utils.castView(view, R.id.ivVideo, "field 'ivVideo'", SelectableRoundedImageView.class);
    ivVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fabVideo, "method 'onClick'");
    fabVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvLater, "method 'onClick'");
    tvLaterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SignupVideoFragment target = this.target;
    // A second unbind throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivVideo = null;

    ivVideoView.setOnClickListener(null);
    ivVideoView = null;
    fabVideoView.setOnClickListener(null);
    fabVideoView = null;
    tvLaterView.setOnClickListener(null);
    tvLaterView = null;
  }
}
