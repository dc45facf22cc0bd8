/*
 * Shows the available video qualities as rows in a bottom sheet and reports the one the user taps.
 * setItems fills the list before display, then onCreateView inflates one row per item that has
 * display text and gives each row its list index as its view id. onClick turns that id back into a
 * TrackInfo, writes its height, width and bitrate into the static TrackConstant fields, calls the
 * listener and closes the sheet. The row whose height equals TrackConstant.resolutionHeight is
 * drawn with a tick.
 */
package com.brideno.refactor.exoPlayer.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.exoPlayer.data.TrackConstant;
import com.brideno.refactor.exoPlayer.data.TrackInfo;
import com.brideno.refactor.font.FontHandler;

import java.util.ArrayList;
import java.util.List;

public class OptionQualityBottomSheet extends BottomSheetDialogFragment implements View.OnClickListener {
    private OptionQualityBottomSheetListener listener;
    /**
     * An index into this list equals the view id of its row. Index 0 is always the placeholder
     * added by setItems.
     */
    private List<TrackInfo> items = new ArrayList<>();
    /**
     * Returns null for a null item. The tick compares against the shared
     * TrackConstant.resolutionHeight, so it marks the quality chosen last, including choices made
     * from another sheet instance.
     */
    private View addItemView(LayoutInflater inflater, ViewGroup parent, TrackInfo item) {
        if (item == null) return null;
        View view = inflater.inflate(R.layout.item_option_quality, parent, false);
        TextView textQuality = (TextView) view.findViewById(R.id.text_quality);
        textQuality.setText(item.getTextDisplay());
        FontHandler.setupFontForRest(textQuality);
        textQuality.setTextSize(20);
        textQuality.setTextColor(GetPropertiesApp.getTextNormal()
        );
        // All rows share this fragment as their click listener, and onClick tells them apart only
        // by view id.
        view.setOnClickListener(this);

        View line = (View) view.findViewById(R.id.line);
        line.setBackgroundColor(LVATabUtilities.context.getResources().getColor(R.color.light_grey));

        ImageView ticked = (ImageView) view.findViewById(R.id.ticked);
        if (item.height == TrackConstant.resolutionHeight) {
            ticked.setVisibility(View.VISIBLE);
            ticked.setColorFilter(GetPropertiesApp.getTextNormal());
        }

        return view;
    }

    /**
     * The range check ignores views whose id is not a list index. The TrackConstant fields are
     * written before the listener runs, so the listener already sees the new values. The sheet is
     * dismissed even when no listener is set.
     */
    @Override
    public void onClick(View v) {
        if (listener != null && items != null) {
            int id = v.getId();
            if (id >= 0 && id < items.size()) {
                TrackInfo trackInfo = items.get(id);
                TrackConstant.resolutionHeight = trackInfo.height;
                TrackConstant.resolutionWidth = trackInfo.width;
                TrackConstant.bitrate = trackInfo.bitrate;
                listener.onSelected(trackInfo);
            }
        }
        dismiss();
    }

    public void setListener(OptionQualityBottomSheetListener listener) {
        this.listener = listener;
    }

    public void removeListener() {
        if (listener != null) listener = null;
    }
    public interface OptionQualityBottomSheetListener {
        void onSelected(TrackInfo trackInfo);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Rows are built only from the items present at this point, so setItems must be called before
     * the sheet is shown. Items skipped for null text keep their own index as id. For example, in
     * [x, a, b] with null text on x, the rows get ids 1 and 2 and map back to a and b.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottom_sheet_option_quality, container, false);
        view.setBackgroundColor(GetPropertiesApp.getColorScheme());
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.item_layout);
        for (int i = 0; i<items.size(); i++) {
            TrackInfo item = items.get(i);
            if (item.getTextDisplay() != null) {
                View item_view = addItemView(inflater, layout, item);
                item_view.setId(i);
                layout.addView(item_view);
            }
        }
        // The listener removes itself first, so it runs once. After the first layout it forces the
        // sheet to the expanded state, so all rows show instead of the collapsed peek height.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                FrameLayout sheet = (FrameLayout) ((BottomSheetDialog) getDialog()).findViewById(R.id.design_bottom_sheet);
                if (sheet != null) BottomSheetBehavior.from(sheet).setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
        return view;
    }
    /**
     * Replaces the whole list and prepends a TrackInfo with -1 values and null, so the caller's
     * item k ends up at index k+1. A null argument throws NullPointerException at addAll, after
     * the list has already been cleared.
     */
    public void setItems(List<TrackInfo> items) {
        if (this.items != null) this.items.clear();
        else this.items = new ArrayList<>();
        this.items.add(new TrackInfo(-1,-1,null, -1));
        this.items.addAll(items);
    }

    /**
     * Hides the system UI on the main activity again, whichever way the sheet was closed.
     */
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);

        Utilities.hideSystemUI(LVATabUtilities.mainActivity);
    }
}
