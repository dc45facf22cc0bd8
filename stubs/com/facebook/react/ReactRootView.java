// Stand-in for React Native's ReactRootView: the view a React component renders into. With no
// JavaScript engine here it shows the component's name and keeps the properties it was given.
package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class ReactRootView extends FrameLayout {
    private String moduleName;
    private Bundle appProperties;

    public ReactRootView(Context context) {
        super(context);
    }

    public ReactRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startReactApplication(ReactInstanceManager reactInstanceManager, String moduleName, Bundle initialProperties) {
        this.moduleName = moduleName;
        this.appProperties = initialProperties;
        TextView name = new TextView(getContext());
        name.setText(moduleName);
        name.setGravity(Gravity.CENTER);
        addView(name, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAppProperties(Bundle appProperties) {
        // Dropped unless an app was started; React Native keeps the properties and, once running,
        // re-runs the application with them.
        if (moduleName != null) this.appProperties = appProperties;
    }

    public Bundle getAppProperties() {
        return appProperties;
    }

    public void unmountReactApplication() {
        moduleName = null;
        appProperties = null;
        removeAllViews();
    }
}
