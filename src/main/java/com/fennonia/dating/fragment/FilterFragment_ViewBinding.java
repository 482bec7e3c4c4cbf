/*
 * Wires FilterFragment's view fields and click handlers to the inflated layout and undoes that
 * wiring on unbind. The constructor looks up each required view by id, stores the chip groups and
 * apply button on the fragment, and routes taps on the clear chip and the apply button to clear()
 * and onClick(). unbind() nulls those fields and detaches both listeners.
 */
package com.fennonia.dating.fragment;

import android.view.View;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.chip.ChipGroup;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.fennonia.dating.R;

public class FilterFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind(), which marks the binding as spent.
   */
  private FilterFragment target;

  /**
   * The clickable views are kept only so that unbind() can remove their listeners.
   */
  private View fabFilterView;

  private View clearView;

  public FilterFragment_ViewBinding(FilterFragment target, View source) {
    this.target = target;

    View view;
    target.cgUserType = Utils.findRequiredViewAsType(source, R.id.cgUserType, "field 'cgUserType'", ChipGroup.class);
    target.cgUserAge = Utils.findRequiredViewAsType(source, R.id.cgUserAge, "field 'cgUserAge'", ChipGroup.class);
    target.cgMedium = Utils.findRequiredViewAsType(source, R.id.cgMedium, "field 'cgMedium'", ChipGroup.class);
    view = Utils.findRequiredView(source, R.id.chclear, "method 'clear'");
    clearView = view;
    // The debouncing listener drops a quick repeat tap instead of running clear() twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clear();
      }
    });
    // The apply button is both a field and a click target, so it is found once and then cast to
    // FloatingActionButton.
    view = Utils.findRequiredView(source, R.id.fabFilter, "field 'fabFilter' and method 'onClick'");
    target.fabFilter = Utils.castView(view, R.id.fabFilter, "field 'fabFilter'", FloatingActionButton.class);
    fabFilterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FilterFragment target = this.target;
    // A second unbind() throws instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cgUserType = null;
    target.cgUserAge = null;
    target.cgMedium = null;
    target.fabFilter = null;

    clearView.setOnClickListener(null);
    clearView = null;
    fabFilterView.setOnClickListener(null);
    fabFilterView = null;
  }
}
