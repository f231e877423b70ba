/*
 * Holds the integer resource IDs of two drawable entries.
 */
package co.za.alvono.profiles;

public final class R$drawable {
    public static final int idgen0 = 0x7f06007c;
    
    public static final int idgen5 = 0x7f06007d;
}
