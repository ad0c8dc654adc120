/*
 * Empty class with no state; PaymentFlow keeps a list of these as its steps.
 */
package app.payment.model;

public class FlowStep {}
