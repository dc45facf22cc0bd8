/*
 * Holds where a book was unzipped and the public lists that describe it, and writes the HTML that
 * the viewer loads to show the chosen pages as one scrolling column.
 */
package com.brideno.refactor.epub.core;

import android.content.Context;

import com.brideno.refactor.epub.FormatJavaScriptEpub;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Queue;

/**
 * A book unzipped into a folder: the file it came from, its manifest (id and file of each part)
 * and its spine (the ids of the parts in reading order).
 */
public class EpubBook {

    public String path;
    public List<Manifest> manifestList;
    public List<String> spineList;
    /**
     * Folder where book.html and index.html are written.
     */
    private final String unzipPath;

    public EpubBook(String unzipPath) {
        this.unzipPath = unzipPath;
    }

    /**
     * Writes the page that shows the book: the given pages one below the other, inside the app's
     * epub.html frame. Returns its path, or null when it cannot be written.
     */
    public String getmIndexPath(Context context, Queue<String> pages) {
        // fit() sets each frame's height to its document's full scroll height once the frame
        // loads, so no frame scrolls by itself and the outer page scrolls as one column.
        StringBuilder book = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><script>"
                + "function fit(f){f.style.height=f.contentWindow.document.documentElement.scrollHeight+'px';}"
                + "</script></head><body style=\"margin:0\">");
        // One frame per queued page, in queue order; the queue is only iterated, not drained, and
        // an empty queue gives a page with no frames.
        for (String page : pages) {
            book.append("<iframe src=\"").append(page).append("\" onload=\"fit(this)\" scrolling=\"no\""
                    + " style=\"width:100%;border:0\"></iframe>");
        }
        book.append("</body></html>");
        File bookFile = new File(unzipPath, "book.html");
        File indexFile = new File(unzipPath, "index.html");
        try {
            // book.html is written first because index.html is built from that File; both files
            // are overwritten on every call.
            FileUtils.writeStringToFile(bookFile, book.toString(), StandardCharsets.UTF_8);
            FileUtils.writeStringToFile(indexFile, FormatJavaScriptEpub.updatePathFileIntoEpubHtml(context, bookFile),
                    StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
        return indexFile.getAbsolutePath();
    }

    public static class Manifest {
        public final String _id;
        public final String href;

        public Manifest(String id, String href) {
            this._id = id;
            this.href = href;
        }
    }
}
