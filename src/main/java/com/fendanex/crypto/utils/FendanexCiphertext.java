/*
 * Builds and parses a byte layout for encrypted values: one format version byte, a four-byte
 * big-endian key version, a derivation data block and then the encrypted bytes. The encrypting
 * constructor stores the parts and serializes them at once. The two parsing constructors keep the
 * given bytes and fill in the parts by reading them in that same fixed order. The algorithm
 * decides how the derivation data block is written and read: many entries sharing one length when
 * deterministic, a single entry otherwise. toByteArray and toString hand back the stored bytes,
 * the latter as Base64.
 */
package com.fendanex.crypto.utils;

import com.fendanex.crypto.exceptions.BadCiphertextException;
import com.fendanex.exceptions.FendanexCryptoException;
import com.fendanex.exceptions.FendanexRuntimeException;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.apache.commons.codec.binary.Base64;

public class FendanexCiphertext {
  private static final int FENDANEX_VERSION = 1;
  private static final int FENDANEX_VERSION_BYTES_LEN = 1;
  private static final int KEY_VERSION_BYTES_LEN = 4;
  private static final int HEADER_DD_LEN = 2;

  private CryptoAlgorithm alg;
  /**
   * These start at -1 and are overwritten on either constructor path; a parsed value below 1 is
   * rejected.
   */
  private byte fendanexVersion = -1;
  private Integer keyVersion = -1;
  private ArrayList<byte[]> derivationsData;
  private byte[] encryptedData;

  /**
   * Holds the full serialized form, whether built by serialize or passed to a parsing constructor,
   * so after parsing toByteArray returns exactly the input bytes.
   */
  private byte[] finalCipher;

  // for encryption
  public FendanexCiphertext(
      CryptoAlgorithm alg, Integer keyVersion, ArrayList<byte[]> derivationsData, byte[] encryptedData) {
    this.alg = alg;

    this.fendanexVersion = FENDANEX_VERSION;
    this.keyVersion = keyVersion;
    // The derivation data must be set before serialize runs, because serialize reads it to build
    // the derivation data block.
    this.setDerivationsDataByAlg(alg, derivationsData);
    this.encryptedData = encryptedData;
    this.finalCipher = this.serialize();
  }

  public FendanexCiphertext(CryptoAlgorithm alg, byte[] cipher) throws BadCiphertextException {
    this.alg = alg;
    this.finalCipher = cipher;
    this.deserialize(this.finalCipher);
  }

  public FendanexCiphertext(CryptoAlgorithm alg, String cipherBase64) throws BadCiphertextException {
    this.alg = alg;
    // Decodes the Base64 text first and then parses the raw bytes exactly as the byte array
    // constructor does.
    this.finalCipher = Base64.decodeBase64(cipherBase64);
    this.deserialize(this.finalCipher);
  }

  public byte getFendanexVersion() {
    return this.fendanexVersion;
  }

  public Integer getKeyVersion() {
    return this.keyVersion;
  }

  public ArrayList<byte[]> getDerivationsData(int numOfFragments) throws FendanexCryptoException{
    // For a non-deterministic algorithm the single stored entry is repeated, so asking for 3
    // fragments gives a list of three references to the same array.
    if (!this.alg.isDeterministic() && this.derivationsData.size() == 1) {
      // every fragment uses the same single derivation data
      return new ArrayList<>(Collections.nCopies(numOfFragments, this.derivationsData.get(0)));
    }
    // Otherwise the stored count must equal the number of fragments, and the internal list itself
    // is returned.
    if (this.derivationsData.size() != numOfFragments) {
      throw new FendanexCryptoException("The number of derivations data does not match the number of the key fragments");
    }
    return this.derivationsData;
  }

  public byte[] getEncryptedData() {
    return this.encryptedData;
  }

  public byte[] toByteArray() {
    return this.finalCipher;
  }

  @Override
  public String toString() {
    return Base64.encodeBase64String(this.finalCipher);
  }

  /**
   * Reads the key version without needing the algorithm, since it sits at a fixed offset; for
   * example, cipher bytes 01 00 00 01 00 give version 256.
   */
  public static Integer extractKeyVersionFromCipher(byte[] cipher) throws BadCiphertextException {
    // The key version occupies the 4 bytes following the cipher version byte
    byte[] keyVersionBytes = parseBytes(cipher, FENDANEX_VERSION_BYTES_LEN, KEY_VERSION_BYTES_LEN, "key version");
    ByteBuffer buf = ByteBuffer.allocate(KEY_VERSION_BYTES_LEN)
            .order(ByteOrder.BIG_ENDIAN)
            .put(keyVersionBytes);
    buf.flip();
    Integer version = buf.getInt();
    if (version < 1) {
      throw new BadCiphertextException("Invalid key version");
    }
    return version;
  }

