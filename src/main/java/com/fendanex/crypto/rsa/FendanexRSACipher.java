package com.fendanex.crypto.rsa;

import com.fendanex.api.exceptions.ApiCommunicationException;
import com.fendanex.api.exceptions.CredentialsNotFoundException;
import com.fendanex.api.exceptions.InvalidCredentialsException;
import com.fendanex.api.exceptions.InvalidParamException;
import com.fendanex.api.exceptions.MissingRequiredParamException;
import com.fendanex.api.exceptions.NotFoundException;
import com.fendanex.customerfragment.exceptions.CustomerFragmentNotFoundException;
import com.fendanex.exceptions.FendanexRuntimeException;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;

/**
 * RSA/ECB/PKCS1Padding decryption with a key held by the Key-Fragments. Each fragment decrypts
 * with its share, and the partial results are combined and unpadded locally.
 */
public class FendanexRSACipher {
    private FendanexPrivateKeyAccess key;

    /**
     * Only Cipher.DECRYPT_MODE is supported, since the key is private.
     */
    public void init(int mode, FendanexPrivateKeyAccess key) throws InvalidKeyException {
        if (mode != Cipher.DECRYPT_MODE) {
            throw new InvalidKeyException("Only decryption is supported with a private key access");
        }
        this.key = key;
    }

    /**
     * Decrypts one RSA block. API failures of the fragments leave as FendanexRuntimeException.
     */
    public byte[] doFinal(byte[] data) throws BadPaddingException, IllegalBlockSizeException, InvalidKeyException {
        BigInteger n = this.key.getModulus();
        if (data.length > RSAUtils.getByteLength(n)) {
            throw new IllegalBlockSizeException("The data must be no longer than the modulus");
        }
        List<BigInteger> results;
        try {
            results = this.key.rsaFragmentDecrypt(data);
        } catch (CredentialsNotFoundException | InvalidParamException | NotFoundException
                | InvalidCredentialsException | MissingRequiredParamException | ApiCommunicationException
                | CustomerFragmentNotFoundException e) {
            throw new FendanexRuntimeException(e);
        }
        return RsaMpcCrypt.postDecryptPKCS1v15(results, n);
    }
}
