/*
 * Fills MatchDialog's five view fields by resource id and clears them again on unbind. The
 * one-argument constructor uses the dialog window's decor view as the source, so it only works
 * once the content view is set. Each lookup is required and checked against its view type, and
 * unbind nulls the target so that a second call throws IllegalStateException.
 */
package com.fennonia.dating.util;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fennonia.dating.R;

public class MatchDialog_ViewBinding implements Unbinder {
    private MatchDialog target;

    public MatchDialog_ViewBinding(MatchDialog target) {
        this(target, target.getWindow().getDecorView());
    }

    public MatchDialog_ViewBinding(MatchDialog target, View source) {
        this.target = target;

        target.btnCancel = Utils.findRequiredViewAsType(source, R.id.btnCancel, "field 'btnCancel'", Button.class);
        target.btnView = Utils.findRequiredViewAsType(source, R.id.btnView, "field 'btnView'", Button.class);
        target.ivMedium = Utils.findRequiredViewAsType(source, R.id.ivMedium, "field 'ivMedium'", ImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
        target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tvDesc, "field 'tvDesc'", TextView.class);
    }

    @Override
    public void unbind() {
        MatchDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnCancel = null;
        target.btnView = null;
        target.ivMedium = null;
        target.tvName = null;
        target.tvDesc = null;
    }
}
