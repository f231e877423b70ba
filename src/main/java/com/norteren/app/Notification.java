/*
 * Builds an android notification from a description whose fields are evaluated in a scope. build
 * reads icon, texts, color, default signals, flags, a content intent, style, actions and a custom
 * content view into a NotificationCompat builder, then lets an onPopulate action change the
 * builder before it is built. Request codes for PendingIntents come from one counter shared with
 * NotificationAction.
 */
package com.norteren.app;

import android.app.PendingIntent;
import android.graphics.Bitmap;

import androidx.core.app.NotificationCompat;

import com.norteren.ab.easy.RemoteRevivable;
import com.norteren.ab.easy.ResourceReferenceProvider;
import com.norteren.ab.easy.Scope;
import com.norteren.ab.easy.State;

import java.util.concurrent.atomic.AtomicInteger;

public class Notification extends AppObject {
	/**
	 * Untyped so each can be a literal or an expression; most unset ones leave the builder's
	 * defaults.
	 */
	public Object contentView, icon, title, text, color, style, autoCancel,
			defaultSound, defaultVibrate, defaultLights, bigText, largeIcon,
			subText, showWhen, chronometer, ongoing, alertOnce, progress;
	public Object sound;
	public Object vibrate;
	public Object intent;
	public List actions;

	public Action onPopulate;

	/** Request codes of the PendingIntents of notifications and their actions, one each. */
	static final AtomicInteger requestCodes = new AtomicInteger(3009);
	
	/**
	 * Builds with no state, so no earlier state is cleaned up.
	 */
	public android.app.Notification build(String channel, Scope scope) {
		return build(channel, scope, null);
	}
	
	public android.app.Notification build(String channel, Scope scope, State state) {
		// A given state is cleaned up before the content view is set up again with it.
		if (state != null)
			state.cleanUp();
		String theIcon = evalToResourceReference(icon, null, scope);
		// Without an icon of its own, the app's packaging icon is used.
		if (theIcon == null)
			theIcon = evalToResourceReference(easy.app.packaging.icon, null,
					scope);
		int iIcon = easy.getIntRef(theIcon, "drawable");
		String theTitle = evalToString(title, "", scope);
		String theText = evalToString(text, "", scope);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(easy.context, channel)
				.setSmallIcon(iIcon).setContentTitle(theTitle)
				.setContentText(theText);
		if (color != null) {
			Integer iColor = evalToIntColor(color, null, scope);
			if (iColor != null)
				builder.setColor(iColor);
		}
		if (subText != null) {
			String st = evalToString(subText, null, scope);
			if (st != null)
				builder.setSubText(st);
		}
		// Each signal counts only if it is set and true; setDefaults runs even with no bits set,
		// giving 0.
		int dFlags = 0;
		if (defaultLights != null && evalToBoolean(defaultLights, true, scope))
			dFlags |= NotificationCompat.DEFAULT_LIGHTS;
		if (defaultSound != null && evalToBoolean(defaultSound, true, scope))
			dFlags |= NotificationCompat.DEFAULT_SOUND;
		if (defaultVibrate != null && evalToBoolean(defaultVibrate, true, scope))
			dFlags |= NotificationCompat.DEFAULT_VIBRATE;
		builder.setDefaults(dFlags);
		if (showWhen != null)
			builder.setShowWhen(evalToBoolean(showWhen, true, scope));
		if (chronometer != null)
			builder.setUsesChronometer(evalToBoolean(chronometer, true, scope));
		if (ongoing != null)
			builder.setOngoing(evalToBoolean(ongoing, true, scope));
		if (autoCancel != null)
			builder.setAutoCancel(evalToBoolean(autoCancel, true, scope));
		if (alertOnce != null)
			builder.setOnlyAlertOnce(evalToBoolean(alertOnce, true, scope));
		if (intent != null) {
			Object o = executeIfAction(intent, scope);
			if (o instanceof Intent)
				o = ((Intent) o).getIntent(scope);
			// The flags are replaced by NEW_TASK alone, which starting an activity from outside an
			// activity needs.
			if (o instanceof android.content.Intent) {
				((android.content.Intent) o)
						.setFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
				// Each build takes a request code of its own, so every notification keeps its own
				// PendingIntent and extras.
				PendingIntent theIntent = PendingIntent.getActivity(
						easy.context, requestCodes.getAndIncrement(), (android.content.Intent) o,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
				o = theIntent;
			}
			// A ready PendingIntent is used as is; a result of any other type sets no content
			// intent.
			if (o instanceof PendingIntent)
				builder.setContentIntent((PendingIntent) o);
		}
		if (largeIcon != null) {
			Bitmap bitmap = evalToBitmap(largeIcon, scope);
			if (bitmap != null)
				builder.setLargeIcon(bitmap);
		}
		if (bigText != null) {
			String theBigText = evalToString(bigText, null, scope);
			if (theBigText != null)
				builder.setStyle(new NotificationCompat.BigTextStyle().bigText(theBigText));
		}
		// Applied after bigText, so a style replaces the big-text style.
		if (style != null) {
			Object theStyle = executeIfAction(style, scope);
			if (!(theStyle instanceof NotificationCompat.Style))
				throw new AppError("Wrong type for style: " + typeOf(style), "style");
			builder.setStyle((NotificationCompat.Style) theStyle);
		}
		if (actions != null) {
			int n = actions.size();
			for (int i = 0; i < n; i++) {
				// Every entry must be a NotificationAction; another type fails the cast.
				NotificationAction action = (NotificationAction) actions
						.get(i);
				action.addTo(builder, scope);
			}
		}
		android.widget.RemoteViews remote = null;
		if (contentView != null) {
			String ref;
			// The layout name comes from a reference or from a view's id, and must resolve to a
			// layout resource.
			if (contentView instanceof ResourceReferenceProvider)
				ref = ((ResourceReferenceProvider) contentView).getReference();
			else if (contentView instanceof View)
				ref = ((View) contentView).getId();
			else
				throw new AppError("Wrong type for contentView: "
						+ typeOf(contentView));
			if (debug != null)
				debug("contentView: " + ref);
			int iLayout = easy.getIntRef(ref, "layout");
			if (iLayout == 0)
				throw new AppError("Layout not found for reference: " + ref);
			remote = new android.widget.RemoteViews(easy.context.getPackageName(), iLayout);
			if (contentView instanceof RemoteRevivable)
				((RemoteRevivable) contentView).setupRemoteView(remote, scope, state);
			builder.setCustomContentView(remote);
		}
		// onPopulate sees the builder and the remote views, null when there is no content view,
		// and may change them before build.
		if (onPopulate != null) {
			scope.put("builder", builder);
			scope.put("remoteViews", remote);
			scope.put("_remoteViews_", remote);
			executeBoxed("onPopulate", onPopulate, scope);
		}
		return builder.build();
	}
}
