/*
 * Shows comments in a vertical RecyclerView inside a fragment tied to one tab. The adapter is
 * created lazily either by setListener or by onCreateView, and the same instance is reused, so a
 * listener set before the view exists is kept. refeshData and updateComments only forward to the
 * adapter and do nothing until it exists. Bottom padding gets a default when the view is built and
 * can be changed later by the host.
 */
package com.brideno.core.details_video;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brideno.core.LVAConstants;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.adapter.BaseCommentsAdapter;
import com.brideno.core.adapter.CommentAdapter;
import com.brideno.core.api.modules.response.Comment;
import com.brideno.helper.DividerItemDecoration;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.tab.module.CommentInboxHandler;

import java.util.List;

public class CommentCollectionFragment extends LVAFragment {

    public static final String PADDING = "padding";
    /**
     * Created on first need and kept across view destruction, so a recreated view reattaches the
     * same adapter and listener.
     */
    private BaseCommentsAdapter commentsAdapter;
    private RecyclerView rvComment;

    /**
     * The CommentAdapter receives null as its first argument and the tab looked up from
     * LVATabUtilities.vidAppTabs by this fragment's tab id.
     */
    private BaseCommentsAdapter createAdapter() {
        return new CommentAdapter(null, LVATabUtilities.vidAppTabs.get(getTabId()));
    }

    public CommentCollectionFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment CommentCollectionFragment.
     */
    public static CommentCollectionFragment newInstance(String tabId) {
        Bundle args = new Bundle();
        // The tab id goes into the arguments Bundle, which the framework keeps when it recreates
        // the fragment.
        args.putString("tabId", tabId);
        CommentCollectionFragment fragment = new CommentCollectionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Refresh Data
     */
    public void refeshData() {
        // Calls before the adapter exists are ignored, not queued.
        if (commentsAdapter != null) {
            commentsAdapter.refreshData();
        }
    }

    /**
     * set Listener for Reply Inbox
     *
     * @param listener
     */
    public void setListener(CommentInboxHandler.ReplyListener listener) {
        // Creating the adapter here lets a host attach the reply listener before onCreateView;
        // onCreateView then reuses this instance.
        if (commentsAdapter == null)
            commentsAdapter = createAdapter();
        commentsAdapter.setListener(listener);
    }

    /**
     * update List comment
     *
     * @param commentList
     */
    public void updateComments(List<Comment> commentList) {
        // A list passed before the adapter exists is dropped and must be sent again.
        if (commentsAdapter != null) {
            commentsAdapter.updateData(commentList);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_comment_collection, container, false);
        rvComment = rootView.findViewById(R.id.list_item);
        LinearLayoutManager layoutManager = new LinearLayoutManager(rootView.getContext(), LinearLayoutManager.VERTICAL, false);
        rvComment.setLayoutManager(layoutManager);
        rvComment.setBackgroundColor(GetPropertiesApp.getColorScheme());
        rvComment.setVisibility(View.VISIBLE);
        // Only creates the adapter if setListener has not already done so, keeping any listener
        // attached earlier.
        if (commentsAdapter == null) {
            commentsAdapter = createAdapter();
        }
        rvComment.setAdapter(commentsAdapter);

        // Each created view gets one decoration built from four pixel values of
        // PADDING_BETWEEN_THE_ITEMS plus a final 1.
        rvComment.addItemDecoration(new DividerItemDecoration(LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS)
                , LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS)
                , LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS)
                , LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS)
                , 1));
        // Applies the default bottom padding from the _56sdp dimension; the host may override it
        // afterwards.
        updatePaddingBottomForInboxComment((int)rvComment.getResources().getDimension(R.dimen._56sdp));
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // The adapter is not cleared here, which is what lets it be reused by the next
        // onCreateView.
        super.onDestroyView();
    }

    /**
     * update padding Bottom
     *
     * @param padding
     */
    public void updatePaddingBottomForInboxComment(int padding) {
        // Before onCreateView there is no list, so the call does nothing; left, top and right
        // padding are preserved.
        if (rvComment != null) {
            rvComment.setPadding(rvComment.getPaddingLeft(), rvComment.getPaddingTop(),
                    rvComment.getPaddingRight(), padding);
        }
    }
}
