/*
 * A View base class holding an ordered list of Dot objects that subclasses manage through
 * protected index-based methods. Out-of-range indexes are ignored rather than thrown: inserts and
 * removals do nothing, and getDot returns a fresh Dot. If the list is null, addDot(dot) and
 * clearDots recreate it, while the other methods treat it as empty.
 */
package com.brideno.refactor.customView.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class BaseInstaDotView extends View {
    private List<Dot> dotsList = new ArrayList<>();

    public BaseInstaDotView(Context context) {
        super(context);
    }

    public BaseInstaDotView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseInstaDotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BaseInstaDotView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    protected void addDot(final int at, Dot dot) {
        if (dotsList != null){
            // Inserting allows at equal to the size, which appends: with three dots, index 3
            // appends and index 4 is ignored.
            if (at >= 0 && at <= dotsList.size()){
                dotsList.add(at, dot);
            }
        }
    }

    protected void addDot(final Dot dot) {
        if (dotsList == null) {
            dotsList = new ArrayList<>();
        }

        dotsList.add(dot);
    }
    
    protected void removeDot(final int at) {
        if (dotsList != null){
            if (at >= 0 && at < dotsList.size()){
                dotsList.remove(at);
            }
        }
    }
    
    protected void clearDots(){
        if (dotsList != null){
            dotsList.clear();
        }else{
            dotsList = new ArrayList<>();
        }
    }
    
    protected Dot getDot(final int at){
        if (dotsList != null){
            if (at >= 0 && at < dotsList.size()){
                return dotsList.get(at);
            }
        }
        
        // This fallback Dot is not stored, so changes made to it do not reach the list.
        return new Dot();
    }

    protected int getSize() {
        if (dotsList != null){
            return dotsList.size();
        }
        else return 0;
    }
}
