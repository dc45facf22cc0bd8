/*
 * Shows a long, top-anchored toast saying a video was marked complete, with a frosted background.
 * showComplete inflates and styles the view, then waits for the first layout pass to learn the
 * container size. getBg captures the main activity's content view and blurs it. getSubImage then
 * cuts out the rectangle the toast will cover. When capture fails, the code falls back to the
 * translucent rounded fill from getBgDrawable.
 */
package com.brideno.refactor.customView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.helper.Device;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.animation.BitmapUtilities;
import com.brideno.refactor.font.FontHandler;

public class MarkCompleteToast {

    public static void showComplete(Context context, String content) {
        View toastView = LayoutInflater.from(context).inflate(R.layout.toast_complete_previously, null);
        TextView tvTitle = toastView.findViewById(R.id.title);
        tvTitle.setText(LVATabUtilities.getLocalizedString(context.getString(R.string.video_marked_complete)));
        tvTitle.setTextColor((GetPropertiesApp.getColorText()));
        FontHandler.setupFont(tvTitle, 5);

        ImageView iv = toastView.findViewById(R.id.icon);
        int color = GetPropertiesApp.getCircuitFinishButtonHEX();
        iv.setColorFilter(color);
        iv.setImageResource(R.drawable.icon_remove_complete);

        TextView tvContent = toastView.findViewById(R.id.tx_message);
        tvContent.setText(LVATabUtilities.getLocalizedString(content));
        tvContent.setTypeface(LVATabUtilities.getCustomFont1());
        tvContent.setTextColor(GetPropertiesApp.getColorText());
        FontHandler.setupFont(tvContent, 9);

        View viewContainer = toastView.findViewById(R.id.content);
        // The container spans the screen width less 16dp on each side. For example, on a
        // 1080px-wide screen where 16dp is 48px, the width is 1080 - 96 = 984px.
        viewContainer.getLayoutParams().width = Device.getWidthDevice(context)
                - LVATabUtilities.dpToPx(16) * 2;
        viewContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // Container size is known only after layout, so the blur crop is computed here. It
                // is centred horizontally: with a device width of 1080 and a container of 984,
                // leftMain = 48. The rectangle starts 16dp below the top.
                int widthDevice = Device.getWidthDevice(LVATabUtilities.context);
                int widthContainer = viewContainer.getWidth();
                int heightContainer = viewContainer.getHeight();
                int leftMain = (widthDevice - widthContainer) / 2;
                int marginTop = LVATabUtilities.dpToPx(16);
                Rect bounds = new Rect(leftMain, marginTop, leftMain + widthContainer, marginTop + heightContainer);
                Drawable bg = getBg(bounds);
                // With a blurred crop, the translucent fill goes on the separate background view,
                // if there is one, and the blur goes on the container; otherwise the container
                // gets the plain fill.
                if (bg != null) {
                    View view = toastView.findViewById(R.id.background);
                    if (view != null) {
                        view.setBackground(getBgDrawable());
                    }
                    viewContainer.setBackground(bg);
                } else {
                    viewContainer.setBackground(getBgDrawable());
                }

                Animation anim = AnimationUtils.loadAnimation(viewContainer.getContext(), R.anim.slide_in_up_markcomplete);
                viewContainer.startAnimation(anim);
                // Removing the listener keeps the crop and the slide-in animation from running
                // again on later layout passes.
                viewContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);

            }
        });
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(toastView);
        try {
            toast.show();
        } catch (Exception e) {
        }
    }

    private static Drawable getBg(Rect bounds) {
        // Relies on LVATabUtilities.mainActivity and context being set. Any exception, such as a
        // null activity or zero-sized bounds rejected by Bitmap.createBitmap, is logged and yields
        // null, so the caller uses the plain fill.
        try {
            Bitmap main = BitmapUtilities.getBitmapFromView(LVATabUtilities.mainActivity.getWindow().getDecorView()
                    .findViewById(android.R.id.content));
            Bitmap blurBitmap = BitmapUtilities.getBlurBitmap(main, LVATabUtilities.context);
            Bitmap crop = getSubImage(blurBitmap, bounds);
            return new BitmapDrawable(LVATabUtilities.context.getResources(), crop);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static Drawable getBgDrawable() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        // Gives black in dark mode and white otherwise; alpha 204 of 255 keeps the fill partly
        // see-through.
        int color = 0;
        if (!GetPropertiesApp.isDark) {
            color = 255;
        }
        gradientDrawable.setColor(Color.argb(204, color, color, color));
        gradientDrawable.setCornerRadius(LVATabUtilities.dpToPx(8));
        return gradientDrawable;
    }

    /**
     * Copies the bounds region of orgImage into a new ARGB_8888 bitmap of the same width and
     * height, so the crop is drawn at 1:1 scale.
     */
    public static Bitmap getSubImage(Bitmap orgImage, Rect bounds) {
        Bitmap cropedBitmap = Bitmap.createBitmap(bounds.width(), bounds.height(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(cropedBitmap);
        Rect dest = new Rect(0, 0, bounds.width(), bounds.height());
        canvas.drawBitmap(orgImage, bounds, dest, null);
        return cropedBitmap;
    }

}
