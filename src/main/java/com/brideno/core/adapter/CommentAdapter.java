/*
 * Supplies the two row layouts, one for root comments and one for replies, to BaseCommentsAdapter,
 * which receives the comment list and the item the comments belong to.
 */
package com.brideno.core.adapter;

import com.brideno.core.IItem;
import com.brideno.core.R;
import com.brideno.core.api.modules.response.Comment;

import java.util.List;

/**
 * The comment list of a video or collection: root comments with their replies indented below.
 */
public class CommentAdapter extends BaseCommentsAdapter {

    public CommentAdapter(List<Comment> comments, IItem item) {
        super(comments, item);
    }

    @Override
    protected int getReplyCommentLayout() {
        return R.layout.item_reply_comment;
    }

    @Override
    protected int getRootCommentLayout() {
        return R.layout.item_comment;
    }
}
