/*
 * Base fragment that shows terms with accept and decline buttons, a title toolbar and a WebView.
 * onCreateView inflates the subclass layout and grabs the progress bar, then setupView wires the
 * buttons, toolbar, web view and the subclass content hook, and colors the bar backgrounds. Each
 * click first tells the optional listener, passing classNameParent, then goes back; accept also
 * records acceptance in SharedPreferences. onDestroy goes back once more unless terms were
 * accepted, the ONCE_CLOSE argument is true, or the activity is missing, rotating or finishing.
 */
package com.brideno.refactor.terms;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.brideno.core.LVAFragment;
import com.brideno.core.R;
import com.brideno.helper.Config;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.helper.ListenerTermActions;
import com.brideno.helper.SetupViewApp;
import com.brideno.helper.SharedPreferences;

public abstract class BaseTermsScreen extends LVAFragment implements View.OnClickListener {

    /**
     * Argument key; when the argument is true, onDestroy does not issue its extra back press.
     */
    public static final String ONCE_CLOSE = "close_one";
    public static final String TAG = "TermsScreen";
    /**
     * Passed unchanged to both listener callbacks; nothing else in this class reads it.
     */
    public String classNameParent;
    public ListenerTermActions listenerTermActions;
    /**
     * Assigned in onCreateView before setupView runs, so setupWebview and subclass overrides of
     * setupWebView can use it.
     */
    protected ProgressBar progressBar;

    // Customize create view here
    protected abstract @LayoutRes
    int getCreateView();

    private void handleClickOnAccept() {
        // Stored before going back, so onDestroy, which checks the same flag, sees acceptance and
        // does not press back a second time.
        SharedPreferences.setCustomTermAccepted(true);
        getActivity().onBackPressed();
    }

    private void setupAcceptBottom(Button accept) {
        SetupViewApp.setupBottomButton(accept, true);
        accept.setOnClickListener(this);
    }

    private void setupDeclineBottom(Button decline) {
        SetupViewApp.setupBottomButton(decline, false);
        decline.setOnClickListener(this);
    }

    private void setupToolbar(TextView toolbar) {
        SetupViewApp.setupTitleToolbar(toolbar);
    }

    private void setupWebview(WebView webview) {
        SetupViewApp.setupWebView(webview, Config.getShowTermsLink());
        progressBar.setVisibility(View.VISIBLE);
        // Set after SetupViewApp.setupWebView, so it replaces any WebViewClient that call
        // installed; the spinner shown above stays until a page finishes loading.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The listener is optional; both branches still go back when it is null.
        if (id == R.id.accept) {
            if (listenerTermActions != null) {
                listenerTermActions.onClickAccept(classNameParent);
            }
            handleClickOnAccept();
        } else if (id == R.id.decline) {
            if (listenerTermActions != null) {
                listenerTermActions.onClickDecline(classNameParent);
            }
            getActivity().onBackPressed();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(getCreateView(), container, false);

        progressBar = view.findViewById(R.id.loading);

        setupView(view);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Bundle bundle = getArguments();
        // Missing arguments count as false, so a screen with no arguments gets the extra back
        // press.
        boolean isCloseOne = bundle != null && bundle.getBoolean(ONCE_CLOSE);
        Activity activity = getActivity();
        // Skipping rotation keeps the recreated screen open, and skipping a finishing activity
        // avoids pressing back while it is already closing.
        if (!SharedPreferences.isCustomTermsAccepted() && !isCloseOne && activity != null
                && !activity.isChangingConfigurations() && !activity.isFinishing()) {
            activity.onBackPressed();
        }
    }


    /**
     * Empty by default; setupView calls it after the web view is set up and before the backgrounds
     * are colored.
     */
    protected void setupContent() {
    }

    protected void setupView(@NonNull View view) {
        setupDeclineBottom(view.findViewById(R.id.decline));
        setupAcceptBottom(view.findViewById(R.id.accept));
        setupToolbar(view.findViewById(com.rnfs.R.id.title));
        setupWebView(view);
        setupContent();

        View containBottomButton = view.findViewById(R.id.contain_bottom_button);
        // Colors are applied only while attached; contain_bottom_button and toolbar must exist in
        // the layout, since they are used without a null check.
        if (getContext() != null) {
            containBottomButton.setBackgroundColor(GetPropertiesApp.getBackgroundNavBar());
        }

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        if (getContext() != null) {
            toolbar.setBackgroundColor(GetPropertiesApp.getBackgroundNavBar());
        }
    }

    /**
     * Override point; TermsScreenLocal replaces it so no web page is loaded.
     */
    protected void setupWebView(@NonNull View view) {
        setupWebview(view.findViewById(R.id.webView));
    }
}
