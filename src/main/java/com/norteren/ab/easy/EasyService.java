/*
 * A started service whose start commands and destruction are forwarded to the easyService of an
 * Easy built in onCreate; binding is refused by returning null from onBind.
 */
package com.norteren.ab.easy;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;

public class EasyService extends Service {

  Easy easy;

  @Nullable
  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public void onCreate() {
    Log.i("EasyService", "onCreate");
    super.onCreate();
    easy = new Easy(this);
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    Log.i("EasyService", "onStartCommand flags=" + flags + ", startId=" + startId +
            ", intent=" + (intent == null ? "null" : intent.toUri(0)));
    return easy.easyService.onStartCommand(intent, flags, startId);
  }

  @Override
  public void onDestroy() {
    easy.easyService.onDestroy();
    super.onDestroy();
    Log.i("EasyService", "onDestroy");
  }
}
