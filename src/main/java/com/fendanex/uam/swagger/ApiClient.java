package com.fendanex.uam.swagger;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * HTTP client of one service. Each call posts its parameters as a JSON object to the base path
 * followed by the method name, and reads the JSON reply.
 */
public class ApiClient {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final OkHttpClient httpClient = new OkHttpClient();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, String> defaultHeaders = new LinkedHashMap<>();
    private String basePath;

    public OkHttpClient getHttpClient() {
        return httpClient;
    }

    public void setBasePath(String basePath) {
        this.basePath = basePath;
    }

    public void addDefaultHeader(String name, String value) {
        defaultHeaders.put(name, value);
    }

    /**
     * Null parameters are left out of the body. A 2xx reply is parsed into returnType (null when
     * returnType is null or the body is empty); any other status throws with the code and body.
     */
    public <T> T invokeAPI(String method, Map<String, Object> params, Type returnType)
            throws ApiException {
        Request.Builder request = new Request.Builder()
                .url(basePath + "/" + method)
                .post(RequestBody.create(JSON, gson.toJson(params)));
        defaultHeaders.forEach(request::header);
        try {
            Response response = httpClient.newCall(request.build()).execute();
            String body = response.body().string();
            if (!response.isSuccessful()) {
                throw new ApiException(response.code(), body);
            }
            return returnType == null || body.isEmpty() ? null : gson.fromJson(body, returnType);
        } catch (IOException | JsonParseException e) {
            throw new ApiException(e);
        }
    }
}
