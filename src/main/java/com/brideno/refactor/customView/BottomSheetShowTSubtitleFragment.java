/*
 * A bottom sheet that lists subtitle languages plus an "off" choice and reports the chosen
 * language code. Callers give it the File items and a listener before it is shown. onCreateView
 * then builds one centred text row per item, each preceded by a divider, and ends with a divider
 * and the "off" row. Clicking a row passes its tag to the listener and dismisses the sheet.
 * Dismissal clears the listener and hides the system UI.
 */
package com.brideno.refactor.customView;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.brideno.core.File;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.font.FontHandler;

import java.util.ArrayList;
import java.util.List;

public class BottomSheetShowTSubtitleFragment extends BottomSheetDialogFragment implements View.OnClickListener {
	/**
	 * Starts empty, so without setItems only the "off" row appears. Rows are built only in
	 * onCreateView, so setItems must be called before the view is created.
	 */
	private List<File> items = new ArrayList<>();
	private BottomSheetShowSubtitleListener listener;

	public interface BottomSheetShowSubtitleListener{
		void onSelected(String languageCode);
	}

	public BottomSheetShowTSubtitleFragment() {
		// Required empty public constructor
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}


	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		final View view = inflater.inflate(R.layout.fragment_bottom_sheet_show_subtitle, container, false);
		view.setBackgroundColor(GetPropertiesApp.getColorScheme());
		LinearLayout layoutContainer = view.findViewById(R.id.item_layout);
		// Each item adds a divider and then its row. For example, two languages give: divider, A,
		// divider, B, divider, Off.
		for (int i=0;i<items.size();i++) {
			TextView textView = new TextView(LVATabUtilities.context);
			textView.setText(LVATabUtilities.getLocalizedString(items.get(i).getLanguageDisplayName()));
			// The tag holds the language code, which onClick passes to the listener.
			textView.setTag(items.get(i).getLanguageCode());
			textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
			textView.setTextSize(20);
			FontHandler.setupFontForRest(textView);
			textView.setTextColor(GetPropertiesApp.getTextNormal());
			LinearLayout.LayoutParams lineLayoutParams = new
					LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			int margin = 5;
			int verticalMargin = 16;
			lineLayoutParams.setMargins(margin,verticalMargin,margin,verticalMargin);
			textView.setLayoutParams(lineLayoutParams);
			textView.setOnClickListener(this);

			View line = new View(LVATabUtilities.context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// A divider one density-independent pixel tall, converted to pixels. Density 3.0 gives
			// 3 px, and 1.5 truncates to 1 px.
			params.height = (int) (1 * LVATabUtilities.getScreenDensity());
			line.setLayoutParams(params);
			line.setBackgroundColor(LVATabUtilities.context.getResources().getColor(R.color.light_grey));
			layoutContainer.addView(line);
			layoutContainer.addView(textView);
		}

		View line = new View(LVATabUtilities.context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.height = (int) (1 * LVATabUtilities.getScreenDensity());
		line.setLayoutParams(params);
		line.setBackgroundColor(LVATabUtilities.context.getResources().getColor(R.color.light_grey));
		layoutContainer.addView(line);

		//Add off text
		TextView textView = new TextView(LVATabUtilities.context);
		textView.setText(R.string.off_subtitle);
		// An empty tag, so selecting "off" delivers an empty string to onSelected.
		textView.setTag("");
		textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
		textView.setTextSize(20);
		FontHandler.setupFontForRest(textView);
		textView.setTextColor(GetPropertiesApp.getTextNormal());
		LinearLayout.LayoutParams lineLayoutParams = new
				LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		int margin = 5;
		int verticalMargin = 16;
		lineLayoutParams.setMargins(margin,verticalMargin,margin,verticalMargin);
		textView.setLayoutParams(lineLayoutParams);
		textView.setOnClickListener(this);
		layoutContainer.addView(textView);

		// Runs once after the first layout, since it unregisters itself first. It expands the
		// dialog's sheet frame fully so that all rows are visible.
		view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				view.getViewTreeObserver().removeOnGlobalLayoutListener(this);

				BottomSheetDialog dialog = (BottomSheetDialog) (getDialog());
				FrameLayout bottomSheet = (FrameLayout) dialog.findViewById(R.id.design_bottom_sheet);
				if (bottomSheet != null) {
					BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
					behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
				}
			}
		});
		return view;
	}

	public void setItems(List<File> items) {
		this.items = items;
	}

	public void setListener(BottomSheetShowSubtitleListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		if(listener!=null){
			// String.valueOf turns a null tag into the text "null".
			listener.onSelected(String.valueOf(v.getTag()));
		}
		dismiss();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// After dismissal, clicks reach no listener until setListener is called again.
		listener = null;
		Utilities.hideSystemUI(LVATabUtilities.mainActivity);
	}
}
