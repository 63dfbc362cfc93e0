package com.fendanex.api;

import com.fendanex.api.exceptions.AlreadyExistsException;
import com.fendanex.api.exceptions.ApiCommunicationException;
import com.fendanex.api.exceptions.AuthenticationFailedException;
import com.fendanex.api.exceptions.CredentialsNotFoundException;
import com.fendanex.api.exceptions.InvalidCredentialsException;
import com.fendanex.api.exceptions.InvalidParamException;
import com.fendanex.api.exceptions.MissingRequiredParamException;
import com.fendanex.api.exceptions.NotFoundException;
import com.fendanex.api.exceptions.UnauthorizedUserException;
import com.fendanex.api.uam.UamApi;
import com.fendanex.api.utils.FendanexItemType;
import com.fendanex.api.utils.DeriveKeyResult;
import com.fendanex.auth.swagger.model.CredentialsReplyObj;
import com.fendanex.auth.swagger.model.SetUAMAccessCredsParams;
import com.fendanex.auth.swagger.model.SystemUserCredentialsReplyObj;
import com.fendanex.crypto.exceptions.BadCiphertextException;
import com.fendanex.customerfragment.CustomerFragment;
import com.fendanex.customerfragment.exceptions.CustomerFragmentNotFoundException;
import com.fendanex.exceptions.FendanexCryptoException;
import com.fendanex.exceptions.FendanexRuntimeException;
import com.fendanex.uam.swagger.model.CreateUserReplyObj;
import com.fendanex.uam.swagger.model.DerivationCredsReplyObj;
import com.fendanex.uam.swagger.model.GetAccountDetailsReplyObj;
import com.fendanex.uam.swagger.model.GetAccountRolesReplyObj;
import com.fendanex.uam.swagger.model.GetAccountUsersReplyObj;
import com.fendanex.uam.swagger.model.GetItemReplyObj;
import com.fendanex.uam.swagger.model.GetRoleReplyObj;
import com.fendanex.uam.swagger.model.GetUserItemsReplyObj;
import com.fendanex.uam.swagger.model.GetUserReplyObj;
import com.fendanex.uam.swagger.model.RSADecryptCredsReplyObj;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.interfaces.RSAPrivateCrtKey;
import java.util.ArrayList;
import java.util.List;

/**
 * The Fendanex API
 */
public interface FendanexApi {
    /**
     * Returns an API to manage UAM
     * @return UamApi
     */
    UamApi getUamApi();

    /**
     * Returns defined Customer Fragment object
     *
     * @return CustomerFragment parameter
     */
    CustomerFragment getCustomerFragment();

    /**
     * Set the customer fragment for encryption/decryption operations
     *
     * @param customerFragment customer fragment to use for encryption/decryption
     */
    void setCustomerFragment(CustomerFragment customerFragment);

    /**
     * Authenticate to your Fendanex account using Access Keys
     *
     * @param accessId        access ID
     * @param accessType      access type
     * @param accessKey       access KEY (secret not encrypted)
     * @param gatewayUrl      optional - this is the URL of your Fendanex Gateway to authenticate with
     * @param uamUrl          the UAM URL
     * @param cacheExpiration optional - the expiration of the credentials in seconds
     * @return SystemUserCredentialsReplyObj object containing the user's token
     * @throws ApiCommunicationException        if an API request fails
     * @throws AuthenticationFailedException    if the provided credentials are invalid
     * @throws InvalidParamException            if some parameters provided are not valid
     * @throws NotFoundException                if the requested item does not exist
     * @throws MissingRequiredParamException    if a mandatory param is not provided
     */
    SystemUserCredentialsReplyObj authenticateUAMApiKeyAccess(String accessId, Long accessType, String accessKey,
                                                        String gatewayUrl, String uamUrl, Integer cacheExpiration)
            throws ApiCommunicationException, AuthenticationFailedException, InvalidParamException, NotFoundException, MissingRequiredParamException;


    /**
     * Authenticate to your Fendanex account using Azure AD
     *
     * @param accessId        access ID
     * @param azureResource      azureResource provided by azure
     * @param azureToken      oauth access token provided by azure
     * @param cacheExpiration optional - the expiration of the credentials in seconds
     * @return SystemUserCredentialsReplyObj object containing the user's token
     * @throws ApiCommunicationException        if an API request fails
     * @throws AuthenticationFailedException    if the provided credentials are invalid
     * @throws InvalidParamException            if some parameters provided are not valid
     * @throws NotFoundException                if the requested item does not exist
     * @throws MissingRequiredParamException    if a mandatory param is not provided
     */
    SystemUserCredentialsReplyObj authenticateUAMAzureAdAccess(String accessId, String azureResource,
                                                      String azureToken, Integer cacheExpiration)
            throws ApiCommunicationException, AuthenticationFailedException, InvalidParamException, NotFoundException, MissingRequiredParamException;

