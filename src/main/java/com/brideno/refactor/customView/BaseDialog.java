/*
 * A base for title-less dialogs that also handle clicks: onCreate removes the title bar, then sets
 * the layout that the subclass returns from getResLayout.
 */
package com.brideno.refactor.customView;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;

public abstract class BaseDialog extends Dialog implements View.OnClickListener {

	public BaseDialog(@NonNull Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call has to come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(getResLayout());
	}

	protected abstract int getResLayout();
}
