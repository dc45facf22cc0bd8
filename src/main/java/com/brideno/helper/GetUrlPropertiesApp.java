/*
 * Returns link URLs from app properties. Most getters fall back to a fixed support-site address
 * when the property is null or empty.
 */
package com.brideno.helper;

import android.text.TextUtils;

import com.brideno.core.LVATabUtilities;

public class GetUrlPropertiesApp {
    public static String getContactUs() {
        String contactUs = LVATabUtilities.getAppProperty("AppSupportURL");
        if (TextUtils.isEmpty(contactUs)) {
            return "https://support.example/user-support/";
        }
        return contactUs;
    }

    public static String getPrivacyPolicy() {
        String policy = LVATabUtilities.getAppProperty("PrivacyPolicy");
        if (TextUtils.isEmpty(policy)) {
            return "http://support.example/privacy-policy";
        }
        return policy;
    }

    public static String getTermsAndConditionsLink() {
        String termsAndConditions = LVATabUtilities.getAppProperty("TermsOfService");
        if (TextUtils.isEmpty(termsAndConditions)) {
            return "http://support.example/terms-and-conditions";
        }
        return termsAndConditions;
    }

    /**
     * A non-empty property wins; otherwise the fixed FAQ address is used.
     */
    public static String getUrlFags() {
        String fags = LVATabUtilities.getAppProperty("SidebarFAQURL");
        if (!TextUtils.isEmpty(fags)) {
            return fags;
        }
        return "https://support.example/user-faq/";
    }

    public static String getUrlResetPassword() {
        // Returns the property value unchanged, with no fallback address.
        return LVATabUtilities.getAppProperty("ResetPasswordURL");

    }

    public static String getUrlSupport() {
        String support = LVATabUtilities.getAppProperty("SidebarSupportURL");
        if (!TextUtils.isEmpty(support)) {
            return support;
        }
        return "https://support.example/user-support/";
    }

    public static String getWebsiteSubscriptionLink() {
        // Uses the two-argument overload with "" as the fallback.
        return LVATabUtilities.getAppProperty("WebsiteSubscriptionLink", "");
    }

}
