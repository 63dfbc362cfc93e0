package com.fendanex;

import com.fendanex.config.ConfigUtils;
import com.fendanex.config.FendanexClientConfiguration;
import com.fendanex.stub.StubServer;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.UUID;

/**
 * Starts the stand-in server once for all tests, on a free port, and builds configurations for it.
 */
public final class StubFixture {
    private static StubServer server;
    private static Path adminConfigPath;

    public static synchronized StubServer server() throws Exception {
        if (server == null) {
            adminConfigPath = Files.createTempDirectory("fendanex").resolve("admin.json");
            server = StubServer.start(0, adminConfigPath);
        }
        return server;
    }

    public static Path adminConfigPath() throws Exception {
        server();
        return adminConfigPath;
    }

    public static FendanexClientConfiguration adminConfig() throws Exception {
        return ConfigUtils.loadSdkConfigurationFromFile(adminConfigPath());
    }

    /**
     * A configuration for another user of the same server.
     */
    public static FendanexClientConfiguration config(String accessId, String accessKey) throws Exception {
        return adminConfig().accessId(accessId).accessKey(accessKey);
    }

    public static String unique(String prefix) {
        return prefix + "-" + UUID.randomUUID();
    }

    /**
     * An unsigned JWT, as the stand-in reads Azure AD tokens.
     */
    public static String azureToken(String tenantId, String objectId) {
        Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();
        String claims = "{\"tid\":\"" + tenantId + "\",\"oid\":\"" + objectId + "\"}";
        return encoder.encodeToString("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + encoder.encodeToString(claims.getBytes(StandardCharsets.UTF_8)) + ".";
    }
}
