/*
 * Keeps server cookies in memory and sends them back on every request through OkHttp. Until any
 * cookie is stored, it sends only a language cookie. Each response's Set-Cookie headers are split
 * into entries for later requests, and clearSessionIds empties them.
 */
package com.cynevel.elvimex.api;

import com.cynevel.elvimex.App;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.http.RealInterceptorChain;
import okhttp3.Interceptor;

public class PBRequestInterceptor implements Interceptor {

    public Map<String, String> cookies;

    public PBRequestInterceptor() {
        this.cookies = new ConcurrentHashMap<>();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        // Relies on the chain being the concrete RealInterceptorChain class; any other chain type fails this cast.
        Request request = ((RealInterceptorChain) chain).request();

        try {
            Request.Builder requestBuilder;
            if (!this.cookies.isEmpty()) {
                requestBuilder = request.newBuilder();
                for (Map.Entry<String, String> entry : this.cookies.entrySet()) {
                    // An entry stored without '=' is sent as its bare key.
                    if (entry.getValue().equals("")) {
                        requestBuilder.addHeader("Cookie", entry.getKey());
                    } else {
                        String cookie = entry.getKey() + "=" + entry.getValue();
                        requestBuilder.addHeader("Cookie", cookie);
                    }
                }
                request = requestBuilder.build();

            } else {
                requestBuilder = request.newBuilder();
                // The language comes from the CommonPrefs Language preference, falling back to the
                // device locale, and is upper-cased: "en" becomes twebank_Lang=EN. This branch is
                // skipped once any cookie is stored.
                String cookie = "twebank_Lang" + "=" + App.instance.getSharedPreferences("CommonPrefs", 0)
                        .getString("Language", Locale.getDefault().getLanguage()).toUpperCase();
                requestBuilder.addHeader("Cookie", cookie);
                request = requestBuilder.build();
            }
            RealInterceptorChain interceptor = (RealInterceptorChain) chain;
            Response response = interceptor.proceed(request);
            saveCookiesHeaders(response.headers("Set-Cookie"));
            return response;

        } catch (Exception e) {
            // Every failure, including a failed cast or an IOException from proceed, is rethrown
            // wrapped in a new IOException.
            throw new IOException(e);
        }
    }

    private void saveCookiesHeaders(List<String> cookiesHeaders) {
        if (cookiesHeaders == null)
            return;
        if (cookiesHeaders.isEmpty())
            return;
        for (String j: cookiesHeaders) {
            // Every ';' part becomes an entry, attributes included. For example, "JSESSIONID=abc;
            // Path=/; HttpOnly" stores JSESSIONID as abc, " Path" as / and " HttpOnly" as empty,
            // leading spaces kept. Splitting at the first '=' keeps "t=a=b" as t with value a=b,
            // and a repeated key replaces its old value.
            String[] cookies = j.split(";");
            for (String cookie: cookies) {
                String key = cookie;
                String value = "";
                if (cookie.contains("=")) {
                    key = cookie.split("=", 2)[0];
                    value = cookie.split("=", 2)[1];
                }
                this.cookies.put(key, value);
            }
        }
    }

    public void clearSessionIds() {
        cookies.clear();
    }

    public boolean hasSessionId(){
        return !cookies.isEmpty();
    }
}
