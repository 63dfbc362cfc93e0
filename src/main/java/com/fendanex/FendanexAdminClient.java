package com.fendanex;

import com.fendanex.api.exceptions.AlreadyExistsException;
import com.fendanex.api.exceptions.ApiCommunicationException;
import com.fendanex.api.exceptions.CredentialsNotFoundException;
import com.fendanex.api.exceptions.InvalidCredentialsException;
import com.fendanex.api.exceptions.InvalidParamException;
import com.fendanex.api.exceptions.MissingRequiredParamException;
import com.fendanex.api.exceptions.NotFoundException;
import com.fendanex.api.exceptions.UnauthorizedUserException;
import com.fendanex.auth.swagger.model.AzureADAccessRole;
import com.fendanex.config.FendanexClientConfiguration;
import com.fendanex.config.ConfigUtils;
import com.fendanex.crypto.utils.CryptoAlgorithm;
import com.fendanex.customerfragment.CustomerFragment;
import com.fendanex.customerfragment.exceptions.CustomerFragmentNotFoundException;
import com.fendanex.exceptions.FendanexCryptoException;
import com.fendanex.types.ApiKey;
import com.fendanex.types.UserAccessApiKey;
import com.fendanex.uam.swagger.model.CreateUserReplyObj;
import com.fendanex.uam.swagger.model.GetAccountDetailsReplyObj;
import com.fendanex.uam.swagger.model.GetAccountRolesReplyObj;
import com.fendanex.uam.swagger.model.GetAccountUsersReplyObj;
import com.fendanex.uam.swagger.model.GetRoleReplyObj;
import com.fendanex.uam.swagger.model.GetUserReplyObj;

import java.io.FileNotFoundException;
import java.nio.file.Path;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.InvalidKeySpecException;
import java.util.List;

/**
 * The administration client to execute admin and ITEM_DEFINED access permission actions.
 * </p>
 * The Administrative client can do the following actions:
 * </p>
 * <li>
 * Manage users
 * </li>
 * <li>
 * Manage roles
 * </li>
 * <li>
 * Manage permissions
 * </li>
 * <li>
 * Create and update items
 * </li>
 */
public interface FendanexAdminClient extends FendanexClient {

    /**
     * An instance factory for {@link FendanexAdminClient}.
     */
    class Factory {

        /**
         * Creates a client instance using provided client configuration.
         *
         * @param clientConfig the client configuration
         * @return a client instance
         * @throws ApiCommunicationException if some communication error occurred while
         *                                   trying to connect to the api endpoint
         */
        public static FendanexAdminClient newInstance(FendanexClientConfiguration clientConfig) throws ApiCommunicationException {
            // Every call builds a new client with `new`. Nothing is cached or shared between
            // calls, so two calls with the same configuration give two independent clients.
            // Callers see only the FendanexAdminClient interface, so the implementing class can
            // change without changing them. The configuration is passed through unchecked; a null
            // value is not rejected at this point. ApiCommunicationException in the throws clause
            // lets a connection failure during construction reach the caller instead of being
            // wrapped or lost.
            return new FendanexAdminClientImpl(clientConfig);
        }

        /**
         * Creates a client instance using provided client configuration.
         *
         * @param clientConfig the client configuration
         * @param customerFragment the customer fragment to use
         * @return a client instance
         * @throws ApiCommunicationException if some communication error occurred while
         *                                   trying to connect to the api endpoint
         */
        public static FendanexAdminClient newInstance(FendanexClientConfiguration clientConfig,
                                                      CustomerFragment customerFragment) throws ApiCommunicationException {
            // The customer fragment is passed to the client unchanged. This factory neither checks
            // it nor copies it, so any rules for a null or unmatched fragment are set by the
            // client implementation, not here. The create and update methods with a String
            // customerFragmentId parameter take a fragment id per call and may throw
            // CustomerFragmentNotFoundException. That parameter is separate from the
            // CustomerFragment object given here, so having one does not make the other
            // unnecessary.
            return new FendanexAdminClientImpl(clientConfig, customerFragment);
        }

        /**
         * Creates a client instance using the SDK config file at the given path.
         *
         * @param configFilePath the path of the SDK config file
         * @return a client instance
         * @throws ApiCommunicationException If some communication error occurred while
         *                                   trying to connect to the api endpoint
         * @throws FileNotFoundException     If the SDK config file does not exist.
         */
        public static FendanexAdminClient newInstance(Path configFilePath) throws ApiCommunicationException, FileNotFoundException {
            // The file is read before the client constructor runs, so a missing or unreadable
            // config file surfaces as FileNotFoundException from the loader, and no client object
            // is created. This path uses the single-argument constructor, so it never passes a
            // separate customer fragment. A caller who needs one must load the configuration
            // itself and use the two-argument factory method. Each call re-reads the file, so
            // changes on disk are picked up only by clients created after the change; clients
            // created earlier keep the configuration they were built with.
            return new FendanexAdminClientImpl(ConfigUtils.loadSdkConfigurationFromFile(configFilePath));
        }

    }

