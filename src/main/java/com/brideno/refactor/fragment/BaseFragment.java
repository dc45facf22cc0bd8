/*
 * Only adds the argument key; subclasses read the request code from getArguments() under it.
 */
package com.brideno.refactor.fragment;

import com.brideno.core.LVAFragment;

/**
 * Fragment opened for a result: FullScreenNavigator.openForResult puts the request code into its
 * arguments under RESULT_CODE.
 */
public abstract class BaseFragment extends LVAFragment {
    public static final String RESULT_CODE = "result_code";
}
