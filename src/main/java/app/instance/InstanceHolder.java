/*
 * Holds one static, publicly writable reference to an InstanceHolder.
 */
package app.instance;

public class InstanceHolder {

    public static InstanceHolder INSTANCE;
}