    /**
     * Returns the account details.
     *
     * @return the account details
     * @throws ApiCommunicationException      if communication error occurs while sending the request
     * @throws CredentialsNotFoundException   If valid credentials were not found.
     * @throws InvalidCredentialsException    If client fail to authenticate using provided credentials.
     * @throws NotFoundException              If the resource is not found.
     */
    GetAccountDetailsReplyObj getAccountDetails() throws ApiCommunicationException, CredentialsNotFoundException, InvalidCredentialsException, NotFoundException;

    /**
     * Create an AES key.
     *
     * @param name        The name of the key to create
     * @param algorithm   The cipher/algorithm to use
     * @param splitLevel  The number of key fragments to split the key into
     * @param description A description for the key
     * @throws ApiCommunicationException    if communication error occurs while sending the request
     * @throws InvalidParamException        If a parameter is invalid.
     * @throws MissingRequiredParamException If a required parameter is missing.
     * @throws CredentialsNotFoundException  If valid credentials were not found.
     * @throws InvalidCredentialsException   If client fail to authenticate using provided credentials.
     * @throws AlreadyExistsException       If the resource being set already exists.
     * @throws UnauthorizedUserException     If the client authenticated user is not authorized to perform the operation.
     */
    void createAESKey(
            final String name,
            final CryptoAlgorithm algorithm,
            final int splitLevel,
            final String description) throws ApiCommunicationException, InvalidParamException, MissingRequiredParamException, CredentialsNotFoundException,
            InvalidCredentialsException, AlreadyExistsException, UnauthorizedUserException;

    /**
     * Create an AES key with customer fragment.
     *
     * @param name               The name of the key to create
     * @param algorithm          The cipher/algorithm to use
     * @param splitLevel         The number of key fragments to split the key into
     * @param description        A description for the key
     * @param customerFragmentId The id of a customer fragment to append to the key
     * @throws ApiCommunicationException       if communication error occurs while sending the request
     * @throws InvalidParamException           If a parameter is invalid.
     * @throws MissingRequiredParamException   If a required parameter is missing.
     * @throws CredentialsNotFoundException    If valid credentials were not found.
     * @throws InvalidCredentialsException     If client fail to authenticate using provided credentials.
     * @throws AlreadyExistsException          If the resource being set already exists.
     * @throws UnauthorizedUserException       If the client authenticated user is not authorized to perform the operation.
     * @throws CustomerFragmentNotFoundException If the customer fragment that was provided could not be found.
     */
    void createAESKey(
            final String name,
            final CryptoAlgorithm algorithm,
            final int splitLevel,
            final String description,
            final String customerFragmentId) throws ApiCommunicationException, InvalidParamException, MissingRequiredParamException, CredentialsNotFoundException,
            InvalidCredentialsException, AlreadyExistsException, UnauthorizedUserException, CustomerFragmentNotFoundException;

    /**
     * Create an RSA key.
     *
     * @param name        The name of the key to create
     * @param algorithm   The cipher/algorithm to use
     * @param splitLevel  The number of key fragments to split the key into
     * @param description A description for the key
     * @throws ApiCommunicationException    if communication error occurs while sending the request
     * @throws InvalidParamException        If a parameter is invalid.
     * @throws MissingRequiredParamException If a required parameter is missing.
     * @throws CredentialsNotFoundException  If valid credentials were not found.
     * @throws InvalidCredentialsException   If client fail to authenticate using provided credentials.
     * @throws AlreadyExistsException       If the resource being set already exists.
     * @throws UnauthorizedUserException     If the client authenticated user is not authorized to perform the operation.
     * @throws NoSuchAlgorithmException      If certain cryptographic algorithms were not available.
     * @throws SignatureException            If the algorithm could not be used to create a signature.
     * @throws InvalidKeyException           If the key is invalid.
     */
    void createRSAKey(
            final String name,
            final CryptoAlgorithm algorithm,
            final int splitLevel,
            final String description) throws ApiCommunicationException, InvalidParamException, MissingRequiredParamException, CredentialsNotFoundException,
            InvalidCredentialsException, AlreadyExistsException, UnauthorizedUserException, NoSuchAlgorithmException, SignatureException, InvalidKeyException;

