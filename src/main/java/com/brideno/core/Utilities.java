/*
 * Static helpers that tie together billing, purchase recording, navigation, playback and UI
 * refresh for the app, all reading shared state from LVATabUtilities and from the product map in
 * BillingHandler. A completed purchase flows through recordPurchasedProduct, which stores local
 * flags and then sends the purchase to the backend. It is created with savePurchase (POST) when no
 * customer ID is stored yet, or attached with addProductToExistingCustomer (PUT) otherwise; the
 * success responses store customer ID, email and access token in SharedPreferences. Four lazily
 * computed Boolean caches describe what the catalogue offers and must be cleared with
 * resetStaticVariable whenever purchase state changes. Navigation helpers pick a fragment from tab
 * templates and item types and open it through TabLayoutNavigator or FullScreenNavigator, using
 * tags that other helpers later look up.
 */
package com.brideno.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.billingclient.api.Purchase;
import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bugsense.trace.BugSenseHandler;
import com.google.android.gms.cast.framework.CastContext;
import com.brideno.core.purchase_screen.AnimationInterface;
import com.brideno.core.purchase_screen.FullScreenLoginFragment;
import com.brideno.core.purchase_screen.FullScreenPurchaseScreen;
import com.brideno.core.purchase_screen.OnBroadScreenWithoutBrowseButton;
import com.brideno.core.purchase_screen.OptionPurchaseFragment;
import com.brideno.core.purchase_screen.SignInBeforeWatchVideo;
import com.brideno.core.video_tab.CollectionOrVideoTab;
import com.brideno.core.video_tab.SubNavTab;
import com.brideno.helper.CheckoutApp;
import com.brideno.helper.ConditionUsingFeature;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.helper.ListenerTermActions;
import com.brideno.helper.SharedPreferences;
import com.brideno.helper.ShowDialogMessage;
import com.brideno.masterproject.PDFViewerActivity;
import com.brideno.react.CalendarFragment;
import com.brideno.react.CalendarFragmentInsideNestScrollView;
import com.brideno.react.CircuitFragment;
import com.brideno.react.nativeModule.LVARNEventEmitter;
import com.brideno.refactor.adapter.SubNavViewPagerAdapter;
import com.brideno.refactor.billing.BillingHandler;
import com.brideno.refactor.download.data.DownloadStatus;
import com.brideno.refactor.download.video.VideoHelper;
import com.brideno.refactor.exoPlayer.BaseVideoDetailScreenFragment;
import com.brideno.refactor.exoPlayer.PreviewVideoActivity;
import com.brideno.refactor.fragment.ModularTab;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.refactor.navigator.TabLayoutNavigator;
import com.brideno.refactor.onBoarding.OnBoardingActivity;
import com.brideno.refactor.tab.ui.OverviewWorkoutTab;
import com.brideno.refactor.updateVersion.RequireUpdateVersionFragment;
import com.brideno.refactor.updateVersion.SuggestUpdateVersionFragment;
import com.brideno.refactor.usecase.data.SavePurchaseBody;
import com.brideno.refactor.usecase.data.SavePurchaseResponse;
import com.brideno.refactor.usecase.request.SavePurchaseUseCase;
import com.brideno.refactor.webview.LVAWebTab;
import com.brideno.utilities.ObjectPool;
import com.brideno.utilities.SendBroadcast;
import com.brideno.utilities.UISystemHelper;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;

public class Utilities {

	/**
	 * Minimum gap in milliseconds between two clicks accepted by isClickableValid.
	 */
	private static final long CLICK_TIME_INTERVAL = 2000;
    /**
     * Starts at class-load time, so a click within 2000 ms of the class first being used is
     * already rejected.
     */
    private static long mLastClickTime = System.currentTimeMillis();
    /**
     * Tri-state cache: null means not yet computed; the first call to the matching method fills it
     * and resetStaticVariable sets it back to null.
     */
    private static Boolean appHasProductsAvailableForSale = null;

    private static Boolean appOffersBuyToOwnPurchases = null;

    private static Boolean appOffersSubscriptionPurchases = null;

    private static Boolean appOnlyOffersBuyToOwnPurchases = null;

	/**
	 * Releases the focus taken by requestAnotherAudioPause; AudioManager matches the request by
	 * listener, so the same listener instance must be passed to both.
	 */
	public static void abandonAudioFocus(AudioManager.OnAudioFocusChangeListener afChangeListener) {
		AudioManager audioManager = (AudioManager) LVATabUtilities.context.getSystemService(Context.AUDIO_SERVICE);
		audioManager.abandonAudioFocus(afChangeListener);
	}

	/**
	 * Attaches a purchase to the customer whose ID is stored by saveExternalCustomerID, using a
	 * Volley PUT. recordPurchasedProduct calls it only when that ID is non-empty; otherwise
	 * savePurchase creates the customer. Returns silently for a null purchase and sends nothing
	 * while offline.
	 */
	public static void addProductToExistingCustomer(String purchasedProductID, Purchase purchase) {

		if (purchase == null) {
			return;
		}

		// The product is found by the Google Play SKU, not by purchasedProductID;
		// purchasedProductID is only sent as ProductId in the body.
		Product purchasedProduct = BillingHandler.getInstance().getVidAppProducts().get(purchase.getSku());

		String appId = LVATabUtilities.getAppId();
		String purchaseType = purchasedProduct.getProductType();
		String origTranId = purchase.getOrderId();
		String token = purchase.getPurchaseToken();
		String bundleId = LVATabUtilities.context.getPackageName();
		String dataSource = purchasedProduct.getDataSource();
		String productId = purchasedProduct.getSourceProductId();
		String email = getCustomerEmail();
		String name = SharedPreferences.getUserName(LVATabUtilities.context);
		String secret = SharedPreferences.getPassword(LVATabUtilities.context);
		String priceUSD = purchasedProduct.getPriceUSD();

		Log.e("BRIDENO", "Purchased product subscription trial - " + purchasedProduct.getSubscriptionTrial());

		// Trial codes map to day counts: "1w" becomes 7, "2w" becomes 14, "1m" becomes 30; any
		// other code, including "0", leaves "0". The same value fills both TrialDays and
		// SubscriptionTrialDays.
		String subTrialPeriodInDays = "0";

		if (purchasedProduct.getSubscriptionTrial().equals("1w")) {
			subTrialPeriodInDays = "7";
		} else if (purchasedProduct.getSubscriptionTrial().equals("2w")) {
			subTrialPeriodInDays = "14";
		} else if (purchasedProduct.getSubscriptionTrial().equals("1m")) {
			subTrialPeriodInDays = "30";
		}

		Log.e("BRIDENO", "Purchased product subscription days - " + subTrialPeriodInDays);

		// Date only, formatted in the device's default time zone, e.g. "2024-03-05" style with
		// year, month and day.
		String purchaseDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

		Log.e("BRIDENO", "appId - " + appId);
		Log.e("BRIDENO", "platform - " + "Android");
		Log.e("BRIDENO", "purchaseType - " + purchaseType);
		Log.e("BRIDENO", "origTranId - " + origTranId);
		Log.e("BRIDENO", "token - " + token);
		Log.e("BRIDENO", "bundleId - " + bundleId);
		Log.e("BRIDENO", "dataSource - " + dataSource);
		Log.e("BRIDENO", "productID - " + purchasedProductID);
		Log.e("BRIDENO", "sourceProductId - " + productId);
		Log.e("BRIDENO", "email - " + email);
		Log.e("BRIDENO", "name - " + name);
		// Only whether the stored password is empty is logged, never its value.
		Log.e("BRIDENO", "secret - " + (TextUtils.isEmpty(secret) ? "empty" : "set"));
		Log.e("BRIDENO", "purchaseDateString - " + purchaseDate);
		Log.e("BRIDENO", "priceUSD - " + priceUSD);
		Log.e("BRIDENO", "subscriptionTrialDays - " + subTrialPeriodInDays);

		// URL built as apiBaseURL + appId + "/customers/" + external customer ID + "/products";
		// the same string is also the Volley cache key removed below.
		String requestStatement = IntegrationVidApp.apiBaseURL + appId + "/customers/" + getExternalCustomerID() + "/products";

		Map<String, String> jsonParams = new HashMap<>();
		jsonParams.put("AppId",                       appId);
		jsonParams.put("Platform",                    "Android");
		jsonParams.put("PurchaseType",                purchaseType);
		jsonParams.put("OriginalTransactionId",       origTranId);
		jsonParams.put("Token",                       token);
		jsonParams.put("BundleId",                    bundleId);
		jsonParams.put("DataSource",                  dataSource);
		jsonParams.put("ProductId",                   purchasedProductID);
		jsonParams.put("SourceProductId",             productId);
		jsonParams.put("Email", 					  email);
		// Only the name goes through ObjectPool.valueString; the other values are put into the map
		// as they are.
		jsonParams.put("Name",                        ObjectPool.valueString(name));
		jsonParams.put("Secret",                      secret);
		jsonParams.put("PurchaseDateString",          purchaseDate);
		jsonParams.put("TrialDays",                   subTrialPeriodInDays);
		jsonParams.put("SubscriptionTrialDays",       subTrialPeriodInDays);
		jsonParams.put("PriceUSD",                    priceUSD);

		if (LVATabUtilities.isConnected()) {
			JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.PUT, requestStatement, new JSONObject(jsonParams),
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							Log.e("BRIDENO", "Successfully put a product to a customer - " + response.toString());
							// A response without an "AccessToken" field throws inside getString;
							// the catch keeps the callback from failing and leaves the saved token
							// unchanged.
							try {
								Log.e("BRIDENO", "Saving access token");
								SharedPreferences.saveAccessToken(response.getString("AccessToken"));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					Log.e("BRIDENO", "Failed to post a purchase - " + error.toString());
					error.printStackTrace();
				}
			}) {

				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					Map<String, String> headers = new HashMap<>();
					headers.put("content-type", "application/json");
					headers.put("accept", "application/json");
					headers.put("x-api-key", IntegrationVidApp.apiKey);
					return headers;
				}

