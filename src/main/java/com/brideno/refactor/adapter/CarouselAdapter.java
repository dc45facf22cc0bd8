/*
 * Shows a tab's items as a single carousel row. getItemCount always returns 1, and that one
 * FeatureViewPagerHolder gives the whole filtered dataSource to a ViewPager through a PageAdapter.
 * A dot indicator appears only when there are at least two pages. setDataSource drops section
 * headers by a case-insensitive type match.
 */
package com.brideno.refactor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brideno.core.LVAConstants;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.base.BaseHolder;
import com.brideno.helper.Device;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.customView.indicator.InstaDotView;

import java.util.ArrayList;
import java.util.List;

public class CarouselAdapter extends BaseTabItemCollectionOrVideoAdapter {

    /**
     * This field hides the base class field of the same name; the handler reaches the page adapter
     * through this one, which takes the base's (its default one when none is given).
     */
    protected FexiableSetupTabItemHandler setUpTabItem;

    public CarouselAdapter(LayoutInflater layoutInflater, Tab tab, int widthRoundButton, FexiableSetupTabItemHandler setUpTabItem) {
        super(layoutInflater, tab, widthRoundButton, setUpTabItem);
        this.setUpTabItem = super.setUpTabItem;
    }



    @Override
    public boolean isBindViewHolderFollowListItem() {
        return true;
    }

    @Override
    public String getTemplateName() {
        return "Videos (Large Thumbnail Carousel)";
    }

    public class FeatureViewPagerHolder extends BaseHolder<TabItem> {

        private PageAdapter viewPagerAdapter = null;
        private ViewPager viewPager;
        private InstaDotView magicIndicator;

        public FeatureViewPagerHolder(View itemView) {
            super(itemView);

            // Example for the height set below: a 1080 px wide screen with padding of 24 px gives
            // (1080 - 48) * 9 / 16 = 580 px, since integer division drops the remainder.
            viewPager = itemView.findViewById(com.brideno.core.R.id.vp_image);
            magicIndicator = itemView.findViewById(com.brideno.core.R.id.view_dots);

            // 16:9 height for the padded screen width
            viewPager.getLayoutParams().height = (Device.getWidthDevice(LVATabUtilities.context)
                    - LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS) * 2) * 9 / 16;
        }

        /**
         * Dots use the primary and secondary item colours, get one dot per item (with 6 passed as
         * the second argument) and start on page 0.
         */
        private void initMagicIndicator(List<TabItem> itemList) {
            magicIndicator.setActiveColor(GetPropertiesApp.getPrimaryItemHEX());
            magicIndicator.setInactiveColor(GetPropertiesApp.getSecondaryItemHEX());
            magicIndicator.setNoOfPages(itemList.size(), 6);
            magicIndicator.onPageChange(0);
        }
        /**
         * The single row ignores its own item and binds the adapter's whole list instead.
         */
        @Override
        public void bind(TabItem data, int position) {
            super.bind(data, position);

            if (dataSource != null) {
                bind(dataSource, position);
            }
        }
        @Override
        public void bind(List<TabItem> dataSources, int position) {
            super.bind(dataSources, position);

            // With no tab or an empty list, the method returns early, leaving the pager's previous
            // adapter in place.
            if (tab == null || dataSources.size() <= 0) return;

            // A new PageAdapter is created on every bind, and the page adapter receives this
            // class's handler field.
            viewPagerAdapter = new PageAdapter(tab, dataSources, setUpTabItem);
            viewPager.setAdapter(viewPagerAdapter);

            if (dataSources.size() > 1) {
                initMagicIndicator(dataSources);

                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(final int pos, float positionOffset, int positionOffsetPixels) {
                        if (magicIndicator != null) {
                            magicIndicator.onPageChange(pos);
                        }

                    }

                    @Override
                    public void onPageSelected(int i) {}

                    @Override
                    public void onPageScrollStateChanged(int i) {

                    }
                });

                magicIndicator.setVisibility(View.VISIBLE);
            } else {
                // A single item hides the dots and adds no page listener.
                magicIndicator.setVisibility(View.GONE);
            }

            // Reset the view to first page

            viewPager.setCurrentItem(0, false);

        }


    }

    @Override
    public int getItemCount() {

        return 1; // only have 1 item to show in carousel
    }
    @Override
    public BaseHolder<TabItem> onCreateViewHolderInsideChild(ViewGroup parent, int viewType) {

        // Every non-header view type becomes the pager holder, since getItemCount allows only one
        // row.
        return new FeatureViewPagerHolder(inflater.inflate(com.brideno.core.R.layout.item_child_feature_media, parent, false));
    }
    @Override
    public void setDataSource(List<TabItem> dataSource) {
        // The existing list object is reused and cleared, and then refilled only with items whose
        // type is not "sectionheader" in any letter case; for example, types SectionHeader and
        // video keep only the video.
        if (this.dataSource == null) {
            this.dataSource = new ArrayList<TabItem>();
        } else {
            this.dataSource.clear();
        }

        if (dataSource != null && dataSource.size() > 0) {

            for (TabItem ele : dataSource) {

                if (!ele.getType().toLowerCase().equals("sectionheader")) {

                    this.dataSource.add(ele);
                }
            }
        }

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Keeps this RecyclerView in the adapter's recyclerView field, which refresh code uses to
        // toggle visibility.
        this.recyclerView = recyclerView;
    }
}