    /**
     * Create an RSA key with customer fragment.
     *
     * @param name               The name of the key to create
     * @param algorithm          The cipher/algorithm to use
     * @param splitLevel         The number of key fragments to split the key into
     * @param description        A description for the key
     * @param customerFragmentId The id of a customer fragment to append to the key
     * @throws ApiCommunicationException       if communication error occurs while sending the request
     * @throws InvalidParamException           If a parameter is invalid.
     * @throws MissingRequiredParamException   If a required parameter is missing.
     * @throws CredentialsNotFoundException    If valid credentials were not found.
     * @throws InvalidCredentialsException     If client fail to authenticate using provided credentials.
     * @throws AlreadyExistsException          If the resource being set already exists.
     * @throws UnauthorizedUserException       If the client authenticated user is not authorized to perform the operation.
     * @throws NoSuchAlgorithmException        If certain cryptographic algorithms were not available.
     * @throws SignatureException              If the algorithm could not be used to create a signature.
     * @throws InvalidKeyException             If the key is invalid.
     * @throws CustomerFragmentNotFoundException If the customer fragment that was provided could not be found.
     */
    void createRSAKey(
            final String name,
            final CryptoAlgorithm algorithm,
            final int splitLevel,
            final String description,
            final String customerFragmentId) throws ApiCommunicationException, InvalidParamException, MissingRequiredParamException, CredentialsNotFoundException,
            InvalidCredentialsException, AlreadyExistsException, UnauthorizedUserException, NoSuchAlgorithmException, SignatureException, InvalidKeyException, CustomerFragmentNotFoundException;

    /**
     * Upload an RSA key.
     *
     * @param name        The name of the key to create
     * @param privateKey  The RSA private key to upload
     * @param algorithm   The cipher/algorithm of the uploaded key
     * @param splitLevel  The number of key fragments to split the key into
     * @param description A description for the key
     * @param certificates The key's certificates, if any
     * @throws ApiCommunicationException    if communication error occurs while sending the request
     * @throws InvalidParamException        If a parameter is invalid.
     * @throws MissingRequiredParamException If a required parameter is missing.
     * @throws CredentialsNotFoundException  If valid credentials were not found.
     * @throws InvalidCredentialsException   If client fail to authenticate using provided credentials.
     * @throws AlreadyExistsException       If the resource being set already exists.
     * @throws UnauthorizedUserException     If the client authenticated user is not authorized to perform the operation.
     * @throws NoSuchAlgorithmException      If certain cryptographic algorithms were not available.
     * @throws SignatureException            If the algorithm could not be used to create a signature.
     * @throws InvalidKeyException           If the key is invalid.
     * @throws InvalidKeySpecException       If the specification for the key is invalid.
     */
    void uploadRSAKey(
            final String name,
            final RSAPrivateCrtKey privateKey,
            final CryptoAlgorithm algorithm,
            final int splitLevel,
            final String description,
            final String certificates) throws ApiCommunicationException, InvalidParamException, MissingRequiredParamException,
            CredentialsNotFoundException, InvalidCredentialsException, AlreadyExistsException, UnauthorizedUserException, NoSuchAlgorithmException, SignatureException, InvalidKeyException, InvalidKeySpecException;

    /**
     * Upload an RSA key.
     *
     * @param name               The name of the key to create
     * @param privateKey         The RSA private key to upload
     * @param algorithm          The cipher/algorithm of the uploaded key
     * @param splitLevel         The number of key fragments to split the key into
     * @param description        A description for the key
     * @param certificates       The key's certificates, if any
     * @param customerFragmentId The id of a customer fragment to append to the key
     * @throws ApiCommunicationException       if communication error occurs while sending the request
     * @throws InvalidParamException           If a parameter is invalid.
     * @throws MissingRequiredParamException   If a required parameter is missing.
     * @throws CredentialsNotFoundException    If valid credentials were not found.
     * @throws InvalidCredentialsException     If client fail to authenticate using provided credentials.
     * @throws AlreadyExistsException          If the resource being set already exists.
     * @throws UnauthorizedUserException       If the client authenticated user is not authorized to perform the operation.
     * @throws NoSuchAlgorithmException        If certain cryptographic algorithms were not available.
     * @throws SignatureException              If the algorithm could not be used to create a signature.
     * @throws InvalidKeyException             If the key is invalid.
     * @throws InvalidKeySpecException         If the specification for the key is invalid.
     * @throws CustomerFragmentNotFoundException If the customer fragment that was provided could not be found.
     */
    void uploadRSAKey(
            final String name,
            final RSAPrivateCrtKey privateKey,
            final CryptoAlgorithm algorithm,
            final int splitLevel,
            final String description,
            final String certificates,
            final String customerFragmentId) throws ApiCommunicationException, InvalidParamException, MissingRequiredParamException,
            CredentialsNotFoundException, InvalidCredentialsException, AlreadyExistsException, UnauthorizedUserException, NoSuchAlgorithmException, SignatureException, InvalidKeyException, InvalidKeySpecException, CustomerFragmentNotFoundException;

