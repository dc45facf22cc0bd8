package com.brideno.refactor.requestApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Utilities;
import com.brideno.core.api.modules.response.LoginResponse;
import com.brideno.helper.SharedPreferences;
import com.brideno.react.nativeModule.JsApp;
import com.brideno.refactor.navigator.MainActivity;
import com.brideno.server.ChannelServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class LoginCustomerTest {
    private final AtomicReference<Response<LoginResponse>> answer = new AtomicReference<>();
    private final AtomicReference<Throwable> failure = new AtomicReference<>();
    private final Callback<LoginResponse> callback = new Callback<LoginResponse>() {
        @Override
        public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
            answer.set(response);
        }

        @Override
        public void onFailure(Call<LoginResponse> call, Throwable t) {
            failure.set(t);
        }
    };

    @BeforeClass
    public static void pointTheAppAtTheChannelServer() throws Exception {
        System.setProperty("brideno.api.url", ChannelServer.start());
    }

    @Test
    public void signsInAStoredCustomer() throws Exception {
        JsApp.startWorkManager();
        Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> LVATabUtilities.isDoneLoadData);
        signIn("ada@example.com", "lovelace");
        await(() -> answer.get() != null);

        assertEquals("5001", Utilities.getExternalCustomerID());
        assertEquals("Ada", SharedPreferences.getUserName(LVATabUtilities.context));
        assertEquals(1, answer.get().body().getProducts().size());
    }

    @Test
    public void refusesAWrongPasswordWithTheServersMessage() throws Exception {
        signIn("ada@example.com", "babbage");
        await(() -> failure.get() != null);

        assertEquals("The password is incorrect.", failure.get().getMessage());
        assertEquals("", Utilities.getExternalCustomerID());
    }

    private void signIn(String email, String password) {
        Utilities.saveCustomerEmail(email);
        SharedPreferences.storePassword(LVATabUtilities.context, password);
        LoginCustomer.customerLogin(callback);
    }

    private static void await(Condition condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; !condition.met(); ) {
            assertTrue("no answer in time", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private interface Condition {
        boolean met();
    }
}
