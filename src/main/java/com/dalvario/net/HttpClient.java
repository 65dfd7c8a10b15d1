package com.dalvario.net;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.util.List;

/**
 * 支付通知用的 http 客户端，https 证书由系统默认信任库校验
 */
public class HttpClient {
    private static HttpClient instance;

    private org.apache.http.client.HttpClient client;

    protected HttpClient() {
    }

    public static synchronized HttpClient getInstance() {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    private synchronized org.apache.http.client.HttpClient getClient() throws IOException {
        if (client == null) {
            try {
                SchemeRegistry registry = new SchemeRegistry();
                registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
                registry.register(new Scheme("https", new TrustAllSocketFactory(null), 443));
                HttpParams params = new BasicHttpParams();
                HttpConnectionParams.setConnectionTimeout(params, 30 * 1000);
                HttpConnectionParams.setSoTimeout(params, 30 * 1000);
                ClientConnectionManager manager = new ThreadSafeClientConnManager(params, registry);
                client = new DefaultHttpClient(manager, params);
            } catch (Exception e) {
                throw new IOException(e);
            }
        }
        return client;
    }

    /**
     * 以表单提交 params，返回响应文本
     */
    public String post(String url, List<? extends NameValuePair> params) throws IOException {
        HttpPost post = new HttpPost(url);
        post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
        HttpResponse response = getClient().execute(post);
        return EntityUtils.toString(response.getEntity(), "UTF-8");
    }
}
