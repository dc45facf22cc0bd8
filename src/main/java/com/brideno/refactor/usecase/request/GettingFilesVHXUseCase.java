/*
 * Request whose only parameter is the source id. createCall builds the Retrofit call from the app
 * id, read at the moment the call is made, and that id. The answer is the video's file list.
 */
package com.brideno.refactor.usecase.request;

import com.brideno.core.File;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.api.VidAppService;
import com.brideno.core.api.request.ApiRequest;

import java.util.List;

import retrofit2.Call;

/**
 * The files of a video whose list is kept at its source (VHX), by source id:
 * GET {appId}/videos/{sourceId}/files.
 */
public class GettingFilesVHXUseCase extends ApiRequest<String, List<File>> {

    public GettingFilesVHXUseCase(String sourceId) {
        super(sourceId);
    }

    @Override
    protected Call<List<File>> createCall(VidAppService service, String sourceId) {
        return service.getSourceFiles(LVATabUtilities.getAppId(), sourceId);
    }
}
