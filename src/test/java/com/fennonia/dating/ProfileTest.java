/*
 * Checks the own-profile screen and the my-video screen under Home's me tab against the test
 * backend, with native graphics so that Glide decodes real bitmaps. The helper shows reads Glide's
 * request from a view tag and samples the centre pixel of the loaded bitmap, jpeg writes a
 * solid-colour photo file, and click idles the main looper after a click. Photos that are picked
 * or taken reach Home through Robolectric's activity results. Saved edits are checked through the
 * loginData JSON string read with SharedPreferencesHelper and through the URLs it holds on the
 * backend.
 */
package com.fennonia.dating;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.request.Request;
import com.fennonia.dating.activity.FullScreenImageActivity;
import com.fennonia.dating.activity.Home;
import com.fennonia.dating.activity.Login;
import com.fennonia.dating.activity.Settings;
import com.fennonia.dating.fragment.MyVideoFragment;
import com.fennonia.dating.util.MatchDialog;
import com.fennonia.dating.util.SharedPreferencesHelper;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;

/** Own profile and my video, from Home's "me" tab. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest extends AppTest {

    /** Glide has finished the view's load and it shows about this colour. */
    static boolean shows(ImageView view, int color) {
        // Glide keeps its Request in this tag; until it reports complete, the drawable may still
        // be a placeholder or the previous image.
        Request request = (Request) view.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        if (request == null || !request.isComplete()) return false;
        Drawable d = view.getDrawable();
        // A crossfade leaves a TransitionDrawable whose layer 1 is the new image. Any other
        // drawable is cast to BitmapDrawable, and a different type throws ClassCastException.
        Bitmap b = ((BitmapDrawable) (d instanceof TransitionDrawable ? ((TransitionDrawable) d).getDrawable(1) : d)).getBitmap();
        // Colour 0 means any image, so only completion is checked; otherwise the centre pixel must
        // be near the colour.
        return color == 0 || near(b.getPixel(b.getWidth() / 2, b.getHeight() / 2), color);
    }

    static boolean near(int a, int b) {
        // The sum of absolute RGB differences must stay under 30 to allow for JPEG and scaling
        // loss, and alpha is ignored: (0,0,255) against (3,2,250) gives 3+2+5=10, which counts as
        // near.
        return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b)) + Math.abs(Color.blue(a) - Color.blue(b)) < 30;
    }

    static String jpeg(File file, int color) throws IOException {
        Bitmap b = Bitmap.createBitmap(2400, 1600, Bitmap.Config.ARGB_8888);
        // A single solid colour at quality 90 keeps the centre pixel close to that colour after
        // decoding.
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }

    static void click(View screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static String stored() {
        return SharedPreferencesHelper.getString(context(), "loginData");
    }

    static String started(Activity activity) {
        // Each call takes the next started activity off Robolectric's queue, so calls consume
        // intents in order; with none queued the result is null and getComponent throws.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void ownProfileShowsRefreshesEditsAndSaves() throws IOException {
        String marco = account("+639170000004").get("authToken").getAsString();
        backend.post("sendgift", Map.of("authToken", marco, "userIDb", "sample-ana", "productID", "flowers"));
        signIn("+639170000001");
        Home home = startHome();
        View v = NotificationTest.open(home, R.id.navigation_me);
        // The header fields are joined with spaces and checked in one assertion, with the about
        // text last.
        assertEquals("Ana 23 | Makati | baby x1 Nursing student who loves beach trips.", text(v, R.id.tvUserName) + " "
                + text(v, R.id.tvAge) + " " + text(v, R.id.tvCity) + " " + text(v, R.id.tvGender) + " "
                + text(v, R.id.tvFlower) + " " + text(v, R.id.edAboutSelf));
        // The gift sent before sign-in shows as a MatchDialog once the profile has loaded.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MatchDialog);
        assertEquals("Marco sent you a flowers!", text(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), R.id.tvName));
        ShadowDialog.getLatestDialog().dismiss();

        backend.post("sendgift", Map.of("authToken", marco, "userIDb", "sample-ana", "productID", "champagnes"));
        pull(v.findViewById(R.id.swipeRefreshLayout));
        // The second gift appears only after a pull; the wait requires both the new counter and
        // refreshed loginData that mentions champagne.
        waitFor(() -> text(v, R.id.tvChampagne).equals("x1") && stored().contains("champagne"));
        ImageView large = v.findViewById(R.id.ivLarge), medium = v.findViewById(R.id.ivMedium);
        // All three photo slots must finish their first loads, so the later colour check on medium
        // sees the picked photo and not a late original.
        waitFor(() -> shows(large, 0) && shows(medium, 0) && shows(v.findViewById(R.id.ivSmall), 0));

        click(v, R.id.tvUserName);
        ((TextView) v.findViewById(R.id.tvUserName)).setText("Ana Marie");
        click(v, R.id.tvAge);
        ((TextView) v.findViewById(R.id.tvAge)).setText("24");
        ((EditText) v.findViewById(R.id.edIntroMessage)).setText("Tea first.");
        // Tapping the gender text reveals the spinner; selection 1 must show as daddy after the
        // update, as checked below.
        click(v, R.id.tvGender);
        Spinner type = v.findViewById(R.id.spGender);
        assertEquals(View.VISIBLE, type.getVisibility());
        type.setSelection(1);
        // The permissions are granted up front so the capture tap goes straight to the source
        // dialog.
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registers the test's Media provider under the media authority, from which Media.row
        // returns the content URI that the gallery result hands back.
        Robolectric.setupContentProvider(Media.class, "media");
        click(v, R.id.ivCaptureMedium);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1); // gallery
        // The pick was started for a result; passing its intent back to receiveResult lets Home
        // match the request code.
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        Uri photo = Media.row(jpeg(File.createTempFile("pick", ".jpg"), Color.BLUE));
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        waitFor(() -> shows(medium, Color.BLUE));

        click(v, R.id.btnUpdate);
        // The update is done when the stored loginData carries the new name.
        waitFor(() -> stored().contains("Ana Marie"));
        JsonObject data = json(stored());
        assertEquals("24 Tea first.", data.get("age").getAsString() + " " + data.get("introMessage").getAsString());
        assertEquals("Ana Marie daddy", text(v, R.id.tvUserName) + " " + text(v, R.id.tvGender));
        // images[1] is the medium slot's URL on the backend; downloading it checks that the
        // uploaded file is blue, not just the local view.
        try (InputStream in = new URL(data.getAsJsonArray("images").get(1).getAsString()).openStream()) {
            Bitmap sent = BitmapFactory.decodeStream(in);
            assertTrue(near(sent.getPixel(sent.getWidth() / 2, sent.getHeight() / 2), Color.BLUE));
        }

        click(v, R.id.ivLarge);
        Intent full = shadowOf(home).getNextStartedActivity();
        assertEquals(FullScreenImageActivity.class.getName(), full.getComponent().getClassName());
        // The large photo opens full screen with images[0], its URL, as the intent data.
        assertEquals(data.getAsJsonArray("images").get(0).getAsString(), full.getData().toString());
        click(v, R.id.ivSetting);
        assertEquals(Settings.class.getName(), started(home));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY) // Glide's last try on the stand-in video, a native file decode on its own thread, aborts the VM
    public void videoIconOpensMyVideoWhoseUpdateReplacesTheVideo() throws IOException {
        signIn("+639170000004");
        Home home = startHome();
        NotificationTest.open(home, R.id.navigation_me);
        // The me tab has to be open first because ivVideo is on its screen; this second open swaps
        // the container to MyVideoFragment.
        View video = NotificationTest.open(home, R.id.ivVideo);
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.flContainer) instanceof MyVideoFragment);
        // The preview's first request object is kept for the identity check at the end, and the
        // wait lets that load settle before any clicks.
        Request picture = (Request) video.findViewById(R.id.ivVideo).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        waitFor(() -> !picture.isRunning());
        click(video, R.id.ivSetting);
        assertEquals(Settings.class.getName(), started(home));

        click(video, R.id.btnUpdate);
        recordVideo(home);
        // The update is done when introVideo points at a file under the backend's /files/ path.
        waitFor(() -> json(stored()).get("introVideo").getAsString().startsWith(backend.url() + "/files/"));
        String url = json(stored()).get("introVideo").getAsString();
        // The server's refresh must return the same URL, which proves the change was saved on the
        // server and not only in preferences.
        assertEquals(url, json(backend.post("refresh", Map.of("authToken", SharedPreferencesHelper.getString(context(), "authToken"))))
                .getAsJsonObject("data").get("introVideo").getAsString());
        Request updated = (Request) video.findViewById(R.id.ivVideo).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        // A different Glide request on ivVideo shows that the screen reloaded the preview for the
        // new video.
        assertTrue(updated != picture);
    }

    @Test
    public void captureAsksPermissionsThenTakesCameraPhoto() throws IOException {
        signIn("+639170000001");
        Home home = startHome();
        View v = NotificationTest.open(home, R.id.navigation_me);
        click(v, R.id.ivCaptureSmall);
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        // The first capture tap asks for all three permissions at once.
        assertEquals(3, asked.requestedPermissions.length);
        // Denying only the second of the three is enough for the Permission Needed toast.
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertEquals("Permission Needed.", ShadowToast.getTextOfLatestToast());

        // a camera app is there, the user allows the permissions in the system settings and taps again
        ResolveInfo camera = new ResolveInfo();
        // Registering an activity for ACTION_IMAGE_CAPTURE lets the camera choice resolve to an
        // app.
        camera.activityInfo = shadowOf(home.getPackageManager()).addActivityIfNotPresent(new ComponentName("camera", "camera.Take"));
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        Robolectric.setupContentProvider(Media.class, "media");
        shadowOf(home.getApplication()).grantPermissions(asked.requestedPermissions);
        click(v, R.id.ivCaptureSmall);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0); // camera
        Intent take = shadowOf(home).getNextStartedActivityForResult().intent;
        Uri output = take.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The app puts a content URI in EXTRA_OUTPUT whose path query parameter names the file;
        // writing the JPEG there does the camera's job.
        jpeg(new File(output.getQueryParameter("path")), Color.GREEN);
        // A camera result carries no data intent, so the app must read the file it named itself.
        shadowOf(home).receiveResult(take, Activity.RESULT_OK, null);
        waitFor(() -> shows(v.findViewById(R.id.ivSmall), Color.GREEN));
    }

    @Test
    public void updateNeedsBothTextsAndKeepsMommyType() {
        signIn("+639170000006");
        View v = NotificationTest.open(startHome(), R.id.navigation_me);
        // This account's type shows as mommy on screen.
        assertEquals("mommy", text(v, R.id.tvGender));
        EditText intro = v.findViewById(R.id.edIntroMessage), about = v.findViewById(R.id.edAboutSelf);
        String before = stored();
        // Text made only of spaces is rejected just like empty text.
        about.setText("  ");
        click(v, R.id.btnUpdate);
        assertEquals("Enter About", about.getError().toString());
        intro.setText("");
        click(v, R.id.btnUpdate);
        assertEquals("Enter Introduction", intro.getError().toString());
        // Each failed check sets an error on its field and leaves loginData exactly as it was
        // before.
        assertEquals(before, stored());

        intro.setText("Dinner?");
        about.setText("Pilot.");
        click(v, R.id.btnUpdate);
        waitFor(() -> stored().contains("Pilot."));
        // The update must keep the stored type sugarmommy, while the screen shows mommy.
        assertEquals("sugarmommy", json(stored()).get("userType").getAsString());
    }

    @Test
    public void endedSessionOnRefreshOrUpdateSendsToLogin() {
        signIn("+639170000001");
        Home home = startHome();
        View v = NotificationTest.open(home, R.id.navigation_me);
        // The server refuses this token on the next request.
        SharedPreferencesHelper.putString(context(), "authToken", "expired");
        pull(v.findViewById(R.id.swipeRefreshLayout));
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals("Your session has ended. Please log in again.", ShadowToast.getTextOfLatestToast());
        assertEquals(Login.class.getName(), started(home));
        // The session is cleared, so loginData reads as empty.
        assertEquals("", stored());

        // An update with the same refused token also leads to Login.
        click(v, R.id.btnUpdate);
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(Login.class.getName(), started(home));
    }
}
