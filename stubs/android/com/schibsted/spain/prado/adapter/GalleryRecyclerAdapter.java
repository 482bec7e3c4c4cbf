// Stand-in for the prado gallery's GalleryRecyclerAdapter (com.schibsted.spain.prado.adapter): one full-size page
// per image URL, each loaded through the given ImageProvider.
package com.schibsted.spain.prado.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.schibsted.spain.prado.imageprovider.ImageProvider;

import java.util.List;

public class GalleryRecyclerAdapter extends RecyclerView.Adapter<GalleryRecyclerAdapter.PageHolder> {
    private final Context context;
    private final List<String> urls;
    private final ImageProvider imageProvider;

    public GalleryRecyclerAdapter(Context context, List<String> urls, ImageProvider imageProvider) {
        this.context = context;
        this.urls = urls;
        this.imageProvider = imageProvider;
    }

    @Override
    public PageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView page = new ImageView(context);
        page.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        page.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return new PageHolder(page);
    }

    @Override
    public void onBindViewHolder(PageHolder holder, int position) {
        imageProvider.loadImage((ImageView) holder.itemView, urls.get(position));
    }

    @Override
    public int getItemCount() {
        return urls.size();
    }

    public static class PageHolder extends RecyclerView.ViewHolder {
        PageHolder(ImageView page) {
            super(page);
        }
    }
}