    /**
     * Creates a secret item in fendanex.
     *
     * @param name        the secret name
     * @param value       the secret value
     * @param description the secret description
     * @throws ApiCommunicationException       if communication error occurs while sending the request
     * @throws MissingRequiredParamException    If a required parameter is missing.
     * @throws InvalidParamException           If a parameter is invalid.
     * @throws CredentialsNotFoundException    If valid credentials were not found.
     * @throws InvalidCredentialsException     If client fail to authenticate using provided credentials.
     * @throws AlreadyExistsException          If the resource being set already exists.
     * @throws UnauthorizedUserException       If the client authenticated user is not authorized to perform the operation.
     * @throws NotFoundException               If the resource is not found.
     * @throws FendanexCryptoException         If the was a Crypto issue, for example encrypt refused to run because the encryption key and protection key were identical and not the default one.
     * @throws InvalidKeyException             If the key is invalid.
     */
    void createSecret(final String name, final String value, final String description)
            throws ApiCommunicationException, MissingRequiredParamException, InvalidParamException, CredentialsNotFoundException, InvalidCredentialsException,
            AlreadyExistsException, UnauthorizedUserException, NotFoundException, FendanexCryptoException, InvalidKeyException;

    /**
     * Creates a secret item in fendanex.
     *
     * @param name           the secret name
     * @param value          the secret value
     * @param description    the secret description
     * @param protectionKey  the name of the key that protects the secret
     * @throws ApiCommunicationException       if communication error occurs while sending the request
     * @throws MissingRequiredParamException   If a required parameter is missing.
     * @throws InvalidParamException           If a parameter is invalid.
     * @throws CredentialsNotFoundException    If valid credentials were not found.
     * @throws InvalidCredentialsException     If client fail to authenticate using provided credentials.
     * @throws AlreadyExistsException          If the resource being set already exists.
     * @throws UnauthorizedUserException       If the client authenticated user is not authorized to perform the operation.
     * @throws NotFoundException               If the resource is not found.
     * @throws FendanexCryptoException         If the was a Crypto issue, for example encrypt refused to run because the encryption key and protection key were identical and not the default one.
     * @throws InvalidKeyException             If the key is invalid.
     * @throws CustomerFragmentNotFoundException If the customer fragment that was provided could not be found.
     */
    void createSecret(final String name, final String value, final String description, final String protectionKey)
            throws ApiCommunicationException, MissingRequiredParamException, InvalidParamException, CredentialsNotFoundException, InvalidCredentialsException,
            AlreadyExistsException, UnauthorizedUserException, NotFoundException, FendanexCryptoException, InvalidKeyException, CustomerFragmentNotFoundException;

    /**
     * Update the value of secret item in fendanex.
     *
     * @param name        the secret name
     * @param value       the secret value
     * @throws ApiCommunicationException    if communication error occurs while sending the request
     * @throws MissingRequiredParamException If a required parameter is missing.
     * @throws InvalidParamException        If a parameter is invalid.
     * @throws CredentialsNotFoundException  If valid credentials were not found.
     * @throws InvalidCredentialsException   If client fail to authenticate using provided credentials.
     * @throws NotFoundException            If the resource is not found.
     * @throws FendanexCryptoException services throw this if there was a Crypto issue, for example encrypt refused to
     *                                       run because the encryption key and protection key were identical and not the
     *                                       default one.
     * @throws InvalidKeyException If the key is invalid.
     */
    void updateSecretValue(final String name, final String value)
            throws CredentialsNotFoundException, InvalidParamException, InvalidCredentialsException, MissingRequiredParamException, ApiCommunicationException, NotFoundException,
            FendanexCryptoException, InvalidKeyException, UnauthorizedUserException, AlreadyExistsException;


    /**
     * Update the value of secret item in fendanex.
     *
     * @param name             the secret name
     * @param value            the secret value
     * @param protectionKey    the name of the key that protects the secret
     * @throws ApiCommunicationException       if communication error occurs while sending the request
     * @throws MissingRequiredParamException   If a required parameter is missing.
     * @throws InvalidParamException           If a parameter is invalid.
     * @throws CredentialsNotFoundException    If valid credentials were not found.
     * @throws InvalidCredentialsException     If client fail to authenticate using provided credentials.
     * @throws AlreadyExistsException          If the resource being set already exists.
     * @throws UnauthorizedUserException       If the client authenticated user is not authorized to perform the operation.
     * @throws NotFoundException               If the resource is not found.
     * @throws FendanexCryptoException         If the was a Crypto issue, for example encrypt refused to run because the encryption key and protection key were identical and not the default one.
     * @throws InvalidKeyException             If the key is invalid.
     * @throws CustomerFragmentNotFoundException If the customer fragment that was provided could not be found.
     */
    void updateSecretValue(final String name, final String value, final String protectionKey)
            throws CredentialsNotFoundException, InvalidParamException, InvalidCredentialsException, MissingRequiredParamException, ApiCommunicationException, NotFoundException,
            FendanexCryptoException, InvalidKeyException, UnauthorizedUserException, AlreadyExistsException, CustomerFragmentNotFoundException;

