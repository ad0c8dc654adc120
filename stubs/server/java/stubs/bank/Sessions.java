/*
 * Stand-in for the bank's API server (not the real one): a small working replacement that the
 * tests and the start command run on 127.0.0.1.
 *
 * Sessions, keyed by the session key that GetSessionKey hands out and every later request sends as
 * the sessionKey parameter.
 */
package stubs.bank;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Sessions {
    static final SecureRandom RANDOM = new SecureRandom();

    public static final class Session {
        public final String key;
        /** Set by GetPANRq once the login or card is known. */
        public Bank.Customer customer;
        /** Set by GetPANRq once the password (PIN parameter) matched. */
        public boolean passwordChecked;
        /** Set by a successful LogonRq. */
        public boolean loggedOn;
        public long lastUsed = System.currentTimeMillis();
        /** The JSESSIONID cookie that GetSessionKey came with: later calls must carry the same. */
        public String cookie;
        /** Dynamic passwords generated in this session, by the TranId of the fault 18 they answer. */
        public final Map<String, String> dynamicPasswords = new HashMap<>();
        /** Wrong dynamic passwords left, by TranId. */
        public final Map<String, Integer> dynamicTriesLeft = new HashMap<>();
        /** TranIds of faults 14 that a confirmed request may name as ThisTranId. */
        public final Map<String, String> confirmations = new HashMap<>();
        /** CAP challenges issued with fault 1022, by card PAN. */
        public final Map<String, String> capChallenges = new HashMap<>();
        /** The code of the last captcha picture served to this session's cookie, or null. */
        public String captcha;

        Session(String key) {
            this.key = key;
        }
    }

    private final Map<String, Session> byKey = new ConcurrentHashMap<>();

    public Session create() {
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        StringBuilder key = new StringBuilder();
        for (byte x : b) key.append(String.format("%02X", x));
        Session s = new Session(key.toString());
        byKey.put(s.key, s);
        return s;
    }

    /** The session for a key, or null when the key is unknown or the session timed out. */
    public Session get(String key, long timeoutSeconds) {
        if (key == null) return null;
        Session s = byKey.get(key);
        if (s == null) return null;
        long now = System.currentTimeMillis();
        if (timeoutSeconds > 0 && now - s.lastUsed > timeoutSeconds * 1000) {
            byKey.remove(key);
            return null;
        }
        s.lastUsed = now;
        return s;
    }

    /** The session that GetSessionKey opened for a JSESSIONID cookie, or null. */
    public Session byCookie(String cookie) {
        if (cookie == null) return null;
        for (Session s : byKey.values()) if (cookie.equals(s.cookie)) return s;
        return null;
    }

    static String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(RANDOM.nextInt(10));
        return sb.toString();
    }
}
