/*
 * Style resource ID constants, including a Dialog style and the AppCompat light theme with a dark
 * action bar.
 */
package co.za.alvono.profiles;

public final class R$style {
    public static final int Dialog = 0x7f0301f3;
    
    public static final int Theme_AppCompat_Light_DarkActionBar = 0x7f030147;
    
    public static final int style_gen_2 = 0x7f0301f4;
    
    public static final int style_gen_3 = 0x7f0301f5;
}
