/*
 * Posts form fields and builds a SignDataBean from the reply's "data" object. getParams provides
 * the body, and parseNetworkResponse gates on AppUtils.checkState of "state". deliverResponse then
 * forwards the bean; failures go to the error listener supplied at construction.
 */
package com.pelmetia.chuyouquanquan.net;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.pelmetia.chuyouquanquan.model.bean.SignDataBean;
import com.pelmetia.chuyouquanquan.net.utils.AppUtils;
import com.pelmetia.chuyouquanquan.utils.logger.Logger;

import java.util.Map;

import org.json.JSONObject;

public class Request4SignBean extends Request<SignDataBean> {

    /**
     * Gets the SignDataBean; a null listener drops the result.
     */
    private Response.Listener<SignDataBean> listener;
    /**
     * Parameters posted as the body, stored as the caller's own map.
     */
    Map<String,String> mMap;

    public Request4SignBean(String url, Response.Listener<SignDataBean> listener, Response.ErrorListener errorListener,Map<String,String> mMap) {
        super(Method.POST, url, errorListener);
        this.listener = listener;
        this.mMap = mMap;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return mMap;
    }

    @Override
    protected Response<SignDataBean> parseNetworkResponse(NetworkResponse response) {
        try {
            // Charset for decoding comes from the response headers, or Volley's default if
            // unnamed.
            String resultStr = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            Logger.e("resultStr:" + resultStr);
            JSONObject result = new JSONObject(resultStr);
            String state = result.optString("state");
            boolean isSuccess = AppUtils.checkState(state);
            if(isSuccess){
                // getJSONObject, unlike the opt variants, throws when "data" is missing or not an
                // object, so such a reply turns into a ParseError instead of passing null to
                // parseBean.
                return Response.success(SignDataBean.parseBean(result.getJSONObject("data")),
                        HttpHeaderParser.parseCacheHeaders(response));
            }else{
                // Rejected states report "msg", or "" when the key is absent.
                return Response.error(new VolleyError(result.optString("msg")));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Catches the getJSONObject failure above as well as malformed JSON, delivering a
            // ParseError.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(SignDataBean response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }


}