  private void setDerivationsDataByAlg(CryptoAlgorithm alg, ArrayList<byte[]> derivationsData) {
    // Null or empty input is rejected at construction, so later code can always read entry 0.
    if (derivationsData == null || derivationsData.size() == 0) {
      throw new FendanexRuntimeException("No derivation data was provided");
    }
    if (alg.isDeterministic()) { // deterministic
      this.derivationsData = derivationsData;
    } else {
      // only the first derivation data is kept
      this.derivationsData = new ArrayList<>(Collections.nCopies(1, derivationsData.get(0)));
    }
  }

  private byte[] serialize() {
    byte[] combinedDD = this.serializeDerivationsData();
    assert combinedDD != null;
    // cipher version byte + the key version (4 bytes) + the serialized derivations data + the encrypted data
    ByteBuffer bb = ByteBuffer.allocate(FENDANEX_VERSION_BYTES_LEN + KEY_VERSION_BYTES_LEN +
            combinedDD.length + this.encryptedData.length);
    // For key version 3, one 8-byte entry and 16 encrypted bytes, the buffer holds 1 + 4 + 10 + 16
    // = 31 bytes, beginning 01 00 00 00 03 08 01.
    bb.put((byte) FENDANEX_VERSION);
    // The key version is written big-endian, the byte order both parsers read back.
    bb.put(ByteBuffer.allocate(KEY_VERSION_BYTES_LEN)
            .order(ByteOrder.BIG_ENDIAN)
            .putInt(keyVersion).array());
    bb.put(combinedDD);
    bb.put(this.encryptedData);

    // The buffer was sized to fit the parts exactly, so its backing array is the whole result.
    return bb.array();
  }

  private byte[] serializeDerivationsData() {
    if (this.alg.isDeterministic()) {
      return this.serializeDDForDeterministicAlg();
    }

    return this.serializeDDForNondeterministicAlg();
  }

  /**
   * Writes every entry, in order, after one shared length byte and the count byte, as the
   * deterministic parser reads them. For example, 3 entries of 8 bytes give 08 03 and then 24 bytes.
   */
  private byte[] serializeDDForDeterministicAlg() {
    int derivationDataLen = this.derivationsData.get(0).length;
    ByteBuffer bb = ByteBuffer.allocate(HEADER_DD_LEN + derivationDataLen * this.derivationsData.size());
    bb.put((byte) derivationDataLen);
    bb.put((byte) this.derivationsData.size());
    for (byte[] derivationData : this.derivationsData) {
      bb.put(derivationData);
    }

    return bb.array();
  }

  private byte[] serializeDDForNondeterministicAlg() {
    if (this.derivationsData == null || this.derivationsData.size() == 0) {
      throw new FendanexRuntimeException("No derivation data was provided");
    }
    // Each entry is compared with its neighbour, so a single differing entry anywhere in the list
    // throws.
    for (int i = 1; i < this.derivationsData.size(); i++) {
      if (!Arrays.equals(this.derivationsData.get(i-1), this.derivationsData.get(i))) {
        throw new FendanexRuntimeException("For a non-deterministic algorithm, all the derivations data should be identical");
      }
    }

    byte[] derivationData = this.derivationsData.get(0);
    byte numOfDD = 1;
    ByteBuffer bb = ByteBuffer.allocate(HEADER_DD_LEN + derivationData.length);
    bb.put((byte) derivationData.length);
    bb.put(numOfDD);
    bb.put(derivationData);

    return bb.array();
  }

  private int deserialize(byte[] finalCipher) throws BadCiphertextException {
    if (finalCipher == null || finalCipher.length == 0) {
      throw new BadCiphertextException("Empty ciphertext");
    }
    // Each parser returns the number of bytes it consumed, which moves the offset on for the next
    // one; the parsers run in the same order that serialize writes the parts.
    int parsedBytes = 0;
    parsedBytes += this.parseFendanexVersion(finalCipher, parsedBytes);
    parsedBytes += this.parseKeyVersion(finalCipher, parsedBytes);
    parsedBytes += this.parseDerivationsData(finalCipher, parsedBytes);
    parsedBytes += this.parseEncryptedData(finalCipher, parsedBytes);

    return parsedBytes;
  }

  private int parseFendanexVersion(byte[] b, int off) throws BadCiphertextException {
    this.fendanexVersion = parseBytes(b, off, FENDANEX_VERSION_BYTES_LEN, "cipher version")[0];
    // The version byte is signed, so 0 and any byte value of 0x80 or above fail this check.
    if (this.fendanexVersion < 1) {
      throw new BadCiphertextException("Invalid cipher version");
    }
    return FENDANEX_VERSION_BYTES_LEN;
  }

