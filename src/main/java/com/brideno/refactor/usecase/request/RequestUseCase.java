/*
 * Base for request use cases whose parameter is a String; getNameCacheKeyTemp appends "-temp" to
 * the subclass key, so "tabs" becomes "tabs-temp".
 */
package com.brideno.refactor.usecase.request;

import com.brideno.refactor.usecase.base.UseCase;

public abstract class RequestUseCase<T, Params> extends UseCase<T, String> {
    protected abstract String getNameCacheKey();

    protected String getNameCacheKeyTemp() {
        return String.format("%s-%s", getNameCacheKey(), "temp");
    }
}
