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
     * @param deadline        the epoch second after which the signed request is no longer accepted
     * @param nonce           a random value used once
     * @param signature       the Base64 signature of accessId, deadline and nonce made with the access key
     * @param sourceIp        optional - the caller's source IP
     * @param cacheExpiration optional - the expiration of the credentials in seconds
     * @return SystemUserCredentialsReplyObj object containing the user's token
     * @throws ApiCommunicationException        if an API request fails
     * @throws AuthenticationFailedException    if the provided credentials are invalid
     * @throws InvalidParamException            if some parameters provided are not valid
     * @throws NotFoundException                if the requested item does not exist
     * @throws MissingRequiredParamException    if a mandatory param is not provided
     */
    SystemUserCredentialsReplyObj authenticateUAMApiKeyAccess(String accessId, Long deadline, String nonce,
                                                        String signature, String sourceIp, Integer cacheExpiration)
            throws ApiCommunicationException, AuthenticationFailedException, InvalidParamException, NotFoundException, MissingRequiredParamException;


    /**
     * Authenticate to your Fendanex account using Azure AD
     *
     * @param accessId        access ID
     * @param azureAdToken    oauth access token provided by azure
     * @param sourceIp        optional - the caller's source IP
     * @param cacheExpiration optional - the expiration of the credentials in seconds
     * @return SystemUserCredentialsReplyObj object containing the user's token
     * @throws ApiCommunicationException        if an API request fails
     * @throws AuthenticationFailedException    if the provided credentials are invalid
     * @throws InvalidParamException            if some parameters provided are not valid
     * @throws NotFoundException                if the requested item does not exist
     * @throws MissingRequiredParamException    if a mandatory param is not provided
     */
    SystemUserCredentialsReplyObj authenticateUAMAzureAdAccess(String accessId, String azureAdToken,
                                                      String sourceIp, Integer cacheExpiration)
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
     * @param restrictedDerivationData optional - restricted derivation data, if not provided, the value is ignored
     * @param cacheExpiration optional - the expiration of the credentials in seconds
     * @return a DerivationCredsReplyObj object containing the credentials needed for derivation
     * @throws ApiCommunicationException if an API request fails
     * @throws InvalidParamException if some parameters provided are not valid
     * @throws MissingRequiredParamException if a mandatory param is not provided
     * @throws NotFoundException if the requested resource does not exist
     * @throws CredentialsNotFoundException if the provided credentials do not exist in the system
     * @throws InvalidCredentialsException if the credentials provided are invalid/expired
     */
    DerivationCredsReplyObj getItemDerivationCreds(String token, String itemName, Integer itemVersion, String restrictedDerivationData,
                                                          Long cacheExpiration)
            throws ApiCommunicationException, InvalidParamException, MissingRequiredParamException, NotFoundException,
            CredentialsNotFoundException, InvalidCredentialsException;

    /**
     * Get credentials needed for RSA key decryption.
     *
     * @param token the access token of the current valid session
     * @param itemName the name of the item storing the RSA private key to decrypt with
     * @param itemVersion the version of the item to decrypt with (can be null for latest version)
     * @param restrictedCipher optional - a restricted ciphertext
     * @param cacheExpiration in seconds
     * @return a RSADecryptCredsReplyObj object containing the needed credentials
     * @throws ApiCommunicationException if an API request fails
     * @throws InvalidParamException if some parameters provided are not valid
     * @throws MissingRequiredParamException if a mandatory param is not provided
     * @throws NotFoundException if the requested resource does not exist
     * @throws CredentialsNotFoundException if the provided credentials do not exist in the system
     * @throws InvalidCredentialsException if the credentials provided are invalid/expired
     */
    RSADecryptCredsReplyObj getRSAKeyDecryptCreds(String token, String itemName, Integer itemVersion, String restrictedCipher,
                                                         Long cacheExpiration)
            throws ApiCommunicationException, InvalidParamException, MissingRequiredParamException, NotFoundException,
            CredentialsNotFoundException, InvalidCredentialsException;

    /**
     * Derive a secret key from the key fragments and the derivation data
     *
     * @param credsObj obtained from getItemDerivationCreds()
     * @param kfmCreds the KFM creds of the current valid session
     * @param derivationsData the derivation data, one entry per key fragment
     * @param doubleDerivation passed on to every key fragment's derivation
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
    DeriveKeyResult deriveKey(DerivationCredsReplyObj credsObj, String kfmCreds, ArrayList<byte[]> derivationsData, boolean doubleDerivation)
            throws ApiCommunicationException, MissingRequiredParamException, InvalidParamException, CredentialsNotFoundException,
            InvalidCredentialsException, NotFoundException, FendanexRuntimeException, CustomerFragmentNotFoundException;

    /**
     * Decrypt ciphertext partially by decrypting with the customer fragment
     * @param credsObj credentials requested with getRSAKeyDecryptCreds()
     * @param kfmCreds the KFM creds of the current valid session
     * @param ciphertext the ciphertext to decrypt
     * @param modulus the RSA key's modulus
     * @return decrypted ciphertext
     * @throws ApiCommunicationException if an API request fails
     * @throws MissingRequiredParamException if a mandatory param is not provided
     * @throws InvalidParamException if some parameters provided are not valid
     * @throws CredentialsNotFoundException if the provided credentials do not exist in the system
     * @throws InvalidCredentialsException if the credentials provided are invalid/expired
     * @throws NotFoundException if the requested resource does not exist
     * @throws CustomerFragmentNotFoundException if a customer fragment was used but could not be found
     */
    List<BigInteger> rsaFragmentDecrypt(RSADecryptCredsReplyObj credsObj, String kfmCreds, byte[] ciphertext, BigInteger modulus)
            throws ApiCommunicationException, MissingRequiredParamException, InvalidParamException,
            CredentialsNotFoundException, InvalidCredentialsException, NotFoundException, CustomerFragmentNotFoundException;


    /**
    * Create Symmetric Key Item in Fendanex Vault System.
    * @param token the access token of the current valid session
    * @param name - item name
    * @param itemType - the type of the created symmetric key (AES-256-GCM or AES-256-SIV)
    * @param splitLevel - the number of key fragments to split the key into
    * @param userMetadata - the item will be updated with the following meta-data tag - the meta-data will be in the format of: key=value
    * @throws ApiCommunicationException if an API request fails
    * @throws MissingRequiredParamException if a mandatory param is not provided
    * @throws InvalidParamException if some parameters provided are not valid
    * @throws CredentialsNotFoundException if the provided credentials do not exist in the system
    * @throws InvalidCredentialsException if the credentials provided are invalid/expired
    * @throws AlreadyExistsException if the the requested resource already exist
    * @throws UnauthorizedUserException if the the user isn't authorize to create the item
    */
    void createAESKeyItem(String token, String name, FendanexItemType itemType, Long splitLevel, String userMetadata)
        throws ApiCommunicationException, MissingRequiredParamException,
              InvalidParamException, CredentialsNotFoundException, InvalidCredentialsException, AlreadyExistsException, UnauthorizedUserException;

    /**
    * Create Symmetric Key Item in Fendanex Vault System.
    * @param token the access token of the current valid session
    * @param name - item name
    * @param itemType - the type of the created symmetric key (AES-256-GCM or AES-256-SIV)
    * @param splitLevel - the number of key fragments to split the key into
    * @param userMetadata - the item will be updated with the following meta-data tag - the meta-data will be in the format of: key=value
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
    void createAESKeyItem(String token, String name, FendanexItemType itemType, Long splitLevel, String userMetadata, String customerFragmentId)
        throws ApiCommunicationException, MissingRequiredParamException,
              InvalidParamException, CredentialsNotFoundException, InvalidCredentialsException, AlreadyExistsException, UnauthorizedUserException, CustomerFragmentNotFoundException;

    /**
    * Create RSA Key Item in Fendanex Vault System.
    * @param token the access token of the current valid session
    * @param kfmCreds the KFM creds of the current valid session
    * @param name - item name
    * @param itemType - the type of the created RSA key (RSA2048 or RSA4096)
    * @param splitLevel - the number of key fragments to split the key into
    * @param userMetadata - the item will be updated with the following meta-data tag - the meta-data will be in the format of: key=value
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
    void createRSAKeyItem(String token, String kfmCreds, String name, FendanexItemType itemType, Long splitLevel, String userMetadata)
              throws ApiCommunicationException, MissingRequiredParamException,
              InvalidParamException, CredentialsNotFoundException, InvalidCredentialsException, AlreadyExistsException, UnauthorizedUserException, NoSuchAlgorithmException, SignatureException, InvalidKeyException;

    /**
    * Create RSA Key Item in Fendanex Vault System.
    * @param token the access token of the current valid session
    * @param kfmCreds the KFM creds of the current valid session
    * @param name - item name
    * @param itemType - the type of the created RSA key (RSA2048 or RSA4096)
    * @param splitLevel - the number of key fragments to split the key into
    * @param userMetadata - the item will be updated with the following meta-data tag - the meta-data will be in the format of: key=value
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
    void createRSAKeyItem(String token, String kfmCreds, String name, FendanexItemType itemType, Long splitLevel, String userMetadata, String customerFragmentId)
              throws ApiCommunicationException, MissingRequiredParamException,
              InvalidParamException, CredentialsNotFoundException, InvalidCredentialsException, AlreadyExistsException, UnauthorizedUserException, NoSuchAlgorithmException, SignatureException, InvalidKeyException, CustomerFragmentNotFoundException;

    /**
    * Upload PrivateKey to Fendanex Vault System.
    * @param token the access token of the current valid session
    * @param kfmCreds the KFM creds of the current valid session
    * @param privateKey - the private key
    * @param publicKey - the public key
    * @param name - item name
    * @param itemType - the type of the created RSA key (RSA2048 or RSA4096 or EC (ECDSA key))
    * @param splitLevel - the number of key fragments to split the key into
    * @param userMetadata - the item will be updated with the following meta-data tag - the meta-data will be in the format of: key=value
    * @param certificates - the key's certificates, if any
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
    void uploadRSAKeyItem(String token, String kfmCreds, RSAPrivateCrtKey privateKey, PublicKey publicKey, String name, FendanexItemType itemType, Long splitLevel, String userMetadata, String certificates)
              throws ApiCommunicationException, InvalidParamException, MissingRequiredParamException,
              CredentialsNotFoundException, InvalidCredentialsException, AlreadyExistsException, UnauthorizedUserException, NoSuchAlgorithmException, InvalidKeyException, SignatureException;

    /**
    * Upload PrivateKey to Fendanex Vault System.
    * @param token the access token of the current valid session
    * @param kfmCreds the KFM creds of the current valid session
    * @param privateKey - the private key
    * @param publicKey - the public key
    * @param name - item name
    * @param itemType - the type of the created RSA key (RSA2048 or RSA4096 or EC (ECDSA key))
    * @param splitLevel - the number of key fragments to split the key into
    * @param userMetadata - the item will be updated with the following meta-data tag - the meta-data will be in the format of: key=value
    * @param customerFragmentId optional - the id of the customer fragment used to encrypt the item
    * @param certificates - the key's certificates, if any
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
    void uploadRSAKeyItem(String token, String kfmCreds, RSAPrivateCrtKey privateKey, PublicKey publicKey, String name, FendanexItemType itemType, Long splitLevel, String userMetadata, String customerFragmentId, String certificates)
              throws ApiCommunicationException, InvalidParamException, MissingRequiredParamException,
              CredentialsNotFoundException, InvalidCredentialsException, AlreadyExistsException, UnauthorizedUserException, NoSuchAlgorithmException, InvalidKeyException, SignatureException, CustomerFragmentNotFoundException;


    /**
     * Create a secret item
     *
     * @param token             the access token of the current valid session
     * @param kfmCreds          the KFM creds of the current valid session
     * @param name              the secret item's name to create
     * @param value             the secret item's value to store
     * @param userMetadata      the item will be updated with the following meta-data tag - the meta-data will be in the format of: key=value
     * @param protectionKeyName optional - the name of the key that protects the secret ("" for the account's default)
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
    void createSecretItem(String token, String kfmCreds, String name, String value, String userMetadata, String protectionKeyName)
            throws ApiCommunicationException, MissingRequiredParamException, InvalidParamException,
            CredentialsNotFoundException, InvalidCredentialsException, AlreadyExistsException, UnauthorizedUserException,
                          NotFoundException, FendanexCryptoException, InvalidKeyException, CustomerFragmentNotFoundException;

    /**
     * Get a secret item's value
     *
     * @param token             the access token of the current valid session
     * @param kfmCreds          the KFM creds of the current valid session
     * @param name              the secret item's name to get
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
    String getSecretValue(String token, String kfmCreds, String name)
            throws CredentialsNotFoundException, InvalidParamException, InvalidCredentialsException, MissingRequiredParamException,
            ApiCommunicationException, NotFoundException, FendanexCryptoException, InvalidKeyException,
            UnauthorizedUserException, BadCiphertextException, CustomerFragmentNotFoundException;


    /**
     * Update a secret item's value
     *
     * @param token             the access token of the current valid session
     * @param kfmCreds          the KFM creds of the current valid session
     * @param name              the secret item's name to update
     * @param newValue          the secret item's new value
     * @param protectionKeyName optional - the name of the key that protects the secret ("" for the account's default)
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
    void updateSecretValue(String token, String kfmCreds, String name, String newValue, String protectionKeyName)
            throws CredentialsNotFoundException, InvalidParamException, InvalidCredentialsException,
            MissingRequiredParamException, ApiCommunicationException, NotFoundException, FendanexCryptoException,
            InvalidKeyException, UnauthorizedUserException, AlreadyExistsException, CustomerFragmentNotFoundException;

    /**
     * Get an item with all its attributes
     *
     * @param token          the access token of the current valid session
     * @param name           the item's name to get
     * @param itemVersion    the version of the item
     * @return a GetItemReplyObj object with all the attributes
     * @throws ApiCommunicationException    if an API request fails
     * @throws InvalidParamException        if some parameters provided are not valid
     * @throws MissingRequiredParamException if a mandatory param is not provided
     * @throws NotFoundException            if the requested resource does not exist
     * @throws CredentialsNotFoundException  if the specifying credentials do not exist in the system
     * @throws InvalidCredentialsException   if the credentials provided are invalid/expired
     */
    GetItemReplyObj getItemWithAttributes(String token, String name, Integer itemVersion)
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
     * Get all items of the given types
     *
     * @param token the access token of the current valid session
     * @param itemTypes optional - list of the item types to get
     * @return a GetUserItemsReplyObj object with the requested items
     * @throws ApiCommunicationException    if an API request fails
     * @throws InvalidParamException        if some parameters provided are not valid
     * @throws MissingRequiredParamException if a mandatory param is not provided
     * @throws NotFoundException            if the requested resource does not exist
     * @throws CredentialsNotFoundException  if the specifying credentials do not exist in the system
     * @throws InvalidCredentialsException   if the credentials provided are invalid/expired
     */
    GetUserItemsReplyObj getUserItems(String token, List<String> itemTypes)
            throws ApiCommunicationException, InvalidParamException,
            MissingRequiredParamException, NotFoundException, CredentialsNotFoundException, InvalidCredentialsException;

    /**
     * Update an item metadata or rename it
     *
     * @param token          the access token of the current valid session
     * @param newName        optional - the item new item to rename to
     * @param name           the item name to update
     * @param userMetadata   optional - the item's metadata description text to set (this overrides any existing text)
     * @throws ApiCommunicationException    if an API request fails
     * @throws MissingRequiredParamException if a mandatory param is not provided
     * @throws InvalidParamException        if some parameters provided are not valid
     * @throws CredentialsNotFoundException  if the specifying credentials do not exist in the system
     * @throws InvalidCredentialsException   if the credentials provided are invalid/expired
     * @throws AlreadyExistsException        if the rename parameter exist as another item name
     */
    void updateItem(String token, String newName, String name, String userMetadata)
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
     * @param token              the access token of the current valid session
     * @param setUserAccessCreds the credential from setUamAccessCreds that holds the user's access
     * @param name               the user name to create
     * @return a CreateUserReplyObj object describing the created user
     * @throws ApiCommunicationException    if an API request fails
     * @throws MissingRequiredParamException if a mandatory param is not provided
     * @throws InvalidParamException        if some parameters provided are not valid
     * @throws CredentialsNotFoundException  if the specifying credentials do not exist in the system
     * @throws InvalidCredentialsException   if the credentials provided are invalid/expired
     * @throws AlreadyExistsException        if the user already exists
     */
    CreateUserReplyObj createUser(String token, String setUserAccessCreds, String name)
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
     * @param token              the access token of the current valid session
     * @param setUserAccessCreds the credential from setUamAccessCreds that holds the access changes
     * @param newName            optional - updated user name
     * @param name               the user name to update
     * @throws ApiCommunicationException    if an API request fails
     * @throws MissingRequiredParamException if a mandatory param is not provided
     * @throws InvalidParamException        if some parameters provided are not valid
     * @throws CredentialsNotFoundException  if the specifying credentials do not exist in the system
     * @throws InvalidCredentialsException   if the credentials provided are invalid/expired
     * @throws NotFoundException             if the requested resource does not exist
     * @throws AlreadyExistsException        if the user already exists
     */
    void updateUser(String token, String setUserAccessCreds, String newName, String name)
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
     * @param authCreds               the auth creds of the current valid session
     * @param setUamAccessCredsParams set UAM access credentials parameters
     * @return a CredentialsReplyObj object with the resulting credentials
     * @throws ApiCommunicationException    if an API request fails
     * @throws MissingRequiredParamException if a mandatory param is not provided
     * @throws InvalidParamException        if some parameters provided are not valid
     * @throws CredentialsNotFoundException  if the specifying credentials do not exist in the system
     * @throws InvalidCredentialsException   if the credentials provided are invalid/expired
     */
    CredentialsReplyObj setUamAccessCreds(String authCreds, SetUAMAccessCredsParams setUamAccessCredsParams)
            throws ApiCommunicationException, MissingRequiredParamException, InvalidParamException,
            CredentialsNotFoundException, InvalidCredentialsException;

    /**
     * Create a role
     *
     * @param token                   the access token of the current valid session
     * @param roleName                the role name to create
     * @param roleAction              the action the role allows
     * @param comment                 optional - a comment for the role
     * @throws ApiCommunicationException    if an API request fails
     * @throws MissingRequiredParamException if a mandatory param is not provided
     * @throws InvalidParamException        if some parameters provided are not valid
     * @throws CredentialsNotFoundException  if the specifying credentials do not exist in the system
     * @throws InvalidCredentialsException   if the credentials provided are invalid/expired
     * @throws AlreadyExistsException        if the role already exists
     */
    void createRole(String token, String roleName, String roleAction, String comment)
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
     * @param newName             optional - the new role name to rename to
     * @param roleName            the role name to update
     * @param roleAction          optional - an updated action for the role
     * @param comment             optional - an updated comment for the role
     * @throws ApiCommunicationException    if an API request fails
     * @throws MissingRequiredParamException if a mandatory param is not provided
     * @throws InvalidParamException        if some parameters provided are not valid
     * @throws CredentialsNotFoundException  if the specifying credentials do not exist in the system
     * @throws InvalidCredentialsException   if the credentials provided are invalid/expired
     * @throws NotFoundException             if the requested resource does not exist
     * @throws AlreadyExistsException        if the role already exists
     */
    void updateRole(String token, String newName, String roleName, String roleAction, String comment)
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
