/*
 * Shows a comment thread in a RecyclerView as one flat list, with each root comment followed by
 * its replies. The abstract subclasses supply the layouts for root and reply rows. A null list
 * shows a single loading row. An empty list, or a user who is not signed in, shows a single error
 * row. Otherwise the roots are expanded into the display list `comments`. `getItemViewType` sorts
 * every row into error, loading, reply or root, and `onCreateViewHolder` picks a holder for each
 * type. Reply taps are passed to the listener set through `setListener`.
 */
package com.brideno.core.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.brideno.core.IItem;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.core.api.modules.response.Comment;
import com.brideno.core.api.modules.response.ErrorComment;
import com.brideno.core.api.modules.response.LoadingCommentItem;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.font.FontHandler;
import com.brideno.refactor.tab.module.CommentInboxHandler;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class BaseCommentsAdapter extends RecyclerView.Adapter<BaseCommentsAdapter.ViewHolder> {

    /**
     * These view-type ids only need to differ from each other; `getItemViewType` returns them and
     * `onCreateViewHolder` branches on them.
     */
    public static final int COMMENT_TYPE = 10001;
    public static final int RESPONSE_TYPE = 10002;
    public static final int COMMENT_ERROR = 10003;
    public static final int COMMENT_LOADING = 10004;
    /**
     * This is static, so all adapter instances share one value, and each constructor overwrites
     * it; the `ViewHolder` constructor reads it when styling text.
     */
    private static int textColor;
    /**
     * `comments` is the flat list that is actually displayed, while `storeComments` keeps the root
     * list last passed in so `refreshData` can rebuild from it.
     */
    protected List<CommentItem> comments;
    protected List<Comment> storeComments;
    private IItem item;
    private CommentInboxHandler.ReplyListener listener;

    /**
     * A null list means the data has not arrived yet, so a single loading row is shown until
     * `updateData` is called.
     */
    public BaseCommentsAdapter(List<Comment> comments, IItem item) {
        if (null == comments) {
            this.comments = new ArrayList<>();
            this.comments.add(new LoadingCommentItem());
        } else {
            initCommentData(comments);
        }
        textColor = GetPropertiesApp.getTextNormal();
        this.item = item;
    }

    /**
     * Flattens roots and their replies in order; for example, roots A (replies a1, a2) and B (no
     * replies) become [A, a1, a2, B].
     */
    private void expand(List<Comment> comments) {
        if (null == this.comments) {
            this.comments = new ArrayList<>();
        } else {
            this.comments.clear();
        }
        for (Comment comment : comments) {
            this.comments.add(comment);
            this.comments.addAll(comment.getResponses());
        }
    }

    private void initCommentData(List<Comment> comments) {
        // The list is stored before validation, so `refreshData` can run the check again, for
        // example after the user signs in, and swap the error row for real comments.
        storeComments = comments;
        if (!isCheckValidComment(comments)) {
            if (null == this.comments) {
                this.comments = new ArrayList<>();
            } else {
                this.comments.clear();
            }
            this.comments.add(new ErrorComment());
        } else {
            initData(comments);
        }
    }

    /**
     * only reverse for kajabi case
     *
     * @param comments the root comments to show
     */
    private void initData(List<Comment> comments) {
        // `Collections.reverse` reorders the passed list itself, which is the same list held in
        // `storeComments`.
        if (LVATabUtilities.getDataSource().equals("Kajabi")) {
            Collections.reverse(comments);
        }
        expand(comments);
    }

    private boolean isCheckValidComment(List<Comment> comments) {
        // Fails on null, on an empty list or when no user is signed in; any of these makes the
        // error row.
        return comments != null && comments.size() > 0 && Utilities.userIsSignedIn();
    }

    public void addItemAtFirst(Comment comment) {
        if (null == comments) {
            comments = new ArrayList<>();
        }
        // The item is inserted above any rows already shown; `notifyItemInserted(0)` updates only
        // that row instead of redrawing the list, and `storeComments` is left as it was.
        comments.add(0, comment);
        notifyItemInserted(0);
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The checks run in order, so an error or loading flag wins over the reply flag, and a row
        // with no flag is a root comment.
        CommentItem comment = comments.get(position);
        if (comment.isErrorItem()) {
            return COMMENT_ERROR;
        }
        if (comment.isLoadingItem()) {
            return COMMENT_LOADING;
        }
        if (comment.isResponses()) {
            return RESPONSE_TYPE;
        }
        return COMMENT_TYPE;
    }

    protected abstract int getReplyCommentLayout();

    protected abstract int getRootCommentLayout();

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.bind(comments.get(position));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == COMMENT_ERROR) {
            // The error row is reused for two cases; the sign-in state at inflation time picks the
            // message, either a prompt to write the first comment or a prompt to sign in.
            if (Utilities.userIsSignedIn()) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_error_comment, parent, false);
                String string = LVATabUtilities.getLocalizedString(view.getResources().getString(R.string.the_first_person_comment));
                return new ErrorViewHolder(view, string);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_error_comment, parent, false);
                String string = LVATabUtilities.getLocalizedString(view.getResources().getString(R.string.sign_in_before_read_comment));
                return new ErrorViewHolder(view, string);
            }
        } else if (viewType == COMMENT_LOADING) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading_comment, parent, false);
            return new LoadingViewHolder(view);
        } else if (COMMENT_TYPE == viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(getRootCommentLayout(),
                    parent, false);
            return new CommentViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(getReplyCommentLayout(), parent, false);
            return new RespondViewHolder(view);
        }
    }

    public void refreshData() {
        if (null != storeComments) {
            updateData(storeComments);
        }
    }

    public void setListener(CommentInboxHandler.ReplyListener listener) {
        this.listener = listener;
    }

    public void updateData(List<Comment> comments) {
        initCommentData(comments);
        // The whole flat list is rebuilt, so a full data-set change is signalled rather than
        // per-item updates.
        notifyDataSetChanged();
    }

    public class CommentViewHolder extends ViewHolder {

        public CommentViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class ErrorViewHolder extends ViewHolder {
        ImageView imageView;
        TextView textView;

        public ErrorViewHolder(View rowView, String string) {
            // The two-argument `ViewHolder` constructor skips the comment-view lookups, which this
            // layout does not contain.
            super(rowView, true);
            textView = rowView.findViewById(R.id.text);
            textView.setText(string);
            imageView = rowView.findViewById(R.id.image);
            imageView.setColorFilter(rowView.getResources().getColor(R.color.color_divider));
            FontHandler.setupFont(textView, 9);
        }

        /**
         * Left empty because the comment fields of this holder are null, so the base `bind` would
         * fail here.
         */
        @Override
        public void bind(CommentItem data) {
            //no implements
        }
    }

    public class LoadingViewHolder extends ViewHolder {
        TextView textView;

        public LoadingViewHolder(View view) {
            super(view, true);
            textView = view.findViewById(R.id.text);
            textView.setText(LVATabUtilities.getLocalizedString(textView.getResources().getString(R.string.loading_comment)) + "...");
            FontHandler.setupFont(textView, 9);
        }

        @Override
        public void bind(CommentItem data) {
            //no implements
        }
    }

    public class RespondViewHolder extends ViewHolder {

        public RespondViewHolder(View itemView) {
            super(itemView);
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView labelName, labelContent, dataComment;
        RoundedImageView ivAvatar;
        TextView replayComment;

        /**
         * The flag is never read; choosing this constructor only skips the view lookups and
         * styling done by the other constructor.
         */
        public ViewHolder(View view, boolean b) {
            super(view);
        }

        public ViewHolder(View rowView) {
            super(rowView);
            labelName = rowView.findViewById(R.id.labelName);
            labelContent = rowView.findViewById(R.id.labelContent);
            ivAvatar = rowView.findViewById(R.id.ivAvatar);
            // Draws the avatar as an oval.
            ivAvatar.setOval(true);
            dataComment = rowView.findViewById(R.id.date_comment);
            FontHandler.setupFont(dataComment, 9);
            dataComment.setTextColor(textColor);
            FontHandler.setupFont(labelName, 5);
            labelName.setTextColor(textColor);
            labelContent.setTextColor(textColor);
            FontHandler.setupFont(labelContent, 9);
            replayComment = rowView.findViewById(R.id.reply_comment);
            replayComment.setText(LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.cmt_reply)));
            FontHandler.setupFont(replayComment, 9);
            replayComment.setTextColor(textColor);
            // For this one data source the whole row opens a dialog telling the user to use the
            // website; the empty OK handler relies on the dialog closing itself on a button press.
            if (LVATabUtilities.getDataSource().equals("Kajabi")) {
                rowView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new AlertDialog.Builder(LVATabUtilities.mainActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                                .setTitle(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.sorry)))
                                .setMessage(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.pls_use_the_website)))
                                .setNegativeButton(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.ok)), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                })
                                .show();
                    }
                });
            }
        }

        public void bind(CommentItem data) {
            if (!TextUtils.isEmpty(data.getName())) {
                labelName.setText(data.getName());
            }
            if (!TextUtils.isEmpty(data.getTextComment())) {
                labelContent.setText(data.getTextComment().trim());
            }
            // Glide shows the default avatar while loading and on failure. With no URL the default
            // is set directly, so a recycled row does not keep an earlier avatar.
            if (!TextUtils.isEmpty(data.getUrlThumbnail())) {
                Glide.with(ivAvatar.getContext())
                        .load(data.getUrlThumbnail())
                        .placeholder(R.drawable.ic_avt_default)
                        .error(R.drawable.ic_avt_default)
                        .into(ivAvatar);
            } else {
                ivAvatar.setImageDrawable(LVATabUtilities.context.getDrawable(R.drawable.ic_avt_default));
            }

            // Replies get no reply button, and nor does any row when the item is missing or does
            // not allow writing comments; the click listener is attached only when the button is
            // visible.
            if (data.isResponses() || null == item || !item.canWriteComments()) {
                replayComment.setVisibility(View.GONE);
            } else {
                replayComment.setVisibility(View.VISIBLE);
                replayComment.setOnClickListener(this);
            }
            dataComment.setText(data.getDateTextComment());
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.reply_comment) {
                // `getAdapterPosition` returns -1 when the holder is no longer bound to a
                // position, so out-of-range positions are ignored rather than indexing the list.
                int position = getAdapterPosition();
                if (position < 0 || position >= comments.size()) {
                    return;
                }
                CommentItem data = comments.get(position);
                if (null != listener) {
                    listener.onReplyListener(data);
                }
            }
        }
    }
}
