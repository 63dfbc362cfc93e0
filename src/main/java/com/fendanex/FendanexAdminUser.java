package com.fendanex;

import com.fendanex.api.exceptions.AlreadyExistsException;
import com.fendanex.api.exceptions.ApiCommunicationException;
import com.fendanex.api.exceptions.CredentialsNotFoundException;
import com.fendanex.api.exceptions.InvalidCredentialsException;
import com.fendanex.api.exceptions.InvalidParamException;
import com.fendanex.api.exceptions.MissingRequiredParamException;
import com.fendanex.api.exceptions.NotFoundException;
import com.fendanex.api.exceptions.UnauthorizedUserException;
import com.fendanex.config.FendanexClientConfiguration;
import com.fendanex.config.ConfigUtils;
import com.fendanex.types.ApiKey;
import com.fendanex.types.UserAccessApiKey;
import com.fendanex.uam.swagger.model.GetAccountDetailsReplyObj;
import com.fendanex.uam.swagger.model.GetAccountRolesReplyObj;
import com.fendanex.uam.swagger.model.GetAccountUsersReplyObj;
import com.fendanex.uam.swagger.model.GetRoleReplyObj;
import com.fendanex.uam.swagger.model.GetUserReplyObj;

import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.nio.file.Path;
import java.util.List;

/**
 * Interface for user admin.
 */
public interface FendanexAdminUser extends FendanexUser {

    /**
     * Retrieves details of your account.
     * @return details of the account.
     * @throws ApiCommunicationException
     * @throws CredentialsNotFoundException
     * @throws InvalidCredentialsException
     * @throws NotFoundException
     */
    GetAccountDetailsReplyObj getAccountDetails()
            throws ApiCommunicationException, CredentialsNotFoundException, InvalidCredentialsException, NotFoundException;


    /**
     * Create a new key in Fendanex.
     * @param keyName
     * @param keyType
     * @param splitLevel
     * @param userMetadata
     * @throws ApiCommunicationException
     * @throws InvalidParamException
     * @throws MissingRequiredParamException
     * @throws CredentialsNotFoundException
     * @throws InvalidCredentialsException
     * @throws AlreadyExistsException
     * @throws UnauthorizedUserException
     */
    void createKey(String keyName, String keyType, Long splitLevel,
                   String userMetadata)
            throws ApiCommunicationException, InvalidParamException, MissingRequiredParamException,
            CredentialsNotFoundException, InvalidCredentialsException, AlreadyExistsException, UnauthorizedUserException;

    /**
     * Updates the name and/or details of an existing key.
     * @param newKeyName
     * @param keyName
     * @param userMetadata
     * @throws ApiCommunicationException
     * @throws MissingRequiredParamException
     * @throws InvalidParamException
     * @throws CredentialsNotFoundException
     * @throws InvalidCredentialsException
     * @throws AlreadyExistsException
     */
    void updateKey(String newKeyName, String keyName, String userMetadata)
            throws ApiCommunicationException, MissingRequiredParamException, InvalidParamException,
            CredentialsNotFoundException, InvalidCredentialsException, AlreadyExistsException;

    /**
     * Deletes a key from your account.
     * @param keyName
     * @throws ApiCommunicationException
     * @throws MissingRequiredParamException
     * @throws InvalidParamException
     * @throws CredentialsNotFoundException
     * @throws InvalidCredentialsException
     * @throws NotFoundException
     */
    void deleteKey(String keyName)
            throws ApiCommunicationException, MissingRequiredParamException, InvalidParamException,
            CredentialsNotFoundException, InvalidCredentialsException, NotFoundException;


    /**
     * Create a new user in Fendanex with an API key access.
     * @param userName
     * @param accessExpires
     * @param cidrWhitelist
     * @return the access key of the new user.
     * @throws ApiCommunicationException
     * @throws InvalidParamException
     * @throws MissingRequiredParamException
     * @throws CredentialsNotFoundException
     * @throws InvalidCredentialsException
     * @throws AlreadyExistsException
     */
    UserAccessApiKey createUser(String userName, Long accessExpires, List<String> cidrWhitelist)
            throws ApiCommunicationException, InvalidParamException, MissingRequiredParamException,
            CredentialsNotFoundException, InvalidCredentialsException, AlreadyExistsException;


    /**
     * Retrieves the details of a specific user.
     * @param userName
     * @return
     * @throws ApiCommunicationException
     * @throws MissingRequiredParamException
     * @throws InvalidParamException
     * @throws CredentialsNotFoundException
     * @throws InvalidCredentialsException
     * @throws NotFoundException
     */
    GetUserReplyObj getUser(String userName)
            throws ApiCommunicationException, MissingRequiredParamException, InvalidParamException,
            CredentialsNotFoundException, InvalidCredentialsException, NotFoundException;

