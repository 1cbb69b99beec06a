package com.branovik.base.util;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

import org.springframework.core.env.Environment;

/**
 * Stand-in for the maker's base library: HTTP calls to this running service.
 */
public class FluentUtil {
    private static final HttpClient CLIENT = HttpClient.newHttpClient();

    /**
     * POSTs the object as JSON to a route of this service (at its actual port) as
     * the given account, through the sign-in stand-in, and answers the response body. An answer
     * other than 2xx throws.
     */
    public static String postCurAppInterfaceWithHttp(String url, String account, Object param) throws IOException, InterruptedException {
        Environment env = AppUtil.getApplicationContext().getEnvironment();
        String port = env.getProperty("local.server.port");
        String contextPath = env.getProperty("server.servlet.context-path", "");
        HttpRequest request = HttpRequest.newBuilder(URI.create("http://localhost:" + port + contextPath + url))
                .header("Content-Type", "application/json;charset=UTF-8")
                .header("Authorization", "Bearer " + account)
                .POST(HttpRequest.BodyPublishers.ofString(JsonUtil.toJson(param), StandardCharsets.UTF_8))
                .build();
        HttpResponse<String> response = CLIENT.send(request, HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
        if (response.statusCode() / 100 != 2) {
            throw new IOException("POST " + url + " answered " + response.statusCode() + ": " + response.body());
        }
        return response.body();
    }
}
