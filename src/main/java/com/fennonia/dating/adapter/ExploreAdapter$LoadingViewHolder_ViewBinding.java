/*
 * Binds the single progress bar field of a LoadingViewHolder and clears it again. It uses the same
 * one-shot pattern as the row binding: the constructor looks the view up by ID, and unbind nulls
 * it. Calling unbind twice throws IllegalStateException.
 */
package com.fennonia.dating.adapter;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fennonia.dating.R;
import com.fennonia.dating.adapter.ExploreAdapter.LoadingViewHolder;

public class ExploreAdapter$LoadingViewHolder_ViewBinding implements Unbinder {
  private LoadingViewHolder target;

  @UiThread
  public ExploreAdapter$LoadingViewHolder_ViewBinding(LoadingViewHolder target, View source) {
    this.target = target;

    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoadingViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
  }
}
