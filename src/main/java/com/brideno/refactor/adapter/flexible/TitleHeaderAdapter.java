/*
 * An adapter for a modular section's title row. It shows the name of the tab referenced by the
 * item's child id and, when that tab has more than three items, a "view all" label. Clicking opens
 * the full collection, either through the supplied handler or, when there is none, by pushing a
 * new CollectionOrVideoTab fragment onto TabLayoutNavigator. Both constructors set heightImage to
 * zero.
 */
package com.brideno.refactor.adapter.flexible;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.base.BaseHolder;
import com.brideno.core.video_tab.CollectionOrVideoTab;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.adapter.BaseTabItemCollectionOrVideoAdapter;
import com.brideno.refactor.adapter.FexiableSetupTabItemHandler;
import com.brideno.refactor.font.FontHandler;
import com.brideno.refactor.navigator.TabLayoutNavigator;

public class TitleHeaderAdapter extends BaseTabItemCollectionOrVideoAdapter {

    public TitleHeaderAdapter(final LayoutInflater _inflater, final Tab _tab, int roundButtonWidth) {
        super(_inflater, _tab, roundButtonWidth);
        this.heightImage = 0;
    }

    /**
     * Only this constructor stores a handler in setUpTabItem; the other leaves it unset here,
     * which selects the navigation fallback in onClick when it is null.
     */
    public TitleHeaderAdapter(final LayoutInflater _inflater, final Tab _tab, int roundButtonWidth, FexiableSetupTabItemHandler fexiableSetupTabItemHandler) {
        super(_inflater, _tab, roundButtonWidth);
        this.heightImage = 0;
        this.setUpTabItem = fexiableSetupTabItemHandler;
    }

    @Override
    public BaseHolder<TabItem> onCreateViewHolderInsideChild(ViewGroup parent, int viewType) {
        return new TitleHeaderViewHolder(inflater.inflate(getLayout(), parent, false));
    }

    @Override
    public int getLayout() {
        return R.layout.item_title_modular;
    }

    @Override
    public String getTemplateName() {
        return "title modular";
    }

    /**
     * Marks this adapter's rows as modular headers for code that checks the flag.
     */
    @Override
    public boolean isModularHeader() {
        return true;
    }

    public class TitleHeaderViewHolder extends BaseHolder<TabItem> implements View.OnClickListener {
        private TextView textView;
        private TextView viewAll;

        public TitleHeaderViewHolder(View itemView) {
            super(itemView);
            setupTitleText(itemView);
            setupViewAll(itemView);
        }

        private void setupTitleText(View itemView) {
            textView = (TextView) itemView.findViewById(R.id.labelTextView);
            textView.setTextColor(GetPropertiesApp.getTextNormal());
        }

        private void setupViewAll(View itemView) {
            viewAll = (TextView) itemView.findViewById(R.id.labelRunningTime);
        }

        @Override
        public void bind(TabItem data, int position) {
            super.bind(data, position);
            // Looks up the shared vidAppTabs map by child id; if no tab is found, the recycled
            // holder keeps the text and label visibility from its previous bind.
            Tab tab = LVATabUtilities.vidAppTabs.get(data.getChildId());
            if (tab != null) {
                textView.setText(tab.getName());
                // The threshold is strict: a tab with 4 items shows the label, while one with 3
                // hides it. Listeners are only attached in this branch, and listeners attached in
                // an earlier bind are not removed when the label is hidden.
                if (tab.getTabItems().size() > 3) {
                    viewAll.setVisibility(View.VISIBLE);
                    FontHandler.setupFont(viewAll, 9);
                    viewAll.setTextColor(GetPropertiesApp.getTextNormal());
                    viewAll.setOnClickListener(this);
                    textView.setOnClickListener(this);
                    viewAll.setText(LVATabUtilities.getLocalizedString(viewAll.getResources().getString(R.string.view_all_horizontal_scoll)));
                } else {
                    viewAll.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onClick(View view) {
            // Guards against a click before any data has been bound.
            if (getData() != null) {
                if (setUpTabItem != null) {
                    // With a handler present, the click is delegated along with the template name
                    // the collection should open with.
                    setUpTabItem.handleClickViewAll(getData(), "Videos (Collection Details Large Thumbnail No Button)");
                } else {
                    // The fallback only navigates if the tab still exists in vidAppTabs.
                    Tab tab = LVATabUtilities.vidAppTabs.get(getData().getChildId());
                    if (tab != null) {
                        LVAFragment fragment = CollectionOrVideoTab.newInstance(getData(), "Videos (Collection Details Large Thumbnail No Button)");
                        String fragmentId = getData().getChildId();
                        // The tag joins the fragment class name and the child id, so each
                        // collection gets its own navigator entry.
                        TabLayoutNavigator.add(fragment, fragment.getClass().getName() + fragmentId);
                    }
                }
            }
        }
    }
}
