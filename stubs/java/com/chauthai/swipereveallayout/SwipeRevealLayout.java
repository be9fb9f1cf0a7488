/*
 * Stand-in for SwipeRevealLayout (com.chauthai.swipereveallayout), which no registry serves.
 * A row whose top child slides left to show the child beneath it.
 */
package com.chauthai.swipereveallayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Holds two children: the first is the hidden action layer, the last is the main layer on top.
 * Dragging the main layer left reveals the action layer; released past half its width the row
 * stays open, otherwise it closes.
 */
public class SwipeRevealLayout extends FrameLayout {

    private final int touchSlop;
    private boolean open;
    private boolean dragging;
    private float downX;
    private float downTranslation;

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    boolean isOpen() {
        return open;
    }

    /**
     * Opens or closes the row at once, without animation.
     */
    void setOpen(boolean open) {
        this.open = open;
        View main = getMainView();
        if (main != null) {
            main.setTranslationX(open ? -getRevealWidth() : 0f);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The width of the action layer is known only after layout.
        setOpen(open);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startDrag(event);
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(event.getX() - downX) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return dragging;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View main = getMainView();
        if (main == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startDrag(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                float translation = downTranslation + event.getX() - downX;
                main.setTranslationX(Math.max(-getRevealWidth(), Math.min(0f, translation)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                setOpen(-main.getTranslationX() > getRevealWidth() / 2f);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void startDrag(MotionEvent event) {
        downX = event.getX();
        View main = getMainView();
        downTranslation = main == null ? 0f : main.getTranslationX();
        dragging = false;
    }

    private View getMainView() {
        return getChildCount() < 2 ? null : getChildAt(getChildCount() - 1);
    }

    private float getRevealWidth() {
        return getChildCount() < 2 ? 0f : getChildAt(0).getWidth();
    }
}
