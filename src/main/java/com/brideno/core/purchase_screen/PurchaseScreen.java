/*
 * Shows a full-screen purchase dialog: it inflates a layout, loads a thumbnail, sizes the panel by
 * orientation and screen size, styles a round close button, and hosts a
 * PurchaseScreenChildFragment in fl_purchase_child_content. Callers set itemToPurchase, the four
 * color fields and the login and account-creation flags before the view is created, because
 * setUpPurchaseFragment hands them to the first child. That child gets this fragment as its
 * listener, through which login or sign-up children replace it, the screen reloads, or the flow
 * ends after a purchase. Back handling first pops a tagged login or sign-up child, otherwise it
 * calls FullScreenNavigator.back() twice.
 */
package com.brideno.core.purchase_screen;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.brideno.core.ItemToPurchase;
import com.brideno.core.LVAButtonGroup;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.TermsScreen;
import com.brideno.core.Utilities;
import com.brideno.helper.ConditionUsingFeature;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.makeramen.roundedimageview.RoundedImageView;

@Deprecated
public class PurchaseScreen extends LVAFragment implements PurchaseScreenInterface{

    /**
     * Passed to every child fragment created here; it must be set before the view is created for
     * the first child to receive it.
     */
    public ItemToPurchase itemToPurchase;
    /**
     * Color ints handed to each child through setColorHex; buttonHEX also fills the close-button
     * circle and backgroundHEX the rounded panel.
     */
    public int buttonHEX;
    public int buttonFontHEX;
    public int backgroundHEX;
    public int textHEX;

    public static String emailBeforeRefresh = "";
    public static String nameBeforeRefresh = "";
    public static String passwordBeforeRefresh = "";

    /**
     * Boxed and set to false in the constructor so the child setters never receive null; they only
     * affect the first child added in setUpPurchaseFragment.
     */
    private Boolean showLoginScreen;
    private Boolean showAccountCreationScreen;

    public PurchaseScreen() {
        showLoginScreen = false;
        showAccountCreationScreen = false;
    }

    public ItemToPurchase getItemToPurchase() {
        return itemToPurchase;
    }

    public void setItemToPurchase(ItemToPurchase itemToPurchase) {
        this.itemToPurchase = itemToPurchase;
    }

    public void setShowLoginScreen(Boolean showLoginScreen) {
        this.showLoginScreen = showLoginScreen;
    }

    public void setShowAccountCreationScreen(Boolean showAccountCreationScreen) {
        this.showAccountCreationScreen = showAccountCreationScreen;
    }

    /**
     * Always reports the press as handled. With a login or sign-up child present it pops one child
     * back-stack entry, showing the previous child; otherwise it leaves through the navigator
     * twice.
     */
    @Override
    public boolean onBackPressed() {
        if (isFragmentChildLoginOrSignUpAdded()) {
            FragmentManager fragmentManager = getChildFragmentManager();
            fragmentManager.popBackStack();
        } else {
                FullScreenNavigator.back();
                FullScreenNavigator.back();
        }

        return true;
    }

    /**
     * Matches only the tag given in showLoginScreen and showSignUpScreen; the first child is added
     * without a tag, so it never counts.
     */
    private boolean isFragmentChildLoginOrSignUpAdded() {
        Fragment fragment = getChildFragmentManager().findFragmentByTag("PurchaseScreenChildFragmentLoginOrSignUp");
        if (fragment == null) {
            return false;
        }
        return fragment.isAdded();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        Log.e("PurchaseScreen", "PurchaseScreen onCreateView");

        String colorScheme;
        if (LVATabUtilities.appProperties.get("ColorScheme") != null) {
            colorScheme = LVATabUtilities.appProperties.get("ColorScheme");
        } else {
            colorScheme = "Light";
        }
        int buttonBackgroundColor;
        if (colorScheme == null || colorScheme.equals("Light"))
        {
            buttonBackgroundColor = Color.parseColor("#F5F5F5");// light gray color
        }
        else
        {
            buttonBackgroundColor = Color.parseColor("#222222");// really dark gray color
        }

        return setUpPurchaseFragment(inflater, container);
    }

