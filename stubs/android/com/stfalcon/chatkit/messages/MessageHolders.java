// Stand-in for ChatKit's MessageHolders: which holder class and row layout draw incoming and outgoing
// text messages, and the base holders that fill a row's text, time and author picture.
package com.stfalcon.chatkit.messages;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.stfalcon.chatkit.commons.ImageLoader;
import com.stfalcon.chatkit.commons.models.IMessage;
import com.stfalcon.chatkit.utils.DateFormatter;

import java.lang.reflect.Constructor;

public class MessageHolders {
    private Class<? extends BaseMessageViewHolder> incomingHolder, outcomingHolder;
    private int incomingLayout, outcomingLayout;

    public MessageHolders setIncomingTextConfig(Class<? extends BaseMessageViewHolder> holder, int layout) {
        incomingHolder = holder;
        incomingLayout = layout;
        return this;
    }

    public MessageHolders setOutcomingTextConfig(Class<? extends BaseMessageViewHolder> holder, int layout) {
        outcomingHolder = holder;
        outcomingLayout = layout;
        return this;
    }

    /**
     * Inflates the configured row layout and creates the configured holder through its (View) constructor.
     */
    BaseMessageViewHolder create(ViewGroup parent, boolean incoming) {
        Class<? extends BaseMessageViewHolder> holder = incoming ? incomingHolder : outcomingHolder;
        View view = LayoutInflater.from(parent.getContext())
                .inflate(incoming ? incomingLayout : outcomingLayout, parent, false);
        try {
            Constructor<? extends BaseMessageViewHolder> constructor = holder.getDeclaredConstructor(View.class);
            constructor.setAccessible(true);
            return constructor.newInstance(view);
        } catch (Exception e) {
            throw new RuntimeException("Cannot create " + holder, e);
        }
    }

    public abstract static class BaseMessageViewHolder<MESSAGE extends IMessage> extends RecyclerView.ViewHolder {
        ImageLoader imageLoader;

        public BaseMessageViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void onBind(MESSAGE message);

        /**
         * A view of the row by its id name in the app's resources, or null.
         */
        <T extends View> T findByName(String name) {
            Context context = itemView.getContext();
            int id = context.getResources().getIdentifier(name, "id", context.getPackageName());
            return id == 0 ? null : itemView.findViewById(id);
        }
    }

    /**
     * Fills the row's "messageText" and "messageTime" views when the layout has them.
     */
    public static class BaseTextMessageViewHolder<MESSAGE extends IMessage> extends BaseMessageViewHolder<MESSAGE> {
        private final TextView text, time;

        public BaseTextMessageViewHolder(View itemView) {
            super(itemView);
            text = findByName("messageText");
            time = findByName("messageTime");
        }

        @Override
        public void onBind(MESSAGE message) {
            if (text != null)
                text.setText(message.getText());
            if (time != null)
                time.setText(DateFormatter.format(message.getCreatedAt(), DateFormatter.Template.TIME));
        }
    }

    /**
     * Also loads the author's avatar URL into "messageUserAvatar" through the adapter's ImageLoader.
     */
    public static class IncomingTextMessageViewHolder<MESSAGE extends IMessage> extends BaseTextMessageViewHolder<MESSAGE> {
        private final ImageView avatar;

        public IncomingTextMessageViewHolder(View itemView) {
            super(itemView);
            avatar = findByName("messageUserAvatar");
        }

        @Override
        public void onBind(MESSAGE message) {
            super.onBind(message);
            if (avatar != null && imageLoader != null)
                imageLoader.loadImage(avatar, message.getUser().getAvatar(), null);
        }
    }

    public static class OutcomingTextMessageViewHolder<MESSAGE extends IMessage> extends BaseTextMessageViewHolder<MESSAGE> {
        public OutcomingTextMessageViewHolder(View itemView) {
            super(itemView);
        }
    }
}
