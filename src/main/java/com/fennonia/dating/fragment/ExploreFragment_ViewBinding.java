/*
 * Connects ExploreFragment to its layout. The constructor finds each view by id in source, casts
 * it and stores it in the fragment's fields, and makes taps on ivGrid and ivFilter call the
 * fragment's onClick. unbind reverses this by clearing those fields and both click listeners, and
 * it may run only once.
 */
package com.fennonia.dating.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fennonia.dating.R;

public class ExploreFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private ExploreFragment target;

  /**
   * The two clickable views are kept so that unbind can remove their click listeners.
   */
  private View ivGridView;
  private View ivFilterView;

  @UiThread
  public ExploreFragment_ViewBinding(final ExploreFragment target, View source) {
    this.target = target;

    View view;
    // A required lookup throws an IllegalStateException naming the field if the id is not found in
    // source.
    target.rvExplore = Utils.findRequiredViewAsType(source, R.id.rvExplore, "field 'rvExplore'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.ivGrid, "field 'ivGrid' and method 'onClick'");
    target.ivGrid = Utils.castView(view, R.id.ivGrid, "field 'ivGrid'", ImageView.class);
    ivGridView = view;
    // ButterKnife's debouncing listener drops clicks that come right after an accepted one, so a
    // quick double tap runs onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivFilter, "field 'ivFilter' and method 'onClick'");
    target.ivFilter = Utils.castView(view, R.id.ivFilter, "field 'ivFilter'", ImageView.class);
    ivFilterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.pbExplore = Utils.findRequiredViewAsType(source, R.id.pbExplore, "field 'pbExplore'", ProgressBar.class);
    target.rgExplore = Utils.findRequiredViewAsType(source, R.id.rgExplore, "field 'rgExplore'", RadioGroup.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExploreFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvExplore = null;
    target.ivGrid = null;
    target.ivFilter = null;
    target.pbExplore = null;
    target.rgExplore = null;
    target.swipeRefreshLayout = null;

    // Removing the listeners drops their reference to the fragment, which outlives nothing through
    // these views.
    ivGridView.setOnClickListener(null);
    ivGridView = null;
    ivFilterView.setOnClickListener(null);
    ivFilterView = null;
  }
}
