/*
 * Builds the purchase panel that sits inside the full-screen purchase screen: headline texts, a
 * localized terms, privacy and contact block, a sign-in prompt, and one tappable row for each
 * purchasable product. The host sets the text colour, the item and the listener before the view is
 * created. onCreateView falls back to an empty layout when no item was set. Otherwise
 * setUpPurchaseFragment binds the views, setUpView fills the texts, and setUpBuyOrSubscribe adds
 * the product rows. Tapping a row goes through purchaseProduct to billing, or to the listener's
 * sign-up screen when the user is not logged in. The sign-in text goes through onClick to the
 * listener's login screen.
 */
package com.brideno.core.purchase_screen;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.brideno.core.ItemToPurchase;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Product;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.helper.CheckoutApp;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.helper.GetUrlPropertiesApp;
import com.brideno.helper.TextResourceProvider;
import com.brideno.refactor.billing.BillingHandler;
import com.brideno.refactor.font.FontHandler;

import java.util.ArrayList;

public class FSPurchaseScreenChildFragment extends LVAFragment implements View.OnClickListener {

    /**
     * Colour for every heading, body text and link, set by setColorHex. If setColorHex is never
     * called it stays 0, which as an ARGB colour is fully transparent.
     */
    private int textHEX;
    private LinearLayout lnPurchaseBtn;
    private TextView txTitle, txDescription, txSubDescription, txLogin, txPrivacyAndContract;
    private ViewGroup viewGroup;
    /**
     * While this is null, onCreateView inflates the empty layout and none of the view fields below
     * get bound.
     */
    private ItemToPurchase itemToPurchase;
    private PurchaseScreenInterface listener;
    /**
     * Request code that onActivityResult matches before reading the returned account name.
     */
    private static final int REQUEST_CODE_EMAIL = 1;

