/*
 * Adapts the byte-based callbacks of AsyncHttpResponseHandler to a single string callback for
 * subclasses. On success the body is decoded and passed to the abstract onSuccess(String). On
 * failure the error is only logged, so a subclass gets no failure notice unless it overrides
 * onFailure.
 */
package com.star.sxmedia.api;

import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

public abstract class StarResponseHandler extends AsyncHttpResponseHandler {

    /**
     * success response receiver
     * @param content
     */
    abstract public void onSuccess(String content);

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        try {
            // A null body yields onSuccess(null); if decoding fails, the subclass is not called at
            // all.
            onSuccess(responseBody == null ? null : new String(responseBody, getCharset()));
        } catch (UnsupportedEncodingException e) {
            Log.e("HttpResponseHandler UnsupportedEncodingException", e.toString());
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        if (null != error) {
            error.printStackTrace();
            Log.e("AsyncHttpResponseHandler onFailure, statusCode is: ", "" + statusCode);
            if (null != responseBody) {
                Log.e("AsyncHttpResponseHandler onFailure, responseBody is: ", new String(responseBody));
            }
            Log.e("AsyncHttpResponseHandler onFailure", null == error.getMessage() ? "" : error.getMessage());
        }
    }
}