    /**
     * Update the details of an item in fendanex.
     *
     * @param name        the item name
     * @param newName     the item's new name
     * @param description the item's description
     * @throws ApiCommunicationException    if communication error occurs while sending the request
     * @throws MissingRequiredParamException If a required parameter is missing.
     * @throws InvalidParamException        If a parameter is invalid.
     * @throws CredentialsNotFoundException  If valid credentials were not found.
     * @throws InvalidCredentialsException   If client fail to authenticate using provided credentials.
     * @throws AlreadyExistsException       If the resource being set already exists.
     */
    void updateItem(final String name, final String newName, final String description) throws ApiCommunicationException, MissingRequiredParamException, InvalidParamException, CredentialsNotFoundException,
            InvalidCredentialsException, AlreadyExistsException;

    /**
     * Delete an item from fendanex.
     *
     * @param name the item name
     * @throws ApiCommunicationException    If communication error occurs while sending the request.
     * @throws MissingRequiredParamException If a required parameter is missing.
     * @throws InvalidParamException        If a parameter is invalid.
     * @throws CredentialsNotFoundException  If valid credentials were not found.
     * @throws InvalidCredentialsException   If client fail to authenticate using provided credentials.
     * @throws NotFoundException            If the resource is not found.
     */
    void deleteItem(final String name) throws ApiCommunicationException, MissingRequiredParamException, InvalidParamException, CredentialsNotFoundException,
            InvalidCredentialsException, NotFoundException;

    /**
     * Creates a new user in fendanex.
     *
     * @param name          the new user name
     * @param accessExpires optional, when the user access expires as EPOCH
     * @param cidrWhitelist optional, a list of the user's white listed ciders (example: 10.0.0.0/8,192.168.1.19/32)
     * @return the new user details, including the user access key
     * @throws ApiCommunicationException    if communication error occurs while sending the request
     * @throws MissingRequiredParamException If a required parameter is missing.
     * @throws InvalidParamException        If a parameter is invalid.
     * @throws CredentialsNotFoundException  If valid credentials were not found.
     * @throws InvalidCredentialsException   If client fail to authenticate using provided credentials.
     * @throws AlreadyExistsException       If the resource being set already exists.
     */
    UserAccessApiKey createUser(final String name, final Long accessExpires, final List<String> cidrWhitelist)
            throws ApiCommunicationException, InvalidParamException, MissingRequiredParamException, CredentialsNotFoundException, InvalidCredentialsException,
            AlreadyExistsException;

    /**
     * Creates a new user in fendanex.
     *
     * @param name             the new user name
     * @param azureADAccessRole the user azure ad access role
     * @param accessExpires    optional, when the user access expires as EPOCH
     * @param cidrWhitelist    optional, a list of the user's white listed ciders (example: 10.0.0.0/8,192.168.1.19/32)
     * @return the new user details
     * @throws ApiCommunicationException       if communication error occurs while sending the request
     * @throws MissingRequiredParamException   if a required parameter is missing
     * @throws InvalidParamException           if a parameter is invalid
     * @throws CredentialsNotFoundException    if valid credentials were not found
     * @throws InvalidCredentialsException     if client fail to authenticate using provided credentials
     * @throws AlreadyExistsException          if the resource being set already exists
     */
    CreateUserReplyObj createUserWithAzureADAccess(final String name, final AzureADAccessRole azureADAccessRole, final Long accessExpires, final List<String> cidrWhitelist)
            throws ApiCommunicationException, InvalidParamException, MissingRequiredParamException, CredentialsNotFoundException, InvalidCredentialsException,
            AlreadyExistsException;

    /**
     * Gets a user.
     *
     * @param name the user name
     * @return the user
     * @throws ApiCommunicationException    if communication error occurs while sending the request
     * @throws MissingRequiredParamException If a required parameter is missing.
     * @throws InvalidParamException        If a parameter is invalid.
     * @throws CredentialsNotFoundException  If valid credentials were not found.
     * @throws InvalidCredentialsException   If client fail to authenticate using provided credentials.
     * @throws NotFoundException            If the resource is not found.
     */
    GetUserReplyObj getUser(final String name)
            throws ApiCommunicationException, MissingRequiredParamException, InvalidParamException, CredentialsNotFoundException,
            InvalidCredentialsException, NotFoundException;

