/*
 * Wraps Volley so callers describe a request once and receive the result as a String through
 * ResponseListener. A constructor stores the method, URL and form parameters, plus a list of byte
 * arrays for uploads. addRequest sends a plain form request, while addMultipart sends the same
 * fields plus file parts, and both hand the request to the queue held by BaseApplication. The
 * static helpers turn an image file, a Drawable or any file into the byte arrays that the upload
 * path sends.
 */
package com.fennonia.dating.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fennonia.dating.activity.BaseApplication;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AsyncApi {

    private int requestMethod;
    private String url;
    /**
     * Only the second constructor sets this list, and addMultipart reads it, so an instance made
     * with the first constructor is for addRequest alone.
     */
    private List<byte[]> data;
    private ResponseListener responseListener;
    private HashMap<String,String> params;

    public AsyncApi(int requestMethod, String url, HashMap<String, String> params,
                    ResponseListener responseListener) {

        this.params =params;
        this.responseListener = responseListener;
        this.url = url;
        this.requestMethod = requestMethod;
    }

    public AsyncApi(int requestMethod, String url, HashMap<String, String> params, List<byte[]> data,
                    ResponseListener responseListener) {

        this.params =params;
        this.data = data;
        this.responseListener = responseListener;
        this.url = url;
        this.requestMethod = requestMethod;
    }

    public void addRequest(){

        StringRequest request = new StringRequest(requestMethod, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if(response != null){
                            responseListener.onResponse(response);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                      // Volley's message can be null, and it is passed on as it is, without the
                      // status-code mapping that addMultipart applies.
                      responseListener.Error(error.getMessage());
                    }
                }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // Volley builds the form body from getParams, and for any other method the base
                // Request returns null. Params given for a GET are therefore not sent, and such
                // callers must put queries in the URL.
                if (requestMethod==Request.Method.POST) {
                    return params;
                } else {
                    return super.getParams();
                }
            }
        };


        // Default timeout with up to 3 retries, so a failing call can be sent four times before
        // the error listener runs.
        request.setRetryPolicy(
                new DefaultRetryPolicy(
                        DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                        3,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // With caching off, every call reaches the network instead of being answered from Volley's
        // cache.
        request.setShouldCache(false);

        // Add the request to the RequestQueue.
        BaseApplication.getInstance().addToRequestQueue(request);
    }

    public void addMultipart(boolean isImage, String key){
        VolleyMultipartRequest request = new VolleyMultipartRequest(requestMethod, url,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {

                        if(response != null){
                            // Decodes the raw body with the platform default charset before
                            // passing it on.
                            String  body = new String(response.data);
                            responseListener.onResponse(body);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        String errorMessage = "Unknown error";
                        // When no response came from the server, only the exact classes
                        // TimeoutError and NoConnectionError get their own text; subclasses and
                        // other errors keep Unknown error.
                        if (error.networkResponse == null) {
                            if (error.getClass().equals(TimeoutError.class)) {
                                errorMessage = "Request timeout";
                            } else if (error.getClass().equals(NoConnectionError.class)) {
                                errorMessage = "Failed to connect";
                            }
                        } else {
                            String result = new String(error.networkResponse.data);
                            // The error body must be JSON with both status and message keys. If
                            // either is missing or parsing fails, the JSONException is caught and
                            // errorMessage stays Unknown error.
                            try {
                                JSONObject response = new JSONObject(result);
                                String status = response.getString("status");
                                String message = response.getString("message");

                                Log.e("Error Status",status);
                                Log.e("Error Message",message);

                                // Only these four codes are mapped, so a 403, for instance, keeps
                                // Unknown error. A 400 body with the message Invalid phone yields
                                // Invalid phone Check your inputs.
                                if (error.networkResponse.statusCode == 404) {
                                    errorMessage = "Resource not found";
                                } else if (error.networkResponse.statusCode == 401) {
                                    errorMessage =message+" Something is getting wrong";
                                } else if (error.networkResponse.statusCode == 400) {
                                    errorMessage =message+" Check your inputs";
                                } else if (error.networkResponse.statusCode == 500) {
                                    errorMessage =message+" Something is getting wrong";
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        responseListener.Error(errorMessage);
                        error.printStackTrace();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                if (requestMethod==Request.Method.POST) {
                    return params;
                } else {
                    return super.getParams();
                }
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                // Non-POST requests get an empty part map, so no files are sent.
                if (requestMethod==Request.Method.POST) {
                    if(isImage){
                        // Each image becomes its own part keyed images[0], images[1] and so on,
                        // each named images.jpeg with type image/jpeg.
                        for(int i=0;i<data.size();i++){
                        params.put("images["+i+"]", new DataPart("images.jpeg", data.get(i),"image/jpeg"));
                        }
                    }else{
                        // For video only the first byte array is sent, under the caller's key with
                        // the filename key plus .mp4.
                        params.put(key, new DataPart(key+".mp4", data.get(0),"video/mp4"));
                    }
                }
                return params;
            }
        };

        // Timeout 0 and a single retry are passed to Volley in place of the defaults that
        // addRequest uses.
        request.setRetryPolicy(
                new DefaultRetryPolicy(
                        0,
                        1,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        request.setShouldCache(false);

        // Add the request to the RequestQueue.
        BaseApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * Decodes the file into a Bitmap and re-encodes it as JPEG at quality 100, so the bytes are a
     * fresh JPEG even when the source was in another format.
     */
    public static byte[] getFileDataFromDrawable(Context context, String filepath) {

        Bitmap b = BitmapFactory.decodeFile(filepath);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return baos.toByteArray();
    }

    public static byte[] getFileDataFromDrawable(Context context, Drawable drawable) {

        // A TransitionDrawable holds two layers; layer 1 is the one shown once the transition
        // ends, and its Bitmap is what gets encoded. Any other drawable must be a BitmapDrawable
        // for the cast below to hold.
        if(drawable instanceof TransitionDrawable){
          drawable =  ((TransitionDrawable)drawable).getDrawable(1);
        }
        Bitmap b = ((BitmapDrawable) drawable).getBitmap();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return baos.toByteArray();
    }

    public static byte[] getFileData(String path)  {
        File file = new File(path);
        // The buffer is sized from File.length(), which is 0 for a missing file. In that case the
        // FileNotFoundException is caught and an empty array comes back instead of an error.
        byte[] b = new byte[(int) file.length()];
        try (BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file))) {
        bis.read(b, 0, b.length);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return b;

    }
}
