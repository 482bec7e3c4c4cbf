/*
 * Links the fragment's ListView, SwipeRefreshLayout and TextView fields to views found by id in an
 * inflated layout, and clears those fields on unbind. The lookups happen in the constructor, and
 * unbind can succeed once.
 */
package com.fennonia.dating.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fennonia.dating.R;

public class NotificationRecentFragment_ViewBinding implements Unbinder {
  private NotificationRecentFragment target;

  @UiThread
  public NotificationRecentFragment_ViewBinding(NotificationRecentFragment target, View source) {
    this.target = target;

    target.lvNotification = Utils.findRequiredViewAsType(source, R.id.lvNotification, "field 'lvNotification'", ListView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.tvNoData = Utils.findRequiredViewAsType(source, R.id.tvNoData, "field 'tvNoData'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NotificationRecentFragment target = this.target;
    // target is nulled before the fields, so calling unbind again throws here instead of clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvNotification = null;
    target.swipeRefreshLayout = null;
    target.tvNoData = null;
  }
}
