/*
 * Runs FendanexAdminClient operations against the service that StubFixture configures, through one
 * admin client. That client is created with a customer fragment before all tests and closed after
 * them. Each test makes its items, users and roles under names from StubFixture.unique and deletes
 * few of them, so names must not repeat across tests or runs. Results are checked through the
 * admin client or through a FendanexClient that logs in with the access id and key an admin call
 * returned. Expected failures are checked by exception type.
 */
package com.fendanex;

import com.fendanex.api.exceptions.AlreadyExistsException;
import com.fendanex.api.exceptions.ApiCommunicationException;
import com.fendanex.api.exceptions.InvalidParamException;
import com.fendanex.api.exceptions.MissingRequiredParamException;
import com.fendanex.api.exceptions.NotFoundException;
import com.fendanex.auth.swagger.model.AzureADAccessRole;
import com.fendanex.config.FendanexClientConfiguration;
import com.fendanex.config.UserAccessType;
import com.fendanex.crypto.utils.CryptoAlgorithm;
import com.fendanex.customerfragment.CustomerFragment;
import com.fendanex.customerfragment.exceptions.CustomerFragmentNotFoundException;
import com.fendanex.exceptions.FendanexCryptoException;
import com.fendanex.types.ApiKey;
import com.fendanex.types.UserAccessApiKey;
import com.fendanex.uam.swagger.model.GetAccountDetailsReplyObj;
import com.fendanex.uam.swagger.model.GetRoleReplyObj;
import com.fendanex.uam.swagger.model.GetUserReplyObj;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.interfaces.RSAPrivateCrtKey;
import java.util.Collections;
import java.util.List;

import javax.crypto.Cipher;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/**
 * The operations of FendanexAdminClient, each through a client built by its Factory against the stand-in.
 */
public class FendanexAdminClientTest {
    /**
     * The signing test signs these same bytes locally and through the admin client, so the two
     * signatures can match.
     */
    private static final byte[] MESSAGE = "a message".getBytes(StandardCharsets.UTF_8);

    /**
     * Shared by all tests; its id is what the fragment variants of createAESKey, createRSAKey and
     * uploadRSAKey pass, and what describeItem must report back.
     */
    private static CustomerFragment fragment = new CustomerFragment("admin-test-cf",
            "customer fragment".getBytes(StandardCharsets.UTF_8));
    /**
     * One client serves every test, so no test may close it; only closeAdmin does.
     */
    private static FendanexAdminClient admin;

    @BeforeClass
    public static void createAdmin() throws Exception {
        admin = FendanexAdminClient.Factory.newInstance(StubFixture.adminConfig(), fragment);
    }

    @AfterClass
    public static void closeAdmin() {
        admin.close();
    }

    /**
     * Builds a new FendanexClient on every call, which the caller owns and must close.
     */
    private static FendanexClient login(String accessId, String accessKey) throws Exception {
        return FendanexClient.Factory.newInstance(StubFixture.config(accessId, accessKey));
    }

    /**
     * True when the login succeeds, closing the client at once; false only on
     * ApiCommunicationException, so any other failure still aborts the test instead of reading as
     * a refused login.
     */
    private static boolean logsIn(String accessId, String accessKey) throws Exception {
        try {
            login(accessId, accessKey).close();
            return true;
        } catch (ApiCommunicationException refused) {
            return false;
        }
    }

    /**
     * The account id needs only to be non-empty, since its value is assigned by the service.
     */
    @Test
    public void getsAccountDetails() throws Exception {
        GetAccountDetailsReplyObj details = admin.getAccountDetails();
        assertEquals("Default account", details.getAccountName());
        assertFalse(details.getAccountId().isEmpty());
    }

