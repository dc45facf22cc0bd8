/*
 * Inflates the main activity's layout without starting the app, then checks that every id the
 * screen's code looks up is present and has the type the code casts it to. Toolbar ids are
 * searched inside the toolbar, and menu ids are searched through the drawer, each in the same
 * place the code looks for them. The three left-menu layouts are swapped into the drawer's menu
 * frame one after another, and the shared menu items are checked for each.
 */
package com.brideno.refactor.navigator;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.brideno.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The main screen's layout holds, with the classes the code casts them to, the views that
 * MainActivity, ToolBarPresenter and BaseLeftMenuHandler look up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MainLayoutTest {

    @Test
    public void mainScreenHoldsTheViewsItsCodeLooksUp() {
        // The layout is inflated in a themed context so that AppCompat and Material widgets can
        // resolve their theme attributes; the plain Application declared in @Config has no theme.
        LayoutInflater inflater = LayoutInflater.from(
                new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        // With no parent, the layout is inflated standalone and nothing is attached.
        View root = inflater.inflate(R.layout.activity_main, null);

        DrawerLayout drawer = root.findViewById(R.id.drawer_layout);
        assertNotNull(drawer);
        // instanceof is false for null, so each of these checks both that the id exists and that
        // the view has the expected type.
        assertTrue(root.findViewById(R.id.mainContainer) instanceof RelativeLayout);
        assertTrue(root.findViewById(R.id.contain_tablayout_and_minicontroler) instanceof LinearLayout);
        assertTrue(root.findViewById(R.id.slidingTabLayoutContainer) instanceof RelativeLayout);
        assertTrue(root.findViewById(R.id.slidingTabLayoutContainerForPivotshare) instanceof RelativeLayout);
        assertTrue(root.findViewById(R.id.mainLoadingSpinner) instanceof ProgressBar);
        assertTrue(root.findViewById(R.id.slashImage) instanceof ImageView);
        assertTrue(root.findViewById(R.id.mainLayout) instanceof ViewGroup);
        assertTrue(root.findViewById(R.id.loginContainer) instanceof ViewGroup);
        assertTrue(root.findViewById(R.id.full_content) instanceof ViewGroup);

        Toolbar toolbar = root.findViewById(R.id.toolbar);
        assertTrue(toolbar.findViewById(R.id.menu_button) instanceof ImageButton);
        assertTrue(toolbar.findViewById(R.id.back_button) instanceof ImageButton);
        // This id comes from another package's R class but still has to be present in the toolbar.
        assertTrue(toolbar.findViewById(com.rnfs.R.id.search_button) instanceof ImageButton);
        assertTrue(toolbar.findViewById(R.id.title_text) instanceof TextView);
        assertTrue(toolbar.findViewById(R.id.title_image) instanceof ImageView);

        // BaseLeftMenuHandler adds the chosen menu to framelayout_leftmenu inside nav_view and
        // then finds its items through the drawer.
        ViewGroup navigationView = drawer.findViewById(R.id.nav_view);
        FrameLayout menuFrame = navigationView.findViewById(R.id.framelayout_leftmenu);
        assertTrue(navigationView.findViewById(R.id.progress_leftmenu) instanceof ProgressBar);
        // BaseLeftMenuHandler may put any of these three layouts into the frame, so each one must
        // provide the same item ids.
        int[] menus = {R.layout.layout_left_menu, R.layout.layout_new_left_menu, R.layout.layout_pivotshare_left_menu};
        for (int menu : menus) {
            // Clearing the frame first ensures the lookups find only the menu just added, with
            // nothing left from the layout before.
            menuFrame.removeAllViews();
            // Passing the navigation view as parent with attachToRoot false gives the menu that
            // parent's layout params; addView then places it in the frame.
            menuFrame.addView(inflater.inflate(menu, navigationView, false));
            assertTrue(drawer.findViewById(R.id.tv_sign_in) instanceof TextView);
            assertTrue(drawer.findViewById(R.id.sign_out) instanceof Button);
            assertTrue(drawer.findViewById(R.id.subscription) instanceof TextView);
            assertTrue(drawer.findViewById(R.id.tx_app_version) instanceof TextView);
        }
        // Checked once, after the loop, with the last menu in the frame.
        assertTrue(drawer.findViewById(R.id.about) instanceof TextView);
    }
}