    /**
     * Subscription rows go into lnPurchaseBtn as soon as they are built, and all other rows are
     * held back and appended after the loop. Subscriptions therefore come first, and each group
     * keeps its original order. For example, [purchase A, subscription B, email-capture C,
     * subscription D] is shown as B, D, A, C.
     */
    private void setUpBuyOrSubscribe() {
        ArrayList<View> purchaseItemViews = new ArrayList<>();
        // When no parent product is available, the list stays empty and the container gets no
        // rows.
        if (itemToPurchase.parentProductAvailableForPurchase()) {
            Product[] parentProducts = itemToPurchase.parentProducts();
            Boolean hasDescriptionPopulated = false;
            Boolean hasPriceInDescription = true;
            if (!parentProducts[0].equals("")) {
                lnPurchaseBtn.setPadding(0, 0, 0, 0);
                for (final Product parentProduct : parentProducts) {
                    View itemPurchaseView = createItemPurchase(parentProduct);
                    // Each listener captures its own final loop variable, so tapping a row buys
                    // that row's SKU.
                    itemPurchaseView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            purchaseProduct(parentProduct.getSku());
                        }
                    });
                    // Subscriptions are listed first, other products after them
                    if (parentProduct.getProductType().equals("subscription")) {
                        lnPurchaseBtn.addView(itemPurchaseView);
                    } else {
                        purchaseItemViews.add(itemPurchaseView);
                    }
                }
            }
        }
        // Runs after the loop, which places the non-subscription rows below every subscription
        // row.
        for (View purchaseItemView : purchaseItemViews) {
            lnPurchaseBtn.addView(purchaseItemView);
        }
    }

    /**
     * Needs the views bound by setUpPurchaseFragment and textHEX already set. dimen40 is 40 dp in
     * pixels: at density 2.0 it is 80, which gives the title 160 px of side padding in landscape.
     */
    private void setUpView() {
        int dimen40 = (int) (40 * LVATabUtilities.getScreenDensity());
        viewGroup.setBackgroundColor(Color.TRANSPARENT);
        txTitle.setTextColor(textHEX);
        txDescription.setTextColor(textHEX);
        txSubDescription.setTextColor(textHEX);
        txPrivacyAndContract.setTextColor(textHEX);
        txLogin.setTextColor(textHEX);
        FontHandler.setupFont(txTitle, 3);
        FontHandler.setupFont(txDescription, 9);
        FontHandler.setupFont(txSubDescription, 4);
        FontHandler.setupFontForRest(txPrivacyAndContract);
        FontHandler.setupFontForRest(txLogin);
        // Flags forwarded by the host screen decide the title and description. Without arguments,
        // the app-wide offer settings are used instead.
        if (getArguments() != null) {
            boolean isBuyToOwnPurchase = getArguments().getBoolean(FullScreenPurchaseScreen.IS_BUY_TO_OWN_PURCHASE);
            boolean isSubscription = getArguments().getBoolean(FullScreenPurchaseScreen.IS_SUBSCRIPTION_PURCHASE);
            txTitle.setText(TextResourceProvider.getTitleCustomPurchaseScreen2(isBuyToOwnPurchase, isSubscription));
            txDescription.setText(TextResourceProvider.getDescriptionCustomPurchaseScreen2(isBuyToOwnPurchase, isSubscription));
        } else {
            txTitle.setText(TextResourceProvider.getTitleCustomPurchaseScreen2(Utilities.appOnlyOffersBuyToOwnPurchases(), Utilities.appOffersSubscriptionPurchases()));
            txDescription.setText(TextResourceProvider.getDescriptionCustomPurchaseScreen2(Utilities.appOnlyOffersBuyToOwnPurchases(), Utilities.appOffersSubscriptionPurchases()));
        }
        // The subscription line is prefixed with the app's title property for every app id except
        // the one compared here. When no bundles are on offer, the line is blanked.
        if (Utilities.subscriptionBundlesOnOffer()) {
            String freeTrialStr;
            if (LVATabUtilities.getAppId().equals("XuanLanYoga")) {
                freeTrialStr = LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.subscription_text));
            } else {
                freeTrialStr = LVATabUtilities.getAppProperty("AndroidTitle") + " " + LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.subscription_text));
            }
            txSubDescription.setText(freeTrialStr);
        } else {
            txSubDescription.setText("");
        }
        // Order of the HTML: intro text, line break, terms link (a "/" is appended to its URL),
        // "and", privacy link, a blank line, then a bold help prompt with the contact link. Every
        // visible piece is localized.
        String termConditionStr = LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.by_subscribing_you_agree_to_our)) +
                "<br/>" + "<a href=\"" + GetUrlPropertiesApp.getTermsAndConditionsLink() + "/\">" + "<u>" + LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.terms_of_service)) + "</u>" + "</a> " + LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.and)) +
                " " + "<a href=\"" + GetUrlPropertiesApp.getPrivacyPolicy() + "\">" + "<u>" + LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.privacy_policy)) + "</u>" + "</a>." +
                "<br/>" + "<br/>" + "<b>" + LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.need_help)) + " " + "<a href=\"" + GetUrlPropertiesApp.getContactUs() + "\">" + "<u>" + LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.contact_us)) + "</u>" + "</a>" + "</b>";
        // Html.fromHtml turns the anchors into URL spans. LinkMovementMethod makes them tappable,
        // and they take the same colour as the text.
        txPrivacyAndContract.setText(Html.fromHtml(termConditionStr));
        txPrivacyAndContract.setClickable(true);
        txPrivacyAndContract.setMovementMethod(LinkMovementMethod.getInstance());
        txPrivacyAndContract.setLinkTextColor(textHEX);
        // Only the second phrase is underlined. The whole TextView is the click target, through
        // the listener set in setUpPurchaseFragment.
        String contentLogin = LVATabUtilities.getLocalizedString(getString(R.string.already_have_an_account)) + " " + "<u>" + LVATabUtilities.getLocalizedString(getString(R.string.sign_in_here)) + "</u>";
        txLogin.setText(Html.fromHtml(contentLogin));
        Configuration configuration = getResources().getConfiguration();
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            txTitle.setPadding(dimen40 * 2, 0, dimen40 * 2, 0);
        }
    }

    /**
     * Maps the product type to four texts: button label, price line, description and second line.
     * "email-capture" shows "Free", "purchase" shows the store price, and "subscription" shows a
     * per-period price, a plan description and the trial text. Any other type leaves everything
     * empty. Example: a "1y" plan priced "$49.99" shows "$49.99" plus the localized a_year string,
     * the localized "Annual Subscription", and the localized trial display.
     */
    public View createItemPurchase(Product parentProduct) {
        String productType = parentProduct.getProductType();
        String buttonText = "";
        String price = "";
        String description = "";
        String durationText = "";
        String trialStr = "";
        if (productType.equals("email-capture")) {
            buttonText = parentProduct.getDisplayName();
            price = "Free";
        } else if (productType.equals("purchase")) {
            price = parentProduct.getPrice();
            buttonText = parentProduct.getDisplayName();
        } else if (productType.equals("subscription")) {
            // Uses the final display name when it is non-empty, and otherwise the subscription
            // group name.
            String subscriptionGroup = parentProduct.getFinalDisplayName();
            if (TextUtils.isEmpty(subscriptionGroup)) {
                buttonText = parentProduct.getSubscriptionGroup();
            } else {
                buttonText = subscriptionGroup;
            }

            String subscriptionDurationString = parentProduct.getSubscriptionDuration();
            // A duration other than these four codes leaves both durationText and description
            // empty, so the price line keeps whatever the layout defines.
            switch (subscriptionDurationString) {
                case "1m":
                    durationText = String.format("%s %s", parentProduct.getPrice(), LVATabUtilities.getLocalizedString(getString(R.string.a_month)));
                    description = LVATabUtilities.getLocalizedString("Monthly Subscription");
                    break;
                case "3m":
                    durationText = String.format("%s %s", parentProduct.getPrice(), LVATabUtilities.getLocalizedString(getString(R.string.three_month)));
                    description = LVATabUtilities.getLocalizedString("3 Monthly Subscription");
                    break;
                case "6m":
                    durationText = String.format("%s %s", parentProduct.getPrice(), LVATabUtilities.getLocalizedString(getString(R.string.six_months)));
                    description = LVATabUtilities.getLocalizedString("6 Monthly Subscription");
                    break;
                case "1y":
                    durationText = String.format("%s %s", parentProduct.getPrice(), LVATabUtilities.getLocalizedString(getString(R.string.a_year)));
                    description = LVATabUtilities.getLocalizedString("Annual Subscription");
                    break;
            }
            trialStr = parentProduct.getTrialDisplay();
            trialStr = LVATabUtilities.getLocalizedString(trialStr);
            // Price line shows the per-period price, the duration line shows the trial
            price = durationText;
            durationText = trialStr;
        }
        LayoutInflater vi = LayoutInflater.from(getActivity());
        // Inflated without a parent, so the layout params are set explicitly at the end before the
        // caller adds the row.
        View v = vi.inflate(R.layout.layout_item_purchase_fullscreen, null);
        // A new drawable for each row, filled with the highlight colour.
        GradientDrawable drawableItemPurchase = getGradientButtonBackground();
        v.setBackground(drawableItemPurchase);
        TextView txContent = v.findViewById(R.id.tv_content);
        txContent.setTextColor(Color.WHITE);
        txContent.setTextSize(14);
        FontHandler.setupFont(txContent, 6);
        TextView txPrice = v.findViewById(R.id.tv_price);
        txPrice.setMinWidth(LVATabUtilities.dpToPx(55));
        txPrice.setTextColor(Color.WHITE);
        FontHandler.setupFont(txPrice, 3);

        TextView txDescription = v.findViewById(R.id.tx_description);
        txDescription.setTextColor(Color.WHITE);
        txDescription.setTextSize(12);
        FontHandler.setupFontForRest(txDescription);

        TextView txDurationTime = v.findViewById(R.id.duration_time);
        FontHandler.setupFont(txDurationTime, 9);

        // Only subscription rows can have a second line here, so email-capture and purchase rows
        // hide it and take up no space for it.
        if (!TextUtils.isEmpty(durationText)) {
            txDurationTime.setText(durationText);
            txDurationTime.setVisibility(View.VISIBLE);
        } else {
            txDurationTime.setVisibility(View.GONE);
        }

        txContent.setText(buttonText);
        // The price and description are only set when non-empty. Otherwise the text from the
        // layout stays.
        if (!TextUtils.isEmpty(price)) {
            txPrice.setText(price);
        }
        if (!TextUtils.isEmpty(description)) {
            txDescription.setText(description);
        }
        Log.e("BRIDENO", "Buy Parent Button Text - " + buttonText);
        // Full width and content height, with a 12 dp gap above and below each row.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, LVATabUtilities.dpToPx(12), 0, LVATabUtilities.dpToPx(12));
        v.setLayoutParams(params);
        return v;
    }

    /**
     * A rectangle with 4 dp rounded corners in the highlight colour, or red when reading that
     * colour throws NumberFormatException.
     */
    public GradientDrawable getGradientButtonBackground() {
        GradientDrawable drawableRoundedBtn = new GradientDrawable();
        drawableRoundedBtn.setShape(GradientDrawable.RECTANGLE);
        drawableRoundedBtn.setCornerRadius(LVATabUtilities.dpToPx(4));
        try {
            drawableRoundedBtn.setColor(GetPropertiesApp.getHighlightHEX());
        } catch (NumberFormatException e) {
            drawableRoundedBtn.setColor(Color.RED);
        }
        return drawableRoundedBtn;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("BRIDENO", "LVAPurchaseFragment onActivityResult");
        Log.e("BRIDENO", "requestCode - " + requestCode);
        Log.e("BRIDENO", "REQUEST_CODE_EMAIL - " + REQUEST_CODE_EMAIL);
        if (requestCode == REQUEST_CODE_EMAIL) {
            try {
                // With null data this call throws a NullPointerException, which the catch prints.
                // Nothing but logging happens either way.
                String status = data.getStringExtra("authAccount");
                Log.e("BRIDENO", "ACCOUNT NAME RETURNED - " + status);
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the sign-in text registers this fragment as its click listener.
        int i = v.getId();
        if (i == R.id.text_login) {
            if (listener != null) listener.showLoginScreen();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.e("PurchaseScreen", "FSPurchaseScreenChildFragment onCreateView");
        if (itemToPurchase == null) {
            return (ViewGroup) inflater.inflate(R.layout.activity_empty, container, false);
        }
        // Binds the views, fills the texts and adds the rows, in that order.
        return setUpPurchaseFragment(inflater, container);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * The SKU is stored in the shared static field before the login check, so it is set whether
     * billing starts now or the sign-up screen opens.
     */
    public void purchaseProduct(String sku) {
        Log.e("BRIDENO", "Purchase product!");
        LVATabUtilities.productBeingPurchased = sku;
        // A user who is not logged in goes to account creation, and the billing flow is not
        // launched.
        if (!CheckoutApp.loggedIn()) {
            showAccountCreationScreen();
            return;
        }
        BillingHandler.getInstance().launchPurchaseFlow(sku);
    }

    /**
     * Of the four colours, only the text colour is kept in this class.
     */
    public void setColorHex(int buttonHEX, int buttonFontHEX, int backgroundHEX, int textHEX) {
        this.textHEX = textHEX;
    }

    public void setItemToPurchase(ItemToPurchase itemToPurchase) {
        this.itemToPurchase = itemToPurchase;
    }

    public void setListener(PurchaseScreenInterface listener) {
        this.listener = listener;
    }

    /**
     * Every view must be bound before setUpView and setUpBuyOrSubscribe run, because both read
     * these fields. The sign-in text gets its click listener here.
     */
    public ViewGroup setUpPurchaseFragment(LayoutInflater inflater, ViewGroup container) {
        viewGroup = (ViewGroup) inflater.inflate(R.layout.fragment_purchase_fullscreen_child_content, container, false);
        txTitle = viewGroup.findViewById(R.id.text_title);
        txDescription = viewGroup.findViewById(R.id.text_purchase_description);
        lnPurchaseBtn = viewGroup.findViewById(R.id.ln_purchase_button);
        txSubDescription = viewGroup.findViewById(R.id.text_purchase_sub_description);
        txPrivacyAndContract = viewGroup.findViewById(R.id.text_purchase_privacy_and_contact);
        txLogin = viewGroup.findViewById(R.id.text_login);
        txLogin.setOnClickListener(this);
        setUpView();
        setUpBuyOrSubscribe();
        return viewGroup;
    }

    /**
     * Does nothing when no listener was set.
     */
    public void showAccountCreationScreen() {
        if (listener != null) listener.showSignUpScreen();
    }

    public void showLoginScreen() {
        if (listener != null) listener.showLoginScreen();
    }
}