    /**
     * Covers both overloads, without and with a fragment id, and numeric arguments 1 and 3;
     * encryptString then decryptString must give back "text" for each key.
     */
    @Test
    public void createsAesKeys() throws Exception {
        String plain = StubFixture.unique("aes");
        String withFragment = StubFixture.unique("aes-cf");
        admin.createAESKey(plain, CryptoAlgorithm.AES_128_GCM, 1, null);
        admin.createAESKey(withFragment, CryptoAlgorithm.AES_256_GCM, 3, null, fragment.getId());
        for (String key : List.of(plain, withFragment)) {
            assertEquals("text", admin.decryptString(key, admin.encryptString(key, "text")));
        }
        // Only the fragment variant's id is checked; the test makes no claim about the plain key's
        // fragment.
        assertEquals(fragment.getId(), admin.describeItem(withFragment).getCustomerFragmentId());

        // An empty name counts as missing, not invalid.
        assertThrows(MissingRequiredParamException.class,
                () -> admin.createAESKey("", CryptoAlgorithm.AES_256_GCM, 3, null));
        // plain was created above, so reusing the name with other settings is refused.
        assertThrows(AlreadyExistsException.class,
                () -> admin.createAESKey(plain, CryptoAlgorithm.AES_256_GCM, 3, null));
        // Changing only the numeric argument from 3 to 4 turns an accepted call into
        // InvalidParamException.
        assertThrows(InvalidParamException.class,
                () -> admin.createAESKey(StubFixture.unique("aes"), CryptoAlgorithm.AES_256_GCM, 4, null));
        // The fresh unique name rules out AlreadyExistsException, so the unknown fragment id alone
        // causes the failure.
        assertThrows(CustomerFragmentNotFoundException.class,
                () -> admin.createAESKey(StubFixture.unique("aes"), CryptoAlgorithm.AES_256_GCM, 3, null, "unknown"));
    }

    /**
     * For each key, decrypting its own ciphertext returns MESSAGE and its own signature verifies,
     * with and without a fragment id.
     */
    @Test
    public void createsRsaKeys() throws Exception {
        String plain = StubFixture.unique("rsa");
        String withFragment = StubFixture.unique("rsa-cf");
        admin.createRSAKey(plain, CryptoAlgorithm.RSA_1024, 2, null);
        admin.createRSAKey(withFragment, CryptoAlgorithm.RSA_1024, 3, null, fragment.getId());
        for (String key : List.of(plain, withFragment)) {
            assertArrayEquals(MESSAGE, admin.decryptPKCS1v15(key, admin.encryptPKCS1v15(key, MESSAGE)));
            assertTrue(admin.verifyPKCS1v15(key, MESSAGE, admin.signPKCS1v15(key, MESSAGE)));
        }
        // A generated key carries no certificates, so version 1 reports null rather than an empty
        // string.
        assertNull(admin.getRSACertificates(plain, 1));
    }

