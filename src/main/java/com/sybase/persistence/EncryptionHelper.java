/*
 * Wraps one Cipher built from a given transformation and offers two modes. The external-IV methods
 * take the IV from the caller and, for strings, carry ciphertext as lowercase hex. The internal-IV
 * methods pick a random 16-byte IV, append the hex SHA-256 of the plaintext before encrypting, and
 * put the IV in front of the output; decryption reverses this and checks the hash. Every method
 * reinitializes the shared cipher, so all of them are synchronized.
 */
package com.sybase.persistence;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

import static java.nio.charset.StandardCharsets.UTF_8;

final class EncryptionHelper {
  private final static String ERR_MSG_BAD_TRANSFORMATION = "The specified transformation could not have been used to initialize a proper cipher.";

  /** size of the initialization vector prepended to encrypted data */
  private static final int INTERNAL_IV_SIZE = 16;

  private final Cipher cipher;

  /**
   * Each byte becomes two hex digits, high nibble first; for example, 0xA7 masked to 167 gives
   * chars[10] 'a' and chars[7] '7', so "a7".
   */
  private static String byteArrayToHexString(final byte[] data) {
    final char[] chars = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
    final int dataLength = data.length;
    final StringBuilder sb = new StringBuilder(dataLength * 2);  // 2 characters required per byte
    for (int i = 0; i < dataLength; i++) {
      final int dataInt = data[i] & 0xFF;  // prevents negative numbers from wrapping around
      sb.append(chars[dataInt >> 4]);  // the first hex digit
      sb.append(chars[dataInt & 0x0F]);  // the second hex digit
    }
    return sb.toString();
  }

  /**
   * Parses the text two characters at a time in base 16; for example, "a7" gives 167, which the
   * cast turns into the byte -89.
   */
  private static byte[] hexStringToByteArray(final String s) {
    final int stringLength = s.length();
    final byte[] data = new byte[stringLength / 2];  // since there are two digits per byte
    final StringBuilder sb = new StringBuilder(2);
    sb.setLength(2);
    for (int i = 0; i < stringLength; i += 2) {
      sb.setCharAt(0, s.charAt(i));
      sb.setCharAt(1, s.charAt(i+1));

      data[i/2] = (byte) Integer.parseInt(sb.toString(), 16);
    }
    return data;
  }

  /**
   * Yields 64 hex characters, a length that decryptWithInternalIv relies on when splitting off the
   * hash.
   */
  private static String calculateSHA256(final byte[] data) throws NoSuchAlgorithmException {
    final MessageDigest md = MessageDigest.getInstance("SHA-256");
    md.update(data);
    return byteArrayToHexString(md.digest());
  }

