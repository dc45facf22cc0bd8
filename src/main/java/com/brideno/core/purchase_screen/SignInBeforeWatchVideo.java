/*
 * Creates the sign-in without a listener, so closing it skips fadeInView and only goes back.
 */
package com.brideno.core.purchase_screen;

/**
 * The sign-in asked for before a purchased video plays (Pivotshare): the full-screen sign-in with
 * no screen to fade back in.
 */
public class SignInBeforeWatchVideo extends FullScreenLoginFragment {

    public static SignInBeforeWatchVideo newInstanceBackToScreenWhenSuccessAPI() {
        return new SignInBeforeWatchVideo();
    }
}
