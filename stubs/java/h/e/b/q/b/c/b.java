/*
 * Stand-in for Firebase ML Vision (not served here): FirebaseVisionBarcodeDetector under the minified
 * name the callers use (h.e.b.q.b.c.b; a(context, options) makes one, close() ends it). A plain
 * detector: it reads the codes of the options' formats from the frame's luminance plane with zxing
 * (served) and gives one FirebaseVisionBarcode a code, an empty list when the frame shows none.
 */
package h.e.b.q.b.c;

import android.graphics.Rect;

import com.google.android.gms.vision.Frame;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;

import h.e.a.b.k.h.b3;
import h.e.a.b.k.h.s3;

import java.io.Closeable;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class b extends s3<List<a>> implements Closeable {

    /** FirebaseVisionBarcode's format bits, 1 << i for the format at i. */
    static final BarcodeFormat[] FORMATS = {BarcodeFormat.CODE_128, BarcodeFormat.CODE_39,
            BarcodeFormat.CODE_93, BarcodeFormat.CODABAR, BarcodeFormat.DATA_MATRIX, BarcodeFormat.EAN_13,
            BarcodeFormat.EAN_8, BarcodeFormat.ITF, BarcodeFormat.QR_CODE, BarcodeFormat.UPC_A,
            BarcodeFormat.UPC_E, BarcodeFormat.PDF_417, BarcodeFormat.AZTEC};

    public static b a(b3 context, c options) {
        return new b(options);
    }

    b(c options) {
        super(input -> detect(input.b, options.a));
    }

    static List<a> detect(Frame frame, int formats) {
        List<BarcodeFormat> wanted = new ArrayList<>();
        for (int i = 0; i < FORMATS.length; i++) {
            if ((formats & (1 << i)) != 0) {
                wanted.add(FORMATS[i]);
            }
        }
        // The frame's rotation is not applied here, unlike ML Kit; codes are read as stored.
        int width = frame.getMetadata().getWidth();
        int height = frame.getMetadata().getHeight();
        // the whole frame, wherever the caller left the buffer's position
        ByteBuffer buffer = frame.getGrayscaleImageData().duplicate();
        buffer.rewind();
        byte[] data = new byte[buffer.limit()];
        buffer.get(data);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, wanted);
        Result result;
        try {
            result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false))), hints);
        } catch (ReaderException none) {
            return Collections.emptyList();
        }
        Rect box = null;
        for (ResultPoint point : result.getResultPoints()) {
            int x = (int) point.getX();
            int y = (int) point.getY();
            if (box == null) {
                box = new Rect(x, y, x, y);
            } else {
                box.union(x, y);
            }
        }
        // At most one code per frame here; ML Kit gives every code it finds.
        return Collections.singletonList(new a(result.getText(), box != null ? box : new Rect()));
    }

    @Override
    public void close() throws IOException {
    }
}
