/*
 * Drives the comment tab of a details screen. It fetches comments for the item through a
 * CommentRepositoryImpl that calls back into this class. It also shows or hides a
 * CommentInboxHandler whenever the layout's special tab is selected or left, and posts comments
 * when the post button is clicked. After each change to the inbox's height, it reports the new
 * bottom padding through CommentCallbackHandler. It also rewrites the special tab's title with the
 * comment count. The owner must call onDestroyView so the repository is disposed.
 */
package com.brideno.refactor.tab.module;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.brideno.core.IItem;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.core.adapter.CommentItem;
import com.brideno.core.api.modules.response.CommentsRepository;
import com.brideno.core.details_video.views.LVATabLayout;
import com.brideno.refactor.tab.presenter.CommentRepository;
import com.brideno.refactor.tab.presenter.CommentRepositoryImpl;

public class CommentHandler implements CommentRepository.View, View.OnClickListener, CommentInboxHandler.ReplyListener {

    private CommentInboxHandler commentInboxHandler;
    private CommentCallbackHandler commentCallbackHandler;
    private LVATabLayout tabLayout;
    private CommentRepository commentRepository;

    /**
     * The inbox handler gets this object as its click listener, so the post and close-reply
     * buttons both end up in onClick. The initial comment fetch starts here, and its result
     * arrives in onComments.
     */
    public CommentHandler(View view, IItem item, final LVATabLayout tabLayout, final CommentCallbackHandler commentCallbackHandler) {
        this.commentCallbackHandler = commentCallbackHandler;
        this.tabLayout = tabLayout;
        this.commentRepository = new CommentRepositoryImpl(this);
        commentInboxHandler = new CommentInboxHandler(view, this, item);
        if (commentRepository != null) {
            commentRepository.getComments(item.getItemId());
        }
        // Only the special tab's position shows the inbox. Leaving it hides the inbox and reverts
        // the list's bottom padding to 0 so content is not left padded.
        tabLayout.setSpecialTabListener(new LVATabLayout.SpecialTabListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (commentInboxHandler != null) {
                    if (tab.getPosition() == tabLayout.getPositionSpecialTab()) {
                        commentInboxHandler.displayCommentInbox();
                        // Padding is pushed after the inbox is shown, so the list leaves room for
                        // it at its current height.
                        updatePaddingBottomForCommentTab();
                    } else {
                        commentInboxHandler.hideCommentInbox();
                        if (commentCallbackHandler != null) {
                            commentCallbackHandler.onRevertPaddingBottomForListComment(0);
                        }
                    }
                }
            }

            @Override
            public void onTabSpecialSelected(TabLayout.Tab tab) {

            }

        });
    }

    private void updatePaddingBottomForCommentTab() {
        if (commentCallbackHandler != null) {
            commentCallbackHandler.onUpdatePaddingBottomForListComment(commentInboxHandler.getHeightInbox());
        }
    }

    /**
     * Handles the post button and the close-reply button, both wired by CommentInboxHandler.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tvPost) {
            if (LVATabUtilities.isConnected()) {
                if (commentRepository != null && commentInboxHandler != null) {
                    // getCommentBody must be built before displayProgressBar, because that call
                    // clears the text field and the reply target the body is read from.
                    commentRepository.putComments(commentInboxHandler.getCommentBody());
                    if (commentInboxHandler != null) {
                        commentInboxHandler.displayProgressBar();
                        // The reply bar was just hidden, so the inbox is shorter and the padding
                        // is recalculated.
                        updatePaddingBottomForCommentTab();
                    }
                }
            } else {
                // When offline, nothing is sent and the typed text stays in the field; only a
                // dialog is shown.
                try {
                    new AlertDialog.Builder(LVATabUtilities.mainActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                            .setTitle(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.no_internet_connection)))
                            .setMessage(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.check_connection_and_try_again)))
                            .setNegativeButton(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.ok)),
                                    new DialogInterface.OnClickListener() {

                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The keyboard is hidden in both the online and the offline branch.
            LVATabUtilities.hideSoftKeyboard(view);
        } else if (id == R.id.close_reply) {
            if (commentInboxHandler != null) {
                commentInboxHandler.hideReplyComment();
                // Closing the reply bar also drops the parent comment id, so the next post is a
                // top-level comment.
                updatePaddingBottomForCommentTab();
            }
        }
    }

    @Override
    public void onComments(CommentsRepository comment) {
        // Builds a tab title such as "<label> (12)" from the comments label and the server's total
        // count.
        String commentsCount = String.format("%s (%s)", Utilities.getVideoDetailsScreenCommentsLabel(), String.valueOf(comment.getTotalComments()));
        TabLayout.Tab tab = tabLayout.getTabAt(tabLayout.getPositionSpecialTab());
        if (tab != null) {
            tab.setText(commentsCount);
        }
        if (commentCallbackHandler != null) {
            commentCallbackHandler.onUpdateComments(comment, tabLayout.getPositionSpecialTab());
        }
    }

    /**
     * Disposes the repository; the owning screen is expected to call this when its view is torn
     * down.
     */
    public void onDestroyView() {
        if (commentRepository != null) {
            commentRepository.dispose();
        }
    }

    /**
     * Success path of putComments: restores the post button and refreshes the count in the tab
     * title. It then passes the new data to the callback together with the special tab's position.
     */
    @Override
    public void onPutComment(CommentsRepository commentsRepository) {
        if (commentInboxHandler != null) {
            commentInboxHandler.hideProgressBar();
        }
        if (tabLayout != null) {
            TabLayout.Tab tab = tabLayout.getTabAt(tabLayout.getPositionSpecialTab());
            String commentsCount = String.format("%s (%s)", Utilities.getVideoDetailsScreenCommentsLabel(), String.valueOf(commentsRepository.getTotalComments()));
            if (tab != null) {
                tab.setText(commentsCount);
            }
        }
        if (commentCallbackHandler != null) {
            commentCallbackHandler.onUpdateComments(commentsRepository, tabLayout.getPositionSpecialTab());
        }
    }

    /**
     * Failure path of putComments: restores the post button and shows an error dialog. The OK
     * button has no action of its own; AlertDialog buttons dismiss the dialog by default.
     */
    @Override
    public void onPutFailComment() {
        if (commentInboxHandler != null) {
            commentInboxHandler.hideProgressBar();
        }
        try {
            new androidx.appcompat.app.AlertDialog.Builder(LVATabUtilities.mainActivity, R.style.FullScreenDialogStyle)
                    .setTitle(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.error)))
                    .setMessage(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.something_wrong_try_again)))
                    .setNegativeButton(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.ok)), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called for a reply request on a comment; opens the reply bar for it and grows the padding to
     * match the taller inbox.
     */
    @Override
    public void onReplyListener(CommentItem commentItem) {
        if (commentItem != null) {
            if (commentInboxHandler != null) {
                commentInboxHandler.displayReplyComment(commentItem);
                updatePaddingBottomForCommentTab();
            }
        }
    }
}
