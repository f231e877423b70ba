/*
 * Resolves a service name against the app's package, then either runs the command on the current
 * service object or starts that service with an Intent that carries the command and its extras.
 * Subclasses supply the command name, the in-service work and any extras. Only the in-process path
 * yields a result; the Intent path returns null.
 */
package com.norteren.app.audio_service;

import android.content.Intent;

import com.norteren.ab.easy.EasyService;
import com.norteren.ab.easy.Scope;
import com.norteren.app.AppObject;
import com.norteren.app.AudioService;

// Runs a command in the named service directly when called from inside it, otherwise sends it by an Intent
public abstract class Action extends com.norteren.app.Action {
	public Object service;

	@Override
	public Object execute(Scope scope) {
		Object result = null;
		String theService = evalToString(this.service, null, scope);
		if (theService == null || theService.length() == 0)
			throw new AppObject.AppError("service is null or empty", "service");
		// With package name p and service "AudioService", the class looked up is p +
		// ".AudioService".
		String pn = easy.context.getPackageName();
		String clsName = pn + "." + theService;
		if (easy.service != null && easy.service.getClass().getName().equals(clsName)) {
			executeInService(scope);
			result = scope.result();
		} else {
			try {
				// The class must exist and extend EasyService before any Intent is sent, so a bad
				// name fails here as an AppError rather than inside startService.
				if (!EasyService.class.isAssignableFrom(Class.forName(clsName)))
					throw new AppObject.AppError("Not a service: " + theService, "service");
			} catch (ClassNotFoundException e) {
				throw new AppObject.AppError("No service with this name: " + theService, "service");
			}
			Intent intent = new Intent();
			intent.setPackage(pn);
			intent.setClassName(pn, clsName);
			intent.putExtra(AudioService.COMMAND, getCmd());
			addExtras(intent, scope);
			easy.context.startService(intent);
		}
		return result;
	}

	protected abstract String getCmd();

	protected void addExtras(Intent intent, Scope scope) {
	}

	protected abstract void executeInService(Scope scope);
}
