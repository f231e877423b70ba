/*
 * Color resource ID constants; ExtraUtils looks up abc_tail_color by name.
 */
package co.za.alvono.profiles;

public final class R$color {
    public static final int abc_tail_color = 0x7f04007f;
    
    public static final int idgen1 = 0x7f040081;
    
    public static final int idgen4 = 0x7f040080;
}
