/*
 * Unpacks an EPUB archive into a folder when asked, then builds an EpubBook from the package
 * document found there. parseBookInfo drives everything. It optionally calls unzipTo, then finds
 * the .opf either from the given path or from the first rootfile of META-INF/container.xml, and
 * records that file's folder as basePath. It then collects every manifest item (id, href) and
 * every spine itemref in document order. parse is the shared XML reader for both container.xml and
 * the .opf, and basePath stays null until parseBookInfo has run.
 */
package com.brideno.refactor.epub.core;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads an EPUB file: unzips it into a folder and parses its package document (the .opf file that
 * META-INF/container.xml names, unless a path inside the book is given).
 */
public class EpubCommon {

    private final String epubPath;
    private final String unzipPath;
    private final String opfPath;
    /**
     * When false, unzipPath must already hold the unpacked book; nothing is extracted or deleted.
     */
    private final boolean unzip;
    private String basePath;

    public EpubCommon(String epubPath, String unzipPath, String opfPath, boolean unzip) {
        this.epubPath = epubPath;
        this.unzipPath = unzipPath;
        this.opfPath = opfPath;
        this.unzip = unzip;
    }

    /**
     * The folder of the package document, against which the manifest's files are named.
     */
    public String getBasePath() {
        return basePath;
    }

    public EpubBook parseBookInfo() throws Exception {
        File folder = new File(unzipPath);
        if (unzip) {
            unzipTo(folder);
        }
        String opf = opfPath;
        if (opf == null) {
            // The wildcard namespace matches rootfile whatever namespace container.xml declares;
            // only the first match is used.
            Element rootFile = (Element) parse(new File(folder, "META-INF/container.xml"))
                    .getElementsByTagNameNS("*", "rootfile").item(0);
            opf = rootFile.getAttribute("full-path");
        }
        File opfFile = new File(folder, opf);
        // Manifest hrefs are relative to the .opf's own folder, e.g. OEBPS/content.opf gives the
        // absolute path of OEBPS.
        basePath = opfFile.getParentFile().getAbsolutePath();
        Document document = parse(opfFile);

        EpubBook book = new EpubBook(unzipPath);
        book.path = epubPath;
        book.manifestList = new ArrayList<>();
        NodeList items = document.getElementsByTagNameNS("*", "item");
        for (int i = 0; i < items.getLength(); i++) {
            Element item = (Element) items.item(i);
            book.manifestList.add(new EpubBook.Manifest(item.getAttribute("id"), item.getAttribute("href")));
        }
        book.spineList = new ArrayList<>();
        NodeList refs = document.getElementsByTagNameNS("*", "itemref");
        for (int i = 0; i < refs.getLength(); i++) {
            book.spineList.add(((Element) refs.item(i)).getAttribute("idref"));
        }
        return book;
    }

    private void unzipTo(File folder) throws IOException {
        // Any earlier extraction is removed first so no files from a previous book remain
        // alongside the new ones.
        FileUtils.deleteQuietly(folder);
        String root = folder.getCanonicalPath() + File.separator;
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(epubPath))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                File file = new File(folder, entry.getName());
                // Directory entries need no writing because openOutputStream creates parent
                // folders; entries whose canonical path falls outside the folder are not written.
                if (entry.isDirectory() || !file.getCanonicalPath().startsWith(root)) {
                    continue;
                }
                try (OutputStream out = FileUtils.openOutputStream(file)) {
                    IOUtils.copy(zip, out);
                }
            }
        }
    }

    private static Document parse(File file) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Without namespace awareness elements have no local name, and the getElementsByTagNameNS
        // lookups would find nothing.
        factory.setNamespaceAware(true);
        try (InputStream in = new FileInputStream(file)) {
            return factory.newDocumentBuilder().parse(in);
        }
    }
}
