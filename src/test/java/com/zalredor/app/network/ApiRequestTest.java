/*
 * Exercises the request pipeline. A request from a *RequestImpl factory gets a Recorder as its
 * response handler and is executed, and the main looper is pumped until one of the callbacks has
 * fired. Four outcomes are covered: a parsed success, an error carried in the reply, a body that
 * does not parse, and no network. The static DeviceInfo.userId and ApiConfig.BASE_URL choose the
 * user and the server, so they are set per test and reset in tearDown.
 */
package com.zalredor.app.network;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.sun.net.httpserver.HttpServer;
import com.zalredor.app.api.callback.ApiCallback;
import com.zalredor.app.api.callback.ResponseError;
import com.zalredor.app.api.response.ApiResponse;
import com.zalredor.app.network.errors.BodyParseException;
import com.zalredor.app.network.errors.NoConnectionException;
import com.zalredor.app.network.requests.ApiRequestBase;
import com.zalredor.app.network.requests.ProfileRequestImpl;
import com.zalredor.app.network.requests.PushTokenRequestImpl;
import com.zalredor.app.remote.model.profile.ProfileDto;
import com.zalredor.app.util.ApiConfig;
import com.zalredor.app.util.DeviceInfo;
import com.zalredor.backend.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class ApiRequestTest {
    private Backend backend;
    private final Context context = RuntimeEnvironment.getApplication();

    /** Records what reached the callback. */
    static class Recorder<T extends ApiResponse> extends ApiCallback<T> {
        /**
         * Both fields start as null. run() stops as soon as either one is set, so whichever
         * callback fires first ends the wait.
         */
        T success;
        ResponseError error;

        Recorder(Context context) {
            super(context);
        }

        @Override
        protected void onSuccess(T response) {
            success = response;
        }

        @Override
        protected void onError(ResponseError error) {
            this.error = error;
        }
    }

    static <T extends ApiResponse> Recorder<T> run(ApiRequestBase<T> request, Context context) throws InterruptedException {
        Recorder<T> recorder = new Recorder<>(context);
        request.setResponseHandler(recorder);
        request.execute();
        // The wait is bounded at 200 rounds of 50 ms, about 10 s. It returns without asserting, so
        // a timeout shows up as null fields in the caller's checks.
        for (int i = 0; i < 200 && recorder.success == null && recorder.error == null; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        return recorder;
    }

    @Before
    public void setUp() throws Exception {
        backend = Backend.start(0);
        ApiConfig.BASE_URL = backend.url();
        DeviceInfo.userId = "user-1";
    }

    @After
    public void tearDown() {
        backend.stop();
        DeviceInfo.userId = null;
    }

    @Test
    public void okReplyReachesOnSuccessWithTheParsedModel() throws Exception {
        Recorder<ProfileDto> result = run(ProfileRequestImpl.create(context), context);

        assertNotNull(result.success);
        assertEquals("user-1", result.success.getUserId());
        assertEquals(3, result.success.getProfiles().size());
        assertNotNull(backend.user("user-1"));
    }

    @Test
    public void errorCarriedByTheReplyReachesOnErrorWithItsInfo() throws Exception {
        // "nobody" is never created on the backend. The push token request therefore comes back
        // with an error whose info carries code 401.
        DeviceInfo.userId = "nobody";
        Recorder<?> result = run(PushTokenRequestImpl.create(context), context);

        assertNotNull(result.error);
        assertEquals(401, result.error.getErrorInfo().getCode());
    }

    @Test
    public void bodyThatDoesNotParseReachesOnErrorWithTheBody() throws Exception {
        // A separate loopback server answers with status 200 and a non-JSON body. The resulting
        // BodyParseException has to keep that raw body.
        HttpServer garbage = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        garbage.createContext("/", exchange -> {
            byte[] body = "not json at all".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        garbage.start();
        try {
            ApiConfig.BASE_URL = "http://127.0.0.1:" + garbage.getAddress().getPort() + "/";
            Recorder<ProfileDto> result = run(ProfileRequestImpl.create(context), context);

            assertTrue(result.error.getThrowable() instanceof BodyParseException);
            assertEquals("not json at all", ((BodyParseException) result.error.getThrowable()).getBody());
        } finally {
            garbage.stop(0);
        }
    }

    @Test
    public void noConnectionFailsBeforeSending() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the request fails with NoConnectionException. The backend never
        // learns of the user, which shows that nothing was sent.
        shadowOf(manager).setActiveNetworkInfo(null);

        Recorder<ProfileDto> result = run(ProfileRequestImpl.create(context), context);

        assertTrue(result.error.getThrowable() instanceof NoConnectionException);
        assertEquals(null, backend.user("user-1"));
    }
}
