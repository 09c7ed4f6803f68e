/*
 * Sends a form-encoded POST and turns the JSON reply into a UserBean. Volley calls getParams to
 * build the body from the stored map and runs parseNetworkResponse on a worker thread. It then
 * passes a success to deliverResponse, or a failure to the error listener given to the
 * constructor. The reply's "state" field, judged by AppUtils.checkState, picks between the two
 * paths.
 */
package com.pelmetia.chuyouquanquan.net;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.pelmetia.chuyouquanquan.model.bean.UserBean;
import com.pelmetia.chuyouquanquan.net.utils.AppUtils;
import com.pelmetia.chuyouquanquan.utils.logger.Logger;

import java.util.Map;

import org.json.JSONObject;

public class Request4Login extends Request<UserBean> {

    /**
     * Receives the parsed UserBean; when null, a successful result is silently dropped.
     */
    private Response.Listener<UserBean> listener;
    /**
     * Form fields for the body, kept by reference, so the caller's map is read at send time.
     */
    Map<String,String> mMap;

    public Request4Login(String url, Response.Listener<UserBean> listener, Response.ErrorListener errorListener,Map<String,String> mMap) {
        super(Method.POST, url, errorListener);
        this.listener = listener;
        this.mMap = mMap;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return mMap;
    }
    @Override
    protected Response<UserBean> parseNetworkResponse(NetworkResponse response) {
        try {
            // Decodes the body with the charset named in the Content-Type header, or Volley's
            // default when none is named.
            String resultStr = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            Logger.e("resultStr:" + resultStr);
            JSONObject result = new JSONObject(resultStr);
            String state = result.optString("state");
            boolean isSuccess = AppUtils.checkState(state);
            if(isSuccess){
                // optString hands the "data" value over as text, so a nested object reaches
                // UserBean.parse as its JSON string.
                return Response.success(UserBean.parse(result.optString("data")),
                        HttpHeaderParser.parseCacheHeaders(response));
            }else{
                // A reply without "msg" yields an error whose message is "", since optString
                // returns an empty string for a missing key.
                return Response.error(new VolleyError(result.optString("msg")));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Malformed JSON and any exception from the bean parser both land here and reach the
            // error listener as a ParseError.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(UserBean response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }


}
