/*
 * A View that adds an image binding: after the base values are set up, a non-null imageValue is
 * registered through valueSetup with an updater. The updater evaluates imageValue and passes the
 * result to SetImage.setImage.
 */
package com.norteren.app;

import com.norteren.ab.easy.MapObject;
import com.norteren.ab.easy.Scope;
import com.norteren.app.image_view.SetImage;

public class ImageView extends View {
  public Action imageValue;


  private void imageUpdate(android.view.View view, AppObject imageValue, Scope scope) {
    Object value = executeIfAction(imageValue, scope);
    populate_image(view, value, scope);
  }


  public void setupView(android.view.View view, Scope scope) {
    super.setupView(view, scope);
  }


  protected void setupValues(android.view.View view,
                             Scope scope, MapObject map) {
    super.setupValues(view, scope, map);

    if (imageValue != null) {
      valueSetup(view, imageValue, new Updater() {
        public void update(
            android.view.View view, AppObject imageValue,
            Scope scope) {
          imageUpdate(view, imageValue, scope);
        }
      }, scope);
    }
  }


  public void populate_image(android.view.View view, Object value, Scope scope) {
    // The cast requires the bound widget to be an android.widget.ImageView; any other widget
    // throws ClassCastException.
    android.widget.ImageView iv = (android.widget.ImageView) view;
    SetImage.setImage(iv, value, easy, this);
  }
}