    /**
     * Get all the users of your account.
     * @return a list of the users.
     * @throws ApiCommunicationException
     * @throws MissingRequiredParamException
     * @throws InvalidParamException
     * @throws CredentialsNotFoundException
     * @throws InvalidCredentialsException
     * @throws NotFoundException
     */
    GetAccountUsersReplyObj getAccountUsers()
            throws ApiCommunicationException, MissingRequiredParamException, InvalidParamException,
            CredentialsNotFoundException, InvalidCredentialsException, NotFoundException;


    /**
     * Updates a user details
     * @param userName
     * @param newUserName
     * @param accessExpires
     * @param cidrWhitelist
     * @throws ApiCommunicationException
     * @throws InvalidParamException
     * @throws MissingRequiredParamException
     * @throws CredentialsNotFoundException
     * @throws InvalidCredentialsException
     * @throws AlreadyExistsException
     * @throws NotFoundException
     */
    void updateUser(String userName, String newUserName, Long accessExpires, List<String> cidrWhitelist)
            throws ApiCommunicationException, InvalidParamException, MissingRequiredParamException, CredentialsNotFoundException, InvalidCredentialsException, AlreadyExistsException, NotFoundException;

    /**
     * Reset (regenerate) user access key.
     * Returns an ApiKey object for accessing the user.
     * @param userName
     * @return
     * @throws ApiCommunicationException
     * @throws InvalidParamException
     * @throws MissingRequiredParamException
     * @throws CredentialsNotFoundException
     * @throws InvalidCredentialsException
     * @throws AlreadyExistsException
     * @throws NotFoundException
     */
    ApiKey resetUserAccessKey(String userName)
            throws ApiCommunicationException, InvalidParamException, MissingRequiredParamException, CredentialsNotFoundException, InvalidCredentialsException, AlreadyExistsException, NotFoundException;

    /**
     * Deletes a user from your account.
     * @param userName
     * @throws ApiCommunicationException
     * @throws MissingRequiredParamException
     * @throws InvalidParamException
     * @throws CredentialsNotFoundException
     * @throws InvalidCredentialsException
     * @throws NotFoundException
     */
    void deleteUser(String userName)
            throws ApiCommunicationException, MissingRequiredParamException, InvalidParamException,
            CredentialsNotFoundException, InvalidCredentialsException, NotFoundException;


    /**
     * Create new Role
     * @param roleName
     * @param roleAction
     * @param comment
     * @throws ApiCommunicationException
     * @throws MissingRequiredParamException
     * @throws InvalidParamException
     * @throws CredentialsNotFoundException
     * @throws InvalidCredentialsException
     * @throws AlreadyExistsException
     */
    void createRole(String roleName, String roleAction, String comment)
            throws ApiCommunicationException, MissingRequiredParamException, InvalidParamException,
            CredentialsNotFoundException, InvalidCredentialsException, AlreadyExistsException;

    /**
     * Retrieves the details of a specific role.
     * @param roleName
     * @return
     * @throws ApiCommunicationException
     * @throws MissingRequiredParamException
     * @throws InvalidParamException
     * @throws CredentialsNotFoundException
     * @throws InvalidCredentialsException
     * @throws NotFoundException
     */
    GetRoleReplyObj getRole(String roleName)
            throws ApiCommunicationException, MissingRequiredParamException, InvalidParamException,
            CredentialsNotFoundException, InvalidCredentialsException, NotFoundException;

    /**
     * Get all the roles of your account.
     * @return a list of the roles.
     * @throws ApiCommunicationException
     * @throws MissingRequiredParamException
     * @throws InvalidParamException
     * @throws CredentialsNotFoundException
     * @throws InvalidCredentialsException
     * @throws NotFoundException
     */
    GetAccountRolesReplyObj getAccountRoles()
            throws ApiCommunicationException, MissingRequiredParamException, InvalidParamException,
            CredentialsNotFoundException, InvalidCredentialsException, NotFoundException;

    /**
     * Updates the details of an existing role.
     * @param newRoleName
     * @param roleName
     * @param roleAction
     * @param comment
     * @throws ApiCommunicationException
     * @throws MissingRequiredParamException
     * @throws InvalidParamException
     * @throws CredentialsNotFoundException
     * @throws InvalidCredentialsException
     * @throws NotFoundException
     * @throws AlreadyExistsException
     */
    void updateRole(String newRoleName, String roleName, String roleAction, String comment)
            throws ApiCommunicationException, MissingRequiredParamException, InvalidParamException,
            CredentialsNotFoundException, InvalidCredentialsException, NotFoundException, AlreadyExistsException;

