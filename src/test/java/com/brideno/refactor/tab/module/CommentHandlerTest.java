/*
 * Drives the comments tab of a video's detail screen through its real views and the channel's
 * server. commentsOpen signs in, opens the details of video 101, waits until the special tab
 * reports two comments and selects it. post writes into the comment box and taps post, and row
 * finds a list row by its text. The tests cover posting, replying, a failed post, and a chapter
 * refresh that must not repeat tabs.
 */
package com.brideno.refactor.tab.module;

import static com.brideno.core.AppWithChannel.hasText;
import static com.brideno.core.AppWithChannel.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brideno.core.AppWithChannel;
import com.brideno.core.Chapter;
import com.brideno.core.IntegrationVidApp;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.details_video.views.LVATabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/**
 * The comments tab of a video's detail screen: the channel's comments, a new comment and a reply
 * written in the comment box.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentHandlerTest {

    /**
     * The comment box is shared by new comments and replies: after a reply button is tapped, the
     * next post goes out as a reply.
     */
    private static void post(View screen, String text) {
        ((EditText) screen.findViewById(R.id.txtComment)).setText(text);
        screen.findViewById(R.id.tvPost).performClick();
    }

    /** The row of the comment list that shows that text. */
    private static View row(View screen, String text) {
        // Returns null if no attached row shows the text. Callers poll it with waitFor until the
        // server's answer has been bound.
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // A RecyclerView only binds child views during layout, and Robolectric does not lay views
        // out by itself. Measuring and laying out at 1080 by 4000 pixels creates rows for the
        // whole visible list.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        // Only attached children are searched, so a row beyond the 4000 pixel height would not be
        // found.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (hasText(list.getChildAt(i), text)) return list.getChildAt(i);
        }
        return null;
    }

    /** Signed in, the details screen of a video with its comments tab, holding two comments, open. */
    private static View commentsOpen() throws Exception {
        // ShowComments set to 1 is what makes the details screen carry a comments tab.
        AppWithChannel.start("ShowComments", "1");
        AppWithChannel.signIn("ada@example.com", "lovelace");
        View screen = AppWithChannel.detailsScreen("101", "2");
        LVATabLayout tabs = screen.findViewById(R.id.tab_layout);
        // The tab title ends in the comment count once the comments have loaded, so "(2)" shows
        // the two sample comments arrived.
        waitFor(() -> tabs.getTabAt(tabs.getPositionSpecialTab()).getText().toString().endsWith("(2)"));
        tabs.getTabAt(tabs.getPositionSpecialTab()).select();
        return screen;
    }

    @Test
    public void aPostedCommentAndAReplyToItShowInTheList() throws Exception {
        View screen = commentsOpen();
        LVATabLayout tabs = screen.findViewById(R.id.tab_layout);
        waitFor(() -> row(screen, "Agreed!") != null);
        // An existing comment's row also shows its author's name.
        assertTrue(hasText(row(screen, "A great way to start the day."), "Ada"));

        post(screen, "Lovely class");
        waitFor(() -> row(screen, "Lovely class") != null);
        row(screen, "Lovely class").findViewById(R.id.reply_comment).performClick();
        // Tapping reply fills the reply line of the comment container with the name of the comment
        // being answered.
        TextView inbox = screen.findViewById(R.id.containerComment).findViewById(R.id.reply_from);
        assertEquals("Replying to Ada's comment", inbox.getText().toString());
        post(screen, "Thank you");
        waitFor(() -> row(screen, "Thank you") != null);
        // A reply row hides its own reply button, so replies stay one level deep.
        assertEquals(View.GONE, row(screen, "Thank you").findViewById(R.id.reply_comment).getVisibility());
        // The count went from 2 to 4: the new comment plus its reply.
        assertTrue(tabs.getTabAt(tabs.getPositionSpecialTab()).getText().toString().endsWith("(4)"));
    }

    @Test
    public void aFailedPostBringsThePostButtonBack() throws Exception {
        View screen = commentsOpen();
        // The real base URL is kept so that it can be put back for the second half.
        String api = IntegrationVidApp.apiBaseURL;

        // the server unreachable
        IntegrationVidApp.apiBaseURL = "http://127.0.0.1:1/";
        post(screen, "Lovely class");
        // The post button is hidden while the request is in flight, so the same text cannot be
        // sent twice.
        assertEquals(View.GONE, screen.findViewById(R.id.tvPost).getVisibility());
        waitFor(() -> screen.findViewById(R.id.tvPost).getVisibility() == View.VISIBLE);

        // the server refusing the post
        IntegrationVidApp.apiBaseURL = api;
        // With the right URL but an unknown key the server answers with an error, which must also
        // bring the button back.
        IntegrationVidApp.apiKey = "a-retired-key";
        post(screen, "Lovely class");
        assertEquals(View.GONE, screen.findViewById(R.id.tvPost).getVisibility());
        waitFor(() -> screen.findViewById(R.id.tvPost).getVisibility() == View.VISIBLE);
    }

    @Test
    public void thePivotshareChapterRefreshKeepsEachTabOnce() throws Exception {
        AppWithChannel.start();
        // The data source is switched after start, so the details screen makes the media call for
        // that source.
        LVATabUtilities.dataSource = "Pivotshare";
        Map<String, Chapter> chapters = LVATabUtilities.vidAppVideos.get("101").getChapters();
        View screen = AppWithChannel.detailsScreen("101", "2");
        // the media call answered: its chapters replace the video's
        waitFor(() -> LVATabUtilities.vidAppVideos.get("101").getChapters() != chapters);

        // Four tabs after the refresh show that rebuilding the tabs from the new chapters did not
        // add any a second time.
        assertEquals(4, ((LVATabLayout) screen.findViewById(R.id.tab_layout)).getTabCount());
    }
}
