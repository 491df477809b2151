/*
 * Wires LoginActivity's two text fields to views found in the source layout, and clears them again
 * on unbind. findRequiredViewAsType fails if a view is missing or has the wrong type. unbind may
 * run only once; a second call throws IllegalStateException because target is already null.
 */
package com.landavan.km.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.landavan.km.R;

public class LoginActivity_ViewBinding implements Unbinder {
    private LoginActivity target;

    public LoginActivity_ViewBinding(LoginActivity target, View source) {
        this.target = target;

        target.copyRight = Utils.findRequiredViewAsType(source, R.id.copy_right, "field 'copyRight'", TextView.class);
        target.version = Utils.findRequiredViewAsType(source, R.id.version, "field 'version'", TextView.class);
    }

    @Override
    public void unbind() {
        LoginActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.copyRight = null;
        target.version = null;
    }
}
