/*
 * RecyclerView adapter for the search cards. Each bind fills name with age, city and picture from
 * the FeedDataModel at that position, caching the image on disk through Glide. setSearchList swaps
 * the list without notifying, so the caller must notify. A click resolves the row's current
 * position and passes that model to the listener, if one is set.
 */
package com.fennonia.dating.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.fennonia.dating.R;
import com.fennonia.dating.model.feed.FeedDataModel;

import java.util.List;

/**
 * Cards of the swipe stack in SearchFragment: photo, "name, age" and city. A tap on a card hands
 * its model and position to the OnItemClickListener.
 */
public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.ViewHolder> {

    private Context mcontext;
    private List<FeedDataModel> mlist;
    private OnItemClickListener mOnItemClickListener;

    public SearchAdapter(Context context, List<FeedDataModel> list) {
        this.mcontext = context;
        this.mlist = list;
    }

    /**
     * Does not notify the view; the caller notifies.
     */
    public void setSearchList(List<FeedDataModel> list) {
        // Replaces the reference only. Until the caller notifies, the RecyclerView can still hold
        // item counts taken from the old list.
        mlist = list;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return mlist.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        FeedDataModel model = mlist.get(position);
        // For example, age 30 shows as the name followed by ", 30".
        holder.tvSearchName.setText(model.getUserName() + ", " + model.getAge());
        holder.tvSearchCity.setText(model.getCity());

        // DiskCacheStrategy.ALL keeps both the downloaded original and the resized image on disk,
        // so a card shown again loads without a new download.
        Glide.with(mcontext)
                .load(model.getProfile_picture())
                .placeholder(R.drawable.ic_image)
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                .into(holder.ivSearchPicture);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                // NO_POSITION comes back when the row was removed or the data changed without a
                // new layout yet. Such clicks are skipped, so the list is never indexed with -1.
                if (mOnItemClickListener != null && pos != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onItemClick(mlist.get(pos), pos);
                }
            }
        });
    }

    public interface OnItemClickListener {
        void onItemClick(FeedDataModel feedDataModel, int position);
    }

    /**
     * A non-static inner class, so each holder keeps a reference to its adapter.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivSearchPicture;
        TextView tvSearchName;
        TextView tvSearchCity;

        public ViewHolder(View itemView) {
            super(itemView);
            ivSearchPicture = itemView.findViewById(R.id.ivSearchPicture);
            tvSearchName = itemView.findViewById(R.id.tvSearchName);
            tvSearchCity = itemView.findViewById(R.id.tvSearchCity);
        }
    }
}
