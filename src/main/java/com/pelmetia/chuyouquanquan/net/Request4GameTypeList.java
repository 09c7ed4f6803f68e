/*
 * Volley POST request that posts a form map and turns the data array of an accepted JSON reply
 * into a list of GameType. getParams provides the body, parseNetworkResponse decodes and
 * classifies the reply on a worker thread, and deliverResponse forwards a success to the listener
 * when one exists.
 */
package com.pelmetia.chuyouquanquan.net;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.pelmetia.chuyouquanquan.model.bean.GameType;
import com.pelmetia.chuyouquanquan.net.utils.AppUtils;
import com.pelmetia.chuyouquanquan.utils.logger.Logger;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class Request4GameTypeList extends Request<List<GameType>> {

    private Response.Listener<List<GameType>> listener;
    /**
     * Form fields that Volley form-encodes into the POST body through getParams.
     */
    Map<String, String> mMap;

    public Request4GameTypeList(String url,
                                Response.Listener<List<GameType>> listener,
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
    protected Response<List<GameType>> parseNetworkResponse(NetworkResponse response) {
        Response result;
        try {
            // The charset comes from the response's Content-Type header, defaulting to ISO-8859-1.
            String resultStr = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            Logger.e("resultStr:" + resultStr);
            JSONObject resultObj = new JSONObject(resultStr);
            // The state check gates everything: only an accepted state reads data.
            if (AppUtils.checkState(resultObj.optString("state"))) {
                // optJSONArray gives GameType.praseList null when data is missing or is not an
                // array.
                result = Response.success(GameType.praseList(resultObj.optJSONArray("data")),
                        HttpHeaderParser.parseCacheHeaders(response));
            } else {
                // A rejected state surfaces msg, an empty string if absent, to the error listener.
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
    protected void deliverResponse(List<GameType> response) {
        // No listener means the list is discarded.
        if (listener != null) {
            listener.onResponse(response);
        }

    }
}