    /**
     * Returns all the account users.
     *
     * @return the account users
     * @throws ApiCommunicationException      If communication error occurs while sending the request.
     * @throws MissingRequiredParamException  If a required parameter is missing.
     * @throws InvalidParamException          If a parameter is invalid.
     * @throws CredentialsNotFoundException   If valid credentials were not found.
     * @throws InvalidCredentialsException    If client fail to authenticate using provided credentials.
     * @throws NotFoundException              If the resource is not found.
     */
    GetAccountUsersReplyObj getAccountUsers() throws ApiCommunicationException, MissingRequiredParamException,
            InvalidParamException, CredentialsNotFoundException, InvalidCredentialsException, NotFoundException;

    /**
     * Updates the name of an existing user in fendanex.
     *
     * @param name    the existing user name
     * @param newName the new user name
     * @throws ApiCommunicationException    if communication error occurs while sending the request
     * @throws InvalidParamException        If a parameter is invalid.
     * @throws MissingRequiredParamException If a required parameter is missing.
     * @throws CredentialsNotFoundException  If valid credentials were not found.
     * @throws InvalidCredentialsException   If client fail to authenticate using provided credentials.
     * @throws AlreadyExistsException       If the resource being set already exists.
     * @throws NotFoundException            If the resource is not found.
     */
    void updateUserName(final String name, final String newName) throws ApiCommunicationException, InvalidParamException, MissingRequiredParamException,
            CredentialsNotFoundException, InvalidCredentialsException, AlreadyExistsException, NotFoundException;

    /**
     * Updates the access expiration date of an existing user in fendanex.
     *
     * @param name          the user name
     * @param accessExpires when the user access expires as EPOCH
     * @throws ApiCommunicationException    if communication error occurs while sending the request
     * @throws InvalidParamException        If a parameter is invalid.
     * @throws MissingRequiredParamException If a required parameter is missing.
     * @throws CredentialsNotFoundException  If valid credentials were not found.
     * @throws InvalidCredentialsException   If client fail to authenticate using provided credentials.
     * @throws AlreadyExistsException       If the resource being set already exists.
     * @throws NotFoundException            If the resource is not found.
     */
    void updateUserAccessExpires(final String name, final long accessExpires) throws ApiCommunicationException, InvalidParamException, MissingRequiredParamException,
            CredentialsNotFoundException, InvalidCredentialsException, AlreadyExistsException, NotFoundException;

    /**
     * Updates the IP whitelist of an existing user in fendanex.
     *
     * @param name          the user name
     * @param cidrWhitelist a list of the user's white listed ciders (example: 10.0.0.0/8,192.168.1.19/32)
     * @throws ApiCommunicationException    if communication error occurs while sending the request
     * @throws InvalidParamException        If a parameter is invalid.
     * @throws MissingRequiredParamException If a required parameter is missing.
     * @throws CredentialsNotFoundException  If valid credentials were not found.
     * @throws InvalidCredentialsException   If client fail to authenticate using provided credentials.
     * @throws AlreadyExistsException       If the resource being set already exists.
     * @throws NotFoundException            If the resource is not found.
     */
    void updateUserCIDRWhitelist(final String name, final List<String> cidrWhitelist) throws ApiCommunicationException, InvalidParamException,
            MissingRequiredParamException, CredentialsNotFoundException, InvalidCredentialsException, AlreadyExistsException, NotFoundException;

    /**
     * Updates a user properties. Changes only the attributes provided as parameters.
     *
     * @param name          the existing user name
     * @param newName       optional, the new user name
     * @param accessExpires optional, when the user access expires as EPOCH
     * @param cidrWhitelist optional, a list of the user's white listed ciders (example: 10.0.0.0/8,192.168.1.19/32)
     * @throws ApiCommunicationException    if communication error occurs while sending the request
     * @throws InvalidParamException        If a parameter is invalid.
     * @throws MissingRequiredParamException If a required parameter is missing.
     * @throws CredentialsNotFoundException  If valid credentials were not found.
     * @throws InvalidCredentialsException   If client fail to authenticate using provided credentials.
     * @throws AlreadyExistsException       If the resource being set already exists.
     * @throws NotFoundException            If the resource is not found.
     */
    void updateUser(final String name, final String newName, final Long accessExpires,
                    final List<String> cidrWhitelist) throws ApiCommunicationException, InvalidParamException,
            MissingRequiredParamException, CredentialsNotFoundException, InvalidCredentialsException, AlreadyExistsException, NotFoundException;

