// Stand-in for the SwipeToDismissUndoList library (not served here): swipe a row sideways to put
// it into a pending dismiss showing its undo part.
package com.hudomju.swipe;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.hudomju.swipe.adapter.ViewAdapter;

/**
 * Rows are ViewGroups whose child 0 is the content and child 1 the undo part (initially gone).
 * A sideways swipe of more than a third of the row width on a row that canDismiss() accepts hides
 * the content and shows the undo part. Only one dismiss is pending at a time: a new completed
 * swipe first completes the old one (onDismiss, views restored). Touches that are not swipes are left to the
 * view.
 */
public class SwipeToDismissTouchListener<SomeCollectionView extends ViewAdapter> implements View.OnTouchListener {

    public interface DismissCallbacks<SomeCollectionView extends ViewAdapter> {
        boolean canDismiss(int position);

        void onDismiss(SomeCollectionView view, int position);
    }

    private final SomeCollectionView collectionView;
    private final DismissCallbacks<SomeCollectionView> callbacks;
    private final int touchSlop;

    private boolean paused;
    private View downView;
    private int downPosition;
    private float downX;
    private float downY;
    private boolean swiping;

    private View pendingView;
    private int pendingPosition;

    public SwipeToDismissTouchListener(SomeCollectionView collectionView,
                                       DismissCallbacks<SomeCollectionView> callbacks) {
        this.collectionView = collectionView;
        this.callbacks = callbacks;
        this.touchSlop = ViewConfiguration.get(collectionView.getContext()).getScaledTouchSlop();
    }

    /**
     * An AbsListView.OnScrollListener that keeps swipes from starting while the list scrolls.
     */
    public Object makeScrollListener() {
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                paused = scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        };
    }

    public boolean existPendingDismisses() {
        return pendingView != null;
    }

    /**
     * Brings the pending row back; returns whether one was pending.
     */
    public boolean undoPendingDismiss() {
        if (pendingView == null) {
            return false;
        }
        showUndo(pendingView, false);
        pendingView = null;
        return true;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                reset();
                if (paused) {
                    return false;
                }
                downView = findChild((int) event.getX(), (int) event.getY());
                if (downView != null) {
                    downPosition = collectionView.getChildPosition(downView);
                    if (downPosition < 0) {
                        downView = null;
                    }
                }
                downX = event.getX();
                downY = event.getY();
                return false;
            }
            case MotionEvent.ACTION_MOVE: {
                if (downView == null || paused) {
                    return false;
                }
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                if (!swiping && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    swiping = true;
                    collectionView.requestDisallowInterceptTouchEvent(true);
                    // The view saw the down event; cancel it so no click or long press follows.
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    view.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (swiping) {
                    downView.setTranslationX(dx);
                    return true;
                }
                return false;
            }
            case MotionEvent.ACTION_UP: {
                boolean wasSwiping = swiping;
                if (swiping) {
                    float dx = event.getX() - downX;
                    View row = downView;
                    int position = downPosition;
                    // The row snaps back with no animation, unlike the library, which animates the
                    // swipe and the dismiss.
                    row.setTranslationX(0);
                    if (Math.abs(dx) > row.getWidth() / 3f) {
                        // The old pending dismiss completes before the new row is asked about.
                        completePendingDismiss();
                        if (callbacks.canDismiss(position)) {
                            pendingView = row;
                            pendingPosition = position;
                            showUndo(row, true);
                        }
                    }
                }
                reset();
                return wasSwiping;
            }
            case MotionEvent.ACTION_CANCEL: {
                boolean wasSwiping = swiping;
                if (downView != null) {
                    downView.setTranslationX(0);
                }
                reset();
                return wasSwiping;
            }
            default:
                return swiping;
        }
    }

    private void completePendingDismiss() {
        if (pendingView != null) {
            View row = pendingView;
            int position = pendingPosition;
            pendingView = null;
            showUndo(row, false);
            callbacks.onDismiss(collectionView, position);
        }
    }

    private View findChild(int x, int y) {
        Rect rect = new Rect();
        for (int i = 0; i < collectionView.getChildCount(); i++) {
            View child = collectionView.getChildAt(i);
            child.getHitRect(rect);
            if (rect.contains(x, y)) {
                return child;
            }
        }
        return null;
    }

    private void reset() {
        if (swiping) {
            collectionView.requestDisallowInterceptTouchEvent(false);
        }
        downView = null;
        downPosition = -1;
        swiping = false;
    }

    /**
     * Shows the undo part (child 1) instead of the content (child 0), or the other way round.
     */
    private static void showUndo(View row, boolean undo) {
        if (row instanceof ViewGroup && ((ViewGroup) row).getChildCount() >= 2) {
            ViewGroup group = (ViewGroup) row;
            group.getChildAt(0).setVisibility(undo ? View.GONE : View.VISIBLE);
            group.getChildAt(1).setVisibility(undo ? View.VISIBLE : View.GONE);
        }
    }
}
