/*
 * Shows the resources of one tab in a vertical list and opens the matching viewer when an item is
 * tapped. The fragment keeps only its tab id. The tab is looked up in LVATabUtilities.vidAppTabs
 * each time it is needed, both when the list is built in onViewCreated and on every click, and a
 * missing tab makes that step do nothing. Click positions index into tab.getResources(), the same
 * list handed to the adapter, so the two must stay in the same order. The adapter is disposed when
 * the view is torn down, and a purchase tap either closes an already loaded purchase screen or
 * opens one for this tab.
 */
package com.brideno.core.details_video;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brideno.audio.BaseResourceAdapter;
import com.brideno.audio.CollectionResourceAdapter;
import com.brideno.core.ItemToPurchase;
import com.brideno.core.LVAConstants;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Resource;
import com.brideno.core.Tab;
import com.brideno.core.Utilities;
import com.brideno.helper.DividerItemDecoration;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.masterproject.PDFViewerActivity;
import com.brideno.refactor.docx.DocxViewer;
import com.brideno.refactor.download.png.PhotoViewer;
import com.brideno.refactor.epub.EPubViewerActivity;
import com.brideno.refactor.exoPlayer.VideoResourceActivity;
import com.brideno.refactor.navigator.FullScreenNavigator;

import java.util.List;

public class ResourceCollectionFragment extends LVAFragment {

  private RecyclerView recyclerView;
  private CollectionResourceAdapter resourceAdapter;


  /**
   * Stores the tab id in the fragment arguments under the "tabId" key, so it is kept when the
   * system re-creates the fragment from saved state.
   */
  public static ResourceCollectionFragment newInstance(String tabId) {
    Bundle args = new Bundle();
    args.putString("tabId", tabId);
    ResourceCollectionFragment fragment = new ResourceCollectionFragment();
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Builds the list only if the tab exists. On a missing tab it returns before the adapter is
   * created, which leaves resourceAdapter null for onDestroyView.
   */
  private void setupRecycler(View view) {
    Tab tab = LVATabUtilities.vidAppTabs.get(getTabId());
    if (tab == null) {
      return;
    }
    recyclerView = view.findViewById(R.id.list_item);
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),
      RecyclerView.VERTICAL, false));
    recyclerView.addItemDecoration(new DividerItemDecoration(0,
      LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS),
      LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS),
      LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS), 1));

    resourceAdapter = new CollectionResourceAdapter(LVATabUtilities.mainActivity.getLayoutInflater(),
      GetPropertiesApp.getColorText(),
      listener, tab);

    List<Resource> resources = tab.getResources();
    resourceAdapter.setDataSource(resources);
    recyclerView.setAdapter(resourceAdapter);
  }

  /**
   * Routes taps by resource kind. Document clicks arrive as positions and are resolved against the
   * current tab's resource list, while video clicks carry the Resource itself and need no tab
   * lookup.
   */
  BaseResourceAdapter.OnItemClickListener listener = new BaseResourceAdapter.OnItemClickListener() {
    @Override
    public void onClickPhotoListener(int position) {

      Tab tab = LVATabUtilities.vidAppTabs.get(getTabId());
      if (tab == null) {
        return;
      }

      PhotoViewer.open(LVATabUtilities.mainActivity, tab, tab.getResources().get(position));
    }

    @Override
    public void onClickPDFListener(int position) {
      Tab tab = LVATabUtilities.vidAppTabs.get(getTabId());
      if (tab == null) {
        return;
      }

      Resource resource = tab.getResources().get(position);
      PDFViewerActivity.open(getActivity(), resource);
    }

    @Override
    public void onClickDOCListener(int position) {
      Tab tab = LVATabUtilities.vidAppTabs.get(getTabId());
      if (tab == null) {
        return;
      }

      FullScreenNavigator.open(DocxViewer.newInstance(tab.getResources().get(position).getFullUrl(),tab.getTabId()));
    }

    @Override
    public void onClickEPubListener(int position) {
      Tab tab = LVATabUtilities.vidAppTabs.get(getTabId());
      if (tab == null) {
        return;
      }
      // EPUB items are opened from the URL passed through LVATabUtilities.getUrlPDF, not from
      // getFullUrl as the DOC viewer does.
      EPubViewerActivity.openEPUBViewerWithIntentAutoDownload( getActivity(),
        tab.getTabId(), LVATabUtilities.getUrlPDF(tab.getResources().get(position).getUrl()));
    }

    @Override
    public void onClickVideoListener(Resource resource) {
      VideoResourceActivity.play(resource, LVATabUtilities.mainActivity);
    }

    @Override
    public void onPurchaseVideo() {
      purchaseButtonClicked();
    }
  };

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_resource_collection, container, false);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    setupRecycler(view);
  }

  @Override
  public void onDestroyView() {
    // The adapter is null when setupRecycler returned early because the tab was missing.
    if (resourceAdapter != null) {
      resourceAdapter.dispose();
    }
    super.onDestroyView();
  }

  /*
   * DISPATCH THE PURCHASE EVENT
   */
  public void purchaseButtonClicked() {
    Log.d("BRIDENO", "purchaseButton Clicked!");

    // When LVATabUtilities reports the purchase screen as loaded, the tap acts as a back press
    // rather than opening the screen again.
    if(LVATabUtilities.purchaseScreenAlreadyLoaded()) {
      LVATabUtilities.mainActivity.onBackPressed();
    }
    else {

      Tab tab = LVATabUtilities.vidAppTabs.get(getTabId());
      if (tab == null) {
        return;
      }

      String tabType = tab.getType();
      String tabId = tab.getTabId();
      // The purchase item is identified by the tab's type and id.
      ItemToPurchase item = new ItemToPurchase(tabType, tabId);
      Utilities.showPurchaseScreen(item);
    }
  }
}
