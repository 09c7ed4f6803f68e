/*
 * Volley POST request that sends a caller-supplied form map, reads the JSON reply and delivers
 * only the card string inside its data object. Volley calls getParams to build the body, then
 * parseNetworkResponse off the main thread to turn the bytes into a success or an error, then
 * deliverResponse to hand a success to the listener.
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

public class Request4CardCode extends Request {

    /**
     * Form fields handed to Volley as the POST body; the map is kept as passed, not copied.
     */
    Map<String, String> mMap;
    private Response.Listener listener;

    public Request4CardCode(String url, Response.Listener listener,
                            Response.ErrorListener errorListener, Map<String, String> map) {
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
            Logger.e("resultStr:" + resultStr);
            JSONObject resultObj = new JSONObject(resultStr);
            // A state that checkState rejects becomes a VolleyError carrying msg, so it reaches
            // the error listener, not the listener.
            if (AppUtils.checkState(resultObj.optString("state"))) {
                // If data is missing, optJSONObject gives null and the chained optString throws,
                // which ends in the catch as a ParseError; a data object without card yields an
                // empty string.
                result = Response.success(
                        resultObj.optJSONObject("data").optString("card"),
                        HttpHeaderParser.parseCacheHeaders(response));
            } else {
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
        // There is no null check here, so a listener must be supplied.
        listener.onResponse(response);
    }
}
