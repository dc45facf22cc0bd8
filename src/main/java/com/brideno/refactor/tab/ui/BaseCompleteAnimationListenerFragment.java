/*
 * Base for screens whose heavy setup waits for the enter transition. onCreateView only inflates
 * the layout. onCreateAnimation decides when setupView runs: right away when no enter animation is
 * set, otherwise when the loaded animation ends.
 */
package com.brideno.refactor.tab.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.brideno.refactor.toolbar.BaseToolbarFragment;

/**
 * A screen that shows its layout at once and fills in its heavy parts (setupView) only once it
 * has finished sliding in, or at once when it comes without an animation. A layout with a toolbar
 * gets its tab's title and buttons.
 */
public abstract class BaseCompleteAnimationListenerFragment extends BaseToolbarFragment {

    @Override
    public abstract int getLayoutRes();

    protected abstract void setupView();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(getLayoutRes(), container, false);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Exit transitions keep the default behaviour; setupView is tied only to entering.
        if (!enter) {
            return super.onCreateAnimation(transit, enter, nextAnim);
        }
        // nextAnim 0 means no enter animation was given, so the view is filled in now and null
        // tells the framework not to animate.
        if (nextAnim == 0) {
            setupView();
            return null;
        }
        // The animation is loaded here so the listener sits on the same object the framework will
        // run.
        Animation animation = AnimationUtils.loadAnimation(getContext(), nextAnim);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Runs once the slide-in ends, so the setup work does not compete with the
                // animation frames.
                setupView();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        return animation;
    }
}
