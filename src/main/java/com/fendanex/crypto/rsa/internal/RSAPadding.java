package com.fendanex.crypto.rsa.internal;

import java.security.InvalidAlgorithmParameterException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.BadPaddingException;

/**
 * PKCS#1 v1.5 padding of one RSA block of paddedSize bytes (the modulus length):
 * block type 1 (signature) is 00 01 FF..FF 00 data, and block type 2 (encryption) is
 * 00 02 nonzero-random 00 data. The padding string is at least 8 bytes, so data can be at most
 * paddedSize - 11 bytes.
 */
public final class RSAPadding {
    public static final int PAD_BLOCKTYPE_1 = 1;
    public static final int PAD_BLOCKTYPE_2 = 2;

    private static final int MIN_PADDING_LEN = 8;
    // leading 00, block type byte, separator 00, and the minimum padding string
    private static final int OVERHEAD = 3 + MIN_PADDING_LEN;

    private final int type;
    private final int paddedSize;
    private final SecureRandom random;

    private RSAPadding(int type, int paddedSize, SecureRandom random) {
        this.type = type;
        this.paddedSize = paddedSize;
        this.random = random;
    }

    /**
     * The random is used only by type 2.
     */
    public static RSAPadding getInstance(int type, int paddedSize, SecureRandom random)
            throws InvalidAlgorithmParameterException {
        if (type != PAD_BLOCKTYPE_1 && type != PAD_BLOCKTYPE_2) {
            throw new InvalidAlgorithmParameterException("Unsupported PKCS#1 v1.5 block type " + type);
        }
        if (paddedSize < OVERHEAD) {
            throw new InvalidAlgorithmParameterException("Padded size must be at least " + OVERHEAD + " bytes");
        }
        return new RSAPadding(type, paddedSize, random);
    }

    public int getMaxDataSize() {
        return this.paddedSize - OVERHEAD;
    }

    public byte[] pad(byte[] data) throws BadPaddingException {
        if (data.length > getMaxDataSize()) {
            throw new BadPaddingException("Data must be at most " + getMaxDataSize() + " bytes");
        }
        byte[] out = new byte[this.paddedSize];
        int sep = this.paddedSize - data.length - 1;
        out[1] = (byte) this.type;
        if (this.type == PAD_BLOCKTYPE_1) {
            Arrays.fill(out, 2, sep, (byte) 0xFF);
        } else {
            byte[] rnd = new byte[64];
            int i = 2;
            while (i < sep) {
                this.random.nextBytes(rnd);
                for (int j = 0; j < rnd.length && i < sep; j++) {
                    if (rnd[j] != 0) {
                        out[i++] = rnd[j];
                    }
                }
            }
        }
        // out[0] and out[sep] stay zero
        System.arraycopy(data, 0, out, sep + 1, data.length);
        return out;
    }

    /**
     * Checks the whole block before deciding, and refuses every kind of bad block with the same
     * message.
     */
    public byte[] unpad(byte[] padded) throws BadPaddingException {
        if (padded == null || padded.length != this.paddedSize) {
            throw new BadPaddingException("The padded block must be " + this.paddedSize + " bytes");
        }
        boolean bad = padded[0] != 0 || padded[1] != this.type;
        int sep = -1;
        for (int i = 2; i < padded.length; i++) {
            int b = padded[i] & 0xFF;
            if (sep < 0) {
                if (b == 0) {
                    sep = i;
                } else if (this.type == PAD_BLOCKTYPE_1 && b != 0xFF) {
                    bad = true;
                }
            }
        }
        if (bad || sep < 0 || sep - 2 < MIN_PADDING_LEN) {
            throw new BadPaddingException("Invalid PKCS#1 v1.5 block type " + this.type + " padding");
        }
        return Arrays.copyOfRange(padded, sep + 1, padded.length);
    }
}
