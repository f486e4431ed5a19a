// Stand-in for the app's backend (see StandInServer): the file work behind the object storage and
// the file preview. It draws the captcha image, tells a file's kind from its first bytes, reads the
// text of txt/docx/xlsx/pdf files and renders an image or a document's text as a PNG.
package com.norvefen.aichat.stub.server;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.Inflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.imageio.ImageIO;

final class FileTools {

    private FileTools() {
    }

    // 5x7 digits, one row per string, '#' = ink. Drawn pixel by pixel so no font is needed.
    private static final String[][] DIGITS = {
            {" ### ", "#   #", "#  ##", "# # #", "##  #", "#   #", " ### "},
            {"  #  ", " ##  ", "  #  ", "  #  ", "  #  ", "  #  ", " ### "},
            {" ### ", "#   #", "    #", "   # ", "  #  ", " #   ", "#####"},
            {"#####", "   # ", "  #  ", "   # ", "    #", "#   #", " ### "},
            {"   # ", "  ## ", " # # ", "#  # ", "#####", "   # ", "   # "},
            {"#####", "#    ", "#### ", "    #", "    #", "#   #", " ### "},
            {"  ## ", " #   ", "#    ", "#### ", "#   #", "#   #", " ### "},
            {"#####", "    #", "   # ", "  #  ", " #   ", " #   ", " #   "},
            {" ### ", "#   #", "#   #", " ### ", "#   #", "#   #", " ### "},
            {" ### ", "#   #", "#   #", " ####", "    #", "   # ", " ##  "}};

