/*
 * Posts form fields and parses the reply's "data" array into a list of WelfareBean. Volley gets
 * the body from getParams and runs parseNetworkResponse on a worker thread. A "state" accepted by
 * AppUtils.checkState sends the list to deliverResponse, and any other outcome goes to the
 * constructor's error listener.
 */
package com.pelmetia.chuyouquanquan.net;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.pelmetia.chuyouquanquan.model.bean.WelfareBean;
import com.pelmetia.chuyouquanquan.net.utils.AppUtils;
import com.pelmetia.chuyouquanquan.utils.logger.Logger;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class Request4WelfareBeanList extends Request<List<WelfareBean>> {

    /**
     * Receives the list; when null, successful results are not passed anywhere.
     */
    private Response.Listener<List<WelfareBean>> listener;
    /**
     * Posted form fields; the map is stored by reference and read at send time.
     */
    Map<String,String> mMap;

    public Request4WelfareBeanList(String url, Response.Listener<List<WelfareBean>> listener, Response.ErrorListener errorListener,Map<String,String> mMap) {
        super(Method.POST, url, errorListener);
        this.listener = listener;
        this.mMap = mMap;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return mMap;
    }

    @Override
    protected Response<List<WelfareBean>> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset in the Content-Type header drives decoding, with Volley's default
            // otherwise.
            String resultStr = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            Logger.e("resultStr:" + resultStr);
            JSONObject result = new JSONObject(resultStr);
            String state = result.optString("state");
            boolean isSuccess = AppUtils.checkState(state);
            if(isSuccess){
                // optJSONArray yields null when "data" is absent or not an array, so
                // WelfareBean.praseList may be called with null.
                return Response.success(WelfareBean.praseList(result.optJSONArray("data")),
                        HttpHeaderParser.parseCacheHeaders(response));
            }else{
                // A rejected state becomes a VolleyError holding "msg", or an empty message when
                // that key is missing.
                return Response.error(new VolleyError(result.optString("msg")));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception thrown while decoding or parsing is delivered to the error listener as
            // a ParseError.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(List<WelfareBean> response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }


}
