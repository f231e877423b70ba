/*
 * Starts an activity of this app by class name. The activity property is evaluated and appended to
 * the package name, so for package p and name Settings the class is p.Settings. A null or empty
 * name raises an AppError.
 */
package com.norteren.app.activity;

import android.content.Intent;

import com.norteren.ab.easy.Scope;

public class StartOwn extends Start {
    public Object activity;

    @Override
    public Intent getIntent(Scope scope) {
        Intent intent = super.getIntent(scope);

        String pn = easy.context.getPackageName();
        String name = evalToString(activity, null, scope);

        if (name == null || name.length() == 0) 
            throw new AppError("The activity name is null or empty");

        intent.setClassName(easy.context, pn + "." + name);
        return intent;
    }

}
