/*
 * Logs the message as text, tagged with the stack entry below the current one, or "ConsoleLog"
 * when there is none, and returns the scope's result unchanged.
 */
package com.norteren.app.console;

import com.norteren.ab.easy.Console;
import com.norteren.ab.easy.ExecutionStack;
import com.norteren.ab.easy.Scope;
import com.norteren.app.Action;

public class Log extends Action {

    public Object message;

    @Override
    public Object execute(Scope scope) {
        String theMessage = Console.objectToString(executeIfAction(message, scope), true);
        String src = "ConsoleLog";
        ExecutionStack.StackEntry se = easy.getStack().peekBelow();
        if (se != null) {
            src = se.toString();
        }
        easy.log(theMessage, src, 0);
        return scope.result();
    }
}
