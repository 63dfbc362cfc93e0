/*
 * Exercises FendanexClient against the test server that StubFixture starts. A class-level setup
 * uses an admin client to create one AES key and upload one RSA key, keeping the RSA key pair
 * locally. It then builds a shared client that most tests use. Tests encrypt, decrypt, sign and
 * read items through that client, and compare the results with local JCA computations or with what
 * the admin stored. The shared admin and client are closed after the class. The test that shortens
 * the credential lifetime on the shared server restores it in a finally block.
 */
package com.fendanex;

import com.fendanex.api.exceptions.ApiCommunicationException;
import com.fendanex.api.exceptions.InvalidCredentialsException;
import com.fendanex.api.exceptions.NotFoundException;
import com.fendanex.auth.swagger.model.AzureADAccessRole;
import com.fendanex.config.FendanexClientConfiguration;
import com.fendanex.config.UserAccessType;
import com.fendanex.crypto.ecdsa.ECDSAUtils;
import com.fendanex.crypto.exceptions.BadCiphertextException;
import com.fendanex.crypto.utils.CryptoAlgorithm;
import com.fendanex.customerfragment.CustomerFragment;
import com.fendanex.customerfragment.exceptions.CustomerFragmentNotFoundException;
import com.fendanex.exceptions.FendanexCryptoException;
import com.fendanex.types.ApiKey;
import com.fendanex.uam.swagger.model.CreateUserReplyObj;
import com.fendanex.uam.swagger.model.GetItemReplyObj;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.interfaces.RSAPrivateCrtKey;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/**
 * The operations of FendanexClient, each through a client built by its Factory against the stand-in.
 */
public class FendanexClientTest {
    /**
     * Shared plaintext for AES data, RSA encryption and signing, so a local SHA256withRSA
     * signature over the same bytes can be compared with the client's.
     */
    private static final byte[] MESSAGE = "a message".getBytes(StandardCharsets.UTF_8);
    /**
     * Opaque certificate text uploaded with the RSA key; readsRsaCertificates only checks that
     * getRSACertificates returns it unchanged.
     */
    private static final String CERTIFICATES = "-----BEGIN CERTIFICATE-----\nMIIB\n-----END CERTIFICATE-----";

    private static FendanexAdminClient admin;
    private static FendanexClient client;
    /**
     * StubFixture.unique appends a random UUID, so these names do not clash with items created by
     * other test classes on the same server.
     */
    private static String aesKey = StubFixture.unique("aes");
    private static String rsaKey = StubFixture.unique("rsa");
    /**
     * Kept so signsThroughTheFragments can sign locally with the same private key that
     * uploadRSAKey received.
     */
    private static KeyPair rsaKeyPair;

    /**
     * Runs once before any test. Both keys must exist before tests read them, and the shared
     * client is built after the items are created.
     */
    @BeforeClass
    public static void createItems() throws Exception {
        admin = FendanexAdminClient.Factory.newInstance(StubFixture.adminConfigPath());
        admin.createAESKey(aesKey, CryptoAlgorithm.AES_256_GCM, 3, "client test key");
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        rsaKeyPair = generator.generateKeyPair();
        // uploadRSAKey takes an RSAPrivateCrtKey, so the generated private key is cast; the JDK's
        // default RSA generator produces CRT keys.
        admin.uploadRSAKey(rsaKey, (RSAPrivateCrtKey) rsaKeyPair.getPrivate(), CryptoAlgorithm.RSA_2048, 3,
                "client test RSA key", CERTIFICATES);
        // Built from a loaded configuration object rather than a file path; the other Factory
        // forms are covered by the first test.
        client = FendanexClient.Factory.newInstance(StubFixture.adminConfig());
    }

    @AfterClass
    public static void closeClients() {
        // Both clients are closed here because every test reuses them.
        admin.close();
        client.close();
    }

