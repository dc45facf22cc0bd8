/*
 * Builds and shows the app's modal AlertDialogs: subscription choices, OK-only notices, yes/no
 * confirmations and a no-search-results notice. Methods either take an Activity or use the shared
 * LVATabUtilities.mainActivity. Those with a guard show nothing when that activity is null or
 * finishing, and the mainActivity ones also need its status to be PLAY. Text goes through
 * LVATabUtilities.getLocalizedString before it is displayed. Every dialog except showConfirm
 * passes through setupDialogHideStatusBar before show(), and the showDialog variants and
 * showDialogDeleteAllDownload hand their activity to Utilities.hideSystemUI when dismissed.
 */
package com.brideno.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.refactor.navigator.MainActivity;

public class ShowDialogMessage {
    /**
     * Immersive-sticky set: content is laid out behind the bars and both the status and navigation
     * bars are hidden. Sticky means bars the user swipes into view hide again on their own.
     */
    private static int UI_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;


    // In landscape, applies the immersive flags while the window is not focusable so the system bars stay hidden
    private static void setupDialogHideStatusBar(AlertDialog dialog, Activity context){
        // Portrait dialogs get no window changes here.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            Window window = dialog.getWindow();
            if (window != null){
                // FLAG_NOT_FOCUSABLE is set only around the visibility change and cleared right
                // after it, so the window ends up focusable again and its buttons can take input.
                window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

                // peekDecorView does not create the decor view, so the flags are applied only if
                // the dialog's view already exists at this point.
                View decorView = window.peekDecorView();
                if (decorView != null){
                    decorView.setSystemUiVisibility(UI_FLAGS);
                }

                window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
        }

    }

