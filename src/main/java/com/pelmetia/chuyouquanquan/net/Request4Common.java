/*
 * Volley POST request for calls whose reply is a single string: it posts a form map, parses the
 * JSON body and, on an accepted state, delivers either the msg text or the date field. getParams
 * supplies the body, parseNetworkResponse chooses the string off the main thread, and
 * deliverResponse forwards it.
 */
package com.pelmetia.chuyouquanquan.net;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.pelmetia.chuyouquanquan.net.utils.AppUtils;
import com.pelmetia.chuyouquanquan.utils.logger.Logger;

import java.util.Map;

import org.json.JSONObject;

public class Request4Common extends Request {

    /**
     * Form fields returned by getParams and encoded by Volley as the POST body.
     */
    Map<String, String> mMap;
    private Response.Listener listener;

    public Request4Common(String url, Response.Listener listener,
                          Response.ErrorListener errorListener,
                          Map<String, String> map) {
        super(Request.Method.POST, url, errorListener);
        this.listener = listener;
        this.mMap = map;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return mMap;
    }

    @Override
    protected Response parseNetworkResponse(NetworkResponse response) {
        Response result;
        try {
            String resultStr = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            // The whole decoded body is logged before parsing, so rejected and malformed replies
            // are logged too.
            Logger.e("resultStr:" + resultStr);
            JSONObject resultObj = new JSONObject(resultStr);
            if (AppUtils.checkState(resultObj.optString("state"))) {
                // msg takes priority: a reply with msg "ok" and date "x" delivers "ok", while one
                // with msg "" and date "x" delivers "x"; when both keys are absent the listener
                // gets an empty string, since optString returns "" for missing keys.
                if (TextUtils.isEmpty(resultObj.optString("msg"))) {
                    result = Response.success(
                            resultObj.optString("date"),
                            HttpHeaderParser.parseCacheHeaders(response));
                } else {
                    result = Response.success(
                            resultObj.optString("msg"),
                            HttpHeaderParser.parseCacheHeaders(response));
                }
            } else {
                // On a rejected state the same msg field becomes the error text instead.
                result = Response.error(new VolleyError(resultObj
                        .optString("msg")));
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = Response.error(new ParseError(e));
        }
        return result;
    }

    @Override
    protected void deliverResponse(Object response) {
        // A null listener is allowed (GameDetailPresenter.onDownload): the result is then dropped.
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