    @Test
    public void logsInFromFileFromConfigurationAndWithCustomerFragment() throws Exception {
        FendanexClient fromFile = FendanexClient.Factory.newInstance(StubFixture.adminConfigPath());
        FendanexClient fromConfig = FendanexClient.Factory.newInstance(StubFixture.adminConfig());
        // The customer fragment here is 32 zero bytes; describeItem on the AES key still succeeds,
        // since that key was created without a fragment.
        FendanexClient withFragment = FendanexClient.Factory.newInstance(StubFixture.adminConfig(),
                new CustomerFragment("cf", new byte[32]));
        // Every construction path must be able to log in and read the same item by name; each
        // extra client is closed after its check.
        for (FendanexClient c : List.of(fromFile, fromConfig, withFragment)) {
            assertEquals(aesKey, c.describeItem(aesKey).getItemName());
            c.close();
        }

        // An access key from a freshly generated P-256 key does not belong to the admin's access
        // id, so the test expects login to fail with ApiCommunicationException.
        String otherKey = new ApiKey(ECDSAUtils.generateKeyPair("P-256").getPrivate()).getAccessKey();
        FendanexClientConfiguration wrongKey = StubFixture.config(StubFixture.adminConfig().getAccessId(), otherKey);
        assertThrows(ApiCommunicationException.class, () -> FendanexClient.Factory.newInstance(wrongKey));
    }

    @Test
    public void logsInWithAzureAdAccess() throws Exception {
        // A unique object id gives each run its own Azure AD identity; the user is then created
        // with that role.
        AzureADAccessRole role = new AzureADAccessRole().tenantId("tenant").objectId(StubFixture.unique("object"));
        CreateUserReplyObj user = admin.createUserWithAzureADAccess(StubFixture.unique("azure"), role, null, null);
        // The token carries the same tenant and object id as the role, and AZURE_AD makes the
        // client present it as an Azure token instead of an API key.
        FendanexClientConfiguration config = StubFixture
                .config(user.getUserAccessId(), StubFixture.azureToken("tenant", role.getObjectId()))
                .accessType(UserAccessType.AZURE_AD);

        FendanexClient azureClient = FendanexClient.Factory.newInstance(config);
        // The new user has no role associations, so its item list is expected to be empty.
        assertTrue(azureClient.describeUserItems().getItems().isEmpty());
        azureClient.close();

        // The configuration is changed in place to a token for another object id, which no Azure
        // user matches, so login is refused.
        config.accessKey(StubFixture.azureToken("tenant", "someone else"));
        assertThrows(ApiCommunicationException.class, () -> FendanexClient.Factory.newInstance(config));
    }

    @Test
    public void encryptsAndDecryptsStrings() throws Exception {
        String ciphertext = client.encryptString(aesKey, "a secret text");
        assertNotEquals("a secret text", ciphertext);
        // A second client built from the config file must decrypt the first client's output, so
        // the ciphertext carries everything needed besides the key name.
        FendanexClient other = FendanexClient.Factory.newInstance(StubFixture.adminConfigPath());
        assertEquals("a secret text", other.decryptString(aesKey, ciphertext));
        other.close();

        // The decoded ciphertext is cut to its first 6 bytes and re-encoded, so the input is still
        // valid Base64 but too short to parse as a ciphertext.
        byte[] truncated = Arrays.copyOf(Base64.getDecoder().decode(ciphertext), 6);
        assertThrows(BadCiphertextException.class,
                () -> client.decryptString(aesKey, Base64.getEncoder().encodeToString(truncated)));
    }

