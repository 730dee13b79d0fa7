/*
 * Loads a supplier's profile and lets the user edit its default address, main and alternative bank
 * accounts and alternative contacts, then sends everything back as one self-update request.
 * onCreateView chains three calls: cities, then provinces, then the supplier. These fill the
 * shared lookup tables in Globals before the form is filled, and banks load alongside once
 * provinces arrive. City, county and bank choices are made in SelectionFragment pickers pushed on
 * the back stack, and their answers come back through the "choice" fragment result. postForm reads
 * the added rows back by their view tags, validates them, builds the DTO and starts the update.
 */
package com.example.imecemobil.homepage;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Patterns;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentResultListener;
import androidx.fragment.app.FragmentTransaction;

import com.example.imecemobil.R;
import com.example.imecemobil.api.APIClient;
import com.example.imecemobil.api.FAFService;
import com.example.imecemobil.globals.Globals;
import com.example.imecemobil.models.Bank;
import com.example.imecemobil.models.BeneficiaryUpdateDTO;
import com.example.imecemobil.models.ErrorResponse;
import com.example.imecemobil.models.Responses.ServiceResponse;
import com.example.imecemobil.models.Supplier;
import com.example.imecemobil.models.SupplierAccount;
import com.example.imecemobil.models.SupplierAddress;
import com.example.imecemobil.models.SupplierContact;
import com.example.imecemobil.models.VsdDTO;
import com.example.imecemobil.models.request.UpdateBeneficiaryRequest;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;

import java.util.Objects;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * State is shared between the result listener, the click handlers and postForm through fields: the
 * ids chosen in pickers, display names, and the maps of added rows. cityId is a String because the
 * keys of Globals.cities are strings, while county ids are Integer keys inside each city's own
 * map.
 */
public class ProfileSettingsFragment extends Fragment {
    /**
     * Null until a city is picked or resolved from cityName; the county click and postForm fall
     * back to a name lookup whenever it is still null.
     */
    String cityId = null;
    /**
     * Display name of the current city, seeded from the supplier's default address and sent as the
     * address's city in postForm.
     */
    String cityName = "";
    /**
     * Cleared whenever a new city is picked, so a county id from the previous city is never sent
     * with the new one.
     */
    Integer provinceId = null;
    /**
     * Stays empty until postForm fills it from the county button text.
     */
    String provinceName = "";
    Integer bankId = null;

    /**
     * Both objects are reused across submits; postForm overwrites the DTO fields each time and
     * startUpdateBeneficiaryProcess wraps the DTO in the request.
     */
    UpdateBeneficiaryRequest updateBeneficiaryRequest = new UpdateBeneficiaryRequest();
    BeneficiaryUpdateDTO beneficiaryUpdateDTO = new BeneficiaryUpdateDTO();
    TextView txtAlternativePersonalContact;
    /**
     * Alternative contact rows keyed by row number. The same number suffixes every input tag in
     * the row, which is how postForm finds the inputs; removing a row deletes its key.
     */
    TreeMap<Integer, LinearLayout> personalContactMap = new TreeMap<>();

    /**
     * Number of supplier contacts minus one, set when the supplier loads; it is null before that.
     */
    Integer personalContactSize;
    /**
     * Ids chosen in address pickers whose tag contains both "alternative" and "city", keyed by the
     * full tag so each picker keeps its own choice.
     */
    TreeMap<String, String> personalAddressCityIdMap = new TreeMap<>();
    /**
     * Same as the city map, for tags containing "alternative" and "province".
     */
    TreeMap<String, String> personalAddressProvinceIdMap = new TreeMap<>();

    /**
     * Number of supplier addresses minus one, set when the supplier loads.
     */
    Integer personalAddressSize;
    /**
     * Base for numbering the first added bank row: the account count minus one, or 0 when the
     * supplier has no accounts.
     */
    Integer personalBankSize;
    /**
     * Alternative bank rows keyed by row number; the key is matched to the "bankInput-" and
     * "bank_iban_no-" tags inside each row.
     */
    TreeMap<Integer, LinearLayout> personalBankMap = new TreeMap<>();
    Button finish_button;
    /**
     * Validation dialog builder, recreated at the start of every postForm and reused by the error
     * path of the update call.
     */
    AlertDialog.Builder builder;
    ProgressDialog progressDialog;

    /**
     * Supplier as returned by the server; postForm copies ids, names and the first contact,
     * address and account from it, so it must be loaded before a submit.
     */
    Supplier supplier;

