package com.brideno.core;

import android.content.Context;
import android.content.res.Configuration;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.soloader.SoLoader;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.brideno.helper.AutoLoginCredential;
import com.brideno.helper.LoginHandler;
import com.brideno.react.RNHostSingleton;
import com.onesignal.OneSignal;

import io.sentry.Sentry;
import io.sentry.android.core.SentryAndroid;

/**
 * Application entry point that prepares native libraries, React, app configuration, login state,
 * crash reporting and push notifications before any activity starts.
 */
public class LVAApplication extends MultiDexApplication implements ReactApplication {
    public static String packageName;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the secondary dex files as soon as the base context is attached, so classes
        // outside the main dex can be loaded during onCreate.
        MultiDex.install(this);
    }

    @Override
    public ReactNativeHost getReactNativeHost() {
        return RNHostSingleton.getInstance(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // React Native's native libraries are loaded through SoLoader, so this must run before the
        // React instance manager is requested below.
        SoLoader.init(this, /* native exopackage */ false);

        // Initialize React so it gets loaded before onCreate is called on our activity.
        getReactNativeHost().getReactInstanceManager();

        // For the tab utilities class, set the application context.
        LVATabUtilities.context = this;

        // Configure the API depending on whether the app was installed from Google Play.
        IntegrationVidApp.configApiInstallerGooglePlayOrNot(LVAApplication.this);

        // App properties are read and stored before the login, IAP and Vimeo steps below, which
        // run after them.
        String[] properties_app = LVATabUtilities.readPropertiesFile("properties_app");
        LVATabUtilities.setAppProperties(properties_app);


        // Handle the login state on app launch.
        LoginHandler.launchApp(getApplicationContext());

        // Read in IAP resources if they exist.
        if (getResources().getIdentifier("iap", "raw", getPackageName()) != 0) {
            LVATabUtilities.readIap();
        } // /if iap is defined

        // Read in Vimeo resources if they exist.
        if (getResources().getIdentifier("vimeo", "raw", getPackageName()) != 0) {
            LVATabUtilities.readVimeo();
        } // /if vimeo is defined

        // Read in IAP Bundle resources if they exist.
        if (getResources().getIdentifier("iap_bundles", "raw", getPackageName()) != 0) {
            LVATabUtilities.readIapBundles();
        } // /if iap_bundles is defined

        // Read in IAP Upgrades resources if they exist.
        if (getResources().getIdentifier("iap_upgrades", "raw", getPackageName()) != 0) {
            LVATabUtilities.readIapUpgrades();
        } // /if iap_upgrades is defined

        // Set up the package name of the current app package.
        packageName = getPackageName();

        // Set up credential auto-login.
        AutoLoginCredential.initialize(this.getApplicationContext());

        // Crashlytics Setup:
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);

        // OneSignal, Push Notifications Setup: 
        OneSignal.initWithContext(this);
        OneSignal.setAppId("YOUR_ONESIGNAL_APP_ID");

        // Sentry Setup:
        SentryAndroid.init(this,
                options -> {
                    // The release is set to the commit message string resource, so events are
                    // grouped by that text rather than by a version number.
                    options.setRelease(getResources().getString(R.string.ANDROID_COMMIT_MESSAGE));
                });
        // Tags are attached to the global scope after init, so every later event carries these
        // build and app identifiers.
        Sentry.configureScope(scope -> {
            scope.setTag("AppId", LVATabUtilities.getAppId());
            scope.setTag("DataSource", LVATabUtilities.getDataSource());
            scope.setTag("AndroidCommitHash", getResources().getString(R.string.ANDROID_COMMIT_HASH));
            scope.setTag("AndroidMergeDate", getResources().getString(R.string.ANDROID_MERGE_DATE));
            scope.setTag("AndroidBranch", getResources().getString(R.string.ANDROID_BRANCH));
            scope.setTag("AndroidCommitMessage", getResources().getString(R.string.ANDROID_COMMIT_MESSAGE));
            scope.setTag("RNBranch", getResources().getString(R.string.RN_BRANCH));
            scope.setTag("RNCommitHash", getResources().getString(R.string.RN_COMMIT_HASH));
            scope.setTag("RNMergeDate", getResources().getString(R.string.RN_MERGE_DATE));
            scope.setTag("AppBuildDate", getResources().getString(R.string.APP_BUILD_DATE));
            scope.setTag("Environment", "Production");
        });
    } // /onCreate


    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }
} // class LVAApplication
