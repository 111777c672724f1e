/*
 * Stand-in for xUtils 2's RequestParams (the library is not served by any registry here):
 * the named string and file values of a request body; any file makes it multipart.
 */
package com.lidroid.xutils.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds body values by name in insertion order and serializes them itself, as a URL-encoded form
 * that skips files or as a multipart body; xUtils' class instead yields an HttpEntity and also
 * takes query-string parameters and headers, which this stub lacks.
 */
public class RequestParams {

    private final Map<String, Object> bodyParams = new LinkedHashMap<String, Object>();

    public void addBodyParameter(String name, String value) {
        bodyParams.put(name, value);
    }

    public void addBodyParameter(String name, File file) {
        bodyParams.put(name, file);
    }

    public boolean hasFile() {
        return bodyParams.values().stream().anyMatch(v -> v instanceof File);
    }

    /** The string values as name=value&amp;..., each URL-encoded. */
    public String encodeForm() throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> e : bodyParams.entrySet()) {
            if (e.getValue() instanceof File) continue;
            if (sb.length() > 0) sb.append('&');
            sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue() == null ? "" : (String) e.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    /** Every value as a part of a multipart/form-data body. */
    public void writeMultipart(OutputStream out, String boundary) throws IOException {
        for (Map.Entry<String, Object> e : bodyParams.entrySet()) {
            StringBuilder head = new StringBuilder("--").append(boundary)
                    .append("\r\nContent-Disposition: form-data; name=\"").append(e.getKey()).append('"');
            if (e.getValue() instanceof File) {
                File file = (File) e.getValue();
                head.append("; filename=\"").append(file.getName())
                        .append("\"\r\nContent-Type: application/octet-stream\r\n\r\n");
                out.write(head.toString().getBytes("UTF-8"));
                InputStream in = new FileInputStream(file);
                try {
                    byte[] chunk = new byte[8192];
                    for (int n; (n = in.read(chunk)) > 0; ) out.write(chunk, 0, n);
                } finally {
                    in.close();
                }
            } else {
                head.append("\r\n\r\n").append(e.getValue() == null ? "" : (String) e.getValue());
                out.write(head.toString().getBytes("UTF-8"));
            }
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
    }
}
