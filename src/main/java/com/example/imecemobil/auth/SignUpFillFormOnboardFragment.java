/*
 * Runs the onboarding sign-up form: it fills personal or corporate fields from a beneficiary JSON
 * passed in the arguments, loads the profile's extra questions from the server and builds their
 * inputs at run time, then validates, assembles and submits the beneficiary DTO on finish. Every
 * picker opens SelectionFragment over this hidden fragment, and the choice returns through the
 * "choice" fragment result, which sets button text and the id fields that postForm reads. Cities,
 * provinces, banks and farm metadata are cached in the Globals singleton and fetched only when
 * empty. Submission is serial: documents upload one at a time, then a start call returns a process
 * id that an approve call confirms.
 */
package com.example.imecemobil.auth;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentResultListener;
import androidx.fragment.app.FragmentTransaction;
import androidx.navigation.NavDirections;
import androidx.navigation.Navigation;

import com.example.imecemobil.R;
import com.example.imecemobil.api.APIClient;
import com.example.imecemobil.api.FAFService;
import com.example.imecemobil.globals.Globals;
import com.example.imecemobil.globals.Utils;
import com.example.imecemobil.homepage.SelectionFragment;
import com.example.imecemobil.models.ActivityInformation;
import com.example.imecemobil.models.Agreement;
import com.example.imecemobil.models.Bank;
import com.example.imecemobil.models.BankAccount;
import com.example.imecemobil.models.BeneficiaryCreateDTO;
import com.example.imecemobil.models.ContactInformation;
import com.example.imecemobil.models.CustomProfileQuestion;
import com.example.imecemobil.models.ErrorResponse;
import com.example.imecemobil.models.FarmDetail;
import com.example.imecemobil.models.FarmMetaDataGenericDTO;
import com.example.imecemobil.models.PartyType;
import com.example.imecemobil.models.ProfileExtraAttribute;
import com.example.imecemobil.models.ProfileExtraAttributeDTO;
import com.example.imecemobil.models.ProfileExtraAttributeGroup;
import com.example.imecemobil.models.ProfileExtraAttributeGroupResponse;
import com.example.imecemobil.models.ProfileExtraAttributeResponse;
import com.example.imecemobil.models.Responses.DocumentCreateResponse;
import com.example.imecemobil.models.Responses.FarmMetaDataResponse;
import com.example.imecemobil.models.Responses.ServiceResponse;
import com.example.imecemobil.models.Responses.StartCreateBeneficiaryProcessResponse;
import com.example.imecemobil.models.VsdDTO;
import com.example.imecemobil.models.request.ApproveCreateBeneficiaryRequest;
import com.example.imecemobil.models.request.BeneficiaryCreateRequest;
import com.example.imecemobil.models.request.CreateDocumentRequest;
import com.example.imecemobil.observer.FileSelectionObserver;
import com.google.android.material.datepicker.CalendarConstraints;
import com.google.android.material.datepicker.DateValidatorPointBackward;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignUpFillFormOnboardFragment extends Fragment {

    /**
     * 0 for a personal beneficiary and 1 for a corporate one, set in onCreateView from
     * beneficiaryType; postForm branches on it to decide which set of views to read and validate.
     */
    Integer userType;
    ProgressBar progressBar;
    ScrollView scrollView;
    /**
     * A single builder shared by postForm, postDocument and the error path of
     * startCreateBeneficiaryProcess. Each setMessage overwrites the previous one, so only the last
     * message set before show() is displayed.
     */
    AlertDialog.Builder builder;
    /**
     * Written only in the success dialog's cancel listener, to store the loginAfterOnboard flag
     * before navigating to login.
     */
    SharedPreferences.Editor editor;
    /**
     * Shown while the start/approve calls run and dismissed on failure or approval; it is created
     * anew on each submission.
     */
    ProgressDialog progressDialog;
    /**
     * bankButton is the personal bank picker that postForm reads for the first bank account's
     * name. The two companyActivity buttons are kept as fields because postForm reads their text
     * directly rather than looking them up by tag.
     */
    Button bankButton, finish_button, companyActivityCityButton, companyActivityCountyButton;
    /**
     * layouts receives the dynamically built extra-question section from createDetailLayout;
     * contentLayout is made visible once the questions and city data are loaded.
     */
    LinearLayout layouts, contentLayout;
    /**
     * Holds the documents the user picked for document questions. postForm checks its
     * createDocumentRequests for required documents and iterates its profileExtraDocuments map to
     * upload them.
     */
    private FileSelectionObserver fileSelectionObserver;
    /**
     * The personal IBAN field, kept as a field and also looked up again as locals in onCreateView
     * and postForm; all of these refer to the same view.
     */
    TextView iban;
    /**
     * City ids are strings because they are keys of Globals.cities and Globals.provinces; county
     * ids are integers as keys of each city's province map. A null value means no choice has been
     * made in this session, and the matching county picker stays inert until its city is chosen.
     */
    String cityId = null;
    Integer provinceId = null;
    String activityCityId = null;
    Integer activityProvinceId = null;
    Integer bankId = null;
    Integer companyBankId = null;
    /**
     * Company address and company activity location ids, following the same null-until-picked rule
     * as the personal ones. They are also seeded from the DTO in onCreateView so a prefilled
     * address or activity location can be submitted without re-picking.
     */
    String companyCityId = null;
    Integer companyProvinceId = null;
    String companyActivityCityId = null;
    Integer companyActivityProvinceId = null;
    /**
     * Maps each extra attribute id to its definition; filled in getExtraAttributes and walked by
     * postForm to validate and collect answers. Because it is a HashMap, the order in which
     * questions are checked, and so which missing answer is reported first, is not the on-screen
     * order.
     */
    HashMap<Integer, ProfileExtraAttribute> questionHashMap = new HashMap<>();
    /**
     * Answers to selection questions keyed by attribute id, stored as strings whether the picker
     * returned a string or an int id. A missing key means the question is unanswered.
     */
    HashMap<Integer, String> customAnswers = new HashMap<>();
    /**
     * Farms added through the farm result; each delete button removes its own entry, so the list
     * always matches the boxes shown under the view tagged farm_layout.
     */
    List<FarmDetail> farmDetails = new ArrayList<>();
    /**
     * Wrapper sent to the start call; its beneficiaryCreateDTO is set just before the request goes
     * out.
     */
    BeneficiaryCreateRequest beneficiaryCreateRequest = new BeneficiaryCreateRequest();
    /**
     * Starts empty, is replaced by the JSON from the arguments in onCreateView, and is then
     * mutated in place by postForm with contacts, banks, activity data and answers. Its
     * bankAccountDTO list is appended to, so rows added by the user go after any accounts that
     * came from the server.
     */
    BeneficiaryCreateDTO beneficiaryCreateDTO = new BeneficiaryCreateDTO();
    /**
     * Rebuilt as a new list at the start of every postForm run; postDocument appends one entry per
     * uploaded document before the list is attached to the DTO.
     */
    List<CustomProfileQuestion> customProfileQuestions;
    /**
     * Row number to row layout for extra bank accounts. A TreeMap keeps keys sorted so lastKey()+1
     * gives the next row number; for rows 1, 2, 3 with row 2 removed, the keys are 1 and 3 and the
     * next row becomes 4.
     */
    TreeMap<Integer, LinearLayout> corporateBankMap = new TreeMap<>();
    TreeMap<Integer, LinearLayout> personalBankMap = new TreeMap<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Listens on the parent fragment manager under the "choice" key, which is where pickers
        // opened by this fragment deliver their results. The fragment is only hidden while a
        // picker is on top, so it stays started and the result arrives as soon as it is set.
        getParentFragmentManager().setFragmentResultListener("choice", this, new FragmentResultListener() {
            @Override
            public void onFragmentResult(@NonNull String requestKey, @NonNull Bundle result) {
                // A result carrying a serializable farmDetail adds a farm; any other result is
                // treated as a picker choice identified by its buttonTag.
                if (((result.getSerializable("farmDetail")) != null)){
                    // The tag number is one more than the current count, so with two farms listed
                    // the new box is tagged "farm_3"; after deletions the number can repeat an
                    // earlier tag.
                    Integer farmId = farmDetails.size() + 1;
                    FarmDetail farmDetail = (FarmDetail) result.getSerializable("farmDetail");
                    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View farmBox = inflater.inflate(R.layout.unit_farm_box, null);
                    farmBox.setTag("farm_" + farmId);
                    // The container tagged farm_layout is created by createGroupLayout for a FARM
                    // question; findViewWithTag returns the first match, so boxes always go into
                    // the first such container.
                    LinearLayout farmLayout = getView().findViewWithTag("farm_layout");
                    TextView farmName = farmBox.findViewById(R.id.farm_name);
                    farmName.setText(farmDetail.name);
                    TextView farmCity = farmBox.findViewById(R.id.city_county);
                    farmCity.setText(farmDetail.provinceName + " / " + farmDetail.countyName);
                    TextView farmDistrict = farmBox.findViewById(R.id.district);
                    farmDistrict.setText(farmDetail.districtName);
                    TextView farmBlock = farmBox.findViewById(R.id.block);
                    farmBlock.setText(farmDetail.block);
                    TextView farmPlot = farmBox.findViewById(R.id.plot);
                    farmPlot.setText(farmDetail.plot);
                    Button deleteButton = farmBox.findViewById(R.id.delete_button);
                    // Deleting removes the same FarmDetail instance from the list and its box from
                    // the layout, keeping farmDetails and the screen in step.
                    deleteButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            farmDetails.remove(farmDetail);
                            farmLayout.removeView(farmBox);
                        }
                    });
                    farmLayout.addView(farmBox);
                    farmDetails.add(farmDetail);
                }else {
                    System.out.println(result);
                    Button buttonToSet;
                    String choice = result.getString("name");
                    String buttonTag = result.getString("buttonTag");
                    // Tags made only of digits, such as "12" or "-3", are looked up as Integer
                    // because input views are tagged with Integer attribute ids, and
                    // findViewWithTag compares with equals, so the string "12" would not match
                    // Integer 12.
                    if (buttonTag.matches("-?\\d+")) {
                        buttonToSet = getView().findViewWithTag(Integer.valueOf(buttonTag));
                    } else {
                        buttonToSet = getView().findViewWithTag(buttonTag);
                    }
                        // Text is set for every result before the tag-specific branches, which is
                        // all that dynamic bank rows tagged like "bankInput-2" need: they match no
                        // branch, fail the number parse below, and postForm later reads their
                        // chosen bank from this text.
                        buttonToSet.setText(choice);
                    // Choosing a new city invalidates the old county: provinceId is cleared and
                    // the county button is reset to the placeholder text that postForm treats as
                    // empty, so a county from another city can never be submitted.
                    if (result.getString("buttonTag").equals("city")) {
                        cityId = result.getString("id");
                        provinceId = null;
                        buttonToSet = getView().findViewWithTag("province");
                        buttonToSet.setText("İlçe");
                    }else if (result.getString("buttonTag").equals("activityCity")){
                        activityCityId = result.getString("id");
                        activityProvinceId = null;
                        buttonToSet = getView().findViewWithTag("activityProvince");
                        buttonToSet.setText("İlçe");
                    }else if (result.getString("buttonTag").equals("activityProvince")){
                        activityProvinceId = result.getInt("id");
                    } else if (result.getString("buttonTag").equals("province")) {
                        provinceId = result.getInt("id");
                    } else if (result.getString("buttonTag").equals("bank")) {
                        bankId = result.getInt("id");
                    } else if (result.getString("buttonTag").equals("companyBank")) {
                        companyBankId = result.getInt("id");
                    } else if (result.getString("buttonTag").equals("companyCity")) {
                        companyCityId = result.getString("id");
                        companyProvinceId = null;
                        buttonToSet = getView().findViewWithTag("companyProvince");
                        buttonToSet.setText("İlçe");
                    } else if (result.getString("buttonTag").equals("companyProvince")) {
                        companyProvinceId = result.getInt("id");
                    } else if (result.getString("buttonTag").equals("companyActivityCity")){
                        companyActivityCityId = result.getString("id");
                        companyActivityProvinceId = null;
                        buttonToSet = getView().findViewWithTag("companyActivityProvince");
                        buttonToSet.setText("İlçe");
                    }else if (result.getString("buttonTag").equals("companyActivityProvince")){
                        companyActivityProvinceId = result.getInt("id");
                    }else {
                        // Any remaining tag is expected to be a question id set by a selection
                        // button; non-numeric tags end in the ignored NumberFormatException.
                        try {
                            Integer questionId = Integer.valueOf(result.getString("buttonTag"));
                            // Bundle.getInt returns the default when the stored value is not an
                            // int, so 0 here means the picker put the id as a String, which is
                            // stored as-is; an int id is converted to its decimal string.
                            if (result.getInt("id", 0) == 0){
                                customAnswers.put(questionId, result.getString("id"));
                            }else {
                                customAnswers.put(questionId, String.valueOf(result.getInt("id")));
                            }
                        } catch (NumberFormatException e) {
                            // It wasn't a number, do nothing
                        }
                    }
                }
            }
        });
        // The observer needs the activity's result registry; adding it to this fragment's
        // lifecycle lets it follow the fragment's lifecycle events from creation on.
        fileSelectionObserver = new FileSelectionObserver(requireActivity().getActivityResultRegistry());
        getLifecycle().addObserver(fileSelectionObserver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_sign_up_fill_form_onboard, container, false);

        LinearLayout general_info_layout, corporate_general_info_layout;
        RelativeLayout generalInfoButton;
        ImageView general_info_arrow;
        RadioGroup radioGroup;
        // The beneficiary JSON is optional in the Bundle; an empty string keeps the default empty
        // DTO. The code below reads beneficiaryDTO and the first contact entry unconditionally, so
        // the argument is expected to carry them.
        String beneficiaryDto = getArguments().getString("beneficiaryCreateDto", "");
        if (!beneficiaryDto.equals("")){
            Gson gson = new Gson();
            beneficiaryCreateDTO = gson.fromJson(beneficiaryDto, BeneficiaryCreateDTO.class);
        }

        contentLayout = view.findViewById(R.id.layout);
        layouts = view.findViewById(R.id.layouts);
        progressBar = view.findViewById(R.id.progress_bar);
        scrollView = view.findViewById(R.id.scroll_view);
        // Refers to the same view as the scrollView field; both stay hidden behind the progress
        // bar until getExtraAttributes finishes loading.
        ScrollView scrollView = view.findViewById(R.id.scroll_view);
        // Starts the asynchronous question load; the dynamic section is appended to layouts when
        // the responses arrive, after this method has returned the view.
        getExtraAttributes(contentLayout, progressBar, scrollView);

        generalInfoButton = view.findViewById(R.id.general_info_button);
        general_info_layout = view.findViewById(R.id.personal_general_info_layout);
        corporate_general_info_layout = view.findViewById(R.id.corporate_general_info_layout);
        general_info_arrow = view.findViewById(R.id.general_info_arrow);
        radioGroup = view.findViewById(R.id.radioGroup);

        // Banks are fetched here only when the shared cache is empty; when cities are missing too,
        // the getCities chain fetches banks again at its end.
        if (Globals.getInstance().banks == null || Globals.getInstance().banks.size() == 0){
            getBanks();
        }

        // The beneficiary type decides which half of the layout is used: PERSONAL shows the
        // personal block, any other value the corporate one, and the header toggle is wired to the
        // visible block only.
        if (beneficiaryCreateDTO.beneficiaryDTO.beneficiaryType.equals("PERSONAL")) {

            radioGroup.check(R.id.radio_button_1);

            userType = 0;
            layouts.setVisibility(View.VISIBLE);
            corporate_general_info_layout.setVisibility(View.GONE);
            generalInfoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (general_info_layout.getVisibility() == View.GONE) {
                        general_info_layout.setVisibility(View.VISIBLE);
                        general_info_arrow.setImageResource(R.drawable.ic_icon_chevron_up);
                    } else {
                        general_info_layout.setVisibility(View.GONE);
                        general_info_arrow.setImageResource(R.drawable.ic_icon_chevron_down);
                    }
                }
            });

            TextView name_input = view.findViewById(R.id.name_input);
            name_input.setText(beneficiaryCreateDTO.beneficiaryDTO.name);

            TextView surname_input = view.findViewById(R.id.surname_input);
            surname_input.setText(beneficiaryCreateDTO.beneficiaryDTO.surname);

            TextView tckn_input = view.findViewById(R.id.tckn_input);
            tckn_input.setText(beneficiaryCreateDTO.beneficiaryDTO.identityNumber);

            TextView birth_date_input = view.findViewById(R.id.birth_date_input);
            // The DTO date is split on "-" as year-month-day and reversed into the dd/MM/yyyy form
            // that the date picker writes and getAge parses; "1990-04-23" becomes "23/04/1990".
            String[] birthDateParts = beneficiaryCreateDTO.beneficiaryDTO.birthDate.split("-");
            birth_date_input.setText(birthDateParts[2] + "/" + birthDateParts[1] + "/" + birthDateParts[0]);

            TextView address_input = view.findViewById(R.id.address_input);
            // Reads the first contact entry before the null and size check below, so the DTO must
            // already contain at least one contact.
            address_input.setText(beneficiaryCreateDTO.contactInformationDTO.get(0).address);

            if (beneficiaryCreateDTO.contactInformationDTO != null && beneficiaryCreateDTO.contactInformationDTO.size() > 0) {

                Button city_input = view.findViewById(R.id.city_input);
                city_input.setText(beneficiaryCreateDTO.contactInformationDTO.get(0).city);

                Button county_input = view.findViewById(R.id.county_input);
                county_input.setText(beneficiaryCreateDTO.contactInformationDTO.get(0).province);

            }

            TextView email_input = view.findViewById(R.id.email_input);
            email_input.setText(beneficiaryCreateDTO.contactInformationDTO.get(0).email);

            Button activity_city = view.findViewById(R.id.activity_city);
            Button activity_county_input = view.findViewById(R.id.activity_county_input);

            // Only the activity names are shown; activityCityId and activityProvinceId stay null,
            // and postForm recovers them by looking the names up in the Globals caches.
            activity_city.setText(beneficiaryCreateDTO.beneficiaryDTO.businessCity);
            activity_county_input.setText(beneficiaryCreateDTO.beneficiaryDTO.businessProvince);

            TextView bank_input = view.findViewById(R.id.bank_input);

            iban = view.findViewById(R.id.bank_iban_no);

            // The first bank account, when present, fills the main bank and IBAN fields; postForm
            // later writes back into this same first entry.
            if (beneficiaryCreateDTO.bankAccountDTO != null && beneficiaryCreateDTO.bankAccountDTO.size() > 0){
                bank_input.setText(beneficiaryCreateDTO.bankAccountDTO.get(0).bankName);
                iban.setText(beneficiaryCreateDTO.bankAccountDTO.get(0).iban);
            }

        }else {

            radioGroup.check(R.id.radio_button_2);

            userType = 1;
            layouts.setVisibility(View.VISIBLE);
            general_info_layout.setVisibility(View.GONE);
            generalInfoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (corporate_general_info_layout.getVisibility() == View.GONE) {
                        corporate_general_info_layout.setVisibility(View.VISIBLE);
                        general_info_arrow.setImageResource(R.drawable.ic_icon_chevron_up);
                    } else {
                        corporate_general_info_layout.setVisibility(View.GONE);
                        general_info_arrow.setImageResource(R.drawable.ic_icon_chevron_down);
                    }
                }
            });

            TextView vkn_input = view.findViewById(R.id.vkn_input);
            vkn_input.setText(beneficiaryCreateDTO.beneficiaryDTO.identityNumber);

            TextView title_input = view.findViewById(R.id.title_input);
            title_input.setText(beneficiaryCreateDTO.beneficiaryDTO.title);

            TextView foundation_date_input = view.findViewById(R.id.foundation_date_input);

            // Same year-month-day to dd/MM/yyyy conversion as the birth date.
            String[] foundingDateParts = beneficiaryCreateDTO.beneficiaryDTO.foundingDate.split("-");
            foundation_date_input.setText(foundingDateParts[2] + "/" + foundingDateParts[1] + "/" + foundingDateParts[0]);

            TextView company_address_input = view.findViewById(R.id.company_address_input);
            company_address_input.setText(beneficiaryCreateDTO.contactInformationDTO.get(0).address);

            Button company_city_input = view.findViewById(R.id.company_city_input);
            company_city_input.setText(beneficiaryCreateDTO.contactInformationDTO.get(0).city);
            companyCityId = beneficiaryCreateDTO.contactInformationDTO.get(0).cityId;

            Button company_county_input = view.findViewById(R.id.company_county_input);
            company_county_input.setText(beneficiaryCreateDTO.contactInformationDTO.get(0).province);
            companyProvinceId = beneficiaryCreateDTO.contactInformationDTO.get(0).provinceId;

            TextView company_email_input = view.findViewById(R.id.company_email_input);
            company_email_input.setText(beneficiaryCreateDTO.contactInformationDTO.get(0).email);

            // The field is enabled only when the DTO brought no email, so the user can type one;
            // otherwise it keeps whatever enabled state the layout gives it.
            if (company_email_input.getText() == null || company_email_input.getText().length() == 0){
                company_email_input.setEnabled(true);
            }

            companyActivityCityButton = view.findViewById(R.id.company_activity_city);

            // Copying the activity city id lets the activity county picker open at once and lets
            // postForm submit prefilled activity data without the user re-picking it.
            if (beneficiaryCreateDTO.beneficiaryDTO != null && beneficiaryCreateDTO.beneficiaryDTO.businessCity != null) {
                companyActivityCityButton.setText(beneficiaryCreateDTO.beneficiaryDTO.businessCity);
                companyActivityCityId = beneficiaryCreateDTO.beneficiaryDTO.businessCityId;
            }

            companyActivityCountyButton = view.findViewById(R.id.company_activity_county_input);

            if (beneficiaryCreateDTO.beneficiaryDTO != null && beneficiaryCreateDTO.beneficiaryDTO.businessProvince != null) {
                companyActivityCountyButton.setText(beneficiaryCreateDTO.beneficiaryDTO.businessProvince);
                companyActivityProvinceId = beneficiaryCreateDTO.beneficiaryDTO.businessProvinceId;
            }

            TextView company_activity_scope = view.findViewById(R.id.company_activity_scope);
            company_activity_scope.setText(beneficiaryCreateDTO.beneficiaryDTO.businessField);

            TextView company_bank_input = view.findViewById(R.id.company_bank_input);

            TextView company_iban_input = view.findViewById(R.id.company_iban_input);

            if (beneficiaryCreateDTO.bankAccountDTO != null && beneficiaryCreateDTO.bankAccountDTO.size() > 0){
                company_bank_input.setText(beneficiaryCreateDTO.bankAccountDTO.get(0).bankName);
                company_iban_input.setText(beneficiaryCreateDTO.bankAccountDTO.get(0).iban);
            }

        }

        Button back_button = view.findViewById(R.id.back_button);
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requireActivity().onBackPressed();
            }
        });

        finish_button = view.findViewById(R.id.finish_button);
        // Disabling the button blocks a second submission while postForm runs; every validation
        // failure and every request failure enables it again.
        finish_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish_button.setEnabled(false);
                postForm();
            }
        });

        Button close_button = view.findViewById(R.id.close_button);
        close_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialog dialog = new AlertDialog.Builder(requireActivity())
                        .setTitle("İşlemden vazgeçmektesiniz, emin misiniz?")
                        .setPositiveButton("Evet", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // The confirmation can still be answered after the fragment has
                                // left its host, so navigation only happens while the fragment is
                                // still added.
                                if (view != null && isAdded()){
                                    Navigation.findNavController(view).navigate(R.id.action_signUpFillFormOnboardFragment_to_loginFragment);
                                }

                            }
                        }).setNegativeButton("Hayır", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                                dialogInterface.dismiss();

                            }
                        }).create();

                dialog.show();


            }
        });

        EditText date = view.findViewById(R.id.birth_date_input);

        // Birth date picker with no calendar constraints; its selection is formatted into the
        // field in the dd/MM/yyyy form that getAge expects.
        MaterialDatePicker<Long> materialDatePicker = MaterialDatePicker.Builder.datePicker()
                .setTitleText("Tarih Seçin")
                .build();

        date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                materialDatePicker.show(requireActivity()
                        .getSupportFragmentManager(), "MATERIAL_DATE_PICKER");
            }
        });

        materialDatePicker.addOnPositiveButtonClickListener(new MaterialPickerOnPositiveButtonClickListener<Long>() {
            @Override
            public void onPositiveButtonClick(Long selection) {
                // The picker hands back the selection as epoch milliseconds, which
                // SimpleDateFormat formats as a Date value.
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
                String formattedDate = sdf.format(selection);

                date.setText(formattedDate);
            }
        });

        EditText foundation_date = view.findViewById(R.id.foundation_date_input);

        CalendarConstraints.Builder constraintsBuilder = new CalendarConstraints.Builder();

        // DateValidatorPointBackward.now() disables days after today, so a founding date cannot
        // lie in the future.
        constraintsBuilder.setValidator(DateValidatorPointBackward.now());

        MaterialDatePicker<Long> foundationDatePicker = MaterialDatePicker.Builder.datePicker()
                .setTitleText("Tarih Seçin")
                .setCalendarConstraints(constraintsBuilder.build())
                .build();

        foundation_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                foundationDatePicker.show(requireActivity()
                        .getSupportFragmentManager(), "MATERIAL_DATE_PICKER");
            }
        });

        foundationDatePicker.addOnPositiveButtonClickListener(new MaterialPickerOnPositiveButtonClickListener<Long>() {
            @Override
            public void onPositiveButtonClick(Long selection) {
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
                String formattedDate = sdf.format(selection);

                foundation_date.setText(formattedDate);
            }
        });

        Button city_input = view.findViewById(R.id.city_input);
        // Each picker button's tag is the same string it sends as buttonTag, which is how the
        // result listener finds the button to relabel and which id field to update.
        city_input.setTag("city");
        city_input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("choices", Globals.getInstance().cities);
                bundle.putString("buttonTag", "city");
                // Hides this fragment instead of replacing it and puts the picker on the back
                // stack, so the form's views and typed input survive and back returns to the form.
                final FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
                transaction.hide(SignUpFillFormOnboardFragment.this);
                transaction.add(R.id.nav_host_fragment, SelectionFragment.class, bundle);
                transaction.addToBackStack(null);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transaction.commit();
            }
        });

        Button county_input = view.findViewById(R.id.county_input);
        county_input.setTag("province");
        county_input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The county list depends on the chosen city, so the button does nothing until a
                // city is picked in this session.
                if (cityId != null) {
                    Bundle bundle = new Bundle();
                    // One-digit city ids are left-padded to match the province map keys, so "6"
                    // looks up "06" and "34" is used unchanged.
                    bundle.putSerializable("choices", Globals.getInstance().provinces.get((cityId.length() == 1 ? "0" + cityId : cityId)));
                    bundle.putString("buttonTag", "province");
                    final FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
                    transaction.hide(SignUpFillFormOnboardFragment.this);
                    transaction.add(R.id.nav_host_fragment, SelectionFragment.class, bundle);
                    transaction.addToBackStack(null);
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    transaction.commit();
                }
            }
        });

        Button activity_city = view.findViewById(R.id.activity_city);
        activity_city.setTag("activityCity");
        activity_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("choices", Globals.getInstance().cities);
                bundle.putString("buttonTag", "activityCity");
                final FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
                transaction.hide(SignUpFillFormOnboardFragment.this);
                transaction.add(R.id.nav_host_fragment, SelectionFragment.class, bundle);
                transaction.addToBackStack(null);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transaction.commit();
            }
        });

        Button activity_county_input = view.findViewById(R.id.activity_county_input);
        activity_county_input.setTag("activityProvince");
        activity_county_input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activityCityId != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("choices", Globals.getInstance().provinces.get((activityCityId.length() == 1 ? "0" + activityCityId : activityCityId)));
                    bundle.putString("buttonTag", "activityProvince");
                    final FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
                    transaction.hide(SignUpFillFormOnboardFragment.this);
                    transaction.add(R.id.nav_host_fragment, SelectionFragment.class, bundle);
                    transaction.addToBackStack(null);
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    transaction.commit();
                }
            }
        });

        Button company_city_input = view.findViewById(R.id.company_city_input);
        company_city_input.setTag("companyCity");
        company_city_input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("choices", Globals.getInstance().cities);
                bundle.putString("buttonTag", "companyCity");
                final FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
                transaction.hide(SignUpFillFormOnboardFragment.this);
                transaction.add(R.id.nav_host_fragment, SelectionFragment.class, bundle);
                transaction.addToBackStack(null);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transaction.commit();
            }
        });

        Button company_county_input = view.findViewById(R.id.company_county_input);
        company_county_input.setTag("companyProvince");
        company_county_input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (companyCityId != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("choices", Globals.getInstance().provinces.get((companyCityId.length() == 1 ? "0" + companyCityId : companyCityId)));
                    bundle.putString("buttonTag", "companyProvince");
                    final FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
                    transaction.hide(SignUpFillFormOnboardFragment.this);
                    transaction.add(R.id.nav_host_fragment, SelectionFragment.class, bundle);
                    transaction.addToBackStack(null);
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    transaction.commit();
                }
            }
        });

        Button company_activity_city = view.findViewById(R.id.company_activity_city);
        company_activity_city.setTag("companyActivityCity");
        company_activity_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("choices", Globals.getInstance().cities);
                bundle.putString("buttonTag", "companyActivityCity");
                final FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
                transaction.hide(SignUpFillFormOnboardFragment.this);
                transaction.add(R.id.nav_host_fragment, SelectionFragment.class, bundle);
                transaction.addToBackStack(null);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transaction.commit();
            }
        });

        Button company_activity_county_input = view.findViewById(R.id.company_activity_county_input);
        company_activity_county_input.setTag("companyActivityProvince");
        company_activity_county_input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (companyActivityCityId != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("choices", Globals.getInstance().provinces.get((companyActivityCityId.length() == 1 ? "0" + companyActivityCityId : companyActivityCityId)));
                    bundle.putString("buttonTag", "companyActivityProvince");
                    final FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
                    transaction.hide(SignUpFillFormOnboardFragment.this);
                    transaction.add(R.id.nav_host_fragment, SelectionFragment.class, bundle);
                    transaction.addToBackStack(null);
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    transaction.commit();
                }
            }
        });

        // The same view as the personal bank name; postForm reads its text for the first bank
        // account's name.
        bankButton = view.findViewById(R.id.bank_input);
        bankButton.setTag("bank");
        bankButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("choices", Globals.getInstance().banks);
                bundle.putString("buttonTag", "bank");
                final FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
                transaction.hide(SignUpFillFormOnboardFragment.this);
                transaction.add(R.id.nav_host_fragment, SelectionFragment.class, bundle);
                transaction.addToBackStack(null);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transaction.commit();
            }
        });

        Button company_bank_input = view.findViewById(R.id.company_bank_input);
        company_bank_input.setTag("companyBank");
        company_bank_input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("choices", Globals.getInstance().banks);
                bundle.putString("buttonTag", "companyBank");
                final FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
                transaction.hide(SignUpFillFormOnboardFragment.this);
                transaction.add(R.id.nav_host_fragment, SelectionFragment.class, bundle);
                transaction.addToBackStack(null);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transaction.commit();
            }
        });

        EditText company_phone_input = view.findViewById(R.id.company_phone_input);
        company_phone_input.setText(getArguments().getString("phoneNumber", ""));
        // Clearing the transformation method makes the text show exactly as typed, whatever the
        // layout's input type would otherwise apply.
        company_phone_input.setTransformationMethod(null);

        EditText vkn_input = view.findViewById(R.id.vkn_input);
        vkn_input.setTransformationMethod(null);

        EditText phone_input = view.findViewById(R.id.phone_input);
        phone_input.setText(getArguments().getString("phoneNumber", ""));
        phone_input.setTransformationMethod(null);

        EditText company_iban_input = view.findViewById(R.id.company_iban_input);
        company_iban_input.setTransformationMethod(null);
        // Places the cursor after any prefilled text; the watcher below moves it back to the end
        // after every edit.
        Selection.setSelection(company_iban_input.getText(), company_iban_input.getText().length());

        company_iban_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Selection.setSelection(company_iban_input.getText(), company_iban_input.getText().length());
            }
        });

        EditText iban = view.findViewById(R.id.bank_iban_no);
        Selection.setSelection(iban.getText(), iban.getText().length());
        iban.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The cursor is pushed to the end only while the text does not yet start with TR.
                if (!s.toString().startsWith("TR")) {
                    Selection.setSelection(iban.getText(), iban.getText().length());
                }
            }
        });

        TextView addPersonalBank = view.findViewById(R.id.add_bank_info_personal);
        addPersonalBank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Row numbers start at 1 and continue from the highest existing number, as
                // described for the bank row maps.
                if (personalBankMap.size() == 0){
                    addPersonalBank(1);
                }else {
                    addPersonalBank(personalBankMap.lastKey() + 1);
                }
            }
        });

        TextView addCorporateBank = view.findViewById(R.id.add_bank_info_corporate);
        addCorporateBank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (corporateBankMap.size() == 0){
                    addCorporateBank(1);
                }else {
                    addCorporateBank(corporateBankMap.lastKey() + 1);
                }
            }
        });

        return view;

    }

    /**
     * Loads the profile's question groups and then its questions with two nested calls, both using
     * the profile_id argument. Questions are bucketed by groupId, registered in questionHashMap
     * and rendered by createDetailLayout; missing city data is then fetched, otherwise the form is
     * revealed. Failures of either call are only printed.
     */
    public void getExtraAttributes(LinearLayout layout, ProgressBar progressBar, ScrollView scrollView){

        Globals.getInstance().apiInterface = APIClient.getClient(Globals.getInstance().realm, 2, true).create(FAFService.class);
        Globals.getInstance().apiInterface.getExtraAttributeGroupsByProfileId(requireArguments().getInt("profile_id")).enqueue(new Callback<ProfileExtraAttributeGroupResponse>() {
            @Override
            public void onResponse(Call<ProfileExtraAttributeGroupResponse> call, final Response<ProfileExtraAttributeGroupResponse> response) {
                final ProfileExtraAttributeGroupResponse profileExtraAttributeGroupResponse = response.body();
                // Callbacks can arrive after the view is destroyed; getView() being null then
                // stops any view work.
                if (getView() != null && response.isSuccessful() && profileExtraAttributeGroupResponse != null){
                    HashMap<Integer, List<ProfileExtraAttribute>> extraAttributeHashMapGroupDto = new HashMap<>();
                    // Every group gets an empty list first, so groups with no questions still
                    // render a heading and later lookups by group id find a list.
                    for(ProfileExtraAttributeGroup group : profileExtraAttributeGroupResponse.profileExtraAttributeGroups){
                        extraAttributeHashMapGroupDto.put(group.id, new ArrayList<ProfileExtraAttribute>());
                    }

                    Globals.getInstance().apiInterface = APIClient.getClient(Globals.getInstance().realm, 2, true).create(FAFService.class);
                    Globals.getInstance().apiInterface.getExtraAttributesByProfileId(requireArguments().getInt("profile_id")).enqueue(new Callback<ProfileExtraAttributeResponse>() {
                        @Override
                        public void onResponse(Call<ProfileExtraAttributeResponse> call, Response<ProfileExtraAttributeResponse> response) {
                            if(getView() != null && response.isSuccessful() && response.body() != null){
                                ProfileExtraAttributeResponse profileExtraAttributeResponse = response.body();
                                for(ProfileExtraAttributeDTO dto : profileExtraAttributeResponse.extraAttributes){
                                    // Attributes flagged isAnswerMainFirm are left out entirely:
                                    // they are neither rendered nor validated nor submitted.
                                    if (!dto.extraAttribute.isAnswerMainFirm) {
                                        // customId mirrors the server id before the attribute is
                                        // handed to the view builders.
                                        dto.extraAttribute.customId = dto.extraAttribute.id;
                                        // The attribute's groupId must be one of the groups
                                        // returned by the first call, since only those have a list
                                        // here.
                                        extraAttributeHashMapGroupDto.get(dto.extraAttribute.groupId).add(dto.extraAttribute);
                                        questionHashMap.put(dto.extraAttribute.id, dto.extraAttribute);
                                        // A FARM question triggers prefetching of the farm
                                        // metadata lists, once per such question; getFarmInfo
                                        // skips lists already cached.
                                        if (dto.extraAttribute.type.equals("FARM")){

                                            getFarmInfo();

                                        }
                                    }
                                }
                                createDetailLayout(profileExtraAttributeGroupResponse.profileExtraAttributeGroups, extraAttributeHashMapGroupDto);
                                // When the city cache is empty, getCities starts the cities,
                                // provinces and banks chain; otherwise the content is revealed
                                // here.
                                if (Globals.getInstance().cities.size() == 0){
                                    getCities();
                                }else {
                                    progressBar.setVisibility(View.GONE);
                                    scrollView.setVisibility(View.VISIBLE);
                                    layout.setVisibility(View.VISIBLE);
                                }
                            } else if (getView() != null) {
                                progressBar.setVisibility(View.GONE);
                                new AlertDialog.Builder(requireActivity()).setMessage("Bir hata oluştu!").show();
                            }
                        }

                        @Override
                        public void onFailure(Call<ProfileExtraAttributeResponse> call, Throwable t) {
                            t.printStackTrace();
                            if (getView() != null) {
                                progressBar.setVisibility(View.GONE);
                                new AlertDialog.Builder(requireActivity()).setMessage("Bir hata oluştu!").show();
                            }
                        }
                    });


                } else if (getView() != null) {
                    progressBar.setVisibility(View.GONE);
                    new AlertDialog.Builder(requireActivity()).setMessage("Bir hata oluştu!").show();
                }
            }

            @Override
            public void onFailure(Call<ProfileExtraAttributeGroupResponse> call, Throwable t) {
                t.printStackTrace();
                if (getView() != null) {
                    progressBar.setVisibility(View.GONE);
                    new AlertDialog.Builder(requireActivity()).setMessage("Bir hata oluştu!").show();
                }
            }
        });

    }

    /**
     * Builds a collapsible section in layouts: a tappable header with a chevron, a grey divider,
     * then a vertical box holding one block per question group. The box starts collapsed and the
     * header toggles it.
     */
    public void createDetailLayout(List<ProfileExtraAttributeGroup> profileExtraAttributeGroups, HashMap<Integer, List<ProfileExtraAttribute>> extraAttributeHashMapGroupDto){

        RelativeLayout detailHeader = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams detailParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        detailHeader.setLayoutParams(detailParams);

        TextView details = new TextView(getContext());
        details.setText("Detay Profil Bilgiler");
        details.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.avenir_medium));
        details.setTextColor(getResources().getColor(R.color.smart_title_color));
        details.setTextSize(16);
        RelativeLayout.LayoutParams layoutParams_1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams_1.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams_1.setMargins(0, 12, 0, 0);
        details.setLayoutParams(layoutParams_1);

        ImageView imageView = new ImageView(getContext());
        // The chevron is 100 by 100 pixels and pinned to the header's end.
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(100, 100);
        imageParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        imageView.setLayoutParams(imageParams);
        imageView.setImageResource(R.drawable.ic_icon_chevron_down);

        LinearLayout box = new LinearLayout(getContext());
        LinearLayout.LayoutParams linearLayoutParams3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        box.setLayoutParams(linearLayoutParams3);
        box.setOrientation(LinearLayout.VERTICAL);
        // The divider drawable is drawn only between children, spacing the group blocks without a
        // gap at the top or bottom.
        box.setDividerDrawable(getResources().getDrawable(R.drawable.divider_8dp));
        box.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        box.setVisibility(View.GONE);

        detailHeader.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (box.getVisibility() == View.GONE){
                    box.setVisibility(View.VISIBLE);
                    imageView.setImageResource(R.drawable.ic_icon_chevron_down);
                }else {
                    box.setVisibility(View.GONE);
                    imageView.setImageResource(R.drawable.ic_icon_chevron_up);
                }
            }

        });

        detailHeader.addView(details);
        detailHeader.addView(imageView);

        // Header, divider and box are added in that order, after whatever the static layout
        // already holds.
        layouts.addView(detailHeader);

        View divider = new View(getContext());
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 3);
        divider.setLayoutParams(dividerParams);
        divider.setBackground(ContextCompat.getDrawable(requireContext(), R.color.smart_grey_color));

        layouts.addView(divider);

        for (ProfileExtraAttributeGroup profileExtraAttributeGroup : profileExtraAttributeGroups) {

            // Groups render in the order the server returned them; each gets the question list
            // built for its id, which is always present because every group was pre-seeded.
            createGroupLayout(profileExtraAttributeGroup, box, extraAttributeHashMapGroupDto.get(profileExtraAttributeGroup.id));

        }

        layouts.addView(box);

    }

    /**
     * Renders one group: its name, then one widget per question chosen by type. Text-like types
     * get a tagged text input, switch types a label plus radio group, selection and document types
     * a picker button from Utils, and FARM a farm container with an add link. Other types render
     * nothing but are still walked by postForm.
     */
    public void createGroupLayout(ProfileExtraAttributeGroup profileExtraAttributeGroup, LinearLayout linearLayout, List<ProfileExtraAttribute> profileExtraAttributes){

        RelativeLayout.LayoutParams layoutParams_2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView general_information = new TextView(getContext());
        general_information.setText(profileExtraAttributeGroup.name);
        general_information.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.avenir_regular));
        general_information.setTextColor(getResources().getColor(R.color.smart_title_color));
        general_information.setTextSize(16);
        general_information.setPadding(0, 12, 0, 0);
        general_information.setLayoutParams(layoutParams_2);

        linearLayout.addView(general_information);

        for (ProfileExtraAttribute profileExtraAttribute : profileExtraAttributes) {

            if (profileExtraAttribute.type.equals("INTEGER") || profileExtraAttribute.type.equals("TEXT") ||
                    profileExtraAttribute.type.equals("DATE") || profileExtraAttribute.type.equals("DECIMAL")){
                linearLayout.addView(createInputLayout(profileExtraAttribute));
            }else if (profileExtraAttribute.type.equals("SWITCH") || profileExtraAttribute.type.equals("SWITCH_WITH_TEXT_IF_NO") || profileExtraAttribute.type.equals("SWITCH_WITH_TEXT_IF_YES")) {

                TextView switchLabel = new TextView(getContext());
                switchLabel.setText(profileExtraAttribute.name);
                switchLabel.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.avenir_regular));
                switchLabel.setTextColor(getResources().getColor(R.color.smart_black_color));
                switchLabel.setTextSize(16);
                switchLabel.setLayoutParams(layoutParams_2);

                linearLayout.addView(switchLabel);

                // postForm later looks this group up by the attribute id as its tag and reads its
                // checked radio button.
                linearLayout.addView(Utils.createRadioGroup(requireContext(), profileExtraAttribute, getResources(), true));


            }else if (profileExtraAttribute.type.equals("SINGLE_SELECTION") || profileExtraAttribute.type.equals("SINGLE_DOCUMENT") ||
                    profileExtraAttribute.type.equals("MULTIPLE_SELECTION")) {

                // Selection answers come back through the "choice" listener, keyed by the numeric
                // buttonTag, into customAnswers.
                linearLayout.addView(Utils.createButton(profileExtraAttribute, requireContext(), getResources(), fileSelectionObserver, getParentFragmentManager(), SignUpFillFormOnboardFragment.this));


            }else if (profileExtraAttribute.type.equals("FARM")) {

                LinearLayout farm_layout = new LinearLayout(getContext());
                LinearLayout.LayoutParams linearLayoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                farm_layout.setLayoutParams(linearLayoutParams2);
                farm_layout.setOrientation(LinearLayout.VERTICAL);
                // This tag is what the "choice" listener searches for when a farm result arrives,
                // so farm boxes land in this container.
                farm_layout.setTag("farm_layout");

                TextView farm_information = new TextView(getContext());
                LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                farm_information.setLayoutParams(linearLayoutParams);
                farm_information.setText("TARLA BİLGİLERİ");
                farm_information.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.avenir_regular));
                farm_information.setTextSize(16);
                farm_information.setTextColor(getResources().getColor(R.color.smart_black_color));

                farm_layout.addView(farm_information);

                TextView add_farm = new TextView(getContext());
                LinearLayout.LayoutParams add_farm_param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                add_farm.setLayoutParams(add_farm_param);
                add_farm.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.avenir_medium));
                add_farm.setTextSize(16);
                add_farm.setTextColor(getResources().getColor(R.color.smart_title_color));
                add_farm.setText("+ Yeni Ekle");
                add_farm.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                add_farm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the add-farm screen the same way as the pickers: this fragment is
                        // hidden and the new one is pushed on the back stack.
                        final FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
                        Bundle bundle = new Bundle();
                        transaction.hide(SignUpFillFormOnboardFragment.this);
                        transaction.add(R.id.nav_host_fragment, AddFarmFragment.class, bundle);
                        transaction.addToBackStack(null);
                        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                        transaction.commit();
                    }
                });

                linearLayout.addView(farm_layout);

                linearLayout.addView(add_farm);

            }


        }



    }

    /**
     * Builds an outlined text input whose inner field is tagged with the attribute id, which is
     * how postForm finds it again. The input type follows the attribute type; DATE returns early
     * with the Utils date picker view; non-TEXT types also get a range hint when both value or
     * both length bounds are set.
     */
    public TextInputLayout createInputLayout(ProfileExtraAttribute profileExtraAttribute){

        // Wrapping the context with the TextInputLayout style lets the programmatic view take that
        // style's attributes.
        TextInputLayout textInputLayout = new TextInputLayout(new ContextThemeWrapper(getContext(), R.style.Widget_Design_TextInputLayout));
        textInputLayout.setBoxBackgroundMode(TextInputLayout.BOX_BACKGROUND_OUTLINE);
        textInputLayout.setBoxBackgroundColor(ContextCompat.getColor(textInputLayout.getContext(), android.R.color.transparent));
        textInputLayout.setBoxCornerRadii(10, 10, 10, 10);
        textInputLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textInputLayout.setHint(profileExtraAttribute.name);
        textInputLayout.setBoxStrokeColor(getResources().getColor(R.color.ccc));
        textInputLayout.setBoxStrokeWidth(2);

        TextInputEditText editText = new TextInputEditText(textInputLayout.getContext());
        editText.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        editText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.textborder));
        editText.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.avenir_regular));
        editText.setTextSize(18);
        editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        editText.setSingleLine();
        // The tag is the Integer id, not its string form; lookups must pass an Integer to match.
        editText.setTag(profileExtraAttribute.id);
        if (profileExtraAttribute.type.equals("INTEGER")){
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        }else if (profileExtraAttribute.type.equals("TEXT")){
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
        }else if (profileExtraAttribute.type.equals("DATE")){
            // The date field is not focusable, so the keyboard never opens for it; what
            // Utils.createDatePickerDialog returns is added instead of the plain field, and no
            // range hint is attached.
            editText.setFocusable(false);
            textInputLayout.addView(Utils.createDatePickerDialog(editText, requireActivity()));
            return textInputLayout;
        }else if (profileExtraAttribute.type.equals("DECIMAL")){
            // setRawInputType sets the number-with-decimal keyboard without installing the
            // matching key listener, so other characters such as a comma can still be entered;
            // postForm converts commas to dots.
            editText.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }

        textInputLayout.addView(editText);

        if (!profileExtraAttribute.type.equals("TEXT")) {
            // Value bounds take priority over length bounds; with minValue 1 and maxValue 10 the
            // hint reads "Min Değer: 1 Max Değer:10".
            if (profileExtraAttribute.minValue != null && profileExtraAttribute.maxValue != null) {
                TextView textView = new TextView(getContext());
                String text = "Min Değer: " + profileExtraAttribute.minValue + " Max Değer:" + profileExtraAttribute.maxValue;
                textView.setText(text);
                textInputLayout.addView(textView);
            } else if (profileExtraAttribute.maxLength != null && profileExtraAttribute.minLength != null) {
                TextView textView = new TextView(getContext());
                String text = "Min Değer: " + profileExtraAttribute.minLength + " Max Değer:" + profileExtraAttribute.maxLength;
                textView.setText(text);
                textInputLayout.addView(textView);
            }
        }

        return textInputLayout;

    }

    /**
     * Validates every dynamic question, then the personal or corporate fields, and builds the DTO.
     * A failing question shows its message and returns at once; for the fixed fields each if-else
     * chain keeps only its first failing message, shown at the end. On the submit paths it uploads
     * pending documents through postDocument or goes straight to startCreateBeneficiaryProcess,
     * and every failure re-enables the finish button.
     */
    public void postForm() {

        EditText editToSet;
        // A fresh builder per run, so the shared builder carries no message from an earlier
        // attempt.
        builder = new AlertDialog.Builder(requireActivity());

        // Answers are collected from scratch on every attempt, so a failed attempt leaves nothing
        // behind for the next one.
        customProfileQuestions = new ArrayList<>();

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(requireContext());

        List<Agreement> agreements = new ArrayList<>();
        Agreement agreement = new Agreement();
        agreement.code = "kvkk";
        // The consent document version and id come from default shared preferences, falling back
        // to "" and 0 when they were never stored.
        agreement.documentVersion = preferences.getString("kvkkDocumentVersion", "");
        agreement.documentId = preferences.getInt("kvkkDocumentId", 0);
        agreement.userId = Globals.getInstance().userId;
        agreement.phoneNumber = getArguments().getString("phoneNumber", "");
        agreements.add(agreement);

        PartyType partyType = new PartyType();
        // A single party type entry with party level "1"; only the personal submission path
        // attaches this list to the DTO.
        partyType.partyLevel = "1";
        List<PartyType> partyTypes = new ArrayList<>();
        partyTypes.add(partyType);

        for (Map.Entry<Integer, ProfileExtraAttribute> entry : questionHashMap.entrySet()) {

            RadioGroup switchQuestion;
            RadioButton switchAnswer;
            Integer id = entry.getKey();
            ProfileExtraAttribute profileExtraAttribute = entry.getValue();
            CustomProfileQuestion customProfileQuestion = new CustomProfileQuestion();
            // Every answer carries the profile id from the arguments.
            customProfileQuestion.profile = requireArguments().getInt("profile_id");

            if (profileExtraAttribute.type.equals("INTEGER") || profileExtraAttribute.type.equals("TEXT") ||
                    profileExtraAttribute.type.equals("DATE") || profileExtraAttribute.type.equals("DECIMAL")) {
                // Finds the input by its Integer tag set in createInputLayout.
                editToSet = getView().findViewWithTag(id);
                // A required text-like question with an empty field fails before any type-specific
                // check.
                if (profileExtraAttribute.required && editToSet.getText().toString().equals("")) {
                    builder.setMessage(profileExtraAttribute.name + " boş olamaz!");
                    builder.show();
                    finish_button.setEnabled(true);
                    return;
                }
                // Optional integers are checked only when non-empty; required ones are always
                // checked. verifyInteger rejects non-numbers, then checkIntegerAnswer enforces
                // minValue <= n <= maxValue, so with bounds 1 and 10 the answer "11" fails with
                // the range message.
                if (profileExtraAttribute.type.equals("INTEGER")) {
                    if (profileExtraAttribute.required) {
                        if (!verifyInteger(editToSet.getText().toString())) {
                            builder.setMessage(profileExtraAttribute.name + " değeri sayısal olmalıdır!");
                            builder.show();
                            finish_button.setEnabled(true);
                            return;
                        } else if (!checkIntegerAnswer(editToSet.getText().toString(), profileExtraAttribute.maxValue, profileExtraAttribute.minValue)) {
                            builder.setMessage(profileExtraAttribute.name + " değeri aralık değerlerinde olmalıdır!");
                            builder.show();
                            finish_button.setEnabled(true);
                            return;
                        }
                    } else {
                        if (!editToSet.getText().toString().equals("")) {
                            if (!verifyInteger(editToSet.getText().toString())) {
                                builder.setMessage(profileExtraAttribute.name + " değeri sayısal olmalıdır!");
                                builder.show();
                                finish_button.setEnabled(true);
                                return;
                            } else if (!checkIntegerAnswer(editToSet.getText().toString(), profileExtraAttribute.maxValue, profileExtraAttribute.minValue)) {
                                builder.setMessage(profileExtraAttribute.name + " değeri aralık değerlerinde olmalıdır!");
                                builder.show();
                                finish_button.setEnabled(true);
                                return;
                            }
                        }
                    }
                }

                // A comma decimal separator is rewritten as a dot in the field itself, so "3,5"
                // becomes "3.5" before BigDecimal parses it and the submitted answer uses the dot
                // form.
                if (profileExtraAttribute.type.equals("DECIMAL")) {
                    if (editToSet.getText() != null && !"".equals(editToSet.getText().toString())
                            && editToSet.getText().toString().contains(",")) {
                        editToSet.setText(editToSet.getText().toString().replace(",", "."));
                    }
                    if (profileExtraAttribute.required) {
                        if (!verifyDecimal(editToSet.getText().toString())) {
                            builder.setMessage(profileExtraAttribute.name + " değeri ondalık sayı olmalıdır!");
                            builder.show();
                            finish_button.setEnabled(true);
                            return;
                        } else if (!checkDecimalAnswer(editToSet.getText().toString(), profileExtraAttribute.maxValue, profileExtraAttribute.minValue)) {
                            builder.setMessage(profileExtraAttribute.name + " değeri aralık değerlerinde olmalıdır!");
                            builder.show();
                            finish_button.setEnabled(true);
                            return;
                        }
                    } else {
                        if (!editToSet.getText().toString().equals("")) {
                            if (!verifyDecimal(editToSet.getText().toString())) {
                                builder.setMessage(profileExtraAttribute.name + " değeri ondalık sayı olmalıdır!");
                                builder.show();
                                finish_button.setEnabled(true);
                                return;
                            } else if (!checkDecimalAnswer(editToSet.getText().toString(), profileExtraAttribute.maxValue, profileExtraAttribute.minValue)) {
                                builder.setMessage(profileExtraAttribute.name + " değeri aralık değerlerinde olmalıdır!");
                                builder.show();
                                finish_button.setEnabled(true);
                                return;
                            }
                        }
                    }
                }
                // Text answers are checked against minLength and maxLength; an optional empty text
                // skips the check and is submitted as "".
                if (profileExtraAttribute.type.equals("TEXT")) {
                    if (profileExtraAttribute.required) {
                        if (!checkTextAnswer(editToSet.getText().toString(), profileExtraAttribute.maxLength, profileExtraAttribute.minLength)) {
                            builder.setMessage(profileExtraAttribute.name + " değeri belirtilen uzunluk aralığında olmalıdır!");
                            builder.show();
                            finish_button.setEnabled(true);
                            return;
                        }
                    } else {
                        if (!editToSet.getText().toString().equals("") && !checkTextAnswer(editToSet.getText().toString(), profileExtraAttribute.maxLength, profileExtraAttribute.minLength)) {
                            builder.setMessage(profileExtraAttribute.name + " değeri belirtilen uzunluk aralığında olmalıdır!");
                            builder.show();
                            finish_button.setEnabled(true);
                            return;
                        }
                    }
                }
                // The text is read after any comma rewrite, so the stored answer is the normalized
                // value.
                customProfileQuestion.answer = editToSet.getText().toString();
                customProfileQuestion.extraAttribute = profileExtraAttribute;
                customProfileQuestion.extraAttribute.id = profileExtraAttribute.id;
                customProfileQuestions.add(customProfileQuestion);
            } else if (profileExtraAttribute.type.equals("SWITCH") || profileExtraAttribute.type.equals("SWITCH_WITH_TEXT_IF_NO") || profileExtraAttribute.type.equals("SWITCH_WITH_TEXT_IF_YES")) {
                switchQuestion = getView().findViewWithTag(profileExtraAttribute.id);
                // getCheckedRadioButtonId returns -1 when nothing is checked; an optional
                // unanswered switch is submitted with an empty answer.
                Integer customRadioId = switchQuestion.getCheckedRadioButtonId();
                if (customRadioId == -1 && profileExtraAttribute.required) {
                    builder.setMessage(profileExtraAttribute.name + " boş olamaz!");
                    builder.show();
                    finish_button.setEnabled(true);
                    return;
                }else if (customRadioId == -1){
                    customProfileQuestion.answer = "";
                }else if (profileExtraAttribute.type.equals("SWITCH")){
                    // A plain switch submits the checked button's view id as its answer, as given
                    // by the radio group Utils built.
                    customProfileQuestion.answer = customRadioId.toString();
                }else {
                    // For switches with a text field, the checked button's label decides whether
                    // the free-text answer is read instead of the label.
                    switchAnswer = switchQuestion.findViewById(customRadioId);
                    if (profileExtraAttribute.type.equals("SWITCH_WITH_TEXT_IF_YES") && "YES".equalsIgnoreCase(switchAnswer.getText().toString())
                            && (switchAnswer.getText() == null || "".equals(switchAnswer.getText().toString()))){
                        builder.setMessage(profileExtraAttribute.name + " boş olamaz!");
                        builder.show();
                        finish_button.setEnabled(true);
                        return;
                    }else if ((profileExtraAttribute.type.equals("SWITCH_WITH_TEXT_IF_NO") && switchAnswer.getText().toString().equals("NO")) ||
                            (profileExtraAttribute.type.equals("SWITCH_WITH_TEXT_IF_YES") && switchAnswer.getText().toString().equals("YES"))){
                        // the answer text field is tagged with the checked radio button's id
                        TextView switchText = getView().findViewWithTag(customRadioId);
                        customProfileQuestion.answer = switchText.getText().toString();
                    } else {
                        customProfileQuestion.answer = switchAnswer.getText().toString();
                    }
                }
                customProfileQuestion.extraAttribute = profileExtraAttribute;
                customProfileQuestions.add(customProfileQuestion);
            } else if (profileExtraAttribute.type.equals("SINGLE_DOCUMENT") || profileExtraAttribute.type.equals("MULTIPLE_DOCUMENT")){
                if (profileExtraAttribute.required) {
                    // The presence check uses the observer's overall createDocumentRequests count,
                    // not a per-question count.
                    if (fileSelectionObserver.createDocumentRequests.size() == 0) {
                        builder.setMessage(profileExtraAttribute.name + " boş olamaz!");
                        builder.show();
                        finish_button.setEnabled(true);
                        return;
                    }
                }
            } else if (profileExtraAttribute.type.equals("SINGLE_SELECTION") || profileExtraAttribute.type.equals("MULTIPLE_SELECTION")) {
                if (profileExtraAttribute.required) {
                    // Selection answers come from customAnswers, filled by the picker results; no
                    // entry means unanswered.
                    if (customAnswers.get(profileExtraAttribute.id) == null) {
                        builder.setMessage(profileExtraAttribute.name + " boş olamaz!");
                        builder.show();
                        finish_button.setEnabled(true);
                        return;
                    }
                }
                if (customAnswers.get(profileExtraAttribute.id) == null) {
                    customProfileQuestion.answer = "";
                } else {
                    customProfileQuestion.answer = customAnswers.get(profileExtraAttribute.id);
                }
                customProfileQuestion.extraAttribute = profileExtraAttribute;
                customProfileQuestion.extraAttribute.id = profileExtraAttribute.id;
                customProfileQuestions.add(customProfileQuestion);

            } else if (profileExtraAttribute.type.equals("FARM")) {
                // The farms added through AddFarmFragment are the answer, as JSON.
                customProfileQuestion.answer = new Gson().toJson(farmDetails);
                customProfileQuestion.extraAttribute = profileExtraAttribute;
                customProfileQuestions.add(customProfileQuestion);
            }
        }
        if (userType == 0) {

            // The personal fields are re-read from the view at submit time, so edits made after
            // the DTO prefill are what gets sent.
            TextView name_input = getView().findViewById(R.id.name_input),
                    surname_input = getView().findViewById(R.id.surname_input),
                    tckn_input = getView().findViewById(R.id.tckn_input),
                    birth_date_input = getView().findViewById(R.id.birth_date_input),
                    address_input = getView().findViewById(R.id.address_input),
                    email_input = getView().findViewById(R.id.email_input),
                    iban = getView().findViewById(R.id.bank_iban_no);

            // Picker buttons are found by the tags set in onCreateView, the same tags the result
            // listener uses.
            Button activity_city = getView().findViewWithTag("activityCity"),
                    activity_county_input = getView().findViewWithTag("activityProvince"),
                    bank_input = getView().findViewWithTag("bank"),
                    city_input = getView().findViewWithTag("city"),
                    county_input = getView().findViewWithTag("province");

            // Only the first failing check sets a message, and it is shown at the end of the
            // method.
            if (name_input.getText().toString().equals("")) {
                builder.setMessage("İsim boş olamaz!");
            } else if (surname_input.getText().toString().equals("")) {
                builder.setMessage("Soyisim boş olamaz!");
            } else if (tckn_input.getText().toString().equals("")) {
                builder.setMessage("TCKN boş olamaz!");
            } else if (!verifyIdentityNumber(tckn_input.getText().toString())) {
                builder.setMessage("Geçerli bir kimlik numarası giriniz!");
            } else if (birth_date_input.getText().toString().equals("")) {
                builder.setMessage("Doğum tarihi boş olamaz!");
            } else if (address_input.getText().toString().equals("")) {
                builder.setMessage("Adres boş olamaz!");
            } else if (city_input.getText().toString().equals("İl")) {
                builder.setMessage("İl boş olamaz!");
            } else if (county_input.getText().toString().equals("İlçe")) {
                builder.setMessage("İlçe boş olamaz!");
            } else if (activity_city.getText().toString().equals("Faaliyet İli")) {
                builder.setMessage("Faaliyet İli boş olamaz!");
            } else if (activity_county_input.getText().toString().equals("İlçe")) {
                builder.setMessage("Faaliyet ilçesi boş olamaz!");
            } else if (getAge(birth_date_input.getText().toString()) < 18) {
                builder.setMessage("Kayıt olabilmek için 18 yaşını doldurmuş olmanız gerekmektedir!");
            } else if (!"".contentEquals(email_input.getText()) && !verifyEmail(email_input.getText().toString())) {
                builder.setMessage("Geçerli bir E-Posta Adresi giriniz!");
            } else if (verifyIban(iban.getText().toString()) && !bank_input.getText().toString().equals("Çalışılan Banka Adı") && !bank_input.getText().toString().equals("EMPTY")) {
                    ActivityInformation activityInformation = new ActivityInformation();
                    activityInformation.city = activity_city.getText().toString();
                    // When no activity city was picked in this session, its id is recovered by
                    // finding the first cached city whose name equals the button text.
                    if (activityCityId == null){
                        for(Map.Entry<String, String> entry : Globals.getInstance().cities.entrySet()){

                            if (entry.getValue().equals(activity_city.getText().toString())){
                                activityCityId = entry.getKey();
                                break;
                            }

                        }
                    }
                    if (activityProvinceId == null){
                        // The same one-digit padding as the pickers selects the city's province
                        // map, then the first county whose name equals the button text gives the
                        // id.
                        for (Map.Entry<Integer, String> entry : Globals.getInstance().provinces.get((activityCityId.length() == 1 ? "0" + activityCityId : activityCityId)).entrySet()){
                            if (entry.getValue().equals(activity_county_input.getText().toString())){
                                activityProvinceId = entry.getKey();
                                break;
                            }
                        }
                    }
                    activityInformation.cityId = activityCityId;
                    activityInformation.province = activity_county_input.getText().toString();
                    activityInformation.provinceId = activityProvinceId;
                    if (!"".contentEquals(iban.getText())) {
                        // Writes into the DTO's first bank account, so that entry must exist when
                        // this runs.
                        beneficiaryCreateDTO.bankAccountDTO.get(0).bankName = bankButton.getText().toString();
                        // A missing country prefix is added, so "12 3456..." typed without TR is
                        // stored as "TR12 3456..."; an IBAN that already starts with TR is kept as
                        // typed.
                        if (!iban.getText().toString().startsWith("TR")) {
                            beneficiaryCreateDTO.bankAccountDTO.get(0).iban = "TR" + iban.getText().toString();
                        } else {
                            beneficiaryCreateDTO.bankAccountDTO.get(0).iban = iban.getText().toString();
                        }
                    }
                    // Extra bank rows are read in row-number order; the first row with an unpicked
                    // bank or empty IBAN stops the submission with its message.
                    for (Map.Entry<Integer, LinearLayout> entry : personalBankMap.entrySet()){

                        Button bankPicker = entry.getValue().findViewWithTag("bankInput-" + entry.getKey());
                        TextView iban_input = entry.getValue().findViewWithTag("bank_iban_no-" + entry.getKey());
                        // The bank button still showing its initial label means no bank was picked
                        // for that row.
                        if (bankPicker.getText().toString().equals("Çalışılan Banka Adı")) {
                            builder.setMessage("Çalışılan Banka Adı boş olamaz!");
                            builder.show();
                            finish_button.setEnabled(true);
                            return;
                        } else if (iban_input.getText().toString().equals("")) {
                            builder.setMessage("IBAN boş olamaz!");
                            builder.show();
                            finish_button.setEnabled(true);
                            return;
                        } else {
                            BankAccount extraBankAccount = new BankAccount();
                            extraBankAccount.bankName = bankPicker.getText().toString();
                            // Extra accounts are always recorded in TRY with currency code 1 and
                            // are never the default account.
                            extraBankAccount.currency = "TRY";
                            extraBankAccount.currencyCode = 1;
                            extraBankAccount.defaultBankAccount = false;
                            if (!iban_input.getText().toString().startsWith("TR")) {
                                extraBankAccount.iban = "TR" + iban_input.getText().toString();
                            } else {
                                extraBankAccount.iban = iban_input.getText().toString();
                            }
                            beneficiaryCreateDTO.bankAccountDTO.add(extraBankAccount);
                        }

                    }
                    // Business city and province names and ids come from the activity location, as
                    // the prefill reads them back.
                    beneficiaryCreateDTO.beneficiaryDTO.businessCity = activity_city.getText().toString();
                    beneficiaryCreateDTO.beneficiaryDTO.businessCityId = activityCityId;
                    beneficiaryCreateDTO.beneficiaryDTO.businessProvince = activity_county_input.getText().toString();
                    beneficiaryCreateDTO.beneficiaryDTO.businessProvinceId = activityProvinceId;
                    // Fields with no input on this form are sent as fixed defaults: empty strings,
                    // otherIncome 1 and both status flags true.
                    beneficiaryCreateDTO.beneficiaryDTO.description = "";
                    beneficiaryCreateDTO.beneficiaryDTO.educationStatus = "";
                    beneficiaryCreateDTO.beneficiaryDTO.otherIncome = 1;
                    beneficiaryCreateDTO.beneficiaryDTO.otherIncomeStatus = true;
                    beneficiaryCreateDTO.beneficiaryDTO.otherProfession = "";
                    beneficiaryCreateDTO.beneficiaryDTO.otherProfessionStatus = true;
                    beneficiaryCreateDTO.beneficiaryDTO.productionPeriod = "";
                    ContactInformation contactInformation1 = new ContactInformation();
                    contactInformation1.address = address_input.getText().toString();
                    contactInformation1.city = city_input.getText().toString();
                    contactInformation1.cityId = cityId;
                    contactInformation1.country = "TÜRKİYE";
                    contactInformation1.countryId = 1;
                    // An empty email is sent as null rather than "".
                    contactInformation1.email = !"".contentEquals(email_input.getText()) ? email_input.getText().toString() : null;
                    contactInformation1.phone = getArguments().getString("phoneNumber", "");
                    contactInformation1.isDefault = true;
                    contactInformation1.name = name_input.getText().toString();
                    contactInformation1.province = county_input.getText().toString();
                    contactInformation1.provinceId = provinceId;
                    contactInformation1.surname = surname_input.getText().toString();
                    ContactInformation contactInformation2 = new ContactInformation();
                    contactInformation2.city = city_input.getText().toString();
                    contactInformation2.cityId = cityId;
                    contactInformation2.country = "TÜRKİYE";
                    contactInformation2.countryId = 1;
                    contactInformation2.email = !"".contentEquals(email_input.getText()) ? email_input.getText().toString() : null;
                    contactInformation2.phone = getArguments().getString("phoneNumber", "");
                    contactInformation2.isDefault = true;
                    contactInformation2.name = name_input.getText().toString();
                    contactInformation2.province = county_input.getText().toString();
                    contactInformation2.provinceId = provinceId;
                    contactInformation2.surname = surname_input.getText().toString();
                    // The contact list holds the entry without an address first and the one with
                    // the address second; it replaces whatever contact list the prefilled DTO
                    // held.
                    List<ContactInformation> contactInformationDTO = new ArrayList<>();
                    contactInformationDTO.add(contactInformation2);
                    contactInformationDTO.add(contactInformation1);
                    beneficiaryCreateDTO.customerAgreementDTOList = agreements;
                    beneficiaryCreateDTO.activityInformationDTO = activityInformation;
                    beneficiaryCreateDTO.partyTypeDTOList = partyTypes;
                    beneficiaryCreateDTO.contactInformationDTO = contactInformationDTO;
                    // Pending documents are uploaded first and startCreateBeneficiaryProcess runs
                    // after the last one; with none, the answers are attached and the process
                    // starts at once.
                    Iterator<Map.Entry<ProfileExtraAttribute, CreateDocumentRequest>> iterator = fileSelectionObserver.profileExtraDocuments.entrySet().iterator();
                    if (iterator.hasNext()) {
                        postDocument(iterator);
                    } else {
                        beneficiaryCreateDTO.customProfileQuestionDTO = customProfileQuestions;
                        startCreateBeneficiaryProcess();
                    }
                    return;
            } else {
                if (!verifyIban(iban.getText().toString())) {
                    builder.setMessage("Geçerli bir IBAN giriniz!");
                } if (bank_input.getText().toString().equals("Çalışılan Banka Adı") || bank_input.getText().toString().equals("EMPTY")) {
                    builder.setMessage("Banka Adı boş olamaz!");
                }
            }
        } else {
            // Corporate fields are read from the view at submit time, like the personal ones.
            TextView vkn_input = getView().findViewById(R.id.vkn_input),
                    title_input = getView().findViewById(R.id.title_input),
                    foundation_date_input = getView().findViewById(R.id.foundation_date_input),
                    company_address_input = getView().findViewById(R.id.company_address_input),
                    company_phone_input = getView().findViewById(R.id.company_phone_input),
                    activity_scope = getView().findViewById(R.id.company_activity_scope),
                    company_iban = getView().findViewById(R.id.company_iban_input),
                    company_email = getView().findViewById(R.id.company_email_input),
                    company_bank_input = getView().findViewById(R.id.company_bank_input);

            Button company_city_input = getView().findViewWithTag("companyCity"),
                    company_county_input = getView().findViewWithTag("companyProvince");

            // As in the personal branch, only the first failing check sets the message shown at
            // the end.
            if (vkn_input.getText().toString().equals("")) {
                builder.setMessage("VKN boş olamaz!");
            } else if (!verifyVknNumber(vkn_input.getText().toString())) {
                builder.setMessage("Geçerli bir VKN giriniz!");
            } else if (title_input.getText().toString().equals("")) {
                builder.setMessage("Unvan boş olamaz!");
            } else if (foundation_date_input.getText().toString().equals("")) {
                builder.setMessage("Kuruluş tarihi boş olamaz!");
            } else if (company_address_input.getText().toString().equals("")) {
                builder.setMessage("Adres boş olamaz!");
            } else if (company_city_input.getText().toString().equals("İl")) {
                builder.setMessage("İl boş olamaz!");
            } else if (company_county_input.getText().toString().equals("İlçe")) {
                builder.setMessage("İlçe boş olamaz!");
            } else if (company_phone_input.getText().toString().equals("")) {
                builder.setMessage("Kurum telefonu boş olamaz!");
            } else if (companyActivityCityButton.getText().toString().equals("Faaliyet İli")) {
                builder.setMessage("Faaliyet ili boş olamaz!");
            } else if (companyActivityCountyButton.getText().toString().equals("İlçe")) {
                builder.setMessage("Faaliyet ilçesi boş olamaz!");
            } else if (activity_scope.getText().toString().equals("")) {
                builder.setMessage("Faaliyet alanı boş olamaz!");
            } else if (!"".contentEquals(company_email.getText()) && !verifyEmail(company_email.getText().toString())) {
                builder.setMessage("Geçerli bir kurum e-posta adresi giriniz!");
            } else if (!"IBAN".contentEquals(company_iban.getText()) && !"".contentEquals(company_iban.getText())
                    && (!verifyIban(company_iban.getText().toString()) || "Çalışılan Banka Adı".contentEquals(company_bank_input.getText()) || "EMPTY".contentEquals(company_bank_input.getText()) || "".contentEquals(company_bank_input.getText()))) {
                if (!verifyIban(company_iban.getText().toString())) {
                    builder.setMessage("Geçerli bir IBAN giriniz!");
                } else if ("Çalışılan Banka Adı".contentEquals(company_bank_input.getText()) || "EMPTY".contentEquals(company_bank_input.getText()) || "".contentEquals(company_bank_input.getText())) {
                    builder.setMessage("Çalışılan banka adı boş olamaz!");
                }
            } else if ((!"IBAN".contentEquals(company_iban.getText()) && !"".contentEquals(company_iban.getText()))
                    || "Çalışılan Banka Adı".contentEquals(company_bank_input.getText()) || "EMPTY".contentEquals(company_bank_input.getText()) || "".contentEquals(company_bank_input.getText())) {
                ActivityInformation activityInformation = new ActivityInformation();
                // Activity data uses the company activity ids, which may have come from the DTO
                // prefill or from picker results.
                activityInformation.city = companyActivityCityButton.getText().toString();
                activityInformation.cityId = companyActivityCityId;
                activityInformation.province = companyActivityCountyButton.getText().toString();
                activityInformation.provinceId = companyActivityProvinceId;
                // Corporate extra bank rows follow the same rules as the personal ones, using
                // their "companyBankInput-" and "company_iban_input-" tags.
                for (Map.Entry<Integer, LinearLayout> entry : corporateBankMap.entrySet()){

                    Button bankPicker = entry.getValue().findViewWithTag("companyBankInput-" + entry.getKey());
                    TextView iban_input = entry.getValue().findViewWithTag("company_iban_input-" + entry.getKey());
                    if (bankPicker.getText().toString().equals("Çalışılan Banka Adı")) {
                        builder.setMessage("Çalışılan Banka Adı boş olamaz!");
                        builder.show();
                        finish_button.setEnabled(true);
                        return;
                    } else if (iban_input.getText().toString().equals("")) {
                        builder.setMessage("IBAN boş olamaz!");
                        builder.show();
                        finish_button.setEnabled(true);
                        return;
                    } else {
                        BankAccount extraBankAccount = new BankAccount();
                        extraBankAccount.bankName = bankPicker.getText().toString();
                        extraBankAccount.currency = "TRY";
                        extraBankAccount.currencyCode = 1;
                        extraBankAccount.defaultBankAccount = false;
                        if (!iban_input.getText().toString().startsWith("TR")) {
                            extraBankAccount.iban = "TR" + iban_input.getText().toString();
                        } else {
                            extraBankAccount.iban = iban_input.getText().toString();
                        }
                        beneficiaryCreateDTO.bankAccountDTO.add(extraBankAccount);
                    }

                }
                // The activity location names and ids are stored as the business city and county,
                // as the prefill reads them back.
                beneficiaryCreateDTO.beneficiaryDTO.businessProvince = companyActivityCountyButton.getText().toString();
                beneficiaryCreateDTO.beneficiaryDTO.businessProvinceId = companyActivityProvinceId;
                beneficiaryCreateDTO.beneficiaryDTO.businessCity = companyActivityCityButton.getText().toString();
                beneficiaryCreateDTO.beneficiaryDTO.businessCityId = companyActivityCityId;
                beneficiaryCreateDTO.beneficiaryDTO.businessField = activity_scope.getText().toString();
                beneficiaryCreateDTO.beneficiaryDTO.description = "";
                beneficiaryCreateDTO.beneficiaryDTO.educationStatus = "";
                beneficiaryCreateDTO.beneficiaryDTO.otherIncome = 1;
                beneficiaryCreateDTO.beneficiaryDTO.otherIncomeStatus = true;
                beneficiaryCreateDTO.beneficiaryDTO.otherProfession = "";
                beneficiaryCreateDTO.beneficiaryDTO.otherProfessionStatus = true;
                beneficiaryCreateDTO.beneficiaryDTO.productionPeriod = "";
                // The corporate path also stamps the profile id on the beneficiary record itself.
                beneficiaryCreateDTO.beneficiaryDTO.profileId = requireArguments().getInt("profile_id");
                // The first contact carries the address with fixed ENTERPRISE names; the second
                // carries the company title as its name and no address.
                ContactInformation contactInformation1 = new ContactInformation();
                contactInformation1.address = company_address_input.getText().toString();
                contactInformation1.city = company_city_input.getText().toString();
                contactInformation1.cityId = companyCityId;
                contactInformation1.country = "TÜRKİYE";
                contactInformation1.countryId = 1;
                contactInformation1.province = company_county_input.getText().toString();
                contactInformation1.provinceId = companyProvinceId;
                contactInformation1.email = !"".contentEquals(company_email.getText()) ? company_email.getText().toString() : null;
                contactInformation1.isDefault = true;
                contactInformation1.name = "ENTERPRISE";
                contactInformation1.surname = "ENTERPRISE";
                contactInformation1.phone = company_phone_input.getText().toString();
                List<ContactInformation> contactInformationDTO = new ArrayList<>();
                contactInformationDTO.add(contactInformation1);
                ContactInformation contactInformation2 = new ContactInformation();
                contactInformation2.city = company_city_input.getText().toString();
                contactInformation2.cityId = companyCityId;
                contactInformation2.country = "TÜRKİYE";
                contactInformation2.countryId = 1;
                contactInformation2.province = company_county_input.getText().toString();
                contactInformation2.provinceId = companyProvinceId;
                contactInformation2.name = title_input.getText().toString();
                contactInformation2.isDefault = true;
                contactInformation2.email = !"".contentEquals(company_email.getText()) ? company_email.getText().toString() : null;
                contactInformation2.phone = company_phone_input.getText().toString();
                contactInformationDTO.add(contactInformation2);
                beneficiaryCreateDTO.activityInformationDTO = activityInformation;
                beneficiaryCreateDTO.customerAgreementDTOList = agreements;
                beneficiaryCreateDTO.contactInformationDTO = contactInformationDTO;
                // As in the personal path, pending documents are uploaded first and the process
                // starts after the last one; with none, the answers are attached and it starts at
                // once.
                Iterator<Map.Entry<ProfileExtraAttribute, CreateDocumentRequest>> iterator = fileSelectionObserver.profileExtraDocuments.entrySet().iterator();
                System.out.println(new Gson().toJson(beneficiaryCreateDTO));
                if (iterator.hasNext()) {
                    postDocument(iterator);
                } else {
                    beneficiaryCreateDTO.customProfileQuestionDTO = customProfileQuestions;
                    startCreateBeneficiaryProcess();
                }
                return;
            } else {
                builder.setMessage("Geçerli bir IBAN giriniz!");
            }

        }

        // Reached by every path that only set a message; it shows that message and lets the user
        // retry.
        builder.show();
        finish_button.setEnabled(true);
    }

    /**
     * Uploads one document per call and chains itself from the success callback, so uploads run
     * strictly one after another in the iterator's order. Each successful upload adds a question
     * answer holding the response serialized as JSON; after the last one the answers are attached
     * and the process starts. Any failure shows the upload error and stops the chain, leaving
     * later documents unsent. The caller must only pass an iterator that has a next element.
     */
    public void postDocument(Iterator<Map.Entry<ProfileExtraAttribute, CreateDocumentRequest>> iterator){

        Map.Entry<ProfileExtraAttribute, CreateDocumentRequest> entry = iterator.next();

        Globals.getInstance().apiInterface = APIClient.getClient(Globals.getInstance().realm, 2, true).create(FAFService.class);
        Globals.getInstance().apiInterface.postDocument(entry.getValue()).enqueue(new Callback<DocumentCreateResponse>() {
            @Override
            public void onResponse(Call<DocumentCreateResponse> call, Response<DocumentCreateResponse> response) {
                // Success needs a live view, a successful response, a body and status code 200.
                if (getView() != null && response.isSuccessful() && response.body() != null && response.code() == 200){
                    CustomProfileQuestion customProfileQuestion = new CustomProfileQuestion();
                    customProfileQuestion.answer = new Gson().toJson(response.body());
                    customProfileQuestion.extraAttribute = entry.getKey();
                    customProfileQuestions.add(customProfileQuestion);
                    if (iterator.hasNext()){
                        postDocument(iterator);
                    }else {
                        beneficiaryCreateDTO.customProfileQuestionDTO = customProfileQuestions;
                        startCreateBeneficiaryProcess();
                    }
                }else {
                    builder.setMessage("Dosya yükleme sırasında bir hata oluştu!");
                    builder.show();
                    finish_button.setEnabled(true);
                }
            }

            @Override
            public void onFailure(Call<DocumentCreateResponse> call, Throwable t) {
                t.printStackTrace();
                builder.setMessage("Dosya yükleme sırasında bir hata oluştu!");
                builder.show();
                finish_button.setEnabled(true);
            }
        });

    }

    /**
     * Runs the two-step server flow: the start call returns an internalProcessInstanceId, which is
     * sent in an approve call. On approval a success dialog appears, and cancelling it stores the
     * loginAfterOnboard flag and navigates to login. A failed start shows the server's first
     * object error, or its responseMessage plus the status code, or a generic message when the
     * error body cannot be parsed.
     */
    public void startCreateBeneficiaryProcess(){

        // The request wraps the same DTO instance that postForm filled.
        beneficiaryCreateRequest.beneficiaryCreateDTO = beneficiaryCreateDTO;

        progressDialog = new ProgressDialog(getContext());
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(R.style.ProgressBar);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        Globals.getInstance().apiInterface = APIClient.getClient(Globals.getInstance().realm, 2, true).create(FAFService.class);
        Globals.getInstance().apiInterface.startCreateBeneficiaryProcess(beneficiaryCreateRequest).enqueue(new Callback<StartCreateBeneficiaryProcessResponse>() {
            @Override
            public void onResponse(Call<StartCreateBeneficiaryProcessResponse> call, final Response<StartCreateBeneficiaryProcessResponse> response) {
                if (getView() != null && response.isSuccessful() && response.body() != null) {

                    ApproveCreateBeneficiaryRequest approveCreateBeneficiaryRequest = new ApproveCreateBeneficiaryRequest();
                    approveCreateBeneficiaryRequest.internalProcessInstanceId = response.body().internalProcessInstanceId;
                    Globals.getInstance().apiInterface = APIClient.getClient(Globals.getInstance().realm, 2, true).create(FAFService.class);
                    Globals.getInstance().apiInterface.approveCreateBeneficiaryProcess(approveCreateBeneficiaryRequest).enqueue(new Callback<Void>() {
                        @Override
                        public void onResponse(Call<Void> call, Response<Void> response2) {
                            if (getView() != null && response2.isSuccessful() && response2.code() == 200) {
                                progressDialog.dismiss();
                                final AlertDialog.Builder alertDialog = new AlertDialog.Builder(requireActivity());
                                alertDialog.setMessage("Başarıyla kayıt olundu!");
                                // The success dialog has no buttons, so its cancel listener, fired
                                // by back or a tap outside, is the only way forward from it.
                                alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {

                                        // The dialog can be cancelled after the fragment has left
                                        // its host, so preferences and navigation are touched only
                                        // while it is still added.
                                        if (isAdded()){
                                            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(requireContext());
                                            editor = sharedPreferences.edit();
                                            editor.putBoolean("loginAfterOnboard", true);
                                            editor.apply();
                                            NavDirections directions = SignUpFillFormOnboardFragmentDirections.actionSignUpFillFormOnboardFragmentToLoginFragment();
                                            Navigation.findNavController(getView()).navigate(directions);
                                        }

                                    }
                                });
                                alertDialog.show();
                            } else if (getView() != null) {
                                progressDialog.dismiss();
                                builder.setMessage("Bir hata oluştu!");
                                builder.show();
                                finish_button.setEnabled(true);
                            }
                        }

                        @Override
                        public void onFailure(Call<Void> call, Throwable t) {
                            progressDialog.dismiss();
                            finish_button.setEnabled(true);
                            t.printStackTrace();
                        }
                    });
                }else {
                    progressDialog.dismiss();
                    // Parsing the error body can fail; the outer catch turns any failure there
                    // into the generic message.
                    try {
                        Gson gson = new Gson();
                        ErrorResponse errorResponse = gson.fromJson(response.errorBody().string(), ErrorResponse.class);
                        try {
                            // If the error has no object errors, indexing the first one throws and
                            // the fallback message built from responseMessage and the status code
                            // is used instead.
                            builder.setMessage(errorResponse.fault.objectErrors.get(0).message);
                        } catch (Exception e) {
                            String error_message = errorResponse.responseMessage + " " + response.code();
                            builder.setMessage(error_message);
                        }
                        builder.show();

                    } catch (Exception e) {
                        builder.setMessage("Bir hata oluştu!");
                        builder.show();
                        e.printStackTrace();
                    }
                    finish_button.setEnabled(true);
                }
            }

            @Override
            public void onFailure(Call<StartCreateBeneficiaryProcessResponse> call, Throwable t) {
                progressDialog.dismiss();
                finish_button.setEnabled(true);
                t.printStackTrace();
            }
        });

    }

    /**
     * Fills Globals.banks with display keys: the bank whose code equals the literal below always
     * gets key 1, and all others are sorted by their server id and numbered from 2 upward. With
     * other banks of ids 7 and 3 they become 3 → key 2 and 7 → key 3. Existing keys are
     * overwritten, so repeated calls give the same numbering.
     */
    public void getBanks(){

        Globals.getInstance().apiInterface = APIClient.getClient(Globals.getInstance().realm, 2, true).create(FAFService.class);
        Globals.getInstance().apiInterface.getBanks().enqueue(new Callback<List<Bank>>() {
            @Override
            public void onResponse(Call<List<Bank>> call, Response<List<Bank>> response) {
                List<Bank> banks = response.body();
                if (getView() != null && response.isSuccessful() && banks != null){
                    // A TreeMap orders the remaining banks by server id before renumbering.
                    TreeMap<Integer, String> sortedBanks = new TreeMap<>();
                    for (Bank bank : banks){
                        if (bank.code.equals("0064")){
                            Globals.getInstance().banks.put(1, bank.name);
                        }else {
                            sortedBanks.put(bank.id, bank.name);
                        }
                    }
                    Integer bankId = 2;
                    for (Map.Entry<Integer, String> sortedBank : sortedBanks.entrySet()){
                        Globals.getInstance().banks.put(bankId, sortedBank.getValue());
                        bankId = bankId + 1;
                    }
                }
            }

            @Override
            public void onFailure(Call<List<Bank>> call, Throwable t) {
                t.printStackTrace();
            }
        });

    }

    /**
     * Fills Globals.cities with cityId → name and gives every city an empty province map in
     * Globals.provinces, then chains to getProvinces. The empty maps must exist first because
     * getProvinces adds into them by city key. A failed load of either list hides the spinner and
     * shows an error message.
     */
    public void getCities(){

        Globals.getInstance().apiInterface = APIClient.getClient(Globals.getInstance().realm, 2, true).create(FAFService.class);
        Globals.getInstance().apiInterface.getCities().enqueue(new Callback<ServiceResponse>() {


            @Override
            public void onResponse(Call<ServiceResponse> call, Response<ServiceResponse> response) {
                ServiceResponse serviceResponse = response.body();
                if (getView() != null && response.isSuccessful() && serviceResponse != null){
                    for (VsdDTO vsdDTO : serviceResponse.vsdDTOList) {

                        Globals.getInstance().cities.put(vsdDTO.cityId, vsdDTO.name);
                        Globals.getInstance().provinces.put(vsdDTO.cityId, new TreeMap<Integer, String>());

                    }
                    getProvinces();
                } else if (getView() != null) {
                    progressBar.setVisibility(View.GONE);
                    new AlertDialog.Builder(requireActivity()).setMessage("Bir hata oluştu!").show();
                }
            }

            @Override
            public void onFailure(Call<ServiceResponse> call, Throwable t) {
                t.printStackTrace();
                if (getView() != null) {
                    progressBar.setVisibility(View.GONE);
                    new AlertDialog.Builder(requireActivity()).setMessage("Bir hata oluştu!").show();
                }
            }
        });

    }

    /**
     * Adds each county to the province map of its city, keyed by relatedCategory, so it must run
     * after getCities has created those maps; it then chains to getBanks.
     */
    public void getProvinces(){

        Globals.getInstance().apiInterface = APIClient.getClient(Globals.getInstance().realm, 2, true).create(FAFService.class);
        Globals.getInstance().apiInterface.getProvinces().enqueue(new Callback<ServiceResponse>() {
            @Override
            public void onResponse(Call<ServiceResponse> call, Response<ServiceResponse> response) {
                ServiceResponse serviceResponse = response.body();
                if (getView() != null && response.isSuccessful() && serviceResponse != null){
                    for (VsdDTO vsdDTO : serviceResponse.vsdDTOList) {
                        Globals.getInstance().provinces.get(vsdDTO.relatedCategory).put(vsdDTO.id, vsdDTO.name);
                    }
                    getBanks();
                    progressBar.setVisibility(View.GONE);
                    scrollView.setVisibility(View.VISIBLE);
                } else {
                    // The city map is emptied so that the next visit loads both lists again.
                    Globals.getInstance().cities.clear();
                    if (getView() != null) {
                        progressBar.setVisibility(View.GONE);
                        new AlertDialog.Builder(requireActivity()).setMessage("Bir hata oluştu!").show();
                    }
                }
            }

            @Override
            public void onFailure(Call<ServiceResponse> call, Throwable t) {
                t.printStackTrace();
                Globals.getInstance().cities.clear();
                if (getView() != null) {
                    progressBar.setVisibility(View.GONE);
                    new AlertDialog.Builder(requireActivity()).setMessage("Bir hata oluştu!").show();
                }
            }
        });

    }

    /**
     * Prefetches three farm metadata lists into Globals maps, each only when its cache is empty.
     * The three calls run independently and fill their caches only on success, so calls made
     * before a response arrives will request the same list again.
     */
    public void getFarmInfo(){

        if (Globals.getInstance().farmOwnerships.size() == 0){
            Globals.getInstance().apiInterface = APIClient.getClient(Globals.getInstance().realm, 2, true).create(FAFService.class);
            Globals.getInstance().apiInterface.getFarmDetailOwnership().enqueue(new Callback<FarmMetaDataResponse>() {
                @Override
                public void onResponse(Call<FarmMetaDataResponse> call, Response<FarmMetaDataResponse> response) {
                    if (getView() != null && response.isSuccessful() && response.body() != null && response.code() == 200){
                        for (FarmMetaDataGenericDTO farmMetaDataGenericDTO : response.body().farmMetaDataGenericDTOList){
                            Globals.getInstance().farmOwnerships.put(farmMetaDataGenericDTO.id, farmMetaDataGenericDTO.name);
                        }
                    }
                }

                @Override
                public void onFailure(Call<FarmMetaDataResponse> call, Throwable t) {
                    t.printStackTrace();
                }
            });
        }

        if (Globals.getInstance().farmIrrigationMethods.size() == 0){
            Globals.getInstance().apiInterface = APIClient.getClient(Globals.getInstance().realm, 2, true).create(FAFService.class);
            Globals.getInstance().apiInterface.getFarmDetailIrrigationMethod().enqueue(new Callback<FarmMetaDataResponse>() {
                @Override
                public void onResponse(Call<FarmMetaDataResponse> call, Response<FarmMetaDataResponse> response) {
                    if (getView() != null && response.isSuccessful() && response.body() != null && response.code() == 200){
                        for (FarmMetaDataGenericDTO farmMetaDataGenericDTO : response.body().farmMetaDataGenericDTOList){
                            Globals.getInstance().farmIrrigationMethods.put(farmMetaDataGenericDTO.id, farmMetaDataGenericDTO.name);
                        }
                    }
                }

                @Override
                public void onFailure(Call<FarmMetaDataResponse> call, Throwable t) {
                    t.printStackTrace();
                }
            });
        }

        if (Globals.getInstance().farmPlantedProducts.size() == 0){
            Globals.getInstance().apiInterface = APIClient.getClient(Globals.getInstance().realm, 2, true).create(FAFService.class);
            Globals.getInstance().apiInterface.getFarmDetailPlantedProducts().enqueue(new Callback<FarmMetaDataResponse>() {
                @Override
                public void onResponse(Call<FarmMetaDataResponse> call, Response<FarmMetaDataResponse> response) {
                    if (getView() != null && response.isSuccessful() && response.body() != null && response.code() == 200){
                        for (FarmMetaDataGenericDTO farmMetaDataGenericDTO : response.body().farmMetaDataGenericDTOList){
                            Globals.getInstance().farmPlantedProducts.put(farmMetaDataGenericDTO.id, farmMetaDataGenericDTO.name);
                        }
                    }
                }

                @Override
                public void onFailure(Call<FarmMetaDataResponse> call, Throwable t) {
                    t.printStackTrace();
                }
            });
        }

    }

    /**
     * Appends a personal bank row numbered bankId: a header with a remove button, a bank picker
     * button tagged "bankInput-N" and an IBAN field tagged "bank_iban_no-N". The row is registered
     * in personalBankMap under the same number, which is how postForm finds and reads it. Removing
     * the row deletes it from both the layout and the map.
     */
    public void addPersonalBank(Integer bankId){

        LinearLayout personal_bank_layout = getView().findViewById(R.id.personal_bank_layout);
        LinearLayout bank_layout = new LinearLayout(getContext());
        LinearLayout.LayoutParams bankLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bank_layout.setLayoutParams(bankLayoutParams);
        bank_layout.setOrientation(LinearLayout.VERTICAL);

        RelativeLayout bankRelativeLayout = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams bankRelativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bankRelativeParams.setMargins(0, 12, 0, 0);
        bankRelativeLayout.setLayoutParams(bankRelativeParams);

        TextView bank_info = new TextView(getContext());
        bank_info.setText("Banka Bilgisi - " + bankId);
        bank_info.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.avenir_medium));
        bank_info.setTextColor(getResources().getColor(R.color.smart_title_color));
        bank_info.setTextSize(16);
        RelativeLayout.LayoutParams layoutParams_3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams_3.addRule(RelativeLayout.ALIGN_START);
        bank_info.setLayoutParams(layoutParams_3);

        Button remove_button = new Button(requireContext(), null, R.attr.materialButtonOutlinedStyle);
        // The remove button's height is a raw 50 pixels.
        RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 50);
        buttonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        remove_button.setLayoutParams(buttonLayoutParams);
        remove_button.setPadding(0, 8, 0, 0);
        remove_button.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.avenir_medium));
        remove_button.setText("Kaldır");
        remove_button.setAllCaps(false);
        remove_button.setTextColor(getResources().getColor(R.color.smart_title_color));
        remove_button.setTextSize(14);
        remove_button.setBackgroundTintList(getResources().getColorStateList(R.color.white));
        remove_button.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.drawable.ic_icon_delete), null, null, null);

        bankRelativeLayout.addView(bank_info);
        bankRelativeLayout.addView(remove_button);

        bank_layout.addView(bankRelativeLayout);

        remove_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                personal_bank_layout.removeView(bank_layout);
                // Removing the key lets the row numbering continue from the highest remaining
                // number.
                personalBankMap.remove(bankId);

            }
        });

        Button bank_input = new Button(getContext());
        LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100);
        bank_input.setLayoutParams(layoutParams4);
        bank_input.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.avenir_regular));
        bank_input.setLetterSpacing(0);
        bank_input.setText("Çalışılan Banka Adı");
        bank_input.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        bank_input.setAllCaps(false);
        bank_input.setTextColor(getResources().getColor(R.color.smart_title_color));
        bank_input.setTextSize(16);
        bank_input.setBackgroundTintList(getResources().getColorStateList(R.color.smart_beige_color));
        bank_input.setCompoundDrawablesWithIntrinsicBounds(null, null, getContext().getResources().getDrawable(R.drawable.ic_icon_chevron_right), null);
        bank_input.setTag("bankInput-" + bankId);
        bank_input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle bundle = new Bundle();
                bundle.putSerializable("choices", Globals.getInstance().banks);
                // The buttonTag matches this button's tag, so the listener relabels it; the tag is
                // not numeric, so no id is stored and the chosen bank is read from the button
                // text.
                bundle.putString("buttonTag", "bankInput-" + bankId);
                final FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
                transaction.hide(SignUpFillFormOnboardFragment.this);
                transaction.add(R.id.nav_host_fragment, SelectionFragment.class, bundle);
                transaction.addToBackStack(null);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transaction.commit();

            }
        });

        bank_layout.addView(bank_input);

        TextInputLayout textInputLayout = new TextInputLayout(new ContextThemeWrapper(getContext(), R.style.Widget_Design_TextInputLayout));
        textInputLayout.setBoxBackgroundMode(TextInputLayout.BOX_BACKGROUND_OUTLINE);
        textInputLayout.setBoxBackgroundColor(ContextCompat.getColor(textInputLayout.getContext(), android.R.color.transparent));
        textInputLayout.setBoxCornerRadii(10, 10, 10, 10);
        textInputLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textInputLayout.setHint("IBAN");
        textInputLayout.setBoxStrokeColor(getResources().getColor(R.color.ccc));
        textInputLayout.setBoxStrokeWidth(2);
        textInputLayout.setPrefixTextAppearance(R.style.prefix);

        TextInputEditText editText = new TextInputEditText(textInputLayout.getContext());
        editText.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        editText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.textborder));
        editText.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.avenir_regular));
        editText.setTextSize(18);
        editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        editText.setSingleLine();
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        // Input is capped at 26 characters.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(26)});
        editText.setTag("bank_iban_no-" + bankId);
        editText.setTransformationMethod(null);


        textInputLayout.addView(editText);

        bank_layout.addView(textInputLayout);
        personal_bank_layout.addView(bank_layout);

        personalBankMap.put(bankId, bank_layout);

    }

    /**
     * Appends a corporate bank row, identical in structure and rules to addPersonalBank but tagged
     * "companyBankInput-N" and "company_iban_input-N" and tracked in corporateBankMap.
     */
    public void addCorporateBank(Integer bankId){

        LinearLayout corporate_bank_layout = getView().findViewById(R.id.corporate_bank_layout);
        LinearLayout bank_layout = new LinearLayout(getContext());
        LinearLayout.LayoutParams bankLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bank_layout.setLayoutParams(bankLayoutParams);
        bank_layout.setOrientation(LinearLayout.VERTICAL);

        RelativeLayout bankRelativeLayout = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams bankRelativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bankRelativeParams.setMargins(0, 12, 0, 0);
        bankRelativeLayout.setLayoutParams(bankRelativeParams);

        TextView bank_info = new TextView(getContext());
        bank_info.setText("Banka Bilgisi - " + bankId);
        bank_info.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.avenir_medium));
        bank_info.setTextColor(getResources().getColor(R.color.smart_title_color));
        bank_info.setTextSize(16);
        RelativeLayout.LayoutParams layoutParams_3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams_3.addRule(RelativeLayout.ALIGN_START);
        bank_info.setLayoutParams(layoutParams_3);

        Button remove_button = new Button(requireContext(), null, R.attr.materialButtonOutlinedStyle);
        RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 50);
        buttonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        remove_button.setLayoutParams(buttonLayoutParams);
        remove_button.setPadding(0, 8, 0, 0);
        remove_button.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.avenir_medium));
        remove_button.setText("Kaldır");
        remove_button.setAllCaps(false);
        remove_button.setTextColor(getResources().getColor(R.color.smart_title_color));
        remove_button.setTextSize(14);
        remove_button.setBackgroundTintList(getResources().getColorStateList(R.color.white));
        remove_button.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.drawable.ic_icon_delete), null, null, null);

        bankRelativeLayout.addView(bank_info);
        bankRelativeLayout.addView(remove_button);

        bank_layout.addView(bankRelativeLayout);

        remove_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                corporate_bank_layout.removeView(bank_layout);
                // As with personal rows, the key is dropped so numbering continues from the
                // highest remaining row.
                corporateBankMap.remove(bankId);

            }
        });

        Button bank_input = new Button(getContext());
        LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100);
        bank_input.setLayoutParams(layoutParams4);
        bank_input.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.avenir_regular));
        bank_input.setLetterSpacing(0);
        bank_input.setText("Çalışılan Banka Adı");
        bank_input.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        bank_input.setAllCaps(false);
        bank_input.setTextColor(getResources().getColor(R.color.smart_title_color));
        bank_input.setTextSize(16);
        bank_input.setBackgroundTintList(getResources().getColorStateList(R.color.smart_beige_color));
        bank_input.setCompoundDrawablesWithIntrinsicBounds(null, null, getContext().getResources().getDrawable(R.drawable.ic_icon_chevron_right), null);
        bank_input.setTag("companyBankInput-" + bankId);
        bank_input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle bundle = new Bundle();
                bundle.putSerializable("choices", Globals.getInstance().banks);
                bundle.putString("buttonTag", "companyBankInput-" + bankId);
                final FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
                transaction.hide(SignUpFillFormOnboardFragment.this);
                transaction.add(R.id.nav_host_fragment, SelectionFragment.class, bundle);
                transaction.addToBackStack(null);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transaction.commit();

            }
        });

        bank_layout.addView(bank_input);

        TextInputLayout textInputLayout = new TextInputLayout(new ContextThemeWrapper(getContext(), R.style.Widget_Design_TextInputLayout));
        textInputLayout.setBoxBackgroundMode(TextInputLayout.BOX_BACKGROUND_OUTLINE);
        textInputLayout.setBoxBackgroundColor(ContextCompat.getColor(textInputLayout.getContext(), android.R.color.transparent));
        textInputLayout.setBoxCornerRadii(10, 10, 10, 10);
        textInputLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textInputLayout.setHint("IBAN No");
        textInputLayout.setBoxStrokeColor(getResources().getColor(R.color.ccc));
        textInputLayout.setBoxStrokeWidth(2);

        TextInputEditText editText = new TextInputEditText(textInputLayout.getContext());
        editText.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        editText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.textborder));
        editText.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.avenir_regular));
        editText.setTextSize(18);
        editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        editText.setSingleLine();
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(26)});
        editText.setTag("company_iban_input-" + bankId);
        editText.setTransformationMethod(null);


        textInputLayout.addView(editText);

        bank_layout.addView(textInputLayout);
        corporate_bank_layout.addView(bank_layout);

        corporateBankMap.put(bankId, bank_layout);

    }

    /**
     * Checks an 11-digit identity number that has no leading zero against its two check digits.
     * Digits at even indexes 0 to 8 are weighted by 7 and those at odd indexes are subtracted;
     * that sum mod 10 must equal the tenth digit. For first nine digits 1 to 9: 7×25 − 20 = 155,
     * so the tenth must be 5; the nine digits sum to 45, so the eleventh must be (45 + 5) % 10 =
     * 0.
     */
    private static boolean verifyIdentityNumber(String tcno)
    {
        // The length and regex checks guarantee that the 11 array reads below succeed on digit
        // characters only.
        if (tcno.startsWith("0") || tcno.length() != 11 || !tcno.matches("[0-9]{11}")) {
            return false;
        }
        else {

            char[] tck = tcno.toCharArray();
            int[] digits = new int[tck.length];
            for (int i = 0; i < 11; i++) {
                digits[i] = Character.getNumericValue(tck[i]);
            }

            int weightedSum, nineDigitSum, digit10Control, digit11Control, tenthDigit;
            weightedSum = nineDigitSum = digit10Control = digit11Control = 0;
            tenthDigit = digits[9];

            for (int i = 0; i < 9; i++)
            {
                weightedSum += (i % 2 == 0) ? digits[i] * 7 : -digits[i];
                nineDigitSum += digits[i];
            }

            digit10Control = weightedSum % 10;
            // the eleventh digit checks the sum of the first ten digits
            digit11Control = (nineDigitSum + digits[9]) % 10;

            if (tenthDigit == digit10Control && digits[10] == digit11Control)
                return true;
            else
                return false;
        }
    }

    /**
     * Checks a 10-digit tax number against its last digit. For each of the first nine digits d at
     * index i, x = (d + 9 − i) % 10; x = 9 adds 9 as is, otherwise x·2^(9−i) mod 9 is added. A
     * digit 5 at index 0 gives x = 4 and 4·512 = 2048, and 2048 % 9 = 5. The check digit is (10 −
     * total % 10) % 10, so a total of 23 needs 7 and a total of 30 needs 0.
     */
    public static boolean verifyVknNumber(String vkn) {
        if (vkn != null && vkn.length() == 10 && isInt(vkn)) {
            int lastDigit = Character.getNumericValue(vkn.charAt(9)); // Kontrol basamağı
            int total = 0;
            int x;
            for (int i = 0; i < 9; i++) {
                x = (Character.getNumericValue(vkn.charAt(i)) + 10 - (i + 1)) % 10;
                if (x == 9) {
                    total = total + x;
                } else {
                    // Math.pow yields a double, so the product and its remainder are computed in
                    // floating point and cast back to int when added.
                    total = (int) (total + (x * Math.pow(2, (10 - (i + 1))) % 9));
                }
            }

            int checkDigit = (10 - (total % 10)) % 10;
            return (lastDigit == checkDigit);
        }

        return false;
    }

    /**
     * Accepts an optional leading minus sign and otherwise only digits; an empty string returns
     * true, but the length check in verifyVknNumber runs first.
     */
    private static boolean isInt(String vkn) {
        for (int i = 0; i < vkn.length(); i++) {
            if (i == 0 && vkn.charAt(i) == '-') {
                continue;
            }
            if (Character.isDigit(vkn.charAt(i)) == false) {
                return false;
            }
        }
        return true;
    }

    private static boolean verifyEmail(String email){
        // Uses Android's built-in email address pattern; the caller skips this check for an empty
        // field.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Validates an IBAN by its mod-97 checksum after adding a missing TR prefix and trimming
     * spaces at the ends. Lengths 15 to 34 are accepted. The first four characters move to the
     * end, then letters count as 10 to 35 and digits as themselves, so T adds 29 and R adds 27.
     * The result is valid when the whole number mod 97 equals 1. Lowercase letters have the same
     * numeric values as uppercase and are accepted too.
     */
    private boolean verifyIban(String iban){
        if(!iban.startsWith("TR")){
            iban = "TR" + iban;
        }

        iban = iban.trim();

        if(iban.length() < 15 || iban.length() > 34){
            return false;
        }

        String newIban = iban.substring(4) + iban.substring(0,4);

        long total = 0;
        for(int i = 0; i < newIban.length(); i++){
            int charValue = Character.getNumericValue(newIban.charAt(i));
            // getNumericValue returns -1 for characters such as spaces or dashes inside the text,
            // which rejects the IBAN.
            if(charValue < 0 || charValue > 35)
                return false;

            // Two-digit letter values shift the total by two decimal places and single digits by
            // one, building the decimal number piece by piece.
            total = (charValue > 9 ? total * 100 : total * 10) + charValue;

            // Reducing by 97 once the total passes nine digits keeps it well inside a long, and
            // the final remainder is unchanged because only the value mod 97 matters for the next
            // step.
            if(total > 999999999){
                total %= 97;
            }
        }
        return total % 97 == 1;
    }

    /**
     * True only for text that Integer.parseInt accepts: "-5" and "+5" pass, while "", "1.5" and
     * values outside the int range such as "3000000000" fail.
     */
    private boolean verifyInteger(String text){

        try {
            Integer.parseInt(text);
            return true;
        }catch (Exception e){
            return false;
        }

    }

    /**
     * True for anything BigDecimal can parse, including "-0.5" and "1e3"; "1,5" and "" fail, which
     * is why postForm replaces commas first.
     */
    private boolean verifyDecimal(String text){

        try {
            new BigDecimal(text);
            return true;
        }catch (Exception e){
            return false;
        }

    }

    /**
     * Both bounds are inclusive; with bounds 1 and 10, "10" passes and "11" fails. A null bound
     * sets no limit on its side.
     */
    private boolean checkIntegerAnswer(String answer, Integer maxValue, Integer minValue){

        try {
            int answerInteger = Integer.parseInt(answer);
            return (maxValue == null || answerInteger <= maxValue) && (minValue == null || minValue <= answerInteger);
        }catch (Exception e){
            return false;
        }

    }

    /**
     * Compares as BigDecimal against inclusive integer bounds, so with bounds 1 and 10 "10.0"
     * passes and "10.01" fails; a null bound sets no limit on its side.
     */
    private boolean checkDecimalAnswer(String answer, Integer maxValue, Integer minValue){

        try {
            BigDecimal answerDecimal = new BigDecimal(answer);
            BigDecimal maxValueDecimal = maxValue == null ? null : new BigDecimal(maxValue);
            BigDecimal minValueDecimal = minValue == null ? null : new BigDecimal(minValue);
            return (maxValueDecimal == null || answerDecimal.compareTo(maxValueDecimal) <= 0) && (minValueDecimal == null || minValueDecimal.compareTo(answerDecimal) <= 0);
        }catch (Exception e){
            return false;
        }

    }

    private boolean checkTextAnswer(String answer, Integer maxValue, Integer minValue){

        // Lengths are inclusive and counted in chars; a null bound sets no limit on its side.
        return (maxValue == null || answer.length() <= maxValue) && (minValue == null || minValue <= answer.length());

    }

    /**
     * Returns whole years since the given dd/MM/yyyy date, or 0 when the text cannot be parsed,
     * which postForm then treats as under 18.
     */
    private int getAge(String dobString) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

        Date date = null;
        try {
            date = sdf.parse(dobString);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if(date == null) return 0;

        Calendar dob = Calendar.getInstance();
        Calendar today = Calendar.getInstance();

        dob.setTime(date);

        int year = dob.get(Calendar.YEAR);
        int month = dob.get(Calendar.MONTH);
        int day = dob.get(Calendar.DAY_OF_MONTH);

        dob.set(year, month, day);

        // The age starts as the difference of the calendar years and is reduced by one when
        // today's day of year comes before that of dob, so a difference of 18 becomes 17 in that
        // case.
        int age = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);

        if (today.get(Calendar.DAY_OF_YEAR) < dob.get(Calendar.DAY_OF_YEAR)) {
            age--;
        }

        return age;
    }

}
