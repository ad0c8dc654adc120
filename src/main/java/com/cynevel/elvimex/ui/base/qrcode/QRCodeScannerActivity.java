/*
 * Scans barcodes with a live camera preview. onCreate finds the preview and overlay views. It
 * creates the CameraSource with a BarcodeDetectorProcessor when camera permission is held.
 * Otherwise it asks for the app's missing permissions and creates the source once the camera is
 * granted. The source only starts in onResume, which hands it and the overlay to the preview;
 * onPause stops it and onDestroy releases it, so the same source is reused across pause and
 * resume.
 */
package com.cynevel.elvimex.ui.base.qrcode;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;

import com.google.android.gms.common.annotation.KeepName;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.ui.barcode.BarcodeDetectorProcessor;
import app.banking.ops.ui.base.barcode.CameraSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import ru.centrinvest.mobilebanking.R;

@KeepName
public final class QRCodeScannerActivity extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    public float aspectRatio;
    public CameraSource cameraSource = null;
    public CameraSourcePreview preview;
    public GraphicOverlay overlay;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_live_preview);

        preview = findViewById(R.id.firePreview);
        overlay = findViewById(R.id.fireFaceOverlay);

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);

        // Screen height over width, e.g. 2400x1080 gives about 2.22; it is passed to the
        // CameraSource constructor.
        aspectRatio = (float) displayMetrics.heightPixels / (float) displayMetrics.widthPixels;

        //проверяем все разрешения
        boolean permissionCamera = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;
        if (permissionCamera) {
            startCameraSource();
        }
        else {
            // Asks for every permission the manifest requests that is not yet granted, not only
            // the camera. If the package lookup is empty or fails, there is nothing to ask for, so
            // no dialog is shown and no camera source is made.
            List<String> denied = new ArrayList<>();
            String[] requestedPermissions;
            try {
                requestedPermissions = getPackageManager().getPackageInfo(getPackageName(),
                        PackageManager.GET_PERMISSIONS).requestedPermissions;
                if (requestedPermissions == null || requestedPermissions.length <= 0) {
                    requestedPermissions = new String[0];
                }
            }
            catch (Exception e) {
                requestedPermissions = new String[0];
            }
            for (String permissionName : requestedPermissions) {
                if (ContextCompat.checkSelfPermission(this, permissionName) != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permissionName);
                }
            }

            if (!denied.isEmpty()) {
                ActivityCompat.requestPermissions(this, denied.toArray(new String[]{}), 1);
            }
        }
    }

    /**
     * Does nothing until a source exists. startIfReady starts the camera now if the surface is
     * ready, or leaves startRequested set for surfaceCreated or onLayout to start it.
     */
    @Override public void onResume() {
        super.onResume();
        if (cameraSource != null) {
            try {
                preview.graphicOverlay = overlay;
                if (cameraSource == null) {
                    if (preview.cameraSource != null) {
                        preview.cameraSource.stop();
                    }
                }
                preview.cameraSource = cameraSource;
                if (cameraSource != null) {
                    preview.startRequested = true;
                    preview.startIfReady();
                }
            }
            catch (IOException e) {
                cameraSource.release();
                cameraSource = null;
            }
        }
    }

    /**
     * Only stops the camera; release waits for onDestroy so onResume can start the same source
     * again.
     */
    @Override public void onPause() {
        super.onPause();
        if (preview.cameraSource != null) {
            preview.cameraSource.stop();
        }
    }

    @Override public void onDestroy() {
        super.onDestroy();
        if (cameraSource != null) {
            cameraSource.release();
        }
    }

    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                                     final int[] grantResults) {
        // Rechecks the camera permission itself instead of reading grantResults, so a granted
        // camera is enough whatever else was requested or refused.
        boolean permissionCamera = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;
        if (permissionCamera) {
            startCameraSource();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public final void startCameraSource() {
        // Creates the source once; repeat calls keep it and only set the facing and a new
        // processor again.
        if (cameraSource == null) {
            cameraSource = new CameraSource(this, overlay, aspectRatio);
        }

        cameraSource.setFacing(0);
        cameraSource.setProcessor(new BarcodeDetectorProcessor(this));
    }
}
