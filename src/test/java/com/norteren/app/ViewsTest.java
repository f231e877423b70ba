/*
 * Tests that view nodes bind to real Android widgets through setupView and react to events, and
 * that view actions find widgets by id. The add helper gives each widget an id and puts it in the
 * harness holder, where '@id/...' references and the views script object can find it. Events are
 * driven by calling the widget's own methods: performClick, setChecked, setProgress.
 */
package com.norteren.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;

import co.za.alvono.profiles.EasyTest;
import co.za.alvono.profiles.R$id;

import org.junit.Test;

/** Views bound to values and actions. */
public class ViewsTest extends EasyTest {

    /**
     * Sets the id before adding, so the widget can be found by id as soon as it is in the holder,
     * and returns the same view for chaining.
     */
    private <T extends android.view.View> T add(T view, int id) {
        view.setId(id);
        holder().addView(view);
        return view;
    }

    @Test
    public void buttonOnClickSetsANewContentView() throws Exception {
        android.widget.Button button = add(new android.widget.Button(activity), R$id.idgen7);
        // Clicking replaces the content view with a new TextView. The asserts show the holder then
        // has exactly that single child.
        Button node = node("{_type:'Button', onClick:{_type:'activity.SetContentView',"
                + " view:{_type:'Expression', text:'new Packages.android.widget.TextView(activity)'}}}");
        node.setupView(button, scope());
        button.performClick();
        assertEquals(1, holder().getChildCount());
        assertEquals(android.widget.TextView.class, holder().getChildAt(0).getClass());
    }

    @Test
    public void updateEventRunsOnUpdate() throws Exception {
        android.widget.TextView text = new android.widget.TextView(activity);
        // The handler's scope has eventName, the dispatched name, so refresh yields "got refresh".
        TextView node = node("{_type:'TextView', updateEvent:'refresh', onUpdate:{_type:'text_view.SetText',"
                + " view:{_type:'view.ThisView'}, text:{_type:'Expression', text:'\"got \" + eventName'}}}");
        node.setupView(text, scope());
        // The widget is added only after setupView, and the dispatched event still reaches it.
        add(text, R$id.idgen7);
        easy.events.dispatchEvent("refresh");
        assertEquals("got refresh", text.getText().toString());
    }

    @Test
    public void backgroundColorsAreOpaque() throws Exception {
        android.view.View view = add(new android.view.View(activity), R$id.idgen7);
        View node = node("{_type:'View', backgroundColorValue:{_type:'string.Text', value:'#00ff00'}}");
        node.setupView(view, scope());
        // '#00ff00' has no alpha, and the color is made fully opaque, 0xff00ff00. The Color node
        // '#0000ff' likewise gives 0xff0000ff. A number that is already opaque passes unchanged,
        // and populate with backgroundColor goes the same way.
        assertEquals(0xff00ff00, ((ColorDrawable) view.getBackground()).getColor());
        run("{_type:'view.SetBackgroundColor', view:'@id/idgen7', color:{_type:'Color', value:'#0000ff'}}");
        assertEquals(0xff0000ff, ((ColorDrawable) view.getBackground()).getColor());
        run("{_type:'view.SetBackgroundColor', view:'@id/idgen7', color:{_type:'Expression', text:'0xffff0000'}}");
        assertEquals(0xffff0000, ((ColorDrawable) view.getBackground()).getColor());
        node.populate(view, "backgroundColor", easy.evaluate("0xff00ffff"), scope());
        assertEquals(0xff00ffff, ((ColorDrawable) view.getBackground()).getColor());
    }

    @Test
    public void thisViewInASeekBarHandlerIsTheSeekBar() throws Exception {
        android.widget.SeekBar bar = add(new android.widget.SeekBar(activity), R$id.idgen7);
        SeekBar node = node("{_type:'SeekBar', onChange:{_type:'Sequence', actions:{_type:'List', list_:["
                + "{_type:'view.ThisView'}, {_type:'InlineScript', code:'seen = result'}]}}}");
        node.setupView(bar, scope());
        // setProgress fires onChange, and view.ThisView in that handler yields the SeekBar itself.
        bar.setProgress(5);
        assertSame(bar, easy.evaluate("seen"));
    }

    @Test
    public void populateFillsTheViewsItsInstructionsName() throws Exception {
        android.widget.TextView text = add(new android.widget.TextView(activity), R$id.idgen8);
        ((TextView) node("{_type:'TextView'}")).setupView(text, scope());
        // Populate applies each instruction to the view its id names, setting the text property of
        // @id/idgen8 to "filled".
        run("{_type:'view.Populate', view:'contentHolder', instructions:{_type:'view.PopulateInstructions', list_:["
                + "{_type:'view.PopulateInstruction', view:'@id/idgen8', property:'text', value:{_type:'string.Text', value:'filled'}}]}}");
        assertEquals("filled", text.getText().toString());
    }

    @Test
    public void compoundButtonRunsOnCheckedChange() throws Exception {
        android.widget.CheckBox box = add(new android.widget.CheckBox(activity), R$id.idgen7);
        // isChecked is in the handler's scope, so setChecked(true) stores true in checked.
        CompoundButton node = node("{_type:'CompoundButton', onCheckedChange:{_type:'InlineScript', code:'checked = isChecked'}}");
        node.setupView(box, scope());
        box.setChecked(true);
        assertEquals(true, easy.evaluate("checked"));
    }

    @Test
    public void viewActionsAndTheViewsObject() throws Exception {
        android.view.View a = add(new android.view.View(activity), R$id.idgen7);
        android.view.View b = add(new android.view.View(activity), R$id.idgen8);
        // view.OnClick attaches to the view selected by id, and its ThisView is that view, so a
        // click hides it (GONE).
        node("{_type:'view.OnClick', select:{_type:'SelectViewById', viewId:'@id/idgen7'},"
                + " action:{_type:'view.Hide', view:{_type:'view.ThisView'}}}");
        a.performClick();
        assertEquals(android.view.View.GONE, a.getVisibility());
        // ShowExclusively shows the given view again and hides its sibling b.
        run("{_type:'view.ShowExclusively', view:'@id/idgen7'}");
        assertEquals(android.view.View.VISIBLE, a.getVisibility());
        assertEquals(android.view.View.GONE, b.getVisibility());
        // The views script object exposes widgets by their id name, so view.Disable can take one
        // from an Expression.
        run("{_type:'view.Disable', view:{_type:'Expression', text:'views.idgen8'}}");
        assertFalse(b.isEnabled());
    }

    @Test
    public void aDrawerLayoutWithoutViewsSetsUp() throws Exception {
        // A DrawerLayout node with no child views still sets up, leaving a MapObject as the
        // frame's tag.
        DrawerLayout node = node("{_type:'DrawerLayout'}");
        android.widget.FrameLayout drawer = add(new android.widget.FrameLayout(activity), R$id.idgen7);
        node.setupView(drawer, scope());
        assertTrue(drawer.getTag() instanceof com.norteren.ab.easy.MapObject);
    }
}
