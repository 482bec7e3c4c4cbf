/*
 * Connects a ViewProfileFragment to its layout. The constructor looks up each view by id, stores
 * the typed ones in the fragment's fields, and routes nine clickable views to the fragment's
 * single onClick through debouncing listeners. It keeps its own references to those nine views.
 * That lets unbind clear the fragment's fields and then detach every listener. The constructor
 * runs once per view hierarchy, and unbind may run only once after it, because a second call
 * throws.
 */
package com.fennonia.dating.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fennonia.dating.R;

public class ViewProfileFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind. Null marks bindings that are already cleared.
   */
  private ViewProfileFragment target;

  /**
   * These references exist because four clicked views have no field on the fragment, and unbind
   * needs every clicked view to remove its listener.
   */
  private View viewIvLarge;

  private View viewIvMedium;

  private View viewIvSmall;

  private View viewLlGift;

  private View viewLlReport;

  private View viewFabClose;

  private View viewFabLike;

  private View viewIvBack;

  private View viewMessage;

  @UiThread
  public ViewProfileFragment_ViewBinding(final ViewProfileFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is missing from source, naming the field and method in
    // its message. castView then checks the type before the fragment field is assigned.
    view = Utils.findRequiredView(source, R.id.ivLarge, "field 'ivLarge' and method 'onClick'");
    target.ivLarge = Utils.castView(view, R.id.ivLarge, "field 'ivLarge'", ImageView.class);
    viewIvLarge = view;
    // DebouncingOnClickListener ignores rapid repeat clicks. Every clickable view here forwards to
    // the same target.onClick, which tells the views apart by the one passed in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivMedium, "field 'ivMedium' and method 'onClick'");
    target.ivMedium = Utils.castView(view, R.id.ivMedium, "field 'ivMedium'", ImageView.class);
    viewIvMedium = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivSmall, "field 'ivSmall' and method 'onClick'");
    target.ivSmall = Utils.castView(view, R.id.ivSmall, "field 'ivSmall'", ImageView.class);
    viewIvSmall = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Display-only views are assigned to the fragment with a type check and get no listener.
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tvUserName, "field 'tvUserName'", TextView.class);
    target.tvReport = Utils.findRequiredViewAsType(source, R.id.tvReport, "field 'tvReport'", TextView.class);
    // The field name and the id differ here, so the id alone decides which view is bound.
    target.tvAboutSelf = Utils.findRequiredViewAsType(source, R.id.tv_about_self, "field 'tvAboutSelf'", TextView.class);
    target.tvIntroMessage = Utils.findRequiredViewAsType(source, R.id.tv_introMessage, "field 'tvIntroMessage'", TextView.class);
    view = Utils.findRequiredView(source, R.id.llGift, "field 'llGift' and method 'onClick'");
    target.llGift = Utils.castView(view, R.id.llGift, "field 'llGift'", LinearLayout.class);
    viewLlGift = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llReport, "field 'llReport' and method 'onClick'");
    target.llReport = Utils.castView(view, R.id.llReport, "field 'llReport'", LinearLayout.class);
    viewLlReport = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.llLike = Utils.findRequiredViewAsType(source, R.id.llLike, "field 'llLike'", LinearLayout.class);
    target.tvairplaneticket = Utils.findRequiredViewAsType(source, R.id.tvairplaneticket, "field 'tvairplaneticket'", TextView.class);
    target.tvChampagne = Utils.findRequiredViewAsType(source, R.id.tvChampagne, "field 'tvChampagne'", TextView.class);
    target.tvChocolate = Utils.findRequiredViewAsType(source, R.id.tvChocolate, "field 'tvChocolate'", TextView.class);
    // The field tvFlower is bound to the id tvFlowers.
    target.tvFlower = Utils.findRequiredViewAsType(source, R.id.tvFlowers, "field 'tvFlower'", TextView.class);
    target.tvGifttitle = Utils.findRequiredViewAsType(source, R.id.tv_gift_title, "field 'tvGifttitle'", TextView.class);
    target.llmessage = Utils.findRequiredViewAsType(source, R.id.llmessage, "field 'llmessage'", LinearLayout.class);
    target.tvGiftsTitle = Utils.findRequiredViewAsType(source, R.id.gifts_title, "field 'tvGiftsTitle'", TextView.class);
    // These four views only need a listener, so the fragment gets no field for them. The local
    // reference is kept solely for unbind.
    view = Utils.findRequiredView(source, R.id.fabClose, "method 'onClick'");
    viewFabClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fabLike, "method 'onClick'");
    viewFabLike = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'onClick'");
    viewIvBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.message, "method 'onClick'");
    viewMessage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Copied into a local before the field is nulled, so the fragment's fields can still be
    // cleared below.
    ViewProfileFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these lets the old view hierarchy be freed while the fragment object lives on.
    target.ivLarge = null;
    target.ivMedium = null;
    target.ivSmall = null;
    target.tvUserName = null;
    target.tvReport = null;
    target.tvAboutSelf = null;
    target.tvIntroMessage = null;
    target.llGift = null;
    target.llReport = null;
    target.llLike = null;
    target.tvairplaneticket = null;
    target.tvChampagne = null;
    target.tvChocolate = null;
    target.tvFlower = null;
    target.tvGifttitle = null;
    target.llmessage = null;
    target.tvGiftsTitle = null;

    // Removing the listeners stops the views from holding the anonymous listeners, which reach the
    // fragment through target.
    viewIvLarge.setOnClickListener(null);
    viewIvLarge = null;
    viewIvMedium.setOnClickListener(null);
    viewIvMedium = null;
    viewIvSmall.setOnClickListener(null);
    viewIvSmall = null;
    viewLlGift.setOnClickListener(null);
    viewLlGift = null;
    viewLlReport.setOnClickListener(null);
    viewLlReport = null;
    viewFabClose.setOnClickListener(null);
    viewFabClose = null;
    viewFabLike.setOnClickListener(null);
    viewFabLike = null;
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewMessage.setOnClickListener(null);
    viewMessage = null;
  }
}
