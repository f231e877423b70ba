/*
 * Play command for the audio service: the source is evaluated, required to be non-empty, and
 * either passed to play() in-process or sent as the SOURCE extra.
 */
package com.norteren.app.audio_service;

import android.content.Intent;

import com.norteren.ab.easy.Scope;
import com.norteren.app.AppObject;
import com.norteren.app.AudioService;

public class Play extends Action {
	public Object source;

	protected String getCmd() {
		return AudioService.COMMAND_PLAY;
	}
	
	/**
	 * Each path evaluates the source separately, so an empty source fails before any Intent is
	 * built or any play() call is made.
	 */
	private String getSource(Scope scope) {
		String theSource = evalToString(this.source, null, scope);
		if (theSource == null || theSource.length() == 0)
			throw new AppObject.AppError("The source is null or empty", "source");
		return theSource;
	}

	@Override
	protected void addExtras(Intent intent, Scope scope) {
		super.addExtras(intent, scope);
		intent.putExtra(AudioService.SOURCE, getSource(scope));
	}
	
	@Override
	protected void executeInService(Scope scope) {
		((AudioService)easy.easyService).play(getSource(scope));
	}
}
