/*
 * Builds an HTML page from the bundled asset epub/epub.html. After every line that contains
 * "<script>", it inserts a JavaScript declaration of a variable named path that holds an escaped
 * absolute file path.
 */
package com.brideno.refactor.epub;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

public class FormatJavaScriptEpub {


    private static String readFromFile(Context context, String path) {

        StringBuffer stringBuffer = new StringBuffer();

        BufferedReader reader = null;

        // Escape the path so it stays inside the JavaScript string literal
        String safePath = path.replace("\\", "\\\\").replace("\"", "\\\"").replace("<", "\\u003c");

        try {
            reader = new BufferedReader(
                    new InputStreamReader(context.getAssets().open("epub/epub.html")));

            // Copy the template line by line
            String mLine;
            while ((mLine = reader.readLine()) != null) {

                stringBuffer.append(mLine).append("\n");

                // Every matching line gets its own declaration. The declaration is added after the
                // whole line, so code on the same line as the tag comes before it.
                if (mLine.contains("<script>")) {
                    // Declare the book path at the start of the script block
                    stringBuffer.append("var path = \"" + safePath + "\";").append("\n");
                }


            }

        } catch (IOException e) {
            // Return whatever was read so far
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    // ignored
                }
            }
        }


        // When the asset cannot be opened, this returns an empty string; after a later read error,
        // it returns the lines read so far.
        return stringBuffer.toString();
    }


    /**
     * Only the absolute path of indexFile is used; the file itself is not read.
     */
    public static String updatePathFileIntoEpubHtml(Context context, File indexFile) {

        return readFromFile(context, indexFile.getAbsolutePath());

    }

}
