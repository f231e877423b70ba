/*
 * During setup it evaluates threadName, and a missing or empty name is an error. If an action is
 * set, it registers a handler for the "thread.finished." event with that name. The handler runs
 * the action in a new scope each time the event fires.
 */
package com.norteren.app.thread;

import com.norteren.ab.easy.Easy;
import com.norteren.ab.easy.Events;
import com.norteren.ab.easy.Scope;
import com.norteren.app.AppObject;
import com.norteren.app.EventHandler;

public class OnFinished extends EventHandler
{
	/**
	 * The name of the thread which will be watched for finishing.
	 */
	public Object threadName;

	
	public void setup(Easy easy)
	{
		super.setup(easy);
		final String theName = evalToString(threadName, null, makeNewScope());
		if (theName == null || theName.length() == 0)
			throw new AppObject.AppError("The event name is null or empty");
		if (action != null)
			easy.events.addHandler("thread.finished."+theName, new Events.Handler(){
				public Object onEvent(String name, Object... params)
				{
					Scope scope = makeNewScope();
					executeBoxed("Thread.OnFinished name="+theName, action, scope);
					return scope.result();
				}
			});
	}
}
