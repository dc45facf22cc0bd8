/*
 * Shows connection-failure alerts, each with the device default light theme, a localized title and
 * message, and one OK button. Every label is fetched through LVATabUtilities.mainActivity rather
 * than the passed context, so that field must be set before any call. The context only decides
 * where the dialog is attached.
 */
package com.brideno.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;

public class TimeOutLoadingDialog {

    /**
     * Shows the timed-out alert, whose OK button just closes it.
     */
    public static void show(Context context)
    {
        new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                .setTitle(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.connection_timed_out)))
                .setMessage(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.check_connection_and_try_again)))
                .setNegativeButton(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.ok)), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
	
	/**
	 * Same timed-out alert, but the caller's listener handles the OK press, so the caller can
	 * retry or leave the screen once the user accepts.
	 */
	public static void show(Context context, DialogInterface.OnClickListener listener)
	{
		new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
				.setTitle(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.connection_timed_out)))
				.setMessage(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.check_connection_and_try_again)))
				.setNegativeButton(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.ok)), listener)
				.show();
	}

    /**
     * Despite the method name, this dialog still has a title: the no-internet-connection text,
     * above the same check-connection message.
     */
    public static void showWithoutTitle(Context context) {

        new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                .setTitle(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.no_internet_connection)))
                .setMessage(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.check_connection_and_try_again)))
                .setNegativeButton(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.ok)), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                })
                .show();

    }
}
