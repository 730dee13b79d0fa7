/*
 * Stand-in for the backend's business gateway (the real services cannot be had here): profiles
 * and their extra attributes, beneficiaries and their create/update processes, products,
 * application requests and applications, advances, disbursements with their SMS check, agreements,
 * value sets, banks, suppliers and the customer domains. Every answer is computed from the lists
 * StubServer holds, and what the app posts is stored there. Lookups (value sets, banks, profiles,
 * product types, farm metadata, customer domains) need no token; the rest need a live access token.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class Business {

    private static final String APP = "fafapplication/api/v1/application/";
    private static final String BEN = "fafprofile/api/v1/beneficiary/";
    private static final String PROFILE = "fafprofile/api/v1/profile/";
    private static final String PRODUCT = "fafproduct/api/v1/";
    private static final String ONBOARD = "fafonboarding/api/v1/beneficiary/";
    private static final String DISB = "fafdisbursement/api/v1/disbursement/";
    private static final String VALUE_SETS = "erpcodomain/api/erpcodomain/query/valuesetdefinitions/";

    private final StubServer s;
    /** SMS checks of the disbursement flow: process id to {phone, code}. */
    private final Map<String, String[]> smsProcesses = new HashMap<>();
    /** Last id given to a new account, contact or address of a supplier. */
    private int lastSubId;

    Business(StubServer s) {
        this.s = s;
    }

    Http.Reply handle(Http.Req req, List<String> segs) {
        String p = String.join("/", segs);
        String key = req.method + " " + p;
        if (req.method.equals("GET") && p.startsWith("iamusers/api/v1/users/") && segs.size() == 5) {
            return s.auth.userProfile(req, segs.get(4));
        }
        if (req.method.equals("GET") && p.startsWith("vendor/api/vendor/client/getSupplierById/") && segs.size() == 6) {
            return supplier(req, segs.get(5));
        }
        if (req.method.equals("GET") && p.startsWith(VALUE_SETS) && segs.size() == 6) {
            return valueSet(req, segs.get(5));
        }
        switch (key) {
            case "PUT iamusers/api/subject/users/self/change-password":
                return s.auth.changePassword(req);
            case "GET " + PROFILE + "user/info/android":
                return s.auth.userInfo(req);
            case "GET fafsmartfarm/api/v1/customerdomain/getcustomerdomain":
                return customerDomains();
            case "GET " + PRODUCT + "metadata/getproducttypes":
                return wrap("typeList", s.productTypes);
            case "GET " + PRODUCT + "metadata/getfarmdetailownership":
                return wrap("farmMetaDataGenericDTOList", s.farmOwnerships);
            case "GET " + PRODUCT + "metadata/getfarmdetailirrigationmethod":
                return wrap("farmMetaDataGenericDTOList", s.farmIrrigationMethods);
            case "GET " + PRODUCT + "metadata/getfarmdetailplantedproducts":
                return wrap("farmMetaDataGenericDTOList", s.farmPlantedProducts);
            case "GET bankbranch/api/banks":
                return Http.ok(array(s.banks));
            case "GET " + PROFILE + "profiles":
                return profiles();
            case "GET " + PROFILE + "getextraattributesbyprofileid":
                return profileAttributes(req);
            case "GET " + PROFILE + "getextraattributegroupsbyprofileid":
                return profileGroups(req);
            case "GET " + PROFILE + "customeragreements":
                return customerAgreements(req);
            case "POST " + PROFILE + "savedomainagreement":
                return saveAgreements(req);
            case "GET " + BEN + "getbeneficiarybyphonenumber":
                return beneficiaryByPhone(req);
            case "GET " + BEN + "getbeneficiarydetailbyidentitynumber":
                return beneficiaryByIdentity(req);
            case "POST " + BEN + "approveupdatebeneficiaryprocess":
                return updateBeneficiary(req);
            case "POST " + BEN + "updatebeneficiaryextrainformationdocument":
                return updateExtraDocument(req);
            case "POST " + BEN + "checkbeneficiaryimeceuserid":
                return checkImeceUser(req);
            case "GET " + ONBOARD + "controlBeneficiaryLogin":
                return controlLogin(req);
            case "GET " + ONBOARD + "getrequestcreatebeneficiarybyphone":
                return preregistered(req);
            case "POST " + ONBOARD + "startcreatebeneficiaryprocess":
                return startCreateBeneficiary(req);
            case "POST " + ONBOARD + "approvecreatebeneficiaryprocess":
                return approveCreateBeneficiary(req);
            case "GET " + PRODUCT + "product/getbeneficiaryproducts":
                return beneficiaryProducts(req);
            case "GET " + PRODUCT + "product/productbyid":
                return productById(req);
            case "GET " + PRODUCT + "bankproduct/getallbankproducts":
                return bankProducts(req);
            case "GET " + APP + "getapplicationsbybeneficiaryidentitynumber":
                return applicationsByIdentity(req);
            case "GET " + APP + "createapplicationrequests":
                return applicationRequests(req);
            case "POST " + APP + "startapplicationprocess":
                return startApplication(req);
            case "GET " + APP + "beneficiaryadvanceprocesslist":
                return advanceList(req);
            case "POST " + APP + "startcreatebeneficiaryadvanceprocess":
                return startAdvance(req);
            case "GET " + DISB + "getbeneficiaryapplicationdisbursementsbyapplicationid":
                return disbursementList(req);
            case "POST " + DISB + "startdisbursementprocess":
                return startDisbursement(req);
            case "POST " + DISB + "sendsms":
                return disbursementSms(req);
            case "POST " + DISB + "sendsms/validateOtp":
                return disbursementOtp(req);
            case "POST " + DISB + "approvedisbursementprocess":
                return approveDisbursement(req);
            default:
                throw StubServer.notFound(req);
        }
    }

    // ---------------------------------------------------------------- lookups (no token)

    private Http.Reply customerDomains() {
        JsonObject body = new JsonObject();
        body.addProperty("success", true);
        body.add("customerDomainDetailDTOList", array(s.customerDomains));
        return Http.ok(body);
    }

    private Http.Reply valueSet(Http.Req req, String name) {
        List<JsonObject> list;
        switch (name) {
            case "CITY":
                list = s.cities;
                break;
            case "PROVINCE":
                list = s.provinces;
                break;
            case "UNIT_OF_MEASURE":
                list = s.units;
                break;
            default:
                throw StubServer.notFound(req);
        }
        return wrap("vsdDTOList", list);
    }

    private Http.Reply profiles() {
        JsonArray list = new JsonArray();
        for (JsonObject profile : s.profiles) {
            JsonObject item = new JsonObject();
            item.addProperty("id", J.i(profile, "id"));
            item.addProperty("name", J.s(profile, "name"));
            item.addProperty("description", J.s(profile, "description"));
            item.addProperty("documentId", J.i(profile, "documentId"));
            list.add(item);
        }
        return Http.ok(list);
    }

    private Http.Reply profileAttributes(Http.Req req) {
        JsonObject profile = profile(req.qInt("profileId"));
        JsonArray list = new JsonArray();
        for (JsonElement e : J.a(profile, "extraAttributes")) {
            JsonObject dto = new JsonObject();
            dto.add("extraAttribute", attribute(profile, e.getAsJsonObject()));
            list.add(dto);
        }
        JsonObject body = new JsonObject();
        body.addProperty("success", true);
        body.add("extraAttributes", list);
        return Http.ok(body);
    }

    private Http.Reply profileGroups(Http.Req req) {
        JsonObject profile = profile(req.qInt("profileId"));
        JsonObject body = new JsonObject();
        body.addProperty("success", true);
        body.add("profileExtraAttributeGroups", J.a(profile, "groups").deepCopy());
        return Http.ok(body);
    }

    // ---------------------------------------------------------------- agreements

    private Http.Reply customerAgreements(Http.Req req) {
        s.auth.user(req);
        String phone = J.digits(req.q("phoneNumber"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject a : s.agreements) {
            if (phone != null && phone.equals(J.s(a, "phoneNumber"))) found.add(a);
        }
        if (found.isEmpty()) throw Http.error(404, "AGREEMENT_NOT_FOUND", "Onaylanmış sözleşme bulunamadı");
        found.sort(Comparator.comparing((JsonObject a) -> J.i(a, "id")).reversed());
        JsonObject body = new JsonObject();
        body.addProperty("success", true);
        body.add("customerAgreementDTOList", array(found));
        return Http.ok(body);
    }

    private Http.Reply saveAgreements(Http.Req req) {
        JsonObject user = s.auth.user(req);
        JsonArray list = J.a(req.json(), "customerAgreementList");
        if (list.size() == 0) throw Http.error(400, "EMPTY_AGREEMENTS", "Sözleşme listesi boş olamaz");
        List<JsonObject> toAdd = new ArrayList<>();
        for (JsonElement e : list) {
            JsonObject item = e.getAsJsonObject();
            toAdd.add(agreement(item, J.s(user, "username"), J.s(user, "userUuid"), domainId(user)));
        }
        for (JsonObject a : toAdd) {
            a.addProperty("id", J.nextId(s.agreements, 1));
            s.agreements.add(a);
        }
        return Http.empty();
    }

    /** Checks one agreement against the stored document and builds the record to store. */
    private JsonObject agreement(JsonObject item, String phone, String userId, int domainId) {
        JsonObject doc = J.byId(s.documents, J.i(item, "documentId"));
        if (doc == null) throw Http.error(400, "DOCUMENT_NOT_FOUND", "Sözleşme dokümanı bulunamadı");
        String version = J.text(item, "documentVersion");
        if (version == null || !version.equals(J.s(doc, "documentVersionId"))) {
            throw Http.error(400, "AGREEMENT_VERSION", "Sözleşme sürümü güncel değil");
        }
        String code = J.text(item, "code") == null ? "kvkk" : J.text(item, "code");
        String itemPhone = J.digits(J.text(item, "phoneNumber"));
        JsonObject a = new JsonObject();
        a.addProperty("code", code);
        a.addProperty("documentId", J.i(item, "documentId"));
        a.addProperty("documentVersion", version);
        a.addProperty("domainId", J.i(item, "domainId") == null ? domainId : J.i(item, "domainId"));
        a.addProperty("status", J.i(item, "status") == null ? 1 : J.i(item, "status"));
        a.addProperty("userId", J.text(item, "userId") == null ? userId : J.text(item, "userId"));
        a.addProperty("phoneNumber", itemPhone == null || itemPhone.isEmpty() ? phone : itemPhone);
        return a;
    }

    // ---------------------------------------------------------------- beneficiaries

    private Http.Reply beneficiaryByPhone(Http.Req req) {
        s.auth.user(req);
        JsonObject ben = beneficiaryOfPhone(req.q("phoneNumber"));
        if (ben == null) throw Http.error(404, "BENEFICIARY_NOT_FOUND", "Faydalanıcı bulunamadı");
        JsonObject body = new JsonObject();
        body.addProperty("success", true);
        body.add("beneficiary", beneficiary(ben));
        return Http.ok(body);
    }

    private Http.Reply beneficiaryByIdentity(Http.Req req) {
        s.auth.user(req);
        JsonObject ben = J.first(s.beneficiaries, "identityNumber", req.q("identityNumber"));
        if (ben == null) throw Http.error(404, "BENEFICIARY_NOT_FOUND", "Faydalanıcı bulunamadı");
        return Http.ok(beneficiary(ben));
    }

    private Http.Reply updateBeneficiary(Http.Req req) {
        s.auth.user(req);
        JsonObject dto = J.o(req.json(), "beneficiaryUpdateDTO");
        if (dto == null) throw Http.error(400, "INVALID_BODY", "Güncelleme bilgileri eksik");
        JsonObject supplier = J.byId(s.suppliers, J.i(dto, "supplierId"));
        if (supplier == null) throw Http.error(404, "SUPPLIER_NOT_FOUND", "Tedarikçi bulunamadı");
        JsonArray accounts = J.a(dto, "supplierAccountCreateDTOList");
        for (JsonElement e : accounts) {
            JsonObject acc = e.getAsJsonObject();
            if (J.text(acc, "bankName") == null) throw Http.error(400, "INVALID_ACCOUNT", "Banka Adı boş olamaz!");
            if (!validIban(J.s(acc, "iban"))) throw Http.error(400, "INVALID_IBAN", "Geçerli bir IBAN giriniz!");
        }
        if (accounts.size() > 0) {
            JsonArray stored = new JsonArray();
            for (JsonElement e : accounts) stored.add(withId(e.getAsJsonObject(), "supplierAccountList"));
            supplier.add("supplierAccountList", stored);
        }
        JsonArray contacts = J.a(dto, "supplierContactCreateDTOList");
        if (contacts.size() > 0) {
            JsonArray stored = new JsonArray();
            for (JsonElement e : contacts) stored.add(withId(e.getAsJsonObject(), "supplierContactList"));
            supplier.add("supplierContactList", stored);
        }
        JsonObject address = J.o(dto, "supplierAddressCreateDTO");
        if (address != null) {
            if (J.text(address, "address") == null) throw Http.error(400, "INVALID_ADDRESS", "Adres boş olamaz!");
            JsonArray list = J.a(supplier, "supplierAddressList");
            JsonObject target = null;
            for (JsonElement e : list) {
                JsonObject a = e.getAsJsonObject();
                Integer id = J.i(address, "id");
                if ((id != null && id.equals(J.i(a, "id"))) || (id == null && J.b(a, "defaultAddress"))) target = a;
            }
            if (target == null) {
                target = withId(address, "supplierAddressList");
                target.addProperty("defaultAddress", true);
                list.add(target);
                supplier.add("supplierAddressList", list);
            }
            for (String k : new String[]{"address", "city", "cityId", "county", "countyId"}) {
                if (J.has(address, k)) target.add(k, address.get(k));
            }
        }
        if (J.text(dto, "businessProvinceId") != null) supplier.addProperty("businessProvinceId", J.s(dto, "businessProvinceId"));
        if (J.text(dto, "businessCountyId") != null) supplier.addProperty("businessCountyId", J.s(dto, "businessCountyId"));
        Integer version = J.i(supplier, "version");
        supplier.addProperty("version", version == null ? 1 : version + 1);
        return Http.empty();
    }

    private Http.Reply updateExtraDocument(Http.Req req) {
        s.auth.user(req);
        JsonObject b = req.json();
        JsonObject ben = J.byId(s.beneficiaries, J.i(b, "beneficiaryId"));
        if (ben == null) throw Http.error(404, "BENEFICIARY_NOT_FOUND", "Faydalanıcı bulunamadı");
        Integer attrId = J.i(b, "profileExtraAttributeId");
        JsonObject attr = attributeOf(profileOrNull(J.i(ben, "profileId")), attrId);
        if (attr == null || !"SINGLE_DOCUMENT".equals(J.s(attr, "type"))) {
            throw Http.error(400, "INVALID_ATTRIBUTE", "Profil doküman alanı bulunamadı");
        }
        Integer documentId = J.i(b, "documentId");
        s.docs.find(documentId);
        setAnswer(ben, attrId, "{\"entityId\":" + documentId + "}");
        return Http.ok(result("SUCCESS", "Doküman güncellendi"));
    }

    private Http.Reply checkImeceUser(Http.Req req) {
        s.auth.user(req);
        JsonObject b = req.json();
        String imeceUserId = J.text(b, "imeceUserId");
        JsonObject ben = J.byId(s.beneficiaries, J.i(b, "beneficiaryId"));
        if (ben == null || imeceUserId == null) {
            throw Http.error(404, "BENEFICIARY_NOT_FOUND", "Faydalanıcı bulunamadı");
        }
        String linked = J.text(ben, "imeceUserId");
        if (linked == null) {
            ben.addProperty("imeceUserId", imeceUserId);
            return Http.ok(result("SUCCESS", "Kullanıcı eşleştirildi"));
        }
        if (linked.equals(imeceUserId)) return Http.ok(result("SUCCESS", "Kullanıcı zaten eşleşmiş"));
        return Http.ok(result("MISMATCH", "Faydalanıcı başka bir kullanıcı ile eşleşmiş"));
    }

    private Http.Reply controlLogin(Http.Req req) {
        JsonObject user = s.auth.user(req);
        String message = "SUCCESS_LOGIN";
        if (J.byId(s.beneficiaries, J.i(user, "beneficiaryId")) == null) {
            for (JsonObject r : s.beneficiaryRequests) {
                if ("STARTED".equals(J.s(r, "status")) && J.s(user, "username").equals(J.s(r, "phoneNumber"))) {
                    message = "USER_CANNOT_LOGIN";
                }
            }
        }
        JsonObject body = new JsonObject();
        body.addProperty("success", true);
        body.addProperty("message", message);
        return Http.ok(body);
    }

    private Http.Reply preregistered(Http.Req req) {
        s.auth.user(req);
        String phone = J.digits(req.q("phoneNumber"));
        for (JsonObject r : s.beneficiaryRequests) {
            if ("PREREGISTERED".equals(J.s(r, "status")) && phone != null && phone.equals(J.s(r, "phoneNumber"))) {
                JsonObject dto = J.copy(J.o(r, "beneficiaryCreateDTO"));
                dto.addProperty("id", J.i(r, "id"));
                return Http.ok(dto);
            }
        }
        throw Http.error(404, "REQUEST_NOT_FOUND", "Bekleyen kayıt talebi bulunamadı");
    }

    private Http.Reply startCreateBeneficiary(Http.Req req) {
        JsonObject user = s.auth.user(req);
        JsonObject dto = J.o(req.json(), "beneficiaryCreateDTO");
        JsonObject bd = J.o(dto, "beneficiaryDTO");
        if (dto == null || bd == null) throw Http.error(400, "INVALID_BODY", "Faydalanıcı bilgileri eksik");
        String type = J.text(bd, "beneficiaryType") == null ? "PERSONAL" : J.text(bd, "beneficiaryType");
        String identity = J.text(dto, "identityNumber") != null ? J.text(dto, "identityNumber") : J.text(bd, "identityNumber");
        if ("PERSONAL".equals(type)) {
            if (!validTckn(identity)) throw Http.error(400, "INVALID_IDENTITY", "Geçerli bir T.C. Kimlik Numarası giriniz!");
            if (J.text(bd, "name") == null || J.text(bd, "surname") == null) {
                throw Http.error(400, "INVALID_NAME", "Ad ve soyad boş olamaz!");
            }
        } else {
            if (identity == null || !identity.matches("\\d{10}")) {
                throw Http.error(400, "INVALID_IDENTITY", "Geçerli bir Vergi Kimlik Numarası giriniz!");
            }
            if (J.text(bd, "title") == null && J.text(bd, "name") == null) {
                throw Http.error(400, "INVALID_NAME", "Unvan boş olamaz!");
            }
        }
        JsonObject profile = profileOrNull(J.i(bd, "profileId"));
        if (profile == null) throw Http.error(400, "PROFILE_NOT_FOUND", "Meslek profili bulunamadı");
        if (J.first(s.beneficiaries, "identityNumber", identity) != null) {
            throw Http.error(409, "BENEFICIARY_EXISTS", "Bu kimlik numarası ile kayıtlı faydalanıcı bulunmaktadır");
        }
        String phone = J.s(user, "username");
        for (JsonObject r : s.beneficiaryRequests) {
            if ("STARTED".equals(J.s(r, "status")) && phone.equals(J.s(r, "phoneNumber"))) {
                throw Http.error(409, "REQUEST_PENDING", "Onay bekleyen bir kaydınız bulunmaktadır");
            }
        }
        Map<Integer, String> answers = new HashMap<>();
        for (JsonElement e : J.a(dto, "customProfileQuestionDTO")) {
            JsonObject q = e.getAsJsonObject();
            Integer id = J.i(J.o(q, "extraAttribute"), "id");
            String answer = J.text(q, "answer");
            if (id != null && answer != null) answers.put(id, answer);
        }
        for (JsonElement e : J.a(profile, "extraAttributes")) {
            JsonObject attr = e.getAsJsonObject();
            if (J.b(attr, "required") && !"FARM".equals(J.s(attr, "type")) && !answers.containsKey(J.i(attr, "id"))) {
                throw Http.error(400, "MISSING_ANSWER", J.s(attr, "name") + " boş olamaz!");
            }
        }
        JsonObject request = new JsonObject();
        request.addProperty("id", J.nextId(s.beneficiaryRequests, 1));
        request.addProperty("internalProcessInstanceId", UUID.randomUUID().toString());
        request.addProperty("phoneNumber", phone);
        request.addProperty("userUuid", J.s(user, "userUuid"));
        request.addProperty("realm", J.s(user, "realm"));
        request.addProperty("status", "STARTED");
        request.addProperty("createdAt", J.today());
        request.add("beneficiaryCreateDTO", J.copy(dto));
        s.beneficiaryRequests.add(request);
        JsonObject body = new JsonObject();
        body.addProperty("success", true);
        body.addProperty("internalProcessInstanceId", J.s(request, "internalProcessInstanceId"));
        return Http.ok(body);
    }

    private Http.Reply approveCreateBeneficiary(Http.Req req) {
        s.auth.user(req);
        JsonObject request = J.first(s.beneficiaryRequests, "internalProcessInstanceId",
                J.text(req.json(), "internalProcessInstanceId"));
        if (request == null || !"STARTED".equals(J.s(request, "status"))) {
            throw Http.error(404, "PROCESS_NOT_FOUND", "Onaylanacak kayıt süreci bulunamadı");
        }
        JsonObject dto = J.o(request, "beneficiaryCreateDTO");
        JsonObject bd = J.o(dto, "beneficiaryDTO");
        String phone = J.s(request, "phoneNumber");
        String identity = J.text(dto, "identityNumber") != null ? J.text(dto, "identityNumber") : J.text(bd, "identityNumber");
        if (J.first(s.beneficiaries, "identityNumber", identity) != null) {
            throw Http.error(409, "BENEFICIARY_EXISTS", "Bu kimlik numarası ile kayıtlı faydalanıcı bulunmaktadır");
        }
        JsonObject supplier = supplierFrom(dto, bd, identity);
        s.suppliers.add(supplier);

        JsonObject ben = new JsonObject();
        ben.addProperty("id", J.nextId(s.beneficiaries, 11));
        for (String k : new String[]{"name", "surname", "title", "beneficiaryType", "birthDate", "foundingDate",
                "businessField", "businessCity", "businessCityId", "businessProvince", "businessProvinceId"}) {
            if (J.has(bd, k)) ben.add(k, bd.get(k));
        }
        ben.addProperty("identityNumber", identity);
        ben.addProperty("phoneNumber", phone);
        ben.addProperty("supplierId", J.i(supplier, "id"));
        ben.addProperty("profileId", J.i(bd, "profileId"));
        JsonArray answers = new JsonArray();
        for (JsonElement e : J.a(dto, "customProfileQuestionDTO")) {
            JsonObject q = e.getAsJsonObject();
            Integer id = J.i(J.o(q, "extraAttribute"), "id");
            if (id == null || J.text(q, "answer") == null) continue;
            JsonObject a = new JsonObject();
            a.addProperty("extraAttributeId", id);
            a.addProperty("answer", J.s(q, "answer"));
            answers.add(a);
        }
        ben.add("extraAttributeAnswers", answers);
        s.beneficiaries.add(ben);

        JsonObject user = null;
        for (JsonObject u : s.users) {
            if (phone.equals(J.s(u, "username")) && J.s(request, "realm") != null && J.s(request, "realm").equals(J.s(u, "realm"))) {
                user = u;
            }
        }
        if (user != null) user.addProperty("beneficiaryId", J.i(ben, "id"));
        int domainId = user == null ? 1 : domainId(user);
        for (JsonElement e : J.a(dto, "customerAgreementDTOList")) {
            JsonObject a = agreement(e.getAsJsonObject(), phone, user == null ? null : J.s(user, "userUuid"), domainId);
            a.addProperty("id", J.nextId(s.agreements, 1));
            s.agreements.add(a);
        }
        request.addProperty("status", "APPROVED");
        request.addProperty("beneficiaryId", J.i(ben, "id"));
        for (JsonObject r : s.beneficiaryRequests) {
            if ("PREREGISTERED".equals(J.s(r, "status")) && phone.equals(J.s(r, "phoneNumber"))) {
                r.addProperty("status", "COMPLETED");
            }
        }
        return Http.empty();
    }

    /** The vendor record a new beneficiary gets: its accounts, contacts and addresses. */
    private JsonObject supplierFrom(JsonObject dto, JsonObject bd, String identity) {
        JsonObject sup = new JsonObject();
        sup.addProperty("id", J.nextId(s.suppliers, 501));
        sup.addProperty("code", "TED-" + J.i(sup, "id"));
        boolean personal = !"ENTERPRISE".equals(J.s(bd, "beneficiaryType"));
        sup.addProperty("name", personal ? J.s(bd, "name") : (J.text(bd, "title") != null ? J.s(bd, "title") : J.s(bd, "name")));
        sup.addProperty("surname", personal ? J.s(bd, "surname") : "");
        sup.addProperty("identity", identity);
        sup.addProperty("sector", J.s(bd, "businessField"));
        sup.addProperty("level", "1");
        sup.addProperty("regionFlag", false);
        sup.addProperty("foundingDate", personal ? J.s(bd, "birthDate") : J.s(bd, "foundingDate"));
        sup.addProperty("businessProvinceId", J.s(bd, "businessCityId"));
        sup.addProperty("businessCountyId", J.s(bd, "businessProvinceId"));
        sup.addProperty("version", 0);
        sup.addProperty("beneficiaryType", personal ? "PERSONAL" : "ENTERPRISE");
        sup.addProperty("profile", "BeneficiaryProfile");
        sup.addProperty("status", "ACTIVE");
        JsonArray accounts = new JsonArray();
        for (JsonElement e : J.a(dto, "bankAccountDTO")) {
            JsonObject b = e.getAsJsonObject();
            JsonObject acc = new JsonObject();
            acc.addProperty("bankName", J.s(b, "bankName"));
            acc.addProperty("iban", J.s(b, "iban"));
            acc.addProperty("currency", J.s(b, "currency") == null ? "TRY" : J.s(b, "currency"));
            acc.addProperty("currencyCode", J.i(b, "currencyCode") == null ? 1 : J.i(b, "currencyCode"));
            acc.addProperty("status", "ACTIVE");
            acc.addProperty("virtualBankAccountFlag", J.b(b, "defaultBankAccount"));
            accounts.add(withId(acc, "supplierAccountList"));
        }
        sup.add("supplierAccountList", accounts);
        JsonArray contacts = new JsonArray();
        JsonArray addresses = new JsonArray();
        for (JsonElement e : J.a(dto, "contactInformationDTO")) {
            JsonObject c = e.getAsJsonObject();
            JsonObject contact = new JsonObject();
            contact.addProperty("name", J.s(c, "name"));
            contact.addProperty("surname", J.s(c, "surname"));
            contact.addProperty("email", J.s(c, "email"));
            contact.addProperty("phone", J.s(c, "phone"));
            contact.addProperty("defaultContact", J.b(c, "isDefault") && contacts.size() == 0);
            contact.addProperty("b2bUser", false);
            contacts.add(withId(contact, "supplierContactList"));
            if (J.text(c, "address") != null) {
                JsonObject address = new JsonObject();
                address.addProperty("address", J.s(c, "address"));
                address.addProperty("city", J.s(c, "city"));
                address.addProperty("cityId", J.s(c, "cityId"));
                address.addProperty("county", J.s(c, "province"));
                address.addProperty("countyId", J.s(c, "provinceId"));
                address.addProperty("defaultAddress", addresses.size() == 0);
                addresses.add(withId(address, "supplierAddressList"));
            }
        }
        sup.add("supplierContactList", contacts);
        sup.add("supplierAddressList", addresses);
        return sup;
    }

    private Http.Reply supplier(Http.Req req, String idText) {
        s.auth.user(req);
        JsonObject sup;
        try {
            sup = J.byId(s.suppliers, Integer.valueOf(idText));
        } catch (NumberFormatException e) {
            sup = null;
        }
        if (sup == null) throw Http.error(404, "SUPPLIER_NOT_FOUND", "Tedarikçi bulunamadı");
        JsonObject body = J.copy(sup);
        body.addProperty("supplierId", J.i(sup, "id"));
        return Http.ok(body);
    }

    // ---------------------------------------------------------------- products and applications

    private Http.Reply beneficiaryProducts(Http.Req req) {
        s.auth.user(req);
        JsonObject ben = beneficiaryOfPhone(req.q("phoneNumber"));
        if (ben == null) throw Http.error(404, "BENEFICIARY_NOT_FOUND", "Faydalanıcı bulunamadı");
        Integer type = req.qInt("productType");
        // A type that is not a product type (the home filter's 0 or 100) means all types.
        if (J.byId(s.productTypes, type) == null) type = null;
        JsonArray list = new JsonArray();
        for (JsonObject p : s.products) {
            if (!Integer.valueOf(1).equals(J.i(p, "status"))) continue;
            if (type != null && !type.equals(J.i(p, "productType"))) continue;
            if (!offeredTo(p, ben)) continue;
            list.add(product(p));
        }
        JsonObject body = new JsonObject();
        body.addProperty("success", true);
        body.addProperty("totalCount", list.size());
        body.add("resultList", list);
        return Http.ok(body);
    }

    private Http.Reply productById(Http.Req req) {
        s.auth.user(req);
        JsonObject p = J.byId(s.products, req.qInt("id"));
        if (p == null) throw Http.error(404, "PRODUCT_NOT_FOUND", "Destek paketi bulunamadı");
        JsonObject body = new JsonObject();
        body.addProperty("success", true);
        body.add("productDetail", product(p));
        return Http.ok(body);
    }

    /** Bank products valid on localDate (yyyy-MM-dd, all when absent) whose name holds the name asked for. */
    private Http.Reply bankProducts(Http.Req req) {
        s.auth.user(req);
        String name = req.q("name");
        String date = req.q("localDate");
        JsonArray list = new JsonArray();
        for (JsonObject p : s.bankProducts) {
            if (name != null && !J.s(p, "name").toLowerCase().contains(name.toLowerCase())) continue;
            String start = J.s(p, "startDate");
            String end = J.s(p, "endDate");
            if (date != null && ((start != null && date.compareTo(start) < 0) || (end != null && date.compareTo(end) > 0))) continue;
            list.add(J.copy(p));
        }
        JsonObject body = new JsonObject();
        body.addProperty("success", true);
        body.addProperty("totalCount", list.size());
        body.add("resultList", list);
        return Http.ok(body);
    }

    private Http.Reply applicationsByIdentity(Http.Req req) {
        s.auth.user(req);
        String identity = req.q("identityNumber");
        if (identity == null) throw Http.error(400, "MISSING_PARAMETER", "Kimlik numarası boş olamaz");
        JsonObject ben = J.first(s.beneficiaries, "identityNumber", identity);
        JsonArray list = new JsonArray();
        if (ben != null) {
            for (JsonObject a : s.applications) {
                if (J.i(ben, "id").equals(J.i(a, "beneficiaryId"))) list.add(application(a));
            }
        }
        return Http.ok(list);
    }

    private Http.Reply applicationRequests(Http.Req req) {
        s.auth.user(req);
        Integer beneficiaryId = req.qInt("beneficiaryId");
        Set<Integer> statuses = new HashSet<>();
        String statusList = req.q("statusList");
        if (statusList != null) {
            for (String part : statusList.split(",")) {
                try {
                    statuses.add(Integer.valueOf(part.trim()));
                } catch (NumberFormatException e) {
                    throw Http.error(400, "INVALID_PARAMETER", "statusList sayı olmalıdır");
                }
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject r : s.applicationRequests) {
            if (beneficiaryId != null && !beneficiaryId.equals(J.i(r, "beneficiaryId"))) continue;
            if (!statuses.isEmpty() && !statuses.contains(J.i(r, "status"))) continue;
            list.add(applicationRequest(r));
        }
        return Http.ok(paged(list));
    }

    private Http.Reply startApplication(Http.Req req) {
        JsonObject user = s.auth.user(req);
        JsonObject dto = J.o(req.json(), "applicationCreateDTO");
        if (dto == null) throw Http.error(400, "INVALID_BODY", "Başvuru bilgileri eksik");
        JsonObject product = J.byId(s.products, J.i(dto, "productId"));
        if (product == null || !Integer.valueOf(1).equals(J.i(product, "status"))) {
            throw Http.error(404, "PRODUCT_NOT_FOUND", "Destek paketi bulunamadı");
        }
        JsonObject ben = J.byId(s.beneficiaries, J.i(dto, "beneficiaryId"));
        if (ben == null) ben = beneficiaryOfPhone(J.s(dto, "phoneNumber"));
        if (ben == null) ben = J.byId(s.beneficiaries, J.i(user, "beneficiaryId"));
        if (ben == null) throw Http.error(400, "BENEFICIARY_NOT_FOUND", "Faydalanıcı bulunamadı");
        if (!offeredTo(product, ben)) throw Http.error(400, "NOT_ELIGIBLE", "Bu destek paketine başvuru yapamazsınız");
        if (!J.b(dto, "acceptance_text_approved")) {
            throw Http.error(400, "ACCEPTANCE_REQUIRED", "Kabul metni onaylanmalıdır");
        }
        BigDecimal amount = J.dec(J.s(dto, "applicationAmount"));
        BigDecimal quantity = J.dec(J.s(dto, "applicationQuantity"));
        if (amount == null && quantity == null) throw Http.error(400, "MISSING_AMOUNT", "Tutar veya miktar boş olamaz");
        if (amount != null) {
            BigDecimal min = J.dec(J.s(product, "minAmount"));
            BigDecimal max = J.dec(J.s(product, "maxAmount"));
            if (amount.signum() <= 0 || (min != null && amount.compareTo(min) < 0) || (max != null && amount.compareTo(max) > 0)) {
                throw Http.error(400, "AMOUNT_OUT_OF_RANGE", "Tutar " + J.s(product, "minAmount") + " ile " + J.s(product, "maxAmount") + " arasında olmalıdır");
            }
        } else {
            BigDecimal min = J.dec(J.s(product, "minQuantity"));
            BigDecimal max = J.dec(J.s(product, "maxQuantity"));
            if (quantity.signum() <= 0 || (min != null && quantity.compareTo(min) < 0) || (max != null && quantity.compareTo(max) > 0)) {
                throw Http.error(400, "QUANTITY_OUT_OF_RANGE", "Miktar " + J.s(product, "minQuantity") + " ile " + J.s(product, "maxQuantity") + " arasında olmalıdır");
            }
        }
        for (JsonObject r : s.applicationRequests) {
            Integer st = J.i(r, "status");
            if (J.i(ben, "id").equals(J.i(r, "beneficiaryId")) && J.i(product, "id").equals(J.i(r, "productId"))
                    && st != null && st != -1 && st != -2) {
                throw Http.error(400, "DUPLICATE_APPLICATION", "Bu destek paketine daha önce başvuru yapılmıştır");
            }
        }
        Map<Integer, String> answers = new HashMap<>();
        for (JsonElement e : J.a(dto, "customProductQuestionDTO")) {
            JsonObject q = e.getAsJsonObject();
            Integer id = J.i(J.o(q, "productExtraAttribute"), "id");
            if (id != null && J.text(q, "answer") != null) answers.put(id, J.s(q, "answer"));
        }
        for (JsonElement e : J.a(product, "extraAttributes")) {
            JsonObject attr = e.getAsJsonObject();
            String t = J.s(attr, "extraAttributeType");
            if (J.b(attr, "required") && !"FARM".equals(t) && !answers.containsKey(J.i(attr, "id"))) {
                throw Http.error(400, "MISSING_ANSWER", J.s(attr, "name") + " boş olamaz!");
            }
        }
        JsonObject r = new JsonObject();
        int id = J.nextId(s.applicationRequests, 1001);
        r.addProperty("id", id);
        r.addProperty("productId", J.i(product, "id"));
        r.addProperty("beneficiaryId", J.i(ben, "id"));
        r.addProperty("applicationAmount", amount == null ? null : J.money(amount));
        r.addProperty("applicationQuantity", amount != null ? null : J.qty(quantity));
        r.addProperty("applicationDate", J.today());
        r.add("approveDate", null);
        r.addProperty("status", 0);
        r.addProperty("processInstanceId", "proc-" + id);
        r.addProperty("internalProcessInstanceId", UUID.randomUUID().toString());
        r.addProperty("userId", J.s(user, "userUuid"));
        r.add("customProductQuestionDTO", J.a(dto, "customProductQuestionDTO").deepCopy());
        s.applicationRequests.add(r);
        JsonObject body = new JsonObject();
        body.addProperty("success", true);
        body.addProperty("responseMessage", "Başvurunuz alınmıştır");
        body.addProperty("id", id);
        return Http.ok(body);
    }

    private Http.Reply advanceList(Http.Req req) {
        s.auth.user(req);
        Integer beneficiaryId = req.qInt("beneficiaryId");
        JsonArray list = new JsonArray();
        for (JsonObject ap : s.advanceProcesses) {
            if (beneficiaryId != null && !beneficiaryId.equals(J.i(ap, "beneficiaryId"))) continue;
            JsonObject item = new JsonObject();
            item.addProperty("id", J.i(ap, "id"));
            item.addProperty("bankName", J.s(ap, "bankName"));
            item.addProperty("iban", J.s(ap, "iban"));
            item.addProperty("applicationAmount", J.s(ap, "applicationAmount"));
            JsonObject app = J.byId(s.applications, J.i(ap, "applicationId"));
            if (app != null) item.add("applicationDTO", application(app));
            item.addProperty("status", J.i(ap, "status"));
            item.addProperty("errorMessage", J.s(ap, "errorMessage"));
            item.addProperty("internalProcessInstanceId", J.s(ap, "internalProcessInstanceId"));
            list.add(item);
        }
        return Http.ok(paged(list));
    }

    private Http.Reply startAdvance(Http.Req req) {
        s.auth.user(req);
        JsonObject b = req.json();
        JsonObject app = J.byId(s.applications, J.i(b, "applicationId"));
        if (app == null) throw Http.error(404, "APPLICATION_NOT_FOUND", "Başvuru bulunamadı");
        Integer beneficiaryId = J.i(b, "beneficiaryId");
        if (beneficiaryId != null && !beneficiaryId.equals(J.i(app, "beneficiaryId"))) {
            throw Http.error(400, "BENEFICIARY_MISMATCH", "Başvuru bu faydalanıcıya ait değil");
        }
        JsonObject product = J.byId(s.products, J.i(app, "productId"));
        Integer type = J.i(product, "productType");
        if (type == null || (type != 2 && type != 3)) {
            throw Http.error(400, "NOT_ADVANCE", "Bu destek paketi için avans talebi yapılamaz");
        }
        for (JsonObject ap : s.advanceProcesses) {
            if (J.i(app, "id").equals(J.i(ap, "applicationId")) && !Integer.valueOf(-2).equals(J.i(ap, "status"))) {
                throw Http.error(400, "DUPLICATE_ADVANCE", "Daha önce başvuru yapılmış!");
            }
        }
        BigDecimal amount = J.dec(J.s(b, "applicationAmount"));
        BigDecimal limit = J.dec(J.s(app, "applicationAmount"));
        if (amount == null || amount.signum() <= 0 || (limit != null && amount.compareTo(limit) > 0)) {
            throw Http.error(400, "AMOUNT_OUT_OF_RANGE", "Avans tutarı başvuru tutarını aşamaz");
        }
        if (!validIban(J.s(b, "iban"))) throw Http.error(400, "INVALID_IBAN", "Geçerli bir IBAN seçiniz");
        JsonObject ap = new JsonObject();
        ap.addProperty("id", J.nextId(s.advanceProcesses, 1));
        ap.addProperty("applicationId", J.i(app, "id"));
        ap.addProperty("beneficiaryId", J.i(app, "beneficiaryId"));
        ap.addProperty("productId", J.i(app, "productId"));
        ap.addProperty("supplierId", J.i(b, "supplierId"));
        ap.addProperty("bankName", J.s(b, "bankName"));
        ap.addProperty("iban", J.s(b, "iban"));
        ap.addProperty("applicationAmount", J.money(amount));
        ap.addProperty("status", 0);
        ap.add("errorMessage", null);
        ap.addProperty("internalProcessInstanceId", UUID.randomUUID().toString());
        s.advanceProcesses.add(ap);
        JsonObject body = new JsonObject();
        body.addProperty("success", true);
        body.addProperty("internalProcessInstanceId", J.s(ap, "internalProcessInstanceId"));
        return Http.ok(body);
    }

    // ---------------------------------------------------------------- disbursements

    private Http.Reply disbursementList(Http.Req req) {
        s.auth.user(req);
        Integer applicationId = req.qInt("applicationId");
        Integer beneficiaryId = req.qInt("beneficiaryId");
        JsonArray list = new JsonArray();
        for (JsonObject d : s.disbursements) {
            if (applicationId != null && !applicationId.equals(J.i(d, "applicationId"))) continue;
            if (beneficiaryId != null && !beneficiaryId.equals(J.i(d, "beneficiaryId"))) continue;
            JsonObject item = new JsonObject();
            item.addProperty("id", J.i(d, "id"));
            item.addProperty("disbursementAmount", J.s(d, "disbursementAmount"));
            item.addProperty("disbursementQuantity", J.s(d, "disbursementQuantity"));
            item.addProperty("disbursementDate", J.s(d, "disbursementDate"));
            item.addProperty("status", J.s(d, "status"));
            item.addProperty("documentId", J.i(d, "documentId"));
            JsonObject app = J.byId(s.applications, J.i(d, "applicationId"));
            if (app != null) item.add("applicationDTO", application(app));
            list.add(item);
        }
        return Http.ok(list);
    }

    private Http.Reply startDisbursement(Http.Req req) {
        JsonObject user = s.auth.user(req);
        JsonObject r = J.o(req.json(), "saveDisbursementRequest");
        if (r == null) throw Http.error(400, "INVALID_BODY", "Kullandırım bilgileri eksik");
        if (J.i(user, "supplierId") == null) {
            throw Http.error(403, "NOT_A_SUPPLIER", "Kullandırım yetkiniz bulunmamaktadır");
        }
        String supplierPhone = J.digits(J.text(r, "supplierPhoneNumber"));
        if (supplierPhone != null && !supplierPhone.isEmpty() && !supplierPhone.equals(J.s(user, "username"))) {
            throw Http.error(400, "SUPPLIER_MISMATCH", "Tedarikçi telefon numarası oturum ile eşleşmiyor");
        }
        JsonObject app = J.byId(s.applications, J.i(r, "applicationId"));
        if (app == null) throw Http.error(404, "APPLICATION_NOT_FOUND", "Başvuru bulunamadı");
        JsonObject ben = J.byId(s.beneficiaries, J.i(app, "beneficiaryId"));
        String identity = J.text(r, "identityNumber");
        if (ben == null || (identity != null && !identity.equals(J.s(ben, "identityNumber")))) {
            throw Http.error(400, "IDENTITY_MISMATCH", "Kimlik numarası başvuru ile eşleşmiyor");
        }
        BigDecimal amount = J.dec(J.s(r, "disbursementAmount"));
        BigDecimal quantity = J.dec(J.s(r, "disbursementQuantity"));
        checkLimit(app, amount, quantity);
        JsonObject process = new JsonObject();
        process.addProperty("id", J.nextId(s.disbursementProcesses, 1));
        process.addProperty("internalProcessInstanceId", UUID.randomUUID().toString());
        process.addProperty("applicationId", J.i(app, "id"));
        process.addProperty("beneficiaryId", J.i(app, "beneficiaryId"));
        process.addProperty("supplierId", J.i(user, "supplierId"));
        process.addProperty("supplierPhoneNumber", J.s(user, "username"));
        process.addProperty("disbursementAmount", amount == null ? null : J.money(amount));
        process.addProperty("disbursementQuantity", amount != null || quantity == null ? null : J.qty(quantity));
        process.addProperty("status", "STARTED");
        s.disbursementProcesses.add(process);
        JsonObject body = new JsonObject();
        body.addProperty("success", true);
        body.addProperty("internalProcessInstanceId", J.s(process, "internalProcessInstanceId"));
        return Http.ok(body);
    }

    private Http.Reply disbursementSms(Http.Req req) {
        s.auth.user(req);
        String phone = J.digits(J.text(req.json(), "cellPhoneNumber"));
        if (phone == null || phone.length() != 10) throw Http.error(400, "INVALID_PHONE_NUMBER", "Geçersiz telefon numarası");
        String id = UUID.randomUUID().toString();
        smsProcesses.put(id, new String[]{phone, s.sendSms(phone, "disbursement")});
        JsonObject body = new JsonObject();
        body.addProperty("success", true);
        body.addProperty("internalProcessInstanceId", id);
        return Http.ok(body);
    }

    private Http.Reply disbursementOtp(Http.Req req) {
        s.auth.user(req);
        JsonObject b = req.json();
        JsonObject process = J.first(s.disbursementProcesses, "internalProcessInstanceId", J.text(b, "disbursementProcessId"));
        if (process == null || !"STARTED".equals(J.s(process, "status"))) {
            throw Http.error(404, "PROCESS_NOT_FOUND", "Kullandırım süreci bulunamadı");
        }
        String[] sms = smsProcesses.get(J.text(b, "internalProcessInstanceId"));
        JsonObject ben = J.byId(s.beneficiaries, J.i(process, "beneficiaryId"));
        if (sms == null || ben == null || !sms[0].equals(J.digits(J.s(ben, "phoneNumber")))) {
            throw Http.error(400, "SMS_NOT_FOUND", "Faydalanıcıya gönderilmiş SMS bulunamadı");
        }
        if (!sms[1].equals(J.text(b, "otpCode"))) throw Http.error(400, "INVALID_OTP_CODE", "SMS kodu hatalıdır");
        smsProcesses.remove(J.text(b, "internalProcessInstanceId"));
        process.addProperty("status", "OTP_VALIDATED");
        JsonObject body = new JsonObject();
        body.addProperty("success", true);
        body.addProperty("status", "VALIDATED");
        return Http.ok(body);
    }

    private Http.Reply approveDisbursement(Http.Req req) {
        s.auth.user(req);
        JsonObject b = req.json();
        JsonObject process = J.first(s.disbursementProcesses, "internalProcessInstanceId", J.text(b, "internalProcessInstanceId"));
        if (process == null || !"OTP_VALIDATED".equals(J.s(process, "status"))) {
            throw Http.error(400, "PROCESS_NOT_VALIDATED", "Kullandırım onaylanamaz");
        }
        Integer documentId = J.i(b, "documentId");
        if (documentId == null) throw Http.error(400, "DOCUMENT_REQUIRED", "Kullandırım dokümanı gereklidir");
        s.docs.find(documentId);
        JsonObject app = J.byId(s.applications, J.i(process, "applicationId"));
        checkLimit(app, J.dec(J.s(process, "disbursementAmount")), J.dec(J.s(process, "disbursementQuantity")));
        JsonObject d = new JsonObject();
        d.addProperty("id", J.nextId(s.disbursements, 3001));
        d.addProperty("applicationId", J.i(process, "applicationId"));
        d.addProperty("beneficiaryId", J.i(process, "beneficiaryId"));
        d.addProperty("supplierId", J.i(process, "supplierId"));
        d.addProperty("disbursementAmount", J.s(process, "disbursementAmount"));
        d.addProperty("disbursementQuantity", J.s(process, "disbursementQuantity"));
        d.addProperty("disbursementDate", J.today());
        d.addProperty("status", "APPROVED");
        d.addProperty("documentId", documentId);
        d.addProperty("internalProcessInstanceId", J.s(process, "internalProcessInstanceId"));
        s.disbursements.add(d);
        process.addProperty("status", "APPROVED");
        process.addProperty("disbursementId", J.i(d, "id"));
        return Http.empty();
    }

    /** Rejects an amount or quantity that is not positive or exceeds what is left of the application. */
    private void checkLimit(JsonObject app, BigDecimal amount, BigDecimal quantity) {
        boolean byAmount = J.s(app, "applicationAmount") != null;
        BigDecimal asked = byAmount ? amount : quantity;
        if (asked == null || asked.signum() <= 0) {
            throw Http.error(400, "INVALID_AMOUNT", byAmount ? "Kullandırım tutarı girilmelidir" : "Kullandırım miktarı girilmelidir");
        }
        BigDecimal used = BigDecimal.ZERO;
        for (JsonObject d : s.disbursements) {
            if (!J.i(app, "id").equals(J.i(d, "applicationId"))) continue;
            BigDecimal v = J.dec(J.s(d, byAmount ? "disbursementAmount" : "disbursementQuantity"));
            if (v != null) used = used.add(v);
        }
        BigDecimal total = J.dec(J.s(app, byAmount ? "applicationAmount" : "applicationQuantity"));
        if (total == null || used.add(asked).compareTo(total) > 0) {
            throw Http.error(400, "LIMIT_EXCEEDED", "Kalan limitten fazla kullandırım yapılamaz");
        }
    }

    // ---------------------------------------------------------------- shapes the app reads

    /** models.Beneficiary: the stored beneficiary with its profile and extra attribute answers. */
    private JsonObject beneficiary(JsonObject b) {
        JsonObject out = new JsonObject();
        out.addProperty("id", J.i(b, "id"));
        out.addProperty("name", displayName(b));
        out.addProperty("identityNumber", J.s(b, "identityNumber"));
        out.addProperty("beneficiaryType", J.s(b, "beneficiaryType"));
        out.addProperty("phoneNumber", J.s(b, "phoneNumber"));
        out.addProperty("supplierId", J.i(b, "supplierId"));
        JsonObject profile = profileOrNull(J.i(b, "profileId"));
        if (profile != null) {
            JsonObject p = new JsonObject();
            p.addProperty("id", J.i(profile, "id"));
            p.addProperty("name", J.s(profile, "name"));
            p.addProperty("documentId", J.i(profile, "documentId"));
            out.add("profile", p);
        }
        JsonArray attrs = new JsonArray();
        for (JsonElement e : J.a(b, "extraAttributeAnswers")) {
            JsonObject answer = e.getAsJsonObject();
            JsonObject attr = attributeOf(profile, J.i(answer, "extraAttributeId"));
            if (attr == null) continue;
            JsonObject dto = new JsonObject();
            dto.add("extraAttribute", attribute(profile, attr));
            dto.addProperty("answer", J.s(answer, "answer"));
            attrs.add(dto);
        }
        out.add("beneficiaryExtraAttributes", attrs);
        return out;
    }

    /** models.BeneficiaryDTO, as application requests carry it. */
    private JsonObject beneficiaryDto(JsonObject b) {
        JsonObject out = new JsonObject();
        out.addProperty("id", J.i(b, "id"));
        for (String k : new String[]{"title", "name", "surname", "identityNumber", "beneficiaryType", "birthDate",
                "foundingDate", "businessField", "businessCity", "businessCityId", "businessProvince"}) {
            if (J.has(b, k)) out.add(k, b.get(k));
        }
        out.addProperty("profileId", J.i(b, "profileId"));
        out.addProperty("supplierId", J.i(b, "supplierId"));
        out.addProperty("businessProvinceId", J.i(b, "businessProvinceId"));
        return out;
    }

    /** models.ProductDetail (and models.Product in lists). */
    private JsonObject product(JsonObject p) {
        JsonObject out = J.copy(p);
        out.remove("profileIds");
        out.remove("extraAttributes");
        JsonArray attrs = new JsonArray();
        for (JsonElement e : J.a(p, "extraAttributes")) {
            JsonObject dto = new JsonObject();
            dto.add("extraAttributeDTO", e.getAsJsonObject().deepCopy());
            attrs.add(dto);
        }
        out.add("extraAttributeList", attrs);
        return out;
    }

    /** models.Application: an approved application with its product and beneficiary. */
    private JsonObject application(JsonObject a) {
        JsonObject out = new JsonObject();
        out.addProperty("id", J.i(a, "id"));
        out.addProperty("applicationAmount", J.s(a, "applicationAmount"));
        out.addProperty("applicationQuantity", J.s(a, "applicationQuantity"));
        out.addProperty("applicationDate", J.s(a, "applicationDate"));
        out.addProperty("approveDate", J.s(a, "approveDate"));
        out.addProperty("domainId", J.i(a, "domainId"));
        JsonObject product = J.byId(s.products, J.i(a, "productId"));
        if (product != null) {
            out.add("productDetailDTO", product(product));
            out.addProperty("productType", J.i(product, "productType"));
        }
        JsonObject ben = J.byId(s.beneficiaries, J.i(a, "beneficiaryId"));
        if (ben != null) out.add("beneficiaryDTO", beneficiary(ben));
        return out;
    }

    /** models.ApplicationRequest. */
    private JsonObject applicationRequest(JsonObject r) {
        JsonObject out = J.copy(r);
        JsonObject product = J.byId(s.products, J.i(r, "productId"));
        if (product != null) out.add("productDetailDTO", product(product));
        JsonObject ben = J.byId(s.beneficiaries, J.i(r, "beneficiaryId"));
        if (ben != null) out.add("beneficiaryDTO", beneficiaryDto(ben));
        return out;
    }

    /** A profile attribute with its group name, as models.ProfileExtraAttribute reads it. */
    private static JsonObject attribute(JsonObject profile, JsonObject attr) {
        JsonObject out = J.copy(attr);
        for (JsonElement g : J.a(profile, "groups")) {
            JsonObject group = g.getAsJsonObject();
            if (J.i(group, "id") != null && J.i(group, "id").equals(J.i(attr, "groupId"))) {
                out.addProperty("groupName", J.s(group, "name"));
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- helpers

    private JsonObject beneficiaryOfPhone(String phoneNumber) {
        String phone = J.digits(phoneNumber);
        if (phone == null || phone.isEmpty()) return null;
        JsonObject ben = J.first(s.beneficiaries, "phoneNumber", phone);
        if (ben != null) return ben;
        for (JsonObject u : s.users) {
            if (phone.equals(J.s(u, "username")) && J.i(u, "beneficiaryId") != null) {
                return J.byId(s.beneficiaries, J.i(u, "beneficiaryId"));
            }
        }
        return null;
    }

    private boolean offeredTo(JsonObject product, JsonObject ben) {
        JsonArray ids = J.a(product, "profileIds");
        if (ids.size() == 0) return true;
        Integer profileId = J.i(ben, "profileId");
        for (JsonElement e : ids) {
            if (profileId != null && profileId == e.getAsInt()) return true;
        }
        return false;
    }

    private JsonObject profile(Integer id) {
        JsonObject p = profileOrNull(id);
        if (p == null) throw Http.error(404, "PROFILE_NOT_FOUND", "Meslek profili bulunamadı");
        return p;
    }

    private JsonObject profileOrNull(Integer id) {
        return J.byId(s.profiles, id);
    }

    private static JsonObject attributeOf(JsonObject profile, Integer attrId) {
        if (profile == null || attrId == null) return null;
        for (JsonElement e : J.a(profile, "extraAttributes")) {
            if (attrId.equals(J.i(e.getAsJsonObject(), "id"))) return e.getAsJsonObject();
        }
        return null;
    }

    private static void setAnswer(JsonObject ben, Integer attrId, String answer) {
        JsonArray answers = J.a(ben, "extraAttributeAnswers");
        for (JsonElement e : answers) {
            if (attrId.equals(J.i(e.getAsJsonObject(), "extraAttributeId"))) {
                e.getAsJsonObject().addProperty("answer", answer);
                return;
            }
        }
        JsonObject a = new JsonObject();
        a.addProperty("extraAttributeId", attrId);
        a.addProperty("answer", answer);
        answers.add(a);
        ben.add("extraAttributeAnswers", answers);
    }

    private static String displayName(JsonObject b) {
        if ("PERSONAL".equals(J.s(b, "beneficiaryType"))) {
            String surname = J.text(b, "surname");
            return surname == null ? J.s(b, "name") : J.s(b, "name") + " " + surname;
        }
        return J.text(b, "title") != null ? J.s(b, "title") : J.s(b, "name");
    }

    private int domainId(JsonObject user) {
        JsonObject domain = J.first(s.customerDomains, "domainName", J.s(user, "realm"));
        Integer id = J.i(domain, "domainId");
        return id == null ? 1 : id;
    }

    /** A copy of a supplier sub-record, given an id unique across all suppliers' lists of that name. */
    private JsonObject withId(JsonObject item, String listName) {
        JsonObject out = J.copy(item);
        Integer id = J.i(out, "id");
        if (id == null || id == 0) {
            int max = lastSubId;
            for (JsonObject sup : s.suppliers) {
                for (JsonElement e : J.a(sup, listName)) {
                    Integer other = J.i(e.getAsJsonObject(), "id");
                    if (other != null && other > max) max = other;
                }
            }
            lastSubId = max + 1;
            out.addProperty("id", lastSubId);
        }
        return out;
    }

    private Http.Reply wrap(String key, List<JsonObject> list) {
        JsonObject body = new JsonObject();
        body.addProperty("success", true);
        body.add(key, array(list));
        return Http.ok(body);
    }

    private static JsonArray array(List<JsonObject> list) {
        JsonArray arr = new JsonArray();
        for (JsonObject o : list) arr.add(J.copy(o));
        return arr;
    }

    private static JsonObject paged(JsonArray list) {
        JsonObject body = new JsonObject();
        body.addProperty("id", UUID.randomUUID().toString());
        body.addProperty("success", true);
        body.addProperty("timestamp", String.valueOf(System.currentTimeMillis()));
        body.addProperty("correlationId", UUID.randomUUID().toString());
        body.add("resultList", list);
        return body;
    }

    private static JsonObject result(String code, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("resultCode", code);
        body.addProperty("resultMsg", message);
        return body;
    }

    static boolean validTckn(String id) {
        if (id == null || !id.matches("[1-9]\\d{10}")) return false;
        int[] d = new int[11];
        for (int i = 0; i < 11; i++) d[i] = id.charAt(i) - '0';
        int d10 = Math.floorMod((d[0] + d[2] + d[4] + d[6] + d[8]) * 7 - (d[1] + d[3] + d[5] + d[7]), 10);
        int sum = 0;
        for (int i = 0; i < 10; i++) sum += d[i];
        return d[9] == d10 && d[10] == sum % 10;
    }

    static boolean validIban(String iban) {
        if (iban == null) return false;
        String v = iban.replace(" ", "").toUpperCase();
        if (!v.matches("[A-Z]{2}\\d{2}[A-Z0-9]{11,30}")) return false;
        String moved = v.substring(4) + v.substring(0, 4);
        StringBuilder num = new StringBuilder();
        for (char c : moved.toCharArray()) num.append(Character.getNumericValue(c));
        return new BigInteger(num.toString()).mod(BigInteger.valueOf(97)).intValue() == 1;
    }
}
