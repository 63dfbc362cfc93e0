package com.fendanex.crypto.rsa;

import com.fendanex.api.exceptions.ApiCommunicationException;
import com.fendanex.api.exceptions.CredentialsNotFoundException;
import com.fendanex.api.exceptions.InvalidCredentialsException;
import com.fendanex.api.exceptions.InvalidParamException;
import com.fendanex.api.exceptions.MissingRequiredParamException;
import com.fendanex.api.exceptions.NotFoundException;
import com.fendanex.customerfragment.exceptions.CustomerFragmentNotFoundException;

import java.math.BigInteger;
import java.security.PrivateKey;
import java.security.interfaces.RSAKey;
import java.util.List;

/**
 * Stands for an RSA private key whose exponent is split among the Key-Fragments. Only the modulus
 * is held here; the private-key operation is done remotely, one partial result per fragment.
 */
public abstract class FendanexPrivateKeyAccess implements PrivateKey, RSAKey {
    private static final long serialVersionUID = 1L;

    private final BigInteger modulus;

    public FendanexPrivateKeyAccess(BigInteger modulus) {
        this.modulus = modulus;
    }

    /**
     * Raises the cipher (or padded signature block) to each fragment's share of the private
     * exponent. The results combine, as a product mod n, into the full private-key operation.
     */
    public abstract List<BigInteger> rsaFragmentDecrypt(byte[] cipher) throws CredentialsNotFoundException,
            InvalidParamException, NotFoundException, InvalidCredentialsException,
            MissingRequiredParamException, ApiCommunicationException, CustomerFragmentNotFoundException;

    @Override
    public BigInteger getModulus() {
        return this.modulus;
    }

    @Override
    public String getAlgorithm() {
        return "RSA";
    }

    /**
     * Null: the private exponent never leaves the Key-Fragments, so this key has no encoding.
     */
    @Override
    public String getFormat() {
        return null;
    }

    /**
     * Null, as the key has no encoding (see getFormat).
     */
    @Override
    public byte[] getEncoded() {
        return null;
    }
}
