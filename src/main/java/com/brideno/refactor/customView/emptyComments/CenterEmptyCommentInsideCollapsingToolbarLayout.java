/*
 * A LinearLayout that, after its first layout pass, walks up its parents to the nearest
 * CoordinatorLayout, takes that coordinator's first AppBarLayout child, and shifts its own child
 * with id content_child_comment vertically to sit centered in the space below the app bar. The
 * global layout listener removes itself after one run, so the offset is computed from the sizes
 * seen at first layout only.
 */
package com.brideno.refactor.customView.emptyComments;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.brideno.core.R;

public class CenterEmptyCommentInsideCollapsingToolbarLayout extends LinearLayout {

    public CenterEmptyCommentInsideCollapsingToolbarLayout(Context context) {
        super(context);
        init(context);
    }

    public CenterEmptyCommentInsideCollapsingToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CenterEmptyCommentInsideCollapsingToolbarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public CenterEmptyCommentInsideCollapsingToolbarLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context){


        //region GET APPBAR LAYOUT
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                AppBarLayout appBarLayout = null;
                ViewParent parent2 = getParent();

                // The search stops at the first CoordinatorLayout ancestor; if it has no
                // AppBarLayout child, appBarLayout stays null and setCenter returns without moving
                // anything.
                while ( parent2 != null) {
                    if ( parent2 instanceof CoordinatorLayout ) {
                        CoordinatorLayout coordinatorLayout = ( CoordinatorLayout ) parent2;
                        int childcount = coordinatorLayout.getChildCount();
                        for (int i = 0; i < childcount; i++) {
                            View child = coordinatorLayout.getChildAt(i);

                            if ( child instanceof AppBarLayout ) {
                                appBarLayout = (AppBarLayout)child;
                                break;
                            }

                        }
                        break;
                    }
                    parent2 = parent2.getParent();
                }

                setCenter(appBarLayout);
                // Removing the listener here means later layout changes never recompute the
                // translation.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        //endregion

    }

    public void setCenter(View appBar){
        if ( appBar == null )
            return;

        // Centering only happens when the app bar's top is zero or negative; any positive top
        // leaves the child where it is.
        if ( appBar.getTop() > 0 )
            return;

        /** AppBarHeight **/
        int appBarScrollTop = appBar.getHeight() + appBar.getTop();
        /** Height Parent **/
        int parentScreenHeight;
        ViewParent viewParent = getParent();

        // parentScreenHeight cancels out of the formula below, since (P - A) - (P - L) equals L -
        // A, so the result is this layout's height minus the app bar's visible bottom.
        if ( viewParent instanceof RecyclerView)
            parentScreenHeight = ((RecyclerView)viewParent).getHeight();
        else
            parentScreenHeight = this.getHeight();

        // Example: layout height 1000, app bar height 300 and top -100 give a visible bottom of
        // 200, so screenHeightRemain is 800.
        int layoutHeight  = this.getHeight();

        /** For summarize the device height and appbar and comment view **/
        int screenHeightRemain = (parentScreenHeight-appBarScrollTop)-(parentScreenHeight-layoutHeight);

        /** Translate To Center **/
        View textMessageEmpty = findViewById(R.id.content_child_comment);
        if ( textMessageEmpty == null )
            return;

        // Uses integer division and offsets from the child's laid-out position: with 800 remaining
        // and a child 100 tall, translationY is 400 - 50 = 350.
        textMessageEmpty.setTranslationY(screenHeightRemain/2 - textMessageEmpty.getHeight()/2);
    }
}