    /** A 120x44 PNG showing the digits with some noise. */
    static byte[] captchaPng(String digits, Random random) throws IOException {
        int w = 120;
        int h = 44;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                img.setRGB(x, y, 0xF2F5FA);
            }
        }
        for (int i = 0; i < 120; i++) {
            img.setRGB(random.nextInt(w), random.nextInt(h), 0x9AA8C0);
        }
        int scale = 4;
        for (int i = 0; i < digits.length(); i++) {
            String[] glyph = DIGITS[digits.charAt(i) - '0'];
            int ox = 10 + i * 27;
            int oy = 4 + random.nextInt(6);
            int color = 0x203A80 + random.nextInt(0x40) * 0x10000;
            for (int gy = 0; gy < 7; gy++) {
                for (int gx = 0; gx < 5; gx++) {
                    if (glyph[gy].charAt(gx) != '#') {
                        continue;
                    }
                    for (int dy = 0; dy < scale; dy++) {
                        for (int dx = 0; dx < scale; dx++) {
                            int x = ox + gx * scale + dx;
                            int y = oy + gy * scale + dy;
                            if (x < w && y < h) {
                                img.setRGB(x, y, color);
                            }
                        }
                    }
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** png, jpg, gif, bmp, webp, pdf, docx, xlsx, doc, txt or "" for an unknown kind. */
    static String kind(byte[] b, String name) {
        String ext = ext(name);
        if (b.length >= 8 && (b[0] & 0xFF) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
            return "png";
        }
        if (b.length >= 3 && (b[0] & 0xFF) == 0xFF && (b[1] & 0xFF) == 0xD8 && (b[2] & 0xFF) == 0xFF) {
            return "jpg";
        }
        if (b.length >= 4 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F' && b[3] == '8') {
            return "gif";
        }
        if (b.length >= 2 && b[0] == 'B' && b[1] == 'M') {
            return "bmp";
        }
        if (b.length >= 12 && b[0] == 'R' && b[1] == 'I' && b[8] == 'W' && b[9] == 'E' && b[10] == 'B' && b[11] == 'P') {
            return "webp";
        }
        if (b.length >= 5 && b[0] == '%' && b[1] == 'P' && b[2] == 'D' && b[3] == 'F') {
            return "pdf";
        }
        if (b.length >= 4 && b[0] == 'P' && b[1] == 'K' && b[2] == 3 && b[3] == 4) {
            return "xlsx".equals(ext) ? "xlsx" : "docx".equals(ext) ? "docx" : "zip";
        }
        if (b.length >= 4 && (b[0] & 0xFF) == 0xD0 && (b[1] & 0xFF) == 0xCF && b[2] == 0x11) {
            return "doc";
        }
        if ("txt".equals(ext)) {
            return "txt";
        }
        return "";
    }

    static boolean isImage(String kind) {
        return kind.equals("png") || kind.equals("jpg") || kind.equals("gif") || kind.equals("bmp") || kind.equals("webp");
    }

    static boolean isDocument(String kind) {
        return kind.equals("pdf") || kind.equals("docx") || kind.equals("xlsx") || kind.equals("doc") || kind.equals("txt");
    }

    static String ext(String name) {
        if (name == null || name.lastIndexOf('.') < 0) {
            return "";
        }
        return name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
    }

    static String contentType(String kind) {
        switch (kind) {
            case "png":
                return "image/png";
            case "jpg":
                return "image/jpeg";
            case "gif":
                return "image/gif";
            case "bmp":
                return "image/bmp";
            case "webp":
                return "image/webp";
            case "pdf":
                return "application/pdf";
            case "txt":
                return "text/plain; charset=utf-8";
            default:
                return "application/octet-stream";
        }
    }

    /** The readable text of a txt, docx, xlsx or pdf file; "" when there is none. */
    static String text(byte[] b, String name) {
        String kind = kind(b, name);
        try {
            switch (kind) {
                case "txt":
                    return new String(b, StandardCharsets.UTF_8);
                case "docx":
                    return xmlText(zipEntry(b, "word/document.xml"), "</w:p>");
                case "xlsx":
                    return xmlText(zipEntry(b, "xl/sharedStrings.xml"), "</si>");
                case "pdf":
                    return pdfText(b);
                default:
                    return "";
            }
        } catch (Exception e) {
            return "";
        }
    }

    private static String zipEntry(byte[] b, String entry) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(b))) {
            ZipEntry e;
            while ((e = zip.getNextEntry()) != null) {
                if (entry.equals(e.getName())) {
                    return new String(zip.readAllBytes(), StandardCharsets.UTF_8);
                }
            }
        }
        return "";
    }

    private static String xmlText(String xml, String lineEnd) {
        return xml.replace(lineEnd, "\n").replaceAll("<[^>]+>", "")
                .replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&").trim();
    }

    /** Text of the (...) Tj / [...] TJ strings in the page streams, inflated where compressed. */
    private static String pdfText(byte[] b) {
        String raw = new String(b, StandardCharsets.ISO_8859_1);
        List<String> streams = new ArrayList<>();
        Matcher m = Pattern.compile("stream\\r?\\n").matcher(raw);
        while (m.find()) {
            int end = raw.indexOf("endstream", m.end());
            if (end < 0) {
                break;
            }
            byte[] data = raw.substring(m.end(), end).getBytes(StandardCharsets.ISO_8859_1);
            String dict = raw.substring(Math.max(0, m.start() - 200), m.start());
            if (dict.contains("FlateDecode")) {
                try {
                    Inflater inflater = new Inflater();
                    inflater.setInput(data);
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[8192];
                    while (!inflater.finished()) {
                        int n = inflater.inflate(buf);
                        if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                            break;
                        }
                        out.write(buf, 0, n);
                    }
                    streams.add(out.toString(StandardCharsets.ISO_8859_1));
                } catch (Exception ignored) {
                    // not a text stream
                }
            } else {
                streams.add(new String(data, StandardCharsets.ISO_8859_1));
            }
        }
        StringBuilder sb = new StringBuilder();
        Pattern str = Pattern.compile("\\(((?:\\\\.|[^\\\\)])*)\\)");
        for (String s : streams) {
            for (String line : s.split("\n")) {
                if (!line.contains("Tj") && !line.contains("TJ") && !line.contains("'")) {
                    continue;
                }
                Matcher t = str.matcher(line);
                boolean found = false;
                while (t.find()) {
                    sb.append(t.group(1).replace("\\(", "(").replace("\\)", ")").replace("\\\\", "\\"));
                    found = true;
                }
                if (found) {
                    sb.append('\n');
                }
            }
        }
        return new String(sb.toString().getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8).trim();
    }

    /**
     * A PNG of the file: an image is converted, a document's text is drawn on white pages.
     * null when the file can't be shown.
     */
    static byte[] toPng(byte[] b, String name) throws IOException {
        String kind = kind(b, name);
        BufferedImage img;
        if (isImage(kind)) {
            img = ImageIO.read(new ByteArrayInputStream(b));
        } else {
            String text = text(b, name);
            if (text.trim().isEmpty()) {
                return null;
            }
            img = drawText(name, text);
        }
        if (img == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static BufferedImage drawText(String title, String text) {
        int width = 800;
        int margin = 40;
        Font font = new Font(Font.SANS_SERIF, Font.PLAIN, 22);
        BufferedImage probe = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
        Graphics2D pg = probe.createGraphics();
        FontMetrics fm = pg.getFontMetrics(font);
        List<String> lines = new ArrayList<>();
        lines.add(title == null ? "" : title);
        lines.add("");
        for (String para : text.split("\n")) {
            StringBuilder line = new StringBuilder();
            for (int i = 0; i < para.length(); i++) {
                line.append(para.charAt(i));
                if (fm.stringWidth(line.toString()) > width - 2 * margin) {
                    line.setLength(line.length() - 1);
                    lines.add(line.toString());
                    line.setLength(0);
                    line.append(para.charAt(i));
                }
            }
            lines.add(line.toString());
            if (lines.size() > 400) {
                break;
            }
        }
        pg.dispose();
        int lineHeight = fm.getHeight() + 6;
        int height = margin * 2 + lines.size() * lineHeight;
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, width, height);
        g.setColor(new Color(0x222222));
        g.setFont(font);
        int y = margin + fm.getAscent();
        for (String line : lines) {
            g.drawString(line, margin, y);
            y += lineHeight;
        }
        g.dispose();
        return img;
    }
}
