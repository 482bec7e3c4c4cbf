/*
 * Connects GalleryDialog's view fields and close action to its layout. The pager and indicator are
 * looked up by id into the dialog's fields, the close icon gets a debounced click that calls
 * initCloseIcon, and unbind clears all three.
 */
package com.fennonia.dating.util;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fennonia.dating.R;

public class GalleryDialog_ViewBinding implements Unbinder {
  private GalleryDialog target;

  private View galleryCloseIconView;

  public GalleryDialog_ViewBinding(GalleryDialog target) {
    // Searches the window's decor view, so the dialog's content view must already be set; a
    // required id that is absent makes the lookup throw.
    this(target, target.getWindow().getDecorView());
  }

  public GalleryDialog_ViewBinding(final GalleryDialog target, View source) {
    this.target = target;

    View view;
    target.galleryViewPager = Utils.findRequiredViewAsType(source, R.id.galleryViewPager, "field 'galleryViewPager'", RecyclerView.class);
    target.pagerIndicatorNumber = Utils.findRequiredViewAsType(source, R.id.pagerIndicatorNumber, "field 'pagerIndicatorNumber'", TextView.class);
    view = Utils.findRequiredView(source, R.id.galleryCloseIcon, "method 'initCloseIcon'");
    galleryCloseIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.initCloseIcon();
      }
    });
  }

  @Override
  public void unbind() {
    GalleryDialog target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.galleryViewPager = null;
    target.pagerIndicatorNumber = null;

    galleryCloseIconView.setOnClickListener(null);
    galleryCloseIconView = null;
  }
}
