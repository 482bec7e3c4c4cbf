/*
 * Connects the six views of an incoming chat row to the fields of
 * Chat.IncomingTextMessageViewHolder, and later releases them. The constructor finds each view by
 * id inside the row's root view and casts it to the field's type, so a missing or wrongly typed
 * view fails when the holder is bound. unbind detaches the holder and nulls the same fields.
 */
package com.fennonia.dating.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fennonia.dating.R;
import com.fennonia.dating.util.SelectableRoundedImageView;

public class Chat$IncomingTextMessageViewHolder_ViewBinding implements Unbinder {
  private Chat.IncomingTextMessageViewHolder target;

  public Chat$IncomingTextMessageViewHolder_ViewBinding(Chat.IncomingTextMessageViewHolder target,
      View source) {
    this.target = target;

    target.messageUserAvatar = Utils.findRequiredViewAsType(source, R.id.messageUserAvatar, "field 'messageUserAvatar'", SelectableRoundedImageView.class);
    target.btnPlay = Utils.findRequiredViewAsType(source, R.id.btnPlay, "field 'btnPlay'", ImageView.class);
    target.messageText = Utils.findRequiredViewAsType(source, R.id.messageText, "field 'messageText'", TextView.class);
    target.messageTime = Utils.findRequiredViewAsType(source, R.id.messageTime, "field 'messageTime'", TextView.class);
    target.llTyping = Utils.findRequiredViewAsType(source, R.id.llTyping, "field 'llTyping'", CardView.class);
    target.bubble = Utils.findRequiredViewAsType(source, R.id.bubble, "field 'bubble'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    Chat.IncomingTextMessageViewHolder target = this.target;
    // A second call finds target already null and throws, so each binding releases its holder only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.messageUserAvatar = null;
    target.btnPlay = null;
    target.messageText = null;
    target.messageTime = null;
    target.llTyping = null;
    target.bubble = null;
  }
}
