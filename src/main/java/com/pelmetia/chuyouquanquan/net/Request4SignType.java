/*
 * Posts form fields and reads the reply's "data" object into a SignType. Volley builds the body
 * via getParams and parses on a worker thread. A "state" passing AppUtils.checkState leads to
 * deliverResponse; otherwise the constructor's error listener gets a VolleyError.
 */
package com.pelmetia.chuyouquanquan.net;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.pelmetia.chuyouquanquan.model.SignType;
import com.pelmetia.chuyouquanquan.net.utils.AppUtils;
import com.pelmetia.chuyouquanquan.utils.logger.Logger;

import java.util.Map;

import org.json.JSONObject;

public class Request4SignType extends Request<SignType> {

    /**
     * Called with the SignType on success; null means nothing is reported.
     */
    private Response.Listener<SignType> listener;
    /**
     * Body fields, held by reference and read when Volley sends the request.
     */
    Map<String,String> mMap;

    public Request4SignType(String url, Response.Listener<SignType> listener, Response.ErrorListener errorListener,Map<String,String> mMap) {
        super(Method.POST, url, errorListener);
        this.listener = listener;
        this.mMap = mMap;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return mMap;
    }

    @Override
    protected Response<SignType> parseNetworkResponse(NetworkResponse response) {
        try {
            // Decodes with the header-declared charset, falling back to Volley's default.
            String resultStr = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            Logger.e("resultStr:" + resultStr);
            JSONObject result = new JSONObject(resultStr);
            String state = result.optString("state");
            boolean isSuccess = AppUtils.checkState(state);
            if(isSuccess){
                // A missing or non-object "data" makes optJSONObject return null, and
                // SignType.parse receives that null.
                return Response.success(SignType.parse(result.optJSONObject("data")),
                        HttpHeaderParser.parseCacheHeaders(response));
            }else{
                // The error message is the reply's "msg", or "" when there is none.
                return Response.error(new VolleyError(result.optString("msg")));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Exceptions from decoding, JSON parsing or SignType.parse all surface as a
            // ParseError.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(SignType response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }


}
