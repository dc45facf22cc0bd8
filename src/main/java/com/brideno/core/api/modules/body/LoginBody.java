/*
 * Request body for signing in, serialized with Gson. App id and data source are read from
 * `LVATabUtilities` when the object is built and the platform is fixed. Only email, no-cache value
 * and secret can be set, and with no getters Gson reads the fields by reflection.
 */
package com.brideno.core.api.modules.body;

import com.google.gson.annotations.SerializedName;
import com.brideno.core.LVATabUtilities;

public class LoginBody {
    @SerializedName("Email")
    private String email;

    @SerializedName("NoCache")
    private String noCache;

    @SerializedName("Secret")
    private String secret;

    @SerializedName("AppId")
    private String appId = LVATabUtilities.getAppId();

    @SerializedName("Platform")
    private String platform = "Android";

    @SerializedName("DataSource")
    private String dataSource = LVATabUtilities.getDataSource();

    public void setEmail(String email) {
        this.email = email;
    }

    public void setNoCache(String noCache) {
        this.noCache = noCache;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }
}
