/*
 * Contract for a comment source. getComments pairs with onComments, and putComments with
 * onPutComment or onPutFailComment; dispose ends the work.
 */
package com.brideno.refactor.tab.presenter;

import com.brideno.core.api.modules.body.CommentBody;
import com.brideno.core.api.modules.response.CommentsRepository;

/**
 * Loads and posts the comments of an item; the answers go to its View.
 */
public interface CommentRepository {

    void getComments(String itemId);

    void putComments(CommentBody body);

    void dispose();

    interface View {
        void onComments(CommentsRepository comments);

        void onPutComment(CommentsRepository comments);

        void onPutFailComment();
    }
}
