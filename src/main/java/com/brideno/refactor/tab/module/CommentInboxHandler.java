/*
 * Owns the comment entry area: a text field, a post button, a progress bar and an optional
 * "replying to" bar. It builds the CommentBody sent by its listener. Views are found and styled
 * only when the item exists and allows writing comments; otherwise the view fields stay null.
 * Clicks on post and close-reply go to the listener passed in, which then calls back the display
 * and hide methods here. The reply target is state kept between displayReplyComment and
 * getCommentBody, and it is cleared by hideReplyComment.
 */
package com.brideno.refactor.tab.module;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.brideno.core.IItem;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.core.adapter.CommentItem;
import com.brideno.core.api.modules.body.CommentBody;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.helper.SharedPreferences;
import com.brideno.refactor.font.FontHandler;

public class CommentInboxHandler {
    /**
     * The English format puts the author's name in a possessive ("%s's"). The other format omits
     * the name, for localized text where that construction does not apply.
     */
    private static final String formatReplyFromForEnglish = "%s %s's %s";
    private static final String formatReplyFromForRest = "%s %s";
    private View contentView, contentReplyView;
    private TextView post;
    private EditText editText;
    private IItem item;
    private ProgressBar progressBar;
    /**
     * Source id of the comment being replied to. The empty string means a top-level comment, and
     * getCommentBody then leaves the parent id unset.
     */
    private String sourceParentCommentId = "";

    public interface ReplyListener {
        void onReplyListener(CommentItem commentItem);
    }

