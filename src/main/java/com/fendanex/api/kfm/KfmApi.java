/*
 * Declares the client contract for the KFM service: deriving a fragment from derivation data,
 * uploading an RSA fragment, and decrypting ciphertext with an RSA fragment. Each call takes two
 * credential strings, a user one and an operation one.
 */
package com.fendanex.api.kfm;

import com.fendanex.api.exceptions.ApiCommunicationException;
import com.fendanex.api.exceptions.CredentialsNotFoundException;
import com.fendanex.api.exceptions.InvalidCredentialsException;
import com.fendanex.api.exceptions.InvalidParamException;
import com.fendanex.api.exceptions.MissingRequiredParamException;
import com.fendanex.api.exceptions.NotFoundException;
import com.fendanex.kfm.swagger.model.DerivedFragmentReplyObj;
import com.fendanex.kfm.swagger.model.RSAFragmentDecryptReplyObj;
import com.fendanex.kfm.swagger.model.UploadRSAFragmentReplyObj;

public interface KfmApi {

    /**
     * doubleDerivation is passed straight through to the service; NotFoundException is declared
     * here, as it is for decrypt but not for upload.
     */
    DerivedFragmentReplyObj deriveFragment(String fendanexKfmUserCreds, String fendanexKfmOperationCreds, String derivationData, Boolean doubleDerivation)
            throws ApiCommunicationException, MissingRequiredParamException, InvalidParamException, CredentialsNotFoundException, InvalidCredentialsException, NotFoundException;

    /**
     * testMessage is sent along with the fragment value in the same request.
     */
    UploadRSAFragmentReplyObj uploadRSAFragment(String fendanexKfmUserCreds, String fendanexKfmOperationCreds, String fragmentValue, String testMessage)
            throws ApiCommunicationException, MissingRequiredParamException, InvalidParamException, CredentialsNotFoundException, InvalidCredentialsException;

    /**
     * base64Ciphertext is sent exactly as given, with no encoding or decoding on the client side.
     */
    RSAFragmentDecryptReplyObj rsaFragmentDecrypt(String fendanexKfmUserCreds, String fendanexKfmOperationCreds, String base64Ciphertext)
            throws ApiCommunicationException, MissingRequiredParamException, InvalidParamException, CredentialsNotFoundException, InvalidCredentialsException, NotFoundException;
}
