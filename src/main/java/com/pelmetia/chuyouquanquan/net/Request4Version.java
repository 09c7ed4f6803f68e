/*
 * Posts form fields and maps the reply's "data" object to a VersionBean. getParams supplies the
 * body, parseNetworkResponse checks "state" through AppUtils.checkState, and deliverResponse
 * passes the bean on. Error results go to the error listener handed to the constructor.
 */
package com.pelmetia.chuyouquanquan.net;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.pelmetia.chuyouquanquan.model.bean.VersionBean;
import com.pelmetia.chuyouquanquan.net.utils.AppUtils;
import com.pelmetia.chuyouquanquan.utils.logger.Logger;

import java.util.Map;

import org.json.JSONObject;

public class Request4Version extends Request<VersionBean> {

    /**
     * Receives the VersionBean; it must be non-null, since deliverResponse calls it unguarded.
     */
    private Response.Listener<VersionBean> listener;
    /**
     * Form fields for the POST body, kept as the same map the caller passed.
     */
    Map<String,String> mMap;

    public Request4Version(String url, Response.Listener<VersionBean> listener, Response.ErrorListener errorListener,Map<String,String> mMap) {
        super(Method.POST, url, errorListener);
        this.listener = listener;
        this.mMap = mMap;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return mMap;
    }

    @Override
    protected Response<VersionBean> parseNetworkResponse(NetworkResponse response) {
        try {
            // Body text is decoded using the response's charset header, or Volley's default.
            String resultStr = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            Logger.e("resultStr:" + resultStr);
            JSONObject result = new JSONObject(resultStr);
            String state = result.optString("state");
            boolean isSuccess = AppUtils.checkState(state);
            if(isSuccess){
                // optJSONObject returns null for an absent or non-object "data", and
                // VersionBean.parse is given that null.
                return Response.success(VersionBean.parse(result.optJSONObject("data")),
                        HttpHeaderParser.parseCacheHeaders(response));
            }else{
                // A failing state produces an error carrying "msg", or "" if the reply omits it.
                return Response.error(new VolleyError(result.optString("msg")));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Malformed replies and parser exceptions reach the error listener as a ParseError.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(VersionBean response) {
        listener.onResponse(response);
    }
}
