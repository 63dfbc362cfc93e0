package com.fendanex.api.utils;

import com.fendanex.exceptions.FendanexRuntimeException;
import com.squareup.okhttp.OkHttpClient;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * Helpers shared by the REST clients. The proxy comes from HTTPS_PROXY, else HTTP_PROXY.
 */
public final class ApiUtils {

    private ApiUtils() {
    }

    /**
     * Sets the proxy named by the environment (a URL such as http://host:port) on the client.
     * With neither variable set the client is left as it is; a value that names no host throws.
     */
    public static void setProxy(OkHttpClient client) {
        String proxy = System.getenv("HTTPS_PROXY");
        if (proxy == null || proxy.isBlank()) {
            proxy = System.getenv("HTTP_PROXY");
        }
        if (proxy == null || proxy.isBlank()) {
            return;
        }
        String url = proxy.trim().contains("://") ? proxy.trim() : "http://" + proxy.trim();
        try {
            URI uri = new URI(url);
            if (uri.getHost() == null) {
                throw new FendanexRuntimeException("The proxy setting names no host: " + proxy);
            }
            int port = uri.getPort() != -1 ? uri.getPort()
                    : "https".equalsIgnoreCase(uri.getScheme()) ? 443 : 80;
            client.setProxy(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(uri.getHost(), port)));
        } catch (URISyntaxException e) {
            throw new FendanexRuntimeException(e);
        }
    }
}
