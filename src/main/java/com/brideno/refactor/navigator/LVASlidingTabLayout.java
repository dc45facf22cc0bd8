/*
 * A horizontally scrolling bottom tab bar tied to a ViewPager. setViewPager clears the strip,
 * installs its own page-change listener and builds tab views from TabLayoutNavigator.fragments,
 * reading each label and icon from app properties. When there are more fragments than the allowed
 * maximum, the last slot becomes a MORE tab. Pager scrolls and selections flow through
 * InternalViewPagerListener into scrollToTab, which updates LVATabUtilities.currentViewProperties,
 * tints the selected tab and scrolls the bar. Tab clicks run the other way: they close any
 * "OverflowTab" page and move the pager, and every pager event is then relayed to the listener
 * given to setOnPageChangeListener.
 */
package com.brideno.refactor.navigator;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.brideno.core.LVAConstants;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;

/**
 * 底部Tab栏：显示tab，超出数量时显示更多(MORE)，并绑定ViewPager
 */
public class LVASlidingTabLayout extends HorizontalScrollView {

    /**
     * 自定义选中色
     */
    public interface TabColorizer extends SlidingTabLayout.TabColorizer {

        @Override
        int getIndicatorColor(int position);

    }

    /**
     * The gap in dp kept between the bar's left edge and a selected tab; it is converted to pixels
     * once in the constructor.
     */
    private static final int TITLE_OFFSET_DIPS = 24;

    private int mTitleOffset;

    private int mTabViewLayoutId;
    private int mTabViewTextViewId;

    private boolean mDistributeEvenly;

    private ViewPager mViewPager;
    private SparseArray<String> mContentDescriptions = new SparseArray<String>();
    private ViewPager.OnPageChangeListener mViewPagerPageChangeListener;

    private final SlidingTabStrip mTabStrip;

    public LVASlidingTabLayout(Context context) {
        this(context, null);
    }

    public LVASlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LVASlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Disable the Scroll Bar
        setHorizontalScrollBarEnabled(false);
        // Make sure that the Tab Strips fills this View
        setFillViewport(true);

        // On a density 2.0 screen, 24 dp becomes 48 px; the cast drops any fraction.
        mTitleOffset = (int) (TITLE_OFFSET_DIPS * getResources().getDisplayMetrics().density);

        mTabStrip = new SlidingTabStrip(context);
        // The strip is the single child a HorizontalScrollView allows, and every tab view goes
        // into it.
        addView(mTabStrip, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);


