/*
 * Checks QR scanning from end to end against a stub bank server. A screen's QR menu starts the
 * scanner, and the test takes that start off the screen's queue. It builds the scanner itself,
 * fires its surface callbacks and feeds the opened camera one preview frame. That frame is drawn
 * by nv21 with the text as a QR code. The scanner's result is then handed back to the screen,
 * which must open a payment or transfer filled from the code, or show a refusal. scanFrom, scan,
 * nv21 and camera are static and package-visible for use by other tests. Any test that calls
 * camera() must clear ShadowCamera afterwards, as stopServer does here.
 */
package com.cynevel.elvimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.payment.ui.flow.PaymentTemplateFragment;
import app.payment.ui.flow.TransactionCompleteFragment;
import app.payment.ui.flow.TransactionConfirmationFragment;
import app.transfer.form.TransferFragment;

import com.cynevel.elvimex.ui.MainActivity;
import com.cynevel.elvimex.ui.base.qrcode.QRCodeScannerActivity;
import com.cynevel.elvimex.ui.history.models.HistoryItem;
import com.cynevel.elvimex.ui.payments.activity.PaymentActivity;
import com.cynevel.elvimex.ui.transfers.activity.TransferActivity;
import com.google.android.gms.common.images.Size;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.math.BigDecimal;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import ru.centrinvest.mobilebanking.R;
import stubs.bank.Bank;
import stubs.bank.BankServer;

/** QR scan: the scanner reads a code from the camera and the payment or transfer opens filled from it. */
@RunWith(RobolectricTestRunner.class)
public class QrScanTest {
    private BankServer server;

    @Before
    public void startServer() throws Exception {
        server = LoginSteps.startServer();
        // An empty array of secret-word positions, so the login in each test is not asked for
        // secret-word letters.
        server.data().customer.secretWordPositions = new int[0];
        // a spinner tells its listener of a selection as Android does (none for no item)
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // Camera info and permission must exist before any scanner activity is built, so they are
        // set up here for every test.
        camera();
    }

    /** The device's back camera and the user's leave to use it (ShadowCamera.clearCameraInfo() after the test). */
    static void camera() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Only the back-facing camera with index 0 is registered; the scanner has no other camera
        // to open.
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void stopServer() {
        // ShadowCamera's camera list is static and the spinner setting is a JVM system property.
        // Both outlive the test unless they are cleared here.
        ShadowCamera.clearCameraInfo();
        System.clearProperty("robolectric.useRealSpinnerSelection");
        server.stop();
    }

    @Test
    public void aVendorCodeOpensTheFilledPayment() throws Exception {
        Bank bank = server.data();
        // the vendor's payer account is filled from the code's PersAcc
        bank.vendors.stream().filter(v -> v.name.equals("VODOKANAL")).findFirst().get().fields.get(0).mask = "[0000000000];QR=PersAcc";
        // one vendor has the code's account: its form opens at once, filled from the code
        PaymentTemplateFragment form = scannedPayment(LoginSteps.logIn(server), "ST00012|Name=Vodokanal|PersonalAcc=40702810000000000103|BankName=Bank|BIC=046015762"
                + "|PayeeINN=6167081833|PersAcc=1234567890|Sum=150050");
        PaymentActivity pay = (PaymentActivity) form.getActivity();
        // The title comes from the bank's vendor record, not from the code's Name=Vodokanal, which
        // shows that the code was matched to that vendor.
        assertEquals("Rostov Vodokanal", form.vendorTitle.getText().toString());
        // Sum=150050 in the code becomes 1500.50 in the form. compareTo ignores scale, so 1500.5
        // would pass as well.
        assertEquals(0, new BigDecimal("1500.50").compareTo(form.amountView.getAmount()));
        assertEquals("1234567890", form.attributeViews.get(0).first.mEditText.getText().toString());
        // The second attribute has no value in the code, so the test types one before the action
        // button can go on.
        form.attributeViews.get(1).first.mEditText.setText("122026");
        form.actionButton.performClick();
        LoginSteps.idle();
        TransactionConfirmationFragment confirm = (TransactionConfirmationFragment) current(pay);
        confirm.binding.button1.performClick();
        // Waits until the server has a payment to the code's PersonalAcc, then reads the latest
        // payment.
        assertTrue("not paid", LoginSteps.await(() -> bank.payments.stream().anyMatch(p -> "40702810000000000103".equals(p.toAcct)), 15000));
        Bank.Payment paid = bank.payments.get(bank.payments.size() - 1);
        // equals on BigDecimal checks scale, so the server must record exactly 1500.50 with two
        // decimals, not 1500.5.
        assertEquals(new BigDecimal("1500.50"), paid.amount);
        assertEquals("1234567890", paid.values.get(0)[2]);
    }

