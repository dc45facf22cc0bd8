package com.brideno.core;

import static com.brideno.core.LVATabUtilities.context;
import static com.brideno.core.LVATabUtilities.goToAppInAppStore;
import static com.brideno.core.LVATabUtilities.goToAppStoreViaPackageName;
import static com.brideno.core.LVATabUtilities.goToAppStoreViaUrl;
import static com.brideno.core.LVATabUtilities.mainActivity;
import static com.brideno.core.LVATabUtilities.openBrowser;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

public class LVAWebViewClient extends WebViewClient {

    @Override
    public void onPageFinished(WebView view, String url) {
        // Matches the thank-you path anywhere in the URL and stores "justUnlocked" under
        // "emailSignUpBonus" in the default SharedPreferences.
        if (url.contains("customer-site.example/subscription_thankyou")) {
            PreferenceManager.getDefaultSharedPreferences(view.getContext())
                    .edit()
                    .putString("emailSignUpBonus", "justUnlocked").apply();
        }

        // The catch covers a missing view, where findViewById returns null, or a view that is not
        // a ProgressBar, so a page load never crashes here.
        try {
            ProgressBar progressWheel = (ProgressBar) mainActivity.findViewById(999999993);
            progressWheel.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Log.d("BRIDENO", "Load URL - " + url);
        if (url.startsWith("intent://playlists:") || url.startsWith("intent://tracks:")){
            //Soundcloud using their Soundcloud player
            String trackId = url.replaceAll("[^\\d]", "");
            Log.d("BRIDENO", "Track ID - " + trackId);

            Intent intent;
            if (url.startsWith("intent://playlists:")) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("soundcloud://playlists:" + trackId));
            } else {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("soundcloud://tracks:" + trackId));
            }

            // Needed because context may not be an Activity, and starting an activity from a
            // non-Activity context requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException exception) {
                // The SoundCloud app is not installed, so its store listing opens instead.
                goToAppInAppStore("com.soundcloud.android");
            }
            return true;
        } else if (url.contains("spotify")){
            // Any URL containing "spotify" anywhere is handed to the system unchanged.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(view.getContext(),
                        "Not found the Browser app in your device", Toast.LENGTH_SHORT).show();
            }

            return true;
        } else if (url.startsWith("market://")) {
            goToAppStoreViaUrl(url);
            return true;
        } else if (url.startsWith("intent://")) {
            try {
                // Throws URISyntaxException on a malformed URL, which the outer catch handles.
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                // Limits the parsed intent to activities that accept browsable launches. It also
                // drops any explicit component or selector the page named and removes the URI
                // permission grant flags, so the page cannot name a component directly or pass URI
                // access grants.
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
                // With no package, nothing is launched but true is still returned. Otherwise the
                // intent launches when the package has a launcher entry or is Google Play
                // services. If neither holds, the page's browser_fallback_url is tried, then the
                // store listing.
                if (intent.getPackage() == null) {
                    //No target package, nothing to launch
                } else if (mainActivity.getPackageManager().getLaunchIntentForPackage(intent.getPackage()) != null || intent.getPackage().equals("com.google.android.gms")) {
                    //Open the app
                    mainActivity.startActivity(intent);
                } else {
                    //See if the URL includes a fallback
                    String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                    if (!TextUtils.isEmpty(fallbackUrl)) {
                        //Open the fallback URL
                        try {
                            openBrowser(fallbackUrl);
                        } catch (Exception e) {
                            goToAppStoreViaPackageName(intent.getPackage());
                        }
                    } else {
                        // The package is non-null at this point; an empty name returns false so
                        // the WebView handles the URL itself.
                        if (TextUtils.isEmpty(intent.getPackage())) {
                            return false;
                        } else {
                            //Open the App Store
                            goToAppStoreViaPackageName(intent.getPackage());
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure, including no matching activity, is only logged, and the load is
                // still reported as handled.
                e.printStackTrace();
            }
            return true;
        } else if (url.startsWith("mailto:")) {
            //Opening in the default mail app
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Uses NEW_TASK for the same non-Activity context reason as above; a missing mail app
            // only logs.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException exception) {
                exception.printStackTrace();
            }
            return true;
        } else if (url.endsWith(".pdf")) {
            //See if there is a PDF reader
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The explicit MIME type lets a PDF viewer match the intent. Because the test is
            // endsWith, a URL with a query after ".pdf" skips this branch.
            intent.setDataAndType(Uri.parse(url), "application/pdf");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                try {
                    // With no PDF viewer, the URL goes to the browser, and a toast appears if that
                    // also fails.
                    openBrowser(url);
                } catch (ActivityNotFoundException exception1) {
                    exception1.printStackTrace();
                    Toast.makeText(context,
                            "Not found the Browser app in your device", Toast.LENGTH_SHORT).show();
                }
            }
            return true;
        } else if (url.contains("https://drive.google.com/")){
            //Google Drive links are opened in the browser
            try {
                // Drive links always go to the external browser instead of loading in this
                // WebView.
                openBrowser(url);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context,
                        "Not found the Browser app in your device", Toast.LENGTH_SHORT).show();
            }

            return true;
        }

        // Returning false lets the WebView load the URL itself.
        return false;
    }
}