    /**
     * Deletes existing role from your account.
     * @param roleName
     * @throws ApiCommunicationException
     * @throws MissingRequiredParamException
     * @throws InvalidParamException
     * @throws CredentialsNotFoundException
     * @throws InvalidCredentialsException
     * @throws NotFoundException
     */
    void deleteRole(String roleName)
            throws ApiCommunicationException, MissingRequiredParamException, InvalidParamException,
            CredentialsNotFoundException, InvalidCredentialsException, NotFoundException;


    /**
     * Associate an item to a role
     * @param roleName
     * @param itemName
     * @throws ApiCommunicationException
     * @throws MissingRequiredParamException
     * @throws InvalidParamException
     * @throws CredentialsNotFoundException
     * @throws InvalidCredentialsException
     * @throws NotFoundException
     */
    void createRoleItemAssoc(String roleName, String itemName)
            throws ApiCommunicationException, MissingRequiredParamException, InvalidParamException,
            CredentialsNotFoundException, InvalidCredentialsException, NotFoundException;

    /**
     * Associate User to Role
     * @param roleName
     * @param userName
     * @throws ApiCommunicationException
     * @throws MissingRequiredParamException
     * @throws InvalidParamException
     * @throws CredentialsNotFoundException
     * @throws InvalidCredentialsException
     * @throws NotFoundException
     */
    void createRoleUserAssoc(String roleName, String userName)
            throws ApiCommunicationException, MissingRequiredParamException, InvalidParamException,
            CredentialsNotFoundException, InvalidCredentialsException, NotFoundException;


    /**
     * Remove Item association from Role
     * @param roleName
     * @param itemName
     * @throws ApiCommunicationException
     * @throws MissingRequiredParamException
     * @throws InvalidParamException
     * @throws CredentialsNotFoundException
     * @throws InvalidCredentialsException
     * @throws NotFoundException
     */
    void deleteRoleItemAssoc(String roleName, String itemName)
            throws ApiCommunicationException, MissingRequiredParamException, InvalidParamException,
            CredentialsNotFoundException, InvalidCredentialsException, NotFoundException;

    /**
     * Remove User association from Role
     * @param roleName
     * @param userName
     * @throws ApiCommunicationException
     * @throws MissingRequiredParamException
     * @throws InvalidParamException
     * @throws CredentialsNotFoundException
     * @throws InvalidCredentialsException
     * @throws NotFoundException
     */
    void deleteRoleUserAssoc(String roleName, String userName)
            throws ApiCommunicationException, MissingRequiredParamException, InvalidParamException,
            CredentialsNotFoundException, InvalidCredentialsException, NotFoundException;

    /**
     * Factory for FendanexAdminUser.
     */
    static class Factory {

        /**
         * Creates a new instance of FendanexAdminUser.
         *
         * @param userConfig
         * @return
         * @throws UnsupportedEncodingException
         * @throws ApiCommunicationException
         */
        public static FendanexAdminUser newInstance(FendanexClientConfiguration userConfig)
                throws UnsupportedEncodingException, ApiCommunicationException {
            // Every call builds a new FendanexAdminUserImpl; nothing is cached or shared between
            // calls. The result also offers every FendanexUser operation, since the implementation
            // extends FendanexUserImpl. UnsupportedEncodingException and ApiCommunicationException
            // come from that constructor chain, so a failure here means no instance is returned.
            return new FendanexAdminUserImpl(userConfig);
        }

        /**
         * Creates a new instance of FendanexAdminUser.
         * @param configFilePath
         * @return
         * @throws UnsupportedEncodingException
         * @throws ApiCommunicationException
         * @throws FileNotFoundException
         */
        public static FendanexAdminUser newInstance(Path configFilePath)
                throws UnsupportedEncodingException,
                ApiCommunicationException, FileNotFoundException {
            // The file is parsed into an FendanexClientConfiguration before any client is built.
            // FileNotFoundException can only come from that loading step. If loading fails, the
            // constructor never runs. The resulting instance behaves the same as one built from a
            // configuration object. This uses the same loader as FendanexUser.Factory, so one
            // configuration file can serve both the plain and the admin factories.
            return new FendanexAdminUserImpl(
                    ConfigUtils.loadSdkConfigurationFromFile(configFilePath)
            );
        }
    }
}
