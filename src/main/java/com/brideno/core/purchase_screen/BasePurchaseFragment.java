/*
 * Purchase prompt fragment offering subscription, buy-to-own, login and, on the welcome flow,
 * browse actions over a themed image. onCreateView inflates the layout, binds and themes the views
 * in initView and fills the image and labels in initData. It then registers an UnlockOrLockVideos
 * receiver unless the BROADCAST argument is true, and onDestroyView unregisters under the same
 * test. The purchase and login buttons fade the panel out and open the matching full screen
 * through FullScreenNavigator. When the unlock broadcast arrives while the user is logged in, the
 * fragment removes itself and navigates back.
 */
package com.brideno.core.purchase_screen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.brideno.core.ItemToPurchase;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.TermsScreen;
import com.brideno.core.Utilities;
import com.brideno.core.Video;
import com.brideno.helper.CheckoutApp;
import com.brideno.helper.ConditionUsingFeature;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.helper.ListenerTermActions;
import com.brideno.helper.SetUrlImageIntoImageView;
import com.brideno.helper.SharedPreferences;
import com.brideno.helper.ShowDialogMessage;
import com.brideno.helper.TextResourceProvider;
import com.brideno.refactor.animation.ShowBlurBackgroundViewBehind;
import com.brideno.refactor.font.FontHandler;
import com.brideno.refactor.navigator.FullScreenNavigator;

public class BasePurchaseFragment   extends ShowBlurBackgroundViewBehind implements View.OnClickListener, AnimationInterface {
    /**
     * Argument keys: WELCOME marks the first-run flow, which shows the browse button and changes
     * back handling; BROADCAST true makes this instance skip the unlock receiver.
     */
    protected static final String WELCOME = "welcome";
    protected static final String BROADCAST = "boardCast";
    protected static final String TABITEM_ID = "tabitem_id";
    /**
     * Static, so it reflects the most recently created or destroyed instance: true from
     * onCreateView until onDestroyView.
     */
    public static boolean isShow = false;
    protected TextView tvTitle, tvDescription;
    protected Button btnSignUpSubscription, btnLogin, btnBrowse, btnBuyToOwn;
    private ConstraintLayout subConstraint;
    private View mainLayout, view, viewMask;
    private ImageView ivClose, ivThumbnailPurchase;
    private UnlockOrLockVideos unlockOrLockVideos;
    /**
     * setupSubscriptionOrBuyToOwnButton only ever sets these to true, when the app offers that
     * kind of purchase; they pick the title and description text and are passed to the purchase
     * screen.
     */
    private boolean isSetupSubscription = false;
    private boolean isSetupBuyToOwn = false;

    /**
     * Without an AndroidFeatureGraphic property, the thumbnail falls back to a drawable looked up
     * by the name image_launch; getIdentifier returns 0 when no such drawable exists, and then no
     * image is loaded.
     */
    private void initData() {
        String AndroidFeatureGraphic = LVATabUtilities.appProperties.get("AndroidFeatureGraphic");
        if(AndroidFeatureGraphic==null){
        int identifier = getResources().getIdentifier("image_launch", "drawable", getContext().getPackageName());
            if(identifier!=0)
            Glide.with(LVATabUtilities.context)
                    .load(identifier)
                    .centerCrop()
                    .into(ivThumbnailPurchase);
        }else {
            SetUrlImageIntoImageView.setUrlImageIntoWithoutFitCenter(ivThumbnailPurchase, AndroidFeatureGraphic);
            Log.d("AndroidFeatureGraphic", "initData: "+AndroidFeatureGraphic);
        }
        btnSignUpSubscription.setText(TextResourceProvider.getLabelSubscriptionButton());
        btnBuyToOwn.setText(TextResourceProvider.getLabelBuyToOwnButton());
        btnBrowse.setText(TextResourceProvider.getLabelBrowseButton());
        btnLogin.setText(TextResourceProvider.getLabelLoginButton());
    }

