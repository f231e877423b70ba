/*
 * Runs action graphs that produce bitmaps, colours and resource ids and checks what they give.
 * Native graphics mode gives the bitmaps real sizes. Inside a Sequence, each action's value is
 * available to the next as result, which an Expression reads.
 */
package com.norteren.app;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import co.za.alvono.profiles.EasyTest;
import co.za.alvono.profiles.R$id;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** Bitmaps, colours and resources. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapsTest extends EasyTest {

    @Test
    public void thumbnailIsTheResultThatSetImageShows() throws Exception {
        android.widget.ImageView image = new android.widget.ImageView(activity);
        image.setId(R$id.idgen7);
        // The view gets the generated id and joins the holder, so '@id/idgen7' in the action
        // resolves to it.
        holder().addView(image);
        easy.getGlobal().put("photo", Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888));
        // MakeThumbnail's result feeds SetImage; 100 by 80 is expected to come out at exactly 20
        // by 10, although that does not keep the proportions.
        run("{_type:'Sequence', actions:{_type:'List', list_:[{_type:'bitmap.MakeThumbnail', image:{_type:'Expression', text:'photo'},"
                + " width:20, height:10}, {_type:'image_view.SetImage', view:'@id/idgen7', image:{_type:'Expression', text:'result'}}]}}");
        Drawable shown = image.getDrawable();
        assertEquals(20, shown.getIntrinsicWidth());
        assertEquals(10, shown.getIntrinsicHeight());
    }

    @Test
    public void compressedBitmapDecodesToTheSameSize() throws Exception {
        easy.getGlobal().put("photo", Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888));
        // The image is compressed to a base64 string, then decoded with maxWidth 15, so 30 by 40
        // halves to 15 by 20 and keeps its ratio.
        Bitmap decoded = (Bitmap) run("{_type:'Sequence', actions:{_type:'List', list_:[{_type:'bitmap.Compress',"
                + " image:{_type:'Expression', text:'photo'}, asBase64String:true},"
                + " {_type:'bitmap.Decode', source:{_type:'Expression', text:'result'}, maxWidth:15}]}}");
        assertEquals(15, decoded.getWidth());
        assertEquals(20, decoded.getHeight());
    }

    @Test
    public void colorsAndResourceReferences() throws Exception {
        // Alpha 0.5 on opaque red puts 0x80 in the top byte: 0.5 times 255 is 127.5, which comes
        // out as 128.
        assertEquals(0x80ff0000, run("{_type:'Color', value:'#ff0000', alpha:0.5}"));
        // An object whose _rt ref names a drawable evaluates to that drawable's resource id.
        assertEquals(co.za.alvono.profiles.R$drawable.idgen5, run("{_type:'AdaptiveIcon', _rt:{ref:'@drawable/idgen5'}}"));
    }
}
