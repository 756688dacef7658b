/*
 * Static POST and GET helpers built on Apache HttpClient that share one process-wide cookie
 * string. Each request sends the last cookie received, and each 200 response that carries
 * Set-Cookie replaces it. Results come back as an HttpAccessResult holding a network flag and, on
 * 200, the unread response entity, which the caller reads later through getResponseText. Any other
 * status or any exception yields a result with the network flag false and no entity.
 */
package com.altaro.update;

import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpAccess {
    /**
     * InterFaceUrl is built from this base address.
     */
    public static final String ServerHost = "http://update-server.example";
    public static final String InterFaceUrl = ServerHost + "/InterFace.aspx";

    /**
     * A single value shared by doPost and doGet across all callers.
     */
    private static String Cookie = "";

    /**
     * 向服务器发送POST请求
     *
     * @param Url,parms
     * @return
     */
    public static HttpAccessResult doPost(String Url, List<NameValuePair> parms) {
        HttpAccessResult result = new HttpAccessResult();
        try {
            // 创建httpPost对象，传入目标服务器地址
            HttpPost request = new HttpPost(Url);

            // Limits connection setup to 30000 ms, which is 30 s. No read timeout is set here.
            request.getParams().setParameter("http.connection.timeout", 30000);

            // 添加请求参数到请求对象
            request.setEntity(new UrlEncodedFormEntity(parms));

            // Cookie still refers to the initial empty literal until the first Set-Cookie arrives,
            // so no header is sent before then.
            if (Cookie != "") {
                request.setHeader("Cookie", Cookie);
            }

            // 发送请求并等待响应
            HttpClient client = new DefaultHttpClient();
            // Each call creates a new client. On a 200 response the entity is handed back unread,
            // so its stream stays open until the caller consumes it.
            HttpResponse response = client.execute(request);

            // 若状态码为200 ok
            int StatusCode = response.getStatusLine().getStatusCode();
            if (StatusCode == HttpStatus.SC_OK) {
                Header[] NewCookie = response.getHeaders("Set-Cookie");
                // Only the first Set-Cookie header is kept, and its whole value is sent back as
                // given.
                if (NewCookie.length > 0) {
                    Cookie = NewCookie[0].getValue();
                }

                HttpEntity httpEntity = response.getEntity();

                result.setIsNetOK(true);
                result.setHttpEntity(httpEntity);
            } else {
                System.out.println("Http Response Code Error:" + StatusCode);
                // The connection manager is shut down only on a non-200 status; on 200 it stays
                // open so the entity can still be read.
                client.getConnectionManager().shutdown();
                result.setIsNetOK(false);
            }

        } catch (Exception e) {
            // Timeouts, encoding errors and IO errors are all reported as a network failure with
            // no entity.
            System.out.println("HttpAccess doPost Error:" + e.getMessage());
            result.setIsNetOK(false);
        }

        return result;
    }

    /**
     * 向服务器发送Get请求
     *
     * @param Url
     * @return
     */
    public static HttpAccessResult doGet(String Url) {
        HttpAccessResult result = new HttpAccessResult();
        try {
            // 创建HttpGet对象，传入目标服务器地址
            HttpGet httpget = new HttpGet(Url);

            // Uses the same 30 s connection limit and the same cookie handling as doPost, but
            // sends no body.
            httpget.getParams().setParameter("http.connection.timeout", 30000);

            if (Cookie != "") {
                httpget.setHeader("Cookie", Cookie);
            }

            // 发送请求并等待响应
            HttpClient client = new DefaultHttpClient();
            HttpResponse response = client.execute(httpget);

            // 若状态码为200 ok
            int StatusCode = response.getStatusLine().getStatusCode();
            if (StatusCode == HttpStatus.SC_OK) {
                Header[] NewCookie = response.getHeaders("Set-Cookie");
                if (NewCookie.length > 0) {
                    Cookie = NewCookie[0].getValue();
                }

                HttpEntity httpEntity = response.getEntity();

                result.setIsNetOK(true);
                result.setHttpEntity(httpEntity);
            } else {
                System.out.println("Http Response Code Error:" + StatusCode);
                // As in doPost, the connection is shut down only when the status is not 200.
                client.getConnectionManager().shutdown();
                result.setIsNetOK(false);
            }

        } catch (Exception e) {
            System.out.println("HttpAccess doGet Error:" + e.getMessage());
            result.setIsNetOK(false);
        }

        return result;
    }
}
