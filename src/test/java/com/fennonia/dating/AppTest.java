package com.fennonia.dating;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fennonia.dating.activity.Home;
import com.fennonia.dating.activity.Login;
import com.fennonia.dating.activity.Video;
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
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Starts a fresh server replacement for each test and points the app's requests at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Backend backend;

    /** The phone's media store: a new row names a file for the camera; a row's DATA is its file. */
    public static class Media extends ContentProvider {
        static Uri row(String path) {
            return Uri.parse("content://media/external/images/media/1?path=" + path);
        }
        @Override public Uri insert(Uri uri, ContentValues v) {
            return row(new File(getContext().getCacheDir(), v.getAsString(MediaStore.MediaColumns.TITLE)).getPath());
        }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            cursor.addRow(new Object[]{uri.getQueryParameter("path")});
            return cursor;
        }
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri u) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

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

    /** A pull down; the listener call the spinner animation's end would make (it needs drawn frames) is made here. */
    protected static void pull(SwipeRefreshLayout layout) {
        for (int y = 0; y <= 600; y += 20) {
            int action = y == 0 ? MotionEvent.ACTION_DOWN : y < 600 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
            layout.dispatchTouchEvent(MotionEvent.obtain(0, y, action, 50, y, 0));
        }
        assertTrue(layout.isRefreshing());
        try {
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The Video screen the host started records through the camera app, and its result goes back to the host. */
    protected static void recordVideo(Activity host) throws IOException {
        IntentForResult record = shadowOf(host).getNextStartedActivityForResult();
        Video video = Robolectric.buildActivity(Video.class, record.intent).setup().get();
        File recorded = File.createTempFile("camera", ".mp4");
        Files.write(recorded.toPath(), new byte[]{0, 0, 0, 8, 'f', 't', 'y', 'p'});
        shadowOf(video).receiveResult(shadowOf(video).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(recorded)));
        assertTrue(video.isFinishing());
        shadowOf(host).receiveResult(record.intent, shadowOf(video).getResultCode(), shadowOf(video).getResultIntent());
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
