/*
 * Acts as a Volley response listener that casts each delivered object to FavouritesResponse and
 * hands it to NativeComponent._lambda$new$0. It holds no state, so the single INSTANCE is shared.
 */
package com.brideno.react.nativeModule;

import com.android.volley.Response;
import com.brideno.core.api.modules.response.FavouritesResponse;

public final /* synthetic */
class _$$Lambda$NativeComponent$G3nfOMZtyrOG4imvH7kH_ZINb0A implements Response.Listener {
    public static final /* synthetic */ _$$Lambda$NativeComponent$G3nfOMZtyrOG4imvH7kH_ZINb0A INSTANCE = new _$$Lambda$NativeComponent$G3nfOMZtyrOG4imvH7kH_ZINb0A();

    private /* synthetic */ _$$Lambda$NativeComponent$G3nfOMZtyrOG4imvH7kH_ZINb0A() {
    }

    @Override // com.android.volley.Response.Listener
    public final void onResponse(Object obj) {
        NativeComponent._lambda$new$0((FavouritesResponse) obj);
    }
}
