/*
 * A Script variant whose source is the code field, run by executeCommon under the source name
 * "InlineScript".
 */
package com.norteren.app;

import com.norteren.ab.easy.Scope;

public class InlineScript extends Script {
  public String code;


  public String getText() {
    return this.code;
  }


  public String getSourceName() {
    return "InlineScript";
  }


  public Object execute(Scope scope) {
    return super.executeCommon(scope);
  }
}
