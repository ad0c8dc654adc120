/*
 * Receives the result of building a QR code for a QRCodeView. On success it shows the bitmap and
 * the title and hides the progress bar and subtitle. On error it hides the progress bar and shows
 * a localized error message in the subtitle.
 */
package app.ui.widgets2;

import android.graphics.Bitmap;
import android.view.View;

import com.cynevel.elvimex.ui.widgets.QRCodeView;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import ru.centrinvest.mobilebanking.R;

public class QrCodeObserver implements SingleObserver<Object> {
    public final QRCodeView qrView;

    public QrCodeObserver(QRCodeView qRCodeView) {
        this.qrView = qRCodeView;
    }

    /**
     * The Disposable is not kept, so the work cannot be cancelled through this observer.
     */
    @Override
    public void onSubscribe(Disposable bVar) {
    }

    @Override
    public void onSuccess(Object obj) {
        // The success value has to be a Bitmap, or the cast throws.
        this.qrView.qrBinding.iconImage.setImageBitmap((Bitmap) obj);
        this.qrView.qrBinding.progressBar.setVisibility(View.GONE);
        this.qrView.qrBinding.subtitleText.setVisibility(View.GONE);
        this.qrView.qrBinding.titleText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError(Throwable th) {
        this.qrView.qrBinding.progressBar.setVisibility(View.GONE);
        this.qrView.qrBinding.subtitleText.setText(this.qrView.getResources().getString(R.string.qr_error_create));
        this.qrView.qrBinding.subtitleText.setVisibility(View.VISIBLE);
    }
}
