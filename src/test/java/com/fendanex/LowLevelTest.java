/*
 * Tests the public lower level through a FendanexAdminClient. It calls FendanexApi directly with
 * credentials taken from the client's renewal object, and checks which exception each HTTP failure
 * becomes. It also checks that MPC RSA helpers combine exponent shares into plain RSA results, and
 * that PKCS#1 v1.5 padding rejects malformed blocks. The remaining tests cover ciphertext
 * serialisation and XOR of fragments.
 */
package com.fendanex;

import com.fendanex.api.FendanexApi;
import com.fendanex.api.exceptions.ApiCommunicationException;
import com.fendanex.api.exceptions.AuthenticationFailedException;
import com.fendanex.api.exceptions.CredentialsNotFoundException;
import com.fendanex.api.exceptions.NotFoundException;
import com.fendanex.api.exceptions.UnauthorizedUserException;
import com.fendanex.api.utils.FendanexItemType;
import com.fendanex.crypto.exceptions.BadCiphertextException;
import com.fendanex.crypto.rsa.RsaMpcCrypt;
import com.fendanex.crypto.rsa.RsaMpcSign;
import com.fendanex.crypto.rsa.internal.RSAPadding;
import com.fendanex.crypto.utils.CryptoAlgorithm;
import com.fendanex.crypto.utils.FendanexCiphertext;
import com.fendanex.crypto.xor.XorUtils;
import com.fendanex.exceptions.FendanexRuntimeException;
import com.fendanex.types.UserAccessApiKey;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.interfaces.RSAPrivateCrtKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

/**
 * The public lower level: FendanexApi through a client, the MPC RSA helpers, the ciphertext
 * layout and XOR, and the rules they rest on.
 */
public class LowLevelTest {
    private static final byte[] MESSAGE = "a message".getBytes(StandardCharsets.UTF_8);
    private static final SecureRandom RANDOM = new SecureRandom();

    private static FendanexAdminClient admin;

    @BeforeClass
    public static void createAdmin() throws Exception {
        admin = FendanexAdminClient.Factory.newInstance(StubFixture.adminConfigPath());
    }

    @AfterClass
    public static void closeAdmin() {
        admin.close();
    }

    @Test
    public void apiAnswersThroughTheClient() throws Exception {
        // getApi exposes the client's FendanexApi; direct calls must pass the UAM credentials
        // themselves.
        FendanexApi api = admin.getApi();
        assertEquals("ok", api.getUamApi().getStatus().getStatus());
        String key = StubFixture.unique("api");
        admin.createAESKey(key, CryptoAlgorithm.AES_256_GCM, 3, null);
        String uamCreds = admin.getCredsRenewal().getUamCreds();
        // A new key has only version 1, so asking for version 2 must throw NotFoundException.
        assertEquals(Integer.valueOf(1), api.getItemWithAttributes(uamCreds, key, 1).getItemVersion());
        assertThrows(NotFoundException.class, () -> api.getItemWithAttributes(uamCreds, key, 2));
    }

    @Test
    public void statusCodesBecomeTheTypesEachCallMaps() throws Exception {
        FendanexApi api = admin.getApi();
        // Deadline in epoch seconds, 60 seconds ahead, so authentication fails on the signature,
        // not on the time.
        long deadline = System.currentTimeMillis() / 1000 + 60;
        String adminId = StubFixture.adminConfig().getAccessId();
        // A known access id with a bad signature maps to AuthenticationFailedException, while an
        // unknown id below maps to NotFoundException.
        assertThrows(AuthenticationFailedException.class,
                () -> api.authenticateUAMApiKeyAccess(adminId, deadline, "nonce", "bad signature", null, null));
        assertThrows(CredentialsNotFoundException.class, () -> api.getAccountDetails("unknown creds"));
        assertThrows(NotFoundException.class,
                () -> api.authenticateUAMApiKeyAccess("unknown id", deadline, "nonce", "bad signature", null, null));
        // updateItem maps no 404, so an unknown item ends as ApiCommunicationException
        String uamCreds = admin.getCredsRenewal().getUamCreds();
        assertThrows(ApiCommunicationException.class,
                () -> api.updateItem(uamCreds, "new name", StubFixture.unique("missing"), null));

        // A user with no admin rights may log in, but creating a key must fail with
        // UnauthorizedUserException.
        UserAccessApiKey key = admin.createUser(StubFixture.unique("plain"), null, null);
        FendanexClient user = FendanexClient.Factory.newInstance(StubFixture.config(key.getAccessId(), key.getAccessKey()));
        assertThrows(UnauthorizedUserException.class, () -> user.getApi().createAESKeyItem(
                user.getCredsRenewal().getUamCreds(), "x", FendanexItemType.AES256GCM, 3L, null));
        user.close();
    }

