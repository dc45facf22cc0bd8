/*
 * Builds each media file from its name rather than serving a stored one: the extension picks the
 * format, and the name's hash and title set the colour and text, so the files are tiny and carry
 * no real content. Each name's bytes are made once and cached for the whole run. A video lasts two
 * seconds (FRAMES 4 × FRAME_MS 500 ms) and audio lasts one second. A .wav name gets the same
 * silent MP3 frames as .mp3 and is typed audio/mpeg. An unknown extension gets null from make and
 * application/octet-stream from contentType.
 */
package com.brideno.server;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Part of the stand-in for the channel's HTTP API (see ChannelServer): makes the media files that
 * the app streams and downloads, tiny but valid, from the file name alone. The extension picks the
 * format; the name gives the title and the colour, so different files look different.
 */
final class MediaFiles {

    private static final int FRAMES = 4;
    private static final int FRAME_MS = 500;
    private static final int SIDE = 32;

    private static final Map<String, byte[]> MADE = new ConcurrentHashMap<>();

    private MediaFiles() {
    }

    /** Returns the file for the name, or null when the extension is not a media type. */
    static byte[] make(String name) throws IOException {
        // A name always makes the same file: made once, for every server of this run.
        byte[] made = MADE.get(name);
        if (made == null) {
            made = create(name);
            if (made != null) MADE.put(name, made);
        }
        return made;
    }

    private static byte[] create(String name) throws IOException {
        int dot = name.lastIndexOf('.');
        String ext = dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
        String title = (dot < 0 ? name : name.substring(0, dot)).replace('-', ' ');
        switch (ext) {
            case "mp4":
                return mp4(name.hashCode());
            case "mp3":
            case "wav":
                return mp3();
            case "pdf":
                return pdf(title);
            case "png":
            case "jpg":
            case "jpeg":
                return image(ext.equals("png") ? "png" : "jpg", name.hashCode());
            case "vtt":
                return ascii("WEBVTT\n\n00:00:00.000 --> 00:00:01.500\n" + title + "\n");
            case "srt":
                return ascii("1\n00:00:00,000 --> 00:00:01,500\n" + title + "\n");
            case "epub":
                return epub(title);
            case "html":
                return ascii("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                        + "</title></head><body><h1>" + title + "</h1></body></html>");
            default:
                return null;
        }
    }

    static String contentType(String name) {
        String n = name.toLowerCase();
        String[][] types = {{".mp4", "video/mp4"}, {".mp3", "audio/mpeg"}, {".wav", "audio/mpeg"},
                {".pdf", "application/pdf"}, {".png", "image/png"}, {".jpg", "image/jpeg"}, {".jpeg", "image/jpeg"},
                {".vtt", "text/vtt"}, {".srt", "application/x-subrip"}, {".epub", "application/epub+zip"},
                {".html", "text/html; charset=utf-8"}};
        for (String[] t : types) {
            if (n.endsWith(t[0])) return t[1];
        }
        return "application/octet-stream";
    }

    private static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] image(String format, int seed) throws IOException {
        BufferedImage img = new BufferedImage(64, 36, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((seed & 0xff) / 255f, 0.55f, 0.85f);
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, format, out);
        return out.toByteArray();
    }

