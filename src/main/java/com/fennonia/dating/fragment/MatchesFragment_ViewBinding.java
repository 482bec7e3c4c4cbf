/*
 * Binds MatchesFragment's six annotated view fields by looking up each id in the given root view
 * as a required view of the stated type. unbind nulls those fields and drops the target reference.
 */
package com.fennonia.dating.fragment;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fennonia.dating.R;

public class MatchesFragment_ViewBinding implements Unbinder {
  private MatchesFragment target;

  public MatchesFragment_ViewBinding(MatchesFragment target, View source) {
    this.target = target;

    target.tvMatches = Utils.findRequiredViewAsType(source, R.id.tvMatches, "field 'tvMatches'", TextView.class);
    target.rvMatches = Utils.findRequiredViewAsType(source, R.id.rvMatches, "field 'rvMatches'", RecyclerView.class);
    target.rgMatches = Utils.findRequiredViewAsType(source, R.id.rgMatches, "field 'rgMatches'", RadioGroup.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.pbMatches = Utils.findRequiredViewAsType(source, R.id.pbMatches, "field 'pbMatches'", ProgressBar.class);
    target.tvNoData = Utils.findRequiredViewAsType(source, R.id.tvNoData, "field 'tvNoData'", TextView.class);
  }

  @Override
  public void unbind() {
    MatchesFragment target = this.target;
    // Clearing target makes unbind one-shot: a second call throws instead of silently nulling
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvMatches = null;
    target.rvMatches = null;
    target.rgMatches = null;
    target.swipeRefreshLayout = null;
    target.pbMatches = null;
    target.tvNoData = null;
  }
}
