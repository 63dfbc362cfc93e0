/*
 * Adapts the JDK Signature engine methods to RSA keys held by Key-Fragments. initSign accepts only
 * a FendanexPrivateKeyAccess and empties the buffer, and each update appends to that one in-memory
 * buffer. sign runs the whole message through RsaMpcSign padding, the remote per-fragment
 * exponentiation and the combining step, then clears the buffer. Each failure on that path,
 * checked API errors and FendanexRuntimeException alike, reaches the caller as SignatureException.
 * Verification and parameter calls always throw.
 */
package com.fendanex.crypto.rsa;

import com.fendanex.api.exceptions.ApiCommunicationException;
import com.fendanex.api.exceptions.CredentialsNotFoundException;
import com.fendanex.api.exceptions.InvalidCredentialsException;
import com.fendanex.api.exceptions.InvalidParamException;
import com.fendanex.api.exceptions.MissingRequiredParamException;
import com.fendanex.api.exceptions.NotFoundException;
import com.fendanex.customerfragment.exceptions.CustomerFragmentNotFoundException;
import com.fendanex.exceptions.FendanexRuntimeException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.InvalidParameterException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.util.List;

import javax.crypto.BadPaddingException;

/**
 * SHA256withRSA (PKCS#1 v1.5) signing with a key held by the Key-Fragments. The message is
 * buffered, padded locally, signed by each fragment with its share, and combined. Verification is
 * not offered here; use the JDK's Signature with the public key.
 */
public class FendanexRSASignature extends Signature {
    /**
     * Nothing is processed until engineSign, so memory use grows with the length of the message.
     */
    private final ByteArrayOutputStream message = new ByteArrayOutputStream();
    /**
     * Null until engineInitSign succeeds; Signature itself refuses update and sign before
     * initialisation, so engineSign does not meet it null.
     */
    private FendanexPrivateKeyAccess key;

    /**
     * The name is only passed to Signature; this class never reads it when choosing how to pad or
     * sign.
     */
    public FendanexRSASignature(String algorithm) {
        super(algorithm);
    }

    @Override
    protected void engineInitSign(PrivateKey privateKey) throws InvalidKeyException {
        // instanceof is false for null, so a null key is refused here as well.
        if (!(privateKey instanceof FendanexPrivateKeyAccess)) {
            throw new InvalidKeyException("Only a FendanexPrivateKeyAccess key is supported");
        }
        this.key = (FendanexPrivateKeyAccess) privateKey;
        // Emptied so that bytes fed before a re-init do not end up in the next signature.
        this.message.reset();
    }

    @Override
    protected void engineInitVerify(PublicKey publicKey) throws InvalidKeyException {
        // Signature.initVerify calls this, so no instance can ever be set up for verification.
        throw new InvalidKeyException("Verification is not supported; use the JDK's Signature with the public key");
    }

    @Override
    protected void engineUpdate(byte b) {
        this.message.write(b);
    }

    @Override
    protected void engineUpdate(byte[] b, int off, int len) {
        this.message.write(b, off, len);
    }

    /**
     * Signs the buffered message and clears the buffer for the next signature with the same key.
     */
    @Override
    protected byte[] engineSign() throws SignatureException {
        byte[] msg = this.message.toByteArray();
        // Emptied before the remote calls, so the next signature starts clean even when this one
        // throws.
        this.message.reset();
        BigInteger n = this.key.getModulus();
        try {
            byte[] padded = RsaMpcSign.preSignPKCS1v15(msg, n);
            // Each fragment raises the padded block, not the raw message, to its share of the
            // exponent; postSign then combines the partial results mod n into the signature bytes.
            List<BigInteger> results = this.key.rsaFragmentDecrypt(padded);
            return RsaMpcSign.postSignPKCS1v15(results, n);
        } catch (NoSuchAlgorithmException | InvalidKeyException | IOException | BadPaddingException
                | CredentialsNotFoundException | InvalidParamException | NotFoundException
                | InvalidCredentialsException | MissingRequiredParamException | ApiCommunicationException
                | CustomerFragmentNotFoundException | FendanexRuntimeException e) {
            // The catch includes FendanexRuntimeException, so unchecked failures from the fragment
            // path also leave as the SignatureException that sign declares.
            throw new SignatureException(e);
        }
    }

    @Override
    protected boolean engineVerify(byte[] sigBytes) throws SignatureException {
        throw new SignatureException("Verification is not supported");
    }

    @Override
    @Deprecated
    protected void engineSetParameter(String param, Object value) throws InvalidParameterException {
        // The engine takes no named options, so any setParameter or getParameter by name fails.
        throw new InvalidParameterException("Parameters are not supported");
    }

    @Override
    @Deprecated
    protected Object engineGetParameter(String param) throws InvalidParameterException {
        throw new InvalidParameterException("Parameters are not supported");
    }
}
