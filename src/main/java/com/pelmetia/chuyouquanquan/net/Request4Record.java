/*
 * Posts form fields and maps the reply's "data" object to a Record. Volley pulls the body from
 * getParams and parses on a worker thread. A "state" accepted by AppUtils.checkState yields a
 * success for deliverResponse, and anything else becomes an error for the constructor's error
 * listener.
 */
package com.pelmetia.chuyouquanquan.net;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.pelmetia.chuyouquanquan.model.bean.Record;
import com.pelmetia.chuyouquanquan.net.utils.AppUtils;
import com.pelmetia.chuyouquanquan.utils.logger.Logger;

import java.util.Map;

import org.json.JSONObject;

public class Request4Record extends Request<Record> {

    /**
     * Receives the Record; left null, successful results are discarded.
     */
    private Response.Listener<Record> listener;
    /**
     * Body parameters, kept as the same map instance the caller supplied.
     */
    Map<String,String> mMap;

    public Request4Record(String url, Response.Listener<Record> listener, Response.ErrorListener errorListener,Map<String,String> mMap) {
        super(Method.POST, url, errorListener);
        this.listener = listener;
        this.mMap = mMap;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return mMap;
    }

    @Override
    protected Response<Record> parseNetworkResponse(NetworkResponse response) {
        try {
            // Uses the Content-Type charset to decode, falling back to Volley's default.
            String resultStr = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            Logger.e("resultStr:" + resultStr);
            JSONObject result = new JSONObject(resultStr);
            String state = result.optString("state");
            boolean isSuccess = AppUtils.checkState(state);
            if(isSuccess){
                // optJSONObject gives null when "data" is absent or not an object, and
                // Record.prase is handed that null as is.
                return Response.success(Record.prase(result.optJSONObject("data")),
                        HttpHeaderParser.parseCacheHeaders(response));
            }else{
                // A rejected state carries the server's "msg" text, or "" if it has none.
                return Response.error(new VolleyError(result.optString("msg")));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Parsing failures from JSON or from Record.prase reach the error listener as a
            // ParseError.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(Record response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }


}
