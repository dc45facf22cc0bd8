package com.brideno.helper;

import android.text.TextUtils;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Utilities;

public class TextResourceProvider {

	/**
	 * Check if custom text exists for the first purchase screen description,
	 * otherwise fall back to the default string resource
	 */
	public static String getDescriptionCustomPurchaseScreen1( boolean isPayPerView, boolean isSubscription ) {
		
		String description1;
		
		/**** Pay Per View or Buy To Own App ******/
		if( isPayPerView ) {
			
			/** Subscription and Pay Per View ***/
			if( isSubscription ) {
				// Checks to see if custom text has been set
				if( TextUtils.isEmpty( LVATabUtilities.getAppProperty( "CustomPurchaseScreen1_SubscriptionAndBuyToOwn_Text2" ))) {
					description1 = LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.almost_there_start_free_trial));
				}
				else {
					description1 = LVATabUtilities.getLocalizedString(LVATabUtilities.getAppProperty( "CustomPurchaseScreen1_SubscriptionAndBuyToOwn_Text2" ));
				}
			}
			/** Pay Per View Only ****/
			else
			{
				if( TextUtils.isEmpty( LVATabUtilities.getAppProperty( "CustomPurchaseScreen1_BuyToOwnOnly_Text2" )))
					description1 = LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.almost_there_view_the_purchase));
				else
					description1 = LVATabUtilities.getLocalizedString(LVATabUtilities.getAppProperty( "CustomPurchaseScreen1_BuyToOwnOnly_Text2" ));
			}
			
		} 
		/** Subscription Only **/
		else
		{
			// When isPayPerView is false, isSubscription is not consulted; this branch covers any
			// non-pay-per-view call.
			if( TextUtils.isEmpty( LVATabUtilities.getAppProperty( "CustomPurchaseScreen1_SubscriptionOnly_Text2" ))) {
				
					// Determine label based on if free product or not
					if( Utilities.isHaveFreeProduct() ) {
						description1 = LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.browse_and_explore_free_trial));
					}
					else {
						description1 = LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.browse_and_explore_sign_up));
					}
			}
			else
				description1 = LVATabUtilities.getLocalizedString(LVATabUtilities.getAppProperty( "CustomPurchaseScreen1_SubscriptionOnly_Text2" ));
				
		}
		
		return description1;
	}
	
	/**
	 * Check if custom text exists for the second purchase screen description,
	 * otherwise fall back to the default string resource
	 */
	public static String getDescriptionCustomPurchaseScreen2( boolean isPayPerView, boolean isSubscription ) {
		
		String description2;
		
		/***** Pay Per View App *****/
		if( isPayPerView ) {
			
			// Pay Per View and Subscription App
			if( isSubscription ) {
				if( TextUtils.isEmpty( LVATabUtilities.getAppProperty( "CustomPurchaseScreen2_SubscriptionAndBuyToOwn_Text2" ))) {
					// Every fallback in this method uses the same select_the_buy_to_own resource,
					// whichever purchase mode applies.
					description2 = LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.select_the_buy_to_own));
				}
				else {
					description2 = LVATabUtilities.getLocalizedString(LVATabUtilities.getAppProperty( "CustomPurchaseScreen2_SubscriptionAndBuyToOwn_Text2" ));
				}
			}
			// Pay Per View Only
			else
			{
				if( TextUtils.isEmpty( LVATabUtilities.getAppProperty( "CustomPurchaseScreen2_BuyToOwnOnly_Text2" ))) {
					description2 =  LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.select_the_buy_to_own));
				}
				else {
					description2 =  LVATabUtilities.getLocalizedString(LVATabUtilities.getAppProperty( "CustomPurchaseScreen2_BuyToOwnOnly_Text2" ));
				}
			}
			
		}
		/***** Not Pay Per View *****/
		else {
			
			// The case with neither pay-per-view nor subscription reads no custom property and
			// always uses the default resource.
			if( isSubscription ) {
				
				if( TextUtils.isEmpty( LVATabUtilities.getAppProperty( "CustomPurchaseScreen2_SubscriptionOnly_Text2" ))) {
					description2 = LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.select_the_buy_to_own));
				}
				else {
					description2 = LVATabUtilities.getLocalizedString(LVATabUtilities.getAppProperty( "CustomPurchaseScreen2_SubscriptionOnly_Text2" ));
				}
			}
			else {
				description2 = LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.select_the_buy_to_own));
			}
		}
		
		return description2;
		
	}
	
	
	/**
	 * Return the custom label for Subscription and BuyToOwn apps
	 * or return the regular string resource
	 */
	public static String getLabelLoginButton() {
		
		if( Utilities.appOffersBuyToOwnPurchases() ) {
			if( Utilities.appOffersSubscriptionPurchases() ) {
				// Checks to see if custom text has been set
				if( TextUtils.isEmpty( LVATabUtilities.getAppProperty( "CustomPurchaseScreen1_SubscriptionAndBuyToOwn_LoginButtonText" ))) {
					return LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.login));
				}
				else {
					return LVATabUtilities.getLocalizedString(LVATabUtilities.getAppProperty( "CustomPurchaseScreen1_SubscriptionAndBuyToOwn_LoginButtonText" ));
				}
			}
			else {
				if( TextUtils.isEmpty( LVATabUtilities.getAppProperty( "CustomPurchaseScreen1_BuyToOwnOnly_LoginButtonText" ))) {
					return LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.login));
				}
				else {
					return LVATabUtilities.getLocalizedString(LVATabUtilities.getAppProperty( "CustomPurchaseScreen1_BuyToOwnOnly_LoginButtonText" ));
				}
			}
		}
		else if( Utilities.appOffersSubscriptionPurchases() ) {
			if( TextUtils.isEmpty( LVATabUtilities.getAppProperty( "CustomPurchaseScreen1_SubscriptionOnly_LoginButtonText" ))) {
				return LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.login));
			}
			else {
				return LVATabUtilities.getLocalizedString(LVATabUtilities.getAppProperty( "CustomPurchaseScreen1_SubscriptionOnly_LoginButtonText" ));
			}
		}
		else {
			return LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.login));
		}
		
	}
	
	/**
	 * Return the custom label for Subscription and BuyToOwn apps
	 * or return the regular string resource
	 */
	public static String getLabelBuyToOwnButton() {
		
		if( Utilities.appOffersBuyToOwnPurchases() ) {
			if( Utilities.appOffersSubscriptionPurchases() ) {
				// Checks to see if custom text has been set
				if( TextUtils.isEmpty( LVATabUtilities.getAppProperty( "CustomPurchaseScreen1_SubscriptionAndBuyToOwn_BuyToOwnButtonText" ))) {
					return LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.buy_to_own));
				}
				else {
					return LVATabUtilities.getLocalizedString(LVATabUtilities.getAppProperty( "CustomPurchaseScreen1_SubscriptionAndBuyToOwn_BuyToOwnButtonText" ));
				}
			}
			else {
				if( TextUtils.isEmpty( LVATabUtilities.getAppProperty( "CustomPurchaseScreen1_BuyToOwnOnly_BuyToOwnButtonText" ))) {
					return LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.buy_to_own));
				}
				else {
					return LVATabUtilities.getLocalizedString(LVATabUtilities.getAppProperty( "CustomPurchaseScreen1_BuyToOwnOnly_BuyToOwnButtonText" ));
				}
			}
		}
		else {
			// Returns an empty string, not null, when the app offers no buy-to-own purchases, so
			// callers can test with isEmpty.
			return "";
		}
	}
	
	/**
	 * Return the custom label for Subscription and BuyToOwn apps
	 * or return the regular string resource
	 */
	public static String getLabelSubscriptionButton() {
		
		if( Utilities.appOffersSubscriptionPurchases() ) {
			if( Utilities.appOffersBuyToOwnPurchases() ) {
				// Checks to see if custom text has been set
				if( TextUtils.isEmpty( LVATabUtilities.getAppProperty( "CustomPurchaseScreen1_SubscriptionAndBuyToOwn_SubscribeButtonText" ))) {
					return LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.start_free_trial));
				}
				else {
					return LVATabUtilities.getLocalizedString(LVATabUtilities.getAppProperty( "CustomPurchaseScreen1_SubscriptionAndBuyToOwn_SubscribeButtonText" ));
				}
			}
			else {
				if( TextUtils.isEmpty( LVATabUtilities.getAppProperty( "CustomPurchaseScreen1_SubscriptionOnly_SubscribeButtonText" ))) {
					return LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.start_free_trial));
				}
				else {
					return LVATabUtilities.getLocalizedString(LVATabUtilities.getAppProperty( "CustomPurchaseScreen1_SubscriptionOnly_SubscribeButtonText" ));
				}
			}
		}
		else {
			// Returns an empty string, not null, when the app offers no subscriptions.
			return "";
		}
	}
	
	
	/**
	 * Return the custom label for Browse
	 * or return the regular string resource
	 */
	public static String getLabelBrowseButton() {
		
		String text = LVATabUtilities.getAppProperty( "CustomPurchaseScreen_BrowseButtonText" );
		
		// Unlike the other labels, custom browse text is returned as stored, without passing
		// through getLocalizedString.
		return TextUtils.isEmpty(text)? LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.browse)): text;
		
	}
	
	/**
	 * Checks to see if custom "Start watching with" label has been set
	 * Falls back to default label as defined in string resources
	 */
	public static String getTitleCustomPurchaseScreen1( boolean isPayPerView, boolean isSubscription ) {
		
		String title1;
		
		/**** Pay Per View or Buy To Own App ******/
		if( isPayPerView ) {
			
			/** Subscription and Pay Per View ***/
			if( isSubscription ) {
				// Checks to see if custom text has been set
				if( TextUtils.isEmpty( LVATabUtilities.getAppProperty( "CustomPurchaseScreen1_SubscriptionAndBuyToOwn_Text1" ))) {
					// The default title is the localized prefix, a space, and the localized
					// "AndroidTitle" read directly from appProperties, not through getAppProperty.
					title1 = LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.start_watching_with)) + " " + LVATabUtilities.getLocalizedString(LVATabUtilities.appProperties.get( "AndroidTitle" ));
				}
				else {
					title1 = LVATabUtilities.getLocalizedString(LVATabUtilities.getAppProperty( "CustomPurchaseScreen1_SubscriptionAndBuyToOwn_Text1" ));
				}
			}
			/** Pay Per View Only ****/
			else {
				if( TextUtils.isEmpty( LVATabUtilities.getAppProperty( "CustomPurchaseScreen1_BuyToOwnOnly_Text1" )))
					title1 = LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.start_watching_with)) + " " + LVATabUtilities.getLocalizedString(LVATabUtilities.appProperties.get( "AndroidTitle" ));
				else {
					title1 = LVATabUtilities.getLocalizedString(LVATabUtilities.getAppProperty( "CustomPurchaseScreen1_BuyToOwnOnly_Text1" ));
				}
					
			}	
		}
		/** Subscription Only **/
		else {
			if( TextUtils.isEmpty( LVATabUtilities.getAppProperty( "CustomPurchaseScreen1_SubscriptionOnly_Text1" ))){
				title1 = LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.start_watching_with)) + " " + LVATabUtilities.getLocalizedString(LVATabUtilities.appProperties.get( "AndroidTitle" ));
			}
			else {
				title1 = LVATabUtilities.getLocalizedString(LVATabUtilities.getAppProperty( "CustomPurchaseScreen1_SubscriptionOnly_Text1" ));
			}
		}
				
		return title1;
	}
	
	/**
	 * Checks to see if custom "Sign Up To" label has been set, and
 	 * Falls back to default label as defined in string resources
	 */
	public static String getTitleCustomPurchaseScreen2( boolean isPayPerView, boolean isSubscription ) {
		
		String title2;
		
		/***** Pay Per View App *****/
		if( isPayPerView ) {
			
			// Pay Per View and Subscription App
			if( isSubscription ) {
				if( TextUtils.isEmpty( LVATabUtilities.getAppProperty( "CustomPurchaseScreen2_SubscriptionAndBuyToOwn_Text1" ))) {
					// Same composition as the screen 1 title: localized prefix plus a space plus
					// the localized app title.
					title2 = LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.sign_up_to)) + " " + LVATabUtilities.getLocalizedString(LVATabUtilities.appProperties.get( "AndroidTitle" ));
				}
				else {
					title2 = LVATabUtilities.getLocalizedString(LVATabUtilities.getAppProperty( "CustomPurchaseScreen2_SubscriptionAndBuyToOwn_Text1" ));
				}
			}
			// Pay Per View Only
			else {
				if( TextUtils.isEmpty( LVATabUtilities.getAppProperty( "CustomPurchaseScreen2_BuyToOwnOnly_Text1" )))
					title2 = LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.sign_up_to)) + " " + LVATabUtilities.getLocalizedString(LVATabUtilities.appProperties.get( "AndroidTitle" ));
				else {
					title2 = LVATabUtilities.getLocalizedString(LVATabUtilities.getAppProperty( "CustomPurchaseScreen2_BuyToOwnOnly_Text1" ));
				}
			}
			
		}
		/***** Not Pay Per View *****/
		else {
			
			if( isSubscription ) {
				if( TextUtils.isEmpty( LVATabUtilities.getAppProperty( "CustomPurchaseScreen2_SubscriptionOnly_Text1" ))) {
					title2 = LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.sign_up_to)) + " " + LVATabUtilities.getLocalizedString(LVATabUtilities.appProperties.get( "AndroidTitle" ));
				}
				else {
					title2 = LVATabUtilities.getLocalizedString(LVATabUtilities.getAppProperty( "CustomPurchaseScreen2_SubscriptionOnly_Text1" ));	
				}
			}
			else {
				// With neither mode set, no custom property is read and the default title is
				// always used.
				title2 = LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.sign_up_to)) + " " + LVATabUtilities.getLocalizedString(LVATabUtilities.appProperties.get( "AndroidTitle" ));
			}
		}
		
		return title2;
		
	}
	
	
	/**
	 *  Return the collection label
	 *  e.g. Collection Videos
	 */
	public static String getLabelCollectionVideos( boolean isPlural ) {
		
		String text = LVATabUtilities.getAppProperty( "CustomCollectionVideosLabel" );
		
		if( TextUtils.isEmpty(text) ){
			// Both branches prepend a space so callers can append the result straight after a
			// count or name.
			text = (isPlural)? " " + LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.videos)): " " + LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.video));
		}
		else {
			// Singular form drops the last character of the custom label
			text = (isPlural)? " " + text: " " + text.substring(0, text.length() - 1);
		}
		
		return text;
	}
	
	
	public static String getCustomWatchedVideoAlertText() {
		
		// The resource id serves as the default when the custom property is not set.
		return LVATabUtilities.getAppProperty( "CustomWatchedVideoAlertText", R.string.done_congratulations );
		
	}
	
}
