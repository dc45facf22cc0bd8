/*
 * Web page screen built on LVAWebTab that adds a toolbar with a back button.
 */
package com.brideno.core;

import android.os.Bundle;
import android.view.View;

import com.brideno.refactor.toolbar.ToolBarPresenter;
import com.brideno.refactor.webview.LVAWebTab;

/**
 * A web page opened over the app (support, FAQ, a document) with a back button.
 */
public class LVADetailsWebViewFragment extends LVAWebTab {

    public static LVADetailsWebViewFragment newInstance(String url) {
        // The URL goes into the fragment arguments, which Android keeps when it re-creates the
        // fragment.
        Bundle args = new Bundle();
        args.putString("url", url);
        LVADetailsWebViewFragment fragment = new LVADetailsWebViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The toolbar is looked up in this screen's view after super has built it, and the
        // presenter gets null as its second argument. It is set up before the back button is
        // added.
        ToolBarPresenter presenter = new ToolBarPresenter(view.findViewById(R.id.toolbar), null);
        presenter.setupToolbar();
        presenter.setupBackButton();
    }
}
