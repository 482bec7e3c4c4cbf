// Stand-in for CardStackView's CardStackLayoutManager (com.yuyakaido.android.cardstackview): lays out the top
// few adapter items as a stack (top card drawn last), moves the top card while CardStackView drags it, and on
// release either swipes it (top position advances, listener told) or puts it back (cancel).
package com.yuyakaido.android.cardstackview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class CardStackLayoutManager extends RecyclerView.LayoutManager {
    private static final float SCALE_INTERVAL = 0.95f;
    private static final float TRANSLATION_INTERVAL_DP = 8f;

    private final CardStackListener listener;
    private final float density;
    private StackFrom stackFrom = StackFrom.None;
    private int visibleCount = 3;
    private float swipeThreshold = 0.3f;
    private float maxDegree = 20f;
    private List<Direction> directions = Direction.HORIZONTAL;
    private boolean canScrollHorizontal = true;
    private boolean canScrollVertical = true;

    private int topPosition = 0;
    private int appearedPosition = RecyclerView.NO_POSITION;
    private float dragX, dragY;

    public CardStackLayoutManager(Context context, CardStackListener listener) {
        this.listener = listener;
        this.density = context.getResources().getDisplayMetrics().density;
    }

    public void setStackFrom(StackFrom stackFrom) {
        this.stackFrom = stackFrom;
        requestLayout();
    }

    public void setVisibleCount(int visibleCount) {
        this.visibleCount = visibleCount;
        requestLayout();
    }

    /** Part of the card's width (or height) a drag must cover for the release to swipe the card. */
    public void setSwipeThreshold(float swipeThreshold) {
        this.swipeThreshold = swipeThreshold;
    }

    public void setMaxDegree(float maxDegree) {
        this.maxDegree = maxDegree;
    }

    public void setDirections(List<Direction> directions) {
        this.directions = directions;
    }

    public void setCanScrollHorizontal(boolean canScrollHorizontal) {
        this.canScrollHorizontal = canScrollHorizontal;
    }

    public void setCanScrollVertical(boolean canScrollVertical) {
        this.canScrollVertical = canScrollVertical;
    }

    public int getTopPosition() {
        return topPosition;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /** notifyDataSetChanged: a new list starts again from its first card. */
    @Override
    public void onItemsChanged(RecyclerView recyclerView) {
        topPosition = 0;
        appearedPosition = RecyclerView.NO_POSITION;
        dragX = 0;
        dragY = 0;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int count = state.getItemCount();
        int last = Math.min(topPosition + visibleCount, count) - 1;
        for (int position = last; position >= topPosition; position--) {
            View card = recycler.getViewForPosition(position);
            addView(card);
            measureChildWithMargins(card, 0, 0);
            layoutDecoratedWithMargins(card, getPaddingLeft(), getPaddingTop(),
                    getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
            place(card, position - topPosition);
        }
        View top = getTopView();
        if (top != null && appearedPosition != topPosition) {
            appearedPosition = topPosition;
            listener.onCardAppeared(top, topPosition);
        }
    }

    /** depth 0 is the top card, which follows the drag; cards below shrink and shift toward stackFrom. */
    private void place(View card, int depth) {
        card.setPivotX(card.getWidth() / 2f);
        float shift = depth * TRANSLATION_INTERVAL_DP * density;
        if (stackFrom == StackFrom.Bottom) {
            card.setPivotY(card.getHeight());
        } else {
            card.setPivotY(card.getHeight() / 2f);
            shift = 0;
        }
        float scale = (float) Math.pow(SCALE_INTERVAL, depth);
        card.setScaleX(scale);
        card.setScaleY(scale);
        if (depth == 0) {
            card.setTranslationX(dragX);
            card.setTranslationY(dragY);
            float degree = card.getWidth() == 0 ? 0 : maxDegree * dragX / card.getWidth();
            card.setRotation(Math.max(-maxDegree, Math.min(maxDegree, degree)));
        } else {
            card.setTranslationX(0);
            card.setTranslationY(shift);
            card.setRotation(0);
        }
    }

    View getTopView() {
        return topPosition < getItemCount() ? findViewByPosition(topPosition) : null;
    }

    private Direction direction() {
        if (Math.abs(dragX) >= Math.abs(dragY)) {
            return dragX < 0 ? Direction.Left : Direction.Right;
        }
        return dragY < 0 ? Direction.Top : Direction.Bottom;
    }

    /** How far the drag has gone toward the swipe threshold in its main direction (1 = reached). */
    private float ratio(View top) {
        float distance;
        if (Math.abs(dragX) >= Math.abs(dragY)) {
            distance = Math.abs(dragX) / Math.max(1, top.getWidth());
        } else {
            distance = Math.abs(dragY) / Math.max(1, top.getHeight());
        }
        return Math.min(1f, distance / swipeThreshold);
    }

    void drag(float dx, float dy) {
        View top = getTopView();
        if (top == null) {
            return;
        }
        dragX = canScrollHorizontal ? dx : 0;
        dragY = canScrollVertical ? dy : 0;
        place(top, 0);
        listener.onCardDragging(direction(), ratio(top));
    }

    void release() {
        View top = getTopView();
        if (top == null) {
            return;
        }
        Direction direction = direction();
        boolean swiped = directions.contains(direction) && ratio(top) >= 1f;
        dragX = 0;
        dragY = 0;
        if (swiped) {
            listener.onCardDisappeared(top, topPosition);
            topPosition++;
            listener.onCardSwiped(direction);
            requestLayout();
        } else {
            place(top, 0);
            listener.onCardCanceled();
        }
    }
}
