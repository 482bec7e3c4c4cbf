/*
 * ButterKnife view binding for Home: it fills the container and navigation view fields from the
 * layout and sends clicks on the search button and both notification icons to Home.onClick. Home's
 * ButterKnife.bind(this) creates it, and unbind clears the same fields and listeners.
 */
package com.fennonia.dating.activity;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.fennonia.dating.R;

public class Home_ViewBinding implements Unbinder {
  private Home target;

  private View fabSearchView;

  private View ivNotificationView;

  private View ivGiftNotificationView;

  @UiThread
  public Home_ViewBinding(Home target) {
    // With only the activity given, its decor view is the root that the views are looked up in.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Home_ViewBinding(final Home target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type, and the
    // quoted text names the field in that error.
    target.flContainer = Utils.findRequiredViewAsType(source, R.id.flContainer, "field 'flContainer'", FrameLayout.class);
    target.navigationView = Utils.findRequiredViewAsType(source, R.id.navigation, "field 'navigationView'", BottomNavigationView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.fabSearch, "method 'onClick'");
    fabSearchView = view;
    // DebouncingOnClickListener drops rapid repeated clicks, so a fast double tap does not push
    // the same screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivNotification, "method 'onClick'");
    ivNotificationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivGiftNotification, "method 'onClick'");
    ivGiftNotificationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    Home target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flContainer = null;
    target.navigationView = null;

    // Removing the listeners stops the views from keeping the activity reachable.
    fabSearchView.setOnClickListener(null);
    fabSearchView = null;
    ivNotificationView.setOnClickListener(null);
    ivNotificationView = null;
    ivGiftNotificationView.setOnClickListener(null);
    ivGiftNotificationView = null;
  }
}
