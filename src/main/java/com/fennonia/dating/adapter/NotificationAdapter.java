/*
 * ListView adapter over an ArrayList of NotificationModel that fills each row's message and date
 * text from the item at that position.
 */
package com.fennonia.dating.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennonia.dating.R;
import com.fennonia.dating.model.NotificationModel;

import java.util.ArrayList;

/**
 * One notification per row: its message and date.
 */
public class NotificationAdapter extends BaseAdapter {
    private Context mcontext;
    private ArrayList<NotificationModel> mlist;

    public NotificationAdapter(Context context, ArrayList<NotificationModel> objects) {
        this.mcontext = context;
        this.mlist = objects;
    }

    @Override
    public int getCount() {
        return mlist.size();
    }

    @Override
    public NotificationModel getItem(int position) {
        return mlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order and change when items are
        // inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled row is passed in. A recycled row is refilled, and both
        // texts are set on every call so it never shows the old row's values.
        if (convertView == null)
            convertView = LayoutInflater.from(mcontext).inflate(R.layout.item_notification, parent, false);
        ((TextView) convertView.findViewById(R.id.tvMessage)).setText(getItem(position).getMessage());
        ((TextView) convertView.findViewById(R.id.tvDate)).setText(getItem(position).getDate());
        return convertView;
    }
}
