package com.belsabex.youlaib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * The list inside PullToRefreshLayout; hands its scroll events to an adapter that listens for them.
 */
public class PullableListView extends ListView {

    public PullableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface PinnedHeaderAdapter {
        int getPinnedHeaderState(int position);

        void configurePinnedHeader(View header, int position, int alpha);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof AbsListView.OnScrollListener) {
            setOnScrollListener((AbsListView.OnScrollListener) adapter);
        }
    }

    /**
     * Lets the adapter configure the top row as the header of its section; state 0 means none.
     */
    public void configureHeaderView(int position) {
        if (getAdapter() instanceof PinnedHeaderAdapter && getChildCount() > 0) {
            PinnedHeaderAdapter adapter = (PinnedHeaderAdapter) getAdapter();
            if (adapter.getPinnedHeaderState(position) != 0) {
                adapter.configurePinnedHeader(getChildAt(0), position, 255);
            }
        }
    }
}
