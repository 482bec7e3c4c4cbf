package com.fennonia.dating.util;

public interface ResponseListener {
    /*
     * Receives the String value of the response from the asynchronous API request
     */
    void onResponse(String response);

    /**
     * Called with an error message when the request fails instead of onResponse.
     */
    void Error(String error);
}
