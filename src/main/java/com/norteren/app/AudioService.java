/*
 * Plays one audio source at a time through a MediaPlayer and keeps a notification in step with it.
 * Start intents carry a command extra. Play moves the service to the foreground and begins
 * asynchronous preparation, and onPrepared then starts playback. Pause, unpause and toggle act on
 * the current player, and stop tears everything down. The player, its asset descriptor, the
 * prepared flag and the notification state are shared by the methods and released together in
 * playerCleanup, and script actions run on prepare, completion, error and state changes.
 */
package com.norteren.app;

import static android.app.Service.START_NOT_STICKY;
import static android.app.Service.START_STICKY;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import com.norteren.ab.easy.Scope;
import com.norteren.ab.easy.State;

import java.io.IOException;

public class AudioService extends Service implements MediaPlayer.OnPreparedListener,
	MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener
{
	/**
	 * The current player, or null when nothing is loaded; callbacks compare against it to ignore
	 * players that have since been replaced.
	 */
	private MediaPlayer player;
	/**
	 * True only between onPrepared and the next cleanup; it guards position and duration queries,
	 * which MediaPlayer rejects before preparation.
	 */
	private boolean isPrepared;
	private boolean isForeground;
	/**
	 * Set while a notification refresh loop is scheduled, so startAutoUpdate never starts a second
	 * loop.
	 */
	private boolean autoUpdating;
	/**
	 * Id given to startForeground, kept so stopForeground cancels that same notification even if
	 * notificationId would now evaluate differently.
	 */
	private int theId;

	/**
	 * These settings are evaluated in a fresh scope each time they are used; the id defaults to 1.
	 */
	public Object notificationId;
	public Object notification;
	public Object notificationChannel;
	public Object notificationUpdateRate;
	/**
	 * Created in startForeground and cleaned up in stopForeground, so it is null outside a
	 * foreground session.
	 */
	private State notifState;

	// function actions
	public Action onPrepared;
	public Action onCompletion;
	public Action onError;
	public Action onStateChange;

	public final static String COMMAND = "command";
	public final static String COMMAND_PLAY = "play";
	public final static String COMMAND_STOP = "stop";
	public final static String COMMAND_PAUSE = "pause";
	public final static String COMMAND_UNPAUSE = "unpause";
	public final static String COMMAND_TOGGLE = "toggle";
	public final static String SOURCE = "source";

	/**
	 * Descriptor of an asset being played; it must stay open while the player reads it and is
	 * closed in playerCleanup.
	 */
	private AssetFileDescriptor assetFd;

	private void playerCleanup() {
		if (player != null) {
			player.setOnCompletionListener(null);
			player.setOnErrorListener(null);
			player.setOnErrorListener(null);
			// The field is cleared before release and before onStateChange, so handlers that query
			// isPlaying or isPrepared already see no player.
			MediaPlayer mp = player;
			player = null;
			isPrepared = false;
			mp.release();
			onStateChange();
		}
		if (assetFd != null) {
			try {
				assetFd.close();
			} catch (IOException e) {}
			assetFd = null;
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		int result = START_NOT_STICKY;
		// A null intent or an unknown command does nothing and returns START_NOT_STICKY.
		if (intent != null) {
			// assume we need to do something when the intent comes
			String cmd = intent.getStringExtra(COMMAND);
			if (COMMAND_PLAY.equals(cmd)) result = cmdPlay(intent);			
			else if (COMMAND_PAUSE.equals(cmd)) result = cmdPause(intent);					
			else if (COMMAND_UNPAUSE.equals(cmd)) result = cmdUnPause(intent);										
			else if (COMMAND_TOGGLE.equals(cmd)) result = cmdToggle(intent);											
			else if (COMMAND_STOP.equals(cmd)) result = cmdStop(intent);
		}
		return result;
	}

	private int cmdPlay(Intent intent) {
		startForeground();
		String source = intent.getStringExtra(SOURCE);
		play(source);
		updateNotification();
		// START_STICKY asks the system to recreate the service if it is killed; pause, unpause and
		// toggle stay sticky only while in the foreground.
		return START_STICKY;
	}

	private int cmdPause(Intent intent) {
		pausePlayer();
		return isForeground ? START_STICKY : START_NOT_STICKY;
	}

	private int cmdUnPause(Intent intent) {
		startPlayer();
		return isForeground ? START_STICKY : START_NOT_STICKY;
	}

	private int cmdToggle(Intent intent) {
		togglePlayer();
		return isForeground ? START_STICKY : START_NOT_STICKY;
	}

	private int cmdStop(Intent intent) {
		stopForeground();
		return START_NOT_STICKY;
	}

	/** start foreground service and notification */
	public void startForeground() {
		// Only the first call in a session acts; a repeat play while in the foreground relies on
		// play's own cleanup instead.
		if (!isForeground) {
			playerCleanup();
			notifState = new State();
			Scope scope = makeNewScope();
			theId = evalToInteger(notificationId, 1, scope);
			easy.service.startForeground(theId, makeNotification(scope));
			isForeground = true;
		}
	}

	/** stop foreground service, stop player, release resources */
	public void stopForeground() {
		if (isForeground) {
			easy.service.stopForeground(true);
			((NotificationManager) easy.context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(theId);
			if (notifState != null) {
				notifState.cleanUp();
				notifState = null;
			}
			playerCleanup();
			isForeground = false;
		}
	}

	public void startAutoUpdate() {
		if (!autoUpdating) {
			autoUpdating = true;
			updateNotification();
			Scope scope = makeNewScope();
			// With no update rate, only the single update above is made.
			Integer updateRate = evalToInteger(this.notificationUpdateRate, null, scope);
			if (updateRate != null) {
				int r = updateRate;
				// Clamped to at least 100, so a rate of 40 becomes 100.
				if (r < 100) r = 100;
				int finalRate = r;
				easy.executeOnMainThread(new Runnable() {
					@Override
					public void run() {
						// The loop reschedules itself while playing and ends once the player is
						// paused, finished or released, clearing autoUpdating so a later
						// startPlayer can begin a new loop.
						if (player != null && player.isPlaying()) {
							updateNotification();
							easy.executeOnMainThread(this, finalRate);
						} else
							autoUpdating = false;
					}
				}, finalRate);
			}
		}
	}

	private void onStateChange() {
		if (onStateChange != null)
			executeBoxed("onStateChange", onStateChange, makeNewScope());
	}

	public void startPlayer() {
		// Doing nothing when already playing avoids a duplicate state-change event.
		if (player != null && !player.isPlaying()) {
			player.start();
			startAutoUpdate();
			onStateChange();
		}
	}

	public void pausePlayer() {
		if (player != null && player.isPlaying()) {
			player.pause();
			updateNotification();
			onStateChange();
		}
	}

	public void play(String src) {
		playerCleanup();		
		player = new MediaPlayer();
		if (src == null)
			throw new AppError("The source is null");
		try {
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			if (src.startsWith("/"))
				player.setDataSource(src);			
			else {				
				int colonIdx = src.indexOf(':');
				if (colonIdx >= 4 && colonIdx < 10)
					player.setDataSource(easy.appContext, Uri.parse(src));
				else {
					assetFd = easy.appContext.getAssets().openFd(src);
					player.setDataSource(assetFd);
				}				
			}
			player.setOnPreparedListener(this);
			player.setOnErrorListener(this);
			// Playback begins in onPrepared, not here.
			player.prepareAsync();
			updateNotification();
		} catch (IOException e) {
			// An open failure is only logged; no exception leaves play.
			easy.log("Cannot open source: "+src, AudioService.class.getSimpleName(), 0);
		}
	}

	public void togglePlayer() {
		if (player != null) {
			if (player.isPlaying())
				pausePlayer();
			else
				startPlayer();
		}
	}

	public boolean isPlaying() {
		return player != null && player.isPlaying();
	}

	public boolean isPrepared() {
		return player != null && isPrepared;
	}

	public int getProgress() {
		int p = 0;
		if (player != null && isPrepared) {
			int d = player.getDuration();
			int m = player.getCurrentPosition();
			// Rounded percentage played: 30000 of 120000 gives 25. A zero duration gives 0.
			if (d != 0)
				p = (int) Math.round(100.0 * m / (double) d);
		}
		return p;
	}

	public int getPosition() {
		return player != null && isPrepared  ? player.getCurrentPosition() : 0;
	}

	public int getDuration() {
		return player != null && isPrepared ? player.getDuration() : 0;
	}

	public void updateNotification() {
		Scope scope = makeNewScope();
		// The id is evaluated again here, unlike theId, which startForeground and stopForeground
		// use.
		int theId = evalToInteger(notificationId, 1, scope);
		android.app.Notification notif = makeNotification(scope);
		((NotificationManager) easy.context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(theId, notif);
	}

	private android.app.Notification makeNotification(Scope scope) {
		// The channel must be a non-empty string, and notification must be a
		// com.norteren.app.Notification.
		String theChannel = evalToString(notificationChannel, null, scope);
		if (theChannel == null || theChannel.length() == 0)
			throw new AppError("notificationChannel is null or empty", "notificationChannel");
		if (!(notification instanceof com.norteren.app.Notification))
			throw new AppError("Wrong type for notification: "+typeOf(notification));
		// notifState is passed along as is.
		return ((com.norteren.app.Notification) notification).build(theChannel, scope, notifState);
	}

	private void startPlayer(Intent intent, Scope scope) {
		String theSource = intent.getStringExtra(SOURCE);
		play(theSource);
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// The completion listener is attached only once the player is prepared, and playback
		// starts before the onPrepared action runs.
		if (mp == player) {
			player.setOnCompletionListener(this);
			this.isPrepared = true;
			startPlayer();
			if (onPrepared != null)
				executeBoxed("onPrepared", onPrepared, makeNewScope());
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// -38 is reported for calls made in the wrong player state
		if (mp == player && what != -38)
			if (onError != null)
				executeBoxed("onError", onError, makeNewScope());
		// Returning false tells MediaPlayer the error wasn't handled, so it goes on to call the
		// completion listener if one is set.
		return false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the player and asset even if stopForeground was never called.
		playerCleanup();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// The state-change event fires first, while isPlaying already reports false, then the
		// onCompletion action runs.
		if (mp == player) {
			onStateChange();
			if (onCompletion != null)
				executeBoxed("onCompletion", onCompletion, makeNewScope());
		}
	}
}