    /**
     * All view setup is skipped for a null item or one where canWriteComments is false.
     * Null-checking methods then do nothing, and getHeightInbox returns 0.
     */
    public CommentInboxHandler(View view, View.OnClickListener onClickListener, IItem item) {
        this.item = item;
        if (item != null) {
            if (item.canWriteComments()) {
                contentView = view.findViewById(R.id.containerComment);
                post = (TextView) view.findViewById(R.id.tvPost);
                post.setText(LVATabUtilities.getLocalizedString(String.valueOf(view.getResources().getString(R.string.cmt_post))));
                // Keeps the highlight color's RGB and forces alpha to 0x80 (about half opacity);
                // for example, 0xFF3366CC becomes 0x803366CC.
                post.setTextColor(0x80000000 | (GetPropertiesApp.getHighlightHEX() & 0x00FFFFFF));
                editText = (EditText) view.findViewById(R.id.txtComment);
                editText.setTextColor(GetPropertiesApp.getTextNormal());
                editText.setImeActionLabel("Send", EditorInfo.IME_ACTION_DONE);
                FontHandler.setupFont(editText, 9);
                // Post starts disabled and is enabled only by the text watcher below.
                post.setEnabled(false);
                editText.addTextChangedListener(new TextWatcher() {

                    public void afterTextChanged(Editable editable) {

                    }

                    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                    }

                    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                        // Enables post only when the text has at least one non-whitespace
                        // character, so "   " keeps it disabled.
                        if (charSequence != null && charSequence.length() > 0 && charSequence.toString().trim().length() > 0) {
                            post.setEnabled(true);
                        } else {
                            post.setEnabled(false);
                        }
                    }
                });
                editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {

                        // The keyboard's Done action mirrors the post button. Returning true
                        // consumes the action; any other action returns false and gets default
                        // handling.
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            if (!LVATabUtilities.isConnected()) {
                                new AlertDialog.Builder(LVATabUtilities.mainActivity, R.style.FullScreenDialogStyle)
                                        .setTitle(LVATabUtilities.mainActivity.getString(R.string.error))
                                        .setMessage(LVATabUtilities.mainActivity.getString(R.string.check_connection_and_try_again))
                                        .setNegativeButton(LVATabUtilities.mainActivity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        }).show();
                                return true;
                            }
                            // Whitespace-only input is cleared and the keyboard closed without
                            // posting.
                            if (TextUtils.isEmpty(editText.getText().toString().trim())) {
                                editText.setText("");
                                LVATabUtilities.hideKeyboard();
                                return true;
                            }
                            // Routes through the same click listener as a tap, so posting logic
                            // stays in one place.
                            post.performClick();
                            return true;
                        }
                        return false;
                    }
                });
                // For the Kajabi data source the inbox starts hidden.
                if (LVATabUtilities.getDataSource().equals("Kajabi")) {
                    hideCommentInbox();
                }
                post.setOnClickListener(onClickListener);
                progressBar = view.findViewById(com.facebook.R.id.progress_bar);
                setupComment();
                setupReplyComment(view, onClickListener);
            }
        }
    }

    /**
     * Signed-out users see a sign-in hint and a disabled text field, so they cannot type a
     * comment.
     */
    private void setupComment() {
        contentView.setBackgroundColor(GetPropertiesApp.getColorScheme());
        FontHandler.setupFont(post, 6);
        post.setImeActionLabel("Send", EditorInfo.IME_ACTION_DONE);
        if (Utilities.userIsSignedIn()) {
            editText.setHint(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.write_a_comment)));
            editText.setEnabled(true);
        } else {
            editText.setHint(LVATabUtilities.getLocalizedString(post.getResources().getString(R.string.sign_in_before_read_comment)));
            editText.setEnabled(false);
        }
    }

    /**
     * The close button on the reply bar shares the post button's listener; the listener tells the
     * two apart by view id.
     */
    private void setupReplyComment(View view, View.OnClickListener onClickListener) {
        contentReplyView = view.findViewById(R.id.reply_comment);
        ImageView closeReply = view.findViewById(R.id.close_reply);
        closeReply.setOnClickListener(onClickListener);
    }


    /**
     * Shows the inbox only when it was set up and the item still allows writing comments.
     */
    public void displayCommentInbox() {
        if (contentView != null && this.item != null && this.item.canWriteComments()) {
            contentView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Called once a post is sent. It swaps the post button for the spinner, clears the field and
     * drops any reply target, so reading the body must happen before this.
     */
    public void displayProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
        post.setVisibility(View.GONE);
        editText.setText("");
        hideReplyComment();
    }

    /**
     * Remembers the replied-to comment so the next getCommentBody attaches it as parent. The reply
     * bar is shown even when the label view is missing.
     */
    public void displayReplyComment(CommentItem commentItem) {
        sourceParentCommentId = commentItem.getSourceCommentId();
        if (contentReplyView != null) {
            contentReplyView.setVisibility(View.VISIBLE);
            TextView replyFrom = contentReplyView.findViewById(R.id.reply_from);
            if (replyFrom != null) {
                String replyingTo = LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.replying_to));
                String comment = LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.comment));
                // With no localized strings loaded, the English format is used. It reads as
                // replyingTo, the author's name with "'s", then the comment word.
                if (LVATabUtilities.localizedStrings == null || LVATabUtilities.localizedStrings.isEmpty()) {
                    replyFrom.setText(String.format(formatReplyFromForEnglish, replyingTo, commentItem.getName(), comment));
                } else {
                    replyFrom.setText(String.format(formatReplyFromForRest, replyingTo, comment));
                }
            }
        }
    }


    /**
     * Gathers item, customer and stored credential fields into a CommentBody; returns null when
     * there is no item.
     */
    public CommentBody getCommentBody() {
        if (item != null) {
            CommentBody commentBody = new CommentBody();
            commentBody.setCustomerName(SharedPreferences.getUserName(LVATabUtilities.context));
            commentBody.setCustomerId(Utilities.getExternalCustomerID());
            commentBody.setItemType(item.getType());
            commentBody.setItemId(item.getItemId());
            commentBody.setComment(getText());
            commentBody.setSourceItemId(item.getSourceId());
            commentBody.setDataSource(item.getDataSource());
            commentBody.setSecret(SharedPreferences.getPassword(LVATabUtilities.context));
            commentBody.setEmail(Utilities.getCustomerEmail());
            // The parent id is set only while a reply is pending; otherwise the comment is sent as
            // top-level.
            if (!TextUtils.isEmpty(sourceParentCommentId)) {
                commentBody.setSourceParentCommentId(sourceParentCommentId);
            }
            return commentBody;
        }
        return null;
    }


    /**
     * Height the comment list must leave free. It is 0 when the reply bar was never found, _56sdp
     * when the bar is hidden, and _56sdp plus _40sdp when it is showing.
     */
    public int getHeightInbox() {
        if (contentReplyView == null) {
            return 0;
        }
        int heightInbox = (int) contentReplyView.getResources().getDimension(R.dimen._56sdp);
        // Only GONE counts as hidden; VISIBLE or INVISIBLE both add the reply bar's height.
        if (contentReplyView != null && contentReplyView.getVisibility() == View.GONE) {
            return heightInbox;
        }
        return (int) (heightInbox + LVATabUtilities.context.getResources().getDimension(R.dimen._40sdp));
    }


    /**
     * Returns the raw field text, untrimmed, or "" when the field was never set up.
     */
    public String getText() {
        String commentText = "";
        if (editText != null) {
            commentText = editText.getText().toString();
        }
        return commentText;
    }


    /**
     * Hides the whole entry area; safe to call when it was never set up.
     */
    public void hideCommentInbox() {
        if (contentView != null) {
            contentView.setVisibility(View.GONE);
        }
    }

    /**
     * Reverses displayProgressBar after a put succeeds or fails; the cleared text is not restored.
     */
    public void hideProgressBar() {
        progressBar.setVisibility(View.GONE);
        post.setVisibility(View.VISIBLE);
    }


    /**
     * Hiding the reply bar also resets the parent id, so the next post is top-level.
     */
    public void hideReplyComment() {
        if (contentReplyView != null) {
            contentReplyView.setVisibility(View.GONE);
        }
        sourceParentCommentId = "";
    }
}
