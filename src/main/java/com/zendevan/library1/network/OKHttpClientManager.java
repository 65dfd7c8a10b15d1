package com.zendevan.library1.network;

import android.os.Handler;
import android.os.Looper;

import com.zendevan.library1.model.BaseJson;
import com.zendevan.library1.network.callback.ResultCallback;
import com.zendevan.library1.network.exception.UserCenterException;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Arrays;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 用户中心请求共用的 OkHttpClient，回调在主线程执行
 */
public class OKHttpClientManager {
    private static OKHttpClientManager sInstance;

    private final OkHttpClient.Builder mBuilder = new OkHttpClient.Builder();
    private OkHttpClient mOkHttpClient;
    private Call mCall;
    private final Handler mDelivery = new Handler(Looper.getMainLooper());

    private OKHttpClientManager() {
    }

    public static synchronized OKHttpClientManager getInstance() {
        if (sInstance == null) {
            sInstance = new OKHttpClientManager();
        }
        return sInstance;
    }

    /**
     * 对 Builder 的修改在下一次取 client 时生效
     */
    public OkHttpClient.Builder getBuilder() {
        mOkHttpClient = null;
        return mBuilder;
    }

    public OkHttpClient getOKHttpClient() {
        if (mOkHttpClient == null) {
            mOkHttpClient = mBuilder.build();
        }
        return mOkHttpClient;
    }

    /**
     * 最近一次发出的请求
     */
    public Call getCall() {
        return mCall;
    }

    public void execute(Request request, final ResultCallback callback) {
        callback.preConnect();
        mCall = getOKHttpClient().newCall(request);
        mCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendFailure(callback, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        sendFailure(callback, new UserCenterException(response.code(), response.message()));
                        return;
                    }
                    Object result = callback.parseResponse(response);
                    int code = result instanceof BaseJson ? ((BaseJson) result).getCode() : response.code();
                    sendSuccess(callback, result, code);
                } catch (Exception e) {
                    sendFailure(callback, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private void sendSuccess(final ResultCallback callback, final Object result, final int code) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(result, code);
                callback.onFinish();
            }
        });
    }

    private void sendFailure(final ResultCallback callback, final Throwable error) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(error);
                callback.onFinish();
            }
        });
    }

    public void cancelTag(Object tag) {
        for (Call call : getOKHttpClient().dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : getOKHttpClient().dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    /**
     * 只信任给出的证书；bksFile 与 password 给出时作为客户端证书
     */
    public void setCertificates(InputStream[] certificates, InputStream bksFile, String password) {
        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null);
            int index = 0;
            for (InputStream certificate : certificates) {
                Certificate cert = certificateFactory.generateCertificate(certificate);
                keyStore.setCertificateEntry(Integer.toString(index++), cert);
                certificate.close();
            }
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();

            KeyManager[] keyManagers = null;
            if (bksFile != null && password != null) {
                KeyStore clientKeyStore = KeyStore.getInstance("BKS");
                clientKeyStore.load(bksFile, password.toCharArray());
                KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                keyManagerFactory.init(clientKeyStore, password.toCharArray());
                keyManagers = keyManagerFactory.getKeyManagers();
            }

            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(keyManagers, trustManagers, null);
            X509TrustManager trustManager = (X509TrustManager) Arrays.asList(trustManagers).get(0);
            getBuilder().sslSocketFactory(sslContext.getSocketFactory(), trustManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
