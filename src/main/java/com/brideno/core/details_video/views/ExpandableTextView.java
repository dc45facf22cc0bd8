/*
 * Collapsing caps the text at collapsedLines, and expanding lifts the cap to Integer.MAX_VALUE.
 * Both go through change, which animates the layout height from the current size to the newly
 * measured one. The expanded and animating flags are shared state: expanded flips only when a
 * change finishes, and animating refuses new changes until the animator ends. The view starts
 * collapsed.
 */
package com.brideno.core.details_video.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import com.brideno.core.R;

/**
 * TextView that shows its first lines when collapsed (android:maxLines, else 3) and all of them
 * when expanded, animating its height between the two, like ExpandableWebView.
 */
public class ExpandableTextView extends TextView implements IExpandableView {
    /**
     * Animation length in milliseconds, used when the layout gives no animation_duration
     * attribute.
     */
    private static final int DEFAULT_ANIMATION_DURATION = 400;
    private static final int DEFAULT_COLLAPSED_LINES = 3;

    private final int collapsedLines;
    private final long animationDuration;
    private boolean expanded;
    private boolean animating;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ExpandableTextView, defStyle, 0);
        animationDuration = a.getInt(R.styleable.ExpandableTextView_animation_duration, DEFAULT_ANIMATION_DURATION);
        a.recycle();
        // getMaxLines returns Integer.MAX_VALUE when no line limit is set and -1 when the limit is
        // in pixels, and both of these fall back to 3. For example, android:maxLines="5" keeps 5.
        collapsedLines = getMaxLines() > 0 && getMaxLines() < Integer.MAX_VALUE ? getMaxLines() : DEFAULT_COLLAPSED_LINES;
        setMaxLines(collapsedLines);
    }

    /**
     * As in ExpandableWebView, stores the opposite state, so the toggle that follows
     * (ItemDetailsViewHandler.updateStatusIvExpand) brings the view to {@code expand}.
     */
    @Override
    public void setExpand(boolean expand) {
        expanded = !expand;
    }

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public boolean expand() {
        return change(true);
    }

    @Override
    public boolean collapse() {
        return change(false);
    }

    /**
     * The expand icon is handled by ItemDetailsViewHandler; the view needs nothing from it.
     */
    @Override
    public void setToggleButton(View toggle) {
    }

    /**
     * Returns false when the view is already in that state or an animation is running. A view not
     * laid out yet switches at once.
     */
    private boolean change(final boolean expand) {
        if (expanded == expand || animating) {
            return false;
        }
        // Taken before the line cap changes, so the animation starts from the height now on
        // screen.
        int from = getHeight();
        setMaxLines(expand ? Integer.MAX_VALUE : collapsedLines);
        // A width of 0 or missing layout params means the view has not been laid out, so there is
        // nothing to animate from. The new cap alone sets the size at the next layout.
        if (getWidth() == 0 || getLayoutParams() == null) {
            expanded = expand;
            return true;
        }
        // Measures at the current exact width with unbounded height, which gives the height the
        // text needs under the new cap; for example, 60 px collapsed to 180 px expanded.
        measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // Set before the animator starts, so a second tap during the animation returns false at
        // the first check.
        animating = true;
        ValueAnimator animator = ValueAnimator.ofInt(from, getMeasuredHeight());
        animator.addUpdateListener(animation -> {
            getLayoutParams().height = (int) animation.getAnimatedValue();
            requestLayout();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Resets to WRAP_CONTENT so that later text or width changes resize the view
                // instead of keeping the last animated height.
                getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                requestLayout();
                // The state changes only here, so isExpanded still reports the old state while the
                // animation runs.
                expanded = expand;
                animating = false;
            }
        });
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(animationDuration).start();
        return true;
    }
}
