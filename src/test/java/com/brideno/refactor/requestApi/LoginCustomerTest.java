package com.brideno.refactor.requestApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Utilities;
import com.brideno.core.api.modules.body.LoginBody;
import com.brideno.core.api.modules.response.LoginResponse;
import com.brideno.core.api.request.LoginRequest;
import com.brideno.helper.SharedPreferences;
import com.brideno.server.ChannelServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class LoginCustomerTest {

    @BeforeClass
    public static void pointTheAppAtTheChannelServer() throws Exception {
        System.setProperty("brideno.api.url", ChannelServer.start());
    }

    @Test
    public void signsInAStoredCustomer() throws Exception {
        LoginBody body = new LoginBody();
        body.setEmail("ada@example.com");
        body.setSecret("lovelace");
        AtomicReference<Response<LoginResponse>> answer = new AtomicReference<>();
        new LoginRequest(body).execute(new Recorder(answer, new AtomicReference<>()));
        await(answer);

        assertEquals(200, answer.get().code());
        assertEquals("5001", answer.get().body().getSourceCustomerId());
        assertEquals("Ada", answer.get().body().getName());
        assertEquals(1, answer.get().body().getProducts().size());
    }

    @Test
    public void refusesAWrongPasswordWithTheServersMessage() throws Exception {
        Utilities.saveCustomerEmail("ada@example.com");
        SharedPreferences.storePassword(LVATabUtilities.context, "babbage");
        AtomicReference<Throwable> failure = new AtomicReference<>();
        LoginCustomer.customerLogin(new Recorder(new AtomicReference<>(), failure));
        await(failure);

        assertEquals("The password is incorrect.", failure.get().getMessage());
        assertEquals("", Utilities.getExternalCustomerID());
    }

    private static void await(AtomicReference<?> result) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; result.get() == null; ) {
            assertTrue("no answer in time", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static class Recorder implements Callback<LoginResponse> {
        private final AtomicReference<Response<LoginResponse>> answer;
        private final AtomicReference<Throwable> failure;

        Recorder(AtomicReference<Response<LoginResponse>> answer, AtomicReference<Throwable> failure) {
            this.answer = answer;
            this.failure = failure;
        }

        @Override
        public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
            answer.set(response);
        }

        @Override
        public void onFailure(Call<LoginResponse> call, Throwable t) {
            failure.set(t);
        }
    }
}
