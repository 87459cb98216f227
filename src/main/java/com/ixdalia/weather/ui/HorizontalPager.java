/*
 * Lays its children side by side and moves between them by dragging, flinging or calls from code.
 * onInterceptTouchEvent watches a gesture until it passes the touch slop, then claims it;
 * onTouchEvent scrolls with the finger and, on release, picks a page by fling speed or by drag
 * distance. scrollToPage starts the Scroller toward a target page, and computeScroll follows it
 * frame by frame. When the animation ends, computeScroll commits the target as currentPage and
 * notifies the listener. setCurrentScreen sets the page from code, either animated or as an
 * instant jump.
 */
package com.ixdalia.weather.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Scroller;

/**
 * A Horizontal Pager: the twin of VerticalPager, with the same touch, fling and snap rules across.
 */
public final class HorizontalPager extends ViewGroup {
    /**
     * The fling speed in pixels per second that a release must exceed to flip a page: 600 scaled
     * by density, e.g. 1200 at density 2.
     */
    private int swipeThreshold;
    private ItemSelectionListener screenSwitchListener;
    /**
     * Animates scrollX toward targetPage; computeScroll reads it on each frame.
     */
    private Scroller scroller;
    private VelocityTracker velocityTracker;
    /**
     * 0 at rest, 1 while an animation was interrupted, -1 while dragging.
     */
    private int dragState = 0;
    private float lastTouchX;
    private int touchSlop;
    private int maximumFlingVelocity;
    /**
     * The committed page; only setCurrentScreen and the end of an animation in computeScroll
     * change it.
     */
    private int currentPage;
    /**
     * Lets the first onMeasure jump to currentPage, which could not be scrolled to while the width
     * was still 0.
     */
    private boolean firstLayout = true;
    /**
     * The target page, or <code>-1</code> if no target.
     */
    private int targetPage = -1;

    public HorizontalPager(final Context context) {
        super(context);
        initScroller();
    }

    public HorizontalPager(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initScroller();
    }

    private void initScroller() {
        this.scroller = new Scroller(getContext());
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        this.swipeThreshold = (int) (metrics.density * 600f);
        ViewConfiguration conf = ViewConfiguration.get(getContext());
        // The distance in pixels a finger must move before the gesture counts as a drag.
        this.touchSlop = conf.getScaledTouchSlop();
        this.maximumFlingVelocity = conf.getScaledMaximumFlingVelocity();
    }

