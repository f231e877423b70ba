/*
 * Declares no members; all of its behavior comes from EasyActivity.
 */
package co.za.alvono.profiles;

import com.norteren.ab.easy.EasyActivity;

public class Main extends EasyActivity {
}
