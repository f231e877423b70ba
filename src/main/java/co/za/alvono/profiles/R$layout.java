/*
 * Holds the resource ID of the single layout, main_layout.
 */
package co.za.alvono.profiles;

public final class R$layout {
    public static final int main_layout = 0x7f070037;
}
