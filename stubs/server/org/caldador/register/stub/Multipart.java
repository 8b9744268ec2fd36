// Part of the local stand-in server for the backend that is not in the tree: multipart/form-data bodies.
package org.caldador.register.stub;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** A small multipart/form-data parser (whole body in memory; the app uploads one file per request). */
final class Multipart {
    static final class Part {
        String name;
        String filename;
        String contentType;
        byte[] data;
    }

    static List<Part> parse(byte[] body, String contentType) throws IOException {
        String boundary = null;
        for (String param : (contentType == null ? "" : contentType).split(";")) {
            String t = param.trim();
            if (t.toLowerCase(Locale.ROOT).startsWith("boundary=")) boundary = unquote(t.substring(9));
        }
        if (boundary == null) throw new IOException("not multipart/form-data: " + contentType);
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        List<Part> parts = new ArrayList<Part>();
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) break;
            int headersEnd = indexOf(body, blank, start);
            int next = headersEnd < 0 ? -1 : indexOf(body, delimiter, headersEnd + 4);
            if (next < 0) throw new IOException("truncated multipart body");
            Part part = new Part();
            for (String line : new String(body, start, headersEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                String lower = line.toLowerCase(Locale.ROOT);
                if (lower.startsWith("content-type:")) part.contentType = line.substring(13).trim();
                if (!lower.startsWith("content-disposition:")) continue;
                for (String attr : line.substring(20).split(";")) {
                    String a = attr.trim();
                    if (a.startsWith("name=")) part.name = unquote(a.substring(5));
                    if (a.startsWith("filename=")) part.filename = unquote(a.substring(9));
                }
            }
            part.data = Arrays.copyOfRange(body, headersEnd + 4, Math.max(headersEnd + 4, next - 2));
            parts.add(part);
            pos = next;
        }
        return parts;
    }

    private static String unquote(String s) {
        return s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"") ? s.substring(1, s.length() - 1) : s;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
