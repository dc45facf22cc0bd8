// Stand-in for SoLoader, which finds an app's native libraries for React Native. The served SoLoader
// 0.10.5 fails in init under Robolectric, whose app has no native library directory, and React
// Native here is a stand-in with no native code; this one only notes where the libraries would be.
package com.facebook.soloader;

import android.content.Context;

public class SoLoader {
    private static String nativeLibraryDir;

    private SoLoader() {
    }

    public static synchronized void init(Context context, boolean nativeExopackage) {
        nativeLibraryDir = context.getApplicationInfo().nativeLibraryDir;
    }
}
