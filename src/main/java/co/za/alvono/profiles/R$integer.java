/*
 * Integer resource IDs; ExtraUtils reads device_id by name and compares it with Build.TIME.
 */
package co.za.alvono.profiles;

public final class R$integer {
    public static final int build_id = 0x7f09000f;
    
    public static final int device_id = 0x7f090010;
}