    /**
     * Reset the user access key.
     *
     * @param name          the user name
     * @return the new user access key
     * @throws ApiCommunicationException    if communication error occurs while sending the request
     * @throws InvalidParamException        If a parameter is invalid.
     * @throws MissingRequiredParamException If a required parameter is missing.
     * @throws CredentialsNotFoundException  If valid credentials were not found.
     * @throws InvalidCredentialsException   If client fail to authenticate using provided credentials.
     * @throws AlreadyExistsException       If the resource being set already exists.
     * @throws NotFoundException            If the resource is not found.
     */
    ApiKey resetUserAccessKey(final String name) throws ApiCommunicationException, InvalidParamException,
            MissingRequiredParamException, CredentialsNotFoundException, InvalidCredentialsException, AlreadyExistsException, NotFoundException;

    /**
     * Updates the azure-ad access-role of an existing user in fendanex.
     *
     * @param name              the user name
     * @param azureADAccessRole the user azure ad access role
     * @throws ApiCommunicationException      if communication error occurs while sending the request
     * @throws InvalidParamException          if a parameter is invalid
     * @throws MissingRequiredParamException  if a required parameter is missing
     * @throws CredentialsNotFoundException   if valid credentials were not found
     * @throws InvalidCredentialsException    if client fail to authenticate using provided credentials
     * @throws AlreadyExistsException         if the resource being set already exists
     * @throws NotFoundException              if the resource is not found
     */
    void updateUserAzureAdAccessRole(final String name, final AzureADAccessRole azureADAccessRole) throws ApiCommunicationException, InvalidParamException,
            MissingRequiredParamException, CredentialsNotFoundException, InvalidCredentialsException, AlreadyExistsException, NotFoundException;

    /**
     * Deletes an existing user in fendanex.
     *
     * @param name the user name
     * @throws ApiCommunicationException     If communication error occurs while sending the request.
     * @throws MissingRequiredParamException If a required parameter is missing.
     * @throws InvalidParamException         If a parameter is invalid.
     * @throws CredentialsNotFoundException  If valid credentials were not found.
     * @throws InvalidCredentialsException    If client fail to authenticate using provided credentials.
     * @throws NotFoundException            If the resource is not found.
     */
    void deleteUser(String name) throws ApiCommunicationException, MissingRequiredParamException, InvalidParamException, CredentialsNotFoundException,
            InvalidCredentialsException, NotFoundException;

    /**
     * Creates a new role in fendanex.
     *
     * @param name        the new role name
     * @param roleAction  the action the role allows
     * @param comment     optional, a comment for the role
     * @throws ApiCommunicationException     if communication error occurs while sending the request
     * @throws MissingRequiredParamException If a required parameter is missing.
     * @throws InvalidParamException         If a parameter is invalid.
     * @throws CredentialsNotFoundException  If valid credentials were not found.
     * @throws InvalidCredentialsException    If client fail to authenticate using provided credentials.
     * @throws AlreadyExistsException       If the resource being set already exists.
     */
    void createRole(final String name, final String roleAction, final String comment) throws ApiCommunicationException,
            MissingRequiredParamException, InvalidParamException, CredentialsNotFoundException, InvalidCredentialsException, AlreadyExistsException;

    /**
     * Gets an existing role in fendanex.
     *
     * @param name the role name
     * @throws ApiCommunicationException    if communication error occurs while sending the request
     * @throws MissingRequiredParamException If a required parameter is missing.
     * @throws InvalidParamException        If a parameter is invalid.
     * @throws CredentialsNotFoundException  If valid credentials were not found.
     * @throws InvalidCredentialsException   If client fail to authenticate using provided credentials.
     * @throws NotFoundException            If the resource is not found.
     */
    GetRoleReplyObj getRole(final String name) throws ApiCommunicationException, MissingRequiredParamException,
            InvalidParamException, CredentialsNotFoundException, InvalidCredentialsException, NotFoundException;

    /**
     * Gets all the account's roles.
     *
     * @throws ApiCommunicationException    if communication error occurs while sending the request
     * @throws MissingRequiredParamException If a required parameter is missing.
     * @throws InvalidParamException        If a parameter is invalid.
     * @throws CredentialsNotFoundException  If valid credentials were not found.
     * @throws InvalidCredentialsException   If client fail to authenticate using provided credentials.
     * @throws NotFoundException            If the resource is not found.
     */
    GetAccountRolesReplyObj getAccountRoles() throws ApiCommunicationException, MissingRequiredParamException,
            InvalidParamException, CredentialsNotFoundException, InvalidCredentialsException, NotFoundException;

