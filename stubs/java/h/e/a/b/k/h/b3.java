/*
 * Stand-in for Firebase ML Vision (not served here): its internal vision context under the minified
 * name the callers use (h.e.a.b.k.h.b3), which FirebaseVision (h.e.b.q.b.a) hands each detector it
 * makes. The stand-in detector needs nothing from it.
 */
package h.e.a.b.k.h;

public class b3 {
}
