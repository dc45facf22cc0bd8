/*
 * Starts the app with two font properties and checks which font file the first item title of tab 1
 * is drawn with in two list templates. One property names a file that exists among the font
 * assets, and the other names a file that does not. Fonts are read through Robolectric's Typeface
 * shadow, which needs the legacy graphics mode. Instrumenting this package gives the test its own
 * sandbox, so a font cache filled by another test cannot affect the outcome.
 */
package com.brideno.refactor.font;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;


import com.brideno.core.AppWithChannel;
import com.brideno.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Fonts named in the app properties (files in the assets' fonts folder) replace the bundled ones.
 * A sandbox of its own: the app keeps each font it has loaded for as long as it runs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.brideno.refactor.font")
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class CustomFontTest {

    /**
     * The shadow Typeface records the asset path the typeface was built from, and that path is
     * returned as the family name.
     */
    private static String fontFile(TextView view) {
        return shadowOf(view.getTypeface()).getFontDescription().getFamilyName();
    }

    private static TextView firstTitle(String template) {
        // Builds the list for tab "1" in the named template and returns the title label of its
        // first row.
        return AppWithChannel.list("1", template).getChildAt(0).findViewById(R.id.labelTextView);
    }

    @Test
    public void theChannelsFontsApplyAndOneTheAppLacksFallsBack() throws Exception {
        // Arguments come in key/value pairs of app properties: a semibold body font that exists in
        // assets, and a sub-header font file that does not.
        AppWithChannel.start("CustomFontBodySemiboldAndroid", "Roboto-Regular.ttf",
                "CustomFontSubHeaderAndroid", "NotBundled.ttf");

        TextView itemTitle = firstTitle("Videos (Large Thumbnails No Button)");
        assertEquals("Getting Started", itemTitle.getText());
        // The large-thumbnail title uses the semibold body font, so it takes the channel's
        // Roboto-Regular.ttf.
        assertEquals("fonts/Roboto-Regular.ttf", fontFile(itemTitle));
        TextView rowTitle = firstTitle("Videos (Horizontal Scroll)");
        assertEquals("Getting Started", rowTitle.getText());
        // The horizontal-scroll title does not get the missing NotBundled.ttf; it keeps the
        // bundled Roboto-Medium.ttf.
        assertEquals("fonts/Roboto-Medium.ttf", fontFile(rowTitle));
    }
}
