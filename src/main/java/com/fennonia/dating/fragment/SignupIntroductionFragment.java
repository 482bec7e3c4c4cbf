/*
 * Collects a signup profile's three photos and two text answers, then hands them to the host
 * activity. A tap on a photo view records its slot in image, checks permissions and opens a
 * camera-or-gallery dialog. In onActivityResult the chosen picture's file path is read from
 * MediaStore and compressed by Helper, and the result fills that slot's entries in imageList and
 * imageData, its view and a preference key. Two text watchers keep isIntroduction and isAbout
 * current. The next-button tap checks the slots, then the texts, and when all pass it fills
 * keyValues and calls the listener with 3, after which the host can reach this instance through
 * the static fragment field.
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
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.fennonia.dating.R;
import com.fennonia.dating.util.AsyncApi;
import com.fennonia.dating.util.Helper;
import com.fennonia.dating.util.OnFragmentInteractionListener;
import com.fennonia.dating.util.ResponseListener;
import com.fennonia.dating.util.SelectableRoundedImageView;
import com.fennonia.dating.util.SharedPreferencesHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class SignupIntroductionFragment extends Fragment {
    View view;
    SelectableRoundedImageView ivCaptureLarge, ivCaptureMedium, ivCaptureSmall;
    /**
     * Compressed file path per slot, indexes 0 to 2 for slots 1 to 3; an empty string marks a slot
     * with no photo yet, and the next-button check rejects it.
     */
    public List<String> imageList;
    /**
     * Bytes of each compressed file, at the same indexes as imageList, filled from
     * AsyncApi.getFileDataFromDrawable when a photo arrives.
     */
    public List<byte[]> imageData;
    /**
     * Rebuilt on each next-button tap; it holds introMessage and aboutSelf only after every check
     * has passed.
     */
    public HashMap<String, String> keyValues;
    EditText edIntroduction, edabout;
    /**
     * MediaStore row created by captureImage; the camera writes into it, and onActivityResult
     * either reads its file path or deletes it when the capture does not return OK.
     */
    private Uri mCapturedImageURI;
    private OnFragmentInteractionListener mListener;

    /**
     * Reused by checkPerimission, which clears it first so each tap requests only the permissions
     * its checks report.
     */
    private List<String> permission = new ArrayList<>();
    /**
     * Slot picked by the last tap: 1, 2 or 3. At 0 the photo callbacks match no case and the
     * result is dropped. It and mCapturedImageURI are kept in the saved state, for the camera's
     * result may reach an instance the system rebuilt meanwhile.
     */
    private int image = 0;

    /**
     * 100 is also the request code for every permission request here, so a full grant of either
     * the camera or the storage request reopens the photo dialog.
     */
    private final int REQUEST_CAPTURE_IMAGE = 100, REQUEST_IMAGE_GALLERY = 101;
    private String picturePath;

    /**
     * True while the matching field holds any non-blank text; set by the watchers added in
     * initViews.
     */
    private boolean isAbout = false, isIntroduction = false;


    /**
     * Holds the instance made by the latest newInstance call, or the one that last sent its values
     * on with fabIntroduction.
     */
    public static Fragment fragment;

    public SignupIntroductionFragment() {
        // Required empty public constructor
    }

    public static SignupIntroductionFragment newInstance() {
        SignupIntroductionFragment fragment = new SignupIntroductionFragment();
        SignupIntroductionFragment.fragment = fragment;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the slot and the camera URI only when the system recreated the fragment; a
        // fresh instance keeps image at 0.
        if (savedInstanceState != null) {
            mCapturedImageURI = savedInstanceState.getParcelable("capturedImageURI");
            image = savedInstanceState.getInt("image");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("capturedImageURI", mCapturedImageURI);
        outState.putInt("image", image);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_signup_introduction, container, false);
            ButterKnife.bind(this, view);

            initViews();
        }
        return view;
    }

    /**
     * Runs once, after ButterKnife has bound the fields, since it attaches watchers to edabout and
     * edIntroduction.
     */
    private void initViews() {
        // Arrays.asList gives fixed-size lists: set works, but add or remove would throw, which
        // keeps exactly three slots.
        imageList = Arrays.asList("", "", "");
        // These arrays are replaced when a photo arrives; the next-button check looks only at
        // imageList.
        imageData = Arrays.asList(new byte[4], new byte[4], new byte[4]);

        edabout.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable edable) {
                String about = edable.toString();
                // Blank-only text counts as empty: "  " trims to length 0, so isAbout becomes
                // false.
                isAbout = about.trim().length() > 0;
            }
        });

        edIntroduction.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable edable) {
                String intro = edable.toString();
                isIntroduction = intro.trim().length() > 0;
            }
        });
    }

    /**
     * Each Helper check that returns true adds that permission to the request. With none added the
     * dialog opens at once; otherwise it opens from onRequestPermissionsResult after a full grant.
     */
    private void checkPerimission() {
        permission.clear();

        if (Helper.checkPermissionCamera(getActivity()))
            permission.add(Manifest.permission.CAMERA);

        if (Helper.checkPermissionWriteStorage(getActivity()))
            permission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (Helper.checkPermissionReadStorage(getActivity()))
            permission.add(Manifest.permission.READ_EXTERNAL_STORAGE);

        if (permission.size() == 0) {
            addImages();
        } else
            requestPermissions(permission.toArray(new String[0]), REQUEST_CAPTURE_IMAGE);
    }

    /**
     * Needs an app that handles the capture intent; without one, no row is inserted, nothing
     * starts and the tap has no effect.
     */
    private void captureImage() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (cameraIntent.resolveActivity(getActivity().getPackageManager()) != null) {

            // The current time in milliseconds gives each capture its own title.
            String imageName = System.currentTimeMillis() + ".jpg";

            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, imageName);
            // The row must exist before the camera starts, because its URI is passed as the output
            // target and is read again in onActivityResult.
            mCapturedImageURI = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedImageURI);
            startActivityForResult(cameraIntent, REQUEST_CAPTURE_IMAGE);
        }

    }

    private void goToGalleryIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, REQUEST_IMAGE_GALLERY);
    }

    /**
     * Offers camera, gallery or cancel; the tapped choice is found by comparing its text with the
     * same string resources.
     */
    protected void addImages() {
        final CharSequence[] options = {getString(R.string.takephoto), getString(R.string.choosefromgallery), getString(R.string.cancel)};

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Add Photo");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals(getString(R.string.takephoto))) {
                    captureImage();

                    dialog.dismiss();
                } else if (options[item].equals(getString(R.string.choosefromgallery))) {
                    // When either storage check is true, only write storage is requested, under
                    // code 100; a grant reopens this dialog rather than the gallery, so the user
                    // picks the option again.
                    if (Helper.checkPermissionWriteStorage(getActivity()) || Helper.checkPermissionReadStorage(getActivity())) {
                        dialog.dismiss();
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CAPTURE_IMAGE);
                    } else {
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

    /**
     * Wired to all four views by the ViewBinding class. A photo tap records slot 1, 2 or 3 before
     * the permission check, because the photo callbacks later read image to learn where the
     * picture goes.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivCaptureLarge:
                image = 1;
                checkPerimission();
                break;
            case R.id.ivCaptureMedium:
                image = 2;
                checkPerimission();
                break;
            case R.id.ivCaptureSmall:
                image = 3;
                checkPerimission();
                break;
            case R.id.fabIntroduction:
                keyValues = new HashMap<>();
                // Checks stop at the first failure: an unfilled slot shows a toast, then the
                // introduction and then the about field get a field error. For example, with all
                // photos set and a blank introduction, only edIntroduction shows an error and
                // keyValues stays empty.
                if (imageList.get(0).length() > 0) {
                    if (imageList.get(1).length() > 0) {
                        if (imageList.get(2).length() > 0) {
                            if (isIntroduction) {
                                if (isAbout) {
                                    keyValues.put("introMessage", edIntroduction.getText().toString());
                                    keyValues.put("aboutSelf", edabout.getText().toString());
                                    // The host reads keyValues and the photos through the static
                                    // field, so it must name this instance, also when the system
                                    // has rebuilt it. The listener is null after onDetach. A tap
                                    // arriving then is ignored.
                                    fragment = this;
                                    if (mListener != null)
                                        mListener.onFragmentInteraction(3);
                                } else {
                                    edabout.setError("Enter About");
                                }
                            } else {
                                edIntroduction.setError("Enter Introduction");
                            }
                        } else {
                            Toast.makeText(getActivity(), "Select Image.", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), "Select Image.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "Select Image.", Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener; any other host fails at attach with a
        // RuntimeException.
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
        if (requestCode == REQUEST_CAPTURE_IMAGE) {
            // Only continue when every requested permission was granted
            boolean granted = grantResults.length > 0;
            // Folds each result into granted; for example {GRANTED, DENIED} gives false and shows
            // the toast. An empty array, as on a cancelled request, also gives false.
            for (int result : grantResults)
                granted &= result == PackageManager.PERMISSION_GRANTED;
            if (granted)
                addImages();
            else
                Toast.makeText(getActivity(), "Permission Needed.", Toast.LENGTH_LONG).show();
        } else
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CAPTURE_IMAGE) {
            // Any result other than OK deletes the row inserted by captureImage.
            if (resultCode == Activity.RESULT_OK) {
                String[] projection = {MediaStore.Images.Media.DATA};
                // The DATA column gives the file path the camera wrote for the row made by
                // captureImage; if the instance was rebuilt, mCapturedImageURI comes from the
                // saved state.
                Cursor cursor = getActivity().getContentResolver().query(mCapturedImageURI, projection, null, null, null);
                int column_index_data = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                picturePath = cursor.getString(column_index_data);
                cursor.close();

                // Slot 1 fills index 0 and key image0, slot 2 fills index 1 and image1, and slot 3
                // fills index 2 and image2. The list and preferences get the compressed path,
                // while the view loads picturePath.
                Helper.compressImage(getActivity(), picturePath, new ResponseListener() {
                    @Override
                    public void onResponse(String path) {
                        // image is read when compression finishes, not when it started.
                        switch (image) {
                            case 1:
                                imageList.set(0, path);
                                imageData.set(0, AsyncApi.getFileDataFromDrawable(getActivity(), path));
                                Glide.with(getActivity()).load(picturePath).thumbnail(0.5f).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL)).into(ivCaptureLarge);
                                SharedPreferencesHelper.putString(getContext(), "image0", path);
                                break;
                            case 2:
                                imageList.set(1, path);
                                imageData.set(1, AsyncApi.getFileDataFromDrawable(getActivity(), path));
                                Glide.with(getActivity()).load(picturePath).thumbnail(0.5f).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL)).into(ivCaptureMedium);
                                SharedPreferencesHelper.putString(getContext(), "image1", path);
                                break;
                            case 3:
                                imageList.set(2, path);
                                imageData.set(2, AsyncApi.getFileDataFromDrawable(getActivity(), path));
                                Glide.with(getActivity()).load(picturePath).thumbnail(0.5f).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL)).into(ivCaptureSmall);
                                SharedPreferencesHelper.putString(getContext(), "image2", path);
                                break;
                        }
                    }

                    @Override
                    public void Error(String msg) {

                    }
                });

            } else
                getActivity().getContentResolver().delete(mCapturedImageURI, null, null);
        }

        if (requestCode == REQUEST_IMAGE_GALLERY) {
            if (resultCode == Activity.RESULT_OK) {
                // A pick result without a content URI is ignored.
                if (data.getData() != null) {
                    String[] projection = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getActivity().getContentResolver().query(data.getData(), projection, null, null, null);
                    // A provider may give no cursor, or rows without the data column; both leave
                    // no path.
                    picturePath = null;
                    if (cursor != null) {
                        int column_index_data = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                        cursor.moveToFirst();
                        if (column_index_data >= 0)
                            picturePath = cursor.getString(column_index_data);
                        cursor.close();
                    }

                    // A blank or missing path skips compression and leaves the slot as it was.
                    if (picturePath != null && picturePath.trim().length() > 0) {
                        Helper.compressImage(getActivity(), picturePath, new ResponseListener() {
                            @Override
                            public void onResponse(String path) {
                                // Same slot mapping as in the camera branch.
                                switch (image) {
                                    case 1:
                                        imageList.set(0, path);
                                        imageData.set(0, AsyncApi.getFileDataFromDrawable(getActivity(), path));
                                        Glide.with(getActivity()).load(picturePath).thumbnail(0.5f).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL)).into(ivCaptureLarge);
                                        SharedPreferencesHelper.putString(getContext(), "image0", path);
                                        break;
                                    case 2:
                                        imageList.set(1, path);
                                        imageData.set(1, AsyncApi.getFileDataFromDrawable(getActivity(), path));
                                        Glide.with(getActivity()).load(picturePath).thumbnail(0.5f).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL)).into(ivCaptureMedium);
                                        SharedPreferencesHelper.putString(getContext(), "image1", path);
                                        break;
                                    case 3:
                                        imageList.set(2, path);
                                        imageData.set(2, AsyncApi.getFileDataFromDrawable(getActivity(), path));
                                        Glide.with(getActivity()).load(picturePath).thumbnail(0.5f).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL)).into(ivCaptureSmall);
                                        SharedPreferencesHelper.putString(getContext(), "image2", path);
                                        break;
                                }
                            }

                            @Override
                            public void Error(String msg) {

                            }
                        });
                    }
                }
            }
        }
    }
}
