/*
 * Tracks the actions being executed, each with the script stack depth at the moment it was
 * entered, so errors and traces can interleave action entries with script frames. executeAction
 * pushes an entry, runs the action and pops the entry whatever happens; other callers pair push
 * and pop themselves. A failure inside an action is wrapped once in an ExecutionError that
 * snapshots both stacks while they are intact, and outer actions pass that error on unchanged.
 */
package com.norteren.ab.easy;

import android.util.Log;

import com.norteren.app.Action;
import com.norteren.app.AppObject;

import java.util.Stack;

import org.mozilla.javascript.EvaluatorException;
import org.mozilla.javascript.ScriptStackElement;

public class ExecutionStack {
  public class ExecutionError extends Error {
    /**
     * Mixes StackEntry objects and script frames; toString prints one per line.
     */
    public final Object stackState[];
    private ExecutionError(Throwable cause) {
      super(cause);
      // The exception is only built to read the current script stack from it and is never thrown.
      EvaluatorException ee = new EvaluatorException("console");
      ScriptStackElement[] scriptStack = ee.getScriptStack();
      stackState = new Object[stack.size() + scriptStack.length];
      Log.i("ExecutionStack", "stack.size=" + stack.size() + ", scriptStack.length=" + scriptStack.length);
      int curScriptStackIndex = scriptStack.length;
      int index = 0;
      int n = stack.size();
      // The order runs from the top entry down, with each entry preceded by the frames above its
      // depth, innermost first (getScriptStack gives the innermost frame first). Entries of depth
      // 2 and 1 with 3 frames, counted from the outermost, give: frame 2, top entry, frame 1,
      // bottom entry, frame 0; the frames below the bottom entry come last.
      for (int i = n - 1; i >= -1; i--) {
        int depth = i < 0 ? 0 : stack.get(i).jsStackSize;
        while (depth < curScriptStackIndex) {
          // extra stack element in javascript, add it
          stackState[index++] = scriptStack[scriptStack.length - curScriptStackIndex--];
        }
        if (i >= 0) stackState[index++] = stack.get(i);
      }
      Log.i("ExecutionStack", "curScriptStackIndex=" + curScriptStackIndex + ", index=" + index);
    }
    public String toString() {
      StringBuilder msg = new StringBuilder();
      for (int i = 0; i < stackState.length; i++) {
        msg.append(stackState[i].toString());
        msg.append("\n");
      }
      return msg.toString();
    }
  }

  public class StackEntry {
    public final AppObject action;
    public final Scope scope;
    /**
     * Number of script frames when the entry was pushed, used to place the entry among those
     * frames.
     */
    public final int jsStackSize;
    public final Object extra;
    StackEntry(Action action, Scope scope, int jsStackSize, Object extra) {
      this.action = action;
      this.scope = scope;
      this.jsStackSize = jsStackSize;
      this.extra = extra;
    }
    public String toString() {
      return action != null ?
        action.getTraceText() : extra != null ?
        extra.toString() : "(unknown)";
    }
  }
  private Stack<StackEntry> stack = new Stack<StackEntry>();

  public Object executeAction(Action action, Scope scope) {
    int jsStackSize = getJavascriptStackSize();
    // Depth is taken before the action runs, so it counts only the frames of its caller.
    stack.push(new StackEntry(action, scope, jsStackSize, null));
    try {
      return action.execute(scope);
    } catch (Throwable ex) {
      // An error already wrapped deeper down keeps its snapshot, and a ReturnException passes
      // through unchanged.
      if (ex instanceof ExecutionError || ex instanceof ReturnException) {
        throw ex;
      } else {
        throw new ExecutionError(ex);
      }
    } finally {
      // Popping in finally keeps the stack balanced on both return and throw.
      stack.pop();
    }
  }

  public Stack<StackEntry> getStack() {
    // Returns the live stack, not a copy.
    return stack;
  }

  public StackEntry peek() {
    return stack.peek();
  }

  public StackEntry peekBelow() {
    // The entry just under the top, e.g. index 1 of a size-3 stack; null with fewer than two
    // entries.
    return stack.size() < 2 ? null : stack.get(stack.size() - 2);
  }

  private int getJavascriptStackSize() {
    EvaluatorException ee = new EvaluatorException("console");
    ScriptStackElement[] stack = ee.getScriptStack();
    return stack == null ? 0 : stack.length;
  }

  public void push(Action action, Scope scope, Object extra) {
    stack.push(new StackEntry(action, scope, getJavascriptStackSize(), extra));
  }

  public void pop() {
    // Must pair with push; on an empty stack, java.util.Stack throws EmptyStackException.
    stack.pop();
  }
}
