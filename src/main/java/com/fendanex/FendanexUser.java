package com.fendanex;

import com.fendanex.api.exceptions.ApiCommunicationException;
import com.fendanex.api.exceptions.CredentialsNotFoundException;
import com.fendanex.api.exceptions.InvalidCredentialsException;
import com.fendanex.api.exceptions.InvalidParamException;
import com.fendanex.api.exceptions.MissingRequiredParamException;
import com.fendanex.api.exceptions.NotFoundException;
import com.fendanex.config.FendanexClientConfiguration;
import com.fendanex.config.ConfigUtils;
import com.fendanex.crypto.exceptions.BadCiphertextException;
import com.fendanex.exceptions.FendanexCryptoException;
import com.fendanex.uam.swagger.model.GetItemReplyObj;
import com.fendanex.uam.swagger.model.GetUserItemsReplyObj;

import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.nio.file.Path;

/**
 * General interface for user capabilities.
 */
public interface FendanexUser {

    /**
     * Encrypt data with a named key
     *
     * @param keyName   the target key
     * @param plaintext data to encrypt
     * @return the encrypted data
     * @throws CredentialsNotFoundException  in case credentials could not be found
     * @throws InvalidParamException         in case any input parameter is not valid
     * @throws FendanexCryptoException       in case encryption error occurs
     * @throws MissingRequiredParamException in case mandatory input parameter is missing
     * @throws InvalidCredentialsException   in case the credentials is not valid (or expired)
     * @throws NotFoundException             in case the key does not exist in your account
     * @throws ApiCommunicationException     in case an issues that prevents making API call request occurs
     */
    String encryptString(String keyName, String plaintext)
            throws CredentialsNotFoundException, InvalidParamException, FendanexCryptoException,
            MissingRequiredParamException, InvalidCredentialsException, NotFoundException,
            ApiCommunicationException;

    /**
     * Decrypt ciphertext using a named key
     *
     * @param keyName    the named key to be used for decryption
     * @param ciphertext the ciphertext
     * @return the decrypted data
     * @throws ApiCommunicationException     in case an issues that prevents making API call request occurs
     * @throws FendanexCryptoException       in case decryption error occurs
     * @throws MissingRequiredParamException in case mandatory input parameter is missing
     * @throws InvalidCredentialsException   in case the credentials is not valid (or expired)
     * @throws InvalidParamException         in case any input parameter is not valid
     * @throws CredentialsNotFoundException  in case credentials could not be found
     * @throws NotFoundException             in case the key does not exist in your account
     * @throws BadCiphertextException        in case the encrypted data is invalid or corrupted
     */
    String decryptString(String keyName, String ciphertext)
            throws ApiCommunicationException, FendanexCryptoException, MissingRequiredParamException,
            InvalidCredentialsException, InvalidParamException, CredentialsNotFoundException,
            NotFoundException, BadCiphertextException;

    /**
     * Encrypt data with a named key
     *
     * @param keyName        the target key
     * @param plaintext      data to encrypt
     * @param additionalData additional authenticated data
     * @return the encrypted data
     * @throws CredentialsNotFoundException  in case credentials could not be found
     * @throws InvalidParamException         in case any input parameter is not valid
     * @throws FendanexCryptoException       in case encryption error occurs
     * @throws MissingRequiredParamException in case mandatory input parameter is missing
     * @throws InvalidCredentialsException   in case the credentials is not valid (or expired)
     * @throws NotFoundException             in case the key does not exist in your account
     * @throws ApiCommunicationException     in case an issues that prevents making API call request occurs
     */
    byte[] encryptData(String keyName, byte[] plaintext, byte[] additionalData)
            throws CredentialsNotFoundException, InvalidParamException, FendanexCryptoException,
            MissingRequiredParamException, InvalidCredentialsException, NotFoundException,
            ApiCommunicationException;

    /**
     * Decrypt ciphertext using a named key
     *
     * @param keyName        the named key to be used for decryption
     * @param ciphertext     the ciphertext
     * @param additionalData additional authenticated data
     * @return the decrypted data
     * @throws ApiCommunicationException     in case an issues that prevents making API call request occurs
     * @throws FendanexCryptoException       in case decryption error occurs
     * @throws MissingRequiredParamException in case mandatory input parameter is missing
     * @throws InvalidCredentialsException   in case the credentials is not valid (or expired)
     * @throws InvalidParamException         in case any input parameter is not valid
     * @throws CredentialsNotFoundException  in case credentials could not be found
     * @throws NotFoundException             in case the key does not exist in your account
     * @throws BadCiphertextException        in case the encrypted data is invalid or corrupted
     */
    byte[] decryptData(String keyName, byte[] ciphertext, byte[] additionalData)
            throws ApiCommunicationException, FendanexCryptoException, MissingRequiredParamException,
            InvalidCredentialsException, InvalidParamException, CredentialsNotFoundException,
            NotFoundException, BadCiphertextException;

    /**
     * Get the description and details of a named key
     *
     * @param keyName the named key, which will be described
     * @return the key details as object
     * @throws NotFoundException             in case the key does not exist in your account
     * @throws InvalidParamException         in case any input parameter is not valid
     * @throws CredentialsNotFoundException  in case credentials could not be found
     * @throws InvalidCredentialsException   in case the credentials is not valid (or expired)
     * @throws MissingRequiredParamException in case mandatory input parameter is missing
     * @throws ApiCommunicationException     in case an issues that prevents making API call request occurs
     */
    GetItemReplyObj describeKey(String keyName)
            throws NotFoundException, InvalidParamException, CredentialsNotFoundException,
            InvalidCredentialsException, MissingRequiredParamException, ApiCommunicationException;


    /**
     * List details of the user's keys
     *
     * @return the keys details as object
     * @throws NotFoundException             in case the keys could not be found
     * @throws InvalidParamException         in case any input parameter is not valid
     * @throws CredentialsNotFoundException  in case credentials could not be found
     * @throws InvalidCredentialsException   in case the credentials is not valid (or expired)
     * @throws MissingRequiredParamException in case mandatory input parameter is missing
     * @throws ApiCommunicationException     in case an issues that prevents making API call request occurs
     */
    GetUserItemsReplyObj describeUserKeys()
            throws NotFoundException, InvalidParamException, CredentialsNotFoundException,
            InvalidCredentialsException, MissingRequiredParamException, ApiCommunicationException;

    /**
     * Factory for FendanexUser
     */
    static class Factory {

        /**
         * Creates a new instance of FendanexUser.
         * @param userConfig
         * @return
         * @throws UnsupportedEncodingException
         * @throws ApiCommunicationException
         */
        public static FendanexUser newInstance(FendanexClientConfiguration userConfig)
                throws UnsupportedEncodingException,
                ApiCommunicationException {
            // This returns the base implementation, which has only the key and crypto operations
            // declared here. Use FendanexAdminUser.Factory for account, user and role management.
            return new FendanexUserImpl(userConfig);
        }

        /**
         * Creates a new instance of FendanexUser.
         * @param configFilePath
         * @return
         * @throws UnsupportedEncodingException
         * @throws ApiCommunicationException
         * @throws FileNotFoundException
         */
        public static FendanexUser newInstance(Path configFilePath)
                throws UnsupportedEncodingException,
                ApiCommunicationException, FileNotFoundException {
            // The configuration is loaded from the file before the client is built. If reading
            // fails, FileNotFoundException is thrown and no instance is created.
            return new FendanexUserImpl(
                    ConfigUtils.loadSdkConfigurationFromFile(configFilePath)
            );
        }
    }
}
