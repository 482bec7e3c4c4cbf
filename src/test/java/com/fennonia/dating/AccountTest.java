/*
 * Drives the login, sign-up, settings and lock screens under Robolectric against the backend that
 * AppTest starts fresh for each test, then checks both the device's stored preferences and the
 * server's own record of the account. Helpers type into fields, choose items in the latest list
 * dialog, and feed picked or camera-taken files back to Signup as activity results, rebuilding the
 * screen in between as the system might. Requests are answered on other threads, so each step that
 * needs the server goes through waitFor before its assertion.
 */
package com.fennonia.dating;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.fennonia.dating.activity.Home;
import com.fennonia.dating.activity.Login;
import com.fennonia.dating.activity.Settings;
import com.fennonia.dating.activity.Signup;
import com.fennonia.dating.fragment.SignupInterestFragment;
import com.fennonia.dating.fragment.SignupIntroductionFragment;
import com.fennonia.dating.fragment.SignupVideoFragment;
import com.fennonia.dating.util.GifDialog;
import com.fennonia.dating.util.SharedPreferencesHelper;
import com.google.gson.JsonObject;
import com.norrotia.locker.utils.Encryptor;
import com.norrotia.locker.view.AppLocker;
import com.norrotia.locker.view.LockActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

/** Phone login, sign-up, session end, settings, app lock, and the rules they rest on. */
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real JPEG bytes for the sign-up photos
public class AccountTest extends AppTest {

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Reads as "" where no session is stored, which the checks after a refused code and after an
     * ended session rely on.
     */
    private static String pref(String key) {
        return SharedPreferencesHelper.getString(context(), key);
    }

    /**
     * Asks the server rather than the device for the account, with a refresh carrying the stored
     * authToken; tests use it to prove that token names a live session and to read back the fields
     * the app sent.
     */
    private JsonObject onServer() {
        return json(backend.post("refresh", Map.of("authToken", pref("authToken")))).getAsJsonObject("data");
    }

    /** On the login screen: phone, "send code", the code the SMS brought, "log in". */
    private Login logIn(String phone) {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        type(login, R.id.edPhone, phone);
        click(login.findViewById(R.id.btnSendCode));
        // backend.sms gives the code recorded for the phone, null until the send-code request has
        // reached the server, so this poll waits for that request.
        waitFor(() -> backend.sms(phone) != null);
        type(login, R.id.edCode, backend.sms(phone));
        click(login.findViewById(R.id.btnLogin));
        // Login finishes once it has started the next screen, Home for a known account or Signup
        // for a new one; callers read that intent from the returned activity.
        waitFor(login::isFinishing);
        return login;
    }

