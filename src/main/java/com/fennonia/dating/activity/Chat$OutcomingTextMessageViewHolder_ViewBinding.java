/*
 * Connects the four views of an outgoing chat row to Chat.OutcomingTextMessageViewHolder and
 * releases them again. Unlike the incoming binding there is no typing card or bubble, so the
 * outgoing layout needs only the avatar, text, time and play-button ids.
 */
package com.fennonia.dating.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fennonia.dating.R;
import com.fennonia.dating.util.SelectableRoundedImageView;

public class Chat$OutcomingTextMessageViewHolder_ViewBinding implements Unbinder {
  private Chat.OutcomingTextMessageViewHolder target;

  public Chat$OutcomingTextMessageViewHolder_ViewBinding(Chat.OutcomingTextMessageViewHolder target,
      View source) {
    this.target = target;

    target.messageUserAvatar = Utils.findRequiredViewAsType(source, R.id.messageUserAvatar, "field 'messageUserAvatar'", SelectableRoundedImageView.class);
    target.messageText = Utils.findRequiredViewAsType(source, R.id.messageText, "field 'messageText'", TextView.class);
    target.messageTime = Utils.findRequiredViewAsType(source, R.id.messageTime, "field 'messageTime'", TextView.class);
    target.btnPlay = Utils.findRequiredViewAsType(source, R.id.btnPlay, "field 'btnPlay'", ImageView.class);
  }

  @Override
  public void unbind() {
    Chat.OutcomingTextMessageViewHolder target = this.target;
    // Clearing target before nulling the fields makes a repeated unbind throw here rather than
    // touch a released holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.messageUserAvatar = null;
    target.messageText = null;
    target.messageTime = null;
    target.btnPlay = null;
  }
}
