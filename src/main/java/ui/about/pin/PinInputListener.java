/*
 * Callback that receives a PIN once it has been entered twice and matched.
 */
package ui.about.pin;

public interface PinInputListener {
    void onPinCreated(String pin);
}
