/*
 * RecyclerView adapter over a caller-owned list of FeedDataModel. Each bind fills the row from the
 * model at that position, loads the picture with Glide, and sets a click listener. That listener
 * looks the model up again by the holder's current adapter position. The item listener is optional
 * and can be set at any time after construction.
 */
package com.fennonia.dating.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fennonia.dating.R;
import com.fennonia.dating.model.feed.FeedDataModel;

import java.util.List;

/**
 * One row per user: photo, name and intro. With matches true the name also shows the age.
 */
public class MatchesAdapter extends RecyclerView.Adapter<MatchesAdapter.ViewHolder> {
    private Activity mcontext;
    private boolean matches;
    /**
     * Stored by reference, so callers that change the list must notify the adapter themselves.
     */
    private List<FeedDataModel> mlist;
    private OnItemClickListener mOnItemClickListener;

    public MatchesAdapter(Activity context, boolean matches, List<FeedDataModel> objects) {
        this.mcontext = context;
        this.matches = matches;
        this.mlist = objects;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mcontext).inflate(R.layout.item_matches, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        FeedDataModel model = mlist.get(position);
        // With matches true, a user aged 25 shows as the name followed by ", 25". Otherwise only
        // the name is shown.
        holder.tvUserName.setText(matches ? model.getUserName() + ", " + model.getAge() : model.getUserName());
        holder.tvMessage.setText(model.getIntroMessage());
        Glide.with(mcontext).load(model.getProfile_picture()).placeholder(R.drawable.ic_image).into(holder.ivProfile);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position is read when the click happens rather than captured at bind time, so
                // the model matches the row's current place. A null listener makes the click do
                // nothing.
                if (mOnItemClickListener != null)
                    mOnItemClickListener.onItemClick(mlist.get(holder.getAdapterPosition()), holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mlist.size();
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(FeedDataModel model, int position);
    }

    /**
     * Looks up the three views once per inflated row, so rebinding a recycled row needs no new
     * lookups.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivProfile;
        TextView tvUserName;
        TextView tvMessage;

        ViewHolder(View view) {
            super(view);
            ivProfile = view.findViewById(R.id.ivProfile);
            tvUserName = view.findViewById(R.id.tvUserName);
            tvMessage = view.findViewById(R.id.tvMessage);
        }
    }
}
