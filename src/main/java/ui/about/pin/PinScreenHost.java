/*
 * Results of the flow: onSuccess after a correct PIN, onComplete after a confirmed new one.
 */
package ui.about.pin;

public interface PinScreenHost {
    void onSuccess();
    void onComplete();
}
