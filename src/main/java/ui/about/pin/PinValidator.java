/*
 * Decides whether an entered PIN is accepted; VerifyPinScreen acts on the result.
 */
package ui.about.pin;

public interface PinValidator {
    boolean validate(String pin);
}