    /**
     * Get the account details of the current Fendanex user
     *
     * @param token the token of the current valid session
     * @return account details of the current Fendanex user
     * @throws ApiCommunicationException if an API request fails
     * @throws CredentialsNotFoundException if the credentials requested do not exist
     * @throws InvalidCredentialsException if the credentials provided are invalid/expired
     * @throws NotFoundException if the requested item does not exist
     */
    GetAccountDetailsReplyObj getAccountDetails(String token)
            throws ApiCommunicationException, CredentialsNotFoundException, InvalidCredentialsException, NotFoundException;

    /**
     * Get credentials needed for key derivation.
     *
     * @param token the token of the current valid session
     * @param itemName the name of the item storing the cryptographic key to be used for derivation
     * @param itemVersion optional - the version of the item to be used for derivation. If not provided, the most recent version will be used
     * @param specifyDerivationPath optional - an optional derivation path, if not provided, the value is ignored
     * @param cacheExpiration optional - the expiration of the credentials in seconds
     * @return a DerivationCredsReplyObj object containing the credentials needed for derivation
     * @throws ApiCommunicationException if an API request fails
     * @throws InvalidParamException if some parameters provided are not valid
     * @throws MissingRequiredParamException if a mandatory param is not provided
     * @throws NotFoundException if the requested resource does not exist
     * @throws CredentialsNotFoundException if the provided credentials do not exist in the system
     * @throws InvalidCredentialsException if the credentials provided are invalid/expired
     */
    DerivationCredsReplyObj getItemDerivationCreds(String token, String itemName, Integer itemVersion, String specifyDerivationPath,
                                                          Long cacheExpiration)
            throws ApiCommunicationException, InvalidParamException, MissingRequiredParamException, NotFoundException,
            CredentialsNotFoundException, InvalidCredentialsException;

    /**
     * Get credentials needed for RSA key decryption.
     *
     * @param token the access token of the current valid session
     * @param itemName the name of the item storing the RSA private key to decrypt with
     * @param itemVersion the version of the item to decrypt with (can be null for latest version)
     * @param customerFragmentId optional - the id of the customer fragment used to encrypt the item
     * @param cacheExpiration in seconds
     * @return a RSADecryptCredsReplyObj object containing the needed credentials
     * @throws ApiCommunicationException if an API request fails
     * @throws InvalidParamException if some parameters provided are not valid
     * @throws MissingRequiredParamException if a mandatory param is not provided
     * @throws NotFoundException if the requested resource does not exist
     * @throws CredentialsNotFoundException if the provided credentials do not exist in the system
     * @throws InvalidCredentialsException if the credentials provided are invalid/expired
     */
    RSADecryptCredsReplyObj getRSAKeyDecryptCreds(String token, String itemName, Integer itemVersion, String customerFragmentId,
                                                         Long cacheExpiration)
            throws ApiCommunicationException, InvalidParamException, MissingRequiredParamException, NotFoundException,
            CredentialsNotFoundException, InvalidCredentialsException;

    /**
     * Derive a secret key from context and key parts
     *
     * @param credsObj obtained from getItemDerivationCreds()
     * @param context (e.g. user ID)
     * @param keyParts define the key
     * @param useCustomerFragment true if a customer fragment was used to create the derived key
     * @return a DeriveKeyResult object containing the derived key
     * @throws ApiCommunicationException if an API request fails
     * @throws MissingRequiredParamException if a mandatory param is not provided
     * @throws InvalidParamException if some parameters provided are not valid
     * @throws CredentialsNotFoundException if the provided credentials do not exist in the system
     * @throws InvalidCredentialsException if the credentials provided are invalid/expired
     * @throws NotFoundException if the requested resource does not exist
     * @throws FendanexRuntimeException if the key derivation operation failed
     * @throws CustomerFragmentNotFoundException if a customer fragment was used but could not be found
     */
    DeriveKeyResult deriveKey(DerivationCredsReplyObj credsObj, String context, ArrayList<byte[]> keyParts, boolean useCustomerFragment)
            throws ApiCommunicationException, MissingRequiredParamException, InvalidParamException, CredentialsNotFoundException,
            InvalidCredentialsException, NotFoundException, FendanexRuntimeException, CustomerFragmentNotFoundException;

    /**
     * Decrypt ciphertext partially by decrypting with the customer fragment
     * @param credsObj credentials requested with getRSAKeyDecryptCreds()
     * @param token the access token of the current valid session
     * @param ciphertext the ciphertext to decrypt
     * @param privateKey the private key value
     * @return decrypted ciphertext
     * @throws ApiCommunicationException if an API request fails
     * @throws MissingRequiredParamException if a mandatory param is not provided
     * @throws InvalidParamException if some parameters provided are not valid
     * @throws CredentialsNotFoundException if the provided credentials do not exist in the system
     * @throws InvalidCredentialsException if the credentials provided are invalid/expired
     * @throws NotFoundException if the requested resource does not exist
     * @throws CustomerFragmentNotFoundException if a customer fragment was used but could not be found
     */
    List<BigInteger> rsaFragmentDecrypt(RSADecryptCredsReplyObj credsObj, String token, byte[] ciphertext, BigInteger privateKey)
            throws ApiCommunicationException, MissingRequiredParamException, InvalidParamException,
            CredentialsNotFoundException, InvalidCredentialsException, NotFoundException, CustomerFragmentNotFoundException;


