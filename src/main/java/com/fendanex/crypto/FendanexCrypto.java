package com.fendanex.crypto;

import com.fendanex.crypto.utils.CryptoAlgorithm;
import com.fendanex.crypto.utils.FendanexCiphertext;
import com.fendanex.crypto.utils.SecureRandomGen;
import com.fendanex.exceptions.FendanexCryptoException;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.util.ArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Symmetric encryption with a derived AES key. The encrypted data of a ciphertext is a 12-byte
 * random IV followed by the AES/GCM/NoPadding output, whose last 16 bytes are the tag.
 */
public class FendanexCrypto {
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final int IV_LEN_BYTES = 12;
    private static final int TAG_LEN_BITS = 128;
    private static final int TAG_LEN_BYTES = TAG_LEN_BITS / 8;

    /**
     * Encrypts the plaintext under a fresh IV. A null aad means no additional authenticated data.
     */
    public static FendanexCiphertext encrypt(CryptoAlgorithm alg, byte[] key, Integer keyVersion,
            ArrayList<byte[]> derivationsData, byte[] plaintext, byte[] aad)
            throws FendanexCryptoException, InvalidKeyException {
        checkAlg(alg);
        byte[] iv = new byte[IV_LEN_BYTES];
        SecureRandomGen.get().nextBytes(iv);

        byte[] gcmOutput = runCipher(Cipher.ENCRYPT_MODE, key, iv, aad, plaintext, 0, plaintext.length);
        byte[] encryptedData = ByteBuffer.allocate(iv.length + gcmOutput.length).put(iv).put(gcmOutput).array();
        return new FendanexCiphertext(alg, keyVersion, derivationsData, encryptedData);
    }

    /**
     * Decrypts the encrypted data of the ciphertext. The aad must be the one given to encrypt;
     * otherwise, as with a wrong key or altered bytes, the tag check fails.
     */
    public static byte[] decrypt(CryptoAlgorithm alg, FendanexCiphertext cipher, byte[] key, byte[] aad)
            throws FendanexCryptoException, InvalidKeyException {
        checkAlg(alg);
        byte[] encryptedData = cipher.getEncryptedData();
        // Checked here because the JCA does not report all too-short inputs as a tag failure.
        if (encryptedData.length < IV_LEN_BYTES + TAG_LEN_BYTES) {
            throw new FendanexCryptoException("The encrypted data is too short to hold an IV and a tag");
        }
        byte[] iv = new byte[IV_LEN_BYTES];
        System.arraycopy(encryptedData, 0, iv, 0, IV_LEN_BYTES);
        return runCipher(Cipher.DECRYPT_MODE, key, iv, aad, encryptedData, IV_LEN_BYTES,
                encryptedData.length - IV_LEN_BYTES);
    }

    private static void checkAlg(CryptoAlgorithm alg) throws FendanexCryptoException {
        if (!alg.isAESGCM()) {
            throw new FendanexCryptoException("The algorithm is not supported for symmetric encryption");
        }
    }

    /**
     * Runs one AES-GCM operation. InvalidKeyException is passed on as is; every other JCA failure,
     * a tag mismatch included, becomes FendanexCryptoException.
     */
    private static byte[] runCipher(int mode, byte[] key, byte[] iv, byte[] aad, byte[] input, int off, int len)
            throws FendanexCryptoException, InvalidKeyException {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(TAG_LEN_BITS, iv));
            if (aad != null) {
                cipher.updateAAD(aad);
            }
            return cipher.doFinal(input, off, len);
        } catch (InvalidKeyException e) {
            throw e;
        } catch (GeneralSecurityException e) {
            throw new FendanexCryptoException(e);
        }
    }
}
