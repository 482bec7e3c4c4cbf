/*
 * Static helpers that activities call for device checks, ending the session and small UI tasks.
 * The class has no fields. Each method reads what it needs from the Context or Activity passed in.
 * moveToLogin is the only one that changes stored data. compressImage is the only one that reports
 * through a listener instead of a return value.
 */
package com.fennonia.dating.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.fennonia.dating.activity.Login;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomnavigation.LabelVisibilityMode;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Helper {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // False when there is no active network at all, and also when one exists but is not
        // connected yet.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Ends the session (authToken, loginData, isLogin; the push token stays for the next login) and
     * opens Login on a fresh task.
     */
    public static void moveToLogin(Context context) {
        // Empty strings are written instead of removing the keys, so after logout readers of these
        // prefs get "" rather than a missing value.
        SharedPreferencesHelper.putString(context, AppConstants.authToken, "");
        SharedPreferencesHelper.putString(context, AppConstants.loginData, "");
        SharedPreferencesHelper.putBoolean(context, AppConstants.isLogin, false);
        Intent intent = new Intent(context, Login.class);
        // NEW_TASK lets a Context that is not an activity start Login. CLEAR_TASK removes every
        // activity in the task, so Back cannot return to a signed-in screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    public static void showAlert(String message, Context context) {
        // The OK button has a null listener, so tapping it only closes the dialog.
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public static void showSnackbar(Activity activity, int textRes, int actionTextRes, View.OnClickListener listener) {
        // LENGTH_INDEFINITE keeps the bar on screen until the user taps the action or it is
        // dismissed some other way. The activity's content root is its anchor.
        Snackbar.make(activity.findViewById(android.R.id.content), activity.getString(textRes), Snackbar.LENGTH_INDEFINITE)
                .setAction(actionTextRes, listener)
                .show();
    }

    public static void hideSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With no focused view there is no window token to pass, so nothing is hidden.
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Every tab shows its label and none shifts.
     */
    public static void disableShiftMode(BottomNavigationView view) {
        view.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
        // The first child is taken as the menu view, with one item view per tab. The cast inside
        // the loop expects each of its children to be a BottomNavigationItemView.
        ViewGroup menuView = (ViewGroup) view.getChildAt(0);
        for (int i = 0; i < menuView.getChildCount(); i++) {
            ((BottomNavigationItemView) menuView.getChildAt(i)).setShifting(false);
        }
    }

    // The checkPermission* methods return true when the permission is still missing.
    public static boolean checkPermissionCamera(Activity activity) {
        return isMissing(activity, Manifest.permission.CAMERA);
    }

    public static boolean checkPermissionWriteStorage(Activity activity) {
        return isMissing(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean checkPermissionReadStorage(Activity activity) {
        return isMissing(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public static boolean checkPermissionsAccessCoarseLocation(Activity activity) {
        return isMissing(activity, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    public static boolean checkPermissionsAccessFineLocation(Activity activity) {
        return isMissing(activity, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private static boolean isMissing(Activity activity, String permission) {
        // Any result other than PERMISSION_GRANTED counts as missing.
        return ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True when GPS is off, so the caller asks the user to turn it on.
     */
    public static boolean isProviderDisabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is checked. Network location being on does not make this false.
        return !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Writes a smaller JPEG copy (longest side at most 1024 px) of the image at path into the cache
     * folder and hands its path to listener.onResponse; Error gets the reason when it fails.
     */
    public static void compressImage(Activity activity, String path, ResponseListener listener) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the width and height, without loading pixels, so the sample
        // size can be chosen before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // inSampleSize doubles until the longest side divided by it is at most 1024. For a
        // 4000x3000 photo: 4000/1 = 4000, 4000/2 = 2000, 4000/4 = 1000, so it decodes at 1000x750.
        // If the file could not be read, outWidth stays negative, the loop never runs, and the
        // null check below reports the failure.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 1024) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // Null covers unreadable and non-image files. In that case the listener gets Error and
        // onResponse is never called.
        if (bitmap == null) {
            listener.Error("Can not read image " + path);
            return;
        }
        // Each copy is named with a timestamp, so calls made in different milliseconds do not
        // overwrite one another.
        File file = new File(activity.getCacheDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
        // try-with-resources closes the stream on every path, including when an IOException ends
        // the write early.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            listener.Error(e.getMessage());
            return;
        }
        // Reached only after the JPEG was written and the stream closed without an IOException.
        listener.onResponse(file.getAbsolutePath());
    }
}
