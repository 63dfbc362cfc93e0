package com.fendanex.crypto.rsa;

import com.fendanex.crypto.rsa.internal.JCAUtil;
import com.fendanex.crypto.rsa.internal.RSAPadding;

import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.List;

import javax.crypto.BadPaddingException;

import sun.security.rsa.RSASignature;
import sun.security.util.ObjectIdentifier;
import sun.security.x509.AlgorithmId;

/**
 *
 * Utility class for RSA Signature operation using MPC algorithm
 * Supporting just RSA/ECB/PKCS1Padding SHA-256 with ASN.1 DER header
 *
 */
public class RsaMpcSign {



    /**
     * Util method:
     * Client side calculation for PKCS1v15 at the beginning of the sign operation.
     * This client side operation should be called before the client start to send the request to any server (for each server that perform the MPC sign operation)
     *
     * @param msg the msg to sign
     * @param n rsa key
     */
    public static byte[] preSignPKCS1v15(byte[] msg, BigInteger n) throws NoSuchAlgorithmException, InvalidKeyException, IOException, BadPaddingException {
        // The defaults are SHA-256 with its matching OID, 11 reserved bytes for the PKCS#1 v1.5
        // header, and a default SecureRandom.
        return preSignPKCS1v15(msg, n, "SHA-256", AlgorithmId.SHA256_oid, 11, null);
    }


    /**
     * Util method:
     * Client side calculation for PKCS1v15 at the beginning of the sign operation.
     * This client side operation should be called before the client start to send the request to any server (for each server that perform the MPC sign operation)
     *
     * @param msg the msg to sign
     * @param n rsa key
     * @param hashFunc the name of hashFunc algorithm (SHA-256, SHA-1...)
     * @param digestOID  the ASN.1 DER OID
     * @param reservedBytes 11 is the minimum block bytes size that is required for PKCS1Padding header
     * @param random secure random
     */
    public static byte[] preSignPKCS1v15(byte[] msg, BigInteger n, String hashFunc, ObjectIdentifier digestOID, int reservedBytes, SecureRandom random) throws NoSuchAlgorithmException, InvalidKeyException, IOException, BadPaddingException {

            // Rejected with an unchecked exception before any digest or padding work is done.
            if (msg == null) {
                throw new IllegalArgumentException("data is null");
            }

            if (random==null){
                random=JCAUtil.getSecureRandom();
            }

            MessageDigest md = MessageDigest.getInstance(hashFunc);
            // This is the size estimate checked against the key below. For SHA-256 with 11
            // reserved bytes it is 8 + 11 + 32 = 51 bytes.
            int encodedLength = 8 + reservedBytes + md.getDigestLength();
            md.update(msg, 0, msg.length);
            byte[] digestMsg = md.digest();

            RSAPadding padding = null;
            try {
                // block type 1 (signature padding)
                padding = RSAPadding.getInstance(RSAPadding.PAD_BLOCKTYPE_1, RSAUtils.getByteLength(n), random);
            } catch (InvalidAlgorithmParameterException e) {
                throw new InvalidKeyException(e.getMessage());
            }
            // The largest payload the type 1 padding accepts for this modulus length.
            int maxDataSize = padding.getMaxDataSize();

            // A key that is too short fails here as InvalidKeyException, before any encoding or
            // padding.
            if (encodedLength > maxDataSize) {
                throw new InvalidKeyException("Key is too short for this signature algorithm");
            }
            // The DER DigestInfo wraps the OID and the digest. digestOID must match hashFunc, or
            // the signature will not verify.
            byte [] encodeSig= RSASignature.encodeSignature(digestOID, digestMsg);
            // Every server gets this same padded block to sign with its own fragment.
            return padding.pad(encodeSig);
    }


    /**
     * Util method:
     * Server side calculation for PKCS1v15 at the end of the sign operation.
     * Combines the sign result of all N fragments to one (single) valid value.
     * This server side operation should be called after client side perform pre-sign process (partially sign the text using its fragment)
     *
     * @param frgsCiphers list of all fragments sign results that were calculated from MPC pre-sign
     * @param n rsa key
     * @return array of the real final sign result (before text/number conversion)
     */
    public static byte[] postSignPKCS1v15(List<BigInteger> frgsCiphers, BigInteger n) {
        // Uses the same combine routine as decryption. A wrong or missing fragment gives an
        // invalid signature, not an exception.
        BigInteger res  = RsaMpcUtils.combineFragmentsDecryptRes(frgsCiphers, n);
        int keyLength = RSAUtils.getByteLength(n);
        // The output length is fixed to the modulus byte length, so signatures with leading zero
        // bytes keep their full size.
        return RsaMpcUtils.finalRsaResultToByteArray(res, keyLength);
    }
}
