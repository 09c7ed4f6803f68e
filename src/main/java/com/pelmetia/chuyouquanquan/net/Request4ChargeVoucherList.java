/*
 * Volley POST request that posts a form map and turns the data array of an accepted JSON reply
 * into a list of ChargeVoucherBean. getParams supplies the body, parseNetworkResponse decodes the
 * bytes off the main thread and picks success or failure, and deliverResponse forwards a success
 * to the listener when one is set.
 */
package com.pelmetia.chuyouquanquan.net;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.pelmetia.chuyouquanquan.model.bean.ChargeVoucherBean;
import com.pelmetia.chuyouquanquan.net.utils.AppUtils;
import com.pelmetia.chuyouquanquan.utils.logger.Logger;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class Request4ChargeVoucherList extends Request<List<ChargeVoucherBean>> {

    private Response.Listener<List<ChargeVoucherBean>> listener;
    /**
     * Form fields returned by getParams; Volley form-encodes them into the POST body because the
     * method is POST.
     */
    Map<String, String> mMap;
    public Request4ChargeVoucherList(String url,
                                     Response.Listener<List<ChargeVoucherBean>> listener,
                                     Response.ErrorListener errorListener,
                                     Map<String, String> map) {
        super(Method.POST, url, errorListener);
        this.listener = listener;
        this.mMap = map;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return mMap;
    }

    @Override
    protected Response<List<ChargeVoucherBean>> parseNetworkResponse(NetworkResponse response) {
        Response result;
        try {
            // The charset comes from the Content-Type header; HttpHeaderParser falls back to
            // ISO-8859-1 when the header names none.
            String resultStr = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            Logger.e("resultStr:" + resultStr);
            JSONObject resultObj = new JSONObject(resultStr);
            // Only an accepted state yields data; otherwise the server's msg text, or an empty
            // string if msg is absent, becomes the VolleyError message.
            if (AppUtils.checkState(resultObj.optString("state"))) {
                result = Response.success(ChargeVoucherBean.parseList(resultObj.optJSONArray("data")), HttpHeaderParser.parseCacheHeaders(response));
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
    protected void deliverResponse(List<ChargeVoucherBean> response) {
        // A null listener is tolerated and the parsed list is dropped.
        if (listener != null) {
            listener.onResponse(response);
        }

    }
}
