/*
 * A stand-in for the Fendanex auth service, the UAM (users, items, roles) and the three key-fragment
 * managers (KFMs), for the SDK's tests and example. It is not the real service: one JDK HttpServer on
 * the loopback address plays all of them over plain HTTP, keeps its state in memory, and its Azure AD
 * sign-in is a plain stand-in that reads the token as an unsigned JWT.
 *
 * Every call is POST /auth/<method>, /uam/<method> or /kfm/<1|2|3>/<method> with a JSON object body. A
 * success is status 200 with the reply object as JSON (an empty body for calls that reply nothing); a
 * failure is an error status with {"error": ..., "message": ...}.
 */
package com.fendanex.stub;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class StubServer {
    private static final int KFM_COUNT = 3;
    private static final long DEFAULT_LIFETIME_SECONDS = 3600;
    private static final long MAX_DEADLINE_AHEAD_SECONDS = 300;
    private static final Map<String, Integer> AES_KEY_BYTES = Map.of("AES128GCM", 16, "AES256GCM", 32);
    private static final Map<String, Integer> RSA_BITS = Map.of("RSA1024", 1024, "RSA2048", 2048);
    private static final Set<String> ALL_TYPES = Set.of("AES128GCM", "AES256GCM", "RSA1024", "RSA2048", "SECRET");
    private static final Set<String> UPDATE_MODES = Set.of("update_key", "update_exp", "update_cidr", "update_azure_ad");
    /** UAM calls any signed-in user may make; every other UAM call is for the admin only. */
    private static final Set<String> USER_CALLS = Set.of("getAccountDetails", "getItemDerivationCreds",
            "getRSAKeyDecryptCreds", "getSecretAccessCreds", "getItem", "getUserItems");
    private static final Set<String> ADMIN_CALLS = Set.of("getUploadRSAKeyCreds", "getUploadSecretCreds",
            "createItem", "updateItem", "deleteItem", "createUser", "getUser", "getAccountUsers", "updateUser",
            "deleteUser", "createRole", "getRole", "getAccountRoles", "updateRole", "deleteRole",
            "createRoleItemAssoc", "createRoleUserAssoc", "deleteRoleItemAssoc", "deleteRoleUserAssoc");

    private static final class User {
        String name, accessId, rulesType, tenantId, objectId, cidrWhitelist;
        PublicKey key;
        Long expires;
        boolean admin;
    }

    private static final class Item {
        final String type;
        String name, userMetadata, customerFragmentId, publicValue, certificates, secretEncVal;
        int version = 1;
        byte[][] fragments;      // AES: one per KFM holding a fragment
        BigInteger[] shares;     // RSA: one exponent share per KFM
        BigInteger modulus;
        Item protectionKey;      // SECRET: the AES item its value is encrypted under

        Item(String name, String type) {
            this.name = name;
            this.type = type;
        }
    }

    private static final class Role {
        String name, action, comment;
        final Set<User> users = new LinkedHashSet<>();
        final Set<Item> items = new LinkedHashSet<>();
    }

    /** An RSA key being uploaded: the KFMs fill in their shares, createItem turns it into an item. */
    private static final class Upload {
        String type, publicValue, certificates, userMetadata, customerFragmentId;
        BigInteger modulus;
        BigInteger[] shares;
        boolean done;
    }

    private record Session(User user, String kind, long expiresAtMillis) {}

    /** Operation creds for one KFM: either for an item's fragment/share or for an upload's share. */
    private record OpCreds(int kfm, Item item, Upload upload, long expiresAtMillis) {}

    private static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        final String name;

        ApiError(int status, String name, String message) {
            super(message);
            this.status = status;
            this.name = name;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;
    private final String accountId = UUID.randomUUID().toString();
    private final String accountName = "Default account";
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Item> items = new LinkedHashMap<>();
    private final Map<String, Role> roles = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, JsonObject> accessParams = new HashMap<>();
    private final Map<String, Upload> rsaUploads = new HashMap<>();
    private final Map<String, Item> secretUploads = new HashMap<>();
    private final Map<String, OpCreds> opCreds = new HashMap<>();
    private Item defaultProtectionKey;
    private long credsLifetimeSeconds = DEFAULT_LIFETIME_SECONDS;

    private StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    /**
     * Starts the stand-in on the given port (0 = any free port) with a fresh account, its admin user and
     * its default protection key, and writes the admin's SDK configuration JSON to configPath.
     */
    public static StubServer start(int port, Path configPath) throws IOException, GeneralSecurityException {
        StubServer s = new StubServer(port);
        KeyPairGenerator gen = KeyPairGenerator.getInstance("EC");
        gen.initialize(new ECGenParameterSpec("secp256r1"));
        KeyPair adminKeys = gen.generateKeyPair();

        User admin = new User();
        admin.name = "admin";
        admin.accessId = UUID.randomUUID().toString();
        admin.rulesType = "api_key";
        admin.key = adminKeys.getPublic();
        admin.admin = true;
        s.users.put(admin.name, admin);
        s.defaultProtectionKey = s.newAesItem("default-protection-key", "AES256GCM", KFM_COUNT);
        s.items.put(s.defaultProtectionKey.name, s.defaultProtectionKey);

        JsonObject config = new JsonObject();
        config.addProperty("protocol", "http");
        config.addProperty("fendanexAuthAddr", "localhost:" + s.getPort() + "/auth");
        config.addProperty("fendanexUamAddr", "localhost:" + s.getPort() + "/uam");
        config.addProperty("accessId", admin.accessId);
        config.addProperty("accessKey", b64(adminKeys.getPrivate().getEncoded()));
        Path parent = configPath.toAbsolutePath().getParent();
        if (parent != null) {
            Files.createDirectories(parent);
        }
        Files.writeString(configPath, new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create().toJson(config));
        s.server.start();
        return s;
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** Lifetime of the login creds issued from now on (default 3600 s). */
    public synchronized void setCredsLifetimeSeconds(long seconds) {
        credsLifetimeSeconds = seconds;
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 2) {
            System.err.println("usage: StubServer <port> <configPath>");
            System.exit(2);
        }
        Path config = Path.of(args[1]);
        StubServer s = start(Integer.parseInt(args[0]), config);
        System.out.println("Fendanex stand-in listening on http://localhost:" + s.getPort()
                + " (/auth, /uam, /kfm/1-3); admin configuration written to " + config.toAbsolutePath());
        Thread.currentThread().join();
    }

    // ---- HTTP plumbing

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String out;
        try {
            if (!"POST".equals(ex.getRequestMethod())) {
                throw new ApiError(405, "MethodNotAllowed", "only POST is served");
            }
            String path = ex.getRequestURI().getPath();
            JsonObject body = parseBody(ex.getRequestBody().readAllBytes());
            JsonObject reply;
            synchronized (this) {
                reply = route(path, body, ex.getRemoteAddress().getAddress());
            }
            out = reply == null ? "" : reply.toString();
        } catch (ApiError e) {
            status = e.status;
            out = errorBody(e.name, e.getMessage());
        } catch (Exception e) {
            status = 500;
            out = errorBody("InternalError", e.toString());
        }
        byte[] bytes = out.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        }
        ex.close();
    }

    private static JsonObject parseBody(byte[] raw) {
        String text = new String(raw, StandardCharsets.UTF_8);
        if (text.isBlank()) {
            return new JsonObject();
        }
        try {
            JsonElement e = JsonParser.parseString(text);
            if (e.isJsonObject()) {
                return e.getAsJsonObject();
            }
        } catch (RuntimeException e) {
            throw invalid("the body is not JSON");
        }
        throw invalid("the body is not a JSON object");
    }

    private static String errorBody(String name, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", name);
        o.addProperty("message", message);
        return o.toString();
    }

    private JsonObject route(String path, JsonObject b, InetAddress remote) throws GeneralSecurityException {
        String[] p = path.split("/");
        if (p.length == 3 && p[1].equals("auth")) {
            return auth(p[2], b, remote);
        }
        if (p.length == 3 && p[1].equals("uam")) {
            return uam(p[2], b);
        }
        if (p.length == 4 && p[1].equals("kfm") && p[2].matches("[1-3]")) {
            return kfm(Integer.parseInt(p[2]), p[3], b);
        }
        throw notFound("no such endpoint: " + path);
    }

    // ---- errors and parameters

    private static ApiError missing(String what) {
        return new ApiError(400, "MissingRequiredParam", what + " is required");
    }

    private static ApiError invalid(String message) {
        return new ApiError(422, "InvalidParam", message);
    }

    private static ApiError authFailed(String message) {
        return new ApiError(401, "AuthenticationFailed", message);
    }

    private static ApiError credsNotFound(String message) {
        return new ApiError(401, "CredentialsNotFound", message);
    }

    private static ApiError expired(String message) {
        return new ApiError(419, "InvalidCredentials", message);
    }

    private static ApiError forbidden(String message) {
        return new ApiError(403, "UnauthorizedUser", message);
    }

    private static ApiError notFound(String message) {
        return new ApiError(404, "NotFound", message);
    }

    private static ApiError exists(String message) {
        return new ApiError(409, "AlreadyExists", message);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) {
            return null;
        }
        if (!e.isJsonPrimitive()) {
            throw invalid(key + " must be a string");
        }
        return e.getAsString();
    }

    private static String required(JsonObject o, String key) {
        String s = str(o, key);
        if (s == null || s.isEmpty()) {
            throw missing(key);
        }
        return s;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static Long lng(JsonObject o, String key) {
        String s = str(o, key);
        try {
            return s == null ? null : Long.valueOf(o.get(key).getAsLong());
        } catch (NumberFormatException e) {
            throw invalid(key + " must be a whole number");
        }
    }

    private static Integer integer(JsonObject o, String key) {
        Long l = lng(o, key);
        if (l != null && (l < Integer.MIN_VALUE || l > Integer.MAX_VALUE)) {
            throw invalid(key + " is out of range");
        }
        return l == null ? null : l.intValue();
    }

    private static JsonObject object(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) {
            return null;
        }
        if (!e.isJsonObject()) {
            throw invalid(key + " must be an object");
        }
        return e.getAsJsonObject();
    }

    private static BigInteger decimal(JsonObject o, String key) {
        try {
            return new BigInteger(required(o, key));
        } catch (NumberFormatException e) {
            throw invalid(key + " must be a decimal integer");
        }
    }

    private static byte[] unb64(String value, String key) {
        try {
            return Base64.getDecoder().decode(value);
        } catch (IllegalArgumentException e) {
            throw invalid(key + " is not Base64");
        }
    }

    private static String b64(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }

    private static JsonObject obj(String key, String value) {
        JsonObject o = new JsonObject();
        o.addProperty(key, value);
        return o;
    }

    private static JsonObject status() {
        return obj("status", "ok");
    }

    private String randomCreds() {
        byte[] b = new byte[24];
        random.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    private static long nowMillis() {
        return System.currentTimeMillis();
    }

    /** The user behind login creds of the given kind ("auth", "uam", "kfm"): unknown 401, expired 419. */
    private User session(JsonObject b, String key, String kind) {
        Session s = sessions.get(required(b, key));
        if (s == null || !s.kind().equals(kind)) {
            throw credsNotFound("unknown " + key);
        }
        if (s.expiresAtMillis() <= nowMillis()) {
            throw expired(key + " have expired");
        }
        return s.user();
    }

    private String kfmHost(int kfm) {
        return "localhost:" + getPort() + "/kfm/" + kfm;
    }

    /** Fresh operation creds for the first count KFMs, as the host to creds map, in KFM order. */
    private JsonObject issueOpCreds(Item item, Upload upload, int count) {
        JsonObject map = new JsonObject();
        long expiresAt = nowMillis() + DEFAULT_LIFETIME_SECONDS * 1000;
        for (int k = 1; k <= count; k++) {
            String c = randomCreds();
            opCreds.put(c, new OpCreds(k, item, upload, expiresAt));
            map.addProperty(kfmHost(k), c);
        }
        return map;
    }

    // ---- auth

    private JsonObject auth(String method, JsonObject b, InetAddress remote) {
        return switch (method) {
            case "getStatus" -> status();
            case "authenticateUAM" -> authenticate(b, remote);
            case "setUamAccessCreds" -> setUamAccessCreds(b);
            default -> throw notFound("no such auth method: " + method);
        };
    }

    private JsonObject authenticate(JsonObject b, InetAddress remote) {
        String accessId = required(b, "accessId");
        User u = users.values().stream().filter(x -> x.accessId.equals(accessId)).findFirst()
                .orElseThrow(() -> notFound("no user has this access id"));
        boolean signedIn = "azure_ad".equals(u.rulesType) ? azureTokenMatches(u, str(b, "azureAdToken"))
                : signatureValid(u, lng(b, "deadline"), str(b, "nonce"), str(b, "signature"));
        if (!signedIn) {
            throw authFailed("sign-in failed");
        }
        if (u.expires != null && u.expires != 0 && u.expires * 1000 <= nowMillis()) {
            throw authFailed("the user's access has expired");
        }
        if (!isEmpty(u.cidrWhitelist) && Arrays.stream(u.cidrWhitelist.split(",")).noneMatch(c -> inCidr(remote, c))) {
            throw authFailed("the caller's address is not in the user's CIDR whitelist");
        }
        Integer asked = integer(b, "credsExpiration");
        long lifetime = asked != null && asked > 0 ? asked : credsLifetimeSeconds;
        long expiresAt = nowMillis() + lifetime * 1000;
        JsonObject reply = new JsonObject();
        for (String kind : List.of("auth", "uam", "kfm")) {
            String c = randomCreds();
            sessions.put(c, new Session(u, kind, expiresAt));
            reply.addProperty(kind + "Creds", c);
        }
        reply.addProperty("expiry", expiresAt / 1000);
        return reply;
    }

    private static boolean signatureValid(User u, Long deadline, String nonce, String signature) {
        long now = nowMillis() / 1000;
        if (u.key == null || deadline == null || isEmpty(nonce) || isEmpty(signature)
                || deadline < now || deadline > now + MAX_DEADLINE_AHEAD_SECONDS) {
            return false;
        }
        try {
            Signature v = Signature.getInstance("SHA256withECDSA");
            v.initVerify(u.key);
            v.update((u.accessId + "|" + deadline + "|" + nonce).getBytes(StandardCharsets.UTF_8));
            return v.verify(Base64.getDecoder().decode(signature));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return false;
        }
    }

    /** The stand-in Azure AD check: the token's tid and oid claims must name the user's access role. */
    private static boolean azureTokenMatches(User u, String token) {
        if (isEmpty(token) || u.tenantId == null || u.objectId == null) {
            return false;
        }
        String[] parts = token.split("\\.", -1);
        if (parts.length != 3) {
            return false;
        }
        try {
            String payload = new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8);
            JsonObject claims = JsonParser.parseString(payload).getAsJsonObject();
            return u.tenantId.equals(str(claims, "tid")) && u.objectId.equals(str(claims, "oid"));
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** Whether an address is in an IPv4 CIDR ("a.b.c.d/n" or a bare address); a bad CIDR is a 422. */
    private static boolean inCidr(InetAddress address, String cidr) {
        String[] p = cidr.trim().split("/", -1);
        int bits;
        long net = 0;
        try {
            bits = p.length == 1 ? 32 : Integer.parseInt(p[1]);
            String[] octets = p[0].split("\\.", -1);
            if (p.length > 2 || bits < 0 || bits > 32 || octets.length != 4) {
                throw new NumberFormatException();
            }
            for (String o : octets) {
                int v = Integer.parseInt(o);
                if (v < 0 || v > 255) {
                    throw new NumberFormatException();
                }
                net = net << 8 | v;
            }
        } catch (NumberFormatException e) {
            throw invalid("not an IPv4 CIDR: " + cidr);
        }
        if (!(address instanceof Inet4Address)) {
            return false;
        }
        long addr = new BigInteger(1, address.getAddress()).longValue();
        long mask = bits == 0 ? 0 : (0xFFFFFFFFL << (32 - bits)) & 0xFFFFFFFFL;
        return (addr & mask) == (net & mask);
    }

    private static String checkedCidrs(String list) {
        if (!isEmpty(list)) {
            for (String c : list.split(",")) {
                inCidr(InetAddress.getLoopbackAddress(), c);
            }
        }
        return list;
    }

    private JsonObject setUamAccessCreds(JsonObject b) {
        User u = session(b, "fendanexAuthCreds", "auth");
        if (!u.admin) {
            throw forbidden("only the account admin may set access creds");
        }
        JsonObject params = object(b, "accessParams");
        if (params == null) {
            throw missing("accessParams");
        }
        String c = randomCreds();
        accessParams.put(c, params);
        return obj("credential", c);
    }

    // ---- UAM

    private JsonObject uam(String method, JsonObject b) {
        if (method.equals("getStatus")) {
            return status();
        }
        if (!USER_CALLS.contains(method) && !ADMIN_CALLS.contains(method)) {
            throw notFound("no such uam method: " + method);
        }
        User u = session(b, "fendanexUAMUserCreds", "uam");
        if (!u.admin && !USER_CALLS.contains(method)) {
            throw forbidden("only the account admin may call " + method);
        }
        return switch (method) {
            case "getAccountDetails" -> {
                JsonObject o = obj("accountId", accountId);
                o.addProperty("accountName", accountName);
                yield o;
            }
            case "getItemDerivationCreds" -> {
                Item it = usableItem(u, b, AES_KEY_BYTES.keySet());
                yield derivationCreds(it, randomCreds());
            }
            case "getRSAKeyDecryptCreds" -> rsaDecryptCreds(usableItem(u, b, RSA_BITS.keySet()));
            case "getSecretAccessCreds" -> secretAccessCreds(u, b);
            case "getItem" -> itemJson(usableItem(u, b, ALL_TYPES));
            case "getUserItems" -> userItems(u, str(b, "itemTypes"));
            case "getUploadRSAKeyCreds" -> uploadRsaKeyCreds(b);
            case "getUploadSecretCreds" -> {
                required(b, "secretName");
                Item key = protectionKey(str(b, "protectionKeyName"));
                String c = randomCreds();
                secretUploads.put(c, key);
                yield derivationCreds(key, c);
            }
            case "createItem" -> createItem(b);
            case "updateItem" -> updateItem(b);
            case "deleteItem" -> {
                Item it = item(required(b, "itemName"));
                items.remove(it.name);
                roles.values().forEach(r -> r.items.remove(it));
                yield null;
            }
            case "createUser" -> createUser(b);
            case "getUser" -> userJson(user(required(b, "userName")));
            case "getAccountUsers" -> {
                JsonArray list = new JsonArray();
                users.values().forEach(x -> list.add(userJson(x)));
                JsonObject o = new JsonObject();
                o.add("users", list);
                yield o;
            }
            case "updateUser" -> updateUser(b);
            case "deleteUser" -> {
                User x = user(required(b, "userName"));
                if (x.admin) {
                    throw forbidden("the account admin cannot be deleted");
                }
                users.remove(x.name);
                sessions.values().removeIf(s -> s.user() == x);
                roles.values().forEach(r -> r.users.remove(x));
                yield null;
            }
            case "createRole" -> {
                String name = required(b, "roleName");
                if (roles.containsKey(name)) {
                    throw exists("a role named " + name + " exists");
                }
                Role r = new Role();
                r.name = name;
                r.action = str(b, "roleAction");
                r.comment = str(b, "comment");
                roles.put(name, r);
                yield null;
            }
            case "getRole" -> roleJson(role(required(b, "roleName")));
            case "getAccountRoles" -> {
                JsonArray list = new JsonArray();
                roles.values().forEach(r -> list.add(roleJson(r)));
                JsonObject o = new JsonObject();
                o.add("roles", list);
                yield o;
            }
            case "updateRole" -> updateRole(b);
            case "deleteRole" -> {
                roles.remove(role(required(b, "roleName")).name);
                yield null;
            }
            case "createRoleItemAssoc" -> {
                Role r = role(required(b, "roleName"));
                r.items.add(item(required(b, "itemName")));
                yield null;
            }
            case "createRoleUserAssoc" -> {
                Role r = role(required(b, "roleName"));
                r.users.add(user(required(b, "userName")));
                yield null;
            }
            case "deleteRoleItemAssoc" -> {
                Role r = role(required(b, "roleName"));
                if (!r.items.remove(items.get(required(b, "itemName")))) {
                    throw notFound("the item is not in role " + r.name);
                }
                yield null;
            }
            case "deleteRoleUserAssoc" -> {
                Role r = role(required(b, "roleName"));
                if (!r.users.remove(users.get(required(b, "userName")))) {
                    throw notFound("the user is not in role " + r.name);
                }
                yield null;
            }
            default -> throw notFound("no such uam method: " + method);
        };
    }

    private Item item(String name) {
        Item it = items.get(name);
        if (it == null) {
            throw notFound("no item named " + name);
        }
        return it;
    }

    private User user(String name) {
        User u = users.get(name);
        if (u == null) {
            throw notFound("no user named " + name);
        }
        return u;
    }

    private Role role(String name) {
        Role r = roles.get(name);
        if (r == null) {
            throw notFound("no role named " + name);
        }
        return r;
    }

    /** The admin may use every item; anyone else only through a role that holds both. */
    private boolean mayUse(User u, Item it) {
        return u.admin || roles.values().stream().anyMatch(r -> r.users.contains(u) && r.items.contains(it));
    }

    private static boolean versionMatches(Item it, Integer version) {
        return version == null || version == 0 || version == it.version;
    }

    /** The item named by itemName/itemVersion, of one of the types and usable by u; else 404. */
    private Item usableItem(User u, JsonObject b, Set<String> types) {
        String name = required(b, "itemName");
        Item it = items.get(name);
        if (it == null || !types.contains(it.type) || !mayUse(u, it) || !versionMatches(it, integer(b, "itemVersion"))) {
            throw notFound("no usable item named " + name);
        }
        return it;
    }

    private Item newAesItem(String name, String type, int splitLevel) {
        Item it = new Item(name, type);
        it.fragments = new byte[splitLevel][AES_KEY_BYTES.get(type)];
        for (byte[] f : it.fragments) {
            random.nextBytes(f);
        }
        return it;
    }

    private static int splitLevel(JsonObject b) {
        Long s = lng(b, "splitLevel");
        if (s == null) {
            return KFM_COUNT;
        }
        if (s < 1 || s > KFM_COUNT) {
            throw invalid("splitLevel must be 1 to " + KFM_COUNT);
        }
        return s.intValue();
    }

    private JsonObject derivationCreds(Item key, String credential) {
        JsonObject o = obj("itemType", key.type);
        o.addProperty("itemVersion", key.version);
        o.add("kfMsHostsDNSMap", issueOpCreds(key, null, key.fragments.length));
        o.addProperty("customerFragmentId", key.customerFragmentId);
        o.addProperty("credential", credential);
        return o;
    }

    private JsonObject rsaDecryptCreds(Item it) {
        JsonObject o = obj("publicValue", it.publicValue);
        o.addProperty("certificates", it.certificates);
        o.addProperty("itemVersion", it.version);
        o.add("kfMsHostsDNSMap", issueOpCreds(it, null, it.shares.length));
        o.addProperty("customerFragmentId", it.customerFragmentId);
        return o;
    }

    private JsonObject secretAccessCreds(User u, JsonObject b) {
        String name = required(b, "itemName");
        Item it = items.get(name);
        if (it == null || !it.type.equals("SECRET") || !versionMatches(it, integer(b, "itemVersion"))) {
            throw notFound("no secret named " + name);
        }
        if (!mayUse(u, it)) {
            throw forbidden("no role gives this user the secret " + name);
        }
        if (items.get(it.protectionKey.name) != it.protectionKey) {
            throw notFound("the secret's protection key no longer exists");
        }
        JsonObject o = obj("secretEncVal", it.secretEncVal);
        o.add("derivationCreds", derivationCreds(it.protectionKey, randomCreds()));
        return o;
    }

    /** The named AES item, or the account's default protection key when the name is empty; else 404. */
    private Item protectionKey(String name) {
        Item key = isEmpty(name) ? defaultProtectionKey : items.get(name);
        if (key == null || items.get(key.name) != key || !AES_KEY_BYTES.containsKey(key.type)) {
            throw notFound("no AES protection key named " + (isEmpty(name) ? "(default)" : name));
        }
        return key;
    }

    private static JsonObject itemJson(Item it) {
        JsonObject o = obj("itemName", it.name);
        o.addProperty("itemType", it.type);
        o.addProperty("itemVersion", it.version);
        o.addProperty("userMetadata", it.userMetadata);
        o.addProperty("customerFragmentId", it.customerFragmentId);
        return o;
    }

    private JsonObject userItems(User u, String itemTypes) {
        Set<String> types = ALL_TYPES;
        if (!isEmpty(itemTypes)) {
            types = new LinkedHashSet<>();
            for (String t : itemTypes.split(",")) {
                if (!ALL_TYPES.contains(t.trim())) {
                    throw invalid("unknown item type " + t);
                }
                types.add(t.trim());
            }
        }
        JsonArray list = new JsonArray();
        for (Item it : items.values()) {
            if (types.contains(it.type) && mayUse(u, it)) {
                list.add(itemJson(it));
            }
        }
        JsonObject o = new JsonObject();
        o.add("items", list);
        return o;
    }

    private JsonObject uploadRsaKeyCreds(JsonObject b) {
        String name = required(b, "itemName");
        String type = required(b, "itemType");
        String publicValue = required(b, "publicValue");
        if (items.containsKey(name)) {
            throw exists("an item named " + name + " exists");
        }
        if (!RSA_BITS.containsKey(type)) {
            throw invalid("not an RSA item type: " + type);
        }
        int splitLevel = splitLevel(b);
        RSAPublicKey key;
        try {
            key = (RSAPublicKey) KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(unb64(publicValue, "publicValue")));
        } catch (GeneralSecurityException | ClassCastException e) {
            throw invalid("publicValue is not an X.509 RSA public key");
        }
        if (key.getModulus().bitLength() != RSA_BITS.get(type)) {
            throw invalid("the public key is not " + RSA_BITS.get(type) + " bits");
        }
        Upload up = new Upload();
        up.type = type;
        up.publicValue = publicValue;
        up.modulus = key.getModulus();
        up.certificates = str(b, "certificates");
        up.userMetadata = str(b, "userMetadata");
        up.customerFragmentId = str(b, "customerFragmentId");
        up.shares = new BigInteger[splitLevel];
        String c = randomCreds();
        rsaUploads.put(c, up);
        JsonObject o = obj("credential", c);
        o.add("kfMsHostsDNSMap", issueOpCreds(null, up, splitLevel));
        return o;
    }

    private JsonObject createItem(JsonObject b) {
        String name = required(b, "itemName");
        String type = required(b, "itemType");
        Item it;
        if (AES_KEY_BYTES.containsKey(type)) {
            int splitLevel = splitLevel(b);
            if (items.containsKey(name)) {
                throw exists("an item named " + name + " exists");
            }
            it = newAesItem(name, type, splitLevel);
            it.customerFragmentId = str(b, "customerFragmentId");
        } else if (RSA_BITS.containsKey(type)) {
            String credential = required(b, "uploadRsaKeyCreds");
            Upload up = rsaUploads.get(credential);
            if (up == null) {
                throw credsNotFound("unknown uploadRsaKeyCreds");
            }
            if (!up.type.equals(type)) {
                throw invalid("the upload is for a " + up.type + " key");
            }
            if (Arrays.stream(up.shares).anyMatch(Objects::isNull)) {
                throw invalid("not every key-fragment manager holds its share yet");
            }
            if (items.containsKey(name)) {
                throw exists("an item named " + name + " exists");
            }
            rsaUploads.remove(credential);
            up.done = true;
            it = new Item(name, type);
            it.publicValue = up.publicValue;
            it.modulus = up.modulus;
            it.certificates = up.certificates;
            it.customerFragmentId = up.customerFragmentId;
            it.shares = up.shares;
            it.userMetadata = up.userMetadata;
        } else if (type.equals("SECRET")) {
            String credential = required(b, "uploadSecretCreds");
            String encVal = required(b, "secretEncVal");
            Item key = secretUploads.get(credential);
            if (key == null) {
                throw credsNotFound("unknown uploadSecretCreds");
            }
            if (items.containsKey(name)) {
                throw exists("an item named " + name + " exists");
            }
            secretUploads.remove(credential);
            it = new Item(name, type);
            it.secretEncVal = encVal;
            it.protectionKey = key;
            it.customerFragmentId = str(b, "customerFragmentId");
        } else {
            throw invalid("unknown itemType " + type);
        }
        if (str(b, "userMetadata") != null) {
            it.userMetadata = str(b, "userMetadata");
        }
        items.put(name, it);
        return null;
    }

    private JsonObject updateItem(JsonObject b) {
        String name = required(b, "itemName");
        Item it = item(name);
        String newName = str(b, "newItemName");
        boolean rename = !isEmpty(newName) && !newName.equals(name);
        if (rename && items.containsKey(newName)) {
            throw exists("an item named " + newName + " exists");
        }
        String credential = str(b, "uploadSecretCreds");
        String encVal = str(b, "secretEncVal");
        Item key = null;
        if (!isEmpty(credential) || !isEmpty(encVal)) {
            if (!it.type.equals("SECRET")) {
                throw invalid(name + " is not a secret");
            }
            key = secretUploads.get(required(b, "uploadSecretCreds"));
            required(b, "secretEncVal");
            if (key == null) {
                throw credsNotFound("unknown uploadSecretCreds");
            }
            secretUploads.remove(credential);
        }
        if (key != null) {
            it.secretEncVal = encVal;
            it.protectionKey = key;
            it.version++;
        }
        if (str(b, "userMetadata") != null) {
            it.userMetadata = str(b, "userMetadata");
        }
        if (rename) {
            items.remove(name);
            it.name = newName;
            items.put(newName, it);
        }
        return null;
    }

    // ---- users

    /** The access params stored under a one-time setUamAccessCreds credential, which is used up. */
    private JsonObject takeAccessParams(JsonObject b) {
        JsonObject params = accessParams.remove(required(b, "fendanexSetUserAccessCreds"));
        if (params == null) {
            throw credsNotFound("unknown fendanexSetUserAccessCreds");
        }
        return params;
    }

    private static PublicKey ecPublicKey(JsonObject rules) {
        String key = rules == null ? null : str(rules, "key");
        if (isEmpty(key)) {
            throw missing("rules.key");
        }
        String alg = str(rules, "alg");
        if (alg != null && !alg.equals("ECDSA_P256_SHA256")) {
            throw invalid("unsupported key algorithm " + alg);
        }
        try {
            return KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(unb64(key, "rules.key")));
        } catch (GeneralSecurityException e) {
            throw invalid("rules.key is not an X.509 EC public key");
        }
    }

    /** {tenantId, objectId} of rules.azureAdAccessRole. */
    private static String[] azureRole(JsonObject rules) {
        JsonObject role = rules == null ? null : object(rules, "azureAdAccessRole");
        if (role == null) {
            throw missing("rules.azureAdAccessRole");
        }
        return new String[] {required(role, "tenantId"), required(role, "objectId")};
    }

    private JsonObject createUser(JsonObject b) {
        JsonObject params = takeAccessParams(b);
        String name = required(b, "userName");
        if (users.containsKey(name)) {
            throw exists("a user named " + name + " exists");
        }
        JsonObject rules = object(params, "rules");
        User u = new User();
        u.rulesType = required(params, "accessRulesType");
        if (u.rulesType.equals("api_key")) {
            u.key = ecPublicKey(rules);
        } else if (u.rulesType.equals("azure_ad")) {
            String[] role = azureRole(rules);
            u.tenantId = role[0];
            u.objectId = role[1];
        } else {
            throw invalid("accessRulesType must be api_key or azure_ad");
        }
        u.name = name;
        u.accessId = UUID.randomUUID().toString();
        u.expires = lng(params, "expires");
        u.cidrWhitelist = checkedCidrs(rules == null ? null : str(rules, "cidrWhitelist"));
        users.put(name, u);
        return obj("userAccessId", u.accessId);
    }

    private JsonObject updateUser(JsonObject b) {
        JsonObject params = takeAccessParams(b);
        String name = required(b, "userName");
        User u = user(name);
        String newName = str(b, "newUserName");
        boolean rename = !isEmpty(newName) && !newName.equals(name);
        if (rename && users.containsKey(newName)) {
            throw exists("a user named " + newName + " exists");
        }
        List<String> modes = new ArrayList<>();
        JsonElement listed = params.get("updateModes");
        if (listed != null && listed.isJsonArray()) {
            listed.getAsJsonArray().forEach(m -> modes.add(m.getAsString()));
        }
        for (String m : modes) {
            if (!UPDATE_MODES.contains(m)) {
                throw invalid("unknown update mode " + m);
            }
        }
        // Everything is checked before anything changes.
        JsonObject rules = object(params, "rules");
        PublicKey key = modes.contains("update_key") ? ecPublicKey(rules) : null;
        String[] azure = modes.contains("update_azure_ad") ? azureRole(rules) : null;
        String cidrs = modes.contains("update_cidr") ? checkedCidrs(rules == null ? null : str(rules, "cidrWhitelist")) : null;
        Long expires = lng(params, "expires");
        if (key != null) {
            u.key = key;
            u.rulesType = "api_key";
        }
        if (azure != null) {
            u.tenantId = azure[0];
            u.objectId = azure[1];
            u.rulesType = "azure_ad";
        }
        if (modes.contains("update_cidr")) {
            u.cidrWhitelist = cidrs;
        }
        if (modes.contains("update_exp")) {
            u.expires = expires;
        }
        if (rename) {
            users.remove(name);
            u.name = newName;
            users.put(newName, u);
        }
        return null;
    }

    private JsonObject userJson(User u) {
        JsonObject o = obj("userName", u.name);
        o.addProperty("userAccessId", u.accessId);
        o.addProperty("accessRulesType", u.rulesType);
        o.addProperty("accessExpires", u.expires);
        o.addProperty("cidrWhitelist", u.cidrWhitelist);
        JsonArray list = new JsonArray();
        roles.values().stream().filter(r -> r.users.contains(u)).forEach(r -> list.add(r.name));
        o.add("roles", list);
        return o;
    }

    // ---- roles

    private JsonObject updateRole(JsonObject b) {
        String name = required(b, "roleName");
        Role r = role(name);
        String newName = str(b, "newRoleName");
        boolean rename = !isEmpty(newName) && !newName.equals(name);
        if (rename && roles.containsKey(newName)) {
            throw exists("a role named " + newName + " exists");
        }
        if (str(b, "roleAction") != null) {
            r.action = str(b, "roleAction");
        }
        if (str(b, "comment") != null) {
            r.comment = str(b, "comment");
        }
        if (rename) {
            roles.remove(name);
            r.name = newName;
            roles.put(newName, r);
        }
        return null;
    }

    private static JsonObject roleJson(Role r) {
        JsonObject o = obj("roleName", r.name);
        o.addProperty("roleAction", r.action);
        o.addProperty("comment", r.comment);
        JsonArray itemNames = new JsonArray();
        r.items.forEach(it -> itemNames.add(it.name));
        JsonArray userNames = new JsonArray();
        r.users.forEach(u -> userNames.add(u.name));
        o.add("items", itemNames);
        o.add("users", userNames);
        return o;
    }

    // ---- key-fragment managers

    private JsonObject kfm(int kfm, String method, JsonObject b) throws GeneralSecurityException {
        if (!Set.of("deriveFragment", "uploadRSAFragment", "rsaFragmentDecrypt").contains(method)) {
            throw notFound("no such kfm method: " + method);
        }
        session(b, "fendanexKfmUserCreds", "kfm");
        OpCreds op = opCreds.get(required(b, "fendanexKfmOperationCreds"));
        if (op == null || op.kfm() != kfm) {
            throw credsNotFound("unknown fendanexKfmOperationCreds for key-fragment manager " + kfm);
        }
        if (op.expiresAtMillis() <= nowMillis()) {
            throw expired("fendanexKfmOperationCreds have expired");
        }
        switch (method) {
            case "deriveFragment": {
                if (op.item() == null || op.item().fragments == null) {
                    throw credsNotFound("these operation creds are not for key derivation");
                }
                byte[] data = unb64(required(b, "derivationData"), "derivationData");
                byte[] fragment = op.item().fragments[kfm - 1];
                Mac mac = Mac.getInstance("HmacSHA256");
                mac.init(new SecretKeySpec(fragment, "HmacSHA256"));
                return obj("derivedFragment", b64(Arrays.copyOf(mac.doFinal(data), fragment.length)));
            }
            case "uploadRSAFragment": {
                if (op.upload() == null || op.upload().done) {
                    throw credsNotFound("these operation creds are not for a pending RSA upload");
                }
                BigInteger share = decimal(b, "fragmentValue");
                BigInteger message = decimal(b, "testMessage");
                if (share.signum() < 0) {
                    throw invalid("fragmentValue must not be negative");
                }
                op.upload().shares[kfm - 1] = share;
                return obj("testMessageResult", message.modPow(share, op.upload().modulus).toString());
            }
            default: {
                if (op.item() == null || op.item().shares == null) {
                    throw credsNotFound("these operation creds are not for RSA decryption");
                }
                BigInteger c = new BigInteger(1, unb64(required(b, "base64Ciphertext"), "base64Ciphertext"));
                return obj("fragmentResult", c.modPow(op.item().shares[kfm - 1], op.item().modulus).toString());
            }
        }
    }
}
