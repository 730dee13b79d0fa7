/*
 * Declares the HTTP endpoints the app calls through Retrofit: token and MFA exchanges,
 * registration and password-reset flows, and beneficiary, product, application, disbursement and
 * document services, plus lookup value sets. Retrofit builds an implementation of this interface.
 * UsagePackageAdapter, for example, gets one through
 * APIClient.getClient(...).create(FAFService.class) and runs getDocument with enqueue. Each method
 * returns a Call that has not run yet, so nothing is sent until execute or enqueue is called, and
 * a Call runs only once. Paths without a leading slash resolve against the base URL's path, while
 * the document endpoints begin with a slash and resolve from the host root.
 */
package com.example.imecemobil.api;

import com.example.imecemobil.models.Application;
import com.example.imecemobil.models.ApplicationRequestResponse;
import com.example.imecemobil.models.AuthenticateResponse;
import com.example.imecemobil.models.Bank;
import com.example.imecemobil.models.BankProductResponse;
import com.example.imecemobil.models.Beneficiary;
import com.example.imecemobil.models.BeneficiaryCreate;
import com.example.imecemobil.models.BeneficiaryCreateDTO;
import com.example.imecemobil.models.BeneficiaryResponse;
import com.example.imecemobil.models.CheckPhoneRequest;
import com.example.imecemobil.models.ControlBeneficiaryLoginResponse;
import com.example.imecemobil.models.Disbursement;
import com.example.imecemobil.models.DocumentResponse;
import com.example.imecemobil.models.ErrorResponse;
import com.example.imecemobil.models.ForgetPasswordResetResponse;
import com.example.imecemobil.models.ForgetPasswordResponse;
import com.example.imecemobil.models.MFADevicesResponse;
import com.example.imecemobil.models.ProductDetailResponse;
import com.example.imecemobil.models.ProductResponse;
import com.example.imecemobil.models.ProductTypeResponse;
import com.example.imecemobil.models.Profile;
import com.example.imecemobil.models.ProfileExtraAttributeGroupResponse;
import com.example.imecemobil.models.ProfileExtraAttributeResponse;
import com.example.imecemobil.models.RegisterResponse;
import com.example.imecemobil.models.Responses.CustomerAgreementResponseList;
import com.example.imecemobil.models.Responses.CustomerDomainDetailResponse;
import com.example.imecemobil.models.Responses.DisbursementValidateOTPResponse;
import com.example.imecemobil.models.Responses.DocumentBase64Response;
import com.example.imecemobil.models.Responses.DocumentCreateResponse;
import com.example.imecemobil.models.Responses.DocumentListResponse;
import com.example.imecemobil.models.Responses.FarmMetaDataResponse;
import com.example.imecemobil.models.Responses.MFATokenResponse;
import com.example.imecemobil.models.Responses.PagedListResultResponse;
import com.example.imecemobil.models.Responses.ProductExtraAttributeGroupResponse;
import com.example.imecemobil.models.Responses.ProductExtraAttributesResponse;
import com.example.imecemobil.models.Responses.RealmResponse;
import com.example.imecemobil.models.Responses.ServiceResponse;
import com.example.imecemobil.models.Responses.StartCreateBeneficiaryAdvanceProcessResponse;
import com.example.imecemobil.models.Responses.StartCreateBeneficiaryProcessResponse;
import com.example.imecemobil.models.Responses.StartDisbursementProcessResponse;
import com.example.imecemobil.models.Responses.UnitResponse;
import com.example.imecemobil.models.Responses.UserProfileResponse;
import com.example.imecemobil.models.ResultDTO;
import com.example.imecemobil.models.Supplier;
import com.example.imecemobil.models.TokenResponse;
import com.example.imecemobil.models.TokenResponseWithDevice;
import com.example.imecemobil.models.UpdatePasswordResponse;
import com.example.imecemobil.models.UserInfoResponse;
import com.example.imecemobil.models.ValidateOtpRequest;
import com.example.imecemobil.models.request.ApplicationCreateRequest;
import com.example.imecemobil.models.request.ApproveCreateBeneficiaryRequest;
import com.example.imecemobil.models.request.ApproveDisbursementProcessRequest;
import com.example.imecemobil.models.request.BeneficiaryCreateRequest;
import com.example.imecemobil.models.request.ChallengeMobileRequest;
import com.example.imecemobil.models.request.CheckBeneficiaryImeceUserRequest;
import com.example.imecemobil.models.request.CreateDocumentRequest;
import com.example.imecemobil.models.request.CredentialsRequest;
import com.example.imecemobil.models.request.DeviceRegisterListRequest;
import com.example.imecemobil.models.request.DisbursementSendSMSRequest;
import com.example.imecemobil.models.request.DisbursementSendSmsValidateOtpRequest;
import com.example.imecemobil.models.request.DocumentListRequest;
import com.example.imecemobil.models.request.ForgetPasswordRequest;
import com.example.imecemobil.models.request.ForgetPasswordResetRequest;
import com.example.imecemobil.models.request.ForgetPasswordVerifyOtpRequest;
import com.example.imecemobil.models.request.MFATokenDeviceRequest;
import com.example.imecemobil.models.request.MFATokenOTPRequest;
import com.example.imecemobil.models.request.MfaValidationRequest;
import com.example.imecemobil.models.request.SaveDomainAgreementRequest;
import com.example.imecemobil.models.request.StartCreateBeneficiaryAdvanceProcessRequest;
import com.example.imecemobil.models.request.StartDisbursementProcess;
import com.example.imecemobil.models.request.UpdateBeneficiaryExtraInformationRequest;
import com.example.imecemobil.models.request.UpdateBeneficiaryRequest;
import com.example.imecemobil.models.request.UpdatePasswordRequest;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface FAFService {
    @FormUrlEncoded
    @POST("authorization/api/authentication/authenticate")
    Call<AuthenticateResponse> authenticate(@Field("user") String userName, @Field("password") String password);

    /**
     * Takes no parameters and returns the list of realms.
     */
    @GET("realm-settings/realms")
    Call<RealmResponse> getRealms();

    /**
     * Form-encoded token request. The caller supplies grant_type, so the same method works for
     * whatever grant the caller names along with the username and password.
     */
    @FormUrlEncoded
    @POST("protocol/openid-connect/token")
    Call<TokenResponse> token(@Field("client_id") String client_id, @Field("username") String username,
                              @Field("password") String password, @Field("grant_type") String grant_type);

    /**
     * Same path and fields as token plus device_id, with the reply decoded into
     * TokenResponseWithDevice.
     */
    @FormUrlEncoded
    @POST("protocol/openid-connect/token")
    Call<TokenResponseWithDevice> tokenwithdevice(@Field("client_id") String client_id, @Field("username") String username,
                              @Field("password") String password, @Field("grant_type") String grant_type,
                                                  @Field("device_id") String device_id);

    /**
     * Exchanges a refresh_token at the same token path, and the reply is decoded as
     * MFATokenResponse rather than TokenResponse.
     */
    @FormUrlEncoded
    @POST("protocol/openid-connect/token")
    Call<MFATokenResponse> refreshToken(@Field("client_id") String client_id, @Field("refresh_token") String refresh_token,
                              @Field("grant_type") String grant_type);

    /**
     * Posts MfaValidationRequest as JSON to the MFA challenge path and reads an MFATokenResponse
     * back.
     */
    @POST("mfa-authenticator/api/v1/mfa/challenge")
    Call<MFATokenResponse> resendSms(@Body MfaValidationRequest mfaValidationRequest);

    /**
     * mfaToken and mfaTokenWithDevice share one path and one reply type. Only the request body
     * class differs, so the object the caller passes decides which kind of token request is sent.
     */
    @POST("mfa-authenticator/api/v1/mfa/oauth2/token")
    Call<MFATokenResponse> mfaToken(@Body MFATokenOTPRequest mfaTokenOTPRequest);

    @POST("mfa-authenticator/api/v1/mfa/oauth2/token")
    Call<MFATokenResponse> mfaTokenWithDevice(@Body MFATokenDeviceRequest mfaTokenDeviceRequest);

    /**
     * Posts a DeviceRegisterListRequest as JSON and decodes the device list reply.
     */
    @POST("mobile-devices/api/v1/devices")
    Call<MFADevicesResponse> mfaDevices(@Body DeviceRegisterListRequest deviceRegisterListRequest);

    /**
     * userid is put into the path, and Retrofit URL-encodes path values by default.
     */
    @GET("iamusers/api/v1/users/{userid}")
    Call<UserProfileResponse> userProfile(@Path("userid") String userid);

    /**
     * All four registration calls sit under the register-flow prefix and decode into the same
     * RegisterResponse type.
     */
    @POST("register-flow/api/v1/registrations-initiate")
    Call<RegisterResponse> checkPhone(@Body CheckPhoneRequest checkPhoneRequest);

    @POST("register-flow/api/v1/challenge")
    Call<RegisterResponse> challengeMobile(@Body ChallengeMobileRequest challengeMobileRequest);

    @POST("register-flow/api/v1/credentials")
    Call<RegisterResponse> credentials(@Body CredentialsRequest credentialsRequest);

    /**
     * Shares its name with the disbursement validateOtp below. Java keeps both as overloads that
     * differ by request type, so the argument's class picks the endpoint.
     */
    @POST("register-flow/api/v1/verify-registrations")
    Call<RegisterResponse> validateOtp(@Body ValidateOtpRequest validateOtpRequest);

    /**
     * Password-reset calls under credential-flow: initiate and verify-otp share
     * ForgetPasswordResponse, while the final reset returns ForgetPasswordResetResponse.
     */
    @POST("credential-flow/api/v1/reset-credentials-initiate")
    Call<ForgetPasswordResponse> resetCridentialsInitiate(@Body ForgetPasswordRequest forgetPasswordRequest);

    @POST("credential-flow/api/v1/verify-otp")
    Call<ForgetPasswordResponse> resetCridentialsVerifyOtp(@Body ForgetPasswordVerifyOtpRequest forgetPasswordRequest);

    @POST("credential-flow/api/v1/reset-credentials")
    Call<ForgetPasswordResetResponse> resetCridentials(@Body ForgetPasswordResetRequest forgetPasswordResetRequest);

    /**
     * PUT with a JSON body, and the user is given neither in the path nor in a query.
     */
    @PUT("iamusers/api/subject/users/self/change-password")
    Call<UpdatePasswordResponse> updatePassword(@Body UpdatePasswordRequest updatePasswordRequest);

    /**
     * The JSON array reply is decoded straight into a List of Application.
     */
    @GET("fafapplication/api/v1/application/getapplicationsbybeneficiaryidentitynumber")
    Call<List<Application>> getApplicationsByBeneficiaryIdentityNumber(@Query("identityNumber") String identityNumber);

    @GET("fafprofile/api/v1/beneficiary/getbeneficiarybyphonenumber")
    Call<BeneficiaryResponse> getBeneficiaryByPhoneNumber(@Query("phoneNumber") String phoneNumber);

    @GET("fafprofile/api/v1/beneficiary/getbeneficiarydetailbyidentitynumber")
    Call<Beneficiary> getBeneficiaryByIdentityNumber(@Query("identityNumber") String identityNumber);

    @GET("fafproduct/api/v1/product/getbeneficiaryproducts?page=-1&")
    Call<ProductResponse> getBeneficiaryProducts(@Query("phoneNumber") String phoneNumber, @Query("productType") Integer productType);

    @GET("fafproduct/api/v1/product/productbyid")
    Call<ProductDetailResponse> getProductById(@Query("id") Integer id);

    /**
     * page=-1 is fixed in the path, and localDate is sent as a query parameter.
     */
    @GET("fafproduct/api/v1/bankproduct/getallbankproducts?page=-1")
    Call<BankProductResponse> getBankProducts(@Query("name")String name, @Query("localDate") String localDate);

    /**
     * The three farm metadata lookups differ only by path and all decode into
     * FarmMetaDataResponse.
     */
    @GET("fafproduct/api/v1/metadata/getfarmdetailownership")
    Call<FarmMetaDataResponse> getFarmDetailOwnership();

    @GET("fafproduct/api/v1/metadata/getfarmdetailirrigationmethod")
    Call<FarmMetaDataResponse> getFarmDetailIrrigationMethod();

    @GET("fafproduct/api/v1/metadata/getfarmdetailplantedproducts")
    Call<FarmMetaDataResponse> getFarmDetailPlantedProducts();

    @GET("fafproduct/api/v1/metadata/getproducttypes")
    Call<ProductTypeResponse> getProductTypes();

    /**
     * Same endpoint as getCreateApplicationRequests, except that statusList=0 is fixed in the
     * path, so the server always gets that status filter.
     */
    @GET("fafapplication/api/v1/application/createapplicationrequests?page=-1&statusList=0&")
    Call<ApplicationRequestResponse> getWaitingApplicationRequests(@Query("beneficiaryId") Integer beneficiaryId);

    /**
     * Sends no statusList, only page=-1 and beneficiaryId.
     */
    @GET("fafapplication/api/v1/application/createapplicationrequests?page=-1&")
    Call<ApplicationRequestResponse> getCreateApplicationRequests(@Query("beneficiaryId") Integer beneficiaryId);

    /**
     * page=-1 is fixed in the path, and beneficiaryId is added as a query parameter.
     */
    @GET("fafapplication/api/v1/application/beneficiaryadvanceprocesslist?page=-1")
    Call<PagedListResultResponse> getBeneficiaryAdvanceProcessList(@Query("beneficiaryId") Integer beneficiaryId);

    /**
     * Decodes a bare JSON array into a List of Bank.
     */
    @GET("bankbranch/api/banks")
    Call<List<Bank>> getBanks();

    /**
     * Posts the request as JSON, and the reply is decoded as ErrorResponse.
     */
    @POST("fafapplication/api/v1/application/startapplicationprocess")
    Call<ErrorResponse> startApplicationProcess(@Body ApplicationCreateRequest applicationCreateRequest);

    @POST("fafonboarding/api/v1/beneficiary/startcreatebeneficiaryprocess")
    Call<StartCreateBeneficiaryProcessResponse> startCreateBeneficiaryProcess(@Body BeneficiaryCreateRequest beneficiaryCreateRequest);

    @POST("fafapplication/api/v1/application/startcreatebeneficiaryadvanceprocess")
    Call<StartCreateBeneficiaryAdvanceProcessResponse> startCreateBeneficiaryAdvanceProcess(@Body StartCreateBeneficiaryAdvanceProcessRequest startCreateBeneficiaryAdvanceProcessRequest);

    /**
     * The save reply is also decoded as ErrorResponse.
     */
    @POST("fafprofile/api/v1/beneficiary/savebeneficiary")
    Call<ErrorResponse> saveBeneficiary(@Body BeneficiaryCreate beneficiaryCreate);

    /**
     * Call<Void> drops the body, so only the HTTP status shows whether the save worked.
     */
    @POST("fafprofile/api/v1/profile/savedomainagreement")
    Call<Void> saveCustomerAgreements(@Body SaveDomainAgreementRequest saveDomainAgreementRequest);

    /**
     * CITY, PROVINCE and UNIT_OF_MEASURE are fixed path segments that name which value set is
     * fetched.
     */
    @GET("erpcodomain/api/erpcodomain/query/valuesetdefinitions/CITY")
    Call<ServiceResponse> getCities();

    @GET("erpcodomain/api/erpcodomain/query/valuesetdefinitions/PROVINCE")
    Call<ServiceResponse> getProvinces();

    @GET("fafprofile/api/v1/profile/profiles")
    Call<List<Profile>> getProfiles();

    @GET("fafprofile/api/v1/profile/customeragreements")
    Call<CustomerAgreementResponseList> getCustomerAgreements(@Query("phoneNumber") String phoneNumber);

    /**
     * No parameters, so the user must come from the request itself, for example its headers, and
     * not from any argument.
     */
    @GET("fafprofile/api/v1/profile/user/info/android")
    Call<UserInfoResponse> userInfo();

    @GET("fafsmartfarm/api/v1/customerdomain/getcustomerdomain")
    Call<CustomerDomainDetailResponse> getCustomerDomain();

    @GET("fafonboarding/api/v1/beneficiary/controlBeneficiaryLogin")
    Call<ControlBeneficiaryLoginResponse> getControlBeneficiaryLogin();

    /**
     * Both ids are query parameters, and either one left null is omitted from the URL.
     */
    @GET("fafdisbursement/api/v1/disbursement/getbeneficiaryapplicationdisbursementsbyapplicationid")
    Call<List<Disbursement>> getDisbursement(@Query("applicationId")Integer applicationId, @Query("beneficiaryId")Integer beneficiaryId);

    /**
     * Starts a disbursement. Sending the SMS, validating the OTP and approving each have their own
     * endpoint below.
     */
    @POST("fafdisbursement/api/v1/disbursement/startdisbursementprocess")
    Call<StartDisbursementProcessResponse> startDisbursementProcess(@Body StartDisbursementProcess startDisbursementProcess);

    /**
     * The reply is decoded into StartCreateBeneficiaryProcessResponse, the same type that
     * startCreateBeneficiaryProcess returns.
     */
    @POST("fafdisbursement/api/v1/disbursement/sendsms")
    Call<StartCreateBeneficiaryProcessResponse> sendDisbursementSMS(@Body DisbursementSendSMSRequest disbursementSendSMSRequest);

    /**
     * Void reply, so only the HTTP status is available.
     */
    @POST("fafdisbursement/api/v1/disbursement/approvedisbursementprocess")
    Call<Void> approveDisbursementProcess(@Body ApproveDisbursementProcessRequest approveDisbursementProcessRequest);

    /**
     * Disbursement overload of validateOtp, chosen when a DisbursementSendSmsValidateOtpRequest is
     * passed.
     */
    @POST("fafdisbursement/api/v1/disbursement/sendsms/validateOtp")
    Call<DisbursementValidateOTPResponse> validateOtp(@Body DisbursementSendSmsValidateOtpRequest sendSmsValidateOtpRequest);

    /**
     * Void reply, so success is judged by the status code alone.
     */
    @POST("fafonboarding/api/v1/beneficiary/approvecreatebeneficiaryprocess")
    Call<Void> approveCreateBeneficiaryProcess(@Body ApproveCreateBeneficiaryRequest approveCreateBeneficiaryRequest);

    /**
     * Void reply as well, even though the path is under fafprofile rather than fafonboarding.
     */
    @POST("fafprofile/api/v1/beneficiary/approveupdatebeneficiaryprocess")
    Call<Void> beneficiaryUpdate(@Body UpdateBeneficiaryRequest updateBeneficiaryRequest);

    /**
     * Returns a ResultDTO instead of an empty body.
     */
    @POST("fafprofile/api/v1/beneficiary/updatebeneficiaryextrainformationdocument")
    Call<ResultDTO> beneficiaryExtraInformationUpdate(@Body UpdateBeneficiaryExtraInformationRequest updateBeneficiaryExtraInformationRequest);

    /**
     * supplierId is put into the path; a null value makes Retrofit throw when the Call is created.
     */
    @GET("vendor/api/vendor/client/getSupplierById/{supplierId}")
    Call<Supplier> getSupplierById(@Path("supplierId") Integer supplierId);

    @GET("fafonboarding/api/v1/beneficiary/getrequestcreatebeneficiarybyphone")
    Call<BeneficiaryCreateDTO> getRequestCreateBeneficiaryByPhone(@Query("phoneNumber") String phoneNumber);

    /**
     * Profile extra attributes and their groups are fetched separately, each keyed by the
     * profileId query parameter.
     */
    @GET("fafprofile/api/v1/profile/getextraattributesbyprofileid")
    Call<ProfileExtraAttributeResponse> getExtraAttributesByProfileId(@Query("profileId") Integer profileId);

    @GET("fafprofile/api/v1/profile/getextraattributegroupsbyprofileid")
    Call<ProfileExtraAttributeGroupResponse> getExtraAttributeGroupsByProfileId(@Query("profileId") Integer profileId);

    /**
     * The product counterparts of the profile lookups, keyed by productId.
     */
    @GET("fafproduct/api/v1/product/getextraattributegroupsbyproductid")
    Call<ProductExtraAttributeGroupResponse> getProductExtraAttributeGroups(@Query("productId") Integer productId);

    @GET("fafproduct/api/v1/product/getextraattributesbyproductid")
    Call<ProductExtraAttributesResponse> getProductExtraAttributes(@Query("productId") Integer productId);

    /**
     * The leading slash makes Retrofit resolve this from the host root and drop any path part of
     * the base URL. UsagePackageAdapter reads the image as Base64 text from
     * document.documentFile.file in this reply.
     */
    @GET("/document/api/document/documents/{documentId}")
    Call<DocumentResponse> getDocument(@Path("documentId") Integer documentId);

    /**
     * Same path as getDocument without an id. It posts a CreateDocumentRequest as JSON.
     */
    @POST("/document/api/document/documents")
    Call<DocumentCreateResponse> postDocument(@Body CreateDocumentRequest createDocumentRequest);

    /**
     * Uses POST so that the list filter travels in a JSON body rather than in query parameters.
     */
    @POST("/document/api/document/documents/list")
    Call<DocumentListResponse> documentList(@Body DocumentListRequest documentListRequest);

    /**
     * Adds /base64 after the document id and decodes the reply into DocumentBase64Response.
     */
    @GET("/document/api/document/documents/{documentId}/base64")
    Call<DocumentBase64Response> getDocumentBase64(@Path("documentId") Integer documentId);

    @GET("erpcodomain/api/erpcodomain/query/valuesetdefinitions/UNIT_OF_MEASURE")
    Call<UnitResponse> getUnits();

    /**
     * Posts the check request as JSON and reads a ResultDTO back.
     */
    @POST("fafprofile/api/v1/beneficiary/checkbeneficiaryimeceuserid")
    Call<ResultDTO> checkBeneficiaryImeceUserId(@Body CheckBeneficiaryImeceUserRequest checkBeneficiaryImeceUserRequest);
}
