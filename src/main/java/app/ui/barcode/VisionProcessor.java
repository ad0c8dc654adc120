/*
 * Marker interface with no methods, implemented by BaseVisionProcessor.
 */
package app.ui.barcode;

public interface VisionProcessor {
}
