/*
 * Shows a purchase fragment variant whose inherited browse button is hidden each time it starts;
 * two factory methods build it with either a tab item id or a welcome flag in its arguments
 * bundle.
 */
package com.brideno.core.purchase_screen;

import android.os.Bundle;
import android.view.View;

public class OnBroadScreenWithoutBrowseButton extends BasePurchaseFragment {

	public OnBroadScreenWithoutBrowseButton(){

	}

	public static OnBroadScreenWithoutBrowseButton newInstance(String tabItemId) {
		Bundle bundle = new Bundle();
		bundle.putString("tabitem_id", tabItemId);
		OnBroadScreenWithoutBrowseButton fragment = new OnBroadScreenWithoutBrowseButton();
		fragment.setArguments(bundle);
		return fragment;
	}

	public static OnBroadScreenWithoutBrowseButton newInstanceForProfile() {
		Bundle bundle = new Bundle();
		bundle.putBoolean("welcome", true);
		OnBroadScreenWithoutBrowseButton fragment = new OnBroadScreenWithoutBrowseButton();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Done in onStart after super.onStart(), so the button is hidden again on every start.
		btnBrowse.setVisibility(View.GONE);
	}

}
