package com.brideno.refactor.navigator;

import android.content.Context;
import android.os.Bundle;

import com.brideno.core.LVAFragment;

/**
 * 可不显示或显示的fragment
 */
public abstract class BaseFixScreenFragment extends LVAFragment {

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Each attach must be matched by a detach in onDetach, so isFixScreenFragment() has to
    // return the same value for the fragment's whole life.
    if (isFixScreenFragment()) {
      FixScreenNavigator.getInstance().attach();
    }
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public void onDetach() {
    if (isFixScreenFragment()) {
      FixScreenNavigator.getInstance().detach();
    }
    super.onDetach();
  }
}