    /**
     * Must run after view is inflated, since every lookup reads from it. Order matters: the login
     * button first gets the filled background, setupSubscriptionOrBuyToOwnButton then swaps it for
     * the outline if any purchase type is offered, and the welcome check last can hide buy-to-own
     * again.
     */
    private void initView() {
        mainLayout = view.findViewById(R.id.main_constraint);
        viewMask = view.findViewById(R.id.viewMask);
        ivClose = view.findViewById(R.id.ivClose);
        ivThumbnailPurchase = view.findViewById(R.id.ivThumbnailPurchase);
        tvTitle = view.findViewById(R.id.tvTitle);
        tvDescription = view.findViewById(R.id.tvDescription);
        btnSignUpSubscription = view.findViewById(R.id.btnSignUpSubscription);
        btnLogin = view.findViewById(R.id.btnLogin);
        btnBrowse = view.findViewById(R.id.btnBrowse);
        subConstraint = view.findViewById(R.id.subConstraint);
        btnBuyToOwn = view.findViewById(R.id.btnBuyToOwn);

        ivClose.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        btnBrowse.setOnClickListener(this);
        btnSignUpSubscription.setOnClickListener(this);
        btnBuyToOwn.setOnClickListener(this);

        Bitmap ivDeleteBitmap = Utilities.addShadow(getResources().getDrawable(R.drawable.ic_new_close), Color.GRAY, 1, 1.0f, 3.0f);
        ivClose.setImageBitmap(ivDeleteBitmap);
        GradientDrawable gradientBorderButton;
        // A missing ColorScheme property is treated as Light, and any value other than Dark also
        // takes the light branch.
        String colorScheme = (String) LVATabUtilities.appProperties.get("ColorScheme");
        colorScheme = (colorScheme != null ? colorScheme : "Light");
        if (colorScheme.equals("Dark")) {
            gradientBorderButton = getBorderButton();
            subConstraint.setBackgroundColor(Color.parseColor("#000000"));
            btnBrowse.setTextColor(Color.WHITE);
            btnSignUpSubscription.setTextColor(Color.WHITE);
            btnBuyToOwn.setTextColor(Color.WHITE);
            tvTitle.setTextColor(Color.WHITE);
            viewMask.setBackgroundColor(Color.parseColor("#000000"));
            tvDescription.setTextColor(Color.WHITE);
        } else {//DEFAULT ALL THEME LIGHT
            gradientBorderButton = getBorderButton();
            btnBrowse.setTextColor(Color.BLACK);
            btnSignUpSubscription.setTextColor(Color.WHITE);
            btnBuyToOwn.setTextColor(Color.WHITE);
            subConstraint.setBackgroundColor(Color.WHITE);
            viewMask.setBackgroundColor(Color.WHITE);
            viewMask.setAlpha(getAlpha());
            tvTitle.setTextColor(Color.BLACK);
            tvDescription.setTextColor(Color.BLACK);
        }
        FontHandler.setupFont(tvTitle,3);
        FontHandler.setupFont(tvDescription,9);
        FontHandler.setupFont(btnSignUpSubscription,11);
        FontHandler.setupFont(btnBrowse,11);
        FontHandler.setupFont(btnLogin,11);
        btnLogin.setBackground(getGradientButtonBackground());
        btnLogin.setTextColor(Color.WHITE);
        // Both purchase buttons start hidden, so the next call makes visible only the ones the app
        // offers.
        btnBuyToOwn.setVisibility(View.GONE);
        btnSignUpSubscription.setVisibility(View.GONE);
        setupSubscriptionOrBuyToOwnButton(gradientBorderButton);

        // On the welcome flow, browse gets the outlined style and buy-to-own is hidden even if
        // offered; otherwise, including when there are no arguments, browse is hidden.
        if (getArguments() != null) {
            if (getArguments().getBoolean(WELCOME)) {
                btnBrowse.setBackground(gradientBorderButton);
                btnBuyToOwn.setVisibility(View.GONE);
            } else btnBrowse.setVisibility(View.GONE);
        } else {
            btnBrowse.setVisibility(View.GONE);
        }
    }

    /**
     * On the welcome flow, sends the UNLOCKVIDEOS action, the same one UnlockOrLockVideos listens
     * for; with no arguments or WELCOME false it does nothing.
     */
    private void reloadData() {
            Bundle args = getArguments();
        if (args != null) {
            if (args.getBoolean(WELCOME)) {

                Intent intent = new Intent();
                intent.setAction("com.brideno.core.UNLOCKVIDEOS");
                LVATabUtilities.context.sendBroadcast(intent);

            }
        }

    }

