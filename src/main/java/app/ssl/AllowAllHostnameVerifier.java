/*
 * Provides one shared, stateless verifier that forwards every host name check to the default
 * HostnameVerifier of HttpsURLConnection.
 */
package app.ssl;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Host name verifier that applies the platform's default host name checks.
 */
public final class AllowAllHostnameVerifier implements HostnameVerifier {
    /**
     * Read once at class initialization, so a default installed later through HttpsURLConnection
     * is not picked up.
     */
    private static final HostnameVerifier PLATFORM_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

    public static final AllowAllHostnameVerifier INSTANCE = new AllowAllHostnameVerifier();

    private AllowAllHostnameVerifier() {
    }

    @Override
    public final boolean verify(final String host, final SSLSession session) {
        return PLATFORM_VERIFIER.verify(host, session);
    }
}
