/*
 * Adds one action button to a notification builder, with a drawable icon, a title that defaults to
 * empty, and a target given as an intent description, an android Intent or a PendingIntent.
 */
package com.norteren.app;

import android.app.PendingIntent;

import androidx.core.app.NotificationCompat;

import com.norteren.ab.easy.Scope;

public class NotificationAction extends AppObject {
	public Object icon, title, intent;
	
	public static final int RC = 3121;

	public void addTo(NotificationCompat.Builder builder, Scope scope) {
		String theIcon = evalToResourceReference(icon, null, scope);
		int iIcon = easy.getIntRef(theIcon, "drawable");
		String theTitle = evalToString(title, "", scope);
		Object theIntent = executeIfAction(intent, scope);
		android.content.Intent realIntent = null;
		PendingIntent pending = null;
		// A null or other type is an error, since an action needs a target.
		if (theIntent instanceof Intent)
			realIntent = ((Intent)theIntent).getIntent(scope);
		else if (theIntent instanceof android.content.Intent)
			realIntent = (android.content.Intent)theIntent;
		else if (theIntent instanceof PendingIntent)
			pending = (PendingIntent)theIntent;
		else
			throw new AppError("Wrong value type for intent: " + theIntent);
		// Android intents are wrapped, immutable, with a request code of their own, so each action
		// keeps its own PendingIntent.
		if (pending == null)
			pending = PendingIntent.getActivity(easy.context, Notification.requestCodes.getAndIncrement(),
					realIntent, PendingIntent.FLAG_IMMUTABLE);
		// Each call adds another action; the builder keeps them in call order.
		builder.addAction(iIcon, theTitle, pending);
	}

}