				@Override
				protected VolleyError parseNetworkError(VolleyError volleyError) {
					return super.parseNetworkError(volleyError);
				}

				@Override
				protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
					try {
						String jsonString = new String(response.data);
						JSONObject jsonMeta = new JSONObject(jsonString);

						Map<String, String> headers = response.headers;
						long cacheExpired = 118719488L;
						long now = System.currentTimeMillis();
						Cache.Entry entry = new Cache.Entry();
						entry.data = response.data;
						entry.etag = headers.get("ETag");
						entry.ttl = now + cacheExpired;
						entry.serverDate = HttpHeaderParser.parseDateAsEpoch(headers.get("Date"));
						entry.responseHeaders = headers;

						return Response.success(jsonMeta, entry);

					} catch (JSONException e) {
						e.printStackTrace();
					}
					return Response.error(new VolleyError("Error parsing network response"));
				}
			};
			// Any earlier cached response for this URL is dropped before queuing, so the request
			// cannot be answered from a previous PUT's cached result.
			if(LVATabUtilities.volleyRequestQueue.getCache().get(requestStatement) != null) {
				LVATabUtilities.volleyRequestQueue.getCache().remove(requestStatement);
			}
			LVATabUtilities.volleyRequestQueue.add(stringRequest);
		}
	}

	/**
	 * Draws the drawable with a blurred coloured shadow offset by (dx, dy), in a bitmap the same
	 * size as the source. The image is scaled down to fit in width - dx by height - dy, centred,
	 * so the shifted shadow stays inside the bounds. Example: a 100x100 image with dx = dy = 4 is
	 * drawn at 96x96 and its shadow starts 4 px right and down. The size argument is the blur
	 * radius.
	 */
	public static Bitmap addShadow(Drawable drawable, int color, int size, float dx, float dy) {
		Bitmap bm = drawableToBitmap(drawable);
		int dstHeight_cal = bm.getHeight() ;
		int dstWidth_cal = bm.getWidth() ;

		Bitmap mask = Bitmap.createBitmap(dstWidth_cal, dstHeight_cal, Bitmap.Config.ALPHA_8);

		Matrix scaleToFit = new Matrix();
		RectF src = new RectF(0, 0, bm.getWidth(), bm.getHeight());
		RectF dst = new RectF(0, 0, dstWidth_cal - dx, dstHeight_cal - dy);
		// CENTER keeps the aspect ratio, so a non-square image may leave blank margins on one axis
		// inside the reduced rectangle.
		scaleToFit.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);

		Matrix dropShadow = new Matrix(scaleToFit);
		dropShadow.postTranslate(dx, dy);

		Canvas maskCanvas = new Canvas(mask);
		Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The first draw marks where the image itself sits; SRC_OUT then keeps only the parts of
		// the shifted copy that fall outside it, so the mask holds just the visible shadow edge.
		maskCanvas.drawBitmap(bm, scaleToFit, maskPaint);
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
		maskCanvas.drawBitmap(bm, dropShadow, maskPaint);

		BlurMaskFilter filter = new BlurMaskFilter(size, BlurMaskFilter.Blur.NORMAL);
		Paint shadowPaint = new Paint();
		shadowPaint.setAntiAlias(true);
		shadowPaint.setColor(color);
		shadowPaint.setMaskFilter(filter);
		shadowPaint.setFilterBitmap(true);

		// The blurred mask is painted in the shadow colour first and the scaled image on top, so
		// the image always covers its own shadow.
		Bitmap ret = Bitmap.createBitmap(dstWidth_cal, dstHeight_cal, Bitmap.Config.ARGB_8888);
		Canvas retCanvas = new Canvas(ret);
		retCanvas.drawBitmap(mask, 0, 0, shadowPaint);
		retCanvas.drawBitmap(bm, scaleToFit, null);
		// The temporary mask is no longer needed after drawing; the returned bitmap does not
		// depend on it.
		mask.recycle();
		return ret;
	}

    /**
     * True if any product marked ready for sale ("yes") is either a subscription or a one-off
     * "purchase". The result is cached until resetStaticVariable, so products loaded or changed
     * later are not seen before a reset.
     */
    public static boolean appHasProductsAvailableForSale() {

        if (appHasProductsAvailableForSale == null) {
            appHasProductsAvailableForSale = false;

            // The loop keeps running after a match; it only ever sets the flag to true, so the
            // result is the OR over all products.
            for (Product eachIAPProduct : BillingHandler.getInstance().getVidAppProducts().values()) {
                if ((eachIAPProduct.getReadyForSale().equals("yes")) && (eachIAPProduct.getProductType().equals("subscription"))) {
                    appHasProductsAvailableForSale = true;
                } else if ((eachIAPProduct.getReadyForSale().equals("yes")) && (eachIAPProduct.getProductType().equals("purchase"))) {
                    appHasProductsAvailableForSale = true;
                }
            }
        }
        return appHasProductsAvailableForSale;
    }

    /**
     * Cached flag: true when at least one ready-for-sale product has type "purchase".
     */
    public static boolean appOffersBuyToOwnPurchases() {

        if (appOffersBuyToOwnPurchases == null) {
            appOffersBuyToOwnPurchases = false;

            for (Product eachIAPProduct : BillingHandler.getInstance().getVidAppProducts().values()) {
                if ((eachIAPProduct.getReadyForSale().equals("yes")) && (eachIAPProduct.getProductType().equals("purchase"))) {
                    appOffersBuyToOwnPurchases = true;
                }
            }
        }
        return appOffersBuyToOwnPurchases;
    }

    /**
     * Cached flag: true when at least one ready-for-sale product has type "subscription".
     */
    public static boolean appOffersSubscriptionPurchases() {

        if (appOffersSubscriptionPurchases == null) {
            appOffersSubscriptionPurchases = false;

            for (Product eachIAPProduct : BillingHandler.getInstance().getVidAppProducts().values()) {
                if ((eachIAPProduct.getReadyForSale().equals("yes")) && (eachIAPProduct.getProductType().equals("subscription"))) {
                    appOffersSubscriptionPurchases = true;
                }
            }
        }
        return appOffersSubscriptionPurchases;
    }

    /**
     * Starts from true and becomes false at the first ready-for-sale product whose type is not
     * "purchase". With no products, or none ready for sale, the answer is true.
     */
    public static boolean appOnlyOffersBuyToOwnPurchases() {

        if (appOnlyOffersBuyToOwnPurchases == null) {
            appOnlyOffersBuyToOwnPurchases = true;

            for (Product eachIAPProduct : BillingHandler.getInstance().getVidAppProducts().values()) {
                if ((eachIAPProduct.getReadyForSale().equals("yes")) && (!eachIAPProduct.getProductType().equals("purchase"))) {
                    appOnlyOffersBuyToOwnPurchases = false;
                    break;
                }
            }
        }
        return appOnlyOffersBuyToOwnPurchases;
    }

	/**
	 * Removes the "downloads" and "mp3" directories with everything in them from the app's
	 * internal files directory. A failure on one directory is logged and the other is still tried;
	 * other files are left untouched.
	 */
	public static void deleteAllDownload(){
		File  root = LVATabUtilities.context.getFilesDir();
		if(root.exists() && root.isDirectory() && root.listFiles() != null) {
			for (File childFile : root.listFiles()) {
				if (childFile.getName().equals("downloads") || childFile.getName().equals("mp3")) {
					try {
						FileUtils.deleteDirectory(childFile);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	public static void detachAndAttachCurrentFragment() {
		Log.e("BRIDENO", "detachAndAttachCurrentFragment");
		TabLayoutNavigator.refreshFragment();
	}

	/**
	 * Returns the drawable's bitmap directly when it has one; otherwise renders it into a new ARGB
	 * bitmap at its intrinsic size, which must be positive because createBitmap rejects zero or
	 * negative sizes.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {

		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}

		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);

		return bitmap;
	}

	// Create Account for special FBFM cases
	public static void fbfmCreateAccount() {

		// Every product flagged as purchased is sent through savePurchase; products without a
		// Google Play purchase object return early there and are not sent.
		for (Product eachIAPProduct : BillingHandler.getInstance().getVidAppProducts().values()) {
            if (eachIAPProduct.getPurchased() ) {
                Log.e("BRIDENO", "Creating FBFM account for productId " + eachIAPProduct.getProductIdWithPriceTierAppendedForSubscriptions());
                Log.e("BRIDENO", "Creating FBFM account for " + eachIAPProduct.getProductIdWithPriceTierAppendedForSubscriptions());
                savePurchase(eachIAPProduct.getSku(), eachIAPProduct.getGooglePlayPurchase());
            }
        }
	}

	/**
	 * Pivotshare apps go through the login-or-dialog path of showLoginScreen; every other source
	 * opens the sign-in screen that returns to the previous screen on success.
	 */
	public static void forceUseSignUpBeforeWatchVideo() {
		if (LVATabUtilities.getDataSource().equalsIgnoreCase("Pivotshare")) {
			Utilities.showLoginScreenForVideo();
		} else {
			FullScreenNavigator.open(SignInBeforeWatchVideo.newInstanceBackToScreenWhenSuccessAPI(), "forceUseSignUpBeforeWatchVideo");
		}
	}

	/**
	 * Each label getter below returns the app property if it is non-empty, as written and without
	 * localization, and falls back to the localized built-in string otherwise.
	 */
	public static String getCollectionsScreenAboutLabel() {
		if (!TextUtils.isEmpty(LVATabUtilities.getAppProperty("CustomCollectionAboutLabel"))) {
			return LVATabUtilities.getAppProperty("CustomCollectionAboutLabel");
		}

		return LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.about));
	}

	public static String getCollectionsScreenCollectionsLabel() {
		if (!TextUtils.isEmpty(LVATabUtilities.getAppProperty("CustomCollectionCollectionsLabel"))) {
			return LVATabUtilities.getAppProperty("CustomCollectionCollectionsLabel");
		}

		return LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.collections_label));

	}

	public static String getCollectionsScreenCommentsLabel() {
		if (!TextUtils.isEmpty(LVATabUtilities.getAppProperty("CustomCollectionCommentsLabel"))) {
			return LVATabUtilities.getAppProperty("CustomCollectionCommentsLabel");
		}

		return LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.comments));
	}

	public static String getCollectionsScreenResourceLabel() {
		if (!TextUtils.isEmpty(LVATabUtilities.getAppProperty("CustomCollectionResourceLabel"))) {
			return LVATabUtilities.getAppProperty("CustomCollectionResourceLabel");
		}

		return LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.resources));
	}

	public static String getCollectionsScreenUpNextLabel() {
		if (!TextUtils.isEmpty(LVATabUtilities.getAppProperty("CustomCollectionUpNextLabel"))) {
			return LVATabUtilities.getAppProperty("CustomCollectionUpNextLabel");
		}

		return LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.up_next));
	}

	public static String getCollectionsScreenVideoLabel() {
		if (!TextUtils.isEmpty(LVATabUtilities.getAppProperty("CustomCollectionVideosLabel"))) {
			return LVATabUtilities.getAppProperty("CustomCollectionVideosLabel");
		}

		return LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.videos_label));
	}

	public static String getCurrentDateTime() {
		SimpleDateFormat df = new SimpleDateFormat("yyy-MM-d HH:mm:ss zz", Locale.US);
		return df.format(Calendar.getInstance().getTime());

	}

	/**
	 * Reads the email from the preferences file named after the package; returns "" when none has
	 * been stored by saveCustomerEmail.
	 */
	public static String getCustomerEmail() {
		return LVATabUtilities.context.getSharedPreferences(LVATabUtilities.context.getPackageName(), 0).getString("CustomerEmail", "");
	}

	/**
	 * Collects videos whose download status is DOWNLOADED, keeping one entry per video ID even if
	 * the map holds the same ID under several keys. The duplicate check scans the growing list, so
	 * cost grows with the square of the number of downloads.
	 */
	public static Video[] getDownloadedVideos() {
		Log.d("BRIDENO", "getDownloadedVideos");
		// 1. Loop through all videos
		// 2. Collect each downloaded video once

		ArrayList videosToReturnArrayList = new ArrayList();

		for (Map.Entry entry : LVATabUtilities.vidAppVideos.entrySet()) {
			System.out.println(entry.getKey() + " = " + entry.getValue());

			Video video = (Video) entry.getValue();

			if (VideoHelper.getStatusDownload(video) == DownloadStatus.DOWNLOADED) {
				Boolean videoIsAlreadyAddedToArray = false;

				// Check to see if video is already in the array
				for (Video currentVideo : (ArrayList<Video>) videosToReturnArrayList) {
					if (currentVideo.getVideoId().equals(video.getVideoId())) {
						videoIsAlreadyAddedToArray = true;
					}
				}

				if (!videoIsAlreadyAddedToArray) {
					videosToReturnArrayList.add(video);
				}
			}
		}

		Video[] videosToReturn = new Video[videosToReturnArrayList.size()];

		return (Video[]) videosToReturnArrayList.toArray(videosToReturn);
	}

	/**
	 * Returns "" when no customer has been created yet; recordPurchasedProduct uses that empty
	 * value to choose between creating and updating a customer.
	 */
	public static String getExternalCustomerID() {
		return LVATabUtilities.context.getSharedPreferences(LVATabUtilities.context.getPackageName(), 0).getString("CustomerID", "");
	}

	// Source product IDs of all purchased products
	public static Set<String> getListProductIdIsPurchased(Map<String, Product> vidAppProducts) {

		Set<String> listProductIds = new HashSet<>();

		// Only products flagged as purchased contribute; duplicates collapse because the result is
		// a set.
		for (Product eachIAPProduct : vidAppProducts.values()) {
			if (eachIAPProduct.getPurchased()) {
				listProductIds.add(eachIAPProduct.getSourceProductId());
			}
		}

		return listProductIds;
	}


	public static ListenerTermActions getListenerTermActions() {
		return new ListenerTermActions() {
			@Override
			public void onClickAccept(String classNameParent) {

			}

			@Override
			public void onClickDecline(String classNameParent) {

			}
		};
	}

	/**
	 * Matches on the source product ID first and then on the internal product ID, so source-ID
	 * matches come first in the list. A product whose two IDs both equal the argument is added
	 * twice.
	 */
	public static List<Product> getProductFromSourceId(String sourceProductId) {
		List<Product> productsList = new ArrayList<Product>();

		// First look for products with a matching source product Id
		for (Product eachIAPProduct : BillingHandler.getInstance().getVidAppProducts().values()) {
			if (eachIAPProduct.getSourceProductId().equals(sourceProductId)) {
				productsList.add(eachIAPProduct);
			}
		}

		// Then look for products with a matching product Id
		for (Product eachIAPProduct : BillingHandler.getInstance().getVidAppProducts().values()) {
			if (eachIAPProduct.getProductId().equals(sourceProductId)) {
				productsList.add(eachIAPProduct);
			}
		}
		return productsList;
	}

	public static String getStartFreeTrialButtonText() {
		int productsOfferingFreeTrial = 0;

		for (Product eachIAPProduct : BillingHandler.getInstance().getVidAppProducts().values()) {
			// A product counts only if it is ready for sale, its trial code is not "0" and
			// hasTrialPeriod() is true, so all three must agree.
			if ((eachIAPProduct.getReadyForSale().equals("yes")) && (!eachIAPProduct.getSubscriptionTrial().equals("0")) && (eachIAPProduct.hasTrialPeriod())) {
				productsOfferingFreeTrial++;
			}
		}

		if (productsOfferingFreeTrial > 0) {
			// There is at least one product offering a free trial
			String propertyStartFreeTrialButtonTextCustom = LVATabUtilities.getAppProperty("CustomPurchaseScreen1_SubscriptionOnly_SubscribeButtonText");
			// Unlike the screen label getters, the custom text is also passed through
			// getLocalizedString.
			if (!TextUtils.isEmpty(propertyStartFreeTrialButtonTextCustom)) {
				return LVATabUtilities.getLocalizedString(propertyStartFreeTrialButtonTextCustom);
			} else {
				return LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.start_free_trial));
			}
		}
		return LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.get_started));
	}

	/**
	 * Returns the ID of the first tab whose source ID matches, or "" for a null argument or no
	 * match.
	 */
	public static String getTabIdFromSourceId(final String sourceId) {

		if (sourceId == null) {
			return "";
		}

		for (Map.Entry<String, Tab> entry : LVATabUtilities.vidAppTabs.entrySet()) {
			Tab tab = entry.getValue();
			if (sourceId.equals(tab.getSourceId())) {
				return tab.getTabId();
			}
		}

		return "";
	}

	public static String getVideoDetailsScreenAboutLabel() {
		if (!TextUtils.isEmpty(LVATabUtilities.getAppProperty("CustomVideoAboutLabel"))) {
			return LVATabUtilities.getAppProperty("CustomVideoAboutLabel");
		}

		return LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.about));
	}

	public static String getVideoDetailsScreenChaptersLabel() {
		if (!TextUtils.isEmpty(LVATabUtilities.getAppProperty("CustomVideoChaptersLabel"))) {
			return LVATabUtilities.getAppProperty("CustomVideoChaptersLabel");
		}

		return LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.chapters_label));
	}

	public static String getVideoDetailsScreenCommentsLabel() {
		if (!TextUtils.isEmpty(LVATabUtilities.getAppProperty("CustomVideoCommentsLabel"))) {
			return LVATabUtilities.getAppProperty("CustomVideoCommentsLabel");
		}

		return LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.comments));
	}

	public static String getVideoDetailsScreenResourcesLabel() {
		if (!TextUtils.isEmpty(LVATabUtilities.getAppProperty("CustomVideoResourcesLabel"))) {
			return LVATabUtilities.getAppProperty("CustomVideoResourcesLabel");
		}

		return LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.resources));
	}

	public static String getVideoDetailsScreenUpNextLabel() {
		if (!TextUtils.isEmpty(LVATabUtilities.getAppProperty("CustomVideoUpNextLabel"))) {
			return LVATabUtilities.getAppProperty("CustomVideoUpNextLabel");
		}

		return LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.up_next));
	}

	/**
	 * Returns the internal ID of the first video whose source ID matches, or "" for a null
	 * argument or no match.
	 */
	public static String getVideoIdFromSourceId(final String sourceVideoId) {

		if (sourceVideoId == null) {
			return "";
		}

		for (Video video : LVATabUtilities.vidAppVideos.values()) {
			if (sourceVideoId.equals(video.getSourceId())) {
				return video.getVideoId();
			}
		}

		return "";
	}

	public static void hideSystemUI(Activity context) {
		if (context == null) {
			return;
		}
		Configuration configuration = context.getResources().getConfiguration();
		// The bars are hidden only in landscape; in portrait this does nothing.
		if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			UISystemHelper.hideSystemUI(context);
		}
	}

    /**
     * Debounce for navigation: a click is accepted only if at least 2000 ms have passed since the
     * last accepted one, and only accepted clicks move the timestamp. Example: last accepted at
     * 1000, click at 2500 gives 1500 < 2000 and is rejected; a click at 3100 gives 2100 and is
     * accepted, storing 3100. Every caller shares this one timestamp.
     */
    public static boolean isClickableValid() {
        long currentClickTime = System.currentTimeMillis();
        if (currentClickTime - mLastClickTime < CLICK_TIME_INTERVAL) {
            return false;
        }
        mLastClickTime = currentClickTime;

        return true;
    }

	public static boolean isHaveFreeProduct() {
		for (Product eachIAPProduct : BillingHandler.getInstance().getVidAppProducts().values()) {
			// Requires a ready-for-sale subscription with a trial period; unlike
			// getStartFreeTrialButtonText, the trial code itself is not checked.
			if (eachIAPProduct.getReadyForSale().equals("yes") && eachIAPProduct.getProductType().equals("subscription") && eachIAPProduct.hasTrialPeriod()) {
				return true;
			}
		}
		return false;
	}

	public static Boolean isItemPurchasable(String itemType, String itemId) {

		for (Product product : BillingHandler.getInstance().getVidAppProducts().values()) {
			// True as soon as one product that is available for sale includes the item; purchase
			// state is not considered.
			if (product.isAvailableForSale() && (product.includesItem(itemType, itemId))) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Free, "0"-priced and YouTube videos count as purchased without any product. A missing video
	 * ID makes the lookup throw; the exception is only logged and the product checks below still
	 * run.
	 */
	public static boolean isItemPurchased(String itemType, String itemId) {

		/// First, check if browse item is a free video or YouTube video
		try {
			// If product ID = free or 0, OR dataSource = "YouTube"
			if (itemType.equals("video") && (LVATabUtilities.vidAppVideos.get(itemId).getProductId().toLowerCase().equals("free")
					|| LVATabUtilities.vidAppVideos.get(itemId).getProductId().toLowerCase().equals("0")
					|| LVATabUtilities.vidAppVideos.get(itemId).getDataSource().equals("YouTube"))) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		for (Product eachIAPProduct : BillingHandler.getInstance().getVidAppProducts().values()) {

			// Purchased Pivotshare subscription that includes the video
			if ((itemType.equals("video")) &&
					(eachIAPProduct.getPurchased()) &&
					(eachIAPProduct.getDataSource().equals(IntegrationPivotshare.PIVOT_SHARE)) &&
					(eachIAPProduct.getProductType().equals(IntegrationPivotshare.SUBSCRIPTION)) &&
					(eachIAPProduct.includesItem("video", itemId))) {
				return true;
			}

			// Any purchased product that includes the item, of any type or source, grants access.
			if (eachIAPProduct.getPurchased()) {
				if (eachIAPProduct.includesItem(itemType, itemId)) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Lists the product IDs that could unlock the item, skipping products whose readiness is "no",
	 * "never" or empty, and any ID already listed. For Pivotshare every remaining product is
	 * offered whether or not it contains the item.
	 */
	public static ArrayList<String> itemBundleOptions(String itemType, String itemId) {

		Log.e("VIDAPP", "itemBundleOptions for " + itemType + " - " + itemId);

		//    returns an array of bundles containing this item, or an empty array
		ArrayList<String> itemIds = new ArrayList<String>();

		for (Product eachIAPProduct : BillingHandler.getInstance().getVidAppProducts().values()) {

			Log.e("BRIDENO", "Checking if video is in product - " + eachIAPProduct.getProductType());

			if (eachIAPProduct.getReadyForSale().equals("no") || eachIAPProduct.getReadyForSale().equals("") || eachIAPProduct.getReadyForSale().equals("never") || (itemIds.contains(eachIAPProduct.getProductId()))) {
				continue;
			}

			if (LVATabUtilities.getDataSource().equals("Pivotshare")) {
				itemIds.add(eachIAPProduct.getProductId());
			} else {

				// "-1111" is the placeholder video ID put in place by showPurchaseFullScreen; for
				// it, any email-capture or subscription product is offered instead of products
				// containing a real item.
				if(eachIAPProduct.includesItem(itemType,itemId) || ((itemId.equals("-1111") && eachIAPProduct.getProductType().matches("email-capture|subscription")))){
					itemIds.add(eachIAPProduct.getProductId());
				}
			}
		}

		return itemIds;
	}

	/**
	 * Opens a tab by its template. "About" (ID "4") and "Website" (ID "5") open their own screens;
	 * everything else requires its videos to be loaded, or a toast is shown and nothing opens.
	 * Every branch passes through isClickableValid, so a second tap within two seconds is ignored.
	 */
	public static void openCollectionDetials(String collectionId, String templateName) {

		Tab collectionToPlay = LVATabUtilities.vidAppTabs.get(collectionId);

		if ((collectionToPlay != null) && ((collectionToPlay.getTemplateName().equals("About")) || (collectionToPlay.getTemplateId().equals("4")))) {
			if (Utilities.isClickableValid()) {
				Log.d("BRIDENO", "Go to a subTab!");
				AboutTab fragment = AboutTab.newInstance(collectionId);
				// The tag combines the fragment class name with the collection ID, so different
				// collections get different back-stack entries.
				TabLayoutNavigator.add(fragment, fragment.getClass().getName() + collectionId);
			}
		} else if ((collectionToPlay != null) && ((collectionToPlay.getTemplateName().equals("Website")) || (collectionToPlay.getTemplateId().equals("5")))) {
			if (Utilities.isClickableValid()) {
				Log.d("BRIDENO", "Go to a subTab!");
				TabLayoutNavigator.add(LVAWebTab.newInstance(collectionId), "WebTab" + collectionId);
			}

		} else {
			if (Utilities.isClickableValid()) {
				if (!vidAppVideosAreLoaded(collectionId)) {
					if (null != LVATabUtilities.context) {
						Toast.makeText(LVATabUtilities.context, R.string.we_could_not_load_your_video, Toast.LENGTH_SHORT).show();
					}
					return;
				}

				Log.d("BRIDENO", "Go to a subTab!");
				// A missing tab still gets past vidAppVideosAreLoaded for Pivotshare and VHX
				// sources, so the tab is checked for null again here before any template branch.
				if (collectionToPlay != null) {
					// Order matters: the dropdown and modular flags are checked before template
					// IDs "34" and "27", so a tab with one of those flags never reaches the
					// template checks.
					if (collectionToPlay.isDetailsDescriptionDropdownAdapter()) {
						FullScreenNavigator.open(OverviewWorkoutTab.newInstance(collectionToPlay.getTabId()), "OverviewWO");
					}else if(collectionToPlay.isModular()){
                        ModularTab fragmentModular = ModularTab.newInstance(collectionToPlay.getTabId());
                        TabLayoutNavigator.add(fragmentModular, fragmentModular.getClass().getName() + collectionId);
                    } else if (collectionToPlay.getTemplateId().equals("34")) {
						FullScreenNavigator.open(CircuitFragment.newInstance(collectionId));
					} else if (collectionToPlay.getTemplateId().equals("27")) {
						LVAFragment tabFragment = CollectionOrVideoTab.newInstance(collectionToPlay, "Videos (Collection Details Large Thumbnail No Button)");
						TabLayoutNavigator.add(tabFragment, tabFragment.getClass().getName() + collectionId);
					} else if (!TextUtils.isEmpty(templateName)) {
						LVAFragment tabFragment = CollectionOrVideoTab.newInstance(collectionToPlay, templateName);
						TabLayoutNavigator.add(tabFragment, tabFragment.getClass().getName() + collectionId);
					} else {
						LVAFragment tabFragment = CollectionOrVideoTab.newInstance(collectionToPlay, false, -1);
						TabLayoutNavigator.add(tabFragment, tabFragment.getClass().getName() + collectionId);
					}
				}
			}
		}
	}


	/**
	 * Handles items that are not streamed by the player: PDFs open the viewer and YouTube items
	 * open the YouTube fragment with the source ID. Returns true when it handled the item, so
	 * playVideo stops.
	 */
	public static boolean playSpecialType(Video videoToPlay) {
		if (videoToPlay.isPdfFile()) {
			PDFViewerActivity.open(LVATabUtilities.mainActivity, videoToPlay);
			return true;
		} else if (videoToPlay.getDataSource().equals("YouTube")) {
			YouTubeFragment youtubeFragment = new YouTubeFragment();
			youtubeFragment.setVideoId(videoToPlay.getSourceId());
			FullScreenNavigator.open(youtubeFragment, "YouTubeFragment");
			return true;
		}
		return false;
	}

	public static void playVideo(Video videoToPlay, String videoStartTime) {
		if (videoToPlay == null) {
			return;
		}

		if (playSpecialType(videoToPlay)){
			return;
		}

		// A downloaded video plays from the file, unless a cast session is active, in which case
		// it is streamed so the receiver can play it. Any exception from the cast framework also
		// falls back to the local file.
		if (VideoHelper.getStatusDownload(videoToPlay) == DownloadStatus.DOWNLOADED) {
			Log.e("BRIDENO", "Playing downloaded video.");
			if (LVATabUtilities.checkGooglePlayAvailable()) {
				try {
					boolean is_connected_chromecasts = CastContext.getSharedInstance(LVATabUtilities.context).getSessionManager().getCurrentCastSession() != null;
					if (is_connected_chromecasts) {
						playVideoOnline(videoToPlay, videoStartTime);
					} else {
						LVATabUtilities.playVideoFromFile(videoToPlay, videoStartTime);
					}
				} catch (Exception e) {
					LVATabUtilities.playVideoFromFile(videoToPlay, videoStartTime);
				}
			} else {
				LVATabUtilities.playVideoFromFile(videoToPlay, videoStartTime);
			}
		} else {
			playVideoOnline(videoToPlay, videoStartTime);
		}
	}

	/**
	 * Always streams through PreviewVideoActivity, passing the start time and tab ID on so
	 * playback can resume and stay tied to its tab.
	 */
	public static void playVideoOnline(Video videoToPlay, String videoStartTime) {
		Log.e("BRIDENO", "Streaming video.");
		PreviewVideoActivity.play(LVATabUtilities.mainActivity,
				videoStartTime, videoToPlay.getVideoId(), videoToPlay.getTabId());
	}

	/**
	 * Records a completed Google Play purchase. It stores local markers, flags the matching
	 * product as purchased, then sends the purchase to the backend. A null purchase does nothing.
	 * Failures while writing preferences are reported to BugSense but do not stop the backend
	 * call.
	 */
	public static void recordPurchasedProduct(final String itemId, Purchase purchase) {

		if (purchase == null) {
			return;
		}

		Log.e("BRIDENO", "Recording purchased product - " + itemId);

		try {

			// Record that the user has purchased something
			String purchasesAlreadyMade = stripPriceTierFromProductIdIfNecessary(purchase).toLowerCase();

			LVATabUtilities.mainActivity.getSharedPreferences(LVATabUtilities.mainActivity.getPackageName(), 0)
					.edit()
					.putBoolean("AlreadyMadeAPurchase", true)
					.apply();

			LVATabUtilities.mainActivity.getSharedPreferences(LVATabUtilities.mainActivity.getPackageName(), 0)
					.edit()
					.putInt("DateInAppPurchasesLastUpdated", (int) new Date().getTime())
					.apply();

			// Save that a purchase was made
			String purchasesAlreadyMadeTemp = LVATabUtilities.context.getSharedPreferences(LVATabUtilities.context.getPackageName(), 0).getString("PurchasesAlreadyMade", "");
			Log.d("BRIDENO", "existingPurchasedProducts BEFORE - " + purchasesAlreadyMadeTemp);
			// Appends to a comma-separated list: with "" stored the result is just the new ID,
			// with "abc" stored and "def" new it becomes "abc,def". Repeated purchases of one
			// product are appended again.
			if (!purchasesAlreadyMadeTemp.equals("")) {
				purchasesAlreadyMade = purchasesAlreadyMadeTemp + "," + purchasesAlreadyMade;
			}
			Log.d("BRIDENO", "existingPurchasedProducts AFTER - " + purchasesAlreadyMade);
			LVATabUtilities.context.getSharedPreferences(LVATabUtilities.context.getPackageName(), 0).edit().putString("PurchasesAlreadyMade", purchasesAlreadyMade).apply();

		} catch (Exception e) {
			e.printStackTrace();
			BugSenseHandler.sendException(e);
		}

		// Both flags are set so a later updatePurchasedValuesAndRefresh, which recomputes
		// purchased from the Google Play and external flags, keeps this product purchased.
		Product product = BillingHandler.getInstance().getVidAppProducts().get(purchase.getSku());
		if (product != null) {
			product.setPurchased(true);
			product.setPurchasedGooglePlay(true);
		}


		if (getExternalCustomerID().equals("")) {
			// Call POST html request to save purchase
			savePurchase(itemId, purchase);
		} else {
			// Call PUT html request to save purchase
			addProductToExistingCustomer(itemId, purchase);
		}
	}

	/**
	 * "DetailsScreen" is the tag used by showDetailsScreen; the screen is refreshed in whichever
	 * navigator holds it, or in both.
	 */
	public static void refreshDetailsScreen() {
		Log.e("BRIDENO", "refreshDetailsScreen");
		LVAFragment fragmentFullScreen = FullScreenNavigator.findFragmentByTag("DetailsScreen");

		if (fragmentFullScreen != null) {
			FullScreenNavigator.refreshFragment(fragmentFullScreen);
		}

		Fragment fragmentTab = TabLayoutNavigator.findFragmentByTag("DetailsScreen");

		if (fragmentTab != null) {
			TabLayoutNavigator.refreshFragment(fragmentTab);
		}
	}

	/**
	 * Notifies both the native download list through a local broadcast and the React Native side
	 * through the event emitter; the emitter is called even when there is no context.
	 */
	public static void reloadAudioFragment() {
		if (null != LVATabUtilities.context) {
			LocalBroadcastManager.getInstance(LVATabUtilities.context).sendBroadcast(
					new Intent("action_download_audio"));
		}
		LVARNEventEmitter.getInstance().sendAudioDownloadListChanged();
	}

	public static void reloadDownloadFragment() {
		if (null != LVATabUtilities.mainActivity) {
			LocalBroadcastManager.getInstance(LVATabUtilities.mainActivity).sendBroadcast(
					new Intent("action_download"));
		}
		LVARNEventEmitter.getInstance().sendVideoDownloadListChanged();
	}

	/**
	 * Posts to the UI thread because fragment methods must run there. The return inside the nested
	 * loop ends the whole runnable, so once a calendar inside a sub-navigation tab is reloaded,
	 * later tabs and the full-screen fragment are skipped.
	 */
	public static void reloadReact() {

		LVATabUtilities.mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < TabLayoutNavigator.getLengthFragments(); i++) {

					Fragment fragment = TabLayoutNavigator.getFragments()[i];
					if (fragment instanceof CalendarFragment) {
						((CalendarFragment) fragment).reloadReact();
					}

					if (fragment instanceof SubNavTab) {

						SubNavViewPagerAdapter adapter = ((SubNavTab) fragment).getAdapter();

						if (adapter != null) {
							List<Fragment> fragments = adapter.getItemFragment();

							for(Fragment fragmentChild: fragments){
								if (fragmentChild instanceof CalendarFragmentInsideNestScrollView){
									((CalendarFragmentInsideNestScrollView) fragmentChild).reloadReact();
									return;
								}
							}
						}
					}
				}

				LVAFragment current = FullScreenNavigator.getCurrentFragment();
				if (current != null && current.isReactFragment()) {
					current.reloadReact();
				}
			}
		});
	}

	/**
	 * Takes permanent focus on the music stream; other apps holding focus get a focus-loss
	 * callback and are expected to pause.
	 */
	public static void requestAnotherAudioPause(final AudioManager.OnAudioFocusChangeListener afChangeListener) {

		AudioManager audioManager = (AudioManager) LVATabUtilities.context.getSystemService(Context.AUDIO_SERVICE);
		audioManager.requestAudioFocus(afChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
	}

	/**
	 * Clears the four catalogue caches so the next query recomputes them from the current product
	 * map; call it after purchases or product data change.
	 */
	public static void resetStaticVariable() {
        appHasProductsAvailableForSale = null;
        appOffersBuyToOwnPurchases = null;
        appOffersSubscriptionPurchases = null;
        appOnlyOffersBuyToOwnPurchases = null;
    }

	/**
	 * Closes the purchase flow: goes back if the welcome screen was already loaded, removes the
	 * welcome purchase-option screen tagged "newInstanceNotBoardCast" if it is on top, then clears
	 * caches and broadcasts the unlock so screens update.
	 */
	public static void returnToAppAfterPurchaseComplete() {

		if (LVATabUtilities.welcomeScreenAlreadyLoaded()) {
			LVATabUtilities.mainActivity.onBackPressed();
		}

		LVAFragment currentLVAFragment = FullScreenNavigator.getCurrentFragment();

		if (currentLVAFragment != null) {

			Log.e("BRIDENO", "Navigator current fragment - " + currentLVAFragment.getTag());

			if (currentLVAFragment.getTag() != null && currentLVAFragment.getTag().equals("newInstanceNotBoardCast")) {
				currentLVAFragment = FullScreenNavigator
						.findFragmentByTag("newInstanceNotBoardCast");
				FullScreenNavigator.removeFragment(currentLVAFragment);
			}

		}
		LVATabUtilities.hideKeyboard();
		resetStaticVariable();
		sendActionUnlockVideos();

	}


	/**
	 * Uses commit() so the value is written synchronously; getCustomerEmail reads the same key
	 * from the same file.
	 */
	public static void saveCustomerEmail(String customerEmail) {
		LVATabUtilities.context.getSharedPreferences(LVATabUtilities.context.getPackageName(), 0).edit().putString("CustomerEmail", customerEmail).commit();
	}

	public static void saveExternalCustomerID(String customerID) {
		LVATabUtilities.context.getSharedPreferences(LVATabUtilities.context.getPackageName(), 0).edit().putString("CustomerID", customerID).commit();
	}

	/**
	 * Stores each product's purchased flag under "StoredPurchasedValue" plus its product ID,
	 * overwriting earlier values.
	 */
	public static void saveIAPPurchasedValues() {
		// Save list of all IAP purchased values

		for (Product eachIAPProduct : BillingHandler.getInstance().getVidAppProducts().values()) {
			LVATabUtilities.context.getSharedPreferences(LVATabUtilities.context.getPackageName(), 0)
					.edit()
					.putBoolean("StoredPurchasedValue" + eachIAPProduct.getProductId(), eachIAPProduct.getPurchased()).apply();
			Log.d("BRIDENO", "Purchased value for " + eachIAPProduct.getProductId() + " saved as - " + eachIAPProduct.getPurchased());
		}
	}

	/**
	 * Creates the customer record for a Google Play purchase through SavePurchaseUseCase. Returns
	 * without sending when the purchase is null, the SKU is not in the product map, or there is no
	 * connection. The body carries the same fields as addProductToExistingCustomer plus the source
	 * channel ID and a fixed "USD" currency.
	 */
	public static void savePurchase(String purchasedProductID, Purchase purchase) {
		Log.e("BRIDENO", "savePurchase");
		if (purchase == null) {
			return;
		}
		Product purchasedProduct = BillingHandler.getInstance().getVidAppProducts().get(purchase.getSku());

		if (purchasedProduct == null) {
			Log.e("BRIDENO", "Purchased product could not be found!");
			return;
		}
		
		String appId = LVATabUtilities.getAppId();
		String purchaseType = purchasedProduct.getProductType();
		String origTranId = purchase.getOrderId();
		String token = purchase.getPurchaseToken();
		String bundleId = LVATabUtilities.context.getPackageName();
		String dataSource = purchasedProduct.getDataSource();
		String productId = purchasedProduct.getSourceProductId();
		String email = Utilities.getCustomerEmail();
		String name = SharedPreferences.getUserName(LVATabUtilities.context);
		String secret = SharedPreferences.getPassword(LVATabUtilities.context);
		String priceUSD = purchasedProduct.getPriceUSD();
		String sourceChannelId = LVATabUtilities.getSourceChannelId();

		Log.e("BRIDENO", "Purchased product subscription trial - " + purchasedProduct.getSubscriptionTrial());

		// Same trial mapping as addProductToExistingCustomer: "1w" to 7, "2w" to 14, "1m" to 30,
		// anything else to "0".
		String subscriptionDays = "0";

		if (purchasedProduct.getSubscriptionTrial().equals("1w")) {
			subscriptionDays = "7";
		} else if (purchasedProduct.getSubscriptionTrial().equals("2w")) {
			subscriptionDays = "14";
		} else if (purchasedProduct.getSubscriptionTrial().equals("1m")) {
			subscriptionDays = "30";
		}

		Log.e("BRIDENO", "Purchased product subscription days - " + subscriptionDays);

		String purchaseDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

		Log.e("BRIDENO", "appId - " + appId);
		Log.e("BRIDENO", "platform - " + "Android");
		Log.e("BRIDENO", "purchaseType - " + purchaseType);
		Log.e("BRIDENO", "origTranId - " + origTranId);
		Log.e("BRIDENO", "token - " + token);
		Log.e("BRIDENO", "bundleId - " + bundleId);
		Log.e("BRIDENO", "dataSource - " + dataSource);
		Log.e("BRIDENO", "productID - " + purchasedProductID);
		Log.e("BRIDENO", "sourceProductId - " + productId);
		Log.e("BRIDENO", "sourceChannelId - " + sourceChannelId);

		Log.e("BRIDENO", "email - " + email);
		Log.e("BRIDENO", "name - " + name);
		Log.e("BRIDENO", "secret - " + (TextUtils.isEmpty(secret) ? "empty" : "set"));
		Log.e("BRIDENO", "purchaseDateString - " + purchaseDate);
		Log.e("BRIDENO", "priceUSD - " + priceUSD);
		Log.e("BRIDENO", "subscriptionTrialDays - " + subscriptionDays);

		SavePurchaseBody mParams = new SavePurchaseBody();

		mParams.setAppId(appId);
		mParams.setPlatform("Android");
		mParams.setPurchaseType(purchaseType);
		mParams.setOriginalTransactionId(origTranId);
		mParams.setToken(token);
		mParams.setBundleId(bundleId);
		mParams.setDataSource(dataSource);
		mParams.setProductId(purchasedProductID);
		mParams.setSourceChannelId(sourceChannelId);

		mParams.setSourceProductId(productId);
		mParams.setEmail(email);
		mParams.setName(name);
		mParams.setSecret(secret);
		mParams.setPurchaseDateString(purchaseDate);
		mParams.setTrialDays(subscriptionDays);
		mParams.setSubscriptionTrialDays(subscriptionDays);
		mParams.setPriceUSD(priceUSD);
		mParams.setPurchaseCurrency("USD");

		if (LVATabUtilities.isConnected()) {
			new SavePurchaseUseCase(mParams).execute(new Callback<SavePurchaseResponse>() {
				@Override
				public void onResponse(Call<SavePurchaseResponse> call, retrofit2.Response<SavePurchaseResponse> response) {
					Log.e("BRIDENO", "Successfully post a purchase - " + response.toString());
					// Only a 200 with a body is acted on; other codes and network failures leave
					// stored customer data unchanged.
					if (response.code() == 200 && response.body() != null) {
						SavePurchaseResponse response1 = response.body();

						Log.e("VIDAPP", "Saving sourceCustomerId - " + response1.getSourceCustomerId());

						// Storing the customer ID here makes later purchases take the PUT path in
						// recordPurchasedProduct.
						saveExternalCustomerID(response1.getSourceCustomerId());
						SharedPreferences.saveUserName(LVATabUtilities.context, name);

						Log.e("VIDAPP", "Saving userEmailAddress - " + response1.getEmail());
						saveCustomerEmail(response1.getEmail());

						// An empty token in the response keeps any previously saved token.
						if (!TextUtils.isEmpty(response1.getAccessToken())) {
							Log.e("VIDAPP", "Saving access token");
							SharedPreferences.saveAccessToken(response1.getAccessToken());
						}

						Log.e("VIDAPP", "Updating calendar (if there is one).");

						Utilities.sendActionUnlockVideos();

						if (LVATabUtilities.mainActivity != null) {
							LVATabUtilities.mainActivity.showSubscriptionBtn();
						}
					}
				}

				@Override
				public void onFailure(Call<SavePurchaseResponse> call, Throwable t) {

				}
			});
		}
	}

	/**
	 * Broadcasts the action string shown here to the app and then reloads the native and React
	 * Native download and audio lists.
	 */
	public static void sendActionLockVideos() {
		Log.e("BRIDENO", "Sending action to lock videos!");
		Intent intent = new Intent();
		intent.setAction("com.brideno.core.UNLOCKVIDEOS");
		LVATabUtilities.context.sendBroadcast(intent);

		reloadDownloadFragment();

		reloadAudioFragment();
	}

	/**
	 * Without a context nothing is sent; otherwise watch list and favourites are both refreshed.
	 */
	public static void sendActionRefreshBrowse() {
		if (null == LVATabUtilities.context) {
			return;
		}

		SendBroadcast.refreshWatchList();
		SendBroadcast.refreshFavourite();
	}

	/**
	 * Sends the unlock broadcast so listeners can re-check access, then reloads the download and
	 * audio lists so they show the new state.
	 */
	public static void sendActionUnlockVideos() {
		Log.e("BRIDENO", "Sending action to unlock videos!");
		Intent intent = new Intent();
		intent.setAction("com.brideno.core.UNLOCKVIDEOS");
		LVATabUtilities.context.sendBroadcast(intent);

		reloadDownloadFragment();
		reloadAudioFragment();
	}

	/**
	 * Opens the details screen under the tag "DetailsScreen" that refreshDetailsScreen looks for.
	 * When a tab is given, its ID is written both into the video object and into the fragment.
	 */
	public static void showDetailsScreen(final Video videoToPlay, final Tab tab) {
		if (null != videoToPlay) {
			BaseVideoDetailScreenFragment fragmentVideoDetail = BaseVideoDetailScreenFragment.newInstance(videoToPlay.getVideoId());
			if (tab != null) {
				videoToPlay.setTabId(tab.getTabId());
				fragmentVideoDetail.updateTabId(tab.getTabId());
			}
			FullScreenNavigator.open(fragmentVideoDetail, "DetailsScreen");
		}
	}

	/**
	 * Signed-in users cannot buy in the app, so they get a dialog whose wording depends on
	 * isVideo; signed-out users get the login screen, which returns to the previous screen after
	 * success.
	 */
	private static void showLoginScreen(boolean isVideo) {
		if (userIsSignedIn()) {
			//If user is already logged in but still needs to buy something, tell them there's no way to purchase it
			if (isVideo) {
				ShowDialogMessage.showDialog(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.dont_have_access_to_this_video)),
						LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.it_can_not_be_purchase_in_app)), null);
			} else {
				ShowDialogMessage.showDialog(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.you_do_not_have_access_to_this_product)),
						LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.it_can_not_be_purchase_in_app)), null);
			}
		} else {
			FullScreenNavigator.open(FullScreenLoginFragment.newInstanceBackToScreenWhenSuccessAPI(null), "Login");
		}
	}

	public static void showLoginScreenForCollection() {
		showLoginScreen(false);
	}

	public static void showLoginScreenForVideo() {
		showLoginScreen(true);
	}

	/**
	 * Starts onboarding for a result when the feature allows it and marks it as shown; returns
	 * false, and starts nothing, otherwise.
	 */
	public static boolean showLoginScreenLaunchApp(int requestCode) {
		if (ConditionUsingFeature.allowOnBoardScreen()) {
			Intent intent = new Intent(LVATabUtilities.mainActivity, OnBoardingActivity.class);
			LVATabUtilities.mainActivity.startActivityForResult(intent, requestCode);
			SharedPreferences.setShowedOnBoardScreenFirstTime(true);
			return true;
		}

		return false;
	}

	public static void showMaximumDownloadMessage() {
		if(null == LVATabUtilities.context) {
			return;
		}

		String maxDownloadMessage = LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.maximum_download_message));
		Toast.makeText(LVATabUtilities.context, maxDownloadMessage, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Offline, only a dialog is shown and no screen opens. Online, the purchase screen is styled
	 * from app properties with white button text and opened under the caller's tag.
	 */
	public static void showPurchaseFullScreen(AnimationInterface animationInterface, String tag) {
		if (LVATabUtilities.isConnected()) {


			FullScreenPurchaseScreen fragmentPurchaseView = new FullScreenPurchaseScreen();
			Log.d("BRIDENO", "Adding purchase fragment");

			fragmentPurchaseView.buttonHEX = GetPropertiesApp.getHighlightHEX();
			fragmentPurchaseView.buttonFontHEX = 0xFFFFFFFF;
			fragmentPurchaseView.backgroundHEX = GetPropertiesApp.getBackGroundColorItemCollection();
			fragmentPurchaseView.textHEX = GetPropertiesApp.getColorText();
			fragmentPurchaseView.setListener(animationInterface);

			// Set default item to purchase if this variable is not already set
			if (FullScreenPurchaseScreen.itemToPurchase == null) {

				Video placeholderVideo = new Video();
				placeholderVideo.setVideoId("-1111");
				placeholderVideo.setTitle("This video is part of a subscription");
				LVATabUtilities.vidAppVideos.put("-1111", placeholderVideo);
				FullScreenPurchaseScreen.setItemToPurchase(new ItemToPurchase("video", "-1111"));
			}

			FullScreenNavigator.open(fragmentPurchaseView, tag);

		} else {
			final AlertDialog.Builder builder = new AlertDialog.Builder(LVATabUtilities.mainActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setTitle(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.no_internet_connection))).setMessage(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.check_connection_and_try_again))).setNegativeButton(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.ok)), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
				}
			});

			builder.show();
		}
	}

	/**
	 * Shown only to users without a stored email, and only for Pivotshare or when the
	 * "OnboardingScreens" property is longer than two characters. The tag
	 * "newInstanceNotBoardCast" is what returnToAppAfterPurchaseComplete uses to remove this
	 * screen.
	 */
	private static void showPurchaseOptionLauchApp() {
		String email = getCustomerEmail();
        if ((null == email || email.equals("")) &&
                (LVATabUtilities.getDataSource().equals("Pivotshare") ||
                        (LVATabUtilities.appProperties.get("OnboardingScreens") != null && LVATabUtilities.appProperties.get("OnboardingScreens").length() > 2))) {
            FullScreenNavigator.open(OptionPurchaseFragment.newInstanceForWelcome(), "newInstanceNotBoardCast");
        }
	}

	/**
	 * With anything for sale, the item is stored for the purchase screen and the onboarding-style
	 * screen opens; otherwise the login path is used, with video wording only when the item type
	 * is "video".
	 */
	public static void showPurchaseScreen(ItemToPurchase itemToPurchase) {

        if (Utilities.appHasProductsAvailableForSale()) {
            FullScreenPurchaseScreen.setItemToPurchase(itemToPurchase);
            FullScreenNavigator.open(OnBroadScreenWithoutBrowseButton.newInstance(itemToPurchase.getItemId()), "PurchaseScreenWithoutFadeIn");
        } else {
            // No items are available to purchase in this app
            if (itemToPurchase != null) {
                String it = itemToPurchase.getItemType();
                if (it != null && it.equals("video")) {
                    showLoginScreenForVideo();
                    return;
                }
            }
            showLoginScreenForCollection();
        }
    }

	/**
	 * The purchase option screen is opened before the version check, so an update screen opened
	 * next sits above it.
	 */
	public static void showStartScreen() {
		showPurchaseOptionLauchApp();
		showSuggestedAppVersion();
		
	}

	/**
	 * The required minimum is checked first, so it wins over the suggested one. Example: current
	 * 5, required 6, suggested 7 gives the required screen; current 6 with the same limits gives
	 * the suggestion; current 7 gives neither.
	 */
	private static void showSuggestedAppVersion() {
		if (GetPropertiesApp.getCurrentVersionApp() < GetPropertiesApp.getMinimumRequiredAppVersion())
			FullScreenNavigator.open(RequireUpdateVersionFragment.newInstance());
		else if (GetPropertiesApp.getCurrentVersionApp() < GetPropertiesApp.getMinimumSuggestedAppVersion())
			FullScreenNavigator.open(SuggestUpdateVersionFragment.newInstance());
	}

	public static void showSystemUI(Activity context) {
		if (context == null) {
			return;
		}

		UISystemHelper.showSystemUI(context);
	}

	/**
	 * Maps a purchase's SKU to the product's internal ID through the product map; returns "" when
	 * the SKU is unknown.
	 */
	public static String stripPriceTierFromProductIdIfNecessary(Purchase purchase) {
		String returnProductId = "";

		String productId = purchase.getSku();
		Product p = BillingHandler.getInstance().getVidAppProducts().get(productId);
		if (p != null) {
			return p.getProductId();
		}

		Log.e("BRIDENO", "stripPriceTierFromProductIdIfNecessary: is EMPTY");
		return returnProductId;
	}

	public static Boolean subscriptionBundlesOnOffer() {
		// Uncached counterpart of appOffersSubscriptionPurchases; it reads the current product map
		// on every call.
		for (Product eachIAPProduct : BillingHandler.getInstance().getVidAppProducts().values()) {
			if ((eachIAPProduct.getReadyForSale().equals("yes")) && (eachIAPProduct.getProductType().equals("subscription"))) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Locked only when the "LockedUntilSignIn" property is exactly "1". A missing property map, a
	 * missing key or a non-String value throws, is logged, and gives false.
	 */
	public static Boolean tabIsLockedUntilSignIn(Tab tabBeingChecked) {
		try {
			if (((String) tabBeingChecked.getProperties().get("LockedUntilSignIn")).equals("1")) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Same traversal as reloadReact, calling updateEventForCalendar instead; the return inside the
	 * nested loop likewise stops at the first calendar found inside a sub-navigation tab.
	 */
	public static void updateEventForCalendar() {
		LVATabUtilities.mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < TabLayoutNavigator.getLengthFragments(); i++) {

					Fragment fragment = TabLayoutNavigator.getFragments()[i];
					if (fragment instanceof CalendarFragment) {
						((CalendarFragment) fragment).updateEventForCalendar();
					}

					if (fragment instanceof SubNavTab) {
						SubNavViewPagerAdapter adapter = ((SubNavTab) fragment).getAdapter();

						if (adapter != null) {
							List<Fragment> fragments = adapter.getItemFragment();

							for(Fragment fragmentChild: fragments){
								if (fragmentChild instanceof CalendarFragmentInsideNestScrollView){
									((CalendarFragmentInsideNestScrollView) fragmentChild).updateEventForCalendar();
									return;
								}
							}
						}
					}
				}
			}
		});
	}

	public static void updatePurchasedValuesAndRefresh() {
		for (Product eachIAPProduct : BillingHandler.getInstance().getVidAppProducts().values()) {
			// Purchased becomes true if either source reports it, e.g. Google Play false and
			// external true gives true; it is recomputed before saving so the stored values match.
			eachIAPProduct.setPurchased(eachIAPProduct.getPurchasedGooglePlay() || eachIAPProduct.getPurchasedExternal());
		}
		sendActionUnlockVideos();

		saveIAPPurchasedValues();
		sendActionRefreshBrowse();
	}

	public static Boolean userIsSignedIn() {
		return CheckoutApp.loggedIn();
	}

    /**
     * Decides whether a collection can be opened. Pivotshare and VHX always pass. Otherwise the
     * tab must exist and have items, and only the first item in the map's iteration order is
     * checked: nested tabs and collections pass, and a video passes only if it is already in the
     * video map.
     */
    public static boolean vidAppVideosAreLoaded(String collectionIdToPlay) {
        if (LVATabUtilities.getDataSource().equals("Pivotshare") || LVATabUtilities.getDataSource().equals("VHX")) {
            return true;
        }
        Map<String, TabItem> collectionToPlayItems;
        TabItem firstItem;

		Tab collectionToPlay = LVATabUtilities.vidAppTabs.get(collectionIdToPlay);
		if (collectionToPlay == null) {
			return false;
		}
		if (collectionToPlay.getTabItems() == null || collectionToPlay.getTabItems().isEmpty()) {
			return false;
		}
		collectionToPlayItems = collectionToPlay.getTabItems();
		firstItem = collectionToPlayItems.entrySet().iterator().next().getValue();

        if (firstItem.getType().equals("tab") || firstItem.getType().equals("collection")) {
            return true;
        } else {
            return LVATabUtilities.vidAppVideos.get(firstItem.getChildId()) != null;
        }
    }

}