    @Test
    public void aVendorCodeWithoutInnIsMatchedByItsAccounts() throws Exception {
        // Energosbyt has no INN: the code names it by its bank's BIC and correspondent account and its settlement account
        PaymentTemplateFragment form = scannedPayment(LoginSteps.logIn(server), "ST00012|Name=Energosbyt|PersonalAcc=40702810000000000104|BankName=South Bank|BIC=046015602"
                + "|CorrespAcc=30101810600000000602|Sum=84000");
        assertEquals("Energosbyt", form.vendorTitle.getText().toString());
        // Sum=84000 gives 840.00, the same conversion as in the first test.
        assertEquals(0, new BigDecimal("840.00").compareTo(form.amountView.getAmount()));
    }

    @Test
    public void aTransferLinkOpensTheFilledTransfer() throws Exception {
        MainActivity main = LoginSteps.logIn(server);
        // a customer of this bank (the configuration's BankID) shows the link to his account
        scanFrom(main, 31, "twmb:transferToAcct?acct=40817810099910004312&bankId=ELVIMEX&curr=643&acctOwner=Petrov");
        // The transfer screen is not built by Robolectric; the test builds it below from the very
        // intent MainActivity started.
        Intent next = LoginSteps.awaitStarted(main, 15000);
        assertNotNull("no transfer screen", next);
        assertEquals(TransferActivity.class.getName(), next.getComponent().getClassName());
        TransferActivity screen = Robolectric.buildActivity(TransferActivity.class, next).setup().get();
        TransferFragment form = TransfersTest.form(screen);
        assertEquals(HistoryItem.ItemType.TransferToAccount, form.transferType);
        assertEquals("40817810099910004312", form.externalAccountEdit.getText().toString());
        form.amountView.amountEditText.setText("2000");
        // The transfer must finish on TransactionCompleteFragment, and the server must record
        // 2000.00 for the external account taken from the link.
        assertTrue(TransfersTest.send(screen, form, "") instanceof TransactionCompleteFragment);
        assertEquals(new BigDecimal("2000.00"), server.data().outsideRecipients.get("40817810099910004312"));
    }

    @Test
    public void aCodeThatIsNoPaymentIsRefused() throws Exception {
        MainActivity main = LoginSteps.logIn(server);
        scanFrom(main, 21, "https://example.org/hello");
        // The refusal is a dialog whose texts include qr_not_supported. The test polls until it is
        // showing.
        assertTrue("no refusal shown", LoginSteps.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && CardsTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                        .contains(main.getString(R.string.qr_not_supported)), 15000));
        // No screen may open after a refused code.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** Opens the drawer's screen (21 payments, 31 transfers), taps its QR menu and scans the code. */
    static void scanFrom(MainActivity main, int drawerItem, String code) throws Exception {
        // After the drawer item is picked, the QR menu item must exist on that screen;
        // clickMenuItem returns false otherwise.
        LoginSteps.pick(main, drawerItem);
        assertTrue(shadowOf(main).clickMenuItem(R.id.menu_QR_start_scanning));
        scan(main, code);
    }

