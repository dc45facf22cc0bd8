/*
 * Shows the purchase panel as a full-screen overlay. It inflates a frame with close and back
 * icons, places FSPurchaseScreenChildFragment in the child container, and layers a sign-in or
 * sign-up fragment over it on the child back stack. The item to buy sits in a static field that
 * must be set before the view is created, because setUpView hands it to the child together with
 * the colour fields. As the child's PurchaseScreenInterface, it opens sign-in or sign-up. Back and
 * close either pop that fragment or leave the whole screen through FullScreenNavigator, with an
 * animation for some tags. A completed purchase exits and notifies the AnimationInterface
 * listener.
 */
package com.brideno.core.purchase_screen;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.brideno.core.ItemToPurchase;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.TermsScreen;
import com.brideno.core.Utilities;
import com.brideno.helper.ConditionUsingFeature;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.animation.ShowBlurBackgroundViewBehind;
import com.brideno.refactor.navigator.FullScreenNavigator;

public class FullScreenPurchaseScreen extends ShowBlurBackgroundViewBehind implements PurchaseScreenInterface {
    /**
     * Public colour fields, copied into the child and the sign-up fragment. Changes made after
     * those copies do not reach them.
     */
    public int backgroundHEX;
    public int buttonFontHEX;
    public int buttonHEX;
    private ImageView icClose;
    private ConstraintLayout parentConstraintLayout;
    /**
     * One child fragment for each screen instance, created in the constructor and reused each time
     * setUpView runs.
     */
    private FSPurchaseScreenChildFragment childFragment;
    private static final int REQUEST_CODE_EMAIL = 1;
    /**
     * Static, so every instance shares it and the last value set wins.
     */
    public static ItemToPurchase itemToPurchase;
    public int textHEX;
    private AnimationInterface listener;
    /**
     * Argument keys read here and again by the child from the bundle forwarded in setUpView.
     */
    public static final String IS_BUY_TO_OWN_PURCHASE = "is_buy_to_own_purchase";
    public static final String IS_SUBSCRIPTION_PURCHASE = "is_subscription_purchase";
    private ConstraintLayout subConstraintLayout;
    private ImageView ivArrBack;

    public FullScreenPurchaseScreen() {
        this.childFragment = new FSPurchaseScreenChildFragment();
    }

