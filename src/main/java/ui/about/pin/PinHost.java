/*
 * Marker type for screen hosts; the screens cast it to Fragment and to PinFragment, so a host must
 * be a PinFragment.
 */
package ui.about.pin;

public interface PinHost {
}
