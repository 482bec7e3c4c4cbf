/*
 * ButterKnife binding for MessagesFragment. The constructor finds three required views in the
 * source view and puts them into the fragment's package-private fields; a missing view id or wrong
 * type fails at bind time. unbind nulls those fields and the target, so a second unbind throws
 * IllegalStateException.
 */
package com.fennonia.dating.fragment;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fennonia.dating.R;

public class MessagesFragment_ViewBinding implements Unbinder {
  private MessagesFragment target;

  @UiThread
  public MessagesFragment_ViewBinding(MessagesFragment target, View source) {
    this.target = target;

    target.rvMessages = Utils.findRequiredViewAsType(source, R.id.rvMessages, "field 'rvMessages'", RecyclerView.class);
    target.tvNoData = Utils.findRequiredViewAsType(source, R.id.tvNoData, "field 'tvNoData'", TextView.class);
    target.rgMatches = Utils.findRequiredViewAsType(source, R.id.rgMatches, "field 'rgMatches'", RadioGroup.class);
  }

  @Override
  public void unbind() {
    MessagesFragment target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvMessages = null;
    target.tvNoData = null;
    target.rgMatches = null;
  }
}
