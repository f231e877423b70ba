/*
 * Applies the layout resources named by this reference to views, both ordinary and remote.
 */
package com.norteren.app;

import com.norteren.ab.easy.RemoteRevivable;
import com.norteren.ab.easy.Scope;
import com.norteren.ab.easy.State;

public class LayoutReference extends ResourceReference implements RemoteRevivable {

  public void setupView(android.view.View view, Scope scope)  {
    Feature[] layouts = easy.app.findAllFeatures(getName(),LayoutResource.class);
    // Of all layout resources with this name, only the first whose view id is found under the
    // given view is set up.
    for (int i=0; i<layouts.length; i++) {
      LayoutResource lr = (LayoutResource)layouts[i];
      int id = lr.view.getIntId();
      android.view.View theView = view.findViewById(id);
      if (theView != null) {
        lr.view.setupView(theView,scope);
        break;
      }
    }
  }

  @Override public void setupRemoteView(android.widget.RemoteViews remote, Scope scope, State state) {
    // Remote views use only the single resource findFeature returns; if there is none, nothing is
    // set up.
    LayoutResource lr = (LayoutResource)easy.app.findFeature(getName(),LayoutResource.class);
    if (lr != null)
      lr.view.setupRemoteView(remote, scope, state);
  }
}