    @Test
    public void uploadedRsaKeysCombineToThePlainRsaResult() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        String plain = StubFixture.unique("upload");
        String withFragment = StubFixture.unique("upload-cf");
        for (String key : List.of(plain, withFragment)) {
            KeyPair keyPair = generator.generateKeyPair();
            // The cast holds because the default RSA KeyPairGenerator gives CRT private keys.
            RSAPrivateCrtKey privateKey = (RSAPrivateCrtKey) keyPair.getPrivate();
            // The plain key uses numeric argument 3 and the fragment key 2, so each upload
            // overload runs once.
            if (key.equals(plain)) {
                admin.uploadRSAKey(key, privateKey, CryptoAlgorithm.RSA_1024, 3, null, "certs of " + key);
            } else {
                admin.uploadRSAKey(key, privateKey, CryptoAlgorithm.RSA_1024, 2, null, "certs of " + key,
                        fragment.getId());
            }
            // The certificates string passed at upload comes back unchanged for version 1.
            assertEquals("certs of " + key, admin.getRSACertificates(key, 1));

            // PKCS#1 v1.5 encryption padding is random, so only the decrypted plaintext can be
            // compared, not the ciphertext.
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keyPair.getPublic());
            assertArrayEquals(MESSAGE, admin.decryptPKCS1v15(key, cipher.doFinal(MESSAGE)));
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(privateKey);
            signature.update(MESSAGE);
            // PKCS#1 v1.5 signatures are deterministic, so a byte-for-byte match shows
            // signPKCS1v15 hashes with SHA-256 under the uploaded private key.
            assertArrayEquals(signature.sign(), admin.signPKCS1v15(key, MESSAGE));
        }
    }

    @Test
    public void createsAndUpdatesSecrets() throws Exception {
        String protectionKey = StubFixture.unique("protection");
        // The named protection key must exist before createSecret and updateSecretValue refer to
        // it.
        admin.createAESKey(protectionKey, CryptoAlgorithm.AES_256_GCM, 2, null);
        String byDefault = StubFixture.unique("secret");
        String byName = StubFixture.unique("secret");
        admin.createSecret(byDefault, "first", "secret");
        admin.createSecret(byName, "second", "secret", protectionKey);
        assertEquals("first", admin.getSecretValue(byDefault));
        assertEquals("second", admin.getSecretValue(byName));

        admin.updateSecretValue(byDefault, "first, updated");
        admin.updateSecretValue(byName, "second, updated", protectionKey);
        assertEquals("first, updated", admin.getSecretValue(byDefault));
        assertEquals("second, updated", admin.getSecretValue(byName));

        // Giving the secret the AES key's own name, with that key as protection key, must fail
        // with FendanexCryptoException.
        assertThrows(FendanexCryptoException.class,
                () -> admin.createSecret(protectionKey, "value", null, protectionKey));
    }

    /**
     * After a rename the old name is unknown, and the metadata passed to updateItem replaces the
     * old description.
     */
    @Test
    public void renamesDescribesAndDeletesItems() throws Exception {
        String key = StubFixture.unique("item");
        String renamed = StubFixture.unique("renamed");
        admin.createAESKey(key, CryptoAlgorithm.AES_256_GCM, 3, "old description");
        admin.updateItem(key, renamed, "new description");
        assertEquals("new description", admin.describeItem(renamed).getUserMetadata());
        assertThrows(NotFoundException.class, () -> admin.describeItem(key));

        // After deletion the new name is unknown too.
        admin.deleteItem(renamed);
        assertThrows(NotFoundException.class, () -> admin.describeItem(renamed));
    }

    /**
     * A user created with both optional arguments null logs in with the returned id and key and
     * starts with no items.
     */
    @Test
    public void createdUserLogsInWithItsKey() throws Exception {
        String name = StubFixture.unique("user");
        UserAccessApiKey key = admin.createUser(name, null, null);
        assertEquals(name, key.getUserName());
        FendanexClient user = login(key.getAccessId(), key.getAccessKey());
        assertTrue(user.describeUserItems().getItems().isEmpty());
        user.close();
    }

    /**
     * The CIDR list given at creation reads back as one string, and the user must also show up in
     * getAccountUsers.
     */
    @Test
    public void describesUsers() throws Exception {
        String name = StubFixture.unique("user");
        UserAccessApiKey key = admin.createUser(name, null, Collections.singletonList("127.0.0.0/8"));
        GetUserReplyObj user = admin.getUser(name);
        assertEquals(key.getAccessId(), user.getUserAccessId());
        assertEquals("api_key", user.getAccessRulesType());
        assertEquals("127.0.0.0/8", user.getCidrWhitelist());
        assertTrue(admin.getAccountUsers().getUsers().stream().anyMatch(u -> name.equals(u.getUserName())));
    }

    /**
     * Takes one user through rename, expiry, whitelist changes and key reset, checking after each
     * step whether the key logs in.
     */
    @Test
    public void updatesUsersAndTheirAccess() throws Exception {
        String name = StubFixture.unique("user");
        String renamed = StubFixture.unique("renamed");
        UserAccessApiKey key = admin.createUser(name, null, null);
        admin.updateUserName(name, renamed);
        // The rename keeps the access id, and the old name is no longer found.
        assertEquals(key.getAccessId(), admin.getUser(renamed).getUserAccessId());
        assertThrows(NotFoundException.class, () -> admin.getUser(name));
        assertTrue(logsIn(key.getAccessId(), key.getAccessKey()));

        // Expiry is in seconds: with currentTimeMillis at 5,000,000 ms the value is 5,000 - 60 =
        // 4,940, a minute in the past, so login must fail.
        admin.updateUserAccessExpires(renamed, System.currentTimeMillis() / 1000 - 60);
        assertFalse(logsIn(key.getAccessId(), key.getAccessKey()));

        // no expiry any more, but a whitelist without this machine
        admin.updateUser(renamed, renamed, null, Collections.singletonList("10.0.0.0/8"));
        assertFalse(logsIn(key.getAccessId(), key.getAccessKey()));
        // The loopback range lets login succeed again, so updateUserCIDRWhitelist replaces the
        // list set by updateUser.
        admin.updateUserCIDRWhitelist(renamed, Collections.singletonList("127.0.0.0/8"));
        assertTrue(logsIn(key.getAccessId(), key.getAccessKey()));

        // The reset keeps the access id but retires the old key, so only the new key logs in.
        ApiKey newKey = admin.resetUserAccessKey(renamed);
        assertFalse(logsIn(key.getAccessId(), key.getAccessKey()));
        assertTrue(logsIn(key.getAccessId(), newKey.getAccessKey()));
    }

    /**
     * Moves an Azure AD user from one object id to another; only a token for the new object id may
     * log in.
     */
    @Test
    public void updatesAzureAdAccessRole() throws Exception {
        String name = StubFixture.unique("azure");
        AzureADAccessRole oldRole = new AzureADAccessRole().tenantId("tenant").objectId("old object");
        String accessId = admin.createUserWithAzureADAccess(name, oldRole, null, null).getUserAccessId();
        admin.updateUserAzureAdAccessRole(name, new AzureADAccessRole().tenantId("tenant").objectId("new object"));

        // The token from StubFixture.azureToken goes where an access key would, with the access
        // type set to AZURE_AD.
        FendanexClientConfiguration config = StubFixture.config(accessId, StubFixture.azureToken("tenant", "new object"))
                .accessType(UserAccessType.AZURE_AD);
        FendanexClient.Factory.newInstance(config).close();
        // Only the token differs in the second attempt, so the refusal comes from the old object
        // id alone.
        config.accessKey(StubFixture.azureToken("tenant", "old object"));
        assertThrows(ApiCommunicationException.class, () -> FendanexClient.Factory.newInstance(config));
    }

    @Test
    public void deletesUsers() throws Exception {
        String name = StubFixture.unique("user");
        UserAccessApiKey key = admin.createUser(name, null, null);
        // Deletion must remove both the user record and its login.
        admin.deleteUser(name);
        assertThrows(NotFoundException.class, () -> admin.getUser(name));
        assertFalse(logsIn(key.getAccessId(), key.getAccessKey()));
    }

    @Test
    public void managesRoles() throws Exception {
        String role = StubFixture.unique("role");
        String renamed = StubFixture.unique("renamed");
        // Covers create, read, list, rename with a new action and comment, and delete of one role.
        admin.createRole(role, "encrypt", "first comment");
        GetRoleReplyObj created = admin.getRole(role);
        assertEquals("encrypt", created.getRoleAction());
        assertEquals("first comment", created.getComment());
        assertTrue(admin.getAccountRoles().getRoles().stream().anyMatch(r -> role.equals(r.getRoleName())));

        admin.updateRole(role, renamed, "decrypt", "second comment");
        assertEquals("decrypt", admin.getRole(renamed).getRoleAction());
        // The rename leaves no role under the old name.
        assertThrows(NotFoundException.class, () -> admin.getRole(role));
        admin.deleteRole(renamed);
        assertThrows(NotFoundException.class, () -> admin.getRole(renamed));
    }

    @Test
    public void roleAssociationsGiveAndTakeItemUse() throws Exception {
        // A user sees the item only while the role is linked to both the item and the user;
        // removing either link hides it again.
        String key = StubFixture.unique("shared");
        String role = StubFixture.unique("role");
        String name = StubFixture.unique("user");
        admin.createAESKey(key, CryptoAlgorithm.AES_256_GCM, 3, null);
        admin.createRole(role, "encrypt", null);
        UserAccessApiKey userKey = admin.createUser(name, null, null);
        FendanexClient user = login(userKey.getAccessId(), userKey.getAccessKey());
        // Before any link, the user gets NotFoundException for the item.
        assertThrows(NotFoundException.class, () -> user.describeItem(key));

        admin.createRoleItemAssoc(role, key);
        // The item link alone does not expose the item.
        assertThrows(NotFoundException.class, () -> user.describeItem(key));
        admin.createRoleUserAssoc(role, name);
        // Encrypting as the user and decrypting as admin shows both use the same key, and the role
        // lists only that item.
        assertEquals("text", admin.decryptString(key, user.encryptString(key, "text")));
        assertEquals(List.of(key), admin.getRole(role).getItems());

        admin.deleteRoleItemAssoc(role, key);
        assertThrows(NotFoundException.class, () -> user.describeItem(key));
        // The item link is restored so the next check fails only because the user link is removed.
        admin.createRoleItemAssoc(role, key);
        admin.deleteRoleUserAssoc(role, name);
        assertThrows(NotFoundException.class, () -> user.describeItem(key));
        user.close();
    }
}
