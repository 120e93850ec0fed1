/*
 * Turns vertical drags into refresh and load-more requests. While idle, dispatchTouchEvent adds
 * half of each move to offset and onLayout shifts header, list and footer by it. On lift,
 * release() either parks at plus or minus distance and calls the listener, or snaps back to 0. The
 * caller ends each request with refreshFinish or loadMoreFinish, whose reset after 500 ms returns
 * state to IDLE; drags in between are ignored. A listener must be set before a release passes
 * distance, as it is called without a null check.
 */
package com.belsabex.youlaib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Holds the list from the layout with a header above it and a footer below it; the list is moved
 * by offset, so pulling shows them.
 */
public class PullToRefreshLayout extends ViewGroup {

    /**
     * Only IDLE lets drags move offset and a lift call release; REFRESHING and LOADING are set,
     * but the code only ever compares state against IDLE.
     */
    private static final int IDLE = 0, REFRESHING = 1, LOADING = 2;
    private int state = IDLE;
    /**
     * Pixels the list is shifted: positive when pulled down with the header showing, negative when
     * pulled up with the footer showing.
     */
    private float offset;
    private float lastY;
    private int distance;
    private View list;
    private TextView header;
    private TextView footer;
    private OnRefreshListener listener;

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 50 dp in pixels, e.g. 100 px at density 2; it is both the header and footer height and
        // the pull needed to start a request.
        distance = (int) (50 * getResources().getDisplayMetrics().density);
    }

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // This runs before the header and footer are added as children 1 and 2, so child 0 is the
        // list from the XML.
        list = getChildAt(0);
        header = createText("下拉刷新");
        footer = createText("上拉加载更多");
    }

    private TextView createText(String text) {
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setText(text);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, distance));
        return textView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChildren(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = (int) offset;
        int bottom = top + list.getMeasuredHeight();
        // The header sits just above the list's top and the footer just below its bottom, so at
        // offset 0 both lie outside the view. E.g. offset 60 with distance 100 puts the header at
        // -40..60 and the list's top at 60.
        header.layout(0, top - distance, r - l, top);
        list.layout(0, top, r - l, bottom);
        footer.layout(0, bottom, r - l, bottom + distance);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Halving gives the drag resistance: a 200 px finger move shifts the list 100 px.
                float dy = (ev.getY() - lastY) / 2;
                lastY = ev.getY();
                // A pull counts when the list is already shifted, or when moving down with the
                // list at its top, or up with it at its end; otherwise only the list scrolls.
                boolean pull = offset != 0 || (dy > 0 ? !list.canScrollVertically(-1)
                        : dy < 0 && !list.canScrollVertically(1));
                if (state == IDLE && pull) {
                    float next = offset + dy;
                    // Once shifted, offset is clamped at 0, so one drag cannot cross from header
                    // to footer. E.g. offset 30 and dy -50 give 0, not -20; the next move from 0
                    // may go either way.
                    offset = offset > 0 ? Math.max(0, next) : offset < 0 ? Math.min(0, next) : next;
                    header.setText(offset >= distance ? "释放立即刷新" : "下拉刷新");
                    footer.setText(-offset >= distance ? "释放立即加载" : "上拉加载更多");
                    requestLayout();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (state == IDLE) {
                    release();
                }
                break;
        }
        // The event still reaches the children, so the list also sees every move.
        return super.dispatchTouchEvent(ev);
    }

    private void release() {
        // A request starts only when the pull reached distance in one direction; anything shorter
        // just snaps back.
        if (offset >= distance) {
            autoRefresh();
        } else if (-offset >= distance) {
            state = LOADING;
            moveTo(-distance);
            footer.setText("正在加载...");
            listener.onLoadMore(this);
        } else {
            moveTo(0);
        }
    }

    public void autoRefresh() {
        state = REFRESHING;
        moveTo(distance);
        header.setText("正在刷新...");
        listener.onRefresh(this);
    }

    public void refreshFinish(int result) {
        header.setText(result == 0 ? "刷新成功" : "刷新失败");
        hideLater();
    }

    public void loadMoreFinish(int result) {
        footer.setText(result == 0 ? "加载成功" : "加载失败");
        hideLater();
    }

    /**
     * The 500 ms delay keeps the result text on screen before the layout moves back and drags are
     * accepted again.
     */
    private void hideLater() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                state = IDLE;
                moveTo(0);
            }
        }, 500);
    }

    private void moveTo(float offset) {
        this.offset = offset;
        requestLayout();
    }
}
