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
 * A Vertical Pager.
 */
public final class VerticalPager extends ViewGroup {
    /**
     * The swipe threshold, in pixels per second.
     */
    private int swipeThreshold;

    /**
     * The screen switch listener.
     */
    private ScreenSwitchListener screenSwitchListener;

    /**
     * A scroller used to perform animation.
     */
    private Scroller scroller;

    /**
     * Finger tracker.
     */
    private VelocityTracker velocityTracker;

    /**
     * The current drag state.
     */
    private int dragState = 0;

    /**
     * Last touch event's y position.
     */
    private float lastTouchY;

    /**
     * The touch slop value.
     */
    private int touchSlop;

    /**
     * The maximum fling velocity.
     */
    private int maximumFlingVelocity;

    /**
     * The current page.
     */
    private int currentPage;

    /**
     * First layout run.
     */
    private boolean firstLayout = true;

    /**
     * The target page, or <code>-1</code> if no target.
     */
    private int targetPage = -1;

    /**
     * Constructor.
     * @param context the context
     */
    public VerticalPager(final Context context) {
        // Each constructor sets up scrolling and reads the touch values before any touch or layout
        // happens.
        super(context);
        initScroller();
    }

    /**
     * Constructor.
     * @param context the context
     * @param attrs the attributes
     */
    public VerticalPager(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initScroller();
    }

    /**
     * Init the scroller.
     */
    private void initScroller() {
        // Reads the screen density so the swipe threshold is 600 dp per second; at density 1.5
        // that is 900 pixels per second.
        this.scroller = new Scroller(getContext());

        // Get the display metrics
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);

        // Calculate the swipe threshold
        this.swipeThreshold = (int) (metrics.density * 600f);