    /**
     * Fallback notice for the website button in showAlertSubscription when no subscription link is
     * configured. Its only button is an OK that dismisses it.
     */
    private static void showAlertManageSubscriptionViaWebsite() {
        if (LVATabUtilities.mainActivity != null && !LVATabUtilities.mainActivity.isFinishing()
                && LVATabUtilities.mainActivity.status == MainActivity.Status.PLAY ) {
            // Uses the light device-default theme whatever GetPropertiesApp.isDark says, unlike
            // the two-button showDialog.
            AlertDialog dialog = new AlertDialog.Builder(LVATabUtilities.mainActivity, android.app.AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                    .create();

            ShowDialogMessage.setupDialogHideStatusBar(dialog, LVATabUtilities.mainActivity);

            dialog.setMessage(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.message_login_website_to_manage_your_subscription)));

            // Set the Buttons
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.ok)), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                }
            });
            // Styling runs in onShow because AlertDialog.getButton returns null until the dialog
            // has been created and shown.
            dialog.setOnShowListener( new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    try {
                        Button btnOK = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                        Button btnCancel = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE);

                        // The message view is looked up by an id from com.rnfs.R. Any exception
                        // thrown while styling is caught and ignored, so the dialog still shows
                        // with its default look.
                        TextView txtMessage = (TextView) ((AlertDialog) dialog).findViewById(com.rnfs.R.id.message);
                        txtMessage.setGravity(Gravity.CENTER);
                        txtMessage.setTextColor(Color.BLACK);
                        txtMessage.setTypeface(txtMessage.getTypeface(), Typeface.BOLD);

                        // Button text takes the app highlight colour from GetPropertiesApp.
                        btnOK.setTextColor(GetPropertiesApp.getHighlightHEX());
                        btnOK.setTypeface(btnOK.getTypeface(), Typeface.BOLD);
                        btnCancel.setTextColor(GetPropertiesApp.getHighlightHEX());
                        btnCancel.setTypeface(btnOK.getTypeface(), Typeface.BOLD);


                    } catch (Exception e) {
                    }

                }
            });
            dialog.show();
        }

    }

    /**
     * Asks whether to manage the subscription in the app or on the website. The positive (App)
     * button hands off to LVATabUtilities to open the store's subscriptions page, and the negative
     * (Website) button opens the configured link. It uses the same mainActivity/PLAY guard as the
     * other mainActivity dialogs.
     */
    public static void showAlertSubscription() {
        if (LVATabUtilities.mainActivity != null && !LVATabUtilities.mainActivity.isFinishing()
                && LVATabUtilities.mainActivity.status == MainActivity.Status.PLAY ) {
            AlertDialog dialog = new AlertDialog.Builder(LVATabUtilities.mainActivity, android.app.AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                    .create();

            ShowDialogMessage.setupDialogHideStatusBar(dialog, LVATabUtilities.mainActivity);

            dialog.setMessage(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.message_sign_up_via_app_or_website)));
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.App)), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    LVATabUtilities.openMySubscriptionsInGooglePlay();
                }
            });
            dialog.setButton(AlertDialog.BUTTON_NEGATIVE, LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.website)), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // A null or empty link leaves nowhere to send the user, so the
                    // manage-via-website notice from showAlertManageSubscriptionViaWebsite is
                    // shown instead of opening a browser.
                    String link = GetUrlPropertiesApp.getWebsiteSubscriptionLink();
                    if (!TextUtils.isEmpty(link)){
                        LVATabUtilities.openBrowser(link);
                    } else {
                        showAlertManageSubscriptionViaWebsite();
                    }
                }
            });

            dialog.setOnShowListener( new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    try {
                        Button btnOK = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                        Button btnCancel = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE);
                        TextView txtMessage = (TextView) ((AlertDialog) dialog).findViewById(com.rnfs.R.id.message);

                        txtMessage.setTypeface(txtMessage.getTypeface(), Typeface.BOLD);
                        txtMessage.setGravity(Gravity.CENTER);
                        txtMessage.setTextColor(Color.BLACK);

                        btnOK.setTextColor(GetPropertiesApp.getHighlightHEX());
                        btnOK.setTypeface(btnOK.getTypeface(), Typeface.BOLD);

                        btnCancel.setTextColor(GetPropertiesApp.getHighlightHEX());
                        btnCancel.setTypeface(btnOK.getTypeface(), Typeface.BOLD);

                        // Both buttons receive the same LayoutParams instance with weight 10. With
                        // equal weights they share the row's spare width equally.
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) btnOK.getLayoutParams();
                        params.weight = 10;
                        btnOK.setLayoutParams(params);
                        btnCancel.setLayoutParams(params);
                    } catch (Exception e) {
                    }

                }
            });
            dialog.show();
        }
    }

    /**
     * OK-only dialog on mainActivity with no guard, no system-bar setup and no dismiss hook. A
     * null title or text leaves that part out, and only the text is localized here, so the title
     * is shown exactly as passed.
     */
    public static void showConfirm(String title, String text) {
        AlertDialog.Builder builder = new AlertDialog.Builder(LVATabUtilities.mainActivity, android.app.AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);

        if (title != null) {
            builder.setTitle(title);

        }
        if (text != null) {
            builder.setMessage(LVATabUtilities.getLocalizedString(text));
        }

        builder.setPositiveButton(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.ok)), null);
        AlertDialog alert = builder.create();
        alert.show();
    }

    public static void showConfirmPremium(){
        // The premium-features string, localized, becomes the title, and the null text means the
        // dialog has no message body.
        showConfirm(LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.access_premium_features_and_content)), null);
    }

    /**
     * OK dialog whose click behaviour comes from the caller. Title and message are both localized,
     * and the OK label comes from the app's ok string.
     */
    public static void showDialog(final Activity activity, String title, String message, DialogInterface.OnClickListener listener) {

        if (activity != null && !activity.isFinishing()) {
            final AlertDialog dialog = new AlertDialog.Builder(activity, android.app.AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                    .setTitle(LVATabUtilities.getLocalizedString(title))
                    .setMessage(LVATabUtilities.getLocalizedString(message))
                    .setPositiveButton(LVATabUtilities.getLocalizedString(activity.getString(R.string.ok)), listener)
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface arg0) {
                            // Runs after any kind of dismissal, whether from OK, back or a touch
                            // outside, so hideSystemUI is reached even when the listener never
                            // fires.
                            Utilities.hideSystemUI(activity);
                        }
                    })
                    .create();

            ShowDialogMessage.setupDialogHideStatusBar(dialog, activity);

            dialog.show();


        }
    }

    /**
     * Two-button variant. A null button text falls back to the localized yes or no string, while
     * non-null custom text is used exactly as passed, without localization. An empty title or
     * message becomes null so the builder leaves that section out. The theme follows
     * GetPropertiesApp.isDark.
     */
    public static void showDialog(final Activity activity, String title, String message, DialogInterface.OnClickListener listenerPositiveButton, String textPositiveButton, DialogInterface.OnClickListener listenerNegativeButton, String textNegativeButton) {

        if (activity != null && !activity.isFinishing()) {

            AlertDialog.Builder builder = new AlertDialog.Builder(activity, GetPropertiesApp.isDark ? AlertDialog.THEME_DEVICE_DEFAULT_DARK : AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                    .setTitle(TextUtils.isEmpty(title) ? null : LVATabUtilities.getLocalizedString(title))
                    .setMessage(TextUtils.isEmpty(message) ? null : LVATabUtilities.getLocalizedString(message))
                    .setPositiveButton(textPositiveButton == null ? LVATabUtilities.getLocalizedString(activity.getString(R.string.yes)) : textPositiveButton, listenerPositiveButton)
                    .setNegativeButton(textNegativeButton == null ? LVATabUtilities.getLocalizedString(activity.getString(R.string.no)) : textNegativeButton, listenerNegativeButton)
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface arg0) {
                            Utilities.hideSystemUI(activity);
                        }
                    });

            final AlertDialog dialog = builder.create();

            ShowDialogMessage.setupDialogHideStatusBar(dialog, activity);

            dialog.show();
        }

    }

    /**
     * OK-only notice on mainActivity with no click action. It is skipped unless mainActivity
     * exists, is not finishing and is in PLAY status.
     */
    public static void showDialog(String title, String message) {

        if (LVATabUtilities.mainActivity != null && !LVATabUtilities.mainActivity.isFinishing()
                && LVATabUtilities.mainActivity.status == MainActivity.Status.PLAY) {
            AlertDialog builder = new AlertDialog.Builder(LVATabUtilities.mainActivity, android.app.AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                    .setTitle(LVATabUtilities.getLocalizedString(title))
                    .setMessage(LVATabUtilities.getLocalizedString(message))
                    .setPositiveButton(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.ok)), null)
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface arg0) {
                            Utilities.hideSystemUI(LVATabUtilities.mainActivity);
                        }
                    }).create();

            ShowDialogMessage.setupDialogHideStatusBar(builder, LVATabUtilities.mainActivity);

            builder.show();

        }

    }

    /**
     * Same as the two-argument version, except that the caller's listener runs when OK is pressed.
     * The dialog still dismisses and calls hideSystemUI afterwards.
     */
    public static void showDialog(String title, String message, DialogInterface.OnClickListener listener) {
        if (LVATabUtilities.mainActivity != null && !LVATabUtilities.mainActivity.isFinishing()
                && LVATabUtilities.mainActivity.status == MainActivity.Status.PLAY) {
            AlertDialog builder = new AlertDialog.Builder(LVATabUtilities.mainActivity, android.app.AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                    .setTitle(LVATabUtilities.getLocalizedString(title))
                    .setMessage(LVATabUtilities.getLocalizedString(message))
                    .setPositiveButton(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.ok)), listener)
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface arg0) {
                            Utilities.hideSystemUI(LVATabUtilities.mainActivity);
                        }
                    }).create();

            ShowDialogMessage.setupDialogHideStatusBar(builder, LVATabUtilities.mainActivity);

            builder.show();

        }
    }

    /**
     * Each button appears only if its listener is non-null. A null listener gives a null label,
     * and AlertDialog leaves out buttons without text. For example, passing only a positive
     * listener gives a single localized yes button and no cancel button.
     */
    public static void showDialogDeleteAllDownload(final Activity activity, String title, String message, DialogInterface.OnClickListener listenerPositiveButton,  DialogInterface.OnClickListener listenerNegativeButton) {


        if (activity != null && !activity.isFinishing()){
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, GetPropertiesApp.isDark ? AlertDialog.THEME_DEVICE_DEFAULT_DARK : AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                    .setTitle(TextUtils.isEmpty(title) ? null : LVATabUtilities.getLocalizedString(title))
                    .setMessage(TextUtils.isEmpty(message) ? null : LVATabUtilities.getLocalizedString(message))
                    .setPositiveButton(listenerPositiveButton == null ? null : LVATabUtilities.getLocalizedString(activity.getString(R.string.yes)), listenerPositiveButton)
                    .setNegativeButton(listenerNegativeButton != null ? LVATabUtilities.getLocalizedString(activity.getString(R.string.cancel)) : null, listenerNegativeButton)
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface arg0) {
                            Utilities.hideSystemUI(activity);
                        }
                    });

            final AlertDialog dialog = builder.create();

            ShowDialogMessage.setupDialogHideStatusBar(dialog, activity);

            dialog.show();
        }


    }
    /**
     * Tells the user the search found nothing. The empty OK listener does nothing itself, so the
     * dialog's default dismissal closes it. There is no hideSystemUI call on dismiss here.
     */
    public static void showNoSearch() {

        if (LVATabUtilities.mainActivity != null && !LVATabUtilities.mainActivity.isFinishing()
                && LVATabUtilities.mainActivity.status == MainActivity.Status.PLAY) {
            AlertDialog builder = new AlertDialog.Builder(LVATabUtilities.mainActivity, android.app.AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                    .setTitle(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.no_search_results_found)))
                    .setMessage(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.try_a_different_filter)))
                    .setPositiveButton(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.ok)), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    })
                    .create();

            ShowDialogMessage.setupDialogHideStatusBar(builder, LVATabUtilities.mainActivity);

            builder.show();

        }
    }

}
