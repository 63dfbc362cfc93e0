package com.fendanex.crypto.rsa;

import com.fendanex.crypto.rsa.internal.JCAUtil;
import com.fendanex.crypto.rsa.internal.RSAPadding;

import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.SecureRandom;
import java.util.List;

import javax.crypto.BadPaddingException;

/**
 *
 * Utility class for RSA decryption using MPC algorithm
 *
 * Supporting just RSA/ECB/PKCS1Padding
 *
 */
public class RsaMpcCrypt {


    /**
     * Util method:
     * Server side calculation for PKCS1v15 at the end of the decrypt operation.
     * Combines the decrypt result of all N fragments to one (single) valid value.
     * This server side operation should be called after client side perform pre-decrypt process (partially decrypt the text using its fragment)
     *
     * @param frgsCiphers list of all fragments decrypt results that were calculated from MPC pre-decrypt
     * @param n rsa key
     * @return array of the real final decrypt result (before text/number conversion)
     *
     * @throws javax.crypto.BadPaddingException
     * @throws java.security.InvalidKeyException
     *
     */
    public static byte[] postDecryptPKCS1v15(List<BigInteger> frgsCiphers, BigInteger n) throws BadPaddingException, InvalidKeyException {
        // Passing null makes the full overload pick its own SecureRandom.
        return postDecryptPKCS1v15(frgsCiphers, n, null);
    }


    /**
     * Util method:
     * Server side calculation for PKCS1v15 at the end of the decrypt operation.
     * Combines the decrypt result of all N fragments to one (single) valid value.
     * This server side operation should be called after client side perform pre-decrypt process (partially decrypt the text using its fragment)
     *
     * @param frgsCiphers list of all fragments decrypt results that were calculated from MPC pre-decrypt
     * @param n rsa key
     * @param random secure random
     * @return array of the real final decrypt result (before text/number conversion)
     *
     * @throws javax.crypto.BadPaddingException
     * @throws java.security.InvalidKeyException
     *
     */
    public static byte[] postDecryptPKCS1v15(List<BigInteger> frgsCiphers, BigInteger n, SecureRandom random) throws BadPaddingException, InvalidKeyException {

        // Null falls back to a default SecureRandom, so callers may omit one.
        if (random==null){
            random=JCAUtil.getSecureRandom();
        }

        BigInteger res  = RsaMpcUtils.combineFragmentsDecryptRes(frgsCiphers, n);
        // The byte conversion and the padding object both use this length, so the block passed to
        // unpad has the size the padding expects.
        int keyLength = RSAUtils.getByteLength(n);
        // A fixed-length array keeps the leading zero bytes of the padded block, which a plain
        // BigInteger conversion would drop.
        byte[] finalRes = RsaMpcUtils.finalRsaResultToByteArray(res, keyLength);
        RSAPadding padding = null;
        try {
            // block type 2 (encryption padding)
            padding = RSAPadding.getInstance(RSAPadding.PAD_BLOCKTYPE_2, keyLength, random);
        } catch (InvalidAlgorithmParameterException e) {
            // Rewrapped so callers only handle the declared InvalidKeyException and
            // BadPaddingException.
            throw new InvalidKeyException(e.getMessage());
        }
        // If the combined value is not a valid type 2 block, for example because a fragment result
        // is missing or wrong, this fails with BadPaddingException.
        return padding.unpad(finalRes);
    }

}