    /**
    * Create Symmetric Key Item in Fendanex Vault System.
    * @param token the access token of the current valid session
    * @param name - item name
    * @param itemType - the type of the created symmetric key (AES-256-GCM or AES-256-SIV)
    * @param specifyAlgorithm - in case the AES symmetric key is converted from a different encryption provider, specify the original algorithm
    * @param tag - the item will be updated with the following meta-data tag - the meta-data will be in the format of: key=value
    * @throws ApiCommunicationException if an API request fails
    * @throws MissingRequiredParamException if a mandatory param is not provided
    * @throws InvalidParamException if some parameters provided are not valid
    * @throws CredentialsNotFoundException if the provided credentials do not exist in the system
    * @throws InvalidCredentialsException if the credentials provided are invalid/expired
    * @throws AlreadyExistsException if the the requested resource already exist
    * @throws UnauthorizedUserException if the the user isn't authorize to create the item
    */
    void createAESKeyItem(String token, String name, FendanexItemType itemType, Long specifyAlgorithm, String tag)
        throws ApiCommunicationException, MissingRequiredParamException,
              InvalidParamException, CredentialsNotFoundException, InvalidCredentialsException, AlreadyExistsException, UnauthorizedUserException;

    /**
    * Create Symmetric Key Item in Fendanex Vault System.
    * @param token the access token of the current valid session
    * @param name - item name
    * @param itemType - the type of the created symmetric key (AES-256-GCM or AES-256-SIV)
    * @param specifyAlgorithm - in case the AES symmetric key is converted from a different encryption provider, specify the original algorithm
    * @param tag - the item will be updated with the following meta-data tag - the meta-data will be in the format of: key=value
    * @param customerFragmentId optional - the id of the customer fragment used to encrypt the item
    * @throws ApiCommunicationException if an API request fails
    * @throws MissingRequiredParamException if a mandatory param is not provided
    * @throws InvalidParamException if some parameters provided are not valid
    * @throws CredentialsNotFoundException if the provided credentials do not exist in the system
    * @throws InvalidCredentialsException if the credentials provided are invalid/expired
    * @throws AlreadyExistsException if the the requested resource already exist
    * @throws UnauthorizedUserException if the the user isn't authorize to create the item
    * @throws CustomerFragmentNotFoundException if customerFragmentId is provided but corresponding fragment can't be found
    */
    void createAESKeyItem(String token, String name, FendanexItemType itemType, Long specifyAlgorithm, String tag, String customerFragmentId)
        throws ApiCommunicationException, MissingRequiredParamException,
              InvalidParamException, CredentialsNotFoundException, InvalidCredentialsException, AlreadyExistsException, UnauthorizedUserException, CustomerFragmentNotFoundException;

    /**
    * Create RSA Key Item in Fendanex Vault System.
    * @param token the access token of the current valid session
    * @param name - item name
    * @param passphrase - passphrase that used to encrypt the key
    * @param itemType - the type of the created RSA key (RSA2048 or RSA4096)
    * @param specifyAlgorithm - in case the RSA key is converted from a different encryption provider, specify the original algorithm
    * @param tag - the item will be updated with the following meta-data tag - the meta-data will be in the format of: key=value
    * @throws ApiCommunicationException if an API request fails
    * @throws MissingRequiredParamException if a mandatory param is not provided
    * @throws InvalidParamException if some parameters provided are not valid
    * @throws CredentialsNotFoundException if the provided credentials do not exist in the system
    * @throws InvalidCredentialsException if the credentials provided are invalid/expired
    * @throws AlreadyExistsException if the the requested resource already exist
    * @throws UnauthorizedUserException if the the user isn't authorize to create the item
    * @throws NoSuchAlgorithmException in case the RSA key is converted from a different encryption provider and the algorithm specified is invalid
    * @throws InvalidKeyException in case the RSA key is converted from a different encryption provider and the key is invalid
    * @throws SignatureException in case the RSA key is converted from a different encryption provider the RSA key can't be signed
    */
    void createRSAKeyItem(String token, String name, String passphrase, FendanexItemType itemType, Long specifyAlgorithm, String tag)
              throws ApiCommunicationException, MissingRequiredParamException,
              InvalidParamException, CredentialsNotFoundException, InvalidCredentialsException, AlreadyExistsException, UnauthorizedUserException, NoSuchAlgorithmException, SignatureException, InvalidKeyException;

