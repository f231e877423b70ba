package co.za.alvono.profiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import com.norteren.ab.easy.Easy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    @Test
    public void mainStartsWithItsActivityNodeAndContent() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        Easy easy = main.getEasy();
        assertEquals("Main", easy.easyActivity.name);
        assertTrue(main.findViewByName("contentHolder") instanceof FrameLayout);
        assertNotNull(main.findViewById(R$id.contentHolder));
        assertEquals("Profiles", main.getSupportActionBar().getTitle().toString());
    }
}