    private static void chooseItem(String label) {
        // Expects the latest dialog to be an AlertDialog with a list, such as the
        // gallery-or-camera chooser; any other dialog type fails with a ClassCastException.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        for (int i = 0; i < dialog.getListView().getCount(); i++) {
            // Clicks every item whose text equals the label; when none matches, nothing is chosen
            // and no activity is started.
            if (label.equals(dialog.getListView().getItemAtPosition(i).toString())) dialog.getListView().performItemClick(null, i, i);
        }
        // Runs what the item click posted to the main looper before the caller looks for the
        // started activity.
        shadowOf(getMainLooper()).idle();
    }

    private static Fragment step(Signup signup) {
        // The current sign-up step is whichever fragment sits in the flSignup container.
        return signup.getSupportFragmentManager().findFragmentById(R.id.flSignup);
    }

    private static File photo(int color) throws IOException {
        File file = File.createTempFile("photo", ".png");
        // A 60x80 bitmap filled with one color, written as a new PNG temp file per call, so each
        // slot gets a distinct image.
        Bitmap bitmap = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void pick(Signup signup, int view, Uri picked) {
        click(signup.findViewById(view));
        chooseItem(signup.getString(R.string.choosefromgallery));
        // Hands the gallery result straight back to the Signup that asked, with the picked URI as
        // its data; unlike shoot, the screen is not rebuilt first.
        shadowOf(signup).receiveResult(shadowOf(signup).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picked));
    }

    /** Takes a photo or video with the camera app; meanwhile the system rebuilds the screen. */
    private static Signup shoot(ActivityController<Signup> screen, int view, int label, File taken) throws IOException {
        click(screen.get().findViewById(view));
        chooseItem(screen.get().getString(label));
        IntentForResult shot = shadowOf(screen.get()).getNextStartedActivityForResult();
        // The capture intent's EXTRA_OUTPUT URI comes from Media.insert, whose path parameter
        // names a file in the cache directory; copying the taken file there plays the camera app's
        // part.
        Files.copy(taken.toPath(), Paths.get(((Uri) shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getQueryParameter("path")));
        // Rebuilding before the result arrives means the new instance has to handle a result for a
        // request the old instance made.
        Signup rebuilt = screen.recreate().get();
        // No data intent is passed, so the screen must find the shot through the output file it
        // named.
        shadowOf(rebuilt).callOnActivityResult(shot.requestCode, Activity.RESULT_OK, null);
        return rebuilt;
    }

    @Test
    public void knownUserLogsInByPhone() {
        // A phone the backend already knows: logIn ends on Home and leaves a stored session.
        Intent next = shadowOf(logIn("+639170000004")).getNextStartedActivity();
        assertEquals(Home.class.getName(), next.getComponent().getClassName());
        assertTrue(SharedPreferencesHelper.getBoolean(context(), "isLogin"));
        assertEquals("Marco", json(pref("loginData")).get("userName").getAsString());
        assertEquals("Marco", onServer().get("userName").getAsString()); // the stored authToken is a live session
    }

    @Test
    public void newUserSignsUpInFourSteps() throws IOException {
        // An unknown phone: Login sends the user to Signup and does not yet mark the device logged
        // in.
        Intent next = shadowOf(logIn("+639170000077")).getNextStartedActivity();
        assertEquals(Signup.class.getName(), next.getComponent().getClassName());
        assertFalse(SharedPreferencesHelper.getBoolean(context(), "isLogin"));
        // Permissions, an enabled GPS provider, the media provider and a camera for both capture
        // actions are set up before Signup starts, so its location and capture paths can run.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LocationManager locations = context().getSystemService(LocationManager.class);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Registers AppTest.Media under the media authority so picked rows and camera output URIs
        // resolve to files.
        Robolectric.setupContentProvider(Media.class, "media");
        // Registers a camera activity for each capture action so the package manager resolves
        // those intents.
        for (String action : new String[]{MediaStore.ACTION_IMAGE_CAPTURE, MediaStore.ACTION_VIDEO_CAPTURE}) {
            ResolveInfo camera = new ResolveInfo();
            camera.activityInfo = new ActivityInfo();
            camera.activityInfo.packageName = "camera";
            camera.activityInfo.name = "Camera";
            shadowOf(context().getPackageManager()).addResolveInfoForIntent(new Intent(action), camera);
        }
        ActivityController<Signup> screen = Robolectric.buildActivity(Signup.class, next).setup();
        Signup signup = screen.get();

        type(signup, R.id.edUsername, "Rafaela");
        // Clicks four choice views and then the step's next button, which moves on to the interest
        // step.
        for (int id : new int[]{R.id.cBaby, R.id.cFemale, R.id.cSingle, R.id.cStraight, R.id.fabUsername}) click(signup.findViewById(id));
        assertTrue(step(signup) instanceof SignupInterestFragment);
        signup = screen.recreate().get(); // the system rebuilds the screen, as on a turn of the phone
        click(signup.findViewById(R.id.ivLocation)); // a second check while the first waits
        assertEquals(1, shadowOf(locations).getLocationUpdateListeners().size()); // only the last check goes on

        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(14.68);
        here.setLongitude(121.04);
        // Delivers a fix to the one listener left; the place text fills in asynchronously, so
        // waitFor polls until it shows the expected city, region and country.
        shadowOf(locations).simulateLocation(here);
        TextView place = signup.findViewById(R.id.tvLocation);
        waitFor(() -> place.getText().toString().equals("Quezon City, Metro Manila, Philippines"));
        click(signup.findViewById(R.id.fabInterest));
        assertTrue(step(signup) instanceof SignupIntroductionFragment);

        // Slots and colors pair by index: the large slot gets the camera shot, the medium and
        // small slots get gallery picks of their own color.
        int[] slots = {R.id.ivCaptureLarge, R.id.ivCaptureMedium, R.id.ivCaptureSmall};
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        pick(signup, slots[0], Uri.parse("content://photos/1")); // a provider that gives no cursor: skipped
        // From here the old signup reference points at a destroyed instance, so it is replaced
        // with the rebuilt screen.
        signup = shoot(screen, slots[0], R.string.takephoto, photo(colors[0]));
        // Media.row builds a media URI whose query carries the file path, which the provider
        // returns in its DATA column.
        for (int i = 1; i < 3; i++) pick(signup, slots[i], Media.row(photo(colors[i]).getPath()));
        // Text is set and then cleared, so the field is empty when the next button is pressed.
        type(signup, R.id.edIntroduction, "Hello there");
        type(signup, R.id.edIntroduction, "");
        click(signup.findViewById(R.id.fabIntroduction));
        assertEquals("Enter Introduction", String.valueOf(((EditText) signup.findViewById(R.id.edIntroduction)).getError()));
        type(signup, R.id.edIntroduction, "Hello there");
        type(signup, R.id.edabout, "x");
        type(signup, R.id.edabout, "");
        click(signup.findViewById(R.id.fabIntroduction));
        assertEquals("Enter About", String.valueOf(((EditText) signup.findViewById(R.id.edabout)).getError()));
        type(signup, R.id.edabout, "Engineer in QC");
        click(signup.findViewById(R.id.fabIntroduction));
        // The step advances only once the server has answered, so the wait reads the fragment
        // through screen.get(), the current instance.
        waitFor(() -> step(screen.get()) instanceof SignupVideoFragment);
        // By the video step the account exists: the session is stored and the chosen type is saved
        // in loginData.
        assertTrue(SharedPreferencesHelper.getBoolean(context(), "isLogin"));
        assertEquals("sugarbaby", json(pref("loginData")).get("userType").getAsString());

        File video = File.createTempFile("video", ".mp4");
        // Gives the shadow retriever a 3000 ms duration for this file's URI, so picking it trips
        // the duration check whose toast names the allowed range.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(context(), Uri.fromFile(video)), MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        pick(signup, R.id.ivVideo, Uri.parse("content://photos/2")); // skipped as well
        pick(signup, R.id.ivVideo, Media.row(video.getPath()));
        assertEquals("Video should be 5 - 10 seconds.", ShadowToast.getTextOfLatestToast());
        click(signup.findViewById(R.id.fabVideo));
        assertFalse(ShadowDialog.getLatestDialog() instanceof GifDialog); // the refused video is not uploaded
        // Puts bytes in the file so the copy handed over as the camera's output is not empty.
        Files.write(video.toPath(), "a short video".getBytes());
        signup = shoot(screen, R.id.ivVideo, R.string.takevideo, video);
        click(signup.findViewById(R.id.fabVideo));
        waitFor(signup::isFinishing);
        assertEquals(Home.class.getName(), shadowOf(signup).getNextStartedActivity().getComponent().getClassName());

        // Reads the saved account back from the server to confirm what each step sent.
        JsonObject me = onServer();
        assertEquals("Rafaela", me.get("userName").getAsString());
        assertEquals("Friendship", me.get("interest").getAsString()); // the interest bar left where it starts
        assertFalse(me.has("income")); // a Baby gives none
        assertEquals("Quezon City", me.get("city").getAsString());
        assertEquals("Engineer in QC", me.get("aboutSelf").getAsString());
        // One image per slot, two gallery picks and one camera shot; the first pick from the
        // provider without a cursor adds none.
        assertEquals(3, me.getAsJsonArray("images").size());
        assertFalse(me.get("introVideo").getAsString().isEmpty());
    }

    @Test
    public void feedRefusingTheSessionEndsIt() {
        signIn("+639170000004");
        SharedPreferencesHelper.putString(context(), "authToken", "ended"); // a session the server no longer knows
        Home home = startHome();
        // Home's feed request is refused; waiting for the next started activity lets that answer
        // be handled on the main looper.
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals("Your session has ended. Please log in again.", ((TextView) home.findViewById(R.id.tvNoData)).getText().toString());
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(Login.class.getName(), next.getComponent().getClassName());
        // Exactly these two flags: Login starts a new task and the old stack is cleared.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        assertFalse(SharedPreferencesHelper.getBoolean(context(), "isLogin"));
        // Concatenating the two values checks both are empty in one assertion.
        assertEquals("", pref("authToken") + pref("loginData"));
        Login login = Robolectric.buildActivity(Login.class, next).setup().get();
        // Login opened from that intent, with no session left, stays on screen and shows the code
        // field instead of forwarding anywhere.
        assertFalse(login.isFinishing());
        assertTrue(login.findViewById(R.id.edCode).isShown());
    }

    @Test
    public void settingsSaveSwitchesAndPasscode() {
        signIn("+639170000004");
        Home home = startHome();
        click(home.findViewById(R.id.navigation_me));
        click(home.findViewById(R.id.ivSetting));
        // The profile tab's settings icon and the video screen's one must open the same component;
        // only the first intent is used to build Settings.
        Intent fromProfile = shadowOf(home).getNextStartedActivity();
        click(home.findViewById(R.id.ivVideo));
        click(home.findViewById(R.id.ivSetting)); // the video screen's own settings icon
        assertEquals(fromProfile.getComponent(), shadowOf(home).getNextStartedActivity().getComponent());
        Settings settings = Robolectric.buildActivity(Settings.class, fromProfile).setup().get();

        CompoundButton sound = settings.findViewById(R.id.swSound);
        // Sound starts on for this account, so one click turns it off.
        assertTrue(sound.isChecked());
        click(sound);
        // The switch's new value reaches the stored loginData asynchronously, hence the wait; the
        // server copy must agree and push notifications must stay on.
        waitFor(() -> "0".equals(json(pref("loginData")).get("sound").getAsString()));
        assertEquals("0", onServer().get("sound").getAsString());
        assertEquals("1", onServer().get("pushNotification").getAsString());

        // The lock object is taken once and read again after each switch click, so Settings must
        // write through the same preferences file and key.
        AppLocker.AppLock lock = AppLocker.getInstance().getAppLock();
        type(settings, R.id.edPasscode, "2468");
        click(settings.findViewById(R.id.swAppLock));
        // The stored value is the Encryptor.getSHA1 hash of the typed digits, not the digits
        // themselves.
        assertEquals(Encryptor.getSHA1("2468"), context().getSharedPreferences("locker", Context.MODE_PRIVATE).getString("passcode", null));
        assertTrue(lock.isPasscodeSet());
        // A second click turns the lock off and removes the key.
        click(settings.findViewById(R.id.swAppLock));
        assertFalse(lock.isPasscodeSet());

        // With a token the server does not know, the next settings change is refused and the
        // screen hands over to Login, clearing the session flag.
        SharedPreferencesHelper.putString(context(), "authToken", "ended");
        click(sound);
        waitFor(() -> shadowOf(settings).peekNextStartedActivity() != null);
        assertEquals(Login.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertFalse(SharedPreferencesHelper.getBoolean(context(), "isLogin"));
    }

    @Test
    public void appLockLetsOnlyTheRightPasscodeIn() {
        signIn("+639170000004");
        // Sets the passcode directly, before the app is opened.
        AppLocker.getInstance().getAppLock().setPasscode("2468");
        // With a passcode set, Home starts LockActivity for a result, with type 0, as soon as it
        // opens.
        Intent next = shadowOf(startHome()).getNextStartedActivityForResult().intent;
        assertEquals(LockActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("type", -1));
        LockActivity lock = Robolectric.buildActivity(LockActivity.class, next).setup().get();
        // A wrong code keeps the screen open.
        type(lock, R.id.edPasscode, "1357");
        click(lock.findViewById(R.id.btnUnlock));
        assertFalse(lock.isFinishing());
        type(lock, R.id.edPasscode, "2468");
        click(lock.findViewById(R.id.btnUnlock));
        assertTrue(lock.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());

        // A fresh lock screen from the same intent: leaving it by back must not grant a result.
        LockActivity again = Robolectric.buildActivity(LockActivity.class, next).setup().get();
        again.onBackPressed();
        assertTrue(again.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
        // Arabic-Indic digits, which a number field takes in Arabic: sharing only the start is refused
        AppLocker.getInstance().getAppLock().setPasscode("١٢٣٤");
        // The whole hash is compared, so two codes sharing their first digits still differ.
        assertFalse(AppLocker.getInstance().getAppLock().checkPasscode("١٢٥٦"));
    }

    @Test
    public void missingFieldsAndWrongCodeAreRefused() {
        String phone = "+639170000001";
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        EditText edPhone = login.findViewById(R.id.edPhone), edCode = login.findViewById(R.id.edCode);
        // With an empty phone, the send button sets an error and sends nothing.
        click(login.findViewById(R.id.btnSendCode));
        assertEquals("Enter Phone Number", String.valueOf(edPhone.getError()));
        edPhone.setText(phone);
        // Logging in without a code is refused before any request, and no code was ever sent, so
        // the backend holds no SMS for the phone.
        click(login.findViewById(R.id.btnLogin));
        assertEquals("Enter Code", String.valueOf(edCode.getError()));
        assertNull(backend.sms(phone));
        click(login.findViewById(R.id.btnSendCode));
        waitFor(() -> backend.sms(phone) != null);
        // Picks a code that differs from the one sent: six ones if the sent code is six zeros,
        // otherwise six zeros.
        edCode.setText(backend.sms(phone).equals("000000") ? "111111" : "000000");
        click(login.findViewById(R.id.btnLogin));
        // A refused code toasts, keeps Login open and stores no token.
        waitFor(() -> "Invalid code.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertEquals("", pref("authToken"));

        // Signup built without an intent, to check its own field rules before any request.
        Signup signup = Robolectric.buildActivity(Signup.class).setup().get();
        click(signup.findViewById(R.id.fabUsername));
        assertEquals("Enter Name", String.valueOf(((EditText) signup.findViewById(R.id.edUsername)).getError()));
        type(signup, R.id.edUsername, "Lia");
        click(signup.findViewById(R.id.fabUsername));
        // A name alone does not pass; a type must be chosen.
        assertEquals("Select Type.", ShadowToast.getTextOfLatestToast());
        for (int id : new int[]{R.id.cBaby, R.id.cSingle, R.id.cStraight, R.id.fabUsername, R.id.fabInterest}) click(signup.findViewById(id));
        assertEquals("No Location.", ShadowToast.getTextOfLatestToast()); // location permission not granted
        assertTrue(step(signup) instanceof SignupInterestFragment);

        // A session is stored only now, after the Signup checks, for the Settings screen.
        signIn(phone);
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        CompoundButton appLock = settings.findViewById(R.id.swAppLock);
        // Turning the lock on with no passcode typed shows an error, leaves the switch off and
        // stores nothing.
        click(appLock);
        assertEquals("Enter Passcode", String.valueOf(((EditText) settings.findViewById(R.id.edPasscode)).getError()));
        assertFalse(appLock.isChecked());
        assertFalse(AppLocker.getInstance().getAppLock().isPasscodeSet());
    }

    @Test
    public void failedRequestShowsNoInternetOnlyWithoutNetwork() {
        // Every request now fails while the device still reports a network.
        backend.stop();
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        type(login, R.id.edPhone, "+639170000001");
        click(login.findViewById(R.id.btnSendCode));
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        // With a network present, the failure toast must not claim the connection is lost.
        assertNotEquals("No Internet.", ShadowToast.getTextOfLatestToast());

        // Makes a disconnected Wi-Fi network the active one; the same failure must now show the
        // no-internet message.
        shadowOf(context().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        click(login.findViewById(R.id.btnSendCode));
        // Counting toasts tells the second failure apart from the first.
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("No Internet.", ShadowToast.getTextOfLatestToast());
    }
}