    /**
    * Create RSA Key Item in Fendanex Vault System.
    * @param token the access token of the current valid session
    * @param name - item name
    * @param passphrase - passphrase that used to encrypt the key
    * @param itemType - the type of the created RSA key (RSA2048 or RSA4096)
    * @param specifyAlgorithm - in case the RSA key is converted from a different encryption provider, specify the original algorithm
    * @param tag - the item will be updated with the following meta-data tag - the meta-data will be in the format of: key=value
    * @param customerFragmentId optional - the id of the customer fragment used to encrypt the item
    * @throws ApiCommunicationException if an API request fails
    * @throws MissingRequiredParamException if a mandatory param is not provided
    * @throws InvalidParamException if some parameters provided are not valid
    * @throws CredentialsNotFoundException if the provided credentials do not exist in the system
    * @throws InvalidCredentialsException if the credentials provided are invalid/expired
    * @throws AlreadyExistsException if the the requested resource already exist
    * @throws UnauthorizedUserException if the the user isn't authorize to create the item
    * @throws NoSuchAlgorithmException in case the RSA key is converted from a different encryption provider and the algorithm specified is invalid
    * @throws CustomerFragmentNotFoundException if customerFragmentId is provided but corresponding fragment can't be found
    * @throws InvalidKeyException in case the RSA key is converted from a different encryption provider and the key is invalid
    * @throws SignatureException in case the RSA key is converted from a different encryption provider the RSA key can't be signed
    */
    void createRSAKeyItem(String token, String name, String passphrase, FendanexItemType itemType, Long specifyAlgorithm, String tag, String customerFragmentId)
              throws ApiCommunicationException, MissingRequiredParamException,
              InvalidParamException, CredentialsNotFoundException, InvalidCredentialsException, AlreadyExistsException, UnauthorizedUserException, NoSuchAlgorithmException, SignatureException, InvalidKeyException, CustomerFragmentNotFoundException;

    /**
    * Upload PrivateKey to Fendanex Vault System.
    * @param token the access token of the current valid session
    * @param name - item name
    * @param privateKey - the private key
    * @param publicKey - the public key
    * @param passphrase - passphrase that used to encrypt the key
    * @param specifyType - the type of the created RSA key (RSA2048 or RSA4096 or EC (ECDSA key))
    * @param specifyAlgorithm - in case the RSA key is converted from a different encryption provider, specify the original algorithm
    * @param tag - the item will be updated with the following meta-data tag - the meta-data will be in the format of: key=value
    * @param order should query the given order or all type of order
    * @throws ApiCommunicationException if an API request fails
    * @throws InvalidParamException if some parameters provided are not valid
    * @throws MissingRequiredParamException if a mandatory param is not provided
    * @throws CredentialsNotFoundException if the provided credentials do not exist in the system
    * @throws InvalidCredentialsException if the credentials provided are invalid/expired
    * @throws AlreadyExistsException the requested resource already exist
    * @throws UnauthorizedUserException the the user isn't authorize to create the item
    * @throws NoSuchAlgorithmException in case the RSA key is converted from a different encryption provider and the algorithm specified is invalid
    * @throws InvalidKeyException in case the RSA key is converted from a different encryption provider and the key is invalid
    * @throws SignatureException in case the RSA key is converted from a different encryption provider the RSA key can't be signed
    */
    void uploadRSAKeyItem(String token, String name, RSAPrivateCrtKey privateKey, PublicKey publicKey, String passphrase, FendanexItemType specifyType, Long specifyAlgorithm, String tag, String order)
              throws ApiCommunicationException, InvalidParamException, MissingRequiredParamException,
              CredentialsNotFoundException, InvalidCredentialsException, AlreadyExistsException, UnauthorizedUserException, NoSuchAlgorithmException, InvalidKeyException, SignatureException;

    /**
    * Upload PrivateKey to Fendanex Vault System.
    * @param token the access token of the current valid session
    * @param name - item name
    * @param privateKey - the private key
    * @param publicKey - the public key
    * @param passphrase - passphrase that used to encrypt the key
    * @param specifyType - the type of the created RSA key (RSA2048 or RSA4096 or EC (ECDSA key))
    * @param specifyAlgorithm - in case the RSA key is converted from a different encryption provider, specify the original algorithm
    * @param tag - the item will be updated with the following meta-data tag - the meta-data will be in the format of: key=value
    * @param order should query the given order or all type of order
    * @param customerFragmentId optional - the id of the customer fragment used to encrypt the item
    * @throws ApiCommunicationException if an API request fails
    * @throws InvalidParamException if some parameters provided are not valid
    * @throws MissingRequiredParamException if a mandatory param is not provided
    * @throws CredentialsNotFoundException if the provided credentials do not exist in the system
    * @throws InvalidCredentialsException if the credentials provided are invalid/expired
    * @throws AlreadyExistsException the requested resource already exist
    * @throws UnauthorizedUserException the the user isn't authorize to create the item
    * @throws NoSuchAlgorithmException in case the RSA key is converted from a different encryption provider and the algorithm specified is invalid
    * @throws InvalidKeyException in case the RSA key is converted from a different encryption provider and the key is invalid
    * @throws SignatureException in case the RSA key is converted from a different encryption provider the RSA key can't be signed
    * @throws CustomerFragmentNotFoundException if customerFragmentId is provided but corresponding fragment can't be found
    */
    void uploadRSAKeyItem(String token, String name, RSAPrivateCrtKey privateKey, PublicKey publicKey, String passphrase, FendanexItemType specifyType, Long specifyAlgorithm, String tag, String order, String customerFragmentId)
              throws ApiCommunicationException, InvalidParamException, MissingRequiredParamException,
              CredentialsNotFoundException, InvalidCredentialsException, AlreadyExistsException, UnauthorizedUserException, NoSuchAlgorithmException, InvalidKeyException, SignatureException, CustomerFragmentNotFoundException;


