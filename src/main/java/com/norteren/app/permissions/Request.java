/*
 * Checks permissions, and when none are denied it runs onGranted and then onResult at once in the
 * caller's scope. Otherwise it registers a handler for the permission-result event and asks the
 * activity for only the denied permissions. The handler fills a fresh scope with the request code,
 * permissions and grant results, then runs onGranted or onDenied, and then onResult.
 */
package com.norteren.app.permissions;

import android.content.pm.PackageManager;

import com.norteren.ab.easy.Events;
import com.norteren.ab.easy.Permissions;
import com.norteren.ab.easy.Scope;
import com.norteren.app.Action;

public class Request extends Action
{
	public static final int REQUEST_PERMISSIONS_RC = 31005;
	
	public Action onGranted, onDenied, onResult;
	public Integer genRequestCode;
	
	public Object execute(final Scope scope)
	{
		Permissions.Result result = easy.permissions.checkInJava(null);
		scope.put("checkResult", result);
		final Scope s = makeNewScope(scope);
		
		if (result.denied.size() == 0)
		{
			easy.execute(onGranted, scope);
			easy.execute(onResult, scope);
		}
		else
		{
			// genRequestCode overrides the default 31005, and the handler ignores results that
			// carry another code.
			final int code = genRequestCode != null ? genRequestCode : REQUEST_PERMISSIONS_RC;
			Events.Handler h = new Events.Handler(){
				public Object onEvent(String name, Object ...params)
				{
					int requestCode = (Integer) params[0];
					String permissions[] = (String[]) params[1];
					int[] grantResults = (int[]) params[2];
					if (requestCode == code) {
						// Removing the handler first means it acts on only one matching result.
						easy.events.removeHandler("onRequestPermissionsResult", this);
						// collect results
						s.put("requestCode", requestCode);
						s.put("permissions", permissions);
						s.put("grantResults", grantResults);
						// The request counts as granted only if every entry is PERMISSION_GRANTED,
						// so an empty array counts as granted.
						boolean granted = true;
						for (int i = 0; i < grantResults.length; i++)
						{
							if (grantResults[i] != PackageManager.PERMISSION_GRANTED)
							{
								granted = false;
								break;
							}
						}
						if (granted)
							easy.execute(onGranted, s);
						else
							easy.execute(onDenied, s);
						easy.execute(onResult, s);
					}
					return null;
				}
			};
			easy.events.addHandler("onRequestPermissionsResult", h);
			String[] perms = new String[result.denied.size()];
			result.denied.toArray(perms);
			easy.activity.requestPermissions(perms, code);
		}
		
		scope.putResult(result);
		return null;
	}
}
