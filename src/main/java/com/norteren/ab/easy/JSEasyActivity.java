/*
 * Binds the base JSAppActivity to an EasyActivity. The default layout setup and the stream copy
 * have empty bodies, so they do nothing, and initActivity just defers to the base.
 */
package com.norteren.ab.easy;

import android.content.Intent;
import android.net.Uri;

import com.norteren.support7.JSAppActivity;

import org.json.JSONObject;

public class JSEasyActivity extends JSAppActivity {

  final EasyActivity activity;

  public JSEasyActivity(EasyActivity activity) {
    super(activity);
    this.activity = activity;
  }

  protected void setupDefaultLayout(String controlCode) { }

  @Override
  public void initActivity() {
    super.initActivity();
  }

	@Override
	public void copyStream(Intent data, final Uri uri, JSONObject obj) {
	}


}
