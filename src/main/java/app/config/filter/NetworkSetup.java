/*
 * Builds one OkHttp client with shared timeouts, forced response caching and an on-disk cache. It
 * then installs the client as the downloader of a Picasso instance that has an in-memory LRU
 * cache, and registers that instance as Picasso's global singleton. SplashScreenActivity.timeout
 * is read here, so it must hold its value before init runs. Any exception is printed and
 * swallowed.
 */
package app.config.filter;

import android.content.Context;

import com.cynevel.elvimex.App;
import com.cynevel.elvimex.ui.login.SplashScreenActivity;

import com.jakewharton.picasso.OkHttp3Downloader;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class NetworkSetup {

    public static LruCache memoryCache;

    public static void init(Context context) {


        try {

            OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();

            if (App.paymentRegistry.debug) {
                //Disable SSL check when the endpoint config asks for it
                try {
                    // Create a trust manager that does not validate certificate chains
                    final X509TrustManager trustAllCertificates = new X509TrustManager() {
                        @Override
                        public void checkClientTrusted(java.security.cert.X509Certificate[] chain, String authType) {
                        }

                        @Override
                        public void checkServerTrusted(java.security.cert.X509Certificate[] chain, String authType) {
                        }

                        @Override
                        public java.security.cert.X509Certificate[] getAcceptedIssuers() {
                            return new java.security.cert.X509Certificate[0];
                        }
                    };
                    // Install the all-trusting trust manager
                    final SSLContext sslContext = SSLContext.getInstance("SSL");
                    sslContext.init(null, new TrustManager[]{trustAllCertificates}, new SecureRandom());
                    // Create an ssl socket factory with our all-trusting manager
                    final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
                    okHttpClientBuilder.sslSocketFactory(sslSocketFactory, trustAllCertificates);
                    okHttpClientBuilder.hostnameVerifier(new HostnameVerifier() {
                        @Override
                        public boolean verify(String hostname, SSLSession session
                        ) {
                            return true;
                        }
                    });

                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }

            // The same millisecond value bounds connect, read and write. For example, a timeout of
            // 30000 gives each phase 30 seconds.
            okHttpClientBuilder.connectTimeout(SplashScreenActivity.timeout, TimeUnit.MILLISECONDS);
            okHttpClientBuilder.readTimeout(SplashScreenActivity.timeout, TimeUnit.MILLISECONDS);
            okHttpClientBuilder.writeTimeout(SplashScreenActivity.timeout, TimeUnit.MILLISECONDS);

            okHttpClientBuilder.addNetworkInterceptor(new Interceptor() {
                @Override
                public Response intercept(Interceptor.Chain chain) throws IOException {
                    Request request = chain.request();
                    Response originalResponse = chain.proceed(request);
                    Response.Builder builder = originalResponse.newBuilder();
                    // Replaces whatever Cache-Control header the server sent with max-age=300.
                    // OkHttp's cache can then reuse each fetched response for up to 300 seconds
                    // (five minutes) whatever the server asked for. As a network interceptor, this
                    // runs only on responses that actually came from the network, before they are
                    // cached.
                    builder.header("Cache-Control", "max-age=300");
                    return builder.build();
                }
            });

            // Integer.MAX_VALUE bytes, 2147483647 or about 2 GiB, is the size cap of the disk
            // cache in the app's cache directory.
            Cache cache = new Cache(context.getCacheDir(), Integer.MAX_VALUE);
            okHttpClientBuilder.cache(cache);
            okHttpClientBuilder.retryOnConnectionFailure(true);


            OkHttpClient okHttpClient = okHttpClientBuilder.build();

            // The Context constructor lets Picasso size this cache from the memory available to
            // the app.
            memoryCache = new LruCache(context);


            Picasso.Builder builder = new Picasso.Builder(context);
            builder.downloader(new OkHttp3Downloader(okHttpClient));
            if (memoryCache == null) {
                throw new IllegalArgumentException("Memory cache must not be null.");
            }
            builder.memoryCache(memoryCache);
            Picasso imageLoader = builder.build();
            // Picasso allows one singleton per process. A second call to init would throw
            // IllegalStateException here, which the catch below prints.
            Picasso.setSingletonInstance(imageLoader);

        } catch (Exception ex) {
            // On failure, Picasso keeps its default instance, and memoryCache may or may not have
            // been assigned, depending on where the exception arose.
            ex.printStackTrace();
        }
    }
}
