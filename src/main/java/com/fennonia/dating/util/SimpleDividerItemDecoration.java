/*
 * Adds spacing around RecyclerView items laid out as two columns: every item gets mDivider on its
 * right and bottom, the first two positions also get it on top, and even positions also get it on
 * the left.
 */
package com.fennonia.dating.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {

    private int mDivider;

    public SimpleDividerItemDecoration(int divider) {
        mDivider = divider;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.right = outRect.bottom = mDivider;

        if (parent.getChildLayoutPosition(view) == 0 || parent.getChildLayoutPosition(view) == 1){
            outRect.top = mDivider;
        }
        else {
            outRect.top = 0;
        }

        // With mDivider 8, position 3 gets left 0, top 0, right 8 and bottom 8, while position 0
        // gets 8 on all four sides.
        if (parent.getChildLayoutPosition(view) % 2 == 0) {
            outRect.left = mDivider;
        } else {
            outRect.left = 0;
        }

    }
}
