/*
 * Current step of the PIN flow; the create and confirm screens set it on the host fragment.
 */
package ui.about.pin;

public enum PinStage {
    VERIFY, CREATE, CONFIRM
}
