/*
 * Drives the running app as a user would and saves what each screen shows. start walks the tab
 * bar's buttons by index and, for the overflow tab, walks that page's rows too, calling screenshot
 * after each click. screenshot advances the main looper for a fixed stretch of real time so
 * loading and layout finish, then renders the decor view into a PNG. The shots counter is shared
 * across calls, and screen names come from LVATabUtilities.mainTabs, indexed in step with the bar
 * and the overflow rows.
 */
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.brideno.core.AppWithChannel;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.refactor.navigator.LVATabBarOverflowTab;
import com.brideno.refactor.navigator.MainActivity;
import com.brideno.refactor.navigator.TabLayoutNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/**
 * The start, not a test: the app on the sample channel of the stand-in server, under Robolectric.
 * It opens each main tab in turn (along the tab bar, then those of the MORE page) and writes a
 * screenshot of each to target/screens/.
 * mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    private static final File SCREENS = new File("target/screens");
    private MainActivity activity;
    /**
     * Counts the screenshots taken so far. Its pre-increment in the file name keeps files ordered
     * and distinct even when two tabs share a name.
     */
    private int shots;

    @Test
    public void start() throws Exception {
        activity = AppWithChannel.start();
        SCREENS.mkdirs();
        // The container's first child holds the tab bar as its own first child. These index paths
        // follow the layout's nesting and fail with a cast or null error if it changes.
        ViewGroup tabLayout = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.slidingTabLayoutContainer)).getChildAt(0);
        ViewGroup bar = (ViewGroup) tabLayout.getChildAt(0);
        for (int i = 0; i < bar.getChildCount(); i++) {
            bar.getChildAt(i).performClick();
            // Any tab other than the overflow tab is shot under its own name. The overflow tab
            // instead has its page's rows walked below.
            if (!(TabLayoutNavigator.getRootFragmentCurrentIndex() instanceof LVATabBarOverflowTab)) {
                screenshot(LVATabUtilities.mainTabs.get(i).getName());
                continue;
            }
            screenshot("MORE");
            // On the MORE page, the rows sit in the first child of the page's second child.
            ViewGroup page = (ViewGroup) ((ViewGroup) TabLayoutNavigator.getRootFragmentCurrentIndex().getView()).getChildAt(0);
            ViewGroup rows = (ViewGroup) ((ViewGroup) page.getChildAt(1)).getChildAt(0);
            for (int row = 0; row < rows.getChildCount(); row++) {
                rows.getChildAt(row).performClick();
                // Overflow row n is named after mainTabs entry i + n. The code takes the overflow
                // button at bar position i to take the place of the tabs from index i onward.
                screenshot(LVATabUtilities.mainTabs.get(i + row).getName());
                // Going back returns to the MORE page, so the next row is on screen to be clicked.
                activity.onBackPressed();
            }
        }
    }

    /** Lets the screen load and lay out, then draws the window into target/screens/n-name.png. */
    private void screenshot(String name) throws IOException {
        // Moves the looper's clock 100 ms at a time for 1.5 s of real time. This lets delayed
        // main-thread work run while background threads get real time to answer.
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.yield();
        }
        View window = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, which is fixed by the 360dp by 640dp
        // xhdpi qualifiers.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // Each run of non-word characters becomes one dash, so "My Tab!" as the third shot is
        // written as 3-My-Tab-.png.
        File file = new File(SCREENS, ++shots + "-" + name.replaceAll("\\W+", "-") + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("StartApp: " + file);
    }
}