    /**
     * Each offered purchase type shows its button with the filled background and demotes login to
     * an outlined button in the app text color. Example: if subscription is offered and buy-to-own
     * is not, isSetupSubscription is true and isSetupBuyToOwn is false, and both texts are chosen
     * from that pair.
     */
    private void setupSubscriptionOrBuyToOwnButton(GradientDrawable gdTransparentButtonWithOutline) {
        if (Utilities.appOffersSubscriptionPurchases()) {
            btnSignUpSubscription.setVisibility(View.VISIBLE);
            btnSignUpSubscription.setBackground(getGradientButtonBackground());
            btnLogin.setBackground(gdTransparentButtonWithOutline);
            btnLogin.setTextColor(GetPropertiesApp.getColorText());
            isSetupSubscription = true;
        }
        if (Utilities.appOffersBuyToOwnPurchases()) {
            btnBuyToOwn.setVisibility(View.VISIBLE);
            btnBuyToOwn.setBackground(getGradientButtonBackground());
            btnLogin.setBackground(gdTransparentButtonWithOutline);
            btnLogin.setTextColor(GetPropertiesApp.getColorText());
            isSetupBuyToOwn = true;
        }
        tvTitle.setText(TextResourceProvider.getTitleCustomPurchaseScreen1(isSetupBuyToOwn,isSetupSubscription));
        tvDescription.setText(TextResourceProvider.getDescriptionCustomPurchaseScreen1(isSetupBuyToOwn,isSetupSubscription));
    }

    @Override
    public void fadeInView() {
        subConstraint.animate()
                .alpha(getAlpha())
                .setDuration(1300)
                .start();
    }

    @Override
    public void fadeOutView(String action) {
        // The 450 ms fade is started but not awaited, so navigation begins right away; actions
        // other than Login and Subscribe only fade the panel.
        subConstraint.animate()
                .alpha(0.0f)
                .setDuration(450)
                .start();
        switch (action) {
            case "Login":
                loginScreen();
                break;
            case "Subscribe":
                goToPurchase();
                break;
        }
    }

    /**
     * Transparent rectangle with 4 dp corners and a 1.5 dp outline in the primary item color, used
     * for the secondary buttons.
     */
    public GradientDrawable getBorderButton() {
        GradientDrawable gradientButton;

        gradientButton = new GradientDrawable();
        gradientButton.setShape(GradientDrawable.RECTANGLE);
        gradientButton.setCornerRadius(LVATabUtilities.dpToPx(4.0f));
        gradientButton.setStroke(LVATabUtilities.dpToPx(1.5f), GetPropertiesApp.getPrimaryItemHEX());
        return gradientButton;
    }

