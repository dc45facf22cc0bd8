/*
 * Image view that shows the play icon over a blurred copy of that same icon, which serves as a
 * soft shadow background.
 */
package com.brideno.refactor.customView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.brideno.core.R;
import com.brideno.utilities.DrawableUtilities;

public class ShadowPlayButtonView extends AppCompatImageView {
    public ShadowPlayButtonView(Context context) {
        super(context);
        init(context);
    }

    public ShadowPlayButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ShadowPlayButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setImageResource(R.drawable.ic_play_button_black);
        // Blurs the drawable set on the previous line, so setImageResource must come first; the
        // icon is loaded and blurred once for each view constructed.
        Bitmap blurBitmap = DrawableUtilities.getBlurBitmap(DrawableUtilities.drawableToBitmap(getDrawable()), getContext());
        setBackground(new BitmapDrawable(getResources(), blurBitmap));
    }
}
