/*
 * Turns a file into a single-item Observable of its decoded Bitmap for the use-case framework.
 */
package com.brideno.refactor.download.png;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brideno.refactor.usecase.base.UseCase;

import io.reactivex.Observable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class GettingBitmapFromFileUseCase extends UseCase<Bitmap, File> {


    private Bitmap loadImageFromStorage(File file) {
        try {
            return BitmapFactory.decodeStream(new FileInputStream(file));
        } catch (FileNotFoundException e) {
            throw new IllegalStateException(e.getMessage());
        }
    }

    @Override
    public Observable<Bitmap> buildUseCaseObservable(File file) {
        // Decoding runs while the Observable is built, not on subscription; a missing file throws
        // IllegalStateException here, while a file that cannot be decoded becomes an error
        // emission.
        Bitmap bitmap = loadImageFromStorage(file);
        if (bitmap == null) {
            return Observable.error(new IllegalStateException("Unable to decode bitmap from " + file));
        }
        return Observable.just(bitmap);
    }
}