    /**
     * Registers the picker result listener with this fragment as lifecycle owner, so the listener
     * lives as long as the fragment rather than its view. The bundle carries the chosen display
     * name, its id, and the tag of the button that opened the picker; the tag alone decides which
     * field is updated.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getParentFragmentManager().setFragmentResultListener("choice", this, new FragmentResultListener() {

            @Override
            public void onFragmentResult(@NonNull String requestKey, @NonNull Bundle bundle) {
                String name = bundle.getString("name");
                String buttonTag = bundle.getString("buttonTag");

                Button button;
                // Whole-number tags such as "12" or "-3" belong to buttons tagged with an Integer
                // object, so the string is converted back before the lookup; a String tag would
                // never equal an Integer tag.
                if (buttonTag.matches("-?\\d+")) {
                    button = getView().findViewWithTag(Integer.valueOf(buttonTag));
                }
                else if (buttonTag.contains("alternative")){
                    // For alternative address pickers the chosen id is remembered per tag,
                    // replacing the earlier choice for that tag if there was one.
                    if(buttonTag.contains("city")) {
                        Boolean replace = false;
                        // The first pass only checks whether the tag is already a key; the second
                        // pass then updates that entry in place, and otherwise a new entry is
                        // added.
                        for (Map.Entry<String, String> entry : personalAddressCityIdMap.entrySet()) {
                            if (entry.getKey().equals(buttonTag)) {
                                replace = true;
                                break;
                            }
                        }
                        if (replace) {
                            for (Map.Entry<String, String> entry : personalAddressCityIdMap.entrySet()) {
                                if (entry.getKey().equals(buttonTag)) {
                                    entry.setValue(bundle.getString("id"));
                                    break;
                                }
                            }
                        } else {
                            personalAddressCityIdMap.put(buttonTag, bundle.getString("id"));
                        }
                    }

                    else if (buttonTag.contains("province")){
                        Boolean replace = false;
                        for (Map.Entry<String, String> entry : personalAddressProvinceIdMap.entrySet()) {
                            if (entry.getKey().equals(buttonTag)) {
                                replace = true;
                                break;
                            }
                        }
                        if (replace) {
                            for (Map.Entry<String, String> entry : personalAddressProvinceIdMap.entrySet()) {
                                if (entry.getKey().equals(buttonTag)) {
                                    entry.setValue(bundle.getString("id"));
                                    break;
                                }
                            }
                        } else {
                            personalAddressProvinceIdMap.put(buttonTag, bundle.getString("id"));
                        }
                    }

                    button = getView().findViewWithTag(buttonTag);
                }
                else {
                    // All other string tags, including "city", "province", "bank" and the
                    // "bankInput-N" tags of added bank rows, are looked up as plain strings.
                    button = getView().findViewWithTag(buttonTag);
                }

                // The picker's display name becomes the button text; postForm later reads these
                // texts, for example to compare them with the "İl" and "İlçe" placeholders or the
                // bank placeholder.
                button.setText(name);

                // A new city invalidates the county: provinceId is cleared and the county button
                // goes back to its "İlçe" placeholder, which postForm rejects until a county is
                // chosen again.
                if (buttonTag.equals("city")) {
                    cityId = bundle.getString("id");
                    provinceId = null;

                    Button province = getView().findViewWithTag("province");
                    province.setText("İlçe");

                    // The city button text is set again from the cached table, so it shows the
                    // name stored under the chosen id; if the id is not a key, cityName keeps its
                    // old value.
                    TreeMap<String, String> cities = Globals.getInstance().cities;

                    for (String key : cities.keySet()) {
                        if (key.equals(cityId)) {
                            cityName = cities.get(key);

                            Button city = getView().findViewWithTag("city");
                            city.setText(cityName);

                            break;
                        }
                    }
                }
                else if (bundle.getString("buttonTag").equals("province")) {
                    // County ids are read with getInt while the city id is read with getString, so
                    // the picker has to store each id with the matching type; Bundle.getInt yields
                    // 0 when the key is missing or holds another type.
                    provinceId = bundle.getInt("id");
                    HashMap<String, TreeMap<Integer, String>> provinces = Globals.getInstance().provinces;
                    // Looks up the chosen county's name in the current city's table; if cityId is
                    // null or unknown nothing matches and the text set above stays.
                    for (String key : provinces.keySet()) {
                        if (key.equals(cityId)) {
                            TreeMap<Integer, String> provincesOfCity = provinces.get(key);
                            for (Integer provinceKey : provincesOfCity.keySet()) {
                                if (provinceKey.equals(provinceId)) {
                                    Button province = getView().findViewWithTag("province");
                                    province.setText(
                                            provincesOfCity.get(provinceKey)
                                    );
                                    break;
                                }
                            }
                        }
                    }
                }
                else if (bundle.getString("buttonTag").equals("bank")){
                    // Keeps the main bank picker's id; the main account's bank name itself is read
                    // from the button text when the form is submitted.
                    bankId = bundle.getInt("id");
                }
            }
        });
    }

    /**
     * Binds the form, wires picker, add-row and submit buttons, then starts the load chain. The
     * callbacks capture these local views and each first checks getView(), so nothing is written
     * once the view has been destroyed.
     */
    @SuppressLint({"ClickableViewAccessibility", "SetTextI18n"})
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_profile_settings, container, false);
        ProgressBar progressBar = view.findViewById(R.id.progress_bar);
        ScrollView layout = view.findViewById(R.id.layout);

        TextView activityHeader = view.findViewById(R.id.activity_header);
        TextView activityScope = view.findViewById(R.id.company_activity_scope);

        EditText name = view.findViewById(R.id.name_input);
        EditText tckn = view.findViewById(R.id.tckn_input);
        EditText birth_date = view.findViewById(R.id.birth_date_input);
        EditText address = view.findViewById(R.id.address_input);
        EditText phone = view.findViewById(R.id.phone_input);
        EditText email = view.findViewById(R.id.email_input);
        txtAlternativePersonalContact = view.findViewById(R.id.txtAlternativePersonalContact);
        EditText personal_iban = view.findViewById(R.id.personal_iban_input);
        // With no transformation method the IBAN is shown exactly as stored or typed, with no
        // masking.
        personal_iban.setTransformationMethod(null);

        Button city = view.findViewById(R.id.city_input);
        Button county = view.findViewById(R.id.county_input);
        // The tag is both the buttonTag sent to the picker and the key by which the result
        // listener and postForm find this button.
        city.setTag("city");

        city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The whole cities table is passed as the picker's choices, so it has to be filled
                // by the getCities response before the picker is useful.
                bundle.putSerializable("choices", Globals.getInstance().cities);
                bundle.putString("buttonTag", "city");

                // choose a city dialog
                FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
                // Hiding this fragment instead of replacing it keeps its view and all typed
                // values; the back-stack entry lets back navigation remove the picker and show the
                // form again.
                transaction.hide(ProfileSettingsFragment.this);
                transaction.add(R.id.nav_host_fragment, SelectionFragment.class, bundle);

                transaction.addToBackStack(null);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transaction.commit();
            }
        });

        county.setTag("province");
        county.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the city came from the loaded address only its name is known, so the id is
                // resolved from the cached table; if no city has that name the click does nothing.
                if (cityId == null) {
                    cityId = findCityId(cityName);
                }

                if (cityId != null) {

                    Bundle bundle = new Bundle();
                    // Only the selected city's counties are offered, taken from the per-city map
                    // built during loading.
                    bundle.putSerializable("choices", Globals.getInstance().provinces.get(cityId));
                    bundle.putString("buttonTag", "province");

                    // choose a province dialog
                    FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
                    transaction.hide(ProfileSettingsFragment.this);
                    transaction.add(R.id.nav_host_fragment, SelectionFragment.class, bundle);

                    transaction.addToBackStack(null);
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    transaction.commit();
                }

            }
        });

        // Faaliyet Bilgileri alanlarını bul
        Button activity_city = view.findViewById(R.id.activity_city);
        Button activity_county = view.findViewById(R.id.activity_county);
        EditText company_activity_scope = view.findViewById(R.id.company_activity_scope);

        Button personal_bank = view.findViewById(R.id.personal_bank_input);
        // The tag "bank" marks the main bank button; postForm reads its text as the main account's
        // bank name.
        personal_bank.setTag("bank");
        personal_bank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The picker lists Globals.banks, whose keys are the positions assigned in
                // getBanks rather than server bank ids.
                bundle.putSerializable("choices", Globals.getInstance().banks);
                bundle.putString("buttonTag", "bank");

                // choose a bank dialog
                FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
                transaction.hide(ProfileSettingsFragment.this);
                transaction.add(R.id.nav_host_fragment, SelectionFragment.class, bundle);

                transaction.addToBackStack(null);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transaction.commit();
            }
        });

        TextView add_alternativePersonalContact = view.findViewById(R.id.add_alternativePersonalContact);
        add_alternativePersonalContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Chooses the next row number. With no rows it continues after the loaded count:
                // one default plus one other contact give personalContactSize 1, so the new row is
                // 2. Otherwise it takes one past the highest remaining key. personalContactSize
                // must already be set by the supplier load, or unboxing it fails.
                if(personalContactMap.size() == 0) {
                    addPersonalContact(personalContactSize + 1, null);
                }
                else {
                    addPersonalContact(personalContactMap.lastKey() + 1, null);
                }
            }
        });

        TextView add_bank_info_personal = view.findViewById(R.id.add_bank_info_personal);
        add_bank_info_personal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same numbering as contacts: a supplier with no accounts has personalBankSize 0,
                // so the first added row is 1, and each later row takes lastKey() + 1.
                if(personalBankMap.size() == 0) {
                    addPersonalBank(personalBankSize + 1, null);
                }
                else {
                    addPersonalBank(personalBankMap.lastKey() + 1, null);
                }
            }
        });

        finish_button = view.findViewById(R.id.finish_button);
        finish_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validation and sending both start here; nothing is sent while editing.
                postForm();
            }
        });

        // FAFService aracılığıyla API isteği oluşturuluyor
        Globals.getInstance().apiInterface = APIClient.
                getClient(Globals.getInstance().realm,
                2,
                true)
                .create(FAFService.class);

        // Loading is strictly sequential: cities first, then provinces, which need each city's map
        // to exist, then the supplier, whose fields are resolved against both tables.
        Call<ServiceResponse> call = Globals.getInstance().apiInterface.getCities();

        call.enqueue(new Callback<ServiceResponse>() {

            @Override
            public void onResponse(@NonNull Call<ServiceResponse> call, @NonNull Response<ServiceResponse> response) {
                ServiceResponse responseBody = response.body();

                // Responses that arrive after the view is gone are dropped, which also stops the
                // rest of the chain.
                if (getView() != null) {
                    // if the response is successful
                    if (response.isSuccessful() && responseBody != null) {
                        // Every city gets an empty county map here so the provinces response can
                        // add into it by city id; a map left from an earlier load is replaced.
                        for(VsdDTO dto : responseBody.vsdDTOList) {
                            Globals.getInstance().
                                    cities.
                                    put(dto.cityId, dto.name);
                            Globals.getInstance().
                                    provinces.
                                    put(dto.cityId, new TreeMap<>());
                        }

                        Call<ServiceResponse> provincesCall = Globals.getInstance().apiInterface.getProvinces();

                        provincesCall.enqueue(new Callback<ServiceResponse>() {
                            @Override
                            public void onResponse(@NonNull Call<ServiceResponse> call, @NonNull Response<ServiceResponse> response) {
                                ServiceResponse responseBody = response.body();

                                if (getView() != null) {
                                    // if the response is successful
                                    if (response.isSuccessful() && responseBody != null) {
                                        // relatedCategory holds the city key of each county, and
                                        // it has to match a city returned above for get() to
                                        // return a map to add into.
                                        for(VsdDTO dto : responseBody.vsdDTOList) {
                                            Globals.getInstance().
                                                    provinces.
                                                    get(dto.relatedCategory).
                                                    put(dto.id, dto.name);
                                        }

                                        // Banks load in the background; nothing in this chain
                                        // waits for them.
                                        getBanks();
                                    }
                                }

                                // This block sits outside the success check, so the supplier is
                                // still requested after an unsuccessful provinces response; only a
                                // transport failure, which goes to onFailure, stops the chain.
                                SharedPreferences sharedPref =
                                        PreferenceManager.
                                                getDefaultSharedPreferences(
                                                        requireContext()
                                                );
                                // Defaults are 0 for the id and "0" for the user name when nothing
                                // is stored; the stored user name is what the phone field shows.
                                Integer supplierId = sharedPref.getInt("supplierId", 0);
                                String phone_number = sharedPref.getString("userName", "0");
                                Call<Supplier> supplierCall = Globals.getInstance().apiInterface.getSupplierById(supplierId);

                                supplierCall.enqueue(new Callback<Supplier>() {
                                    @Override
                                    public void onResponse(@NonNull Call<Supplier> call, @NonNull Response<Supplier> response) {
                                        if (getView() != null) {
                                            if (response.isSuccessful() && response.body() != null) {
                                                supplier = response.body();
                                                // The flagged address, contact and account go first, so
                                                // the main fields show them and postForm's get(0) saves them.
                                                supplier.supplierAddressList.sort((x, y) -> Boolean.compare(Boolean.TRUE.equals(y.defaultAddress), Boolean.TRUE.equals(x.defaultAddress)));
                                                supplier.supplierContactList.sort((x, y) -> Boolean.compare(Boolean.TRUE.equals(y.defaultContact), Boolean.TRUE.equals(x.defaultContact)));
                                                supplier.supplierAccountList.sort((x, y) -> Boolean.compare(Boolean.TRUE.equals(y.virtualBankAccountFlag), Boolean.TRUE.equals(x.virtualBankAccountFlag)));
                                                // PERSONAL suppliers show name plus surname and hide
                                                // the activity scope; every other type shows the
                                                // name alone and the sector as scope.
                                                if (supplier.beneficiaryType.equals("PERSONAL")) {
                                                    activityHeader.setText("Faaliyet Bilgisi");
                                                    activityScope.setVisibility(View.GONE);
                                                    name.setText(supplier.name + " " + supplier.surname);
                                                }
                                                else {
                                                    name.setText(supplier.name);
                                                    company_activity_scope.setText(supplier.sector);
                                                }

                                                // businessProvinceId is passed as the city key and
                                                // businessCountyId is parsed into an Integer, so it
                                                // must hold digits; both lookups give an empty
                                                // string when nothing matches.
                                                if ((supplier.businessCountyId != null) && (supplier.businessProvinceId != null)) {
                                                    String businessCity = findActivityCity(supplier.businessProvinceId);
                                                    String businessCounty = findActivityCounty(supplier.businessProvinceId, Integer.valueOf(supplier.businessCountyId));
                                                    activity_city.setText(businessCity);
                                                    activity_county.setText(businessCounty);
                                                }

                                                tckn.setText(supplier.identity);

                                                String dateString = supplier.foundingDate;
                                                // foundingDate is split on dashes as year-month-day
                                                // and shown in the birth date field as
                                                // day/month/year; fewer than three parts would throw
                                                // ArrayIndexOutOfBoundsException.
                                                String[] dateParts = dateString.split("-");
                                                String dayOfMonth = dateParts[2];
                                                String month = dateParts[1];
                                                String year = dateParts[0];
                                                birth_date.setText(dayOfMonth + "/" + month + "/" + year);
                                                phone.setText(phone_number);

                                                // These counts minus one are the starting points for
                                                // numbering rows the user adds later; an empty
                                                // contact list gives -1 here.
                                                personalContactSize =  supplier.supplierContactList.size()-1;
                                                personalAddressSize =  supplier.supplierAddressList.size()-1;
                                                if (supplier.supplierAccountList.size() != 0) {
                                                    personalBankSize = supplier.supplierAccountList.size() - 1;
                                                }
                                                else {
                                                    personalBankSize = 0;
                                                }
                                                // Only addresses flagged default fill the main
                                                // fields, and if several are flagged the last one
                                                // wins. Setting cityName lets the county click and
                                                // postForm resolve the city id later.
                                                for (SupplierAddress supplierAddress : supplier.supplierAddressList) {
                                                    if (supplierAddress.defaultAddress == true) {
                                                        address.setText(supplierAddress.address);
                                                        cityName = supplierAddress.city;
                                                        city.setText(cityName);
                                                        county.setText(supplierAddress.county);
                                                    }
                                                }
                                                for (SupplierContact supplierContact : supplier.supplierContactList) {
                                                    // The default contact supplies the main email; every
                                                    // other contact becomes an alternative row numbered
                                                    // from 1 in list order.
                                                    if(supplierContact.defaultContact != true) {
                                                        if(supplier.supplierContactList.size() > 1) {
                                                            // The alternative contact heading is shown only when
                                                            // the supplier has more than one contact.
                                                            txtAlternativePersonalContact.setVisibility(View.VISIBLE);
                                                        }
                                                        addPersonalContact(personalContactMap.size() + 1, supplierContact);
                                                    }
                                                    else {
                                                        email.setText(supplierContact.email);
                                                    }
                                                }

                                                // Loaded alternative accounts are numbered from 2
                                                // because the counter is raised before each add: the
                                                // first non-virtual account becomes row 2 and the
                                                // next row 3. The account flagged virtual fills the
                                                // main bank and IBAN fields instead.
                                                int countAddAccount = 1;
                                                for (SupplierAccount supplierAccount : supplier.supplierAccountList) {
                                                    if(supplierAccount.virtualBankAccountFlag != true) {
                                                        countAddAccount++;
                                                        addPersonalBank(countAddAccount, supplierAccount);
                                                    }
                                                    else {
                                                        personal_iban.setText(supplierAccount.iban);
                                                        personal_bank.setText(supplierAccount.bankName);
                                                    }
                                                }
                                                // The progress bar gives way to the form only here,
                                                // after every field has been filled from the
                                                // supplier.
                                                progressBar.setVisibility(View.GONE);
                                                layout.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailure(@NonNull Call<Supplier> call, @NonNull Throwable t) {
                                        t.printStackTrace();
                                    }
                                });
                            }

                            @Override
                            public void onFailure(@NonNull Call<ServiceResponse> call, @NonNull Throwable t) {
                                t.printStackTrace();
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ServiceResponse> call, @NonNull Throwable t) {
                t.printStackTrace();
            }
        });

        Button back_button = view.findViewById(R.id.back_button);
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requireActivity().onBackPressed();
            }
        });

        return view;
    }

    /**
     * Fetches the bank list and renumbers it into Globals.banks: the bank with code "0064" takes
     * key 1 and the rest are sorted by server id and numbered from 2. For example, ids 7, 3 and 5,
     * none with that code, become keys 2, 3 and 4 for ids 3, 5 and 7.
     */
    public void getBanks() {
        Globals.getInstance().apiInterface = APIClient.
                getClient(Globals.getInstance().realm,
        2,
        true)
                .create(FAFService.class);

        Call<List<Bank>> call = Globals.getInstance().apiInterface.getBanks();

        call.enqueue(new Callback<List<Bank>>() {

            @Override
            public void onResponse(@NonNull Call<List<Bank>> call, @NonNull Response<List<Bank>> response) {
                List<Bank> responseBody = response.body();

                if (getView() != null) {
                    // if the response is successful
                    if (response.isSuccessful() && responseBody != null) {
                        // A TreeMap orders the remaining banks by id so their new keys follow that
                        // order.
                        TreeMap<Integer, String> tempBanks = new TreeMap<>();

                        for(Bank bank : responseBody) {
                            // bank.code must be non-null for this comparison to run.
                            if (bank.code.equals("0064")) {
                                Globals.getInstance().
                                        banks.
                                        put(1, bank.name);
                            }
                            else {
                                tempBanks.put(bank.id, bank.name);
                            }
                        }

                        // The counter starts at 2 because key 1 is kept for the bank matched
                        // above, even when no bank matches.
                        Integer i = 2;
                        for (Map.Entry<Integer, String> entry : tempBanks.entrySet()) {
                            Globals.getInstance().
                                    banks.
                                    put(i, entry.getValue());
                            i=i+1;
                        }
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<List<Bank>> call, @NonNull Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * Checks an IBAN with the mod-97 rule: adds a "TR" prefix when missing, requires 15 to 34
     * characters, moves the first four characters to the end, turns each digit or letter into a
     * number, and accepts only if the remainder by 97 is 1.
     */
    private boolean verifyIban(String iban) {
        if(!iban.startsWith("TR")) {
            iban = "TR" + iban;
        }
        iban = iban.trim();
        if(iban.length() < 15 || iban.length() > 34) {
            return false;
        }
        // Rearranging puts the country code and check digits last, so "TR12" followed by the
        // account part becomes the account part followed by "TR12".
        String ibanModified = iban.substring(4) + iban.substring(0,4);
        int c,i;
        long total = 0;
        for(i=0; i<ibanModified.length(); i++) {
            // Character.getNumericValue maps '0' to '9' to 0 to 9 and letters of either case to 10
            // to 35; spaces and symbols give a negative value and reject the IBAN.
            c = Character.getNumericValue(ibanModified.charAt(i));
            if(c < 0 || c > 35) {
                return false;
            }
            // A letter adds two decimal digits, so the running total is shifted by 100, a digit by
            // 10; a total of 4 followed by 'T' (29) becomes 429, and then 'R' (27) gives 42927.
            total = total*(c > 9 ? 100:10) + c;
            // Reducing modulo 97 once the total passes 999999999 keeps the next shift and add well
            // inside a long. The final remainder is unchanged, because (a·b + c) mod 97 depends
            // only on a mod 97.
            if(total > 999999999) {
                total %= 97;
            }
        }

        return (total % 97 == 1);
    }

    /**
     * Builds one alternative contact row, a header with a remove button above name, surname, phone
     * and email inputs. It appends the row to personal_contact_layout and registers it in
     * personalContactMap under index. A given supplierContact pre-fills the inputs, and null
     * gives an empty row. The fragment's view must exist.
     */
    @SuppressLint("SetTextI18n")
    public void addPersonalContact(Integer index, SupplierContact supplierContact) {
        LinearLayout personalContactLayout = getView().findViewById(R.id.personal_contact_layout);

        LinearLayout personalContactSubLayout = new LinearLayout(getContext());
        personalContactSubLayout.setLayoutParams(
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                )
        );
        personalContactSubLayout.setOrientation(LinearLayout.VERTICAL);

        RelativeLayout delete_layout = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        layoutParams.setMargins(0, 12, 0, 0);
        delete_layout.setLayoutParams(layoutParams);

        TextView contact_text = new TextView(getContext());
        // The row number appears in the header, so row 3 reads "Alternatif İletişim Bilgisi - 3".
        contact_text.setText("Alternatif İletişim Bilgisi - " + index);
        contact_text.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.avenir_medium));
        contact_text.setTextColor(getResources().getColor(R.color.smart_title_color));
        contact_text.setTextSize(14);
        contact_text.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams contactTextParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                120);
        contact_text.setLayoutParams(contactTextParams);

        // Creating the button with the outlined style attribute gives it the material outlined
        // look before the tint and text settings below.
        Button delete_button = new Button(requireContext(), null, R.attr.materialButtonOutlinedStyle);
        RelativeLayout.LayoutParams deleteButtonParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                120);
        deleteButtonParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        delete_button.setLayoutParams(deleteButtonParams);
        delete_button.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.avenir_medium));
        delete_button.setText("Kaldır");
        delete_button.setAllCaps(false);
        delete_button.setTextColor(getResources().getColor(R.color.smart_title_color));
        delete_button.setTextSize(14);
        delete_button.setBackgroundTintList(getResources().getColorStateList(R.color.white));
        delete_button.setGravity(Gravity.CENTER);
        delete_button.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.drawable.ic_icon_delete), null, null, null);

        delete_layout.addView(contact_text);
        delete_layout.addView(delete_button);

        personalContactSubLayout.addView(delete_layout);

        // Removing drops both the view and the map entry, so postForm neither validates nor sends
        // this row.
        delete_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                personalContactLayout.removeView(personalContactSubLayout);
                personalContactMap.remove(index);
            }
        });

        TextInputLayout emergency_contact_name_input_layout = new TextInputLayout(new ContextThemeWrapper(getContext(), R.style.Widget_AppCompat_EditText));
        emergency_contact_name_input_layout.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.textborder));
        emergency_contact_name_input_layout.setBoxBackgroundMode(TextInputLayout.BOX_BACKGROUND_OUTLINE);
        emergency_contact_name_input_layout.setBoxBackgroundColor(ContextCompat.getColor(emergency_contact_name_input_layout.getContext(), android.R.color.transparent));
        emergency_contact_name_input_layout.setBoxCornerRadii(10,10,10,10);
        emergency_contact_name_input_layout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        ));

        emergency_contact_name_input_layout.setHint("Ad");
        emergency_contact_name_input_layout.setBoxStrokeColor(getResources().getColor(R.color.ccc));
        emergency_contact_name_input_layout.setBoxStrokeWidth(2);
        TextInputEditText emergency_contact_name_input = new TextInputEditText(emergency_contact_name_input_layout.getContext());
        emergency_contact_name_input.setLayoutParams(
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                )
        );
        emergency_contact_name_input.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.avenir_regular));
        emergency_contact_name_input.setTextSize(18);
        emergency_contact_name_input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        emergency_contact_name_input.setSingleLine();
        emergency_contact_name_input.setInputType(InputType.TYPE_CLASS_TEXT);
        // Each tag combines a field prefix with the row number; postForm searches the row for
        // exactly these strings, so the two must stay in step.
        emergency_contact_name_input.setTag("emergency_name_input-" + index);
        emergency_contact_name_input.setTransformationMethod(null);
        if(supplierContact != null) {
            emergency_contact_name_input.setText(supplierContact.name);
        }
        emergency_contact_name_input_layout.addView(emergency_contact_name_input);
        personalContactSubLayout.addView(emergency_contact_name_input_layout);

        TextInputLayout emergency_contact_surname_input_layout = new TextInputLayout(new ContextThemeWrapper(getContext(), R.style.Widget_AppCompat_EditText));
        emergency_contact_surname_input_layout.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.textborder));
        emergency_contact_surname_input_layout.setBoxBackgroundMode(TextInputLayout.BOX_BACKGROUND_OUTLINE);
        emergency_contact_surname_input_layout.setBoxBackgroundColor(ContextCompat.getColor(emergency_contact_name_input_layout.getContext(), android.R.color.transparent));
        emergency_contact_surname_input_layout.setBoxCornerRadii(10,10,10,10);
        emergency_contact_surname_input_layout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        ));
        emergency_contact_surname_input_layout.setHint("Soyad");
        emergency_contact_surname_input_layout.setBoxStrokeColor(getResources().getColor(R.color.ccc));
        emergency_contact_surname_input_layout.setBoxStrokeWidth(2);
        TextInputEditText emergency_contact_surname_input = new TextInputEditText(emergency_contact_name_input_layout.getContext());
        emergency_contact_surname_input.setLayoutParams(
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                )
        );
        emergency_contact_surname_input.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.avenir_regular));
        emergency_contact_surname_input.setTextSize(18);
        emergency_contact_surname_input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        emergency_contact_surname_input.setSingleLine();
        emergency_contact_surname_input.setInputType(InputType.TYPE_CLASS_TEXT);
        emergency_contact_surname_input.setTag("emergency_surname_input-" + index);
        if(supplierContact != null) {
            emergency_contact_surname_input.setText(supplierContact.surname);
        }
        emergency_contact_surname_input_layout.addView(emergency_contact_surname_input);
        personalContactSubLayout.addView(emergency_contact_surname_input_layout);


        TextInputLayout emergency_contact_phone_input_layout = new TextInputLayout(new ContextThemeWrapper(getContext(), R.style.Widget_AppCompat_EditText));
        emergency_contact_phone_input_layout.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.textborder));
        emergency_contact_phone_input_layout.setBoxBackgroundMode(TextInputLayout.BOX_BACKGROUND_OUTLINE);
        emergency_contact_phone_input_layout.setBoxBackgroundColor(ContextCompat.getColor(emergency_contact_name_input_layout.getContext(), android.R.color.transparent));
        emergency_contact_phone_input_layout.setBoxCornerRadii(10,10,10,10);
        emergency_contact_phone_input_layout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        ));
        emergency_contact_phone_input_layout.setHint("Cep Telefonu");
        emergency_contact_phone_input_layout.setBoxStrokeColor(getResources().getColor(R.color.ccc));
        emergency_contact_phone_input_layout.setBoxStrokeWidth(2);
        TextInputEditText emergency_contact_phone_input = new TextInputEditText(emergency_contact_phone_input_layout.getContext());
        emergency_contact_phone_input.setLayoutParams(
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                )
        );
        emergency_contact_phone_input.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.avenir_regular));
        emergency_contact_phone_input.setTextSize(18);
        emergency_contact_phone_input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        emergency_contact_phone_input.setSingleLine();
        // The phone input takes digits only and at most 10 characters.
        emergency_contact_phone_input.setInputType(InputType.TYPE_CLASS_NUMBER);
        emergency_contact_phone_input.setTag("emergency_phone_input-" + index);
        emergency_contact_phone_input.setFilters(new InputFilter[] {new InputFilter.LengthFilter(10)});
        emergency_contact_phone_input.setTransformationMethod(null);
        emergency_contact_phone_input.setLetterSpacing(0);
        if(supplierContact != null) {
            emergency_contact_phone_input.setText(supplierContact.phone);
        }
        emergency_contact_phone_input_layout.addView(emergency_contact_phone_input);
        personalContactSubLayout.addView(emergency_contact_phone_input_layout);

        TextInputLayout emergency_contact_email_input_layout = new TextInputLayout(new ContextThemeWrapper(getContext(), R.style.Widget_AppCompat_EditText));
        emergency_contact_email_input_layout.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.textborder));
        emergency_contact_email_input_layout.setBoxBackgroundMode(TextInputLayout.BOX_BACKGROUND_OUTLINE);
        emergency_contact_email_input_layout.setBoxBackgroundColor(ContextCompat.getColor(emergency_contact_name_input_layout.getContext(), android.R.color.transparent));
        emergency_contact_email_input_layout.setBoxCornerRadii(10,10,10,10);
        emergency_contact_email_input_layout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        ));
        emergency_contact_email_input_layout.setHint("E-Posta Adresi");
        emergency_contact_email_input_layout.setBoxStrokeColor(getResources().getColor(R.color.ccc));
        emergency_contact_email_input_layout.setBoxStrokeWidth(2);
        TextInputEditText emergency_contact_email_input = new TextInputEditText(emergency_contact_email_input_layout.getContext());
        emergency_contact_email_input.setLayoutParams(
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                )
        );
        emergency_contact_email_input.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.avenir_regular));
        emergency_contact_email_input.setTextSize(18);
        emergency_contact_email_input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        emergency_contact_email_input.setSingleLine();
        emergency_contact_email_input.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        emergency_contact_email_input.setTextSize(18);
        emergency_contact_email_input.setTag("emergency_email_input-" + index);
        emergency_contact_email_input.setTransformationMethod(null);
        emergency_contact_email_input.setLetterSpacing(0);

        if(supplierContact != null) {
            emergency_contact_email_input.setText(supplierContact.email);
        }
        emergency_contact_email_input_layout.addView(emergency_contact_email_input);
        personalContactSubLayout.addView(emergency_contact_email_input_layout);

        personalContactLayout.addView(personalContactSubLayout);

        // The map entry is added last, after the row has been built and attached.
        personalContactMap.put(index, personalContactSubLayout);
    }

    /**
     * Builds one alternative bank row, a header with a remove button, a bank picker button and an
     * IBAN input. It appends the row to personal_bank_layout and stores it in personalBankMap
     * under index. A given supplierAccount pre-fills the bank name and IBAN and puts its account
     * id on the IBAN view.
     */
    @SuppressLint("SetTextI18n")
    public void addPersonalBank(Integer index, SupplierAccount supplierAccount) {
        LinearLayout personalBankLayout = getView().findViewById(R.id.personal_bank_layout);

        LinearLayout personalBankSubLayout = new LinearLayout(getContext());
        personalBankSubLayout.setLayoutParams(
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                )
        );
        personalBankSubLayout.setOrientation(LinearLayout.VERTICAL);

        RelativeLayout delete_layout = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        layoutParams.setMargins(0, 12, 0, 0);
        delete_layout.setLayoutParams(layoutParams);

        TextView bank_text = new TextView(getContext());
        bank_text.setText("Banka Bilgisi - " + index);
        bank_text.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.avenir_medium));
        bank_text.setTextColor(getResources().getColor(R.color.smart_title_color));
        bank_text.setTextSize(16);
        RelativeLayout.LayoutParams bankTextParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        bankTextParams.addRule(RelativeLayout.ALIGN_START);
        bank_text.setLayoutParams(bankTextParams);

        Button delete_button = new Button(requireContext(), null, R.attr.materialButtonOutlinedStyle);
        RelativeLayout.LayoutParams deleteButtonParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                50);
        deleteButtonParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        delete_button.setLayoutParams(deleteButtonParams);
        delete_button.setPadding(0, 8, 0, 0);
        delete_button.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.avenir_medium));
        delete_button.setText("Kaldır");
        delete_button.setAllCaps(false);
        delete_button.setTextColor(getResources().getColor(R.color.smart_title_color));
        delete_button.setTextSize(14);
        delete_button.setBackgroundTintList(getResources().getColorStateList(R.color.white));
        delete_button.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.drawable.ic_icon_delete), null, null, null);

        delete_layout.addView(bank_text);
        delete_layout.addView(delete_button);

        personalBankSubLayout.addView(delete_layout);

        delete_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                personalBankLayout.removeView(personalBankSubLayout);
                // Dropping the map entry keeps the removed row out of the account list postForm
                // builds.
                personalBankMap.remove(index);
            }
        });

        Button personal_bank_button = new Button(getContext());
        personal_bank_button.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                200
        ));
        personal_bank_button.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.avenir_regular));
        personal_bank_button.setLetterSpacing(0);
        // This placeholder text is what postForm treats as no bank chosen for the row.
        personal_bank_button.setText("Çalışılan Banka Adı");
        personal_bank_button.setTextAlignment(TextView.TEXT_ALIGNMENT_VIEW_START);
        personal_bank_button.setAllCaps(false);
        personal_bank_button.setTextColor(getResources().getColor(R.color.smart_title_color));
        personal_bank_button.setTextSize(16);
        personal_bank_button.setBackgroundTintList(getResources().getColorStateList(R.color.smart_beige_color));
        personal_bank_button.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.drawable.ic_icon_chevron_right), null, null, null);
        if(supplierAccount != null) {
            personal_bank_button.setText(supplierAccount.bankName);
        }
        // The tag ties this button to its row: it is sent to the picker as buttonTag, and the
        // result listener finds the button by it to set the chosen name.
        personal_bank_button.setTag("bankInput-" + index);

        personal_bank_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("choices", Globals.getInstance().banks);
                bundle.putString("buttonTag", "bankInput-" + index);

                // choose a bank dialog
                FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
                transaction.hide(ProfileSettingsFragment.this);
                transaction.add(R.id.nav_host_fragment, SelectionFragment.class, bundle);

                transaction.addToBackStack(null);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transaction.commit();
            }
        });

        personalBankSubLayout.addView(personal_bank_button);

        TextView iban_text = new TextView(getContext());
        iban_text.setText("IBAN ");
        iban_text.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.avenir_medium));
        iban_text.setTextColor(getResources().getColor(R.color.smart_title_color));
        iban_text.setTextSize(14);
        RelativeLayout.LayoutParams ibanTextParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        bankTextParams.addRule(RelativeLayout.ALIGN_START);
        iban_text.setLayoutParams(ibanTextParams);
        personalBankSubLayout.addView(iban_text);

        TextInputLayout ibanInputLayout = new TextInputLayout(new ContextThemeWrapper(getContext(), R.style.Widget_Design_TextInputLayout));
        ibanInputLayout.setBoxBackgroundMode(TextInputLayout.BOX_BACKGROUND_OUTLINE);
        ibanInputLayout.setBoxBackgroundColor(ContextCompat.getColor(ibanInputLayout.getContext(), android.R.color.transparent));
        ibanInputLayout.setBoxCornerRadii(10,10,10,10);
        ibanInputLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        ));
        ibanInputLayout.setBoxStrokeColor(getResources().getColor(R.color.ccc));
        ibanInputLayout.setBoxStrokeWidth(1);
        TextInputEditText ibanInput = new TextInputEditText(ibanInputLayout.getContext());
        ibanInput.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                200
        ));
        ibanInput.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.textborder));
        ibanInput.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.avenir_regular));
        ibanInput.setTextSize(18);
        ibanInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        ibanInput.setSingleLine();
        ibanInput.setInputType(InputType.TYPE_CLASS_TEXT);
        // The IBAN input is limited to 26 characters.
        ibanInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(26)});
        // postForm reads this input by the same tag, built from the same index.
        ibanInput.setTag("bank_iban_no-" + index);
        ibanInput.setTransformationMethod(null);
        // The view id carries the existing account id so postForm can send it as an update; 0
        // marks a new account, and postForm then leaves the id out.
        if(supplierAccount != null) {
            ibanInput.setText(supplierAccount.iban);
            ibanInput.setId(supplierAccount.id);
        }
        else {
            ibanInput.setId(0);
        }
        ibanInputLayout.addView(ibanInput);
        personalBankSubLayout.addView(ibanInputLayout);
        // end of one personal bank account layout

        personalBankLayout.addView(personalBankSubLayout);

        personalBankMap.put(index, personalBankSubLayout);
    }

    /**
     * Validates the form, stopping at the first failing rule, and when all pass builds
     * beneficiaryUpdateDTO from the loaded supplier plus the edited fields and starts the update.
     * Messages go into the shared builder, and the single show() at the end shows whichever was
     * set. The row checks show their own message and return early.
     */
    public void postForm() {
        builder = new AlertDialog.Builder(requireActivity());
        TextView address = getView().findViewById(R.id.address_input);
        TextView email = getView().findViewById(R.id.email_input);

        // The main bank button is found by tag and the IBAN field by id; both feed the main
        // account checks below.
        Button mainBankButton = getView().findViewWithTag("bank");
        TextView iban = getView().findViewById(R.id.personal_iban_input);

        Button city = getView().findViewWithTag("city");
        Button county = getView().findViewWithTag("province");
        // The county placeholder compared below is the same text the result listener restores when
        // a new city is picked.
        String defaultEnterprisePersonalCountyString = "İlçe";
        Boolean hasIbanParams = false;
        // An IBAN counts as entered when its text is neither empty nor "IBAN No".
        if ((!"IBAN No".contentEquals(iban.getText())) && (!"".contentEquals(iban.getText()))) {
            hasIbanParams = true;
        }
        // Checks run in order: address, city placeholder, county placeholder, bank chosen without
        // an IBAN, IBAN failing verifyIban, IBAN without a bank, then email format. An empty email
        // passes.
        if(address.getText().toString().equals("")) {
            builder.setMessage("Adres boş olamaz!");
        }
        else if(city.getText().toString().equals("İl")) {
            builder.setMessage("İl boş olamaz!");
        }
        else if(county.getText().toString().equals(defaultEnterprisePersonalCountyString)) {
            builder.setMessage("İlçe boş olamaz!");
        }

        else if(!"Çalışılan Banka Adı".contentEquals(mainBankButton.getText()) && (!"".contentEquals(mainBankButton.getText())) && ((hasIbanParams == false))) {
            builder.setMessage("IBAN boş olamaz!");
        }
        else if ((hasIbanParams == true) && (verifyIban(iban.getText().toString()) == false)) {
            builder.setMessage("Geçerli bir IBAN giriniz!");
        }
        else if ((hasIbanParams == true) && ("Çalışılan Banka Adı".contentEquals(mainBankButton.getText()) || ("".contentEquals(mainBankButton.getText())))) {
            builder.setMessage("Banka Adı boş olamaz!");
        }
        else if ((!"".contentEquals(email.getText()))
                && (!Patterns.EMAIL_ADDRESS.matcher(email.getText().toString()).matches())) {
            builder.setMessage("Geçerli bir e-posta adresi giriniz!");
        }

        else {
            // id and supplierId both take the supplier id; ENTERPRISE suppliers also send their
            // name as title.
            beneficiaryUpdateDTO.id = supplier.id;
            beneficiaryUpdateDTO.name = supplier.name;
            beneficiaryUpdateDTO.surname = supplier.surname;
            beneficiaryUpdateDTO.supplierId = supplier.id;
            if ("ENTERPRISE".equals(supplier.beneficiaryType)) {
                beneficiaryUpdateDTO.title = supplier.name;
            }

            // get the beneficiaries city id
            if (cityId == null) {
                // When no city was picked in this session, the id is found by matching the city
                // button text to the cached names; with no match both the DTO city and cityId stay
                // unset.
                TreeMap<String, String> cities = Globals.getInstance().cities;

                for (Map.Entry<String, String> entry : cities.entrySet()) {
                    if ((entry.getValue()).equals(city.getText().toString())) {
                        beneficiaryUpdateDTO.cityId = Integer.parseInt(entry.getKey());
                        cityId = entry.getKey();
                        break;
                    }
                }
            } else {
                // cityId holds the string key; parseInt turns a key such as "06" into 6 for the
                // DTO.
                beneficiaryUpdateDTO.cityId = Integer.parseInt(cityId);
            }

            // get the beneficiaries province id
            if (provinceId == null) {
                // get the province
                HashMap<String, TreeMap<Integer, String>> provinces = Globals.getInstance().provinces;

                // The county lookup requires cityId to be a key of the provinces table, and
                // matches the county button text against that city's names.
                TreeMap<Integer, String> treeProvince = provinces.get(cityId);

                for (Map.Entry<Integer, String> entry : treeProvince.entrySet()) {
                    if ((entry.getValue()).equals(county.getText().toString())) {
                        beneficiaryUpdateDTO.provinceId = entry.getKey();
                        break;
                    }
                }
            } else {
                beneficiaryUpdateDTO.provinceId = provinceId;
            }

            List<SupplierAccount> bankAccountList = null;
            // The main account is sent only when an IBAN is typed and a bank other than the
            // placeholder is shown. It reuses the id and virtual flag of the supplier's first
            // account when that one is the virtual main account, and is a new virtual account
            // otherwise.
            if ((iban.getText() != null) && (!"".contentEquals(iban.getText())) && (mainBankButton.getText() != null) && (!("Çalışılan Banka Adı".contentEquals(mainBankButton.getText())))) {
                bankAccountList = new ArrayList<>();
                SupplierAccount bankAccount = new SupplierAccount();
                if (supplier.supplierAccountList.isEmpty() || !Boolean.TRUE.equals(supplier.supplierAccountList.get(0).virtualBankAccountFlag)) {
                    bankAccount.virtualBankAccountFlag = true;
                }
                else {
                    bankAccount.id = supplier.supplierAccountList.get(0).id;
                    bankAccount.virtualBankAccountFlag = supplier.supplierAccountList.get(0).virtualBankAccountFlag;
                }
                // Accounts built here go out in TRY with currency code 1 and ACTIVE status.
                bankAccount.currency = "TRY";
                bankAccount.currencyCode = 1;
                bankAccount.status = "ACTIVE";
                bankAccount.bankName = mainBankButton.getText().toString();
                // Sent IBANs always carry the "TR" prefix, added here when the user typed only the
                // rest.
                if (!iban.getText().toString().startsWith("TR")) {
                    bankAccount.iban = "TR" + iban.getText().toString();
                }
                else {
                    bankAccount.iban = iban.getText().toString();
                }
                bankAccountList.add(bankAccount);
            }

            // Alternative accounts are accepted only together with a main account; without one the
            // submit stops with a message.
            if(!personalBankMap.isEmpty()) {
                if(bankAccountList != null) {
                    for (Map.Entry<Integer, LinearLayout> personalBankEntry : personalBankMap.entrySet()) {
                        // Each row's inputs are found inside that row by the tags addPersonalBank
                        // made from the same key.
                        Button bankInput = personalBankEntry.getValue().findViewWithTag("bankInput-" + personalBankEntry.getKey());
                        TextView bankIbanNo = personalBankEntry.getValue().findViewWithTag("bank_iban_no-" + personalBankEntry.getKey());
                        if(bankInput.getText().toString().equals("Çalışılan Banka Adı")) {
                            builder.setMessage("Çalışılan Banka Adı boş olamaz!");
                            builder.show();
                            return;
                        }
                        if(bankIbanNo.getText().toString().equals("")) {
                            builder.setMessage("IBAN boş olamaz!");
                            builder.show();
                            return;
                        }

                        SupplierAccount extraBankAccount = new SupplierAccount();
                        // A non-zero view id is the account id set when the row was loaded; new
                        // rows leave the id unset.
                        if(bankIbanNo.getId() != 0) {
                            extraBankAccount.id = bankIbanNo.getId();
                        }
                        extraBankAccount.bankName = bankInput.getText().toString();
                        if (!bankIbanNo.getText().toString().startsWith("TR")) {
                            extraBankAccount.iban = "TR" + bankIbanNo.getText().toString();
                        }
                        else {
                            extraBankAccount.iban = bankIbanNo.getText().toString();
                        }

                        // Alternative accounts are always sent as non-virtual, in TRY with
                        // currency code 1 and ACTIVE status.
                        extraBankAccount.virtualBankAccountFlag = false;
                        extraBankAccount.currency = "TRY";
                        extraBankAccount.currencyCode = 1;
                        extraBankAccount.status = "ACTIVE";
                        bankAccountList.add(extraBankAccount);
                    }
                }
                else {
                    builder.setMessage("Ana Hesap Eklenmeden Alternatif Hesap Eklenemez!");
                    builder.show();
                    return;
                }
            }
            // Null when no main account was built, which leaves the account list out of the DTO.
            beneficiaryUpdateDTO.supplierAccountList = bankAccountList;

            // The first contact sent is always the supplier's first stored contact, keeping its
            // id, default flag and phone; the name comes from the supplier and the email from the
            // main email field.
            List<SupplierContact> emergencyContactList = new ArrayList<>();
            SupplierContact mainContact = new SupplierContact();
            mainContact.id = supplier.supplierContactList.get(0).id;
            mainContact.defaultContact = supplier.supplierContactList.get(0).defaultContact;
            mainContact.name = supplier.name;
            // Non-PERSONAL suppliers send a single space as surname.
            if ("PERSONAL".equals(supplier.beneficiaryType)) {
                mainContact.surname = supplier.surname;
            } else {
                mainContact.surname = " ";
            }
            mainContact.email = email.getText() != null ?
                    email.getText().toString() :
                    null;
            mainContact.phone = supplier.supplierContactList.get(0).phone;
            emergencyContactList.add(mainContact);

            if(!personalContactMap.isEmpty()) {
                // Each alternative row needs a name, surname and phone; the email may be empty but
                // has to match the email pattern when given. The first failing row shows its
                // message and ends the submit.
                for (Map.Entry<Integer, LinearLayout> contactEntry : personalContactMap.entrySet()) {
                    TextView emergency_name_input = contactEntry.getValue().findViewWithTag("emergency_name_input-" + contactEntry.getKey());
                    TextView emergency_surname_input = contactEntry.getValue().findViewWithTag("emergency_surname_input-" + contactEntry.getKey());
                    TextView emergency_phone_input = contactEntry.getValue().findViewWithTag("emergency_phone_input-" + contactEntry.getKey());
                    TextView emergency_email_input = contactEntry.getValue().findViewWithTag("emergency_email_input-" + contactEntry.getKey());
                    if(emergency_name_input.getText().toString().equals("")) {
                        builder.setMessage("İletişim Bilgisi Ad alanı boş olamaz!");
                        builder.show();
                        return;
                    }
                    if(emergency_surname_input.getText().toString().equals("")) {
                        builder.setMessage("İletişim Bilgisi Soyad alanı boş olamaz!");
                        builder.show();
                        return;
                    }
                    if(emergency_phone_input.getText().toString().equals("")) {
                        builder.setMessage("İletişim Bilgisi Cep Telefonu alanı boş olamaz!");
                        builder.show();
                        return;
                    }
                    if((!"".equals(emergency_email_input.getText().toString()))
                            &&(!Patterns.EMAIL_ADDRESS.matcher(emergency_email_input.getText().toString()).matches())) {
                        builder.setMessage("Geçerli bir İletişim Bilgisi e-posta adresi giriniz!");
                        builder.show();
                        return;
                    }

                    SupplierContact emergencyContact = new SupplierContact();
                    emergencyContact.defaultContact = false;
                    emergencyContact.name = emergency_name_input.getText().toString();
                    emergencyContact.surname = emergency_surname_input.getText().toString();
                    emergencyContact.email = emergency_email_input.getText().toString();
                    emergencyContact.phone = emergency_phone_input.getText().toString();
                    // New alternative contacts are sent as non-default, not b2b users, and without
                    // an id.
                    emergencyContact.b2bUser = false;

                    emergencyContactList.add(emergencyContact);
                }
            }

            beneficiaryUpdateDTO.supplierContactList = emergencyContactList;

            // get the beneficiaries province id
            if (provinceId == null) {
                // provinceId and provinceName are resolved again, this time into the fields,
                // because the address below needs both; the county button text is matched within
                // cityId's counties.
                HashMap<String, TreeMap<Integer, String>> provinces = Globals.getInstance().provinces;

                TreeMap<Integer, String> treeProvince = provinces.get(cityId);

                for (Map.Entry<Integer, String> entry : treeProvince.entrySet()) {
                    if ((entry.getValue()).equals(county.getText().toString())) {
                        provinceId = entry.getKey();
                        provinceName = county.getText().toString();
                        break;
                    }
                }
            }

            // get the beneficiaries province name
            if (provinceName == null || provinceName.equals("")) {
                // When provinceId was already known but no name was stored, the name is taken from
                // the county button text once that id is confirmed in the city's table.
                HashMap<String, TreeMap<Integer, String>> provinces = Globals.getInstance().provinces;

                TreeMap<Integer, String> treeProvince = provinces.get(cityId);

                for (Map.Entry<Integer, String> entry : treeProvince.entrySet()) {
                    if ((entry.getKey()).equals(provinceId)) {
                        provinceName = county.getText().toString();
                        break;
                    }
                }
            }

            // The address keeps the id and default flag of the supplier's first address; countyId
            // is provinceId as a string, so provinceId must be resolved by this point.
            SupplierAddress supplierAddress = new SupplierAddress();
            supplierAddress.id = supplier.supplierAddressList.get(0).id;
            supplierAddress.address = address.getText().toString();
            supplierAddress.city = cityName;
            supplierAddress.cityId = cityId;
            supplierAddress.county = provinceName;
            supplierAddress.countyId = provinceId.toString();
            supplierAddress.defaultAddress = supplier.supplierAddressList.get(0).defaultAddress;

            beneficiaryUpdateDTO.supplierAddress = supplierAddress;

            // The update runs asynchronously and shows its own dialog when it answers.
            startUpdateBeneficiaryProcess();
            return;
        }
        builder.show();

    }

    /**
     * Sends beneficiaryUpdateDTO as a self-update while an indeterminate progress dialog blocks
     * touches outside it. Only HTTP 200 with the view still present counts as success. Any other
     * response, including a 200 that arrives after the view is gone, tries to show the server's
     * error message.
     */
    public void startUpdateBeneficiaryProcess() {
        updateBeneficiaryRequest.selfUpdate = true;

        updateBeneficiaryRequest.beneficiaryUpdateDTO = beneficiaryUpdateDTO;
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(R.style.ProgressBar);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        // FAFService aracılığıyla API isteği oluşturuluyor
        Globals.getInstance().apiInterface = APIClient.
                getClient(Globals.getInstance().realm,
        2,
        true)
                .create(FAFService.class);

        // The service is rebuilt and stored globally before the call, as in the other loaders.
        Call<Void> updateBeneficiaryCall = Globals.getInstance().apiInterface.beneficiaryUpdate(updateBeneficiaryRequest);
        updateBeneficiaryCall.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(@NonNull Call<Void> call, @NonNull Response<Void> response) {
                // if the response is successful
                if (getView() != null && response.code() == 200) {
                    progressDialog.dismiss();
                    // The success dialog is shown before the two back presses, which run at once
                    // without waiting for it to be dismissed. The first one detaches this fragment.
                    FragmentActivity activity = requireActivity();
                    AlertDialog.Builder successBuilder = new AlertDialog.Builder(requireActivity());
                    successBuilder.setMessage("Güncelleme işleminiz başarıyla tamamlandı!");
                    successBuilder.show();

                    activity.onBackPressed();
                    activity.onBackPressed();
                }
                else  {
                    progressDialog.dismiss();
                    try {
                        Gson gson = new Gson();
                        // The error body is parsed as JSON into ErrorResponse. The first object
                        // error's message is preferred; if that path is missing, the response
                        // message and status code are shown, such as a message followed by " 400".
                        ErrorResponse errorResponse = gson.fromJson(response.errorBody().string(), ErrorResponse.class);

                        try {
                            builder.setMessage(errorResponse.fault.objectErrors.get(0).message);
                        }
                        catch (Exception e) {
                            builder.setMessage(errorResponse.responseMessage + " " + response.code());
                        }
                        builder.show();
                    } catch (Exception e) {
                        builder.setMessage("Bir hata oluştu!");
                        builder.show();
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<Void> call, @NonNull Throwable t) {
                // A transport failure only closes the progress dialog and logs; the user gets no
                // message.
                progressDialog.dismiss();
                t.printStackTrace();
            }
        });
    }

    /**
     * Maps a city id to its cached name, left-padding one-digit ids so that "6" becomes "06" and
     * matches a key stored with a leading zero. It returns an empty string when no key matches,
     * and that empty string then becomes the button text.
     */
    public String findActivityCity(String businessCityId) {
        if (businessCityId.length() == 1) {
            businessCityId = "0" + businessCityId;
        }

        TreeMap<String, String> cities = Globals.getInstance().cities;

        for (String key : cities.keySet()) {
            if (key.equals(businessCityId)) {
                return cities.get(key);
            }
        }

        return "";
    }

    /**
     * Finds a county's name in the given city's county table, padding the city id as
     * findActivityCity does; it returns an empty string when either the city or the county is
     * unknown.
     */
    public String findActivityCounty(String businessCityId, Integer businessCountyId) {
        if (businessCityId.length() == 1) {
            businessCityId = "0" + businessCityId;
        }

        HashMap<String, TreeMap<Integer, String>> provinces = Globals.getInstance().provinces;

        for (String key : provinces.keySet()) {
            if (key.equals(businessCityId)) {
                TreeMap<Integer, String> provincesOfCity = provinces.get(key);

                for (Integer provinceKey : provincesOfCity.keySet()) {
                    if (provinceKey.equals(businessCountyId)) {
                        return provincesOfCity.get(provinceKey);
                    }
                }
            }
        }
        return "";
    }

    /**
     * Reverse lookup from a city name to its key. It returns the first key in key order whose name
     * equals cityName, or null when none does or the table is still empty. Objects.equals allows a
     * null name without throwing.
     */
    public String findCityId(String cityName) {
        TreeMap<String, String> cities = Globals.getInstance().cities;

        for (String key : cities.keySet()) {
            if (Objects.equals(cities.get(key), cityName)) {
                return key;
            }
        }

        return null;
    }
}