    /**
     * A negative duration gives 2 ms per pixel.
     */
    private void scrollToPage(final int newPage, final int duration) {
        // Clamped, so with 4 children a request for 7 aims at page 3 and a request for −1 aims at
        // page 0.
        this.targetPage = Math.max(0, Math.min(newPage, getChildCount() - 1));
        // With a width of 480, target 2 and scrollX 700, delta is 960 − 700 = 260; a negative
        // duration then gives 520 ms.
        final int delta = this.targetPage * getWidth() - getScrollX();
        this.scroller.startScroll(getScrollX(), 0, delta, 0, duration < 0 ? Math.abs(delta) * 2 : duration);
        invalidate();
    }

    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
        // GONE children take no width, and the next visible child moves into their slot.
        int xOffset = 0;
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                final int childWidth = child.getMeasuredWidth();
                child.layout(xOffset, 0, xOffset + childWidth, child.getMeasuredHeight());
                xOffset += childWidth;
            }
        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // Each page is exactly one pager width, so any width mode other than EXACTLY fails with an
        // exception.
        if (widthMode != MeasureSpec.EXACTLY) {
            throw new IllegalStateException("ViewSwitcher can only be used in EXACTLY mode. Mode="
                    + MeasureSpec.toString(widthMode));
        }
        for (int i = 0; i < getChildCount(); i++) {
            // Every child gets the pager's own specs, which makes each page as wide as the pager.
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }
        // Only the first measure scrolls to currentPage, e.g. to a page chosen by setCurrentScreen
        // before the width was known.
        if (this.firstLayout) {
            scrollTo(width * this.currentPage, 0);
            this.firstLayout = false;
        }
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // The tracker is created on the first touch and recycled only after a drag is released; a
        // tap keeps it for the next gesture.
        if (this.velocityTracker == null) {
            this.velocityTracker = VelocityTracker.obtain();
        }
        this.velocityTracker.addMovement(event);
        final float x = event.getX();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.lastTouchX = x;
                // A touch during an animation stops the scroller where it is but leaves targetPage
                // set, so the next computeScroll commits that target as currentPage and notifies
                // the listener.
                this.dragState = this.scroller.isFinished() ? 0 : 1;
                if (!this.scroller.isFinished()) {
                    this.scroller.abortAnimation();
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // lastTouchX is not moved before the slop is passed, so the slop is measured from
                // the down point.
                if ((int) Math.abs(x - this.lastTouchX) > this.touchSlop) {
                    this.dragState = -1;
                }
                if (this.dragState == -1) {
                    // deltaX is positive when the finger moves left, which scrolls toward later
                    // pages.
                    final int deltaX = (int) (this.lastTouchX - x);
                    this.lastTouchX = x;
                    int sx = getScrollX();
                    // Scrolling left is capped at −sx so scrollX stops at 0: with sx 30 and deltaX
                    // −50, the view scrolls by −30.
                    if (deltaX < 0 && sx > 0) {
                        // Scroll to the left, not past the first page.
                        scrollBy(Math.max(-sx, deltaX), 0);
                    }
                    else if (deltaX > 0) {
                        // Scroll to the right, not past the last page.
                        sx = getChildAt(getChildCount() - 1).getRight() - sx - getWidth();
                        // sx now holds the room left before the last child's right edge: three
                        // 480-wide pages at scrollX 900 leave 1440 − 900 − 480 = 60, so a deltaX
                        // of 100 scrolls by only 60.
                        if (sx > 0) {
                            scrollBy(Math.min(sx, deltaX), 0);
                        }
                    }
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                // Snaps back to the current page.
                this.dragState = 0;
                // The snap-back duration follows the distance, at 2 ms per pixel.
                scrollToPage(this.currentPage, -1);
                break;

            case MotionEvent.ACTION_UP:
                if (this.dragState == -1) {
                    final VelocityTracker tracker = this.velocityTracker;
                    // Velocity in pixels per second, capped at the system's maximum fling
                    // velocity.
                    tracker.computeCurrentVelocity(1000, this.maximumFlingVelocity);
                    final int xVelocity = (int) tracker.getXVelocity();
                    // Positive x velocity means the finger moved right, which goes to the previous
                    // page; on the first page this falls through to the distance test.
                    if (xVelocity > this.swipeThreshold && this.currentPage > 0) {
                        // Flick to previous
                        scrollToPage(this.currentPage - 1, -1);
                    }
                    else if (xVelocity < -this.swipeThreshold && this.currentPage < getChildCount() - 1) {
                        // Flick to next
                        scrollToPage(this.currentPage + 1, -1);
                    }
                    else {
                        // Snap to the neighbour when more than a quarter page is dragged.
                        final int pageWidth = getWidth();
                        // pos is how far the view sits from the current page's left edge; a
                        // negative value means it was dragged toward the previous page.
                        final int pos = getScrollX() - (this.currentPage * pageWidth);
                        int page = this.currentPage;
                        // At a width of 480 the limit is 120: pos −150 on page 2 goes to page 1,
                        // while pos −100 snaps back to page 2.
                        if (pos < 0 && this.currentPage != 0 && pageWidth / 4 < -pos) {
                            page = this.currentPage - 1;
                        }
                        else if (pos > 0 && this.currentPage + 1 != getChildCount() && pageWidth / 4 < pos) {
                            page = this.currentPage + 1;
                        }
                        scrollToPage(page, -1);
                    }
                    this.velocityTracker.recycle();
                    this.velocityTracker = null;
                }
                this.dragState = 0;
                break;

            default:
                break;
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent event) {
        final float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Returning true takes the rest of the gesture from the children. After a touch
                // has interrupted an animation, moves stay with the children.
                if (this.dragState == 1) {
                    return false;
                }
                if (this.dragState == -1) {
                    return true;
                }
                // Past the slop, the state becomes dragging but this event still returns false;
                // the next move returns true and claims the gesture, measured from this x.
                if ((int) Math.abs(x - this.lastTouchX) > this.touchSlop) {
                    this.dragState = -1;
                    this.lastTouchX = x;
                    return false;
                }
                break;

            case MotionEvent.ACTION_DOWN:
                this.lastTouchX = x;
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                this.dragState = 0;
                break;

            default:
        }
        return false;
    }

    @Override
    public void computeScroll() {
        // While the scroller runs, each frame scrolls to its position and asks for another frame.
        if (this.scroller.computeScrollOffset()) {
            scrollTo(this.scroller.getCurrX(), this.scroller.getCurrY());
            postInvalidate();
        }
        else if (this.targetPage != -1) {
            // Clamped again, because children may have been removed while the animation ran.
            this.currentPage = Math.max(0, Math.min(this.targetPage, getChildCount() - 1));
            if (this.screenSwitchListener != null) {
                // The listener hears only when an animation ends or is interrupted with a target
                // set, never after an instant jump.
                this.screenSwitchListener.onItemSelected(this.currentPage);
            }
            this.targetPage = -1;
        }
    }

    /**
     * Only the animated path notifies the listener.
     */
    public void setCurrentScreen(final int whichScreen, final boolean animate) {
        // currentPage changes at once, so getCurrentScreen reports the new page while an animated
        // scroll is still running.
        this.currentPage = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
        if (animate) {
            scrollToPage(whichScreen, 500);
        }
        else {
            // A running animation is dropped, so it neither moves the view nor resets the page.
            this.scroller.abortAnimation();
            this.targetPage = -1;
            // getWidth is 0 before layout, so this jump lands on 0 until the first onMeasure
            // scrolls to currentPage.
            scrollTo(this.currentPage * getWidth(), 0);
        }
        invalidate();
    }

    public int getCurrentScreen() {
        return this.currentPage;
    }

    /**
     * Null when there are no pages.
     */
    public View getCurrentView() {
        return getChildAt(this.currentPage);
    }

    public void setOnScreenSwitchListener(final ItemSelectionListener screenSwitchListener) {
        this.screenSwitchListener = screenSwitchListener;
    }
}
