/*
 * Stand-in for Firebase ML Vision (not served here): FirebaseVisionBarcodeDetectorOptions under the
 * minified name the callers use (h.e.b.q.b.c.c): the barcode formats to detect, or-ed
 * FirebaseVisionBarcode format bits (256 QR code, 4096 Aztec, ...).
 */
package h.e.b.q.b.c;

public class c {

    public final int a;

    public c(int formats, Object unused) {
        this.a = formats;
    }
}
