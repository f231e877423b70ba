/*
 * View ID constants, numbered consecutively from contentHolder through idgen10 in a single range.
 */
package co.za.alvono.profiles;

public final class R$id {
    public static final int contentHolder = 0x7f0200e5;
    
    public static final int idgen10 = 0x7f0200e9;
    
    public static final int idgen7 = 0x7f0200e6;
    
    public static final int idgen8 = 0x7f0200e7;
    
    public static final int idgen9 = 0x7f0200e8;
}
