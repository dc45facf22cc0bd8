/*
 * Shows long toasts pinned to the top of the screen, built from a custom layout with an icon, a
 * title and a message. Each public method resolves localized title and message strings through the
 * main activity and shows them with the application context.
 */
package com.brideno.refactor.download;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.refactor.font.FontHandler;

public class LVATopToast {

    /**
     * The icon, title and message views are looked up in the inflated layout, so the layout must
     * contain those ids for the casts and setters to work.
     */
    private static void show(Context context, String title, String message, int iconId) {
        View view = LayoutInflater.from(context).inflate(R.layout.custom_top_toast, null);
        ImageView imageView = (ImageView) view.findViewById(com.rnfs.R.id.icon);
        imageView.setImageResource(iconId);
        TextView titleTv = (TextView) view.findViewById(R.id.title_toast);
        titleTv.setText(title);
        FontHandler.setupFont(titleTv, 5);
        TextView messageTv = (TextView) view.findViewById(R.id.message_toast);
        messageTv.setText(message);
        FontHandler.setupFont(messageTv, 9);

        Toast toast = new Toast(context);
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(view);
        toast.show();
    }

    /**
     * not enough space left on device
     */
    public static void showFail() {
        // Needs LVATabUtilities.mainActivity to be set, since the strings are read from it even
        // though the toast uses the application context.
        String title = LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.download_failed));
        String content = LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.download_failed_not_enough));
        show(LVATabUtilities.context, title, content, R.drawable.ic_error);
    }


    /**
     * Waiting for connect to wifi
     */
    public static void showPending() {
        String title = LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.download_pending));
        String content = LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.confirm_download_after_wifi));
        show(LVATabUtilities.context, title, content, R.drawable.ic_clock);
    }

    public static void showNowDownload() {

    }
}