    /**
     * Create a secret item
     *
     * @param token             the access token of the current valid session
     * @param name              the secret item's name to create
     * @param value             the secret item's value to store
     * @param format             the secret item's value format
     * @param tag               the item will be updated with the following meta-data tag - the meta-data will be in the format of: key=value
     * @param customerFragmentId optional - the id of the customer fragment to use
     * @throws ApiCommunicationException    if an API request fails
     * @throws MissingRequiredParamException if a mandatory param is not provided
     * @throws InvalidParamException        if some parameters provided are not valid
     * @throws CredentialsNotFoundException if the provided credentials do not exist in the system
     * @throws InvalidCredentialsException  if the credentials provided are invalid/expired
     * @throws AlreadyExistsException       if the requested resource already exists
     * @throws UnauthorizedUserException    if the user isn't authorised to create the item
     * @throws NotFoundException            if the requested resource does not exist
     * @throws InvalidKeyException          if encryption failed due to invalid key
     * @throws FendanexCryptoException      in case of a cryptographic operation failure
     * @throws CustomerFragmentNotFoundException        if both fragments cant be found
     */
    void createSecretItem(String token, String name, String value, String format, String tag, String customerFragmentId)
            throws ApiCommunicationException, MissingRequiredParamException, InvalidParamException,
            CredentialsNotFoundException, InvalidCredentialsException, AlreadyExistsException, UnauthorizedUserException,
                          NotFoundException, FendanexCryptoException, InvalidKeyException, CustomerFragmentNotFoundException;

    /**
     * Get a secret item's value
     *
     * @param token             the access token of the current valid session
     * @param name              the secret item's name to get
     * @param customerFragmentId optional - the id of the customer fragment to use
     * @return secret item's value as string
     * @throws CredentialsNotFoundException if the provided credentials do not exist in the system
     * @throws InvalidParamException        if some params provided are not valid
     * @throws InvalidCredentialsException  if the credentials provided are invalid/expired
     * @throws MissingRequiredParamException on missing parameters
     * @throws NotFoundException            if the requested resource does not exist
     * @throws BadCiphertextException       if the ciphertext box is invalid
     * @throws UnauthorizedUserException    if the user isn't authorised to access the item
     * @throws FendanexCryptoException      in case of a cryptographic operation failure
     * @throws InvalidKeyException          if decryption failed due to invalid key
     * @throws CustomerFragmentNotFoundException          if both fragments cant be found
     */
    String getSecretValue(String token, String name, String customerFragmentId)
            throws CredentialsNotFoundException, InvalidParamException, InvalidCredentialsException, MissingRequiredParamException,
            ApiCommunicationException, NotFoundException, FendanexCryptoException, InvalidKeyException,
            UnauthorizedUserException, BadCiphertextException, CustomerFragmentNotFoundException;


    /**
     * Update a secret item's value
     *
     * @param token             the access token of the current valid session
     * @param name              the secret item's name to update
     * @param newValue          the secret item's new value
     * @param format            the secret item's value format
     * @param customerFragmentId optional - the id of the customer fragment to use
     * @throws ApiCommunicationException    if an API request fails
     * @throws MissingRequiredParamException if a mandatory param is not provided
     * @throws InvalidParamException        if some parameters provided are not valid
     * @throws CredentialsNotFoundException if the provided credentials do not exist in the system
     * @throws InvalidCredentialsException  if the credentials provided are invalid/expired
     * @throws AlreadyExistsException       if the rename parameter exist as another item name
     * @throws NotFoundException            if the requested resource does not exist
     * @throws FendanexCryptoException      in case of a cryptographic operation failure
     * @throws InvalidKeyException          if encryption failed due to invalid key
     * @throws UnauthorizedUserException    if the user isn't authorised to update the item
     * @throws CustomerFragmentNotFoundException         if both fragments cant be found
     */
    void updateSecretValue(String token, String name, String newValue, String format, String customerFragmentId)
            throws CredentialsNotFoundException, InvalidParamException, InvalidCredentialsException,
            MissingRequiredParamException, ApiCommunicationException, NotFoundException, FendanexCryptoException,
            InvalidKeyException, UnauthorizedUserException, AlreadyExistsException, CustomerFragmentNotFoundException;

    /**
     * Get an item with all its attributes
     *
     * @param token          the access token of the current valid session
     * @param name           the item's name to get
     * @param specifyVersion the specify version of the key
     * @return a GetItemReplyObj object with all the attributes
     * @throws ApiCommunicationException    if an API request fails
     * @throws InvalidParamException        if some parameters provided are not valid
     * @throws MissingRequiredParamException if a mandatory param is not provided
     * @throws NotFoundException            if the requested resource does not exist
     * @throws CredentialsNotFoundException  if the specifying credentials do not exist in the system
     * @throws InvalidCredentialsException   if the credentials provided are invalid/expired
     */
    GetItemReplyObj getItemWithAttributes(String token, String name, Integer specifyVersion)
            throws ApiCommunicationException, InvalidParamException,
            MissingRequiredParamException, NotFoundException, CredentialsNotFoundException, InvalidCredentialsException;

