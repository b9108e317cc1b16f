/*
 * Sends a form POST on the calling thread and returns the response body as text. Each name/value
 * pair becomes one form field, in list order.
 */
package com.galbevia.game.lib.net;

import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.http.NameValuePair;

/**
 * 同步网络请求, 须在子线程调用
 */
public class NetManager {

    /**
     * 以表单提交 list, 返回响应内容, 失败时返回 null
     *
     * @param url
     * @param list
     */
    public static String HttpPost(String url, List<NameValuePair> list) {
        try {
            FormBody.Builder builder = new FormBody.Builder();
            for (NameValuePair pair : list) {
                builder.add(pair.getName(), pair.getValue());
            }
            Request request = new Request.Builder().url(url).post(builder.build()).build();
            // A new client is built for every call, and execute blocks until the reply arrives or
            // the request fails.
            Response response = new OkHttpClient().newCall(request).execute();
            try {
                // A non-2xx status gives null. The body is read before the finally closes the
                // response, which releases the connection.
                return response.isSuccessful() ? response.body().string() : null;
            } finally {
                response.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