    /**
     * Three paths. With the tag "PurchaseScreen", the frame fades and slides down by half the
     * screen height over 400 ms (a 1920 px height gives 960 px), calls the listener's fadeInView
     * at the start and goes back at the end. With sign-in or sign-up showing, it fades for 100 ms
     * and goes back at the start. Otherwise it goes back at once. Before the view exists, the
     * activity's back press is used.
     */
    private void closePurchaseFullScreen() {
        LVATabUtilities.hideKeyboard();
        if (this.parentConstraintLayout != null) {
            if (getTag().equals("PurchaseScreen")) {
                this.parentConstraintLayout.animate().alpha(0.0f).translationY((float) (((double) LVATabUtilities.getScreenSize()[1]) * 0.5d)).setDuration(400).setListener(new AnimatorListenerAdapter() {
                    public void onAnimationEnd(Animator animation) {
                        FullScreenNavigator.back();
                        super.onAnimationEnd(animation);
                    }

                    public void onAnimationStart(Animator animation) {
                        if (FullScreenPurchaseScreen.this.listener != null) {
                            FullScreenPurchaseScreen.this.listener.fadeInView();
                        }
                        super.onAnimationStart(animation);
                    }
                }).start();
            } else if (isFragmentChildLoginOrSignUpAdded()) {
                this.parentConstraintLayout.animate().alpha(0.0f).setDuration(100).setListener(new AnimatorListenerAdapter() {
                    public void onAnimationStart(Animator animation) {
                        FullScreenNavigator.back();
                        super.onAnimationStart(animation);
                    }
                }).start();
            } else {
                FullScreenNavigator.back();
            }
        } else if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    /**
     * Looks up the tag that both showLoginScreen and showSignUpScreen use, so it is true for
     * either fragment.
     */
    private boolean isFragmentChildLoginOrSignUpAdded() {
        Fragment childFragment = getChildFragmentManager().findFragmentByTag("PurchaseScreenChildFragmentLoginOrSignUp");
        return childFragment == null ? false : childFragment.isAdded();
    }

    public static void setItemToPurchase(ItemToPurchase itemToPurchase) {
        FullScreenPurchaseScreen.itemToPurchase = itemToPurchase;
    }

    private void setUpView() {
        this.subConstraintLayout.setBackgroundColor(this.backgroundHEX);
        this.icClose.setColorFilter(GetPropertiesApp.getPrimaryItemHEX());
        this.ivArrBack.setColorFilter(GetPropertiesApp.getPrimaryItemHEX());
        // The back arrow is made visible only by showLoginScreen and showSignUpScreen. Pressing it
        // hides the arrow again and pops the sign-in or sign-up fragment, which brings the
        // purchase child back.
        this.ivArrBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.e("BRIDENO", "Closing purchase fragment!");
                FullScreenPurchaseScreen.this.ivArrBack.setVisibility(View.GONE);
                if (FullScreenPurchaseScreen.this.isFragmentChildLoginOrSignUpAdded()) {
                    FullScreenPurchaseScreen.this.getChildFragmentManager().popBackStack();
                }
                LVATabUtilities.hideKeyboard();
            }
        });
        this.icClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.e("BRIDENO", "Closing purchase fragment!");
                FullScreenPurchaseScreen.this.closePurchaseFullScreen();
            }
        });
        this.childFragment.setListener(this);
        this.childFragment.setColorHex(this.buttonHEX, this.buttonFontHEX, this.backgroundHEX, this.textHEX);
        this.childFragment.setItemToPurchase(itemToPurchase);
        // The flags are copied into a new bundle under the same keys. Without arguments, the child
        // falls back to the app-wide offer settings.
        if (getArguments() != null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean(IS_BUY_TO_OWN_PURCHASE, getArguments().getBoolean(IS_BUY_TO_OWN_PURCHASE));
            bundle.putBoolean(IS_SUBSCRIPTION_PURCHASE, getArguments().getBoolean(IS_SUBSCRIPTION_PURCHASE));
            this.childFragment.setArguments(bundle);
        }
        try {
            // commitAllowingStateLoss lets the replace run even after state was saved. Any
            // exception is swallowed, which leaves the container empty.
            getChildFragmentManager().beginTransaction().replace(R.id.fl_purchase_child_content, this.childFragment).commitAllowingStateLoss();
        } catch (Exception e) {
        }
    }

    /**
     * When the navigator's current fragment is of this class, goes back once, and a second time if
     * a "PurchaseScreenWithoutFadeIn" fragment is still found. Otherwise goes back once and hides
     * the keyboard.
     */
    public void exit() {
        if (FullScreenNavigator.isTypeCurrentFragmentInstanceof(getClass())) {
            FullScreenNavigator.back();
            if (FullScreenNavigator.findFragmentByTag("PurchaseScreenWithoutFadeIn") != null) {
                FullScreenNavigator.back();
            }
        } else {
            FullScreenNavigator.back();
            LVATabUtilities.hideKeyboard();
        }
    }

    public ItemToPurchase getItemToPurchase() {
        return itemToPurchase;
    }

    /**
     * The inner panel. It is null until setUpPurchaseFragment has run.
     */
    protected View getMainView() {
        return this.subConstraintLayout;
    }

    protected View getRootView() {
        return this.parentConstraintLayout;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("BRIDENO", "LVAPurchaseFragment onActivityResult");
        Log.e("BRIDENO", "requestCode - " + requestCode);
        Log.e("BRIDENO", "REQUEST_CODE_EMAIL - " + 1);
        if (requestCode == 1) {
            try {
                Log.e("BRIDENO", "ACCOUNT NAME RETURNED - " + data.getStringExtra("authAccount"));
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    /**
     * Always reports the back press as handled. Sign-in or sign-up is popped first, and only
     * without one does the whole screen close.
     */
    public boolean onBackPressed() {
        if (isFragmentChildLoginOrSignUpAdded()) {
            this.ivArrBack.setVisibility(View.GONE);
            getChildFragmentManager().popBackStack();
        } else {
            closePurchaseFullScreen();
        }
        return true;
    }

    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.e("BRIDENO", "FullScreenPurchaseScreen onCreateView");
        return setUpPurchaseFragment(inflater, container);
    }

    public void onDestroyView() {
        super.onDestroyView();
    }

    public void reloadCurrentScreen() {
        FullScreenNavigator.refreshFragment(this);
    }

    /**
     * Runs the shared completion step, hides the keyboard, closes the drawer and exits the screen
     * before the listener is told.
     */
    public void returnToAppAfterPurchaseComplete() {
        Utilities.returnToAppAfterPurchaseComplete();
        LVATabUtilities.hideKeyboard();
        LVATabUtilities.mainActivity.closeDrawerLayout();
        exit();
        if (this.listener != null) {
            this.listener.returnToAppAfterPurchaseComplete();
        }
    }

    public void setListener(AnimationInterface listener) {
        this.listener = listener;
    }

    /**
     * The views are bound before setUpView, which reads them. When the terms feature is allowed,
     * the terms screen opens through the navigator on top of this one.
     */
    public ViewGroup setUpPurchaseFragment(LayoutInflater inflater, ViewGroup container) {
        Log.e("BRIDENO", "FullScreenPurchaseScreen setUpPurchaseScreen");
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_purchase_full_screen, container, false);
        this.parentConstraintLayout = view.findViewById(R.id.parent_constraint);
        this.icClose = view.findViewById(R.id.ic_close);
        this.ivArrBack = view.findViewById(R.id.iv_arrBack);
        this.subConstraintLayout = view.findViewById(R.id.subConstraint);
        setUpView();
        if (ConditionUsingFeature.allowUseTermsScreen()) {
            FullScreenNavigator.open(TermsScreen.newInstance(Utilities.getListenerTermActions(), getClass().getName()), "TermsScreen");
        }
        return view;
    }

    /**
     * Hides the purchase child and replaces it with sign-in on the back stack, so popBackStack
     * from the arrow or from onBackPressed restores the child. The arrow is shown first so there
     * is a way back.
     */
    public void showLoginScreen() {
        this.ivArrBack.setVisibility(View.VISIBLE);
        SignInChildFragment signInChildFragment = SignInChildFragment.newInstanceCalledFromPurchase();
        signInChildFragment.setListener(this);
        try {
            getChildFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right).hide(this.childFragment).replace(R.id.fl_purchase_child_content, signInChildFragment, "PurchaseScreenChildFragmentLoginOrSignUp").addToBackStack(null).commitAllowingStateLoss();
        } catch (Exception e) {
        }
    }

    /**
     * Same transaction as showLoginScreen under the same tag, but the sign-up fragment also
     * receives the four colours.
     */
    public void showSignUpScreen() {
        this.ivArrBack.setVisibility(View.VISIBLE);
        PurchaseScreen2SignUpFragment purchaseScreen2SignUpFragment = new PurchaseScreen2SignUpFragment();
        purchaseScreen2SignUpFragment.setListener(this);
        purchaseScreen2SignUpFragment.setColorHex(this.buttonHEX, this.buttonFontHEX, this.backgroundHEX, this.textHEX);
        try {
            getChildFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right).hide(this.childFragment).replace(R.id.fl_purchase_child_content, purchaseScreen2SignUpFragment, "PurchaseScreenChildFragmentLoginOrSignUp").addToBackStack(null).commitAllowingStateLoss();
        } catch (Exception e) {
        }
    }
}
