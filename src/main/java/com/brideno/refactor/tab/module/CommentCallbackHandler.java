/*
 * Callback through which comment results and list padding changes are handed back to the screen.
 */
package com.brideno.refactor.tab.module;

import com.brideno.core.api.modules.response.CommentsRepository;

/**
 * The screen that shows the comments CommentHandler loads and posts.
 */
public interface CommentCallbackHandler {

    void onUpdateComments(CommentsRepository commentsRepository, int positionComments);

    void onUpdatePaddingBottomForListComment(int paddingBottom);

    void onRevertPaddingBottomForListComment(int paddingBottom);
}