    @Test
    public void encryptsAndDecryptsDataWithAad() throws Exception {
        byte[] aad = "context".getBytes(StandardCharsets.UTF_8);
        byte[] ciphertext = client.encryptData(aesKey, MESSAGE, aad);
        assertArrayEquals(MESSAGE, client.decryptData(aesKey, ciphertext, aad));
        // Decryption must fail when the AAD differs from the bytes used at encryption.
        assertThrows(FendanexCryptoException.class,
                () -> client.decryptData(aesKey, ciphertext, "other".getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void decryptsRsaThroughTheFragments() throws Exception {
        // A round trip with the uploaded RSA key; only the recovered plaintext is checked, not the
        // ciphertext bytes.
        byte[] ciphertext = client.encryptPKCS1v15(rsaKey, MESSAGE);
        assertArrayEquals(MESSAGE, client.decryptPKCS1v15(rsaKey, ciphertext));
    }

    @Test
    public void signsThroughTheFragments() throws Exception {
        byte[] signature = client.signPKCS1v15(rsaKey, MESSAGE);
        Signature local = Signature.getInstance("SHA256withRSA");
        local.initSign(rsaKeyPair.getPrivate());
        local.update(MESSAGE);
        // PKCS#1 v1.5 signatures are deterministic, so the client's signature must equal the local
        // SHA256withRSA signature byte for byte.
        assertArrayEquals(local.sign(), signature);
        assertTrue(client.verifyPKCS1v15(rsaKey, MESSAGE, signature));
        // The same signature over different bytes must not verify.
        assertFalse(client.verifyPKCS1v15(rsaKey, "another message".getBytes(StandardCharsets.UTF_8), signature));

        // getRSASignatureInstance yields a java.security.Signature driven through update and sign
        // like a JCA one; its output must pass verifyPKCS1v15.
        Signature instance = client.getRSASignatureInstance(rsaKey);
        instance.update(MESSAGE);
        assertTrue(client.verifyPKCS1v15(rsaKey, MESSAGE, instance.sign()));
    }

    @Test
    public void readsRsaCertificates() throws Exception {
        // Version 1 is the key's first version, the one uploaded with CERTIFICATES.
        assertEquals(CERTIFICATES, client.getRSACertificates(rsaKey, 1));
    }

    @Test
    public void readsSecretValue() throws Exception {
        String secret = StubFixture.unique("secret");
        admin.createSecret(secret, "the secret value", "client test secret");
        // The plain client reads a secret the admin just created; the admin config is used for
        // both, so no role setup is needed.
        assertEquals("the secret value", client.getSecretValue(secret));
    }

    @Test
    public void describesItems() throws Exception {
        GetItemReplyObj item = client.describeItem(aesKey);
        assertEquals("AES256GCM", item.getItemType());
        assertEquals("client test key", item.getUserMetadata());
        assertTrue(client.describeUserItems().getItems().stream().anyMatch(i -> aesKey.equals(i.getItemName())));
        assertThrows(NotFoundException.class, () -> client.describeItem(StubFixture.unique("missing")));
    }

    @Test
    public void keyWithCustomerFragmentNeedsThatFragment() throws Exception {
        // The fragment id is derived from aesKey, so it is unique per run.
        CustomerFragment fragment = new CustomerFragment("cf-" + aesKey, "fragment value".getBytes(StandardCharsets.UTF_8));
        String key = StubFixture.unique("aes-cf");
        FendanexAdminClient withFragment = FendanexAdminClient.Factory.newInstance(StubFixture.adminConfig(), fragment);
        // Naming fragment.getId() at creation ties the key to that customer fragment, so
        // encrypting and decrypting need a client that holds a fragment with that id.
        withFragment.createAESKey(key, CryptoAlgorithm.AES_128_GCM, 2, null, fragment.getId());
        String ciphertext = withFragment.encryptString(key, "text");
        assertEquals("text", withFragment.decryptString(key, ciphertext));

        // The shared client was built without fragments, so decryption fails before any crypto
        // with CustomerFragmentNotFoundException.
        assertThrows(CustomerFragmentNotFoundException.class, () -> client.decryptString(key, ciphertext));
        // A fragment with the right id but a different value is found, yet decryption must fail
        // with FendanexCryptoException.
        FendanexClient otherValue = FendanexClient.Factory.newInstance(StubFixture.adminConfig(),
                new CustomerFragment(fragment.getId(), "another value".getBytes(StandardCharsets.UTF_8)));
        assertThrows(FendanexCryptoException.class, () -> otherValue.decryptString(key, ciphertext));
        otherValue.close();
        withFragment.close();
    }

    @Test
    public void renewsCredsUntilClosed() throws Exception {
        // A 2-second credential lifetime forces renewal during the first sleep. It changes the
        // shared server for all clients, hence the finally block.
        StubFixture.server().setCredsLifetimeSeconds(2);
        try {
            FendanexClient renewing = FendanexClient.Factory.newInstance(StubFixture.adminConfig());
            String first = renewing.getCredsRenewal().getUamCreds();
            // Sleeping 2.5 seconds outlasts the 2-second lifetime, so the describeItem that
            // follows succeeds only if the credentials were renewed, which the inequality then
            // confirms.
            Thread.sleep(2500);
            assertEquals(aesKey, renewing.describeItem(aesKey).getItemName());
            assertNotEquals(first, renewing.getCredsRenewal().getUamCreds());

            // Closing stops renewal. The last credentials must stay unchanged over another 2.5
            // seconds, and by then they have expired.
            renewing.close();
            String last = renewing.getCredsRenewal().getUamCreds();
            Thread.sleep(2500);
            assertEquals(last, renewing.getCredsRenewal().getUamCreds());
            assertThrows(InvalidCredentialsException.class, () -> renewing.describeItem(aesKey));
        } finally {
            // Restores a one-hour lifetime so later tests on the shared server do not see expiring
            // credentials.
            StubFixture.server().setCredsLifetimeSeconds(3600);
        }
    }
}