    /**
     * Get an item
     *
     * @param token the access token of the current valid session
     * @param name  the item's name to get
     * @return a GetItemReplyObj object with all the attributes
     * @throws ApiCommunicationException    if an API request fails
     * @throws InvalidParamException        if some parameters provided are not valid
     * @throws MissingRequiredParamException if a mandatory param is not provided
     * @throws NotFoundException            if the requested resource does not exist
     * @throws CredentialsNotFoundException  if the specifying credentials do not exist in the system
     * @throws InvalidCredentialsException   if the credentials provided are invalid/expired
     */
    GetItemReplyObj getItem(String token, String name)
            throws ApiCommunicationException, InvalidParamException,
            MissingRequiredParamException, NotFoundException, CredentialsNotFoundException, InvalidCredentialsException;

    /**
     * Get all items given names
     *
     * @param token the access token of the current valid session
     * @param names list of the item's names to get
     * @return a GetUserItemsReplyObj object with the requested items
     * @throws ApiCommunicationException    if an API request fails
     * @throws InvalidParamException        if some parameters provided are not valid
     * @throws MissingRequiredParamException if a mandatory param is not provided
     * @throws NotFoundException            if the requested resource does not exist
     * @throws CredentialsNotFoundException  if the specifying credentials do not exist in the system
     * @throws InvalidCredentialsException   if the credentials provided are invalid/expired
     */
    GetUserItemsReplyObj getUserItems(String token, List<String> names)
            throws ApiCommunicationException, InvalidParamException,
            MissingRequiredParamException, NotFoundException, CredentialsNotFoundException, InvalidCredentialsException;

    /**
     * Update an item metadata or rename it
     *
     * @param token          the access token of the current valid session
     * @param name           the item name to update
     * @param newName        optional - the item new item to rename to
     * @param specifyMetaData optional - the item's metadata description text to set (this overrides any existing text)
     * @throws ApiCommunicationException    if an API request fails
     * @throws MissingRequiredParamException if a mandatory param is not provided
     * @throws InvalidParamException        if some parameters provided are not valid
     * @throws CredentialsNotFoundException  if the specifying credentials do not exist in the system
     * @throws InvalidCredentialsException   if the credentials provided are invalid/expired
     * @throws AlreadyExistsException        if the rename parameter exist as another item name
     */
    void updateItem(String token, String name, String newName, String specifyMetaData)
            throws ApiCommunicationException, MissingRequiredParamException, InvalidParamException,
            CredentialsNotFoundException, InvalidCredentialsException, AlreadyExistsException;

    /**
     * Delete an item
     *
     * @param token the access token of the current valid session
     * @param name  the name of the item to delete
     * @throws ApiCommunicationException    if an API request fails
     * @throws MissingRequiredParamException if a mandatory param is not provided
     * @throws InvalidParamException        if some parameters provided are not valid
     * @throws CredentialsNotFoundException  if the specific credentials do not exist in the system
     * @throws InvalidCredentialsException   if the credentials provided are invalid/expired
     * @throws NotFoundException             if the requested resource does not exist
     */
    void deleteItem(String token, String name)
            throws ApiCommunicationException, MissingRequiredParamException, InvalidParamException,
            CredentialsNotFoundException, InvalidCredentialsException, NotFoundException;


    /**
     * Create a user
     *
     * @param token    the access token of the current valid session
     * @param name     the user name to create
     * @param password the user's password
     * @return a CreateUserReplyObj object describing the created user
     * @throws ApiCommunicationException    if an API request fails
     * @throws MissingRequiredParamException if a mandatory param is not provided
     * @throws InvalidParamException        if some parameters provided are not valid
     * @throws CredentialsNotFoundException  if the specifying credentials do not exist in the system
     * @throws InvalidCredentialsException   if the credentials provided are invalid/expired
     * @throws AlreadyExistsException        if the user already exists
     */
    CreateUserReplyObj createUser(String token, String name, String password)
            throws ApiCommunicationException, MissingRequiredParamException, InvalidParamException,
            CredentialsNotFoundException, InvalidCredentialsException, AlreadyExistsException;

    /**
     * Get user information and permissions if user was specified
     *
     * @param token the access token of the current valid session
     * @param name  the user name to get
     * @return user information and permissions
     * @throws ApiCommunicationException    if an API request fails
     * @throws MissingRequiredParamException if a mandatory param is not provided
     * @throws InvalidParamException        if some parameters provided are not valid
     * @throws CredentialsNotFoundException  if the specifying credentials do not exist in the system
     * @throws InvalidCredentialsException   if the credentials provided are invalid/expired
     * @throws NotFoundException             if the requested resource does not exist
     */
    GetUserReplyObj getUser(String token, String name)
            throws ApiCommunicationException, MissingRequiredParamException, InvalidParamException,
            CredentialsNotFoundException, InvalidCredentialsException, NotFoundException;

