/*
 * A placeholder comment row that answers true to isErrorItem, which sets it apart from real
 * comments.
 */
package com.brideno.core.api.modules.response;

import com.brideno.core.adapter.CommentItem;

/**
 * The row shown instead of the comments when there are none to show (or the user is signed out).
 */
public class ErrorComment extends CommentItem {

    @Override
    public boolean isErrorItem() {
        return true;
    }
}