  /**
   * An unknown algorithm or padding is reported as DataVaultException code 4.
   */
  EncryptionHelper(final String encryptionAlgorithm) {
    try {
      cipher = Cipher.getInstance(encryptionAlgorithm);
    } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
      throw new DataVaultException(ERR_MSG_BAD_TRANSFORMATION, 4, e);
    }
  }

  synchronized byte[] encryptWithExternalIv(final SecretKey key, final byte[] iv, final byte[] plaintext) {
    try {
      // make an iv parameter spec
      IvParameterSpec ivparameterspec = new IvParameterSpec(iv);
      cipher.init(Cipher.ENCRYPT_MODE, key, ivparameterspec);
      return cipher.doFinal(plaintext);
    } catch (final InvalidKeyException |
            InvalidAlgorithmParameterException |
            BadPaddingException |
            IllegalBlockSizeException e) {
      throw new DataVaultException(e.getMessage(), 7, e);
    }
  }

  /**
   * Because the output is hex, the string is twice the ciphertext length; for example, 5 cipher
   * bytes become 10 characters.
   */
  synchronized String encryptWithExternalIv(final SecretKey key, final byte[] iv, final String plaintext) {
    final byte[] utf8Plaintext = plaintext.getBytes(UTF_8);
    final byte[] encryptedString = encryptWithExternalIv(key, iv, utf8Plaintext);
    return byteArrayToHexString(encryptedString);
  }

  synchronized String decryptWithExternalIv(final SecretKey key, final byte[] iv, final String ciphertext) {
      final byte[] ciphertextBytes = hexStringToByteArray(ciphertext);
      final byte[] decryptedContent = decryptWithExternalIv(key, iv, ciphertextBytes);
      return new String(decryptedContent, UTF_8);
  }

  /**
   * Failures from init or doFinal become DataVaultException code 7, which DataVaultLegacy's key
   * check catches as a wrong key.
   */
  synchronized byte[] decryptWithExternalIv(SecretKey key, byte[] iv, byte[] input) {
    try {
      IvParameterSpec ivparameterspec = new IvParameterSpec(iv);
      cipher.init(Cipher.DECRYPT_MODE, key, ivparameterspec);
      return cipher.doFinal(input);
    } catch (final InvalidKeyException |
            InvalidAlgorithmParameterException |
            BadPaddingException |
            IllegalBlockSizeException e) {
      throw new DataVaultException(e.getMessage(), 7, e);
    }
  }

  /**
   * The output layout is the IV (16 bytes), then the encryption of the plaintext followed by its
   * hex hash. Example: a 10-byte input plus 64 hash bytes makes 74 bytes, and with a mode that
   * adds no padding the result is 16 + 74 = 90 bytes.
   */
  synchronized byte[] encryptWithInternalIv(SecretKey key, byte[] input) {
    // generate 16 bytes of data to represent the iv
    final byte[] iv = new byte[INTERNAL_IV_SIZE];
    // A fresh random IV on each call makes equal inputs encrypt differently, unlike the
    // external-IV methods.
    new SecureRandom().nextBytes(iv);
    IvParameterSpec ivparameterspec = new IvParameterSpec(iv);

    try {
      cipher.init(Cipher.ENCRYPT_MODE, key, ivparameterspec);
      final int inputLength = input.length;
      // The hash is kept as 64 UTF-8 hex bytes rather than the 32 raw digest bytes.
      final byte[] sha256Result = calculateSHA256(input).getBytes(UTF_8);
      final int hashByteLength = sha256Result.length;
      // create a temp buffer for the content and the hash value
      final byte[] contentAndHash = new byte[inputLength + hashByteLength];
      System.arraycopy(input, 0, contentAndHash, 0, inputLength);
      System.arraycopy(sha256Result, 0, contentAndHash, inputLength, hashByteLength);

      final byte[] ciphertext = cipher.doFinal(contentAndHash);
      final int ciphertextLength = ciphertext.length;
      // create a buffer big enough to contain the iv and the ciphertext
      byte[] ivAndCipherText = new byte[INTERNAL_IV_SIZE + ciphertextLength];

      // put the iv at the beginning
      System.arraycopy(iv, 0, ivAndCipherText, 0, INTERNAL_IV_SIZE);
      System.arraycopy(ciphertext, 0, ivAndCipherText, INTERNAL_IV_SIZE, ciphertextLength);
      return ivAndCipherText;
    } catch (final InvalidKeyException |
                   InvalidAlgorithmParameterException |
                   NoSuchAlgorithmException |
                   BadPaddingException |
                   IllegalBlockSizeException e) {
      throw new DataVaultException(e.getMessage(), 7, e);
    }
  }

  synchronized byte[] decryptWithInternalIv(SecretKey key, byte[] ivAndCipherText) {
    final byte[] iv;
    // get the iv from the encrypted data
    if (ivAndCipherText.length > INTERNAL_IV_SIZE) {
      iv = new byte[INTERNAL_IV_SIZE];
      System.arraycopy(ivAndCipherText, 0, iv, 0, INTERNAL_IV_SIZE);
    }
    else {
      throw new DataVaultException("Data record too short", 0);
    }
    IvParameterSpec ivparameterspec = new IvParameterSpec(iv);
    try {
      cipher.init(Cipher.DECRYPT_MODE, key, ivparameterspec);
      final byte[] ciphertext = new byte[ivAndCipherText.length - INTERNAL_IV_SIZE];
      System.arraycopy(ivAndCipherText, INTERNAL_IV_SIZE, ciphertext, 0, ciphertext.length);

      final byte[] contentAndHash = cipher.doFinal(ciphertext);

      // the hex encoded SHA-256 hash takes 64 bytes
      if (contentAndHash.length < 64) {
        throw new DataVaultException("No hash code in data record", 0);
      }
      else {
        final byte[] hash = new byte[64];
        final byte[] content = new byte[contentAndHash.length - 64];
        System.arraycopy(contentAndHash, 0, content, 0, content.length);
        System.arraycopy(contentAndHash, content.length, hash, 0, hash.length);

        // compared as strings since the hash is stored as a UTF-8 encoded hex string
        if (new String(hash, UTF_8).equals(calculateSHA256(content))) {
          return content;
        }
        else {
          throw new DataVaultException("Corrupt data record", 0);
        }
      }
    } catch (final InvalidKeyException |
            InvalidAlgorithmParameterException |
            NoSuchAlgorithmException |
            BadPaddingException |
            IllegalBlockSizeException e) {
      throw new DataVaultException(e.getMessage(), 6, e);
    }
  }
}
