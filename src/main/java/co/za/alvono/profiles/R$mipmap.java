/*
 * Holds the resource ID of the single mipmap entry.
 */
package co.za.alvono.profiles;

public final class R$mipmap {
    public static final int idgen6 = 0x7f0f0000;
}
