/*
 * A placeholder comment row that answers true to isLoadingItem while the real comments are
 * fetched.
 */
package com.brideno.core.api.modules.response;

import com.brideno.core.adapter.CommentItem;

/**
 * The row shown while the comments load.
 */
public class LoadingCommentItem extends CommentItem {

    @Override
    public boolean isLoadingItem() {
        return true;
    }
}
