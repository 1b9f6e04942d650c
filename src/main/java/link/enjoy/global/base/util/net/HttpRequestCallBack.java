package link.enjoy.global.base.util.net;

import com.google.gson.JsonObject;

import link.enjoy.global.base.util.LogUtil;

/**
 * Result of a request sent by HttpRequest, delivered on the main thread.
 */
public abstract class HttpRequestCallBack {

    protected void onError(String errCode, String errMsg) {
        LogUtil.e("HttpRequest", "error " + errCode + ": " + errMsg);
    }

    protected abstract void onResponse(JsonObject objresp);
}
