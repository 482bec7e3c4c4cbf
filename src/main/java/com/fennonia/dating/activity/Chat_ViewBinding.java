/*
 * Binds the chat screen's views to fields on the Chat activity and sends taps on the back icon to
 * its onClick, then undoes all of it in unbind. The constructor must run before the activity
 * touches those fields, and unbind may run only once. After unbind the fields are null again.
 */
package com.fennonia.dating.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.stfalcon.chatkit.messages.MessageInput;
import com.stfalcon.chatkit.messages.MessagesList;
import com.fennonia.dating.R;

public class Chat_ViewBinding implements Unbinder {
    private Chat target;

    private View ivBackView;

    public Chat_ViewBinding(Chat target) {
        // Uses the window's decor view as the root, so the lookups search the activity's whole
        // view tree.
        this(target, target.getWindow().getDecorView());
    }

    public Chat_ViewBinding(final Chat target, View source) {
        this.target = target;

        View view;
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
        target.messagesList = Utils.findRequiredViewAsType(source, R.id.messagesList, "field 'messagesList'", MessagesList.class);
        target.messageInput = Utils.findRequiredViewAsType(source, R.id.input, "field 'messageInput'", MessageInput.class);
        target.flContainer = Utils.findRequiredViewAsType(source, R.id.flContainers, "field 'flContainer'", FrameLayout.class);
        // Stored so that unbind can detach this listener later.
        view = Utils.findRequiredView(source, R.id.ivBack, "method 'onClick'");
        ivBackView = view;
        // The debouncing listener suppresses rapid repeat taps, so one burst of taps reaches
        // onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        Chat target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the other steps makes any second unbind throw at the check above.
        this.target = null;

        target.tvName = null;
        target.messagesList = null;
        target.messageInput = null;
        target.flContainer = null;

        // Removes the listener so the retained view no longer calls back into the activity.
        ivBackView.setOnClickListener(null);
        ivBackView = null;
    }
}