    /**
     * Show all account users
     *
     * @param token the access token of the current valid session
     * @return shows all account users
     * @throws ApiCommunicationException    if an API request fails
     * @throws MissingRequiredParamException if a mandatory param is not provided
     * @throws InvalidParamException        if some parameters provided are not valid
     * @throws CredentialsNotFoundException  if the specifying credentials do not exist in the system
     * @throws InvalidCredentialsException   if the credentials provided are invalid/expired
     * @throws NotFoundException             if the requested resource does not exist
     */
    GetAccountUsersReplyObj getAccountUsers(String token)
            throws ApiCommunicationException, MissingRequiredParamException, InvalidParamException,
            CredentialsNotFoundException, InvalidCredentialsException, NotFoundException;

    /**
     * Update user
     *
     * @param token          the access token of the current valid session
     * @param name           the user name to update
     * @param password       optional - updated password
     * @param newName     optional - updated user name
     * @throws ApiCommunicationException    if an API request fails
     * @throws MissingRequiredParamException if a mandatory param is not provided
     * @throws InvalidParamException        if some parameters provided are not valid
     * @throws CredentialsNotFoundException  if the specifying credentials do not exist in the system
     * @throws InvalidCredentialsException   if the credentials provided are invalid/expired
     * @throws NotFoundException             if the requested resource does not exist
     * @throws AlreadyExistsException        if the user already exists
     */
    void updateUser(String token, String name, String password, String newName)
            throws ApiCommunicationException, MissingRequiredParamException, InvalidParamException,
            CredentialsNotFoundException, InvalidCredentialsException, AlreadyExistsException, NotFoundException;

    /**
     * Delete a user
     *
     * @param token the access token of the current valid session
     * @param name  the user name to delete
     * @throws ApiCommunicationException    if an API request fails
     * @throws MissingRequiredParamException if a mandatory param is not provided
     * @throws InvalidParamException        if some parameters provided are not valid
     * @throws CredentialsNotFoundException  if the specifying credentials do not exist in the system
     * @throws InvalidCredentialsException   if the credentials provided are invalid/expired
     * @throws NotFoundException             if the requested resource does not exist
     */
    void deleteUser(String token, String name)
            throws ApiCommunicationException, MissingRequiredParamException, InvalidParamException,
            CredentialsNotFoundException, InvalidCredentialsException, NotFoundException;

    /**
     * Get sub clients with API Keys for a given UAM
     *
     * @param token                   the access token of the current valid session
     * @param setUamAccessCredsParams set UAM access cerdentials parameters
     * @return a CredentialsReplyObj object with the resulting credentials
     * @throws ApiCommunicationException    if an API request fails
     * @throws MissingRequiredParamException if a mandatory param is not provided
     * @throws InvalidParamException        if some parameters provided are not valid
     * @throws CredentialsNotFoundException  if the specifying credentials do not exist in the system
     * @throws InvalidCredentialsException   if the credentials provided are invalid/expired
     */
    CredentialsReplyObj setUamAccessCreds(String token, SetUAMAccessCredsParams setUamAccessCredsParams)
            throws ApiCommunicationException, MissingRequiredParamException, InvalidParamException,
            CredentialsNotFoundException, InvalidCredentialsException;

    /**
     * Create a role
     *
     * @param token                   the access token of the current valid session
     * @param roleName                the role name to create
     * @param roleDescription         optional - a description for the role
     * @param customerFragmentId      optional - the id of the customerFragmentId
     * @throws ApiCommunicationException    if an API request fails
     * @throws MissingRequiredParamException if a mandatory param is not provided
     * @throws InvalidParamException        if some parameters provided are not valid
     * @throws CredentialsNotFoundException  if the specifying credentials do not exist in the system
     * @throws InvalidCredentialsException   if the credentials provided are invalid/expired
     * @throws AlreadyExistsException        if the role already exists
     */
    void createRole(String token, String roleName, String roleDescription, String customerFragmentId)
            throws ApiCommunicationException, MissingRequiredParamException, InvalidParamException,
            CredentialsNotFoundException, InvalidCredentialsException, AlreadyExistsException;


    /**
     * Get role info and permissions if role was specified
     *
     * @param token          the access token of the current valid session
     * @param roleName       the role name to get
     * @return role info and permissions if role was specified
     * @throws ApiCommunicationException    if an API request fails
     * @throws MissingRequiredParamException if a mandatory param is not provided
     * @throws InvalidParamException        if some parameters provided are not valid
     * @throws CredentialsNotFoundException  if the specifying credentials do not exist in the system
     * @throws InvalidCredentialsException   if the credentials provided are invalid/expired
     * @throws NotFoundException             if the requested resource does not exist
     */
    GetRoleReplyObj getRole(String token, String roleName)
            throws ApiCommunicationException, MissingRequiredParamException, InvalidParamException,
            CredentialsNotFoundException, InvalidCredentialsException, NotFoundException;

    /**
     * Show all account roles
     *
     * @param token the access token of the current valid session
     * @return account roles
     * @throws ApiCommunicationException    if an API request fails
     * @throws MissingRequiredParamException if a mandatory param is not provided
     * @throws InvalidParamException        if some parameters provided are not valid
     * @throws CredentialsNotFoundException  if the specifying credentials do not exist in the system
     * @throws InvalidCredentialsException   if the credentials provided are invalid/expired
     * @throws NotFoundException             if the requested resource does not exist
     */
    GetAccountRolesReplyObj getAccountRoles(String token)
            throws ApiCommunicationException, MissingRequiredParamException, InvalidParamException,
            CredentialsNotFoundException, InvalidCredentialsException, NotFoundException;

