package br.veltaren.network;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import br.veltaren.utils.StringUtils;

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
            return StringUtils.toString(conn.getInputStream(), getCharset(conn.getContentType()));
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
