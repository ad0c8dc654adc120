/*
 * Holds one static, publicly writable InstanceHolder reference, never assigned here.
 */
package app.holder;

public class InstanceHolder {
    public static InstanceHolder instance;
}
