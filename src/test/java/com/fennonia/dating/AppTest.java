package com.fennonia.dating;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.fennonia.dating.activity.Home;
import com.fennonia.dating.activity.Login;
import com.fennonia.dating.backend.Backend;
import com.fennonia.dating.util.SharedPreferencesHelper;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Starts a fresh server replacement for each test and points the app's requests at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Backend backend;

    @Before
    public void startBackend() throws Exception {
        // ButterKnife turns clicks back on by a posted job that an earlier test may have left unrun
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        backend = Backend.start(0);
        System.setProperty("backend.url", backend.url());
        FirebaseFirestore.reset();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Logs the phone's user in on the server, as its own phone would, and returns the answer's data. */
    protected JsonObject account(String phone) {
        backend.post("createOtp", Map.of("phoneNumber", phone));
        JsonObject otp = json(backend.post("verifyOtp", Map.of("phoneNumber", phone, "code", backend.sms(phone))));
        String userID = otp.getAsJsonObject("data").get("userID").getAsString();
        return json(backend.post("newlogin", Map.of("phoneNumber", phone, "userID", userID))).getAsJsonObject("data");
    }

    /** Stores a session on this device as Login does for a known user. */
    protected JsonObject signIn(String phone) {
        JsonObject data = account(phone);
        SharedPreferencesHelper.putString(context(), "authToken", data.get("authToken").getAsString());
        SharedPreferencesHelper.putString(context(), "loginData", data.toString());
        SharedPreferencesHelper.putBoolean(context(), "isLogin", true);
        return data;
    }

    /** Opens the app as its launcher does: with a stored session, Login hands over to Home. */
    protected static Home startHome() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        return Robolectric.buildActivity(Home.class, shadowOf(login).getNextStartedActivity()).setup().get();
    }

    protected static Fragment shown(Home home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.flContainer);
    }

    protected static void click(View view) {
        view.performClick();
        shadowOf(getMainLooper()).idle();
    }

    protected static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }

    /** Runs the main looper until the condition holds (Volley answers arrive from its own threads). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(getMainLooper()).idle();
    }
}