    public GradientDrawable getGradientButtonBackground() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(LVATabUtilities.dpToPx(4.0f));
        // If reading the highlight color throws NumberFormatException, the background falls back
        // to red instead of failing.
        try {
			gradientDrawable.setColor(GetPropertiesApp.getHighlightHEX());
        } catch (NumberFormatException exception) {
            gradientDrawable.setColor(Color.RED);
        }
        return gradientDrawable;
    }

    @Override
    protected View getMainView() {
        return subConstraint;
    }

    @Override
    protected View getRootView() {
        return mainLayout;
    }

    /**
     * Opens the purchase screen with the purchase-type flags from setup, the theme colors and this
     * fragment as its listener.
     */
    protected void goToPurchase() {
        if (LVATabUtilities.isConnected()) {
                FullScreenPurchaseScreen fragment = new FullScreenPurchaseScreen();
                Bundle args = new Bundle();
                args.putBoolean("is_buy_to_own_purchase", isSetupBuyToOwn);
                args.putBoolean("is_subscription_purchase", isSetupSubscription);
                fragment.setArguments(args);
                Log.d("BRIDENO", "Adding purchase fragment");
                fragment.buttonHEX = GetPropertiesApp.getHighlightHEX();
                fragment.buttonFontHEX = Color.WHITE;
                fragment.backgroundHEX = GetPropertiesApp.getBackGroundColorItemCollection();
                fragment.textHEX = GetPropertiesApp.getColorText();
                fragment.setListener(this);
                // When no item to purchase was set beforehand, a placeholder video with id -1111
                // is stored in vidAppVideos and made the item, so the purchase screen always opens
                // with an item set.
                if (FullScreenPurchaseScreen.itemToPurchase == null) {
                    Video tempVideo = new Video();
                    tempVideo.setVideoId("-1111");
                    tempVideo.setTitle("This video is part of a subscription");
                    LVATabUtilities.vidAppVideos.put("-1111", tempVideo);
                    FullScreenPurchaseScreen.setItemToPurchase(new ItemToPurchase("video", "-1111"));
                }
                FullScreenNavigator.open(fragment,"PurchaseScreen");
        } else {
            // The dialog's click handler is empty, so nothing else happens and this screen stays
            // open.
            ShowDialogMessage.showDialog(LVATabUtilities.mainActivity.getString(R.string.no_internet_connection), LVATabUtilities.mainActivity.getString(R.string.check_connection_and_try_again), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
        }
    }

    protected void loginScreen() {
        FullScreenNavigator.open(FullScreenLoginFragment.newInstanceBackToScreenWhenSuccessAPI(this),"Login");
    }

    /**
     * On the welcome flow with custom terms not yet accepted, back finishes the whole activity and
     * reports the event as handled; every other case returns false, so the caller handles back.
     */
    @Override
    public boolean onBackPressed() {
        Bundle args = getArguments();
        if (args != null) {
            if (args.getBoolean(WELCOME)&& !SharedPreferences.isCustomTermsAccepted()) {
                getActivity().finish();
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Close goes back through the activity when the terms-screen feature is allowed and
            // through the navigator otherwise; reloadData then broadcasts the unlock action if
            // this is the welcome flow.
            case R.id.ivClose:
                if (ConditionUsingFeature.allowUseTermsScreen()) {
                    getActivity().onBackPressed();
                }else {
                    FullScreenNavigator.back();
                }
                reloadData();
                break;
            // Subscription and buy-to-own share one action; goToPurchase tells the purchase screen
            // which types apply through the setup flags.
            case R.id.btnSignUpSubscription:
                fadeOutView("Subscribe");
                break;
            case R.id.btnBuyToOwn:
                fadeOutView("Subscribe");
                break;
            case R.id.btnLogin:
                fadeOutView("Login");
                break;
            // With the terms feature on, browse opens the terms screen, whose accept handler
            // navigates back and whose decline handler is empty.
            case R.id.btnBrowse:
                if (ConditionUsingFeature.allowUseTermsScreen()) {
                    TermsScreen termsScreen = TermsScreen.newInstanceCloseOne(new ListenerTermActions() {
                        @Override
                        public void onClickAccept(String classNameParent) {
                            FullScreenNavigator.back();
                        }

                        @Override
                        public void onClickDecline(String classNameParent) {

                        }
                    }, getClass().getName());
                    FullScreenNavigator.open(termsScreen,"TermsScreen");
                } else {
                    FullScreenNavigator.back();
                }
                reloadData();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_purchase_new, container, false);
        isShow = true;
        initView();
        initData();
        // A missing arguments bundle counts as BROADCAST false, so the receiver is registered;
        // onDestroyView repeats the same test, which keeps registering and unregistering paired.
        if (getArguments()!=null){
            if (!getArguments().getBoolean(BROADCAST)){
                registerUnlockOrLockVideos();
            }
        }else {
            registerUnlockOrLockVideos();
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isShow = false;
        if (getArguments()!=null){
            if (!getArguments().getBoolean(BROADCAST)){
                unregisterUnlockOrLockVideos();
            }
        }else {
            unregisterUnlockOrLockVideos();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Creates the receiver on first use and reuses it afterwards; it is registered on the
     * fragment's context for the UNLOCKVIDEOS action only.
     */
    public void registerUnlockOrLockVideos() {
        if (unlockOrLockVideos == null) unlockOrLockVideos = new UnlockOrLockVideos();
        final IntentFilter filter = new IntentFilter();
        filter.addAction("com.brideno.core.UNLOCKVIDEOS");
        getContext().registerReceiver(unlockOrLockVideos, filter);
    }

    @Override
    public void returnToAppAfterPurchaseComplete() {
        // Any exception thrown while navigating back is ignored.
        try {
            FullScreenNavigator.back();
        } catch (Exception ignored) {

        }
    }

    /**
     * Skips unregistering when register was never called, since the receiver is then still null.
     */
    public void unregisterUnlockOrLockVideos() {
        if (unlockOrLockVideos != null)
            getContext().unregisterReceiver(unlockOrLockVideos);
    }

    public class UnlockOrLockVideos extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignored unless the user is logged in; isAdded keeps a broadcast that arrives after
            // the fragment is detached from acting on it.
            if (!CheckoutApp.loggedIn()) return;
            if (isAdded()) {

                FullScreenNavigator.removeFragment(BasePurchaseFragment.this);
                FullScreenNavigator.back();
            }
        }
    }

}
