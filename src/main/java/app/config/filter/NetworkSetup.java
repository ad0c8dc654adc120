package app.config.filter;

import android.content.Context;

import com.cynevel.elvimex.App;
import com.cynevel.elvimex.ui.login.SplashScreenActivity;

import h.i.a.m_2;
import h.i.a.t;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import n.a0;
import n.e0;
import n.j0.f.f_2;
import n.u;
import n.x;

public class NetworkSetup {

    public static m_2 memoryCache;

    public static void init(Context context) {


        try {

            x.b okHttpClientBuilder = new x.b();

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
                    okHttpClientBuilder.a(sslSocketFactory, trustAllCertificates);
                    okHttpClientBuilder.o = new HostnameVerifier() {
                        @Override
                        public boolean verify(String hostname, SSLSession session
                        ) {
                            return true;
                        }
                    };

                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }

            okHttpClientBuilder.y = n.j0.c.a("timeout", SplashScreenActivity.timeout, TimeUnit.MILLISECONDS);
            okHttpClientBuilder.z = n.j0.c.a("timeout", SplashScreenActivity.timeout, TimeUnit.MILLISECONDS);
            okHttpClientBuilder.A = n.j0.c.a("timeout", SplashScreenActivity.timeout, TimeUnit.MILLISECONDS);

            okHttpClientBuilder.f.add(new u() {
                @Override
                public e0 intercept(u.a chain) throws IOException {
                    a0 request = ((f_2) chain).f;
                    e0 originalResponse = ((f_2) chain).a(request);
                    e0.a builder = new e0.a(originalResponse);
                    builder.a("Cache-Control", "max-age=300");
                    return builder.a();
                }
            });

            n.c cache = new n.c(context.getCacheDir(), Integer.MAX_VALUE);
            okHttpClientBuilder.j = cache;
            okHttpClientBuilder.k = null;
            okHttpClientBuilder.w = true;


            x okHttpClient = new x(okHttpClientBuilder);

            memoryCache = new m_2(context);


            t.b builder = new t.b(context);
            builder.a(new h.f.a.a(okHttpClient));
            if (memoryCache == null) {
                throw new IllegalArgumentException("Memory cache must not be null.");
            }
            if (builder.d != null) {
                throw new IllegalStateException("Memory cache already set.");
            }
            builder.d = memoryCache;
            t imageLoader = builder.a();
            t.a(imageLoader);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
