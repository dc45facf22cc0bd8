/*
 * A horizontal scroll view that, when the finger lifts, snaps either back to the start or to an x
 * offset equal to its own height. Which one it picks depends on whether the last scroll position
 * reported through onScrollChanged passed half of the width given to setWidthHidingView. Until
 * that setter is called the threshold is 0, so any positive scroll snaps forward.
 */
package com.brideno.refactor.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class AutoScrollToAppearOrDisappearDeleteButtonHorizontalScrollView extends HorizontalScrollView {
  private int scrollX;
  private int splitWidthHidingView;

  public AutoScrollToAppearOrDisappearDeleteButtonHorizontalScrollView(Context context) {
    super(context);
    init();
  }

  public AutoScrollToAppearOrDisappearDeleteButtonHorizontalScrollView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public AutoScrollToAppearOrDisappearDeleteButtonHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  public void init() {
    setHorizontalScrollBarEnabled(false);
  }

  public void setWidthHidingView(int width){
    // Keeps half the width as the snap threshold, e.g. 200 gives 100; integer division drops an
    // odd remainder.
    splitWidthHidingView = width/2;
  }

  @Override
  protected void onScrollChanged(int l, int t, int oldl, int oldt) {
    super.onScrollChanged(l, t, oldl, oldt);
    scrollX = l;
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    // The snap is decided only on release, and the event still goes to the superclass afterwards.
    if(ev.getAction() == MotionEvent.ACTION_UP){
      autoScroll();
    }
    return super.onTouchEvent(ev);
  }


  private void autoScroll(){
    if( scrollX > splitWidthHidingView){
      scrollTo(getHeight(),0);
    }
    else {
      scrollTo(0,0);
    }
  }
}
