/*
 * A Script whose source is the text field, run through executeCommon under the source name
 * "Expression"; its trace text also includes the text.
 */
package com.norteren.app;

import com.norteren.ab.easy.Scope;

public class Expression
  extends Script {
  public String text;


  public String getText() {
    return this.text;
  }


  public String getSourceName() {
    return "Expression";
  }


  public Object execute(Scope scope) {
    return super.executeCommon(scope);
  }


  public String getTraceText() {
    return super.getTraceText() + " " + text;
  }
}
