/*
 * Fragment that shows a view a web page passed in for full screen, and tells the page through its
 * callback when that view is hidden. Callers create it with newInstance, then call setView and
 * setCallback before opening it, because the arguments carry nothing. While attached, the screen
 * may rotate and the system UI is hidden, and onDetach undoes both. When there is no container or
 * no view to show, it navigates back instead of drawing anything.
 */
package com.brideno.fullScreenWebview;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.LinearLayout;

import com.brideno.core.LVAFragment;
import com.brideno.core.R;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.utilities.UISystemHelper;

public class FullScreenWebViewFragment  extends LVAFragment {

    private View          view;
    private LinearLayout  linearLayout;
    private WebChromeClient.CustomViewCallback callback;

    /**
     * The arguments bundle is empty; the view and the callback arrive only through the setters.
     */
    public static FullScreenWebViewFragment newInstance() {
        Bundle args = new Bundle();
        FullScreenWebViewFragment fragment = new FullScreenWebViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getActivity() != null) {
            UISystemHelper.requestRotate(getActivity());
            UISystemHelper.hideSystemUI(getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container == null) {
            // Nothing to show in: leave full screen
            FullScreenNavigator.back();
            return null;
        }
        // A recreated instance, or one whose view was cleared in onDestroyView, has nothing to
        // show and leaves full screen.
        if (view == null) {
            FullScreenNavigator.back();
            return null;
        }
        View v = inflater.inflate(R.layout.fragment_full_screen_video_webview_player, container, false);
        linearLayout = (LinearLayout) v.findViewById(R.id.content);
        // The passed view gets this layout as its parent; Android throws IllegalStateException if
        // the view already has one.
        linearLayout.addView(view);
        return v;
    }

    @Override
    public void onDestroyView() {
        if (linearLayout != null) {
            // Detaching the view frees it from this layout; clearing it makes a later onCreateView
            // navigate back.
            linearLayout.removeAllViews();
            view = null;
        }
        // The page leaves full screen however the screen was closed.
        if (callback != null) {
            callback.onCustomViewHidden();
            // Cleared so the page is told only once.
            callback = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        if (getActivity() != null) {
            // Undoes the system UI and rotation changes made in onAttach.
            UISystemHelper.showSystemUI(getActivity());
            UISystemHelper.requestNotRotate(getActivity());
        }
        super.onDetach();
    }

    public void setView(View      view) {
        this.view = view;
    }

    public void setCallback(WebChromeClient.CustomViewCallback callback) {
        this.callback = callback;
    }

}
