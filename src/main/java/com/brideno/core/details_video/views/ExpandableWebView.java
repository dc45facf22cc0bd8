/*
 * A web view that animates its own height open and closed, telling an optional listener when each
 * change begins. expand and collapse each drive a ValueAnimator that rewrites the layout height
 * every frame. They share two flags: expanded holds the settled state, and animating blocks a
 * second animation until the first ends. toggle picks one from the current state. The first attach
 * to a window calls toggle once, so setExpand takes effect only then.
 */
package com.brideno.core.details_video.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.brideno.core.R;
import com.brideno.fullScreenWebview.VideoEnabledWebView;

public class ExpandableWebView extends VideoEnabledWebView implements IExpandableView {

    /**
     * Used when the styled attributes don't give a duration; milliseconds, as passed to
     * ValueAnimator.setDuration.
     */
    private static final int DEFAULT_ANIMATION_DURATION = 400;

    public interface OnExpandListener {
        void onCollapse(ExpandableWebView view);

        void onExpand(ExpandableWebView view);
    }

    private OnExpandListener onExpandListener;

    private long animationDuration;
    private TimeInterpolator expandInterpolator;
    private TimeInterpolator collapseInterpolator;

    /**
     * Changed only when an animation ends, so during a collapse isExpanded() still reports true.
     */
    private boolean expanded;
    /**
     * While true, expand, collapse and toggle return false and change nothing.
     */
    private boolean animating;
    /**
     * Starts true, so the first attach after construction runs toggle, and with expanded false the
     * view expands.
     */
    private boolean toggleOnAttach = true;

    /**
     * Run by the constructors that take attributes; with the one-argument constructor the
     * interpolators stay null and the duration stays 0, so animations run with no delay.
     */
    public void init(final Context context, final AttributeSet attrs, final int defStyle) {
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ExpandableTextView, defStyle,0);
        // first attribute of ExpandableTextView holds the animation duration
        animationDuration = a.getInt(0, DEFAULT_ANIMATION_DURATION);
        a.recycle();

        // Each direction gets its own instance; setInterpolator can later give both one shared
        // instance.
        expandInterpolator = new AccelerateDecelerateInterpolator();
        collapseInterpolator = new AccelerateDecelerateInterpolator();
    }

    public ExpandableWebView(final Context context) {
        super(context);
    }
    public ExpandableWebView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public ExpandableWebView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    public boolean collapse() {
        // Returns false when already collapsed or mid-animation, so repeated calls don't stack
        // animators.
        if (!expanded || animating) {
            return false;
        }

        animating = true;

        // The listener is told when the collapse starts, before any height change.
        if (onExpandListener != null) {
            onExpandListener.onCollapse(ExpandableWebView.this);
        }

        // Starts from the current measured height; for example, 480 px animates down to 0 over
        // animationDuration.
        final ValueAnimator valueAnimator = ValueAnimator.ofInt(getMeasuredHeight(), 0);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator valueAnimator) {
                final ViewGroup.LayoutParams layoutParams = getLayoutParams();
                // Writing the layout params on each frame requests a new layout at the
                // interpolated height.
                layoutParams.height = (int) valueAnimator.getAnimatedValue();
                setLayoutParams(layoutParams);
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                final ViewGroup.LayoutParams layoutParams = getLayoutParams();
                // Pinned to 0 at the end so the collapsed view takes no space.
                layoutParams.height = 0;
                setLayoutParams(layoutParams);
                expanded = false;
                animating = false;
            }
        });
        valueAnimator.setInterpolator(collapseInterpolator);
        valueAnimator.setDuration(animationDuration).start();

        return true;
    }

    public boolean expand() {
        if (expanded || animating) {
            return false;
        }

        animating = true;

        if (onExpandListener != null) {
            onExpandListener.onExpand(ExpandableWebView.this);
        }

        // Animates from 0 up to the height measured when expand is called.
        final ValueAnimator valueAnimator = ValueAnimator.ofInt(0, getMeasuredHeight());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator valueAnimator) {
                final ViewGroup.LayoutParams layoutParams = getLayoutParams();
                layoutParams.height = (int) valueAnimator.getAnimatedValue();
                setLayoutParams(layoutParams);
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                final ViewGroup.LayoutParams layoutParams = getLayoutParams();
                // WRAP_CONTENT at the end lets the view follow later content changes instead of
                // keeping a fixed pixel height.
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                setLayoutParams(layoutParams);

                expanded = true;
                animating = false;
            }
        });
        valueAnimator.setInterpolator(expandInterpolator);
        valueAnimator.setDuration(animationDuration).start();

        return true;
    }

    public TimeInterpolator getCollapseInterpolator() {
        return collapseInterpolator;
    }

    public TimeInterpolator getExpandInterpolator() {
        return expandInterpolator;
    }

    public OnExpandListener getOnExpandListener() {
        return onExpandListener;
    }

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The first attach after construction or setExpand toggles it; together with setExpand,
        // this decides the state the view shows first.
        if (toggleOnAttach) {
            toggleOnAttach = false;
            toggle();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    public void setAnimationDuration(final long animationDuration) {
        this.animationDuration = animationDuration;
    }

    public void setCollapseInterpolator(final TimeInterpolator interpolator) {
        collapseInterpolator = interpolator;
    }

    @Override
    public void setExpand(boolean expand) {
        // Stores the opposite state so the toggle on the next attach lands on the requested one.
        // For example, setExpand(false) sets expanded to true, then attach runs collapse, ending
        // at height 0.
        expanded = !expand;
        toggleOnAttach = true;
    }

    public void setExpandInterpolator(final TimeInterpolator interpolator) {
        expandInterpolator = interpolator;
    }

    public void setInterpolator(final TimeInterpolator interpolator) {
        expandInterpolator = interpolator;
        collapseInterpolator = interpolator;
    }

    public void setOnExpandListener(final OnExpandListener onExpandListener) {
        this.onExpandListener = onExpandListener;
    }

    @Override
    public void setToggleButton(View toggle) {
    }

    public boolean toggle() {
        // Returns false while an animation is running, since both branches check the flag.
        return expanded ? collapse() : expand();
    }
}
