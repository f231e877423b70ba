/*
 * Copies logcat output line by line into logcat.txt in the app's external files directory, on one
 * background thread. start creates an instance only while none exists. The constructor deletes the
 * old file and launches the thread. run relaunches logcat one second after each stream ends, and
 * clears the singleton when an IOException or other throwable ends the loop.
 */
package com.norteren.ab;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

public class LogcatTask implements Runnable {

	boolean stopped = false;
	Context context;
	private File logFile;

	private static LogcatTask theInstance = null;
	
	private LogcatTask(Context context) {
		try {
		this.context = context;
		logFile = new File(context.getExternalFilesDir(null), "logcat.txt");
		// Deleting the file here gives each instance a fresh log; saveText's append writes then
		// recreate it.
		logFile.delete();
		
		new Thread(this).start();
		} catch (Throwable ex) {
			Log.e("LogcatTask", "error", ex);
		}
	}

	public static void start(Context c) {
		if (theInstance != null) return;
		theInstance = new LogcatTask(c);
	}
	
	private void saveText(String text) {
		try {
			// The file is reopened in append mode and closed for every line, so each line reaches
			// the file before the next one is read.
			FileWriter fw = new FileWriter(logFile, true);
			try {
				fw.append(text);
				fw.append("\n");
			} finally {
				fw.close();
			}
		} catch (Throwable ex) {
			Log.e("LogcatTask", "error", ex);
		}
		
	}
	
	@Override
	public void run() {
		Log.i("LogcatTask", "started");
		try {

			for(;;) {

				Process process = Runtime.getRuntime().exec("logcat");
				BufferedReader bufferedReader = new BufferedReader(
						new InputStreamReader(process.getInputStream()));

				String line;
				while ((line = bufferedReader.readLine()) != null) {
					saveText(line);
				}
				bufferedReader.close();
				process.destroy();
				// The pause keeps a logcat process that exits at once from being relaunched in a
				// tight loop.
				try {
					Thread.sleep(1000);
				} catch (InterruptedException ex) {
					
				}
			}

		} catch (IOException e) {
			Log.e("LogcatTask", "error", e);
		}
		finally {
			// Clearing the instance lets a later start call launch a new task after the loop ends.
			theInstance=null;
		}
	}

}