    /**
     * Update role
     *
     * @param token               the access token of the current valid session
     * @param roleName            the role name to update
     * @param roleDescription     optional - an updated description for the role
     * @param newName             optional - the new role name to rename to
     * @param customerFragmentId  optional - the id of the customerFragmentId
     * @throws ApiCommunicationException    if an API request fails
     * @throws MissingRequiredParamException if a mandatory param is not provided
     * @throws InvalidParamException        if some parameters provided are not valid
     * @throws CredentialsNotFoundException  if the specifying credentials do not exist in the system
     * @throws InvalidCredentialsException   if the credentials provided are invalid/expired
     * @throws NotFoundException             if the requested resource does not exist
     * @throws AlreadyExistsException        if the role already exists
     */
    void updateRole(String token, String roleName, String roleDescription, String newName, String customerFragmentId)
            throws ApiCommunicationException, MissingRequiredParamException, InvalidParamException,
            CredentialsNotFoundException, InvalidCredentialsException, NotFoundException, AlreadyExistsException;


    /**
     * Delete a role
     *
     * @param token    the access token of the current valid session
     * @param roleName the role name to delete
     * @throws ApiCommunicationException    if an API request fails
     * @throws MissingRequiredParamException if a mandatory param is not provided
     * @throws InvalidParamException        if some parameters provided are not valid
     * @throws CredentialsNotFoundException  if the specifying credentials do not exist in the system
     * @throws InvalidCredentialsException   if the credentials provided are invalid/expired
     * @throws NotFoundException             if the requested resource does not exist
     */
    void deleteRole(String token, String roleName)
            throws ApiCommunicationException, MissingRequiredParamException, InvalidParamException,
            CredentialsNotFoundException, InvalidCredentialsException, NotFoundException;


    /**
     * Add an association between one roles and item
     *
     * @param token    the access token of the current valid session
     * @param roleName the role name to create the associated with.
     * @param item     the item to create the association
     * @throws ApiCommunicationException    if an API request fails
     * @throws MissingRequiredParamException if a mandatory param is not provided
     * @throws InvalidParamException        if some parameters provided are not valid
     * @throws CredentialsNotFoundException  if the specifying credentials do not exist in the system
     * @throws InvalidCredentialsException   if the credentials provided are invalid/expired
     * @throws NotFoundException             if the requested resource does not exist
     */
    void createRoleItemAssoc(String token, String roleName, String item)
            throws ApiCommunicationException, MissingRequiredParamException, InvalidParamException,
            CredentialsNotFoundException, InvalidCredentialsException, NotFoundException;

    /**
     * Add an association between one roles and user
     *
     * @param token    the access token of the current valid session
     * @param roleName the role name to create the associated with.
     * @param user     the user to create the association
     * @throws ApiCommunicationException    if an API request fails
     * @throws MissingRequiredParamException if a mandatory param is not provided
     * @throws InvalidParamException        if some parameters provided are not valid
     * @throws CredentialsNotFoundException  if the specifying credentials do not exist in the system
     * @throws InvalidCredentialsException   if the credentials provided are invalid/expired
     * @throws NotFoundException             if the requested resource does not exist
     */
    void createRoleUserAssoc(String token, String roleName, String user)
            throws ApiCommunicationException, MissingRequiredParamException, InvalidParamException,
            CredentialsNotFoundException, InvalidCredentialsException, NotFoundException;

    /**
     * Delete an association between one roles and item
     *
     * @param token        the access token of the current valid session
     * @param roleName     the role name the association belongs to
     * @param item         the item of the association
     * @throws ApiCommunicationException    if an API request fails
     * @throws MissingRequiredParamException if a mandatory param is not provided
     * @throws InvalidParamException        if some parameters provided are not valid
     * @throws CredentialsNotFoundException  if the specifying credentials do not exist in the system
     * @throws InvalidCredentialsException   if the credentials provided are invalid/expired
     * @throws NotFoundException             if the requested resource does not exist
     */
    void deleteRoleItemAssoc(String token, String roleName, String item)
            throws ApiCommunicationException, MissingRequiredParamException, InvalidParamException,
            CredentialsNotFoundException, InvalidCredentialsException, NotFoundException;

    /**
     * Delete an association between one roles and user
     *
     * @param token        the access token of the current valid session
     * @param roleName     the role name the association belongs to
     * @param user         the user of the association
     * @throws ApiCommunicationException    if an API request fails
     * @throws MissingRequiredParamException if a mandatory param is not provided
     * @throws InvalidParamException        if some parameters provided are not valid
     * @throws CredentialsNotFoundException  if the specifying credentials do not exist in the system
     * @throws InvalidCredentialsException   if the credentials provided are invalid/expired
     * @throws NotFoundException             if the requested resource does not exist
     */
    void deleteRoleUserAssoc(String token, String roleName, String user)
            throws ApiCommunicationException, MissingRequiredParamException, InvalidParamException,
            CredentialsNotFoundException, InvalidCredentialsException, NotFoundException;
}
