/*
 * Callback through which a button group hands the released button's text to the activity hosting
 * it.
 */
package com.brideno.core;

/**
 * Implemented by an activity hosting a vertical LVAButtonGroup: receives the text of the released
 * button.
 */
public interface LVAButtonTouchHandler {
    void processButtonTouch(String buttonText);
}