    /** One second of silent MPEG-1 Layer III frames (128 kbit/s, 44.1 kHz, 417 bytes each). */
    private static byte[] mp3() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < 39; i++) {
            byte[] frame = new byte[417];
            frame[0] = (byte) 0xFF;
            frame[1] = (byte) 0xFB;
            frame[2] = (byte) 0x90;
            frame[3] = (byte) 0xC0;
            out.write(frame, 0, frame.length);
        }
        return out.toByteArray();
    }

    private static byte[] pdf(String title) {
        String text = "BT /F1 18 Tf 24 90 Td (" + title.replaceAll("[()\\\\]", "") + ") Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 320 200] /Contents 4 0 R"
                        + " /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objects.length + 1)
                .append(" /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        return ascii(pdf.toString());
    }

    private static byte[] epub(String title) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            byte[] mimetype = ascii("application/epub+zip");
            ZipEntry first = new ZipEntry("mimetype");
            first.setMethod(ZipEntry.STORED);
            first.setSize(mimetype.length);
            CRC32 crc = new CRC32();
            crc.update(mimetype);
            first.setCrc(crc.getValue());
            zip.putNextEntry(first);
            zip.write(mimetype);
            String[][] files = {
                    {"META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\""
                            + " xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\"><rootfiles>"
                            + "<rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/>"
                            + "</rootfiles></container>"},
                    {"OEBPS/content.opf", "<?xml version=\"1.0\"?><package xmlns=\"http://www.idpf.org/2007/opf\""
                            + " version=\"2.0\" unique-identifier=\"uid\"><metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\">"
                            + "<dc:title>" + title + "</dc:title><dc:identifier id=\"uid\">" + title.hashCode()
                            + "</dc:identifier><dc:language>en</dc:language></metadata><manifest>"
                            + "<item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>"
                            + "<item id=\"c1\" href=\"chapter.xhtml\" media-type=\"application/xhtml+xml\"/>"
                            + "</manifest><spine toc=\"ncx\"><itemref idref=\"c1\"/></spine></package>"},
                    {"OEBPS/toc.ncx", "<?xml version=\"1.0\"?><ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\""
                            + " version=\"2005-1\"><head><meta name=\"dtb:uid\" content=\"" + title.hashCode()
                            + "\"/></head><docTitle><text>" + title + "</text></docTitle><navMap>"
                            + "<navPoint id=\"p1\" playOrder=\"1\"><navLabel><text>" + title + "</text></navLabel>"
                            + "<content src=\"chapter.xhtml\"/></navPoint></navMap></ncx>"},
                    {"OEBPS/chapter.xhtml", "<?xml version=\"1.0\"?><html xmlns=\"http://www.w3.org/1999/xhtml\">"
                            + "<head><title>" + title + "</title></head><body><h1>" + title + "</h1></body></html>"}};
            for (String[] file : files) {
                zip.putNextEntry(new ZipEntry(file[0]));
                zip.write(ascii(file[1]));
            }
        }
        return bytes.toByteArray();
    }

    // ---------------------------------------------------------------- MP4 with H.264 (I_PCM) video

    /** A 32x32 H.264 Baseline video of FRAMES key frames, each one flat colour, in an MP4 file. */
    private static byte[] mp4(int seed) throws IOException {
        byte[] sps = nal(0x67, new Bits().u(8, 66).u(8, 0xC0).u(8, 10).ue(0).ue(0).ue(2).ue(1).u(1, 0)
                .ue(SIDE / 16 - 1).ue(SIDE / 16 - 1).u(1, 1).u(1, 1).u(1, 0).u(1, 0));
        byte[] pps = nal(0x68, new Bits().ue(0).ue(0).u(1, 0).u(1, 0).ue(0).ue(0).ue(0).u(1, 0).u(2, 0)
                .se(0).se(0).se(0).u(1, 0).u(1, 0).u(1, 0));
        ByteArrayOutputStream samples = new ByteArrayOutputStream();
        int[] sizes = new int[FRAMES];
        for (int f = 0; f < FRAMES; f++) {
            Bits slice = new Bits().ue(0).ue(7).ue(0).u(4, 0).ue(f).u(1, 0).u(1, 0).se(0);
            int luma = 50 + (((seed >>> 8) & 0x3f) + f * 40) % 180;
            for (int mb = 0; mb < (SIDE / 16) * (SIDE / 16); mb++) {
                slice.ue(25).align();
                slice.fill(256, luma).fill(64, 40 + (seed & 0x7f)).fill(64, 200 - f * 30);
            }
            byte[] idr = nal(0x65, slice);
            sizes[f] = idr.length + 4;
            samples.write(ints(idr.length));
            samples.write(idr);
        }
        int duration = FRAMES * FRAME_MS;
        byte[] matrix = ints(0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000);
        byte[] avcC = box("avcC", new byte[]{1, 66, (byte) 0xC0, 10, (byte) 0xFF, (byte) 0xE1},
                shorts(sps.length), sps, new byte[]{1}, shorts(pps.length), pps);
        byte[] avc1 = box("avc1", new byte[6], shorts(1, 0, 0), ints(0, 0, 0), shorts(SIDE, SIDE),
                ints(0x480000, 0x480000, 0), shorts(1), new byte[32], shorts(0x18, 0xFFFF), avcC);
        byte[] stszSizes = new byte[FRAMES * 4];
        for (int f = 0; f < FRAMES; f++) {
            System.arraycopy(ints(sizes[f]), 0, stszSizes, f * 4, 4);
        }
        byte[] ftyp = box("ftyp", ascii("isom"), ints(0x200), ascii("isomiso2avc1mp41"));
        byte[] moov = null;
        for (int offset = 0, pass = 0; pass < 2; pass++, offset = ftyp.length + moov.length + 8) {
            byte[] stbl = box("stbl", box("stsd", ints(0, 1), avc1), box("stts", ints(0, 1, FRAMES, FRAME_MS)),
                    box("stsc", ints(0, 1, 1, FRAMES, 1)), box("stsz", ints(0, 0, FRAMES), stszSizes),
                    box("stco", ints(0, 1, offset)));
            byte[] minf = box("minf", box("vmhd", ints(1), shorts(0, 0, 0, 0)),
                    box("dinf", box("dref", ints(0, 1), box("url ", ints(1)))), stbl);
            byte[] mdia = box("mdia", box("mdhd", ints(0, 0, 0, 1000, duration), shorts(0x55C4, 0)),
                    box("hdlr", ints(0, 0), ascii("vide"), ints(0, 0, 0), ascii("VideoHandler\0")), minf);
            byte[] tkhd = box("tkhd", ints(3, 0, 0, 1, 0, duration, 0, 0), shorts(0, 0, 0, 0), matrix,
                    ints(SIDE << 16, SIDE << 16));
            byte[] mvhd = box("mvhd", ints(0, 0, 0, 1000, duration, 0x10000), shorts(0x100, 0), ints(0, 0),
                    matrix, ints(0, 0, 0, 0, 0, 0, 2));
            moov = box("moov", mvhd, box("trak", tkhd, mdia));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(ftyp);
        out.write(moov);
        out.write(box("mdat", samples.toByteArray()));
        return out.toByteArray();
    }

    /** NAL unit: header byte, then the payload with its stop bit and emulation prevention. */
    private static byte[] nal(int header, Bits payload) {
        byte[] rbsp = payload.u(1, 1).align().out.toByteArray();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(header);
        int zeros = 0;
        for (byte b : rbsp) {
            if (zeros == 2 && (b & 0xff) <= 3) {
                out.write(3);
                zeros = 0;
            }
            out.write(b);
            zeros = b == 0 ? zeros + 1 : 0;
        }
        return out.toByteArray();
    }

    private static byte[] box(String type, byte[]... parts) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(out);
        int size = 8;
        for (byte[] p : parts) size += p.length;
        data.writeInt(size);
        data.writeBytes(type);
        for (byte[] p : parts) data.write(p);
        return out.toByteArray();
    }

    private static byte[] ints(int... values) {
        byte[] b = new byte[values.length * 4];
        for (int i = 0; i < values.length; i++) {
            for (int k = 0; k < 4; k++) b[i * 4 + k] = (byte) (values[i] >>> (24 - 8 * k));
        }
        return b;
    }

    private static byte[] shorts(int... values) {
        byte[] b = new byte[values.length * 2];
        for (int i = 0; i < values.length; i++) {
            b[i * 2] = (byte) (values[i] >>> 8);
            b[i * 2 + 1] = (byte) values[i];
        }
        return b;
    }

    /** Bit writer for H.264 syntax elements: u(n), ue(v), se(v). */
    private static final class Bits {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        private int current;
        private int count;

        Bits u(int bits, int value) {
            for (int i = bits - 1; i >= 0; i--) {
                current = (current << 1) | ((value >>> i) & 1);
                if (++count == 8) {
                    out.write(current);
                    current = 0;
                    count = 0;
                }
            }
            return this;
        }

        Bits ue(int value) {
            int length = 32 - Integer.numberOfLeadingZeros(value + 1);
            return u(length - 1, 0).u(length, value + 1);
        }

        Bits se(int value) {
            return ue(value <= 0 ? -2 * value : 2 * value - 1);
        }

        Bits align() {
            while (count != 0) u(1, 0);
            return this;
        }

        Bits fill(int n, int sample) {
            for (int i = 0; i < n; i++) u(8, sample);
            return this;
        }
    }
}
