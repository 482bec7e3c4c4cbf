/*
 * Binds an ItemViewHolder's view fields to the views of one inflated row, then clears them again.
 * The constructor finds each view by resource ID inside the given source view and casts it to the
 * field's type. Utils.findRequiredViewAsType fails, naming the quoted field, when a view is
 * missing or has another type. unbind nulls the same fields and the stored target, so each binding
 * can be cleared only once.
 */
package com.fennonia.dating.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daimajia.swipe.SwipeLayout;
import com.fennonia.dating.R;
import com.fennonia.dating.adapter.ExploreAdapter.ItemViewHolder;

public class ExploreAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; a null value here marks the binding as already cleared.
   */
  private ItemViewHolder target;

  @UiThread
  public ExploreAdapter$ItemViewHolder_ViewBinding(ItemViewHolder target, View source) {
    this.target = target;

    target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout, "field 'swipeLayout'", SwipeLayout.class);
    target.llBottomLeft = Utils.findRequiredViewAsType(source, R.id.llBottomLeft, "field 'llBottomLeft'", LinearLayout.class);
    target.llBottomRight = Utils.findRequiredViewAsType(source, R.id.llBottomRight, "field 'llBottomRight'", LinearLayout.class);
    target.ivThumbnail = Utils.findRequiredViewAsType(source, R.id.ivThumbnail, "field 'ivThumbnail'", ImageView.class);
    target.tvPass = Utils.findRequiredViewAsType(source, R.id.tvPass, "field 'tvPass'", TextView.class);
    target.tvLike = Utils.findRequiredViewAsType(source, R.id.tvLike, "field 'tvLike'", TextView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tvUserName, "field 'tvUserName'", TextView.class);
    target.tvIntroMessage = Utils.findRequiredViewAsType(source, R.id.tvIntroMessage, "field 'tvIntroMessage'", TextView.class);
    target.tvDistance = Utils.findRequiredViewAsType(source, R.id.tvDistance, "field 'tvDistance'", TextView.class);
    target.ivGift = Utils.findRequiredViewAsType(source, R.id.ivGift, "field 'ivGift'", ImageView.class);
    target.ivLike = Utils.findRequiredViewAsType(source, R.id.ivLike, "field 'ivLike'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Taking a local copy lets this.target be reset first while the fields are still reachable for
    // clearing.
    ItemViewHolder target = this.target;
    // This null check is what makes a second unbind call throw instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeLayout = null;
    target.llBottomLeft = null;
    target.llBottomRight = null;
    target.ivThumbnail = null;
    target.tvPass = null;
    target.tvLike = null;
    target.tvUserName = null;
    target.tvIntroMessage = null;
    target.tvDistance = null;
    target.ivGift = null;
    target.ivLike = null;
  }
}
