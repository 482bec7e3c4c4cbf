/*
 * Shows and edits the signed-in user's profile. It reads the login data stored as JSON in shared
 * preferences and fills three photo slots, name, age, user type, city, intro and about texts and
 * gift counters, then sends edits back through AsyncApi. A photo change runs checkPermission, then
 * the addImages chooser, then the camera or gallery, then onActivityResult, which compresses the
 * file and writes the result into the slot picked by the image field. imageList and imageData hold
 * the three slots in the same order, and updateuser uploads them. Pull-to-refresh and a successful
 * update both store fresh login data and rerun initviews.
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
import android.text.InputType;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import com.android.volley.Request;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.fennonia.dating.R;
import com.fennonia.dating.activity.BaseApplication;
import com.fennonia.dating.activity.FullScreenImageActivity;
import com.fennonia.dating.activity.Settings;
import com.fennonia.dating.model.GiftsData;
import com.fennonia.dating.model.feed.FeedModel;
import com.fennonia.dating.model.newlogin.LoginDataModel;
import com.fennonia.dating.model.newlogin.LoginModel;
import com.fennonia.dating.util.AsyncApi;
import com.fennonia.dating.util.GifDialog;
import com.fennonia.dating.util.Helper;
import com.fennonia.dating.util.MatchDialog;
import com.fennonia.dating.util.OnFragmentInteractionListener;
import com.fennonia.dating.util.ResponseListener;
import com.fennonia.dating.util.SharedPreferencesHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class ProfileFragment extends Fragment {
    /**
     * Static, and set by newInstance to the most recent instance it created.
     */
    public static Fragment fragment;
    EditText edAboutSelf;
    EditText edIntroMessage;
    ImageView ivCaptureLarge;
    ImageView ivCaptureMedium;
    ImageView ivCaptureSmall;
    ImageView ivLarge;
    ImageView ivMedium;
    ImageView ivSmall;
    Spinner spGender;
    SwipeRefreshLayout swipeRefreshLayout;
    TextView tvAge;
    TextView tvChampagne;
    TextView tvChocolate;
    TextView tvCity;
    TextView tvFlower;
    TextView tvGender;
    TextView tvUserName;
    TextView tvairplaneticket;
    /**
     * Inflated only once. Later onCreateView calls return this same view, so binding, loading and
     * the gift check happen for the first call only.
     */
    View view;
    private AsyncApi asyncApi;
    private GifDialog dialog;
    private List<String> permission = new ArrayList<>();
    private SharedPreferencesHelper preferencesHelper = SharedPreferencesHelper.getInstance();
    /**
     * One entry per photo slot in the order large, medium, small. An entry longer than one
     * character marks a slot whose picture updateuser reads back from its ImageView.
     */
    private List<String> imageList = new ArrayList<>();
    /**
     * Bytes uploaded for each slot, indexed like imageList.
     */
    public List<byte[]> imageData;
    /**
     * Slot chosen by the last capture tap: 1, 2 or 3. The compression callbacks map it to list
     * index image minus one.
     */
    private int image = 0;
    /**
     * Serves as the camera activity request code and also as the permission request code. The two
     * arrive in different callbacks, so they do not collide.
     */
    private final int REQUEST_CAPTURE_IMAGE = 100;
    private final int REQUEST_IMAGE_GALLERY = 101;
    private LoginDataModel loginDataModel;
    /**
     * MediaStore row created by captureImage. onActivityResult reads the file path from this row,
     * or deletes the row when the capture does not return RESULT_OK.
     */
    private Uri mCapturedImageURI;
    private String picturePath;
    private String age="18";
    private OnFragmentInteractionListener mListener;

    final HashMap<String, String> keyValues = new HashMap();

    /**
     * Stores the new instance in the static field as well as returning it.
     */
    public static ProfileFragment newInstance() {
        fragment=new ProfileFragment();
        return (ProfileFragment) fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view field survives while the fragment instance lives, so a recreated view hierarchy
        // reuses the old view instead of inflating a new one.
        if(view== null){
            view = inflater.inflate(R.layout.fragment_profile, container, false);
            ButterKnife.bind(this,view);
            // initviews runs before loadSpinnerIdTypes, so its spinner selection is applied before
            // the adapter exists.
            initviews();
            checkGift();
            loadSpinnerIdTypes();
        }
        return view;
    }

    /**
     * Rebuilds every profile widget from the login data currently in preferences. It is called on
     * the first view creation, after a refresh and after an update, so each run must reset the
     * state that earlier clicks changed.
     */
    public void initviews(){

        // Starts with three empty slots. The same 100-byte array, filled with the value 1, is
        // shared by all three imageData entries until a slot is replaced.
        imageList= Arrays.asList("","","");
        byte[] bytes = new byte[100];
        Arrays.fill(bytes, (byte) 1);
        imageData = Arrays.asList(bytes,bytes,bytes);
        // Requires a "loginData" JSON entry in preferences. Everything below reads from the model
        // parsed here.
        loginDataModel = new Gson().fromJson(preferencesHelper.getString(getActivity(), "loginData"), LoginDataModel.class);
        // Pads the server list to three entries. For example, one image [a] becomes [a, "", ""].
        // Lists with none or more than three images leave the three empty strings from above. The
        // padding adds to the model's own list object.
        if (loginDataModel.getImages() != null) {
            if (loginDataModel.getImages().size() == 1) {
                imageList = loginDataModel.getImages();
                imageList.add("");
                imageList.add("");
            } else if (loginDataModel.getImages().size() == 2) {
                imageList = loginDataModel.getImages();
                imageList.add("");
            } else if (loginDataModel.getImages().size() == 3) {
                imageList = loginDataModel.getImages();
            }
        }

        // Loads each image URL that exists into its matching view. Slot 0 loads as a bitmap with a
        // bitmap crossfade, while the other two load as drawables. All three are disk-cached and
        // show ic_image until loaded.
        if (loginDataModel.getImages() != null) {
            if (loginDataModel.getImages().size() > 0) {
                Glide.with(getActivity())
                        .asBitmap()
                        .load(loginDataModel.getImages().get(0))
                        .transition(new BitmapTransitionOptions().crossFade())
                        .thumbnail(0.5f)
                        .placeholder(R.drawable.ic_image)
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))

                        .into(ivLarge);
            }
            if (loginDataModel.getImages().size() > 1) {
                Glide.with(getActivity())
                        .load(loginDataModel.getImages().get(1))
                        .transition(new DrawableTransitionOptions().crossFade())
                        .thumbnail(0.5f)
                        .placeholder(R.drawable.ic_image)
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                        .into(ivMedium);
            }
            if (loginDataModel.getImages().size() > 2) {
                Glide.with(getActivity())
                        .load(loginDataModel.getImages().get(2))
                        .transition(new DrawableTransitionOptions().crossFade())
                        .thumbnail(0.5f)
                        .placeholder(R.drawable.ic_image)
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                        .into(ivSmall);
            }
        }

        // Tapping the age text turns it into a focused numeric input and hides its pencil icon.
        tvAge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvAge.setCursorVisible(true);
                tvAge.setFocusableInTouchMode(true);
                tvAge.setInputType(InputType.TYPE_CLASS_NUMBER);
                tvAge.requestFocus();
                tvAge.setCompoundDrawablesWithIntrinsicBounds( 0, 0, 0, 0);

            }
        });

        // The same edit switch as for age, but with text input for the user name.
        tvUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvUserName.setCursorVisible(true);
                tvUserName.setFocusableInTouchMode(true);
                tvUserName.setInputType(InputType.TYPE_CLASS_TEXT);
                tvUserName.requestFocus();
                tvUserName.setCompoundDrawablesWithIntrinsicBounds( 0, 0, 0, 0);
            }
        });

        // Swaps the gender text for the spinner so the user can pick a new type. The next
        // initviews run swaps them back.
        tvGender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                spGender.setVisibility(View.VISIBLE);
                tvGender.setVisibility(View.GONE);
            }
        });
        // R.array.gender is expected to list the baby entry at index 0, the daddy entry at
        // index 1 and the mommy entry at index 2. On the first run the spinner has no adapter yet, so loadSpinnerIdTypes repeats
        // the selection.
        if(loginDataModel.getUserType().equals("sugardaddy")){
            tvGender.setText("daddy");
            spGender.setSelection(1);
        }
        if(loginDataModel.getUserType().equals("sugarbaby")){
            tvGender.setText("baby");
            spGender.setSelection(0);
        }
        if(loginDataModel.getUserType().equals("sugarmommy")){
            tvGender.setText("mommy");
            spGender.setSelection(2);
        }
        // Shows the text form again, which undoes a spinner left open before a refresh or update.
        spGender.setVisibility(View.GONE);
        tvGender.setVisibility(View.VISIBLE);

        // Restores the pencil icons that the age and name click handlers removed.
        tvGender.setCompoundDrawablesWithIntrinsicBounds( R.drawable.pencil, 0, 0, 0);
        tvUserName.setCompoundDrawablesWithIntrinsicBounds( R.drawable.pencil, 0, 0, 0);
        tvUserName.setText(loginDataModel.getUserName());
        tvAge.setCompoundDrawablesWithIntrinsicBounds( R.drawable.pencil, 0, 0, 0);
        tvAge.setText(loginDataModel.getAge());
        // Wraps the city in bars, so a city value X is shown as "| X |".
        tvCity.setText("| "+loginDataModel.getCity()+" |");
        edIntroMessage.setText(loginDataModel.getIntroMessage());
        edAboutSelf.setText(loginDataModel.getAboutSelf());

        // Editing of the intro text is unlocked by a double tap, which makes the field clickable
        // and focusable in touch mode.
        GestureDetector edIntroGestureDetector =   new GestureDetector(getContext() , new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // double tap fired.
                edIntroMessage.setClickable(true);
                edIntroMessage.setFocusableInTouchMode(true);
                return true;
            }
        });
        // Every touch goes through the detector, and the detector's handled flag is returned as
        // the touch result.
        edIntroMessage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return edIntroGestureDetector.onTouchEvent(motionEvent);
            }
        });

        // The same double-tap unlock as for the intro message, applied to the about text.
        GestureDetector edAboutGestureDetector =   new GestureDetector(getContext() , new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // double tap fired.
                edAboutSelf.setClickable(true);
                edAboutSelf.setFocusableInTouchMode(true);
                return true;
            }
        });
        edAboutSelf.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return edAboutGestureDetector.onTouchEvent(motionEvent);
            }
        });

        // Pull-to-refresh fetches fresh login data. The refresh callbacks stop the spinner.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        // Maps each gift product id to its counter. For example, productID "plane" with count 3
        // shows "x3" on the airplane ticket label. Unknown ids are skipped.
        for(GiftsData giftsData: loginDataModel.getGiftsList()){
            switch (giftsData.getProductID()){
                case "chocolate":
                    tvChocolate.setText("x"+String.valueOf(giftsData.getCount()));
                    break;
                case "champagne":
                    tvChampagne.setText("x"+String.valueOf(giftsData.getCount()));
                    break;
                case "plane":
                    tvairplaneticket.setText("x"+String.valueOf(giftsData.getCount()));
                    break;
                case "flowers":
                    tvFlower.setText("x"+String.valueOf(giftsData.getCount()));
                    break;
            }
        }

    }

    /**
     * Shows a non-cancelable progress dialog, so the user cannot dismiss it while a request is
     * running. The field keeps only the latest dialog.
     */
    protected void showDialog() {
        dialog = new GifDialog(getActivity());
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Dismisses the dialog made by the last showDialog call, so it must only follow showDialog.
     */
    protected void dismissDialog() {
        dialog.dismiss();
    }

    /**
     * Collects the camera and storage permissions that are still missing. If none are missing it
     * opens the photo chooser at once. Otherwise it requests them, and onRequestPermissionsResult
     * reopens the chooser once all are granted.
     */
    private void checkPermission(){
        permission.clear();
        // the Helper checks return true when the permission still has to be requested
        if (Helper.checkPermissionCamera(getActivity())) {
            permission.add(Manifest.permission.CAMERA);
        }
        if (Helper.checkPermissionWriteStorage(getActivity())) {
            permission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (Helper.checkPermissionReadStorage(getActivity())) {
            permission.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        if (permission.size() == 0) {
            addImages();
        } else {
            // Uses REQUEST_CAPTURE_IMAGE as the permission request code, which is the code
            // onRequestPermissionsResult checks.
            requestPermissions(permission.toArray(new String[0]), REQUEST_CAPTURE_IMAGE);
        }
    }

    private void loadSpinnerIdTypes() {
        // Attaches the gender array adapter and then reapplies the selection for the stored user
        // type. A user type other than the three known values leaves the spinner at its default
        // position.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(), R.array.gender, R.layout.spinner);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spGender.setAdapter(adapter);

        if(loginDataModel.getUserType().equals("sugarbaby")){
            spGender.setSelection(0);
        }
        if(loginDataModel.getUserType().equals("sugardaddy")){
            spGender.setSelection(1);
        }
        if(loginDataModel.getUserType().equals("sugarmommy")){
            spGender.setSelection(2);
        }
    }

    /**
     * Starts the camera only when some app can handle the capture intent. Otherwise the tap does
     * nothing.
     */
    private void captureImage() {
        Intent intentCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intentCapture.resolveActivity(getActivity().getPackageManager()) != null) {
            // Creates an empty MediaStore image row titled with the current time in milliseconds.
            // The camera writes into it through EXTRA_OUTPUT, and onActivityResult reads the row
            // back.
            String fileName = System.currentTimeMillis() + ".jpg";
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, fileName);
            mCapturedImageURI = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            intentCapture.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedImageURI);
            startActivityForResult(intentCapture, REQUEST_CAPTURE_IMAGE);
        }
    }

    /**
     * Opens the system picker on external images. The result arrives in onActivityResult under
     * REQUEST_IMAGE_GALLERY.
     */
    private void goToGalleryIntent() {
        Intent pictureActionIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(pictureActionIntent, REQUEST_IMAGE_GALLERY);
    }

    /**
     * Offers take photo, choose from gallery or cancel. The tapped option is identified by
     * comparing its text with the same string resources.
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
                    // If either storage check still reports a missing permission, only
                    // write-storage is requested, under REQUEST_CAPTURE_IMAGE. A grant then
                    // reopens this chooser rather than the gallery directly.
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
     * Posts the auth token to the refresh endpoint and rebuilds the profile from the returned
     * login data.
     */
    private void refresh() {
        HashMap<String, String> map = new HashMap();
        map.put("authToken", preferencesHelper.getString(getContext(), "authToken"));

        asyncApi = new AsyncApi(Request.Method.POST, "https://api.example/api/refresh", map, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                Log.d("Sugar", "Refresh:" + response);
                LoginModel loginModel = new Gson().fromJson(response, LoginModel.class);
                swipeRefreshLayout.setRefreshing(false);
                // Status 1 saves the new login data before initviews, because initviews reads from
                // preferences. Any other status shows the server message and moves to the login
                // screen.
                if (loginModel.getStatus() == 1) {
                    preferencesHelper.putString(BaseApplication.getInstance(), "loginData", new Gson().toJson(loginModel.getLoginDataModel()));
                    initviews();
                } else {
                    Toast.makeText(getContext(), loginModel.getMessage(), Toast.LENGTH_SHORT).show();
                    Helper.moveToLogin(getActivity());
                }
            }

            @Override
            public void Error(String error) {
                swipeRefreshLayout.setRefreshing(false);
                Toast.makeText(BaseApplication.getInstance(), error, Toast.LENGTH_SHORT).show();
            }
        });
        asyncApi.addRequest();
    }

    /**
     * Uploads the text fields, the user type and the three image slots as one multipart request,
     * with a blocking progress dialog shown until a callback closes it.
     */
    private void updateuser(){
        showDialog();
        // Slots that hold an image are re-encoded from their ImageView. For example, with images
        // [u1, u2, ""], slots 0 and 1 are re-read, and slot 2 keeps whatever imageData already
        // holds.
        if(imageList.get(0).length()>1){
            imageData.set(0, AsyncApi.getFileDataFromDrawable(getContext(), ivLarge.getDrawable()));
        }
        if(imageList.get(1).length()>1){
            imageData.set(1, AsyncApi.getFileDataFromDrawable(getContext(), ivMedium.getDrawable()));
        }
        if(imageList.get(2).length()>1){
            imageData.set(2, AsyncApi.getFileDataFromDrawable(getContext(), ivSmall.getDrawable()));
        }
        HashMap<String, String> map = new HashMap();
        map.put("authToken", preferencesHelper.getString(getActivity(),"authToken"));
        map.put("introMessage",edIntroMessage.getText().toString().trim());
        map.put("aboutSelf",edAboutSelf.getText().toString().trim());
        // The age is sent as displayed, without trimming.
        map.put("age", tvAge.getText().toString());
        map.put("userName",tvUserName.getText().toString().trim());
        // Sends the displayed text of the selected gender array entry.
        map.put("userType",spGender.getSelectedItem().toString());
        asyncApi = new AsyncApi(Request.Method.POST, "https://api.example/api/updateuser", map, imageData, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                LoginModel loginModel=new Gson().fromJson(response, LoginModel.class);
                // On status 1 it stores the returned login data and reruns initviews, so the views
                // show what the server now holds. Any other status leads to the login screen. The
                // dialog is dismissed on every callback path.
                if(loginModel.getStatus()==1){

                    loginDataModel.setImages(loginModel.getLoginDataModel().getImages());
                    preferencesHelper.putString(getContext(), "loginData", new Gson().toJson(loginModel.getLoginDataModel()));
                    initviews();
                    dismissDialog();
                }else{
                    dismissDialog();
                    Helper.moveToLogin(getActivity());
                }
            }

            @Override
            public void Error(String error) {
                dismissDialog();
                Toast.makeText(getActivity(),error,Toast.LENGTH_SHORT).show();
            }
        });
        // Sends imageData as the multipart parts under the name "images".
        asyncApi.addMultipart(true,"images");

    }

    /**
     * Dispatches taps by view id. Only the update branch needs both text fields filled.
     */
    public void onClick(View view) {
        switch (view.getId()) {

            // Intro and about must both be non-blank after trimming. The first empty field,
            // checked in that order, gets an error and nothing is sent.
            case R.id.btnUpdate:
                if (edIntroMessage.getText().toString().trim().length()>0) {
                    if (edAboutSelf.getText().toString().trim().length()>0) {
                        keyValues.put("introMessage",edIntroMessage.getText().toString());
                        keyValues.put("aboutSelf",edAboutSelf.getText().toString());
                        updateuser();
                        break;
                    } else {
                        edAboutSelf.setError("Enter About");
                        return;
                    }
                } else {
                    edIntroMessage.setError("Enter Introduction");
                    return;
                }
            // The capture taps record the target slot before the permission check, because the
            // slot is read only later when the compressed image comes back.
            case R.id.ivCaptureLarge:
                image=1;
                checkPermission();
                return;
            case R.id.ivCaptureMedium:
                image=2;
                checkPermission();
                return;
            case R.id.ivCaptureSmall:
                image=3;
                checkPermission();
                return;
            case R.id.ivSetting:
                startActivity(new Intent(getActivity(), Settings.class));
                return;
            case R.id.ivVideo:
                // Tells the host activity to switch to item 2.
                mListener.onFragmentInteraction(2);
                return;
            // Opens the slot's stored string in the full-screen viewer. An empty slot passes an
            // empty URI.
            case R.id.ivLarge:
                Intent intent=new Intent(getActivity(), FullScreenImageActivity.class);
                intent.setData(Uri.parse(imageList.get(0)));
                startActivity(intent);
                return;
            case R.id.ivMedium:
                intent=new Intent(getActivity(), FullScreenImageActivity.class);
                intent.setData(Uri.parse(imageList.get(1)));
                startActivity(intent);
                return;
            case R.id.ivSmall:
                intent=new Intent(getActivity(), FullScreenImageActivity.class);
                intent.setData(Uri.parse(imageList.get(2)));
                startActivity(intent);
                return;
            default:
                return;
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnFragmentInteractionListener. Otherwise attaching
        // throws a RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener means the video tap must not happen while the fragment is
        // detached.
        mListener = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Handles only the permission request this fragment makes. Other request codes go to the
        // superclass.
        if (requestCode == REQUEST_CAPTURE_IMAGE) {
            // every requested permission has to be granted
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                }
            }
            // An empty result, as when the request is cancelled, counts as denied. For example,
            // [GRANTED, DENIED] is denied too, and only a toast is shown.
            if (granted) {
                addImages();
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
        // The camera result reads the file path of the MediaStore row created in captureImage. A
        // non-OK result deletes that row.
        if (requestCode == REQUEST_CAPTURE_IMAGE) {
            if (resultCode == Activity.RESULT_OK) {
                String[] projections = {MediaStore.Images.Media.DATA};
                Cursor cursor = getActivity().getContentResolver().query(mCapturedImageURI, projections, null, null, null);
                int column_index_data = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                picturePath = cursor.getString(column_index_data);
                cursor.close();
                // Compression runs with a callback. Its response string becomes the slot's
                // imageList entry and the source of its upload bytes, while the preview loads the
                // original picturePath.
                Helper.compressImage(getActivity(), picturePath, new ResponseListener() {
                    @Override
                    public void onResponse(String response) {
                        // Only slots 1 to 3 are written. Any other image value changes nothing.
                        switch (image) {
                            case 1:
                                imageList.set(0,response);
                                imageData.set(0, AsyncApi.getFileDataFromDrawable(getActivity(), response));
                                Glide.with(getActivity())
                                        .load(picturePath)
                                        .thumbnail(0.5f)
                                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                                        .into(ivLarge);
                                break;
                            case 2:
                                imageList.set(1,response);
                                imageData.set(1, AsyncApi.getFileDataFromDrawable(getActivity(), response));
                                Glide.with(getActivity())
                                        .load(picturePath)
                                        .thumbnail(0.5f)
                                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                                        .into(ivMedium);
                                break;
                            case 3:
                                imageList.set(2,response);
                                imageData.set(2, AsyncApi.getFileDataFromDrawable(getActivity(), response));
                                Glide.with(getActivity())
                                        .load(picturePath)
                                        .thumbnail(0.5f)
                                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                                        .into(ivSmall);
                                break;
                        }
                    }

                    // A compression error leaves the slot as it was.
                    @Override
                    public void Error(String error) {

                    }
                });
            } else {
                getActivity().getContentResolver().delete(mCapturedImageURI, null, null);
            }
        }

        if (requestCode == REQUEST_IMAGE_GALLERY) {
            // Gallery results are handled only when RESULT_OK comes with a content URI. They
            // follow the same path lookup and compression steps as camera results.
            if (resultCode == Activity.RESULT_OK) {
                // Get the Image from data
                if (data.getData() != null) {
                    String[] projections = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getActivity().getContentResolver().query(data.getData(), projections, null, null, null);
                    int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    cursor.moveToFirst();
                    picturePath = cursor.getString(columnIndex);
                    cursor.close();
                    Helper.compressImage(getActivity(), picturePath, new ResponseListener() {
                        @Override
                        public void onResponse(String response) {
                            // The same slot mapping as for the camera result: image 1, 2 or 3
                            // writes list index 0, 1 or 2 and loads the preview into the large,
                            // medium or small view.
                            switch (image) {

                                case 1:
                                    imageList.set(0,response);
                                    imageData.set(0, AsyncApi.getFileDataFromDrawable(getActivity(), response));
                                    Glide.with(getActivity())
                                            .load(picturePath)
                                            .thumbnail(0.5f)
                                            .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                                            .into(ivLarge);
                                    break;
                                case 2:
                                    imageList.set(1,response);
                                    imageData.set(1, AsyncApi.getFileDataFromDrawable(getActivity(), response));
                                    Glide.with(getActivity())
                                            .load(picturePath)
                                            .thumbnail(0.5f)
                                            .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                                            .into(ivMedium);
                                    break;
                                case 3:
                                    imageList.set(2,response);
                                    imageData.set(2, AsyncApi.getFileDataFromDrawable(getActivity(), response));
                                    Glide.with(getActivity())
                                            .load(picturePath)
                                            .thumbnail(0.5f)
                                            .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                                            .into(ivSmall);
                                    break;
                            }
                        }

                        @Override
                        public void Error(String error) {

                        }
                    });
                }
            }
        }
    }

    /**
     * Posts the push and auth tokens to ask the server for pending gifts, and shows a dialog for
     * each one returned.
     */
    private void checkGift() {
        HashMap<String, String> map = new HashMap();

        map.put("pushToken",  preferencesHelper.getString(getActivity(),"pushToken"));
        map.put("authToken",  preferencesHelper.getString(getActivity(),"authToken"));

        asyncApi = new AsyncApi(Request.Method.POST, "https://api.example/api/checkGift", map, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                FeedModel feedModel = new Gson().fromJson(response, FeedModel.class);
                if (feedModel.getStatus() == 1) {
                    // One MatchDialog is shown per entry. A sugarbaby entry gets the "asked for"
                    // text and a sugardaddy or sugarmommy entry the "sent you" text; other user types show
                    // nothing.
                    for(int i=0;i<feedModel.getData().size();i++){
                        if((feedModel.getData().get(i)).getUserType().equals("sugarbaby")) {
                            // The final boolean passed to MatchDialog is true only for sugarbaby
                            // entries. The two kinds of entry also differ in their second line of
                            // text.
                            new MatchDialog(getChildFragmentManager(), getActivity(), true,feedModel.getData().get(i), " asked for a " +feedModel.getData().get(i).getProductID()+ "!", "Once you send gifts, you can directly message her!",  true).show();
                        }
                        else if((feedModel.getData().get(i)).getUserType().equals("sugardaddy") || (feedModel.getData().get(i)).getUserType().equals("sugarmommy")) {
                            new MatchDialog(getChildFragmentManager(), getActivity(), true, feedModel.getData().get(i), " sent you a " +feedModel.getData().get(i).getProductID()+ "!", "Gifts can be cashed out to real items. Send a message?", false).show();
                        }
                    }
                }

            }

            @Override
            public void Error(String error) {
                // Shows "No Internet." when no network is available, and otherwise the error text
                // from the request.
                if(!Helper.isNetworkAvailable(BaseApplication.getInstance())){
                    Toast.makeText(BaseApplication.getInstance(),"No Internet.",Toast.LENGTH_SHORT).show();
                }else
                    Toast.makeText(BaseApplication.getInstance(),error,Toast.LENGTH_SHORT).show();
            }
        });
        asyncApi.addRequest();
    }

    public void spinnerItemSelected( Spinner spinner, int position) {
    }

}
