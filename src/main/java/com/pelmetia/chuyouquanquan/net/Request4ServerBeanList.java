/*
 * Posts form fields and turns the reply's "data" array into a list of GameBean. Volley reads the
 * body from getParams and decodes on a worker thread. parseNetworkResponse then either returns the
 * list for deliverResponse or an error for the constructor's error listener, depending on
 * AppUtils.checkState applied to the "state" field.
 */
package com.pelmetia.chuyouquanquan.net;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.pelmetia.chuyouquanquan.model.bean.GameBean;
import com.pelmetia.chuyouquanquan.net.utils.AppUtils;
import com.pelmetia.chuyouquanquan.utils.logger.Logger;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class Request4ServerBeanList extends Request<List<GameBean>> {

    /**
     * Receives the parsed list; with a null listener, successes are simply not reported.
     */
    private Response.Listener<List<GameBean>> listener;
    /**
     * Form fields sent as the POST body; the caller's map is read at send time, not copied here.
     */
    Map<String,String> mMap;

    public Request4ServerBeanList(String url, Response.Listener<List<GameBean>> listener, Response.ErrorListener errorListener,Map<String,String> mMap) {
        super(Method.POST, url, errorListener);
        this.listener = listener;
        this.mMap = mMap;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return mMap;
    }

    @Override
    protected Response<List<GameBean>> parseNetworkResponse(NetworkResponse response) {
        try {
            // Text decoding follows the header charset, or Volley's default when no charset is
            // given.
            String resultStr = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            Logger.e("resultStr:" + resultStr);
            JSONObject result = new JSONObject(resultStr);
            String state = result.optString("state");
            boolean isSuccess = AppUtils.checkState(state);
            if(isSuccess){
                // When "data" is missing or is not an array, optJSONArray returns null and
                // GameBean.praseList receives null.
                return Response.success(GameBean.praseList(result.optJSONArray("data")),
                        HttpHeaderParser.parseCacheHeaders(response));
            }else{
                // For a refused state the error carries "msg", empty if the reply lacks it.
                return Response.error(new VolleyError(result.optString("msg")));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Bad JSON and exceptions from praseList become a ParseError for the error listener.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(List<GameBean> response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }


}
