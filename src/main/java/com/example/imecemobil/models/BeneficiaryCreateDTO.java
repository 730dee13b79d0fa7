/*
 * Request body for creating a beneficiary profile, which Gson writes as JSON. It bundles the core
 * BeneficiaryDTO with activity information and several lists: bank accounts, contacts, authorized
 * persons, custom profile answers, party types and agreements. Each JSON key ends in "DTO" or
 * "DTOList" while some field names do not.
 */
package com.example.imecemobil.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BeneficiaryCreateDTO {
    @SerializedName("id")
    public Integer id;

    @SerializedName("encryptedPassword")
    public String encryptedPassword;

    @SerializedName("beneficiaryDTO")
    public BeneficiaryDTO beneficiaryDTO;

    @SerializedName("activityInformationDTO")
    public ActivityInformation activityInformationDTO;

    @SerializedName("identityNumber")
    public String identityNumber;

    @SerializedName("phoneNumber")
    public String phoneNumber;

    @SerializedName("bankAccountDTO")
    public List<BankAccount> bankAccountDTO;

    @SerializedName("contactInformationDTO")
    public List<ContactInformation> contactInformationDTO;

    /**
     * The key "authorizedPersonDTO" maps to the field authorizedPerson, which holds a list.
     */
    @SerializedName("authorizedPersonDTO")
    public List<AuthorizedPerson> authorizedPerson;

    @SerializedName("customProfileQuestionDTO")
    public List<CustomProfileQuestion> customProfileQuestionDTO;

    @SerializedName("partyTypeDTOList")
    public List<PartyType> partyTypeDTOList;

    @SerializedName("customerAgreementDTOList")
    public List<Agreement> customerAgreementDTOList;
}
