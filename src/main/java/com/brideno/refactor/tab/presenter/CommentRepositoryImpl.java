/*
 * Fetches the comments for a URI and posts a new comment over the network, passing the results to
 * a View callback. Each of the two request objects is created on its first use and reused on later
 * calls with new parameters. dispose cancels whichever requests exist and drops the view. Every
 * callback checks the view for null, so responses that arrive after dispose are ignored.
 */
package com.brideno.refactor.tab.presenter;

import com.brideno.core.api.modules.body.CommentBody;
import com.brideno.core.api.modules.response.CommentsRepository;
import com.brideno.core.api.request.GettingCommentsResquest;
import com.brideno.core.api.request.PuttingCommentRequest;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommentRepositoryImpl implements CommentRepository {
    /**
     * Set by the constructor and cleared by dispose; every callback reads it at response time
     * rather than capturing it, which is what lets dispose silence pending responses.
     */
    CommentRepository.View view;
    GettingCommentsResquest commentsRequest;
    PuttingCommentRequest puttingCommentRequest;
    public CommentRepositoryImpl(CommentRepository.View view){
        this.view = view;
    }
    @Override
    public void dispose() {
        if (this.commentsRequest != null){
            this.commentsRequest.cancel();
        }
        if (this.puttingCommentRequest != null){
            this.puttingCommentRequest.cancel();
        }
        this.view = null;
    }

    @Override
    public void getComments(String uri) {
        // Only one fetch request object ever exists per instance, which is the one dispose can
        // cancel; repeat calls just swap its URI through setParams.
        if (this.commentsRequest == null){
            this.commentsRequest = new GettingCommentsResquest(uri);
        }else {
            this.commentsRequest.setParams(uri);
        }
        this.commentsRequest.execute(new Callback<CommentsRepository>() {
            @Override
            public void onResponse(Call<CommentsRepository> call, Response<CommentsRepository> response) {
                if (view != null){
                    // Only a 200 with a non-null body reaches the view; other status codes and
                    // transport failures produce no callback for fetching.
                    if (response.code() == 200 && response.body() != null){
                        view.onComments(response.body());
                    }
                }
            }

            @Override
            public void onFailure(Call<CommentsRepository> call, Throwable t) {

            }
        });
    }

    @Override
    public void putComments(CommentBody param) {
        // Reused the same way as the fetch request, so a second post replaces the body on the
        // existing request object.
        if (this.puttingCommentRequest == null){
            this.puttingCommentRequest = new PuttingCommentRequest(param);
        }else {
            this.puttingCommentRequest.setParams(param);
        }
        this.puttingCommentRequest.execute(new Callback<CommentsRepository>() {
            @Override
            public void onResponse(Call<CommentsRepository> call, Response<CommentsRepository> response) {
                // Non-200 responses or an empty body are reported through onPutFailComment,
                // the same as a transport failure.
                if (response.code() == 200 && response.body() != null){
                    if (view != null){
                        view.onPutComment(response.body());
                    }
                } else if (view != null){
                    view.onPutFailComment();
                }
            }

            @Override
            public void onFailure(Call<CommentsRepository> call, Throwable t) {
                if (view != null){
                    view.onPutFailComment();
                }
            }
        });
    }
}