  private int parseKeyVersion(byte[] b, int off) throws BadCiphertextException {
    // The key version occupies the 4 bytes following the cipher version byte
    byte[] keyVersionBytes = parseBytes(b, off, KEY_VERSION_BYTES_LEN, "key version");
    ByteBuffer buf = ByteBuffer.allocate(KEY_VERSION_BYTES_LEN)
            .order(ByteOrder.BIG_ENDIAN)
            .put(keyVersionBytes);
    buf.flip();
    this.keyVersion = buf.getInt();
    // A key version read as 0 or as a negative number, such as one whose leading byte is 0x80 or
    // above, is rejected.
    if (this.keyVersion < 1) {
      throw new BadCiphertextException("Invalid key version");
    }
    return KEY_VERSION_BYTES_LEN;
  }

  private int parseDerivationsData(byte[] b, int off) throws BadCiphertextException {
    if (this.alg.isDeterministic()) {
      return this.parseDerivationsDataForDeterministicAlg(b, off);
    }
    return this.parseDerivationsDataForNondeterministicAlg(b, off);
  }

  /**
   * Reads count entries that all share one length. The length byte is read unsigned, as serialize
   * writes it; the count byte is read as a signed value. The length check keeps every entry inside
   * the array before anything is copied.
   */
  private int parseDerivationsDataForDeterministicAlg(byte[] b, int off) throws BadCiphertextException {
    if (b == null || (b.length-off) < HEADER_DD_LEN) { // make sure there is at least the len of the DD to read
      throw new BadCiphertextException("No derivation data was provided");
    }
    int derivationDataLen = b[off] & 0xFF;
    int numOfDD = b[off+1];

    if (numOfDD < 1) {
      throw new BadCiphertextException("Invalid number of derivations data");
    }

    // The product is at most 255 * 127, so the check cannot overflow an int; with 3 entries of 8
    // bytes, at least 26 bytes must remain.
    if ((b.length-off) < (derivationDataLen * numOfDD + HEADER_DD_LEN)) {
      throw new BadCiphertextException("Invalid serialized derivations data length");
    }
    // The list is first filled with empty placeholders so that set can replace each slot by its
    // index.
    this.derivationsData = new ArrayList<>(Collections.nCopies(numOfDD, new byte[0]));
    int indx = off + HEADER_DD_LEN;
    for (int i = 0; i < numOfDD; i++) {
      this.derivationsData.set(i, Arrays.copyOfRange(b, indx, indx + derivationDataLen));
      indx += derivationDataLen;
    }
    // Returns the header plus all the entries, measured as the distance the index has moved.
    return indx - off;
  }

  private int parseDerivationsDataForNondeterministicAlg(byte[] b, int off) throws BadCiphertextException {
    if (b == null || (b.length-off) < HEADER_DD_LEN) { // make sure there is at least the len of the DD to read
      throw new BadCiphertextException("No derivation data was provided");
    }
    // The length byte is read unsigned, so a single entry can be up to 255 bytes.
    int derivationDataLen = b[off] & 0xFF;
    int numOfDD = b[off+1];

    if (numOfDD != 1) {
      throw new BadCiphertextException("Invalid number of derivations data for non-deterministic algorithm");
    }

    // With the count fixed at 1, the two header bytes plus the entry length must remain; an 8-byte
    // entry needs 10 bytes.
    if ((b.length-off) < (derivationDataLen * numOfDD + HEADER_DD_LEN)) {
      throw new BadCiphertextException("Invalid serialized derivations data length");
    }

    int ddStIndx = off+HEADER_DD_LEN;
    byte[] dd = Arrays.copyOfRange(b, ddStIndx, ddStIndx + derivationDataLen);
    this.derivationsData = new ArrayList<>(Collections.nCopies(numOfDD, dd));

    return HEADER_DD_LEN + derivationDataLen;
  }

  private int parseEncryptedData(byte[] b, int off) {
    // Everything after the derivation data is the encrypted part; it is empty when the derivation
    // data block ends the array.
    this.encryptedData = Arrays.copyOfRange(b, off, b.length);
    return b.length - off;
  }

  private static byte[] parseBytes(byte[] b, int off, int size, String name) throws BadCiphertextException {
    // Throws instead of copying past the end, because copyOfRange would pad with zeros rather than
    // fail.
    int len = b.length - off;
    if (len < size) {
      throw new BadCiphertextException("Not enough bytes to parse " + name);
    }
    return Arrays.copyOfRange(b, off, off + size);
  }
}
