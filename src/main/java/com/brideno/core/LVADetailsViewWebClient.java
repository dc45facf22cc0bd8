package com.brideno.core;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Locale;

/**
 * Web client for the details view. It opens http(s) links externally and flags an email bonus when
 * the subscription thank-you page finishes loading.
 */
public class LVADetailsViewWebClient extends WebViewClient {

	//references the current activity
	private Activity activity;
	
	//Triggers when a webpage has been loaded
	@Override
	public void onPageFinished(WebView view, String url)
	{
		Log.d("BRIDENO", "LVAWEBVIEW ONPAGEFINISHED URL - " + url);

		if (isSubscriptionThankYouPage(url))
		{
			Log.d("BRIDENO", "UNLOCK EMAIL BONUS!");
			//marks a new entry of emailSignUpBonus to the default shared preferences of the current app context
			SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(view.getContext()).edit();
			// commit writes synchronously, so the flag is stored before this method returns.
			edit.putString("emailSignUpBonus", "justUnlocked").commit();
		}
	}//page finished

	//Checks that the page itself is the subscription thank-you page on the customer site
	private static boolean isSubscriptionThankYouPage(String url)
	{
		if (url == null) {
			return false;
		}
		Uri uri = Uri.parse(url);
		String scheme = uri.getScheme();
		String host = uri.getHost();
		String path = uri.getPath();
		// URLs without a scheme, host or path, such as opaque URIs, are never treated as the
		// thank-you page.
		if (scheme == null || host == null || path == null) {
			return false;
		}
		scheme = scheme.toLowerCase(Locale.ROOT);
		host = host.toLowerCase(Locale.ROOT);
		boolean webScheme = scheme.equals("http") || scheme.equals("https");
		// Matches the domain itself and any subdomain, but not hosts that merely end in the same
		// letters without a dot.
		boolean siteHost = host.equals("customer-site.example") || host.endsWith(".customer-site.example");
		return webScheme && siteHost && path.startsWith("/subscription_thankyou");
	}

	//Set to be the activity that is currently running.
	public void setActivity(Activity act)
	{
		this.activity = act;
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		//strip quotes and the drawable resource prefix from the URL
		String cleanUrl = url.replace("\"" , "").replace("%22" , "").replace("file:///android_res/drawable/", "");
		Log.d("BRIDENO", "Load URL - " + cleanUrl);

        //external http(s) pages open in a new view, everything else loads within this view.
        if (cleanUrl.contains("http://") || cleanUrl.contains("https://"))
        {
            Log.d("BRIDENO", "This is an external page - load URL in new view.");
            Intent nextVideo = new Intent( android.content.Intent.ACTION_VIEW, Uri.parse(cleanUrl));
            nextVideo.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // setActivity must have been called first, otherwise activity is null here.
            activity.startActivity(nextVideo);
        }
        else {
            Log.d("BRIDENO", "This is a details pane - load URL within view.");
            view.loadUrl(cleanUrl);
        }

        // Returning true stops the WebView from loading the original URL itself, because this
        // method has already handled it.
        return true;

	}
}
