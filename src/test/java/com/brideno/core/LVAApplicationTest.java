/*
 * Checks what the application's launch reads from the properties file and how it configures the
 * channel's API. The launch sets the app id, data source, base addresses, key and production flag
 * as static state on LVATabUtilities and IntegrationVidApp. The tests read that state after the
 * launch, or rerun the API configuration themselves after changing the system property and the
 * installer. The property-line parser, the colour lookups with defaults, and the encrypted storage
 * of the stored password are also checked.
 */
package com.brideno.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.brideno.helper.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/**
 * The launch of the app (LVAApplication.onCreate) reads the properties_app file: the channel and
 * the addresses of its API.
 */
@RunWith(RobolectricTestRunner.class)
public class LVAApplicationTest {

    @Test
    public void launchReadsTheChannelAndTheApiSettingsOfThePropertiesFile() {
        // The system property persists in the JVM, and the other test sets it to redirect every
        // address; clearing it lets these assertions compare against the properties file's own
        // values.
        System.clearProperty("brideno.api.url");
        // Reaching the application ensures it exists and has run its launch before the static
        // values below are read.
        RuntimeEnvironment.getApplication();
        assertEquals("BridenoDemo", LVATabUtilities.getAppId());
        assertEquals("VidApp", LVATabUtilities.getDataSource());
        assertEquals(LVATabUtilities.getAppProperty("AppBaseURL"), IntegrationVidApp.appBaseURL);
        assertEquals(LVATabUtilities.getAppProperty("ApiBaseURL"), IntegrationVidApp.apiBaseURL);
        assertFalse(IntegrationVidApp.apiKey.isEmpty());
        // Not installed from Google Play: the content in preparation is shown too.
        assertEquals("0", IntegrationVidApp.PROD);
    }

    @Test
    public void theApiSettingPointsEveryAddressAtAnotherHost() {
        Application app = RuntimeEnvironment.getApplication();
        System.setProperty("brideno.api.url", "http://127.0.0.1:8123");
        // Records the Play Store package as the installer; the configuration reads that as a
        // production install, which is why PROD becomes "1" below.
        shadowOf(app.getPackageManager()).setInstallSourceInfo(app.getPackageName(), "com.android.vending", "com.android.vending");

        // The launch has already configured the API, so the configuration is run again to pick up
        // the new property and installer.
        IntegrationVidApp.configApiInstallerGooglePlayOrNot(app);

        // The override replaces the app, API and CDN addresses alike, each ending in a slash.
        assertEquals("http://127.0.0.1:8123/", IntegrationVidApp.appBaseURL);
        assertEquals("http://127.0.0.1:8123/", IntegrationVidApp.apiBaseURL);
        assertEquals("http://127.0.0.1:8123/", IntegrationVidApp.cdnBaseURL);
        assertEquals("1", IntegrationVidApp.PROD);
    }

    @Test
    public void propertiesFileLinesAndColourLookups() {
        // appProperties is a shared static map, so it is emptied first; only the four lines below
        // are then present.
        LVATabUtilities.appProperties.clear();
        // The comment and blank lines add nothing. The link keeps everything after its first '=',
        // including the later "=b". The spaces around the tint key and its value are trimmed.
        LVATabUtilities.setAppProperties(new String[]{"# comment", "", "Link=https://x.example/?a=b", " TabBarTintHEX = 112233 "});
        assertEquals("https://x.example/?a=b", LVATabUtilities.getAppProperty("Link"));

        Map<String, String> tabProperties = new HashMap<>();
        // Without a tab value, the app property "112233" is used and gets a '#' prefix, giving
        // "#112233".
        assertEquals("#112233", LVATabUtilities.getPropertyTabAppDefault("TabBarTintHEX", tabProperties, "#1E1E1E"));
        tabProperties.put("TabBarTintHEX", "#445566");
        // A tab's own value wins over the app property and is returned unchanged.
        assertEquals("#445566", LVATabUtilities.getPropertyTabAppDefault("TabBarTintHEX", tabProperties, "#1E1E1E"));
        // When neither the tab nor the app defines the key, the supplied default comes back.
        assertEquals("#1E1E1E", LVATabUtilities.getPropertyTabAppDefault("VHXViewButtonHEX", tabProperties, "#1E1E1E"));
        // ScheduledHEX was cleared at the start, so the two-argument lookup returns its default.
        assertEquals("#c0768f", LVATabUtilities.getAppProperty("ScheduledHEX", "#c0768f"));
    }

    @Test
    public void thePasswordIsStoredEncrypted() {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences.storePassword(app, "lovelace");

        // Reads the raw saved value under password_key from the private preferences file named
        // after the package.
        String stored = app.getSharedPreferences(app.getPackageName(), 0).getString("password_key", "");
        assertNotEquals("lovelace", stored);
        assertFalse(stored.contains("lovelace"));
        // The round trip through getPassword still yields the original text.
        assertEquals("lovelace", SharedPreferences.getPassword(app));
    }
}
