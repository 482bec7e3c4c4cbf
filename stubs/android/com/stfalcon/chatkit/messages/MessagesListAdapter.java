// Stand-in for ChatKit's MessagesListAdapter: messages newest first (position 0) with a date header row
// after each day's oldest message; rows by the adapter's sender id use the outgoing holder.
package com.stfalcon.chatkit.messages;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.stfalcon.chatkit.commons.ImageLoader;
import com.stfalcon.chatkit.commons.models.IMessage;
import com.stfalcon.chatkit.utils.DateFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class MessagesListAdapter<MESSAGE extends IMessage> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int HEADER = 0, INCOMING = 1, OUTCOMING = 2;

    private final String senderId;
    private final MessageHolders holders;
    private final ImageLoader imageLoader;
    private final List<MESSAGE> messages = new ArrayList<>();
    /**
     * messages in order, each followed by a Date header when the next one is of another day or there is none.
     */
    private final List<Object> items = new ArrayList<>();
    private final List<Integer> clickViewIds = new ArrayList<>();
    private final List<OnMessageViewClickListener<MESSAGE>> clickViewListeners = new ArrayList<>();
    private OnMessageViewClickListener<MESSAGE> onMessageViewClickListener;
    private DateFormatter.Formatter dateHeadersFormatter;
    private RecyclerView recyclerView;

    public interface OnMessageViewClickListener<MESSAGE extends IMessage> {
        void onMessageViewClick(View view, MESSAGE message);
    }

    public MessagesListAdapter(String senderId, MessageHolders holders, ImageLoader imageLoader) {
        this.senderId = senderId;
        this.holders = holders;
        this.imageLoader = imageLoader;
    }

    public void addToStart(MESSAGE message, boolean scroll) {
        messages.add(0, message);
        update();
        if (scroll && recyclerView != null)
            recyclerView.scrollToPosition(0);
    }

    /**
     * Adds older messages at the end; reverse=true takes the list as oldest first.
     */
    public void addToEnd(List<MESSAGE> list, boolean reverse) {
        List<MESSAGE> older = new ArrayList<>(list);
        if (reverse)
            Collections.reverse(older);
        messages.addAll(older);
        update();
    }

    public void deleteById(String id) {
        Iterator<MESSAGE> it = messages.iterator();
        while (it.hasNext()) {
            if (id.equals(it.next().getId()))
                it.remove();
        }
        update();
    }

    public void setDateHeadersFormatter(DateFormatter.Formatter formatter) {
        dateHeadersFormatter = formatter;
        notifyDataSetChanged();
    }

    /**
     * Called on a tap anywhere on a message row.
     */
    public void setOnMessageViewClickListener(OnMessageViewClickListener<MESSAGE> listener) {
        onMessageViewClickListener = listener;
    }

    /**
     * Called on a tap on the row's view with this id; set when the row is created, so a holder may replace it.
     */
    public void registerViewClickListener(int viewId, OnMessageViewClickListener<MESSAGE> listener) {
        clickViewIds.add(viewId);
        clickViewListeners.add(listener);
    }

    private void update() {
        items.clear();
        for (int i = 0; i < messages.size(); i++) {
            MESSAGE message = messages.get(i);
            items.add(message);
            if (i == messages.size() - 1
                    || !DateFormatter.isSameDay(message.getCreatedAt(), messages.get(i + 1).getCreatedAt()))
                items.add(message.getCreatedAt());
        }
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        if (item instanceof Date)
            return HEADER;
        return senderId.equals(((IMessage) item).getUser().getId()) ? OUTCOMING : INCOMING;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == HEADER) {
            TextView header = new TextView(parent.getContext());
            header.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            header.setGravity(Gravity.CENTER);
            int padding = (int) (8 * parent.getResources().getDisplayMetrics().density);
            header.setPadding(padding, padding, padding, padding);
            return new RecyclerView.ViewHolder(header) {
            };
        }
        final RecyclerView.ViewHolder holder = holders.create(parent, viewType == INCOMING);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onMessageViewClickListener != null && messageOf(holder) != null)
                    onMessageViewClickListener.onMessageViewClick(view, messageOf(holder));
            }
        });
        for (int i = 0; i < clickViewIds.size(); i++) {
            View view = holder.itemView.findViewById(clickViewIds.get(i));
            final OnMessageViewClickListener<MESSAGE> listener = clickViewListeners.get(i);
            if (view != null)
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (messageOf(holder) != null)
                            listener.onMessageViewClick(view, messageOf(holder));
                    }
                });
        }
        return holder;
    }

    private MESSAGE messageOf(RecyclerView.ViewHolder holder) {
        int position = holder.getAdapterPosition();
        return position == RecyclerView.NO_POSITION ? null : (MESSAGE) items.get(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = items.get(position);
        if (item instanceof Date) {
            ((TextView) holder.itemView).setText(dateHeadersFormatter.format((Date) item));
        } else {
            MessageHolders.BaseMessageViewHolder<MESSAGE> messageHolder = (MessageHolders.BaseMessageViewHolder<MESSAGE>) holder;
            messageHolder.imageLoader = imageLoader;
            messageHolder.onBind((MESSAGE) item);
        }
    }
}
