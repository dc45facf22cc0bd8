/*
 * Checks which RecyclerView change notifications BaseAdapter sends when items are appended. A
 * minimal subclass supplies only a template name. An observer records each notification it
 * receives as a string, so the exact sequence can be compared with a list. The first append to an
 * empty adapter signals a whole-data change. Later appends signal an insertion that starts at the
 * previous item count.
 */
package com.brideno.core.base;

import static org.junit.Assert.assertEquals;

import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BaseAdapterTest {

    /**
     * The smallest concrete BaseAdapter; it gets its inflater from the test application.
     */
    static class TitleAdapter extends BaseAdapter<String, BaseHolder> {
        TitleAdapter() {
            super(LayoutInflater.from(RuntimeEnvironment.getApplication()));
        }

        @Override
        public String getTemplateName() {
            return "Titles";
        }
    }

    /**
     * Only the whole-list change and the insertion callbacks are recorded; any other notification
     * would be silently ignored.
     */
    static class Recorder extends RecyclerView.AdapterDataObserver {
        final List<String> events = new ArrayList<>();

        @Override
        public void onChanged() {
            events.add("changed");
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            events.add("inserted " + positionStart + "+" + itemCount);
        }
    }

    @Test
    public void appendingToAListNotifiesTheNewPositions() {
        TitleAdapter adapter = new TitleAdapter();
        Recorder recorder = new Recorder();
        adapter.registerAdapterDataObserver(recorder);

        // The list is empty before this append, so it is reported as "changed" rather than as an
        // insertion.
        adapter.appendItems(Arrays.asList("a", "b"));
        // The old size was 2, so this is reported as "inserted 2+2"; the single "e" then follows
        // at 4 as "inserted 4+1".
        adapter.appendItems(Arrays.asList("c", "d"));
        adapter.appendItem("e");

        assertEquals(5, adapter.getItemCount());
        assertEquals(Arrays.asList("changed", "inserted 2+2", "inserted 4+1"), recorder.events);
    }
}
