/*
 * Subclass of the barcode library's capture screen that adds nothing of its own.
 */
package com.cynevel.elvimex.qr;

import com.journeyapps.barcodescanner.CaptureActivity;

public class CaptureActivityPortrait extends CaptureActivity {
}
