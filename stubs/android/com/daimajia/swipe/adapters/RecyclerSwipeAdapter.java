// Stand-in for the swipe row library's RecyclerSwipeAdapter (com.daimajia.swipe.adapters): a RecyclerView.Adapter
// whose item manager (mItemManger) remembers which positions' SwipeLayouts are open, restores that state when a
// recycled row is bound again, and closes them all on request.
package com.daimajia.swipe.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public abstract class RecyclerSwipeAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public final ItemManager mItemManger = new ItemManager();

    /** Id of the SwipeLayout inside the row at this position. */
    public abstract int getSwipeLayoutResourceId(int position);

    public class ItemManager {
        private final Map<Integer, SwipeLayout.DragEdge> openPositions = new HashMap<>();
        private final Map<SwipeLayout, Integer> shownLayouts = new HashMap<>();
        private final Set<SwipeLayout> tracked = new HashSet<>();
        private final SimpleSwipeListener tracker = new SimpleSwipeListener() {
            @Override
            public void onOpen(SwipeLayout layout) {
                Integer position = shownLayouts.get(layout);
                if (position != null) {
                    openPositions.put(position, layout.getOpenEdge());
                }
            }

            @Override
            public void onClose(SwipeLayout layout) {
                Integer position = shownLayouts.get(layout);
                if (position != null) {
                    openPositions.remove(position);
                }
            }
        };

        /** Ties the row's SwipeLayout to position and gives it that position's open or closed state. */
        public void bindView(View view, int position) {
            SwipeLayout layout = view.findViewById(getSwipeLayoutResourceId(position));
            if (layout == null) {
                return;
            }
            if (tracked.add(layout)) {
                layout.addSwipeListener(tracker);
            }
            shownLayouts.put(layout, position);
            SwipeLayout.DragEdge edge = openPositions.get(position);
            if (edge != null) {
                layout.open(edge);
            } else {
                layout.close();
            }
        }

        public void closeAllItems() {
            openPositions.clear();
            for (SwipeLayout layout : new ArrayList<>(shownLayouts.keySet())) {
                layout.close();
            }
        }

        public void removeShownLayouts(SwipeLayout layout) {
            shownLayouts.remove(layout);
        }
    }
}
