/*
 * Posts form fields and parses a JSON reply into a list of MessageBean. Volley builds the body
 * from getParams, calls parseNetworkResponse on a worker thread and then either calls
 * deliverResponse with the list or routes the error to the constructor's error listener. Success
 * is decided only by passing the reply's "state" string to AppUtils.checkState.
 */
package com.pelmetia.chuyouquanquan.net;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.pelmetia.chuyouquanquan.model.bean.MessageBean;
import com.pelmetia.chuyouquanquan.net.utils.AppUtils;
import com.pelmetia.chuyouquanquan.utils.logger.Logger;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class Request4Message extends Request<List<MessageBean>> {

    /**
     * Gets the list on delivery; a null listener means successes are ignored.
     */
    private Response.Listener<List<MessageBean>> listener;
    /**
     * Form parameters; stored as passed, so they are read when the request is actually sent.
     */
    Map<String,String> mMap;

    public Request4Message(String url, Response.Listener<List<MessageBean>> listener, Response.ErrorListener errorListener,Map<String,String> mMap) {
        super(Method.POST, url, errorListener);
        this.listener = listener;
        this.mMap = mMap;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return mMap;
    }

    @Override
    protected Response<List<MessageBean>> parseNetworkResponse(NetworkResponse response) {
        try {
            // Header charset decides how the raw bytes become text; without one Volley falls back
            // to its default.
            String resultStr = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            Logger.e("resultStr:" + resultStr);
            JSONObject result = new JSONObject(resultStr);
            String state = result.optString("state");
            boolean isSuccess = AppUtils.checkState(state);
            if(isSuccess){
                // optJSONArray yields null when "data" is absent or not an array, and that null is
                // what MessageBean.parseList receives.
                return Response.success(MessageBean.parseList(result.optJSONArray("data")),
                        HttpHeaderParser.parseCacheHeaders(response));
            }else{
                // Server-side refusals become a plain VolleyError carrying "msg", or "" when that
                // key is missing.
                return Response.error(new VolleyError(result.optString("msg")));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception in decoding or parsing is wrapped so the error listener sees a
            // ParseError instead of a crash on the network thread.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(List<MessageBean> response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }


}
