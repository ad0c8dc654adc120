/*
 * Displays a QR code built from a string. The constructor inflates layout_qr_code and wraps its
 * four child views in a ProgressItemBinding, throwing NullPointerException that names the first
 * missing view. generateAsync shows the progress bar and encodes the content on the computation
 * scheduler at 80% of the requested size. The result goes back on the main thread to a
 * QrCodeObserver. encodeBitmap asks ZXing for a UTF-8 QR matrix and paints dark modules black and
 * light ones in the window background colour. getScreenSize gives a size that fits the screen in
 * either orientation.
 */
package com.cynevel.elvimex.ui.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ui.binding.ProgressItemBinding;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import io.reactivex.SingleEmitter;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import android.util.DisplayMetrics;

import app.ui.widgets2.QrCodeObserver;

import java.util.HashMap;

import ru.centrinvest.mobilebanking.R;

public class QRCodeView extends RelativeLayout {

    public ProgressItemBinding qrBinding;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(getContext()).inflate(R.layout.layout_qr_code, this);

        // The lookups are nested, so qrBinding is only assigned once all four views are found, and
        // the first missing one stops construction.
        View source = this;

        int id;
        View view;
        id = R.id.img_qr_code;
        view = source.findViewById(id);
        if (view != null) {
            ImageView _imgQrCode = (ImageView) view;
            id = R.id.progress_bar;
            view = source.findViewById(id);
            if (view != null) {
                ProgressBar _progressBar = (ProgressBar) view;
                id = R.id.text_information;
                view = source.findViewById(id);
                if (view != null) {
                    TextView _textInformation = (TextView) view;
                    id = R.id.text_under_qr;
                    view = source.findViewById(id);
                    if (view != null) {
                        TextView _textUnderQr = (TextView) view;

                        qrBinding = new ProgressItemBinding(this, _imgQrCode, _progressBar, _textInformation, _textUnderQr);
                        return;
                    }
                    throw new NullPointerException("Missing required view with ID: ".concat("textUnderQr"));
                }
                throw new NullPointerException("Missing required view with ID: ".concat("textInformation"));
            }
            throw new NullPointerException("Missing required view with ID: ".concat("progressBar"));
        }
        throw new NullPointerException("Missing required view with ID: ".concat("imgQrCode"));

    }

    /**
     * Runs inside Single.create; any failure is logged and passed to the emitter, or to the RxJava
     * global handler if the emitter no longer accepts it.
     */
    public void generateAsync(String qrCodeContent, int size, SingleEmitter<Object> subscriber) throws Exception {
        Throwable throwable;
        try {
            // The cast truncates, e.g. a size of 333 gives 0.8 * 333 = 266.4, so the bitmap is 266
            // pixels.
            int newsize = (int) (0.8 * size);
            Bitmap bitmap = encodeBitmap(qrCodeContent, newsize);
            subscriber.onSuccess(bitmap);
            return;
        } catch (Throwable e) {
            throwable = e;
        }
        throwable.printStackTrace();
        if (!subscriber.tryOnError(throwable)) {
            RxJavaPlugins.onError(throwable);
        }
    }

    /**
     * Encodes the content off the main thread and shows the bitmap (or the error text) through
     * QrCodeObserver.
     */
    public void generateAsync(String qrCodeContent, int size) {
        qrBinding.progressBar.setVisibility(VISIBLE);
        // subscribeOn moves encoding off the main thread, and observeOn returns the result there
        // so the observer can update views.
        Single.create((SingleOnSubscribe<Object>) emitter -> generateAsync(qrCodeContent, size, emitter))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new QrCodeObserver(this));
    }

    /**
     * The shorter side of the screen in pixels, the largest square that fits either orientation.
     */
    public int getScreenSize() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }

    public final Bitmap encodeBitmap(String qrCodeContent, int size) throws WriterException {
        BitMatrix bitMatrix = null;
        try {
            HashMap<EncodeHintType, String> map = new HashMap<>();
            // Declares UTF-8 so non-ASCII content is encoded as UTF-8 bytes.
            map.put(EncodeHintType.CHARACTER_SET, "utf-8");
            bitMatrix = new MultiFormatWriter().encode(qrCodeContent, BarcodeFormat.QR_CODE, size, size, map);
        } catch (IllegalArgumentException ex) {
            return null;
        }
        int color1 = getResources().getColor(R.color.window_background);
        int color2 = Color.BLACK;
        // Row-major pixel buffer, e.g. with size 3 the pixel at x=2, y=1 is index 1*3+2 = 5.
        int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++) {
            int offset = y * size;
            for (int x = 0; x < size; x++) {
                pixels[offset + x] =
                        bitMatrix.get(x, y) ?
                                color2 : color1;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        // A stride of size matches the row length of the buffer filled above.
        bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
        return bitmap;
    }

}
