/*
 * Holds the resource ID of the single options menu resource.
 */
package co.za.alvono.profiles;

public final class R$menu {
    public static final int menu0 = 0x7f0e0000;
}
