/*
 * Lets a new user add a short intro video during signup, either recorded with the camera or picked
 * from the gallery, and uploads it. A tap on the image view goes through checkPerimission, and
 * possibly a permission request, to the addVideo chooser. Recording first inserts an empty
 * MediaStore row and keeps its URI, also across saved instance state. onActivityResult turns
 * either kind of result into a file path, its bytes in fileData and a thumbnail. The next button
 * uploads fileData with the saved auth token behind a blocking progress dialog; on success it
 * tells the host to move on with code 4, the same code the later link sends without uploading.
 */
package com.fennonia.dating.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.android.volley.Request;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.fennonia.dating.R;
import com.fennonia.dating.util.AsyncApi;
import com.fennonia.dating.util.GifDialog;
import com.fennonia.dating.util.GlideApp;
import com.fennonia.dating.util.Helper;
import com.fennonia.dating.util.OnFragmentInteractionListener;
import com.fennonia.dating.util.ResponseListener;
import com.fennonia.dating.util.SelectableRoundedImageView;
import com.fennonia.dating.util.SharedPreferencesHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SignupVideoFragment extends Fragment {
    View view;
    /**
     * Set by newInstance to the latest instance created.
     */
    public static Fragment fragment;
    private OnFragmentInteractionListener mListener;
    SelectableRoundedImageView ivVideo;
    public HashMap<String, String> keyValues;
    private AsyncApi asyncApi;
    private GifDialog dialog;
    /**
     * path and fileData are set together in onActivityResult, and a non-empty path is what lets
     * onClick start the upload.
     */
    private String path;
    public byte[] fileData;
    private Uri mCapturedVideoURI;
    /**
     * Reused for each permission check and cleared at its start.
     */
    private List<String> permission = new ArrayList<>();
    private SharedPreferencesHelper preferencesHelper = SharedPreferencesHelper.getInstance();

    /**
     * Request code for recording a video (also used for permission requests)
     */
    private final int REQUEST_VIDEO_CAPTURE = 100;
    /**
     * Request code for picking a video from the gallery
     */
    private final int REQUEST_VIDEO_GALLERY = 101;

    public static SignupVideoFragment newInstance() {
        SignupVideoFragment signupVideoFragment = new SignupVideoFragment();
        fragment = signupVideoFragment;
        return signupVideoFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera's result may reach an instance the system rebuilt meanwhile.
        if (savedInstanceState != null)
            mCapturedVideoURI = savedInstanceState.getParcelable("capturedImageURI");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same key that onCreate reads back.
        outState.putParcelable("capturedImageURI", mCapturedVideoURI);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflation, binding and initViews happen only on the first call. Later calls return the
        // cached view, so a thumbnail that was already shown stays in place.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_signup_video, container, false);
            ButterKnife.bind(this, view);
            initViews();
        }
        return view;
    }

    private void initViews() {

    }

    protected void showDialog() {
        // Each call creates a new, non-cancelable dialog and stores it in the field. dismissDialog
        // therefore closes the dialog from the latest showDialog call and must not run before one
        // has been shown.
        dialog = new GifDialog(getActivity());
        dialog.setCancelable(false);
        dialog.show();

    }

    /**
     * Dismiss dialog from screen
     */
    protected void dismissDialog() {
        dialog.dismiss();
    }

    private void checkPerimission() {
        // Each helper that returns true adds its permission to the list. An empty list goes
        // straight to the chooser; otherwise every listed permission is requested together under
        // REQUEST_VIDEO_CAPTURE, and a grant also opens the chooser.
        permission.clear();
        if (Helper.checkPermissionCamera(getActivity())){
            permission.add(Manifest.permission.CAMERA);
        }if (Helper.checkPermissionWriteStorage(getActivity())){
            permission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }if (Helper.checkPermissionReadStorage(getActivity())){
            permission.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        if (permission.size()==0){
            addVideo();
        }else {
            requestPermissions(permission.toArray(new String[permission.size()]), REQUEST_VIDEO_CAPTURE);
        }
    }

    private void captureVideo() {
        Intent captureVideo = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // If no app can handle video capture, nothing happens: no MediaStore row is created and no
        // activity starts.
        if (captureVideo.resolveActivity(getActivity().getPackageManager())!= null) {
            // The title is the current time in milliseconds with ".mp4" appended.
            String videoName = System.currentTimeMillis() + ".mp4";
            ContentValues values = new ContentValues();
            values.put(MediaStore.Video.Media.TITLE, videoName);
            // The row is inserted before recording so the camera app writes into it through
            // EXTRA_OUTPUT; onActivityResult later queries or deletes this URI.
            mCapturedVideoURI = getActivity().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            // EXTRA_DURATION_LIMIT is given in seconds, so the camera app is asked to stop
            // recording at 10 seconds.
            captureVideo.putExtra(android.provider.MediaStore.EXTRA_DURATION_LIMIT,10);
            captureVideo.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedVideoURI);
            startActivityForResult(captureVideo, REQUEST_VIDEO_CAPTURE);
        }
    }
    private void goToGalleryIntent() {
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI), REQUEST_VIDEO_GALLERY);
    }
    /**
     * Shows a dialog to record a video or pick one from the gallery
     */
    protected void addVideo() {
        // The chosen item is matched by its text, so the three option strings must stay distinct.
        final CharSequence[] options = {getString(R.string.takevideo), getString(R.string.choosefromgallery), getString(R.string.cancel)};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Add Video");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals(getString(R.string.takevideo))) {
                    captureVideo();
                    dialog.dismiss();
                } else if (options[item].equals(getString(R.string.choosefromgallery))) {
                    // If either storage helper returns true, write permission is requested under
                    // the capture code. A grant then reopens this chooser through
                    // onRequestPermissionsResult instead of going straight to the gallery.
                    if (Helper.checkPermissionWriteStorage(getActivity())||Helper.checkPermissionReadStorage(getActivity())){
                        dialog.dismiss();
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_VIDEO_CAPTURE);
                    }else {
                        goToGalleryIntent();
                        dialog.dismiss();
                    }
                } else if (options[item].equals(getString(R.string.cancel))) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }


    private void uploadvideo() {
        showDialog();
        // The upload carries a single file, the bytes loaded when the video was chosen, plus the
        // auth token read from shared preferences.
        List<byte[]> files = new ArrayList<>();
        files.add(fileData);
        HashMap<String, String> params = new HashMap<>();
        params.put("authToken", preferencesHelper.getString(getActivity(), "authToken"));
        asyncApi = new AsyncApi(Request.Method.POST, "https://backend.example/api/uploadvideo", params, files, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                // Both callbacks dismiss the dialog opened by showDialog above. Success then hands
                // code 4 to the host, while an error only shows its message and leaves the chosen
                // video in place for another try.
                dismissDialog();
                if (mListener != null)
                    mListener.onFragmentInteraction(4);
            }

            @Override
            public void Error(String error) {
                dismissDialog();
                Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
            }
        });
        asyncApi.addMultipart(false, "introVideo");
    }


    public void onClick(View view) {
        // Clicks on all three views wired in the binding class arrive at this switch.
        switch (view.getId()) {
            case R.id.ivVideo:
                checkPerimission();
                break;
            case R.id.fabVideo:
                // keyValues is reset to an empty map on each tap, and nothing is put in it here.
                // Without a chosen video the tap does nothing else.
                keyValues = new HashMap<>();
                if (path != null && path.length()>0)
                uploadvideo();

                break;
            // Skipping sends the same code 4 as a successful upload.
            case R.id.tvLater:
                if (mListener != null)
                    mListener.onFragmentInteraction(4);
        }

    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Both permission requests in this class use this code. The request counts as granted when
        // the first result is granted and, if there is a second result, that one too; an empty
        // result array counts as denied.
        if (requestCode == REQUEST_VIDEO_CAPTURE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && (grantResults.length < 2 || grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                addVideo();
            } else {
                Toast.makeText(getActivity(), "Permission Needed.", Toast.LENGTH_LONG).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For a recording, the file path is read from the DATA column of the row inserted in
        // captureVideo. A recording that does not return RESULT_OK deletes that row instead.
        if (requestCode == REQUEST_VIDEO_CAPTURE) {
            if (resultCode == Activity.RESULT_OK) {
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = getActivity().getContentResolver().query(mCapturedVideoURI, filePathColumn, null, null, null);
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                path = cursor.getString(columnIndex);
                cursor.close();
                // fileData receives the file's bytes from the path, and the thumbnail is loaded
                // from the content URI with a half-size thumbnail request.
                fileData = AsyncApi.getFileData(path);
                GlideApp.with(getActivity())
                        .load(mCapturedVideoURI)
                        .thumbnail(0.5f)
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                        .into(ivVideo);
            } else {
                getActivity().getContentResolver().delete(mCapturedVideoURI, null, null);
            }
        }
        // This is a separate if rather than an else, but the two request codes differ, so at most
        // one branch runs.
        if (requestCode == REQUEST_VIDEO_GALLERY) {
            if (resultCode == Activity.RESULT_OK) {
                if (data.getData() != null) {
                    Uri selectedVideo = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getActivity().getContentResolver().query(selectedVideo, filePathColumn, null, null, null);
                    // A provider may give no cursor, or rows without the data column; such a pick
                    // is skipped.
                    String pickedPath = null;
                    if (cursor != null) {
                        int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                        cursor.moveToFirst();
                        if (columnIndex >= 0)
                            pickedPath = cursor.getString(columnIndex);
                        cursor.close();
                    }
                    if (pickedPath != null) {
                        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                        mediaMetadataRetriever.setDataSource(getActivity(), Uri.fromFile(new File(pickedPath)));
                        // The retriever reports the duration as a string of milliseconds; for
                        // example, "8200" is parsed to 8200.
                        long videoDurationInMillis = Long.parseLong(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                        // release can declare IOException, and any failure there is ignored.
                        try { mediaMetadataRetriever.release(); } catch (java.io.IOException ignored) { }
                        // Both bounds are exclusive: 7500 ms passes, while exactly 5000 or 10000 ms
                        // is rejected. Only an accepted video becomes the one the next button
                        // uploads.
                        if (videoDurationInMillis > 5000 && videoDurationInMillis < 10000) {
                            path = pickedPath;
                            fileData = AsyncApi.getFileData(path);
                            GlideApp.with(getActivity())
                                    .load(path)
                                    .thumbnail(0.5f)
                                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                                    .into(ivVideo);
                        } else {
                            Toast.makeText(getActivity(), "Video should be 5 - 10 seconds.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        }
    }
}
