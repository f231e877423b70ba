/*
 * Starts a background thread that runs the action in a new scope made from the caller's, and
 * returns the Thread as the result. Errors are reported rather than thrown.
 */
package com.norteren.app.thread;

import com.norteren.ab.easy.Scope;
import com.norteren.ab.easy.TheContext;
import com.norteren.app.Action;

public class New extends Action
{
	/** The thread name. */
	public String name;
	
	/** The action to execute. */
	public Action action;
	
	public Boolean fireEventOnFinish;

	public Object execute(final Scope scope)
	{
		final Scope newScope = makeNewScope(scope);
		final String theName = name == null ? "" : name;
		Thread thread = new Thread(new Runnable(){
			public void run()
			{
				// enter and exit bracket each run on this thread, and exit sits in finally so it
				// also runs after an error.
				TheContext.enter();
				try {
					if (debug != null) debug("Thread "+theName+" started");
					if (action != null)
						action.execute(newScope);
					// With fireEventOnFinish true and name "loader", this dispatches
					// "thread.finished.loader", the event OnFinished waits for.
					if (fireEventOnFinish != null && fireEventOnFinish && name != null && name.length() != 0)
					{
						String event = "thread.finished."+name;
						easy.events.dispatchEvent(event);
					}
					if (debug != null) debug("Thread "+theName+" finished");
				}
				catch(Throwable ex)
				{
					if (debug != null) debug("Exception in thread "+theName+"\n"+ex.toString());
					easy.report(ex);
				}
				finally {
					TheContext.exit();
				}
			}
		});
		if (name != null && name.length() != 0)
			thread.setName(name);
		scope.putResult(thread);
		thread.start();
		return scope.result();
	}

}
