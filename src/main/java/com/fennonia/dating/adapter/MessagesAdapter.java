package com.fennonia.dating.adapter;

import android.app.Activity;

import com.fennonia.dating.model.feed.FeedDataModel;

import java.util.List;

/**
 * One chat partner per row: photo, name and intro, in MatchesAdapter's row.
 */
public class MessagesAdapter extends MatchesAdapter {

    public MessagesAdapter(Activity context, List<FeedDataModel> objects) {
        super(context, false, objects);
    }
}
