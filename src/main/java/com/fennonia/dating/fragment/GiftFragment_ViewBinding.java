/*
 * Looks up GiftFragment's list and send button in the inflated layout and stores them on the
 * fragment; unbind() nulls both fields and throws if called a second time. No click handlers are
 * bound here because the fragment attaches its own in initviews.
 */
package com.fennonia.dating.fragment;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.fennonia.dating.R;

public class GiftFragment_ViewBinding implements Unbinder {
  private GiftFragment target;

  public GiftFragment_ViewBinding(GiftFragment target, View source) {
    this.target = target;

    target.lvGift = Utils.findRequiredViewAsType(source, R.id.lvGift, "field 'lvGift'", ListView.class);
    target.fabFilter = Utils.findRequiredViewAsType(source, R.id.fabFilter, "field 'fabFilter'", FloatingActionButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GiftFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvGift = null;
    target.fabFilter = null;
  }
}
