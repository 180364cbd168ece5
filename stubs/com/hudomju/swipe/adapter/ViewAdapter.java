// Stand-in for the SwipeToDismissUndoList library (not served here): what the swipe listener
// needs from a collection view.
package com.hudomju.swipe.adapter;

import android.content.Context;
import android.view.View;

public interface ViewAdapter {

    Context getContext();

    int getChildCount();

    View getChildAt(int index);

    /**
     * Adapter position of a visible child row.
     */
    int getChildPosition(View child);

    void requestDisallowInterceptTouchEvent(boolean disallow);
}
