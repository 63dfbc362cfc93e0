package com.fendanex.api.utils;

import com.squareup.okhttp.OkHttpClient;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URI;

import org.apache.commons.lang3.StringUtils;

/**
 * Helpers shared by the REST clients.
 */
public final class ApiUtils {

    private ApiUtils() {
    }

    /**
     * Sets the proxy that HTTPS_PROXY, else HTTP_PROXY, names (a URL such as http://host:port) on
     * the client. With neither set the client is left as it is.
     */
    public static void setProxy(OkHttpClient client) {
        String proxy = StringUtils.defaultIfEmpty(System.getenv("HTTPS_PROXY"), System.getenv("HTTP_PROXY"));
        if (StringUtils.isNotEmpty(proxy)) {
            URI uri = URI.create(proxy);
            client.setProxy(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(uri.getHost(), uri.getPort())));
        }
    }
}
