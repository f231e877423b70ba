/*
 * Starts Main through Robolectric's full activity setup, writes the decor view tree to standard
 * output and renders the same tree into a PNG file. The single test method drives the activity.
 * The recursive print helper walks the hierarchy depth first, one line per view, adding two spaces
 * of indent per level. Native graphics mode is what lets draw put real pixels into the bitmap.
 */
package co.za.alvono.profiles;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a test: the app's start under Robolectric (README: mvn test -Dtest=Launch). It starts Main
 * from the manifest as Android does, prints what the screen shows and saves it as
 * target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        // setup takes the activity through create, start, resume and visible, so the view tree
        // exists before it is printed and drawn.
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        System.out.println("Action bar title: " + main.getSupportActionBar().getTitle());
        View root = main.getWindow().getDecorView();
        print(root, "");
        // The bitmap takes the decor view's size; a zero width or height would make createBitmap
        // throw.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        // The target folder must already exist; try-with-resources closes the stream even if
        // compress fails.
        try (FileOutputStream os = new FileOutputStream("target/screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("Screen saved: target/screen.png");
    }

    private static void print(View view, String indent) {
        // Views without an id report a negative id, so only positive ids are looked up by resource
        // name and the rest print as a dash.
        String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "-";
        String visibility = view.getVisibility() == View.VISIBLE ? "visible"
                : view.getVisibility() == View.INVISIBLE ? "invisible" : "gone";
        // Only TextView and its subclasses add their text, in quotes.
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getName() + " id=" + id + " " + visibility + text);
        // Children are printed with two more spaces of indent, so nesting depth shows as
        // indentation.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
