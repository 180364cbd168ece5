// Stand-in for the SwipeToDismissUndoList library (not served here): a ListView seen as a
// ViewAdapter.
package com.hudomju.swipe.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

public class ListViewAdapter implements ViewAdapter {
    private final ListView listView;

    public ListViewAdapter(ListView listView) {
        this.listView = listView;
    }

    @Override
    public Context getContext() {
        return listView.getContext();
    }

    @Override
    public int getChildCount() {
        return listView.getChildCount();
    }

    @Override
    public View getChildAt(int index) {
        return listView.getChildAt(index);
    }

    @Override
    public int getChildPosition(View child) {
        return listView.getPositionForView(child);
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallow) {
        listView.requestDisallowInterceptTouchEvent(disallow);
    }
}
