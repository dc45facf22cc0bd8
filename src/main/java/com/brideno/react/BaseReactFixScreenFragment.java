/*
 * Base class for React fragments that need the fix-screen navigator while their view exists. It
 * attaches the singleton once the view is created and detaches it before the view is destroyed, so
 * calls pair once per view lifecycle. onCreate is final so subclasses cannot change creation.
 */
package com.brideno.react;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import com.brideno.refactor.navigator.FixScreenNavigator;

public abstract class BaseReactFixScreenFragment extends ReactFragment {

    /**
     * Whether the fix screen navigator is attached while this fragment is shown
     */
    @Override
    public boolean isFixScreenFragment() {
        // Subclasses returning false skip both attach and detach, keeping the pair balanced.
        return true;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @CallSuper
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @CallSuper
    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (isFixScreenFragment()) {
            FixScreenNavigator.getInstance().attach();
        }
    }

    @CallSuper
    @Override
    public void onDestroyView() {
        // Detaches before super so this mirrors the attach done in onViewCreated.
        if (isFixScreenFragment()) {
            FixScreenNavigator.getInstance().detach();
        }
        super.onDestroyView();
    }
}