        //If tabBarColour hasn't been defined, in properties file this will return default.
        int tabBarColor = Color.parseColor(LVATabUtilities.getPropertyTabAppDefault("TabBarColourHEX",
                LVATabUtilities.appProperties, "#FFFFFF"));
        // Color.parseColor throws IllegalArgumentException if TabBarColourHEX holds an unparsable
        // string, which aborts construction.
        setBackgroundColor(tabBarColor);
    }


    /**
     * Set the custom {@link SlidingTabLayout.TabColorizer} to be used.
     * <p/>
     * If you only require simple customisation then you can use
     * {@link #setSelectedIndicatorColors(int...)} to achieve similar results.
     */
    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        mTabStrip.setCustomTabColorizer(tabColorizer);
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        mDistributeEvenly = distributeEvenly;
    }

    public void setSelectedIndicatorColors(int... colors) {
        mTabStrip.setSelectedIndicatorColors(colors);
    }

    public void setContentDescription(int i, String desc) {
        mContentDescriptions.put(i, desc);
    }

    public void setViewPager(ViewPager viewPager) {
        // Clearing first lets setViewPager be called again without duplicating tabs. With a null
        // pager the strip stays empty.
        mTabStrip.removeAllViews();

        mViewPager = viewPager;
        if (viewPager != null) {
            // This replaces any listener already on the pager, so outside listeners only hear
            // events through the relay in InternalViewPagerListener.
            viewPager.setOnPageChangeListener(new InternalViewPagerListener());
            populateTabStrip();
        }
    }

    /**
     * Set the {@link ViewPager.OnPageChangeListener}. When using {@link SlidingTabLayout} you are
     * required to set any {@link ViewPager.OnPageChangeListener} through this method. This is so
     * that the layout can update it's scroll position correctly.
     *
     * @see ViewPager#setOnPageChangeListener(ViewPager.OnPageChangeListener)
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // May be set before or after setViewPager, because the internal listener reads this field
        // on every event.
        mViewPagerPageChangeListener = listener;
    }

    public void setCustomTabView(int layoutResId, int textViewId) {
        mTabViewLayoutId = layoutResId;
        mTabViewTextViewId = textViewId;
    }

    /**
     * 根据应用配置创建底部tab，必要时追加更多(overflow)按钮
     */
    private void populateTabStrip() {
        mViewPager.getAdapter();
        final TabClickListener tabClickListener = new TabClickListener();
        // Count the number of tabs displayed 返回当前tab展示的tab数量
        int numOfTabsToShow = 0;
        // The count comes from TabLayoutNavigator.fragments, not the pager's adapter. With a
        // maximum of 5 and 7 fragments, tabs 0 to 3 are built and slot 4 becomes MORE. With
        // exactly 5 fragments, all five get tabs and no MORE tab is added.
        if (TabLayoutNavigator.fragments.length <= LVAConstants.getMaxNumberOfTabIconsDisplaydAlongBottom()) {
            numOfTabsToShow = TabLayoutNavigator.fragments.length;
        } else {
            numOfTabsToShow = LVAConstants.getMaxNumberOfTabIconsDisplaydAlongBottom() - 1;
        }

        for (int i = 0; i < numOfTabsToShow; i++) {


            // With attachToRoot set to false, the view takes the strip's layout params but is
            // added explicitly at the end of the loop.
            LinearLayout icnTxtView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.tab_layout, mTabStrip, false);

            Log.d("BRIDENO", "Tab Image - " + LVATabUtilities.getAppProperty("Tab" + i + "Image"));
            //仅在定义了Tab图片时设置图标
            if ((LVATabUtilities.getAppProperty("Tab" + i + "Image") != null)) {
                //ShowTabImagesOnAndroid 未设置或为 True 时显示图标
                if (LVATabUtilities.getAppProperty("ShowTabImagesOnAndroid") == null || LVATabUtilities.getAppProperty("ShowTabImagesOnAndroid").equals("True")) {
                    ImageView icon = (ImageView) icnTxtView.findViewById(R.id.tabIcon);
                    try {
                        // The image property is a file name, and only the part before its first
                        // dot is looked up as a drawable; for example, "home.png" resolves to
                        // drawable "home". getIdentifier returns 0 when no such drawable exists.
                        Glide.with(LVATabUtilities.context)
                                .load(getResources().getIdentifier(LVATabUtilities.getAppProperty("Tab" + i + "Image").split("\\.")[0],
                                "drawable", getContext().getPackageName()))
                                .fitCenter()
                                .into(icon);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Each icon starts with the unselected tint, and scrollToTab later repaints
                    // the selected one.
                    icon.setColorFilter(Color.parseColor("#999999"));
                }
            }

            TextView txt = (TextView) icnTxtView.findViewById(R.id.tabLabel);
            // Tab<i>Name must be set, because a missing property makes toUpperCase throw
            // NullPointerException and stops the bar from being built.
            txt.setText("" + LVATabUtilities.getAppProperty("Tab" + i + "Name").toUpperCase());
            txt.setTypeface(LVATabUtilities.getCustomFont1());

            // All tabs share one listener, which finds the clicked tab by its position in the
            // strip.
            icnTxtView.setOnClickListener(tabClickListener);

            mTabStrip.addView(icnTxtView);
        }

        // 当前项超过最大数量时添加更多(overflow)按钮
        if (TabLayoutNavigator.fragments.length > LVAConstants.getMaxNumberOfTabIconsDisplaydAlongBottom()) {
            ImageView icon;
            LinearLayout icnTxtView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.tab_layout, mTabStrip, false);
            Log.d("BRIDENO", "Show overflow symbol");
            //ShowTabImagesOnAndroid 未设置或为 True 时显示图标
            if (LVATabUtilities.getAppProperty("ShowTabImagesOnAndroid") == null || LVATabUtilities.getAppProperty("ShowTabImagesOnAndroid").equals("True")) {
                // The overflow icon is looked up by name at run time. If it is missing,
                // getDrawable throws and the exception is only printed.
                icon = (ImageView) icnTxtView.findViewById(R.id.tabIcon);
                try {
                    icon.setImageDrawable(getResources().getDrawable(getResources().getIdentifier("ic_action_overflow",
                            "drawable", getContext().getPackageName())));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                icon.setColorFilter(Color.parseColor("#999999"));
            }

            TextView txt = (TextView) icnTxtView.findViewById(R.id.tabLabel);
            // MORE sits at index numOfTabsToShow, so clicking it selects that pager page like any
            // other tab.
            txt.setText("MORE");
            icnTxtView.setOnClickListener(tabClickListener);

            mTabStrip.addView(icnTxtView);
        }

    }

    private void scrollToTab(int tabIndex, int positionOffset) {
        final int tabStripChildCount = mTabStrip.getChildCount();
        // Ignores calls made before the strip is populated or with an index past the built tabs,
        // such as index 6 when only 5 tab views exist.
        if (tabStripChildCount == 0 || tabIndex < 0 || tabIndex >= tabStripChildCount) {
            return;
        }
        //we need to detect ViewPager on which tab we are on

        LVATabUtilities.currentViewProperties = LVATabUtilities.getTabProperties(tabIndex, -1, -1);
        //change the look of tabBar Here
        TextView txt;
        ImageView icon;
        // Every tab view must contain both tabLabel and tabIcon. The selected tab takes
        // TabBarTintHEX from the properties just loaded for it, or the given default, and the
        // others get the fixed unselected colour.
        for (int i = 0; i < tabStripChildCount; i++) {
            View tabView = mTabStrip.getChildAt(i);
            txt = (TextView) tabView.findViewById(R.id.tabLabel);
            icon = (ImageView) tabView.findViewById(R.id.tabIcon);
            if (i == tabIndex) {
                txt.setTextColor(Color.parseColor(LVATabUtilities.getPropertyTabAppDefault("TabBarTintHEX",
                        LVATabUtilities.currentViewProperties, "#1E1E1E")));
                icon.setColorFilter(Color.parseColor(LVATabUtilities.getPropertyTabAppDefault("TabBarTintHEX",
                        LVATabUtilities.currentViewProperties, "#1E1E1E")));
            } else {
                txt.setTextColor(Color.parseColor("#999999"));
                icon.setColorFilter(Color.parseColor("#999999"));
            }
        }

        View selectedTab = mTabStrip.getChildAt(tabIndex);
        if (selectedTab != null) {
            int extraOffset = positionOffset;
            // Here positionOffset is in pixels; onPageScrolled supplies it as the scroll fraction
            // times the tab width.
            int x = selectedTab.getLeft() + extraOffset;

            // With a 48 px title offset, tab 2 at left 300 at rest scrolls to 252, while tab 0 at
            // rest scrolls straight to its left edge.
            if (tabIndex > 0 || positionOffset > 0) {
                // If we're not at the first child and are mid-scroll, make sure we obey the offset
                x -= mTitleOffset;
            }

            scrollTo(x, 0);

        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Brings the bar to the pager's current page when the view is attached, which may be a
        // page other than 0.
        if (mViewPager != null) {
            // Starts at the tab of the pager's current page.
            scrollToTab(mViewPager.getCurrentItem(), 0);
        }
    }

    private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {
        /**
         * Holds the last state from onPageScrollStateChanged. onPageSelected jumps the bar only
         * when this is idle, because during a drag or settle onPageScrolled keeps the bar moving.
         */
        private int mScrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int tabStripChildCount = mTabStrip.getChildCount();
            // Pages without a tab view at that index leave the bar where it is.
            if ((tabStripChildCount == 0) || (position < 0) || (position >= tabStripChildCount)) {
                return;
            }

            mTabStrip.onViewPagerPageChanged(position, positionOffset);

            View selectedTitle = mTabStrip.getChildAt(position);
            // Turns the scroll fraction into pixels; for example, 0.5 across a 120 px tab gives
            // 60.
            int extraOffset = (selectedTitle != null)
                    ? (int) (positionOffset * selectedTitle.getWidth())
                    : 0;
            scrollToTab(position, extraOffset);

            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            mScrollState = state;

            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Only an idle pager, as after setCurrentItem without smooth scrolling, jumps the bar
            // here.
            if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
                mTabStrip.onViewPagerPageChanged(position, 0f);
                scrollToTab(position, 0);
            }
            // Selected state is updated on every tab whatever the scroll state, so selector
            // drawables follow the chosen page.
            for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                mTabStrip.getChildAt(i).setSelected(position == i);
            }
            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageSelected(position);
            }
        }

    }

    private class TabClickListener implements View.OnClickListener {
        public TabClickListener() {
        }

        @Override
        public void onClick(View v) {
            // 点击任意tab时移除OverflowTab
            Log.d("BRIDENO", "Attempting to remove OverflowTab");
            // Any tab click first closes a full-screen page tagged "OverflowTab" if one is open.
            LVAFragment f = FullScreenNavigator.findFragmentByTag("OverflowTab");
            if (f != null) {
                Log.d("BRIDENO", "Removing OverflowTab!");
                FullScreenNavigator.removeFragment(f);
            }
            for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                if (v == mTabStrip.getChildAt(i)) {
                    // Views are matched by identity, and the page switch has no animation; the
                    // pager listener then handles tinting and scrolling.
                    mViewPager.setCurrentItem(i, false);
                    scrollTo(i, 0);
                    return;
                }
            }
        }

    }

}