    /**
     * Each call inflates a new tree, commits another add of a child fragment and may open the
     * terms screen again, so it is meant to run once per view creation.
     */
    public ViewGroup setUpPurchaseFragment(LayoutInflater inflater, ViewGroup container) {
        int[] size = LVAButtonGroup.getScreenSize(LVATabUtilities.mainActivity);
        int x = size[0];
        int y = size[1];

        // longSideX holds the longer side, longSideY the shorter one
        int longSideX = x;
        int longSideY = y;
        if (x < y) {
            longSideX = y;
            longSideY = x;
        }
        // Multiplies dp by density: at density 3 the corner radius is 21px, the close button 120px
        // and the padding 24px.
        int parentCornerRadius = (int) (7*LVATabUtilities.getScreenDensity());
        int closeButtonSize = (int) (40*LVATabUtilities.getScreenDensity());
        int padding = (int) (8*LVATabUtilities.getScreenDensity());
        int otherPadding = (int) LVATabUtilities.dpToPx(15);

        final ViewGroup purchaseFragmentLayout;
        purchaseFragmentLayout = (ViewGroup) inflater.inflate(R.layout.fragment_purchase_screen, container, false);
        RelativeLayout fullScreenRelativeLayout = (RelativeLayout) purchaseFragmentLayout.findViewById(R.id.fullScreenRL);
        RelativeLayout parentRelativeLayout = (RelativeLayout) purchaseFragmentLayout.findViewById(R.id.rlParent);
        RelativeLayout relativeLayoutWithBottomPadding = (RelativeLayout) purchaseFragmentLayout.findViewById(R.id.relativeLayoutWithBottomPadding);
        LinearLayout mainRL = (LinearLayout) purchaseFragmentLayout.findViewById(R.id.mainRL);

        // Top padding is half the close-button size (60px at density 3); bottom padding equals the
        // tab bar height.
        relativeLayoutWithBottomPadding.setPadding(0,closeButtonSize/2,0,LVATabUtilities.getTabBarHeight());
        // Full screen RL
        fullScreenRelativeLayout.setBackgroundColor(Color.parseColor("#CC000000"));


        // Thumbnail
         RoundedImageView thumbnail = purchaseFragmentLayout.findViewById(R.id.thumbnail);
        // Any NullPointerException in this block is caught and logged, so the rest of the layout
        // is still built.
        try {
            String purchaseScreenThumbnail = GetPropertiesApp.getAndroidFeatureGraphicImage();

            if (purchaseScreenThumbnail != null) {
                showImageItem(purchaseScreenThumbnail,0, thumbnail);
            } else {
                // Fallback drawable is looked up by the name image_launch; getIdentifier returns 0
                // when no such resource exists.
                int launchScreenImageId = LVATabUtilities.mainActivity.getResources().getIdentifier("image_launch", "drawable", LVATabUtilities.context.getPackageName());
                showImageItem(null,launchScreenImageId, thumbnail);
            }
            // Rounds only the two top corners, using the same radius as the panel background.
            thumbnail.setCornerRadius(parentCornerRadius,parentCornerRadius,0,0);
        } catch (NullPointerException e) {
            Log.e("BRIDENO", "No thumbnail for this purchase fragment.");
            e.printStackTrace();
        }



        //Background color of the relative layout
        PaintDrawable paintDrawable = new PaintDrawable(backgroundHEX);
        // Gives the panel the same corner radius as the thumbnail's top corners.
        paintDrawable.setCornerRadius(parentCornerRadius);
        mainRL.setBackground(paintDrawable);


        // add child fragment
        PurchaseScreenChildFragment purchaseScreenChildFragment = new PurchaseScreenChildFragment();
        purchaseScreenChildFragment.setListener(this);
        purchaseScreenChildFragment.setColorHex(buttonHEX, buttonFontHEX, backgroundHEX, textHEX);
        purchaseScreenChildFragment.setItemToPurchase(itemToPurchase);
        purchaseScreenChildFragment.setShowLogin(showLoginScreen);
        purchaseScreenChildFragment.setShowAccountCreation(showAccountCreationScreen);
        // Any exception from the commit, such as the IllegalStateException thrown after state is
        // saved, is swallowed, and the container stays empty.
        try{
            getChildFragmentManager().beginTransaction()
                    .add(R.id.fl_purchase_child_content, purchaseScreenChildFragment)
                    .commit();
        } catch (Exception e) {
        }



        // size the dialog depending on orientation
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

            // The pixel count is divided by density, so this test measures dp: at 1080px and
            // density 3 the value is 360. Wide screens get a fixed
            // 400dp dialog width; narrow ones keep their width but get a 15dp margin on every
            // side.
            if ( (float) (longSideY / LVATabUtilities.getScreenDensity()) > 500)
            {
                Log.e("BRIDENO","Greater than 300dp!");
                // Fixed panel width of 400dp, which is 1200px at density 3.
                parentRelativeLayout.getLayoutParams().width = (int) (400* LVATabUtilities.getScreenDensity());
            }
            else
            {
                Log.e("BRIDENO","Smaller than 300dp!");
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) parentRelativeLayout.getLayoutParams();
                layoutParams.setMargins(otherPadding, otherPadding, otherPadding, otherPadding);
            }
        }


        else {
            // Landscape removes the thumbnail from layout, then picks the panel width from
            // longSideX with the same two outcomes as portrait.
            thumbnail.setVisibility(View.GONE);
            if ( (float) (longSideX * LVATabUtilities.getScreenDensity()) > 500)
            {
                Log.e("BRIDENO","Greater than 300dp!");
                parentRelativeLayout.getLayoutParams().width = (int) (400* LVATabUtilities.getScreenDensity());
            }
            else
            {
                Log.e("BRIDENO","Smaller than 300dp!");

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) parentRelativeLayout.getLayoutParams();
                layoutParams.setMargins(otherPadding, otherPadding, otherPadding, otherPadding);
            }
        }

        // 20dp of bottom padding inside the panel, 60px at density 3.
        mainRL.setPadding(0, 0, 0, (int)(20* LVATabUtilities.getScreenDensity()));

       fullScreenRelativeLayout.setPadding(padding,padding,padding,padding);

        // Close button
        ImageButton closeButton = purchaseFragmentLayout.findViewById(R.id.closeButton);
        // Button is square at closeButtonSize, with a right margin of one button width (120px at
        // density 3).
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) closeButton.getLayoutParams();
        layoutParams.width = closeButtonSize;
        layoutParams.height = closeButtonSize;
        layoutParams.setMargins(0,0, closeButtonSize,0);
        closeButton.requestFocus();

        ShapeDrawable backgroundCircle;
        // An oval filled with buttonHEX forms the circular background, and the color filter tints
        // the icon white.
        backgroundCircle = new ShapeDrawable( new OvalShape());
        backgroundCircle.setIntrinsicWidth(closeButtonSize);
        backgroundCircle.getPaint().setColor(buttonHEX);
        closeButton.setBackground(backgroundCircle);
        closeButton.setColorFilter(Color.WHITE);


        closeButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Insets the icon by a third of the button size on each side, leaving the middle third for
        // it: 40px padding in a 120px button at density 3.
        int vectorPadding = (int)(closeButtonSize/3);
        closeButton.setPadding(vectorPadding,vectorPadding,vectorPadding,vectorPadding);

        Glide.with(LVATabUtilities.context).load(R.drawable.delete_filled).into(closeButton);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("BRIDENO", "Closing purchase fragment!");

                // Unlike onBackPressed, both steps run: a tagged child is popped if present, and
                // then the activity is still asked to go back and the keyboard is hidden.
                if (isFragmentChildLoginOrSignUpAdded()) {
                    FragmentManager fragmentManager = getChildFragmentManager();
                    fragmentManager.popBackStack();
                }

                LVATabUtilities.mainActivity.onBackPressed();
                LVATabUtilities.hideKeyboard();

            }
        });

        // show the terms screen full screen
        if(ConditionUsingFeature.allowUseTermsScreen() ){

            // When the feature check allows it, the terms screen opens full screen every time this
            // view is built, and it receives this class's name.
            LVAFragment termsScreen = TermsScreen.newInstance(Utilities.getListenerTermActions(), getClass().getName());
            FullScreenNavigator.open(termsScreen, "TermsScreen");
        }
        return purchaseFragmentLayout;
    }

    /**
     * Only logs; the orientation-dependent sizing in setUpPurchaseFragment is not rerun here.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.e("BRIDENO", "LVATabUtilities.getDeviceSizeCategory(LVATabUtilities.mainActivity) - " +
                LVATabUtilities.getDeviceSizeCategory());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void exit() {
        // When the navigator's current fragment is of this class it goes back twice; otherwise it
        // acts like the close button, popping a tagged child, then asking the activity to go back
        // and hiding the keyboard.
        if (FullScreenNavigator.isTypeCurrentFragmentInstanceof(this.getClass())) {
                FullScreenNavigator.back();
                FullScreenNavigator.back();
        }else{
            if (isFragmentChildLoginOrSignUpAdded()) {
                FragmentManager fragmentManager = getChildFragmentManager();
                fragmentManager.popBackStack();
            }

            LVATabUtilities.mainActivity.onBackPressed();
            LVATabUtilities.hideKeyboard();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void returnToAppAfterPurchaseComplete() {
        // Exits first, so this screen is closed before Utilities takes over.
        this.exit();

        Utilities.returnToAppAfterPurchaseComplete();
        LVATabUtilities.hideKeyboard();
    }

    @Override
    public void reloadCurrentScreen (){
        FullScreenNavigator.refreshFragment(this);
    }

    // Waits for the view to be measured, then loads the image at the view's width
    public void showImageItem(final String urlString, final int imageId, final RoundedImageView imageView) {
        // A width of 0 means the view has not been measured yet. The listener removes itself
        // before retrying, so it fires once, and returning true lets the draw go ahead.
        if (imageView.getWidth() == 0) {
            imageView.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            imageView.getViewTreeObserver().removeOnPreDrawListener(this);
                            showImageItem(urlString,imageId, imageView);
                            return true;
                        }
                    });
        } else {

            if (urlString != null) {
                // Requests the image at the view's width while keeping its original height, so
                // fitCenter fits it to that width.
                Glide.with(LVATabUtilities.context).load(urlString).fitCenter().override(imageView.getWidth(), Target.SIZE_ORIGINAL).into(new DrawableImageViewTarget(imageView));
            } else {
                // Only the drawable fallback is center-cropped.
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(LVATabUtilities.context).load(imageId).fitCenter().override(imageView.getWidth(), Target.SIZE_ORIGINAL).into(new DrawableImageViewTarget(imageView));
            }
        }
    }

    @Override
    public void showLoginScreen() {
        // Builds a new child with the same colors and item but with login shown; it replaces the
        // current child under the lookup tag and goes on the back stack, so back or the close
        // button restores the previous child.
        PurchaseScreenChildFragment purchaseScreenChildFragment = new PurchaseScreenChildFragment();
        purchaseScreenChildFragment.setListener(this);
        purchaseScreenChildFragment.setColorHex(buttonHEX, buttonFontHEX, backgroundHEX, textHEX);
        purchaseScreenChildFragment.setItemToPurchase(itemToPurchase);
        purchaseScreenChildFragment.setShowLogin(true);

        FragmentManager fragmentManager = getChildFragmentManager();
        fragmentManager.beginTransaction().setCustomAnimations(
                R.anim.slide_in_right, R.anim.slide_out_left,
                R.anim.slide_in_left, R.anim.slide_out_right
        ).replace(R.id.fl_purchase_child_content, purchaseScreenChildFragment, "PurchaseScreenChildFragmentLoginOrSignUp").addToBackStack(null).commitAllowingStateLoss();
    }

    @Override
    public void showSignUpScreen() {
        // Same transaction as showLoginScreen, except the new child shows account creation; the
        // slide animations play in reverse when it is popped.
        PurchaseScreenChildFragment purchaseScreenChildFragment = new PurchaseScreenChildFragment();
        purchaseScreenChildFragment.setListener(this);
        purchaseScreenChildFragment.setColorHex(buttonHEX, buttonFontHEX, backgroundHEX, textHEX);
        purchaseScreenChildFragment.setItemToPurchase(itemToPurchase);
        purchaseScreenChildFragment.setShowAccountCreation(true);

        FragmentManager fragmentManager = getChildFragmentManager();
        fragmentManager.beginTransaction().setCustomAnimations(
                R.anim.slide_in_right, R.anim.slide_out_left,
                R.anim.slide_in_left, R.anim.slide_out_right
        ).replace(R.id.fl_purchase_child_content, purchaseScreenChildFragment, "PurchaseScreenChildFragmentLoginOrSignUp").addToBackStack(null).commitAllowingStateLoss();
    }
}
