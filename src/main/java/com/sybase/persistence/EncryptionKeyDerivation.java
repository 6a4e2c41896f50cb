package com.sybase.persistence;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Internal. Part of the Data Vault API.
 * Represents an algorithm for deriving an encryption key from a password.
 */
final class EncryptionKeyDerivation {

    /**
     * Used when the key derivation algorithm or the SHA-256/MD5 digest is not available on the
     * platform.
     */
    private static final String ERR_MSG_CRYPTO_INIT_FAILURE =
            "Failure initializing necessary cryptographic components";
    private static final String ERR_MSG_KEY_GENERATION_FAILED =
            "Key could not be generated";

    private final int iterationCount, keyLength;
    private final SecretKeyFactory secretKeyFactory;
    private final String algorithm;

    /**
     * Creates a new KeyDerivation Algorithm according to the given parameters.
     *
     * @param keyDerivationAlgorithm
     *      Is passed unchangedly to
     *      {@link SecretKeyFactory#getInstance(String)}.
     *
     * @param iterationCount
     *      The number of iterations to hash the password. More iterations are
     *      usually better for security but take more time for deriving the key.
     *
     * @param keyLength
     *      The length of the desired encryption key in bits.
     *
     * @param algorithm
     *      The name of the encryption algorithm for which the key will be
     *      used ({@link SecretKeySpec#SecretKeySpec(byte[], String)}).
     */
    EncryptionKeyDerivation(String keyDerivationAlgorithm, int iterationCount,
                            int keyLength, String algorithm) {
        try {
            // The factory's getAlgorithm() is what equals, hashCode and the fingerprints compare,
            // not the name passed in here.
            secretKeyFactory = SecretKeyFactory.getInstance(
                    keyDerivationAlgorithm);
        } catch (NoSuchAlgorithmException e) {
            throw new DataVaultException(ERR_MSG_CRYPTO_INIT_FAILURE, 0, e);
        }
        this.iterationCount = iterationCount;
        this.keyLength = keyLength;
        this.algorithm = algorithm;
    }

    /**
     * Hashes the same four values that equals compares, so equal derivations always get equal hash
     * codes.
     */
    @Override
    public int hashCode() {
        int result = secretKeyFactory.getAlgorithm().hashCode();
        result = 31 * result + iterationCount;
        result = 31 * result + keyLength;
        result = 31 * result + algorithm.hashCode();
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        EncryptionKeyDerivation that = (EncryptionKeyDerivation) o;

        if (iterationCount != that.iterationCount)
            return false;
        if (keyLength != that.keyLength)
            return false;
        if (!secretKeyFactory.getAlgorithm().equals(
                that.secretKeyFactory.getAlgorithm()))
            return false;
        return algorithm.equals(that.algorithm);
    }

    /**
     * Derives a key from the password and salt, then labels it with the target cipher's algorithm
     * name. With the same password, salt and settings it always gives the same key.
     */
    SecretKey derive(final char[] password, final byte[] salt) {
        try {

            final char[] alternatePassword;

            // without a password the salt bytes serve as the password
            if (password == null || password.length == 0) {
                alternatePassword = new char[salt.length];

                for (int i = 0; i < salt.length; i++)
                    alternatePassword[i] = (char) salt[i];
            } else
                alternatePassword = password;

            PBEKeySpec keySpec = new PBEKeySpec(alternatePassword, salt,
                    iterationCount, keyLength);
            final SecretKey secretKey = secretKeyFactory.generateSecret(
                    keySpec);
            // PBEKeySpec keeps its own copy of the password, and this wipes it. The caller's array
            // is left as it was.
            keySpec.clearPassword();
            // Rewraps the raw bytes under the cipher algorithm name, so the key is accepted by
            // that cipher and not only by the derivation algorithm.
            return new SecretKeySpec(secretKey.getEncoded(), algorithm);
        } catch (InvalidKeySpecException e) {
            throw new DataVaultException(ERR_MSG_KEY_GENERATION_FAILED, 0, e);
        }
    }

    /**
     * Identifies the derivation settings, not the password. Changing the update order or the
     * encoding changes the digest, and stored fingerprints then no longer match. The numbers are
     * hashed as decimal text, e.g. 10000 becomes the bytes of "10000".
     */
    byte[] fingerprint() {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            Charset utf8 = Charset.forName("UTF-8");
            messageDigest.update(
                    secretKeyFactory.getAlgorithm().getBytes(utf8));
            messageDigest.update(Integer.toString(iterationCount).getBytes(
                    utf8));
            messageDigest.update(Integer.toString(keyLength).getBytes(utf8));
            messageDigest.update(algorithm.getBytes(utf8));
            return messageDigest.digest();
        } catch (NoSuchAlgorithmException e) {
            throw new DataVaultException(ERR_MSG_CRYPTO_INIT_FAILURE, 0, e);
        }
    }

    /**
     * Same input and order as fingerprint(), but with MD5. It only matters for matching
     * fingerprints that were stored in that form.
     */
    byte[] legacyFingerPrint() {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            Charset utf8 = Charset.forName("UTF-8");
            messageDigest.update(
                    secretKeyFactory.getAlgorithm().getBytes(utf8));
            messageDigest.update(Integer.toString(iterationCount).getBytes(
                    utf8));
            messageDigest.update(Integer.toString(keyLength).getBytes(utf8));
            messageDigest.update(algorithm.getBytes(utf8));
            return messageDigest.digest();
        } catch (NoSuchAlgorithmException e) {
            throw new DataVaultException(ERR_MSG_CRYPTO_INIT_FAILURE, 0, e);
        }
    }

}
