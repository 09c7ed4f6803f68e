/*
 * Posts form fields and extracts one string from the JSON reply. getParams supplies the body,
 * parseNetworkResponse checks "state" with AppUtils.checkState and digs into the "data" object,
 * and deliverResponse forwards the string. Failures go to the error listener passed to the
 * constructor.
 */
package com.pelmetia.chuyouquanquan.net;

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

/**
 * POST request whose result is the "ptb" string inside the reply's "data" object.
 */
public class Request4PTB extends Request<String> {

    /**
     * Target of deliverResponse; it must be non-null, because delivery calls it without a check.
     */
    private Response.Listener<String> listener;
    /**
     * Form fields posted as the body, held by reference rather than copied.
     */
    Map<String,String> mMap;

    /**
     * The listener is stored as given and receives the String that the parser makes.
     */
    public Request4PTB(String url, Response.Listener<String> listener, Response.ErrorListener errorListener,Map<String,String> mMap) {
        super(Method.POST, url, errorListener);
        this.listener = listener;
        this.mMap = mMap;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return mMap;
    }

    @Override
    protected Response parseNetworkResponse(NetworkResponse response) {
        try {
            // Converts the body bytes using the charset from the response headers, with Volley's
            // default when the header names none.
            String resultStr = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            Logger.e("resultStr:" + resultStr);
            JSONObject result = new JSONObject(resultStr);
            String state = result.optString("state");
            boolean isSuccess = AppUtils.checkState(state);
            if(isSuccess){
                // If "data" is missing or not an object, optJSONObject returns null and the
                // chained optString throws; the catch below turns that into a ParseError. A "data"
                // object without "ptb" gives "".
                return Response.success(result.optJSONObject("data").optString("ptb"),
                        HttpHeaderParser.parseCacheHeaders(response));
            }else{
                // The "msg" text, or "" when absent, becomes the error message for a rejected
                // state.
                return Response.error(new VolleyError(result.optString("msg")));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Both JSON syntax errors and the null chain above end here as a ParseError.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(String response) {
        listener.onResponse(response);
    }
}
