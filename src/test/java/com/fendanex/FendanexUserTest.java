/*
 * Exercises the older FendanexUser and FendanexAdminUser classes against the same test server. One
 * admin user, created before the class, sets up keys, users and roles. Plain users then check what
 * they can do: round trips, metadata, and access that follows role associations and CIDR
 * whitelists. The logsIn helper turns a refused login into false, so login checks read as boolean
 * assertions.
 */
package com.fendanex;

import com.fendanex.api.exceptions.ApiCommunicationException;
import com.fendanex.api.exceptions.NotFoundException;
import com.fendanex.types.ApiKey;
import com.fendanex.types.UserAccessApiKey;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/**
 * The operations of the older generation, FendanexUser and FendanexAdminUser, built by their Factories.
 */
public class FendanexUserTest {
    private static FendanexAdminUser admin;

    @BeforeClass
    public static void createAdmin() throws Exception {
        admin = FendanexAdminUser.Factory.newInstance(StubFixture.adminConfigPath());
    }

    /**
     * Returns true when a FendanexUser can be built with these credentials and false when building
     * throws ApiCommunicationException; other exceptions propagate.
     */
    private static boolean logsIn(String accessId, String accessKey) throws Exception {
        try {
            FendanexUser.Factory.newInstance(StubFixture.config(accessId, accessKey));
            return true;
        } catch (ApiCommunicationException refused) {
            return false;
        }
    }

    @Test
    public void userEncryptsDecryptsAndDescribesKeys() throws Exception {
        String key = StubFixture.unique("user-key");
        // A 3L argument for an AES256GCM key, matching the 3 passed to createAESKey in the newer
        // client tests.
        admin.createKey(key, "AES256GCM", 3L, "older generation key");
        FendanexUser user = FendanexUser.Factory.newInstance(StubFixture.adminConfigPath());

        // Encrypt, then decrypt with the same user; the inner call runs first.
        assertEquals("text", user.decryptString(key, user.encryptString(key, "text")));
        byte[] aad = "aad".getBytes(StandardCharsets.UTF_8);
        byte[] data = "data".getBytes(StandardCharsets.UTF_8);
        assertArrayEquals(data, user.decryptData(key, user.encryptData(key, data, aad), aad));
        assertEquals("older generation key", user.describeKey(key).getUserMetadata());
        assertTrue(user.describeUserKeys().getItems().stream().anyMatch(i -> key.equals(i.getItemName())));
    }

    @Test
    public void adminUserManagesKeys() throws Exception {
        // Expects the account name that the test server reports for its default account.
        assertEquals("Default account", admin.getAccountDetails().getAccountName());
        String key = StubFixture.unique("key");
        String renamed = StubFixture.unique("renamed");
        admin.createKey(key, "AES128GCM", 2L, null);
        // updateKey takes the new name before the current one, as describeKey(renamed) succeeding
        // afterwards shows.
        admin.updateKey(renamed, key, "renamed key");
        assertEquals("renamed key", admin.describeKey(renamed).getUserMetadata());
        admin.deleteKey(renamed);
        // After deletion the renamed key must be unknown.
        assertThrows(NotFoundException.class, () -> admin.describeKey(renamed));
    }

    @Test
    public void adminUserManagesUsers() throws Exception {
        String name = StubFixture.unique("user");
        String renamed = StubFixture.unique("renamed");
        UserAccessApiKey key = admin.createUser(name, null, null);
        // The access key from createUser must work at once, before any role is assigned.
        assertTrue(logsIn(key.getAccessId(), key.getAccessKey()));
        assertEquals(key.getAccessId(), admin.getUser(name).getUserAccessId());
        assertTrue(admin.getAccountUsers().getUsers().stream().anyMatch(u -> name.equals(u.getUserName())));

        admin.updateUser(name, renamed, null, Collections.singletonList("10.0.0.0/8"));
        assertEquals("10.0.0.0/8", admin.getUser(renamed).getCidrWhitelist());
        assertFalse(logsIn(key.getAccessId(), key.getAccessKey()));
        // An empty whitelist lifts the restriction, so the reset key below can be checked by
        // logging in.
        admin.updateUser(renamed, renamed, null, Collections.emptyList());

        // Resetting the access key keeps the access id. The old key is refused, and the new key
        // works with the same id.
        ApiKey newKey = admin.resetUserAccessKey(renamed);
        assertFalse(logsIn(key.getAccessId(), key.getAccessKey()));
        assertTrue(logsIn(key.getAccessId(), newKey.getAccessKey()));

        admin.deleteUser(renamed);
        assertThrows(NotFoundException.class, () -> admin.getUser(renamed));
    }

    @Test
    public void adminUserManagesRolesAndAssociations() throws Exception {
        String role = StubFixture.unique("role");
        String renamed = StubFixture.unique("renamed");
        String key = StubFixture.unique("key");
        String name = StubFixture.unique("user");
        admin.createKey(key, "AES256GCM", 3L, null);
        UserAccessApiKey userKey = admin.createUser(name, null, null);
        FendanexUser user = FendanexUser.Factory.newInstance(StubFixture.config(userKey.getAccessId(), userKey.getAccessKey()));

        admin.createRole(role, "encrypt", "comment");
        // Like updateKey, updateRole takes the new name first, then the current one.
        admin.updateRole(renamed, role, "decrypt", "new comment");
        assertEquals("new comment", admin.getRole(renamed).getComment());
        assertTrue(admin.getAccountRoles().getRoles().stream().anyMatch(r -> renamed.equals(r.getRoleName())));

        // A user sees a key only while the role is linked to both the key and the user; removing
        // either link makes describeKey throw NotFoundException.
        admin.createRoleItemAssoc(renamed, key);
        admin.createRoleUserAssoc(renamed, name);
        assertEquals(key, user.describeKey(key).getItemName());
        admin.deleteRoleItemAssoc(renamed, key);
        assertThrows(NotFoundException.class, () -> user.describeKey(key));
        // The item link is restored so the next check fails only because of the removed user link.
        admin.createRoleItemAssoc(renamed, key);
        admin.deleteRoleUserAssoc(renamed, name);
        assertThrows(NotFoundException.class, () -> user.describeKey(key));

        admin.deleteRole(renamed);
        assertThrows(NotFoundException.class, () -> admin.getRole(renamed));
    }
}
