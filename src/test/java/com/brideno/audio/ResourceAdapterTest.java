/*
 * Checks how CollectionResourceAdapter routes clicks on tab "20" of the loaded channel. list
 * builds a fresh adapter over the tab's resources, with a listener that records each callback as
 * text in opened. It attaches the adapter in a RecyclerView sized 1000 by 3000 and forces measure
 * and layout so that rows exist as children. The test taps once while nothing is purchased, then
 * marks only MonthlyMembership as purchased, rebuilds the list and taps rows 0, 2 and 3. It then
 * compares the recorded callbacks and the second child of rows 0 and 1.
 */
package com.brideno.audio;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brideno.core.AppWithChannel;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Product;
import com.brideno.core.Resource;
import com.brideno.core.Tab;
import com.brideno.refactor.billing.BillingHandler;
import com.brideno.refactor.navigator.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * A collection's resource list opens each resource by its type once the collection is purchased,
 * with a download button on the audio; before that a tap asks for the purchase.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceAdapterTest {

    /**
     * Shared by every listener that list creates, which is why the test clears it between the
     * locked and the purchased phase.
     */
    private final List<String> opened = new ArrayList<>();

    private RecyclerView list(MainActivity main, Tab tab) {
        BaseResourceAdapter.OnItemClickListener listener = new BaseResourceAdapter.OnItemClickListener() {
            public void onClickPhotoListener(int position) { opened.add("photo " + position); }
            public void onClickPDFListener(int position) { opened.add("pdf " + position); }
            public void onPurchaseVideo() { opened.add("purchase"); }
            public void onClickDOCListener(int position) { opened.add("doc " + position); }
            public void onClickEPubListener(int position) { opened.add("epub " + position); }
            public void onClickVideoListener(Resource resource) { opened.add("video"); }
        };
        // The second constructor argument is 0 here. Every click reaches the test only through the
        // listener above.
        CollectionResourceAdapter adapter = new CollectionResourceAdapter(main.getLayoutInflater(), 0, listener, tab);
        adapter.setDataSource(tab.getResources());
        RecyclerView list = new RecyclerView(main);
        list.setLayoutManager(new LinearLayoutManager(main));
        list.setAdapter(adapter);
        // Adding the list to the activity and measuring and laying it out by hand makes it bind
        // rows at once. getChildAt(row) then reaches row positions from 0 without scrolling.
        main.addContentView(list, new ViewGroup.LayoutParams(1000, 3000));
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 3000);
        return list;
    }

    @Test
    public void aPurchasedCollectionsResourcesOpenByTypeALockedOneAsksForThePurchase() throws Exception {
        MainActivity main = AppWithChannel.start();
        // Puts the device on a connected wifi network before any row is bound.
        AppWithChannel.setWifi(true);
        Tab tab = LVATabUtilities.vidAppTabs.get("20");

        // Before any purchase, a tap on the first row reports only the purchase request, not an
        // opened resource.
        list(main, tab).getChildAt(0).performClick();
        assertEquals("[purchase]", opened.toString());

        opened.clear();
        for (Product product : BillingHandler.getInstance().getVidAppProducts().values()) {
            // Every product's flag is written, true only for MonthlyMembership, so no earlier
            // purchased state carries into this phase.
            product.setPurchased(product.getProductId().equals("MonthlyMembership"));
        }
        // A second list is built after the purchase change, so its rows are bound against the new
        // purchased state instead of reusing the first list's views.
        RecyclerView list = list(main, tab);
        // Row 1 is not clicked. Only the visibility of its second child is checked below.
        for (int row : new int[]{0, 2, 3}) {
            list.getChildAt(row).performClick();
        }
        assertEquals("[pdf 0, photo 2, epub 3]", opened.toString());
        // The second child is visible in row 1 and gone in row 0. The test reads this as the
        // download button being shown only on the audio resource.
        assertEquals(View.VISIBLE, ((ViewGroup) list.getChildAt(1)).getChildAt(1).getVisibility());
        assertEquals(View.GONE, ((ViewGroup) list.getChildAt(0)).getChildAt(1).getVisibility());
    }
}
