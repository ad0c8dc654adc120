/*
 * Stand-in for Firebase ML Vision (not served here): FirebaseMLException under the minified name the
 * callers use (h.e.b.q.a.a), a message with its error code (3: invalid argument).
 */
package h.e.b.q.a;

public class a extends Exception {

    public final int a;

    public a(String message, int code) {
        super(message);
        this.a = code;
    }
}
