/*
 * Holds the resource ID of the single string resource, s0.
 */
package co.za.alvono.profiles;

public final class R$string {
    public static final int s0 = 0x7f08002b;
}
