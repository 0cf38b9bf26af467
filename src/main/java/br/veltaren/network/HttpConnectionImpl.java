package br.veltaren.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP GET over HttpURLConnection, so the JVM's proxy settings (http.proxyHost/http.proxyPort)
 * apply.
 */
public class HttpConnectionImpl {

    private static final String DEFAULT_CHARSET = "UTF-8";

    /**
     * Faz o GET e devolve o corpo da resposta, no charset do Content-Type (UTF-8 se não houver).
     * An HTTP error status throws IOException.
     */
    public String doGet(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            InputStream in = conn.getInputStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                return new String(out.toByteArray(), getCharset(conn.getContentType()));
            } finally {
                in.close();
            }
        } finally {
            conn.disconnect();
        }
    }

    private static String getCharset(String contentType) {
        if (contentType != null) {
            for (String param : contentType.split(";")) {
                param = param.trim();
                if (param.toLowerCase().startsWith("charset=")) {
                    return param.substring("charset=".length()).replace("\"", "");
                }
            }
        }
        return DEFAULT_CHARSET;
    }
}
