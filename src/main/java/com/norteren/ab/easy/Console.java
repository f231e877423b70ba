package com.norteren.ab.easy;

import com.norteren.app.AppObject;

import java.util.Stack;

import org.mozilla.javascript.EvaluatorException;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.ScriptStackElement;
import org.mozilla.javascript.Scriptable;

public class Console {
  public static final String classPrefix = "com.norteren.app.";
  private Easy easy;

  public Console(Easy easy) {
    this.easy = easy;
  }

  /**
   * In deep mode, array elements and up to 20 object properties are listed, each formatted
   * shallow, so nesting stops after one level.
   */
  public static String objectToString(Object obj, boolean deep) {
    String result;
    if (obj == null) result = "null";
    else if (!AppObject.isDefined(obj)) result = "undefined";
    else if (obj instanceof NativeArray) {
      NativeArray arr = (NativeArray) obj;
      StringBuffer sb = new StringBuffer();
      sb.append("[");
      int n = arr.size();
      if (deep) {
        for (int i = 0; i < n; i++) {
          Object value = arr.get(i, arr);
          String valueText = objectToString(value, false);
          if (i != 0) sb.append(", ");
          sb.append(valueText);
        }
      } else {
        sb.append(n + " element" + (n == 1 ? "" : "s"));
      }
      sb.append("]");
      result = sb.toString();
    }
    else if (obj instanceof Scriptable) {
      Scriptable so = (Scriptable) obj;
      StringBuffer sb = new StringBuffer();
      sb.append("{");
      Object[] ids = so.getIds();
      if (ids != null) {
        int n = ids.length;
        if (deep) {
          // At most 20 properties are printed. With 25 ids you get 20 pairs and then " ...(5 more
          // items)".
          if (n > 20) n = 20;
          for (int i = 0; i < n; i++) {
            // An id may be a number or a string; a number is read with the indexed get.
            String key = "" + ids[i];
            Object value = ids[i] instanceof Integer ? so.get((Integer) ids[i], so) : so.get(key, so);
            String valueText = objectToString(value, false);
            if (i != 0) sb.append(",");
            sb.append(key);
            sb.append("=");
            sb.append(valueText);
          }
          if (n < ids.length) sb.append(" ...(" + (ids.length - n) + " more items)");
        } else {
          sb.append(n);
          if (n == 1) sb.append(" property"); else sb.append(" properties");
        }
      }
      sb.append("}");
      result = sb.toString();
    }
    else {
      result = "" + obj;
    }
    return result;
  }

  /**
   * Values are joined with single spaces. An empty array gives "".
   */
  public static String paramsToMessage(Object[] data) {
    String msg = "";
    for (int i = 0; i < data.length; i++) {
      String text = objectToString(data[i], true);
      if (msg.length() == 0) msg = text; else msg = msg + " " + text;
    }
    return msg;
  }

  private ScriptStackElement topStackElement() {
    // The exception is created only to capture the current script stack. Element 0 is taken as the
    // caller's location.
    EvaluatorException ee = new EvaluatorException("console");
    ScriptStackElement[] stack = ee.getScriptStack();
    return stack.length == 0 ? null : stack[0];
  }

  public void log(Object... data) {
    String msg = paramsToMessage(data);
    ScriptStackElement stackElem = topStackElement();
    String fileName = "console";
    int line = 1;
    if (stackElem != null) {
      fileName = stackElem.fileName;
      line = stackElem.lineNumber;
    }
    easy.log(msg, fileName, line);
  }

  public void error(Object... data) {
    String msg = paramsToMessage(data);
    ScriptStackElement stackElem = topStackElement();
    String src = "console";
    int line = 1;
    if (stackElem != null) {
      src = stackElem.fileName;
      line = stackElem.lineNumber;
    }
    easy.sendExceptionToConsole(new EvaluatorException(msg, src, line));
  }

  /** Trace the stack of script actions. */

  public void trace() {
    EvaluatorException ee = new EvaluatorException("console");
    ScriptStackElement[] scriptStack = ee.getScriptStack();
    StringBuilder msg = new StringBuilder();

    Stack<ExecutionStack.StackEntry> stack = easy.getStack().getStack();

    // Action entries are walked from the top down. Script frames, counted from the outermost, at
    // depths at or above an entry's recorded jsStackSize are printed before it, innermost first
    // (getScriptStack gives the innermost frame first). With 5 frames and a top entry of size 3,
    // frames 4 and 3 come first. The frames below the bottom entry come last.
    int curScriptStackIndex = scriptStack.length;
    int n = stack.size();

    for (int i = n - 1; i >= -1; i--) {
      int depth = i < 0 ? 0 : stack.get(i).jsStackSize;
      while (depth < curScriptStackIndex) {
        // extra stack element in javascript, add it
        curScriptStackIndex--;
        scriptStack[scriptStack.length - 1 - curScriptStackIndex].renderJavaStyle(msg);
        msg.append("\n");
      }
      if (i < 0) break;
      // Entries of function calls and boxed actions have no action; their text comes from toString.
      msg.append(stack.get(i).toString());
      msg.append("\n");
    }

    easy.log(msg.toString(), "console", 0);
  }



}
