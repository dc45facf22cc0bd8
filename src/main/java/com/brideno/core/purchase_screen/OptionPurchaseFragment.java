/*
 * Both factories go through create, which sets the WELCOME flag as requested and always sets
 * BROADCAST to true. Both values are put into the arguments for BasePurchaseFragment.
 */
package com.brideno.core.purchase_screen;

import android.os.Bundle;

/**
 * The purchase prompt opened on its own (tag "newInstanceNotBoardCast"): it does not listen for
 * the unlock broadcast, since the sign-in and purchase paths close it by that tag. On the welcome
 * flow at start it also offers Browse.
 */
public class OptionPurchaseFragment extends BasePurchaseFragment {

    public static OptionPurchaseFragment newInstance() {
        return create(false);
    }

    /**
     * Used at start on the welcome flow, where WELCOME set to true also offers Browse.
     */
    public static OptionPurchaseFragment newInstanceForWelcome() {
        return create(true);
    }

    private static OptionPurchaseFragment create(boolean welcome) {
        Bundle args = new Bundle();
        args.putBoolean(WELCOME, welcome);
        args.putBoolean(BROADCAST, true);
        OptionPurchaseFragment fragment = new OptionPurchaseFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