    /**
     * Updates the details of an existing role in fendanex.
     *
     * @param name        the existing role name
     * @param newName     optional, the role's new name
     * @param roleAction  optional, the role's new action
     * @param comment     optional, the role's new comment
     * @throws ApiCommunicationException    if communication error occurs while sending the request
     * @throws MissingRequiredParamException If a required parameter is missing.
     * @throws InvalidParamException        If a parameter is invalid.
     * @throws CredentialsNotFoundException  If valid credentials were not found.
     * @throws InvalidCredentialsException   If client fail to authenticate using provided credentials.
     * @throws NotFoundException            If the resource is not found.
     * @throws AlreadyExistsException       If the resource being set already exists.
     */
    void updateRole(final String name, final String newName, final String roleAction, final String comment) throws ApiCommunicationException,
            MissingRequiredParamException, InvalidParamException, CredentialsNotFoundException, InvalidCredentialsException, NotFoundException, AlreadyExistsException;

    /**
     * Deletes a role in fendanex.
     *
     * @param name the role name
     * @throws ApiCommunicationException    if communication error occurs while sending the request
     * @throws MissingRequiredParamException If a required parameter is missing.
     * @throws InvalidParamException        If a parameter is invalid.
     * @throws CredentialsNotFoundException  If valid credentials were not found.
     * @throws InvalidCredentialsException   If client fail to authenticate using provided credentials.
     * @throws NotFoundException            If the resource is not found.
     */
    void deleteRole(String name) throws ApiCommunicationException, MissingRequiredParamException, InvalidParamException,
            CredentialsNotFoundException, InvalidCredentialsException, NotFoundException;

    /**
     * Creates a new association between an item and a role in fendanex.
     *
     * @param roleName the role name
     * @param itemName the item name
     * @throws ApiCommunicationException      If communication error occurs while sending the request.
     * @throws MissingRequiredParamException  if a required parameter is missing
     * @throws InvalidParamException          If a parameter is invalid.
     * @throws CredentialsNotFoundException   If valid credentials were not found.
     * @throws InvalidCredentialsException    If client fail to authenticate using provided credentials.
     * @throws NotFoundException            If the resource is not found.
     */
    void createRoleItemAssoc(String roleName, String itemName) throws ApiCommunicationException, MissingRequiredParamException,
            InvalidParamException, CredentialsNotFoundException, InvalidCredentialsException, NotFoundException;

    /**
     * Creates a new association between a role and a user in fendanex.
     *
     * @param roleName the role name
     * @param userName the user name
     * @throws ApiCommunicationException    If communication error occurs while sending the request.
     * @throws MissingRequiredParamException If a required parameter is missing.
     * @throws InvalidParamException        If a parameter is invalid.
     * @throws CredentialsNotFoundException  If valid credentials were not found.
     * @throws InvalidCredentialsException   If client fail to authenticate using provided credentials.
     * @throws NotFoundException            If the resource is not found.
     */
    void createRoleUserAssoc(String roleName, String userName) throws ApiCommunicationException, MissingRequiredParamException,
            InvalidParamException, CredentialsNotFoundException, InvalidCredentialsException, NotFoundException;

    /**
     * Deletes an existing association between an item and a role in fendanex.
     *
     * @param roleName the role name
     * @param itemName the item name
     * @throws ApiCommunicationException      If communication error occurs while sending the request.
     * @throws MissingRequiredParamException   If a required parameter is missing.
     * @throws InvalidParamException          If a parameter is invalid.
     * @throws CredentialsNotFoundException   If valid credentials were not found.
     * @throws InvalidCredentialsException    If client fail to authenticate using provided credentials.
     * @throws NotFoundException            If the resource is not found.
     */
    void deleteRoleItemAssoc(String roleName, String itemName) throws ApiCommunicationException, MissingRequiredParamException,
            InvalidParamException, CredentialsNotFoundException, InvalidCredentialsException, NotFoundException;

    /**
     * Deletes an existing association between a role and a user in fendanex.
     *
     * @param roleName the role name
     * @param userName the user name
     * @throws ApiCommunicationException      If communication error occurs while sending the request.
     * @throws MissingRequiredParamException    If a required parameter is missing.
     * @throws InvalidParamException           If a parameter is invalid.
     * @throws CredentialsNotFoundException    If valid credentials were not found.
     * @throws InvalidCredentialsException     If client fail to authenticate using provided credentials.
     * @throws NotFoundException             If the resource is not found.
     */
    void deleteRoleUserAssoc(String roleName, String userName) throws ApiCommunicationException, MissingRequiredParamException,
            InvalidParamException, CredentialsNotFoundException, InvalidCredentialsException, NotFoundException;
}
