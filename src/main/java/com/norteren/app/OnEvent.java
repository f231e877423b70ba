/*
 * Registers its action as a handler for a named event during setup; each event runs the action in
 * a fresh scope holding the name and parameters.
 */
package com.norteren.app;

import com.norteren.ab.easy.Easy;
import com.norteren.ab.easy.Events;
import com.norteren.ab.easy.Scope;

public class OnEvent extends EventHandler {
  public Object eventName;

  public void setup(Easy easy) {
    super.setup(easy);
    // The name is evaluated once, at setup, so later changes do not rename the handler.
    final String theName = evalToString(eventName, null, makeNewScope());
    if (theName == null || theName.length() == 0)
      throw new AppError("The event name is null or empty");
    if (action != null)  {
      easy.events.addHandler(theName, new Events.Handler() {
        @Override
        public Object onEvent(String name, Object... params) {
            Scope scope = makeNewScope();
            scope.put("name", theName);
            scope.put("data", params);
            executeBoxed("OnEvent name=" + theName , action, scope);
            return scope.result();
        }});
    }
  }
}
