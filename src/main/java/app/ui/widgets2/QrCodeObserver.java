package app.ui.widgets2;

import android.graphics.Bitmap;

import com.cynevel.elvimex.ui.widgets.QRCodeView;

import j.c.r_2;
import app.util.b;

import ru.centrinvest.mobilebanking.R;

public class QrCodeObserver implements r_2 {
    public final QRCodeView qrView;

    public QrCodeObserver(QRCodeView qRCodeView) {
        this.qrView = qRCodeView;
    }

    @Override
    public void a(b bVar) {
    }

    @Override
    public void b(Object obj) {
        this.qrView.qrBinding.qrImage.setImageBitmap((Bitmap) obj);
        this.qrView.qrBinding.progressView.setVisibility(8);
        this.qrView.qrBinding.errorText.setVisibility(8);
        this.qrView.qrBinding.contentView.setVisibility(0);
    }

    @Override
    public void a(Throwable th) {
        this.qrView.qrBinding.progressView.setVisibility(8);
        this.qrView.qrBinding.errorText.setText(this.qrView.getResources().getString(R.string.qr_error_create));
        this.qrView.qrBinding.errorText.setVisibility(0);
    }
}