        // Touch slop and maximum fling velocity come already scaled to this device.
        ViewConfiguration conf = ViewConfiguration.get(getContext());
        this.touchSlop = conf.getScaledTouchSlop();
        this.maximumFlingVelocity = conf.getScaledMaximumFlingVelocity();
    }

    /**
     * Scroll to the specified page.
     * @param newPage the new page
     * @param duration the scroll duration in ms, or negative to derive it from the distance
     */
    private void scrollToPage(final int newPage, final int duration) {
        // Clamps the target to 0..childCount-1, so with no children it is 0. A target other than
        // -1 tells computeScroll to commit the page when the animation ends.
        this.targetPage = Math.max(0, Math.min(newPage, getChildCount() - 1));

        // Assumes every page is exactly the pager's height: page 2 at height 800 starts at scrollY
        // 1600.
        final int newPos = this.targetPage * getHeight();
        final int delta = newPos - getScrollY();

        // A negative duration gives 2 ms per pixel, so a delta of -400 animates for 800 ms.
        if (duration < 0) {
            this.scroller.startScroll(0, getScrollY(), 0, delta, Math.abs(delta) * 2);
        }
        else {
            this.scroller.startScroll(0, getScrollY(), 0, delta, duration);
        }
        // Invalidating drives computeScroll, which moves the scroller on each frame.
        invalidate();
    }

    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
        // Stacks the visible children from the top at their measured heights. GONE children take
        // no space, so the pages after one no longer start at index times height.
        final int cCount = getChildCount();
        int yOffset = 0;

        for (int i = 0; i < cCount; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                final int childHeight = child.getMeasuredHeight();
                child.layout(0, yOffset, child.getMeasuredWidth(), yOffset + childHeight);
                yOffset += childHeight;
            }
        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // Sets this view's own measured size before the children are measured.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);

        // The children are given the same width and height as the switcher
        final int height = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // Must have exactly the space
        if (heightMode != MeasureSpec.EXACTLY) {
            // Page positions come from a fixed height, so anything but an exact height is
            // rejected.
            throw new IllegalStateException("ViewSwitcher can only be used in EXACTLY mode. Mode="
                    + MeasureSpec.toString(heightMode));
        }

        // Measure all the children
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // Each child gets the pager's own specs, so every page is exactly as tall as the
            // pager, which scrollToPage relies on.
            child.measure(widthMeasureSpec, heightMeasureSpec);
        }

        // Handle first layout
        if (this.firstLayout) {
            // Applies a page chosen before the first layout, when getHeight() was still 0: page 3
            // at height 500 scrolls to 1500.
            scrollTo(0, height * this.currentPage);
            this.firstLayout = false;
        }
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // The tracker is created on the first event and is released only when a drag ends on
        // ACTION_UP.
        if (this.velocityTracker == null) {
            this.velocityTracker = VelocityTracker.obtain();
        }
        this.velocityTracker.addMovement(event);

        final int action = event.getAction();
        final float y = event.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                this.lastTouchY = y;
                // Mark a drag in progress if the scroller is still running
                if (!this.scroller.isFinished()) {
                    this.dragState = 1;
                }
                else {
                    this.dragState = 0;
                }
                // A new touch stops any running page animation where it is.
                if (!this.scroller.isFinished()) {
                    this.scroller.abortAnimation();
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // A drag begins once the finger moves more than touchSlop from the last recorded
                // y. After that, lastTouchY follows every move.
                final int yDiff = (int) Math.abs(y - this.lastTouchY);
                if (yDiff > this.touchSlop) {
                    this.dragState = -1;
                }
                if (this.dragState == -1) {
                    // A positive deltaY means the finger moved up, so the content scrolls down.
                    final int deltaY = (int) (this.lastTouchY - y);
                    this.lastTouchY = y;

                    int sy = getScrollY();
                    if (deltaY < 0) {
                        // Scroll to top
                        if (sy > 0) {
                            // Keeps scrollY from going below 0: at scrollY 30 with deltaY -50 it
                            // scrolls by only -30.
                            sy = Math.max(-sy, deltaY);
                            scrollBy(0, sy);
                        }
                    }
                    else if (deltaY > 0) {
                        // Scroll to bottom
                        final View lastChild = getChildAt(getChildCount() - 1);
                        // Keeps the last child's bottom from rising above the pager's bottom:
                        // bottom 3500, scrollY 2900 and height 500 leave 100 pixels of room.
                        final int bottom = lastChild.getBottom();
                        sy = bottom - sy - getHeight();

                        if (sy > 0) {
                            sy = Math.min(sy, deltaY);
                            scrollBy(0, sy);
                        }
                    }
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                // A cancel clears the drag state and snaps back to the current page.
                this.dragState = 0;
                scrollToPage(this.currentPage, -1);
                break;

            case MotionEvent.ACTION_UP:
                if (this.dragState == -1) {
                    // Figure out which way to scroll
                    final VelocityTracker tracker = this.velocityTracker;
                    // The velocity is in pixels per second, capped at the maximum fling velocity.
                    tracker.computeCurrentVelocity(1000, this.maximumFlingVelocity);

                    final int yVelocity = (int) tracker.getYVelocity();
                    // Positive velocity means the finger moved down, toward the previous page. A
                    // flick only counts above the threshold and when a neighbour page exists.
                    if (yVelocity > this.swipeThreshold && this.currentPage > 0) {
                        // Flick to previous
                        scrollToPage(this.currentPage - 1, -1);
                    }
                    else if (yVelocity < -this.swipeThreshold && this.currentPage < getChildCount() - 1) {
                        // Flick to next
                        scrollToPage(this.currentPage + 1, -1);
                    }
                    else {
                        // Scroll to the nearest page.
                        final int pageHeight = getHeight();
                        final int screenTop = getScrollY();
                        int page = this.currentPage;
                        // pos is the offset from the current page's top. More than a quarter page
                        // snaps to the neighbour: at height 800, pos 250 exceeds 200 and goes to
                        // the next page.
                        final int pos = screenTop - (this.currentPage * pageHeight);

                        if (pos < 0 && this.currentPage != 0
                                && pageHeight / 4 < -pos) { // Previous screen
                            page = this.currentPage - 1;
                        }
                        else if (pos > 0 && this.currentPage + 1 != getChildCount()
                                && pageHeight / 4 < pos) { // Next screen
                            page = this.currentPage + 1;
                        }
                        // Even with no page change, this animates back to the page's top.
                        scrollToPage(page, -1);
                    }

                    if (this.velocityTracker != null) {
                        this.velocityTracker.recycle();
                        this.velocityTracker = null;
                    }
                }
                this.dragState = 0;
                break;

            default:
                // Do nothing
                break;
        }
        // Consuming every event keeps the rest of the gesture coming here.
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();

        switch (action) {
            case MotionEvent.ACTION_MOVE:
                // Is the user currently scrolling
                if (this.dragState == 1) {
                    // A dragState of 1 leaves the move to the children.
                    return false;
                }

                final int yDiff;

                if (this.dragState == -1) {
                    // Once dragging, the rest of the gesture is taken from the children and sent
                    // to onTouchEvent.
                    return true;
                }
                else {
                    yDiff = (int) Math.abs(y - this.lastTouchY);
                    // Crossing the slop marks a drag but still gives this move to the children.
                    // The next move is intercepted above. Resetting lastTouchY stops the page from
                    // jumping.
                    if (yDiff > this.touchSlop) {
                        this.dragState = -1;
                        this.lastTouchY = y;
                        return false;
                    }
                }
                break;

            case MotionEvent.ACTION_DOWN:
                // The down event is never intercepted, so children still receive it. Its y is the
                // base for the slop test.
                this.lastTouchY = y;
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                this.dragState = 0;
                break;

            default:
            // Do nothing
        }
        return false;
    }

    @Override
    public void computeScroll() {
        // While the scroller runs, this applies its position and asks for another frame. When it
        // ends, the target is committed as the current page and the listener is notified once,
        // then the target resets to -1.
        if (this.scroller.computeScrollOffset()) {
            scrollTo(this.scroller.getCurrX(), this.scroller.getCurrY());
            postInvalidate();
        }
        else if (this.targetPage != -1) {
            // Check if we need to notify listeners of the page change
            this.currentPage = Math.max(0, Math.min(this.targetPage, getChildCount() - 1));
            if (this.screenSwitchListener != null) {
                this.screenSwitchListener.onScreenSwitch(this.currentPage);
            }
            this.targetPage = -1;
        }
    }

    /**
     * Scroll to the page specified, animated or at once.
     * @param whichScreen the screen to scroll to
     * @param animate whether to animate the scroll
     */
    public void setCurrentScreen(final int whichScreen, final boolean animate) {
        // currentPage changes at once, so touch logic uses the new page even while the animation
        // runs. Only the animated path notifies the listener.
        this.currentPage = Math.max(0, Math.min(whichScreen, getChildCount() - 1));

        if (animate) {
            scrollToPage(whichScreen, 500);
        }
        else {
            // A running animation is dropped, so it neither moves the view nor resets the page.
            this.scroller.abortAnimation();
            this.targetPage = -1;
            // Before the first layout the height is 0; the first measure scrolls to the right
            // position.
            scrollTo(0, this.currentPage * getHeight());
        }
        invalidate();
    }

    /**
     * Sets the screen switch listener.
     * @param screenSwitchListener the scroll listener
     */
    public void setOnScreenSwitchListener(final ScreenSwitchListener screenSwitchListener) {
        this.screenSwitchListener = screenSwitchListener;
    }
}