    /**
     * Runs the scanner the screen started: its surface comes up, the camera shows the text as a QR
     * code, and the scanner's result goes back to the screen as Android hands it.
     */
    static void scan(Activity screen, String text) throws Exception {
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertNotNull("no scanner started", started);
        assertEquals(QRCodeScannerActivity.class.getName(), started.intent.getComponent().getClassName());
        // The scanner start is also queued as a plain started activity. Taking it off here means a
        // later look at the next started activity sees the screen opened after the scan, not the
        // scanner.
        assertEquals(started.intent, shadowOf(screen).getNextStartedActivity());
        QRCodeScannerActivity scanner = Robolectric.buildActivity(QRCodeScannerActivity.class, started.intent).setup().get();
        SurfaceHolder holder = scanner.preview.surfaceView.getHolder();
        // The test calls surfaceCreated on every callback registered with the fake holder, which
        // starts the camera. Without this, camera would stay null and the next assert fails.
        for (SurfaceHolder.Callback callback : shadowOf(scanner.preview.surfaceView).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        assertNotNull("the camera did not start", scanner.cameraSource.camera);
        Size size = scanner.cameraSource.previewSize;
        // The frame matches the preview size the camera source chose, so its byte count fits the
        // callback's expected NV21 buffer.
        shadowOf(scanner.cameraSource.camera).invokePreviewCallback(nv21(text, size.getWidth(), size.getHeight()));
        LoginSteps.idle();
        assertTrue("the scanner did not end", scanner.isFinishing());
        // The scanner's result code and intent go to the screen's result handling under the
        // original request intent, as Android delivers them.
        shadowOf(screen).receiveResult(started.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
    }

    /** A camera frame (NV21: luminance, then grey colour) that shows the text as a QR code. */
    static byte[] nv21(String text, int width, int height) throws Exception {
        // For a 640×480 preview: side is 480*3/4 = 360, the frame holds 640*480*3/2 = 460800
        // bytes, and the code starts at left (640-360)/2 = 140 and top (480-360)/2 = 60. Those two
        // offsets assume the matrix is exactly 360 wide.
        int side = Math.min(width, height) * 3 / 4;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        byte[] frame = new byte[width * height * 3 / 2];
        // 128 fills every byte. The chroma half after the luminance plane keeps that neutral
        // value, and the loop below then overwrites only the first width*height luminance bytes.
        Arrays.fill(frame, (byte) 128);
        int left = (width - code.getWidth()) / 2;
        int top = (height - code.getHeight()) / 2;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Pixels outside the matrix, or clear in it, are white (255); only the code's set
                // modules are black (0). This gives a quiet border around the code.
                boolean dark = x >= left && y >= top && x - left < code.getWidth() && y - top < code.getHeight()
                        && code.get(x - left, y - top);
                frame[y * width + x] = (byte) (dark ? 0 : 255);
            }
        }
        return frame;
    }

    /** Scans the code from the drawer's payments screen and returns the payment form it opens, loaded. */
    private static PaymentTemplateFragment scannedPayment(MainActivity main, String code) throws Exception {
        scanFrom(main, 21, code);
        Intent next = LoginSteps.awaitStarted(main, 15000);
        assertNotNull("no payment screen", next);
        assertEquals(PaymentActivity.class.getName(), next.getComponent().getClassName());
        PaymentActivity pay = Robolectric.buildActivity(PaymentActivity.class, next).setup().get();
        PaymentTemplateFragment form = (PaymentTemplateFragment) current(pay);
        // The form loads its vendor data asynchronously, so the test waits until the content
        // scroll view exists and is visible before reading any field.
        assertTrue("the form did not load", LoginSteps.await(() -> form.contentScroll != null && form.contentScroll.getVisibility() == View.VISIBLE, 15000));
        return form;
    }

    /**
     * The fragment currently shown in the payment screen's container, whichever step of the flow
     * that is.
     */
    private static Fragment current(PaymentActivity pay) {
        return pay.getSupportFragmentManager().findFragmentById(R.id.container_fragment);
    }
}
