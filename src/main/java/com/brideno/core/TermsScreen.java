/*
 * Builds the terms screen in one place. The listener and the opener's name are set directly on the
 * new instance, while the close-one choice is passed in the fragment arguments under ONCE_CLOSE.
 * The two public factories differ only in that flag, false or true, and BaseTermsScreen acts on
 * it.
 */
package com.brideno.core;

import android.os.Bundle;

import com.brideno.helper.ListenerTermActions;
import com.brideno.refactor.terms.BaseTermsScreen;

/**
 * The channel's terms (Config.getShowTermsLink) in a web view, to accept or decline. The opener
 * names itself as classNameParent. Opened with newInstanceCloseOne, leaving it without accepting
 * closes only this screen.
 */
public class TermsScreen extends BaseTermsScreen {

    public static TermsScreen newInstance(ListenerTermActions listener, String classNameParent) {
        return create(listener, classNameParent, false);
    }

    public static TermsScreen newInstanceCloseOne(ListenerTermActions listener, String classNameParent) {
        return create(listener, classNameParent, true);
    }

    private static TermsScreen create(ListenerTermActions listener, String classNameParent, boolean closeOne) {
        TermsScreen screen = new TermsScreen();
        screen.listenerTermActions = listener;
        screen.classNameParent = classNameParent;
        Bundle args = new Bundle();
        args.putBoolean(ONCE_CLOSE, closeOne);
        screen.setArguments(args);
        return screen;
    }

    @Override
    protected int getCreateView() {
        // Supplies this screen's layout resource to BaseTermsScreen.
        return R.layout.fragment_terms_screen_local;
    }
}