    @Test
    public void splitExponentCombinesToThePlainRsaResult() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair keyPair = generator.generateKeyPair();
        RSAPrivateCrtKey key = (RSAPrivateCrtKey) keyPair.getPrivate();
        BigInteger n = key.getModulus();
        // phi = (p-1)(q-1). Each share is a random value reduced mod phi, and the third is d - s1
        // - s2 mod phi, so s1 + s2 + s3 ≡ d (mod phi).
        BigInteger phi = key.getPrimeP().subtract(BigInteger.ONE).multiply(key.getPrimeQ().subtract(BigInteger.ONE));
        BigInteger first = new BigInteger(phi.bitLength(), RANDOM).mod(phi);
        BigInteger second = new BigInteger(phi.bitLength(), RANDOM).mod(phi);
        List<BigInteger> shares = List.of(first, second, key.getPrivateExponent().subtract(first).subtract(second).mod(phi));

        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, keyPair.getPublic());
        BigInteger c = new BigInteger(1, cipher.doFinal(MESSAGE));
        List<BigInteger> decrypted = new ArrayList<>();
        // Each share is applied on its own, as separate parties would. Because the exponents add
        // up to d mod phi, c^s1 · c^s2 · c^s3 ≡ c^d (mod n), the plain RSA decryption that
        // postDecryptPKCS1v15 must recover and unpad.
        shares.forEach(share -> decrypted.add(c.modPow(share, n)));
        assertArrayEquals(MESSAGE, RsaMpcCrypt.postDecryptPKCS1v15(decrypted, n));

        // preSignPKCS1v15 returns the padded digest block for modulus n; raising it to each share
        // gives partial signatures that must combine to the JCA signature.
        BigInteger padded = new BigInteger(1, RsaMpcSign.preSignPKCS1v15(MESSAGE, n));
        List<BigInteger> signed = new ArrayList<>();
        shares.forEach(share -> signed.add(padded.modPow(share, n)));
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(key);
        signature.update(MESSAGE);
        assertArrayEquals(signature.sign(), RsaMpcSign.postSignPKCS1v15(signed, n));

        // With only two partial results, the combined exponent is d - s3 rather than d, so the
        // block is not valid PKCS#1 and unpadding must fail.
        assertThrows(BadPaddingException.class, () -> RsaMpcCrypt.postDecryptPKCS1v15(decrypted.subList(0, 2), n));
    }

    @Test
    public void paddingRoundTripsAndRefusesBadBlocks() throws Exception {
        for (int type : new int[] {1, 2}) {
            // Block types 1 (signature) and 2 (encryption) with 128-byte blocks, the size of a
            // 1024-bit modulus.
            RSAPadding padding = RSAPadding.getInstance(type, 128, RANDOM);
            byte[] padded = padding.pad(MESSAGE);
            // In a PKCS#1 v1.5 block, byte 1 holds the block type, after a leading zero byte.
            assertEquals(type, padded[1]);
            assertArrayEquals(MESSAGE, padding.unpad(padded));
            // Breaking the leading zero byte must make unpadding fail for both types.
            padded[0] = 1;
            assertThrows(BadPaddingException.class, () -> padding.unpad(padded));
        }
        RSAPadding signaturePadding = RSAPadding.getInstance(1, 128, RANDOM);
        byte[] padded = signaturePadding.pad(MESSAGE);
        // For type 1 the filler is 0xFF bytes; with a 9-byte message it runs from byte 2 to byte
        // 117, so 7 at byte 5 breaks it.
        padded[5] = 7;
        assertThrows(BadPaddingException.class, () -> signaturePadding.unpad(padded));
        // The overhead is at least 11 bytes (zero, type, 8 filler bytes, separator), so 128 leaves
        // room for 117 at most; 118 is refused.
        assertThrows(BadPaddingException.class, () -> signaturePadding.pad(new byte[118]));
    }

    @Test
    public void ciphertextSerialisesAndParses() throws Exception {
        byte[] derivationData = {1, 2, 3, 4, 5, 6, 7, 8};
        byte[] encrypted = {9, 9, 9};
        ArrayList<byte[]> derivationsData = new ArrayList<>(List.of(derivationData, derivationData));
        FendanexCiphertext written = new FendanexCiphertext(CryptoAlgorithm.AES_256_GCM, 7, derivationsData, encrypted);
        // Parses the string form from toString, so this checks that serialisation and parsing
        // agree.
        FendanexCiphertext read = new FendanexCiphertext(CryptoAlgorithm.AES_256_GCM, written.toString());
        assertEquals(Integer.valueOf(7), read.getKeyVersion());
        assertEquals(Integer.valueOf(7), FendanexCiphertext.extractKeyVersionFromCipher(written.toByteArray()));
        assertArrayEquals(encrypted, read.getEncryptedData());
        // Asking for 3 derivations returns three entries even though two were written, and the
        // third equals the written bytes.
        assertEquals(3, read.getDerivationsData(3).size());
        assertArrayEquals(derivationData, read.getDerivationsData(3).get(2));
    }

    @Test
    public void ciphertextParsingRefusesBadInput() {
        // A valid one-derivation ciphertext is altered in three ways. Zeroing byte 0, zeroing byte
        // 4, and cutting it to 9 bytes each must fail to parse, as must an empty array.
        byte[] good = new FendanexCiphertext(CryptoAlgorithm.AES_128_GCM, 1,
                new ArrayList<>(List.of(new byte[8])), new byte[4]).toByteArray();
        byte[] badVersion = good.clone();
        badVersion[0] = 0;
        byte[] badKeyVersion = good.clone();
        badKeyVersion[4] = 0;
        byte[] shortDerivationData = Arrays.copyOf(good, 9);
        for (byte[] bad : List.of(new byte[0], badVersion, badKeyVersion, shortDerivationData)) {
            assertThrows(BadCiphertextException.class, () -> new FendanexCiphertext(CryptoAlgorithm.AES_128_GCM, bad));
        }
    }

    @Test
    public void xorsFragmentsOfOneLength() {
        // Byte by byte: 0x0F ^ 0xFF = 0xF0 and 1 ^ 1 = 0.
        assertArrayEquals(new byte[] {(byte) 0xF0, 0}, XorUtils.xorFragments(
                new ArrayList<>(List.of(new byte[] {0x0F, 1}, new byte[] {(byte) 0xFF, 1}))));
        // Fragments of lengths 1 and 2 cannot be XORed, so FendanexRuntimeException is expected.
        assertThrows(FendanexRuntimeException.class,
                () -> XorUtils.xorFragments(new ArrayList<>(List.of(new byte[1], new byte[2]))));
    }
}
