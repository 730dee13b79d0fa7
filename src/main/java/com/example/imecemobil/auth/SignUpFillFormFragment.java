/*
 * Builds and submits a sign-up form for either an individual or a corporate beneficiary. Extra
 * profile questions are fetched from the server in two chained calls and turned into views tagged
 * with their attribute ids. City, province, bank and farm lookup lists are cached in the Globals
 * singleton. Picker screens are stacked over this fragment and report back through the "choice"
 * fragment result, which updates button labels, the selected id fields and customAnswers. On
 * finish, postForm validates every field, fills beneficiaryCreateDTO, uploads any selected
 * documents one after another and then starts the beneficiary creation call.
 */
package com.example.imecemobil.auth;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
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
import android.widget.DatePicker;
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
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentResultListener;
import androidx.fragment.app.FragmentTransaction;
import androidx.navigation.NavController;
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
import com.example.imecemobil.models.BeneficiaryDTO;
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
import com.example.imecemobil.models.request.BeneficiaryCreateRequest;
import com.example.imecemobil.models.request.CreateDocumentRequest;
import com.example.imecemobil.observer.FileSelectionObserver;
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

/**
 * All form state lives in plain fields, and the picker screens hide this fragment instead of
 * replacing it, so its view and these values are still there when a picker closes.
 */
public class SignUpFillFormFragment extends Fragment {
    /**
     * 0 for the individual form and 1 for the corporate one, set by the radio group. It stays null
     * until a choice is made, and the finish button only becomes visible at that moment, so
     * postForm can unbox it.
     */
    Integer userType;

    ScrollView scrollView;
    LinearLayout layouts;
    Button finish_button;
    LinearLayout contentLayout;
    ProgressBar progressBar;
    /**
     * Rebuilt from scratch on every postForm call. postDocument then extends it with one entry per
     * uploaded document before it is attached to beneficiaryCreateDTO.
     */
    List<CustomProfileQuestion> customProfileQuestions;
    /**
     * Ids chosen in the picker screens. City ids arrive as strings and district ids as integers,
     * and choosing a new city resets the matching district id to null.
     */
    String cityId = null;
    Integer provinceId = null;
    String activityCityId = null;
    Integer activityProvinceId = null;
    Integer bankId = null;
    Integer companyBankId = null;
    String companyCityId = null;
    Integer companyProvinceId = null;
    String companyActivityCityId = null;
    Integer companyActivityProvinceId = null;
    /**
     * Created in postForm and reused for every validation message, by postDocument and by the
     * error branch of startCreateBeneficiaryProcess, so those later callbacks rely on postForm
     * having run first.
     */
    AlertDialog.Builder builder;
    /**
     * Shown while the creation request is in flight.
     */
    ProgressDialog progressDialog;

    /**
     * Maps attribute id to attribute for every question on screen. postForm walks it to validate
     * and collect answers. Because it is a HashMap, the order in which questions are checked
     * follows hash order rather than screen order, and so does which error message appears first.
     */
    HashMap<Integer, ProfileExtraAttribute> questionHashMap = new HashMap<>();
    /**
     * Answers picked in selection screens for custom questions, keyed by attribute id. Each value
     * is the chosen id written as a string.
     */
    HashMap<Integer, String> customAnswers = new HashMap<>();
    /**
     * Farms added through AddFarmFragment, appended in the same order as their cards are added to
     * the "farm_layout" container.
     */
    List<FarmDetail> farmDetails = new ArrayList<>();
    /**
     * Collects the documents the user picks. postForm reads its createDocumentRequests and
     * profileExtraDocuments maps.
     */
    private FileSelectionObserver fileSelectionObserver;
    /**
     * Kept as fields so that postForm can fill the DTO, the asynchronous upload chain can complete
     * it later, and startCreateBeneficiaryProcess can then wrap it in the request.
     */
    BeneficiaryCreateRequest beneficiaryCreateRequest = new BeneficiaryCreateRequest();
    BeneficiaryCreateDTO beneficiaryCreateDTO = new BeneficiaryCreateDTO();
    /**
     * Extra bank blocks keyed by their display number. The TreeMap keeps keys sorted, so lastKey
     * gives the highest number in use and postForm visits blocks in number order.
     */
    TreeMap<Integer, LinearLayout> corporateBankMap = new TreeMap<>();
    TreeMap<Integer, LinearLayout> personalBankMap = new TreeMap<>();

    /**
     * Registers the picker result listener and the file observer. The listener is bound to this
     * fragment's lifecycle through the this argument, so results are delivered to it only while
     * the fragment is active, which includes the time it is hidden behind a picker.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every picker opened from this form reports under the "choice" key. A result carrying
        // "farmDetail" comes from AddFarmFragment; anything else is a selection identified by its
        // "buttonTag".
        getParentFragmentManager().setFragmentResultListener("choice", this, new FragmentResultListener() {
            @Override
            public void onFragmentResult(@NonNull String requestKey, @NonNull Bundle result) {
                if (result.getSerializable("farmDetail") != null){
                    // The card number is fixed when the farm is added and names the card's tag; the
                    // delete listener below removes this farm object from the list.
                    int number = farmDetails.size() + 1;
                    FarmDetail farmDetail = (FarmDetail) result.getSerializable("farmDetail");
                    // Inflated without a parent because it is attached to the farm container
                    // explicitly further down.
                    View view = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.unit_farm_box, null);
                    view.setTag("farm_" + number);
                    // This container exists only when the profile has a FARM attribute, because
                    // createGroupLayout is what creates and tags it.
                    LinearLayout linearLayout = (LinearLayout) getView().findViewWithTag("farm_layout");
                    ((TextView)view.findViewById(R.id.farm_name)).setText(farmDetail.name);
                    ((TextView)view.findViewById(R.id.city_county)).setText(farmDetail.provinceName + " / " + farmDetail.countyName);
                    ((TextView)view.findViewById(R.id.district)).setText(farmDetail.districtName);
                    ((TextView)view.findViewById(R.id.block)).setText(farmDetail.block);
                    ((TextView)view.findViewById(R.id.plot)).setText(farmDetail.plot);
                    ((Button)view.findViewById(R.id.delete_button)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            farmDetails.remove(farmDetail);
                            linearLayout.removeView(view);
                        }
                    });
                    // The card is added to the screen and the farm to the list in the same step,
                    // which keeps card order and list order aligned.
                    linearLayout.addView(view);
                    farmDetails.add(farmDetail);
                }else{
                    System.out.println(result);
                    // name is the label to show, and buttonTag identifies the button that opened
                    // the picker.
                    String name = result.getString("name");
                    String buttonTag = result.getString("buttonTag");
                    Button button;
                    // findViewWithTag compares tags with equals, and an Integer tag never equals a
                    // String. A tag made only of digits with an optional minus, such as "42" or
                    // "-7", is therefore looked up as an Integer, while any other tag is looked up
                    // as the string itself.
                    if (buttonTag.matches("-?\\d+")){
                        button = (Button) getView().findViewWithTag(Integer.valueOf(buttonTag));
                    }else{
                        button = (Button) getView().findViewWithTag(buttonTag);
                    }

                    // The label doubles as the stored value, because postForm later reads city,
                    // district and bank names from these button texts.
                    button.setText(name);
                    // Picking a city invalidates the district chosen before, so its id is cleared
                    // and its button goes back to the "İlçe" label, which postForm treats as not
                    // chosen.
                    if (result.getString("buttonTag").equals("city")){
                        cityId = result.getString("id");
                        provinceId = null;
                        // getView is usable here because results arrive while the view still
                        // exists behind the picker.
                        Button provinceButton = (Button)getView().findViewWithTag("province");
                        provinceButton.setText("İlçe");
                    }else if(result.getString("buttonTag").equals("activityCity")) {
                        activityCityId = result.getString("id");
                        activityProvinceId = null;
                        Button activityProvinceButton = (Button) getView().findViewWithTag("activityProvince");
                        activityProvinceButton.setText("İlçe");
                    }else if(result.getString("buttonTag").equals("activityProvince")){
                        // District and bank ids are read with getInt, while the city ids use
                        // getString. A picker must put each id with the matching type, because
                        // Bundle.getInt returns 0 for a missing key or a value of another type.
                        activityProvinceId = result.getInt("id");
                    }else if (result.getString("buttonTag").equals("province")){
                        provinceId = result.getInt("id");
                    }else if (result.getString("buttonTag").equals("bank")){
                        bankId = result.getInt("id");
                    }else if(result.getString("buttonTag").equals("companyBank")){
                        companyBankId = result.getInt("id");
                    }else if (result.getString("buttonTag").equals("companyCity")){
                        companyCityId = result.getString("id");
                        companyProvinceId = null;
                        Button provinceButton = (Button)getView().findViewWithTag("companyProvince");
                        provinceButton.setText("İlçe");
                    }else if (result.getString("buttonTag").equals("companyProvince")){
                        companyProvinceId = result.getInt("id");
                    }else if (result.getString("buttonTag").equals("companyActivityCity")){
                        companyActivityCityId = result.getString("id");
                        companyActivityProvinceId = null;
                        Button provinceButton = (Button)getView().findViewWithTag("companyActivityProvince");
                        provinceButton.setText("İlçe");
                    }else if (result.getString("buttonTag").equals("companyActivityProvince")){
                        companyActivityProvinceId = result.getInt("id");
                    }else{
                        try{
                            Integer id = Integer.valueOf(result.getString("buttonTag"));

                            // getInt falls back to 0 when the id was stored as a String, so 0
                            // selects the string form. Anything else is stored as decimal text;
                            // for example, an int id of 15 becomes "15".
                            if (result.getInt("id", 0) == 0){
                                customAnswers.put(id, result.getString("id"));
                            }else{
                                customAnswers.put(id, String.valueOf(result.getInt("id")));
                            }
                        }catch (NumberFormatException e){}
                    }
                }
            }
        });
        // Constructed with the activity's result registry and added as a lifecycle observer during
        // onCreate, so it is attached before the fragment reaches the started state.
        fileSelectionObserver = new FileSelectionObserver(requireActivity().getActivityResultRegistry());
        getLifecycle().addObserver(fileSelectionObserver);
    }

    /**
     * Inflates the form, starts loading the dynamic questions and wires every fixed control. Every
     * picker follows one pattern: put "choices" and a "buttonTag" into a bundle, stack
     * SelectionFragment over this fragment, and let the "choice" listener registered in onCreate
     * apply the result.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sign_up_fill_form, container, false);
        contentLayout = (LinearLayout) view.findViewById(R.id.layout);
        layouts = (LinearLayout) view.findViewById(R.id.layouts);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        scrollView = (ScrollView) view.findViewById(R.id.scroll_view);

        // Starts the asynchronous load of profile questions. The loading callbacks build the
        // dynamic section and reveal the content once the data is ready.
        getExtraAttributes(contentLayout,progressBar,scrollView);

        RelativeLayout general_info_button = (RelativeLayout) view.findViewById(R.id.general_info_button);
        LinearLayout general_info_layout = (LinearLayout) view.findViewById(R.id.personal_general_info_layout);
        LinearLayout general_info_detail_layout = (LinearLayout) view.findViewById(R.id.personal_general_info_detail_layout);
        LinearLayout corporate_general_info_layout = (LinearLayout) view.findViewById(R.id.corporate_general_info_layout);
        LinearLayout corporate_general_info_detail_layout = (LinearLayout) view.findViewById(R.id.corporate_general_info_detail_layout);
        ImageView general_info_arrow = (ImageView) view.findViewById(R.id.general_info_arrow);
        ImageView birthDateIcon = (ImageView) view.findViewById(R.id.birth_date_imageview);
        ImageView foundationDateIcon = (ImageView) view.findViewById(R.id.foundation_date_imageview);


        ((RadioGroup)view.findViewById(R.id.radioGroup)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton selectedButton = ((RadioButton) group.findViewById(checkedId));
                // The finish button appears only after a type is chosen, which guarantees that
                // userType is set when postForm runs.
                finish_button.setVisibility(View.VISIBLE);

                // The comparison is against the radio button's visible text, so changing that
                // label in the layout changes which branch runs.
                if (selectedButton.getText().equals("Bireysel")){
                    userType = 0;
                    layouts.setVisibility(View.VISIBLE);
                    corporate_general_info_layout.setVisibility(View.GONE);
                    corporate_general_info_detail_layout.setVisibility(View.GONE);
                    // setOnClickListener replaces the previous listener, so switching types never
                    // leaves two toggles attached to the header.
                    general_info_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // When the personal sections are hidden, a tap shows both and flips
                            // the arrow up. Otherwise it hides them and flips the arrow down.
                            if (general_info_layout.getVisibility() == View.GONE){
                                general_info_layout.setVisibility(View.VISIBLE);
                                general_info_detail_layout.setVisibility(View.VISIBLE);
                                general_info_arrow.setImageResource(R.drawable.ic_icon_chevron_up);
                            }else{
                                general_info_layout.setVisibility(View.GONE);
                                general_info_detail_layout.setVisibility(View.GONE);
                                general_info_arrow.setImageResource(R.drawable.ic_icon_chevron_down);
                            }

                        }
                    });
                }else{
                    userType = 1;
                    layouts.setVisibility(View.VISIBLE);
                    // The personal sections are hidden when switching to corporate, so fields of
                    // the other type do not stay on screen.
                    general_info_layout.setVisibility(View.GONE);
                    general_info_detail_layout.setVisibility(View.GONE);
                    general_info_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (corporate_general_info_layout.getVisibility() == View.GONE){
                                corporate_general_info_layout.setVisibility(View.VISIBLE);
                                corporate_general_info_detail_layout.setVisibility(View.VISIBLE);
                                general_info_arrow.setImageResource(R.drawable.ic_icon_chevron_up);
                            }else{
                                corporate_general_info_layout.setVisibility(View.GONE);
                                corporate_general_info_detail_layout.setVisibility(View.GONE);
                                general_info_arrow.setImageResource(R.drawable.ic_icon_chevron_down);
                            }
                        }
                    });
                }
            }
        });



        // Back behaves like the system back action of the hosting activity.
        Button back_button = (Button) view.findViewById(R.id.back_button);
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requireActivity().onBackPressed();
            }
        });


        finish_button = (Button) view.findViewById(R.id.finish_button);
        finish_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled before posting so that a second tap cannot start another submission. It
                // is enabled again when a validation message is dismissed or when
                // startCreateBeneficiaryProcess receives an error response or a network failure.
                finish_button.setEnabled(false);
                postForm();
            }
        });

        Button close_button = (Button) view.findViewById(R.id.close_button);
        close_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new local builder, separate from the builder field used for validation
                // messages.
                AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
                builder.setTitle("İşlemden vazgeçmektesiniz, emin misiniz?")
                        .setPositiveButton("Evet", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // The dialog callback can run after the fragment has been
                                // detached, so navigation is attempted only while it is still
                                // added. Here view is the close button that was tapped.
                                if (view != null) {
                                    if (isAdded()) {
                                        Navigation.findNavController(view).navigate(R.id.action_signUpFillFormFragment_to_loginFragment);
                                    }
                                }
                            }
                        }).setNegativeButton("Hayır", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
            }
        });

        // The picker writes this field in ddMMyyyy form, the layout that getAge and the birth date
        // conversion in postForm slice by position.
        date = (EditText) view.findViewById(R.id.birth_date_input);

        // Both date pickers write into the single shared myCalendar, so opening the second picker
        // starts from the date last chosen in the first.
        final DatePickerDialog.OnDateSetListener birthDateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();
            }
        };

        birthDateIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens on whatever date myCalendar currently holds.
                new DatePickerDialog(requireActivity(), birthDateListener, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        companyFoundationDate = (EditText) view.findViewById(R.id.foundation_date_input);

        // Same pattern as the birth date picker, but the label goes to the foundation date field.
        final DatePickerDialog.OnDateSetListener foundationDateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabelFoundingDate();
            }
        };

        foundationDateIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DatePickerDialog(requireActivity(), foundationDateListener, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        // The tag is the key that the result listener and postForm use to find this button again.
        Button city_input = (Button) view.findViewById(R.id.city_input);
        city_input.setTag("city");
        city_input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "choices" carries the options to list, and "buttonTag" is echoed back in the
                // "choice" result so that the listener knows which button to update.
                Bundle bundle = new Bundle();
                bundle.putSerializable("choices", Globals.getInstance().cities);
                bundle.putString("buttonTag", "city");

                // The picker is added on top while this fragment is only hidden. The back stack
                // entry lets back return here with the entered values still in place.
                FragmentTransaction ft = getParentFragmentManager().beginTransaction();
                ft.hide(SignUpFillFormFragment.this);
                ft.add(R.id.nav_host_fragment, SelectionFragment.class, bundle);
                ft.addToBackStack(null);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.commit();
            }
        });


        Button province_input = (Button) view.findViewById(R.id.county_input);
        province_input.setTag("province");
        province_input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Districts depend on the chosen city, so without a cityId the tap does nothing.
                // The options are that city's entry in Globals.provinces.
                if (cityId != null){
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("choices", Globals.getInstance().provinces.get(cityId));
                    bundle.putString("buttonTag", "province");

                    FragmentTransaction ft = getParentFragmentManager().beginTransaction();
                    ft.hide(SignUpFillFormFragment.this);
                    ft.add(R.id.nav_host_fragment, SelectionFragment.class, bundle);
                    ft.addToBackStack(null);
                    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    ft.commit();
                }
            }
        });

        // Repeats the city flow with its own tag, so its result updates activityCityId and resets
        // the activity district.
        Button activity_city_button = (Button) view.findViewById(R.id.activity_city);
        activity_city_button.setTag("activityCity");
        activity_city_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("choices", Globals.getInstance().cities);
                bundle.putString("buttonTag", "activityCity");

                FragmentTransaction ft = getParentFragmentManager().beginTransaction();
                ft.hide(SignUpFillFormFragment.this);
                ft.add(R.id.nav_host_fragment, SelectionFragment.class, bundle);
                ft.addToBackStack(null);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.commit();
            }
        });

        Button activity_province_button = (Button) view.findViewById(R.id.activity_county_input);
        activity_province_button.setTag("activityProvince");
        activity_province_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens only after an activity city has been chosen, listing that city's
                // districts.
                if (activityCityId != null){
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("choices", Globals.getInstance().provinces.get(activityCityId));
                    bundle.putString("buttonTag", "activityProvince");

                    FragmentTransaction ft = getParentFragmentManager().beginTransaction();
                    ft.hide(SignUpFillFormFragment.this);
                    ft.add(R.id.nav_host_fragment, SelectionFragment.class, bundle);
                    ft.addToBackStack(null);
                    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    ft.commit();
                }
            }
        });

        // Corporate counterpart of the city picker. Its result sets companyCityId and resets the
        // company district.
        Button company_city_button = (Button) view.findViewById(R.id.company_city_input);
        company_city_button.setTag("companyCity");
        company_city_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("choices", Globals.getInstance().cities);
                bundle.putString("buttonTag", "companyCity");

                FragmentTransaction ft = getParentFragmentManager().beginTransaction();
                ft.hide(SignUpFillFormFragment.this);
                ft.add(R.id.nav_host_fragment, SelectionFragment.class, bundle);
                ft.addToBackStack(null);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.commit();
            }
        });

        Button company_province_button = (Button) view.findViewById(R.id.company_county_input);
        company_province_button.setTag("companyProvince");
        company_province_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Requires a company city, because the options come from that city's district
                // list.
                if (companyCityId != null){
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("choices", Globals.getInstance().provinces.get(companyCityId));
                    bundle.putString("buttonTag", "companyProvince");

                    FragmentTransaction ft = getParentFragmentManager().beginTransaction();
                    ft.hide(SignUpFillFormFragment.this);
                    ft.add(R.id.nav_host_fragment, SelectionFragment.class, bundle);
                    ft.addToBackStack(null);
                    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    ft.commit();
                }
            }
        });

        // Corporate activity city. postForm checks companyActivityCityId itself, not only the
        // button label.
        Button company_activity_city_button = (Button) view.findViewById(R.id.company_activity_city);
        company_activity_city_button.setTag("companyActivityCity");
        company_activity_city_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("choices", Globals.getInstance().cities);
                bundle.putString("buttonTag", "companyActivityCity");

                FragmentTransaction ft = getParentFragmentManager().beginTransaction();
                ft.hide(SignUpFillFormFragment.this);
                ft.add(R.id.nav_host_fragment, SelectionFragment.class, bundle);
                ft.addToBackStack(null);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.commit();
            }
        });

        Button company_activity_province_button = (Button) view.findViewById(R.id.company_activity_county_input);
        company_activity_province_button.setTag("companyActivityProvince");
        company_activity_province_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Requires companyActivityCityId for the same reason as the other district
                // pickers.
                if (companyActivityCityId != null){
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("choices", Globals.getInstance().provinces.get(companyActivityCityId));
                    bundle.putString("buttonTag", "companyActivityProvince");

                    FragmentTransaction ft = getParentFragmentManager().beginTransaction();
                    ft.hide(SignUpFillFormFragment.this);
                    ft.add(R.id.nav_host_fragment, SelectionFragment.class, bundle);
                    ft.addToBackStack(null);
                    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    ft.commit();
                }
            }
        });

        // In this fragment Globals.banks is filled only by getBanks, which runs at the end of the
        // getCities and getProvinces chain.
        Button bank_input = (Button) view.findViewById(R.id.bank_input);
        bank_input.setTag("bank");
        bank_input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("choices", Globals.getInstance().banks);
                bundle.putString("buttonTag", "bank");

                FragmentTransaction ft = getParentFragmentManager().beginTransaction();
                ft.hide(SignUpFillFormFragment.this);
                ft.add(R.id.nav_host_fragment, SelectionFragment.class, bundle);
                ft.addToBackStack(null);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.commit();
            }
        });

        // Same bank list as above, reported back under the "companyBank" tag.
        Button company_bank_input = (Button) view.findViewById(R.id.company_bank_input);
        company_bank_input.setTag("companyBank");
        company_bank_input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("choices", Globals.getInstance().banks);
                bundle.putString("buttonTag", "companyBank");

                FragmentTransaction ft = getParentFragmentManager().beginTransaction();
                ft.hide(SignUpFillFormFragment.this);
                ft.add(R.id.nav_host_fragment, SelectionFragment.class, bundle);
                ft.addToBackStack(null);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.commit();
            }
        });

        EditText company_phone_input = (EditText) view.findViewById(R.id.company_phone_input);
        // Both phone fields are prefilled from the phoneNumber argument, which postForm also sends
        // as the beneficiary phone.
        company_phone_input.setText(getArguments().getString("phoneNumber", ""));
        // With no transformation method, the characters are shown exactly as typed.
        company_phone_input.setTransformationMethod(null);

        EditText vkn_input = (EditText) view.findViewById(R.id.vkn_input);
        vkn_input.setTransformationMethod(null);

        EditText phone_input = (EditText) view.findViewById(R.id.phone_input);
        phone_input.setText(getArguments().getString("phoneNumber", ""));
        phone_input.setTransformationMethod(null);

        EditText company_iban_input = (EditText) view.findViewById(R.id.company_iban_input);
        company_iban_input.setTransformationMethod(null);
        // Places the cursor after any existing text.
        Selection.setSelection(company_iban_input.getText(), company_iban_input.getText().length());

        company_iban_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Whenever the text does not start with "TR", the cursor is pushed to the end
                // after each edit. The prefix itself is added later by postForm and verifyIban,
                // not here.
                if (!editable.toString().startsWith("TR")){
                    Selection.setSelection(company_iban_input.getText(), company_iban_input.getText().length());
                }
            }
        });

        EditText personal_iban_input = (EditText) view.findViewById(R.id.bank_iban_no);
        personal_iban_input.setTransformationMethod(null);

        personal_iban_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Same cursor handling as the corporate IBAN field.
                if (!editable.toString().startsWith("TR")){
                    Selection.setSelection(personal_iban_input.getText(), personal_iban_input.getText().length());
                }
            }
        });

        TextView addPersonalBankInfo = (TextView) view.findViewById(R.id.add_bank_info_personal);
        addPersonalBankInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Extra blocks are numbered from 2, and each new block takes one more than the
                // highest number still present. For example, with blocks 2 and 3, removing 3 makes
                // the next block 3 again, while removing 2 leaves 3 and the next block is 4.
                if (personalBankMap.size() == 0) {
                    addPersonalBank(2);
                }else{
                    addPersonalBank(personalBankMap.lastKey() + 1);
                }
            }
        });


        TextView addCorporateBankInfo = (TextView) view.findViewById(R.id.add_bank_info_corporate);
        addCorporateBankInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same numbering as the personal bank blocks, tracked in corporateBankMap.
                if (corporateBankMap.size() == 0) {
                    addCorporateBank(2);
                }else{
                    addCorporateBank(corporateBankMap.lastKey() + 1);
                }
            }
        });

        return view;
    }

    EditText date;
    EditText companyFoundationDate;
    /**
     * Starts at the current moment and is shared by both date pickers. Its value is reused as the
     * initial date every time a picker opens.
     */
    final Calendar myCalendar = Calendar.getInstance();

    /**
     * Formats as ddMMyyyy with no separators, for example DDMMYYYY for day DD, month MM and year
     * YYYY. Later code slices this string at fixed positions, so the pattern must keep that
     * layout. Clearing the hint leaves only the chosen date in the field.
     */
    private void updateLabel() {
        SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyy", Locale.US);
        date.setHint(null);
        date.setText(sdf.format(myCalendar.getTime()));
    }

    /**
     * Writes the founding date in the same ddMMyyyy form, which postForm reorders into yyyy-MM-dd.
     */
    private void updateLabelFoundingDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyy", Locale.US);
        companyFoundationDate.setText(sdf.format(myCalendar.getTime()));
    }

    /**
     * Loads attribute groups first and attributes second, because each attribute is filed under a
     * group from the first response. Each call rebuilds Globals.apiInterface from the current
     * realm before using it. A failure hides the spinner and shows an error message.
     */
    public void getExtraAttributes(LinearLayout linearLayout, ProgressBar progressBar, ScrollView scrollView){
        Globals.getInstance().apiInterface = APIClient.getClient(Globals.getInstance().realm, 2, true).create(FAFService.class);
        Globals.getInstance().apiInterface.getExtraAttributeGroupsByProfileId(requireArguments().getInt("profile_id")).enqueue(new Callback<ProfileExtraAttributeGroupResponse>() {
            @Override
            public void onResponse(Call<ProfileExtraAttributeGroupResponse> call, Response<ProfileExtraAttributeGroupResponse> response) {
                ProfileExtraAttributeGroupResponse profileExtraAttributeGroupResponse = response.body();
                // Responses that arrive after the view has gone are dropped.
                if (getView() != null){
                    if (response.isSuccessful() && profileExtraAttributeGroupResponse != null){
                        // Every group gets an empty list up front, so a group with no attributes
                        // still gets a heading and the lookup in createDetailLayout never returns
                        // null.
                        HashMap<Integer, List<ProfileExtraAttribute>> extraHashMap = new HashMap<>();

                        for (ProfileExtraAttributeGroup profileExtraAttributeGroup: profileExtraAttributeGroupResponse.profileExtraAttributeGroups){
                            extraHashMap.put(profileExtraAttributeGroup.id, new ArrayList<>());
                        }

                        Globals.getInstance().apiInterface = APIClient.getClient(Globals.getInstance().realm, 2, true).create(FAFService.class);
                        Globals.getInstance().apiInterface.getExtraAttributesByProfileId(requireArguments().getInt("profile_id")).enqueue(new Callback<ProfileExtraAttributeResponse>() {
                            @Override
                            public void onResponse(Call<ProfileExtraAttributeResponse> call, Response<ProfileExtraAttributeResponse> response) {
                                if (getView() != null){
                                    if (response.isSuccessful() && response.body() != null){
                                        for (ProfileExtraAttributeDTO extraDTO: response.body().extraAttributes){

                                            // Only questions whose isAnswerMainFirm flag is false
                                            // are shown, stored in questionHashMap and validated
                                            // later.
                                            if (extraDTO.extraAttribute.isAnswerMainFirm == false){
                                                extraDTO.extraAttribute.customId = extraDTO.extraAttribute.id;

                                                // Each attribute's groupId must be one of the ids
                                                // from the first response, because the list is taken
                                                // from extraHashMap with no null check.
                                                extraHashMap.get(extraDTO.extraAttribute.groupId).add(extraDTO.extraAttribute);
                                                questionHashMap.put(extraDTO.extraAttribute.id, extraDTO.extraAttribute);

                                                // Farm questions need the ownership, irrigation and
                                                // product lists. getFarmInfo skips any list that is
                                                // already cached.
                                                if (extraDTO.extraAttribute.type.equals("FARM")){
                                                    getFarmInfo();
                                                }
                                            }
                                        }

                                        // Built only after both responses have arrived, because
                                        // the layout needs the groups and their attributes
                                        // together.
                                        createDetailLayout(profileExtraAttributeGroupResponse.profileExtraAttributeGroups, extraHashMap);
                                        // An empty city cache starts the getCities, getProvinces,
                                        // getBanks chain. Otherwise the cached lists are reused
                                        // and the content is shown at once.
                                        if (Globals.getInstance().cities.size() == 0){
                                            getCities();
                                        }else{
                                            progressBar.setVisibility(View.GONE);
                                            scrollView.setVisibility(View.VISIBLE);
                                            linearLayout.setVisibility(View.VISIBLE);
                                        }
                                    }else{
                                        progressBar.setVisibility(View.GONE);
                                        new AlertDialog.Builder(requireActivity()).setMessage("Bir hata oluştu!").show();
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<ProfileExtraAttributeResponse> call, Throwable t) {
                                // Failures are logged, the spinner goes and an error message is
                                // shown.
                                t.printStackTrace();
                                if (getView() != null){
                                    progressBar.setVisibility(View.GONE);
                                    new AlertDialog.Builder(requireActivity()).setMessage("Bir hata oluştu!").show();
                                }
                            }
                        });
                    }else{
                        progressBar.setVisibility(View.GONE);
                        new AlertDialog.Builder(requireActivity()).setMessage("Bir hata oluştu!").show();
                    }
                }
            }

            @Override
            public void onFailure(Call<ProfileExtraAttributeGroupResponse> call, Throwable t) {
                t.printStackTrace();
                if (getView() != null){
                    progressBar.setVisibility(View.GONE);
                    new AlertDialog.Builder(requireActivity()).setMessage("Bir hata oluştu!").show();
                }
            }
        });
    }

    /**
     * Builds one collapsible "Detay Profil Bilgiler" section: a header row with a title and an
     * arrow, a 3-pixel divider, and a vertical container that starts hidden and holds every group
     * in server order. Tapping the header shows or hides the container.
     */
    public void createDetailLayout(List<ProfileExtraAttributeGroup> profileExtraAttributeGroupList, HashMap<Integer, List<ProfileExtraAttribute>> extraHashMap){
        RelativeLayout relativeLayout = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        relativeLayout.setLayoutParams(relativeLayoutParams);

        TextView textView = new TextView(getContext());

        textView.setText("Detay Profil Bilgiler");
        textView.setTypeface(ResourcesCompat.getFont(requireContext(),R.font.avenir_medium));
        textView.setTextColor(getResources().getColor(R.color.smart_title_color));
        textView.setTextSize(16);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.setMargins(0, 12, 0, 0);
        textView.setLayoutParams(layoutParams);

        ImageView imageView = new ImageView(getContext());
        // Sizes and margins here are raw pixels, not dp.
        RelativeLayout.LayoutParams imageViewParams = new RelativeLayout.LayoutParams(100, 100);
        imageViewParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        imageView.setLayoutParams(imageViewParams);

        imageView.setImageResource(R.drawable.ic_icon_chevron_down);

        LinearLayout detailLayout = new LinearLayout(getContext());
        LinearLayout.LayoutParams detailLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        detailLayout.setLayoutParams(detailLayoutParams);
        detailLayout.setOrientation(LinearLayout.VERTICAL);
        detailLayout.setDividerDrawable(getResources().getDrawable(R.drawable.divider_8dp));
        // The divider drawable is placed only between children, not before the first or after the
        // last.
        detailLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        detailLayout.setVisibility(View.GONE);

        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (detailLayout.getVisibility() == View.GONE){
                    detailLayout.setVisibility(View.VISIBLE);
                    imageView.setImageResource(R.drawable.ic_icon_chevron_down);
                }else{
                    detailLayout.setVisibility(View.GONE);
                    imageView.setImageResource(R.drawable.ic_icon_chevron_up);
                }
            }
        });

        relativeLayout.addView(textView);
        relativeLayout.addView(imageView);

        // layouts is the container made visible when a user type is chosen, so this section shows
        // for both types.
        layouts.addView(relativeLayout);

        View line = new View(getContext());
        LinearLayout.LayoutParams lineParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,3);
        line.setLayoutParams(lineParam);
        line.setBackground(ContextCompat.getDrawable(requireContext(), R.color.smart_grey_color));

        layouts.addView(line);

        // Groups keep the order of the first response. The attribute list is never null, because
        // getExtraAttributes seeds a list for every group.
        for (ProfileExtraAttributeGroup group : profileExtraAttributeGroupList){
            createGroupLayout(group, detailLayout, extraHashMap.get(group.id));
        }
        layouts.addView(detailLayout);
    }

    /**
     * Adds a group heading and then one control per attribute, chosen by the attribute's type
     * string. Types not listed here add nothing.
     */
    public void createGroupLayout(ProfileExtraAttributeGroup group, LinearLayout linearLayout, List<ProfileExtraAttribute> attributes){
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        TextView groupTextView = new TextView(getContext());
        groupTextView.setText(group.name);
        groupTextView.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.avenir_regular));
        groupTextView.setTextColor(getResources().getColor(R.color.smart_title_color));
        groupTextView.setTextSize(16);
        groupTextView.setPadding(0, 12,0,0);
        groupTextView.setLayoutParams(layoutParams);

        linearLayout.addView(groupTextView);

        for (ProfileExtraAttribute attribute : attributes){
            // Text-like answers get a caption and an outlined input from createInputLayout, which
            // postForm later finds by the attribute id tag.
            if (attribute.type.equals("INTEGER") || attribute.type.equals("TEXT") || attribute.type.equals("DATE") || attribute.type.equals("DECIMAL")){
                TextView inputTextView = new TextView(getContext());
                inputTextView.setText(attribute.name);
                inputTextView.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.avenir_medium));
                inputTextView.setTextColor(getResources().getColor(R.color.smart_title_color));
                inputTextView.setTextSize(12);
                RelativeLayout.LayoutParams inputTextViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                inputTextViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
                inputTextViewParams.setMargins(0,12,0,0);
                inputTextView.setLayoutParams(inputTextViewParams);
                linearLayout.addView(inputTextView);

                linearLayout.addView(createInputLayout(attribute));
            }else if (attribute.type.equals("SINGLE_SELECTION") || attribute.type.equals("SINGLE_DOCUMENT") || attribute.type.equals("MULTIPLE_SELECTION")){
                // Selection and document questions get a button from Utils.createButton, which is
                // handed the file observer, the parent fragment manager and this fragment.
                linearLayout.addView(Utils.createButton(attribute, requireContext(), getResources(), fileSelectionObserver, getParentFragmentManager(), this));
            }else if (attribute.type.equals("SWITCH") || attribute.type.equals("SWITCH_WITH_TEXT_IF_NO") || attribute.type.equals("SWITCH_WITH_TEXT_IF_YES")){

                TextView textView = new TextView(getContext());
                textView.setText(attribute.name);
                textView.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.avenir_regular));
                textView.setTextColor(getResources().getColor(R.color.smart_black_color));
                textView.setTextSize(16);

                textView.setLayoutParams(layoutParams);

                linearLayout.addView(textView);

                LinearLayout radioGroup = Utils.createRadioGroup(requireContext(), attribute, getResources(), true);

                linearLayout.addView(radioGroup);
            }else if (attribute.type.equals("FARM")){
                LinearLayout farmLayouts = new LinearLayout(getContext());
                LinearLayout.LayoutParams farmLayoutsParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                farmLayouts.setLayoutParams(farmLayoutsParam);
                farmLayouts.setOrientation(LinearLayout.VERTICAL);
                // The "farm_layout" tag is how the result listener in onCreate finds this
                // container to insert farm cards.
                farmLayouts.setTag("farm_layout");

                TextView titleTextView = new TextView(getContext());
                LinearLayout.LayoutParams titleTextViewParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                titleTextView.setLayoutParams(titleTextViewParam);
                titleTextView.setText("TARLA BİLGİLERİ");
                titleTextView.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.avenir_regular));
                titleTextView.setTextSize(16);
                titleTextView.setTextColor(getResources().getColor(R.color.smart_black_color));

                farmLayouts.addView(titleTextView);
                TextView addButton = new TextView(getContext());
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                addButton.setLayoutParams(param);
                addButton.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.avenir_medium));
                addButton.setTextSize(16);
                addButton.setTextColor(getResources().getColor(R.color.smart_title_color));
                addButton.setText("+ Yeni Ekle");
                addButton.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                // Opens AddFarmFragment over this fragment with an empty bundle. The FarmDetail it
                // produces comes back through the "choice" result handled in onCreate.
                addButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FragmentTransaction ft = getParentFragmentManager().beginTransaction();
                        Bundle bundle = new Bundle();
                        ft.hide(SignUpFillFormFragment.this);
                        ft.add(R.id.nav_host_fragment, AddFarmFragment.class, bundle);
                        ft.addToBackStack(null);
                        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                        ft.commit();
                    }
                });

                linearLayout.addView(farmLayouts);
                linearLayout.addView(addButton);
            }
        }
    }

    /**
     * Builds an outlined text box whose edit text is tagged with the attribute id as an Integer,
     * the same object postForm passes to findViewWithTag. The input type follows the attribute
     * type, and non-TEXT fields get a caption with their allowed range.
     */
    public TextInputLayout createInputLayout(ProfileExtraAttribute profileExtraAttribute){
        // The theme wrapper makes the layout use the TextInputLayout widget style.
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(getContext(), R.style.Widget_Design_TextInputLayout);
        TextInputLayout textInputLayout = new TextInputLayout(contextThemeWrapper);
        textInputLayout.setBoxBackgroundMode(TextInputLayout.BOX_BACKGROUND_OUTLINE);
        textInputLayout.setBoxBackgroundColor(ContextCompat.getColor(textInputLayout.getContext(), android.R.color.transparent));
        textInputLayout.setBoxCornerRadii(10, 10, 10, 10);
        textInputLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        textInputLayout.setBoxStrokeColor(getResources().getColor(R.color.ccc));
        textInputLayout.setBoxStrokeWidth(2);

        TextInputEditText textInputEditText = new TextInputEditText(textInputLayout.getContext());
        textInputEditText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        textInputEditText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.textborder));
        textInputEditText.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.avenir_regular));
        textInputEditText.setTextSize(18);
        textInputEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        textInputEditText.setSingleLine();
        textInputEditText.setTag(profileExtraAttribute.id);

        if (profileExtraAttribute.type.equals("INTEGER")){
            textInputEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        }else if (profileExtraAttribute.type.equals("TEXT")){
            textInputEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        }else if (profileExtraAttribute.type.equals("DATE")){
            // A date field is not focusable, so it is never edited by typing. The view from
            // Utils.createDatePickerDialog is added in place of the bare edit text, and returning
            // here skips the range caption.
            textInputEditText.setFocusable(false);
            textInputLayout.addView(Utils.createDatePickerDialog(textInputEditText, requireActivity()));
            return textInputLayout;
        }else if (profileExtraAttribute.type.equals("DECIMAL")){
            // setRawInputType changes only the content type and leaves the rest of the view's
            // state alone. A comma typed anyway is turned into a dot by postForm before parsing.
            textInputEditText.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }

        textInputLayout.addView(textInputEditText);

        // Value bounds take priority over length bounds. For example, minValue 1 and maxValue 10
        // give "Min Değer: 1 Max Değer:10". Length bounds are shown only when a value bound is
        // missing and both lengths exist.
        if (!profileExtraAttribute.type.equals("TEXT")){
            if (profileExtraAttribute.minValue == null || profileExtraAttribute.maxValue == null){
                if (profileExtraAttribute.maxLength != null && profileExtraAttribute.minLength != null){
                    TextView textView = new TextView(getContext());
                    textView.setText("Min Değer: " + profileExtraAttribute.minLength + " Max Değer:" + profileExtraAttribute.maxLength);
                    textInputLayout.addView(textView);
                }
            }else{
                TextView textView = new TextView(getContext());
                textView.setText("Min Değer: " + profileExtraAttribute.minValue + " Max Değer:" + profileExtraAttribute.maxValue);
                textInputLayout.addView(textView);
            }

        }

        return textInputLayout;
    }

    /**
     * Validates the form and submits it. Custom questions are checked first, then the fixed fields
     * of the chosen type. The first failure shows its message through builder and returns, so
     * nothing is sent. On success it fills beneficiaryCreateDTO and either starts the document
     * upload chain or calls startCreateBeneficiaryProcess directly.
     */
    public void postForm(){
        builder = new AlertDialog.Builder(requireActivity());
        builder.setOnDismissListener(dialog -> finish_button.setEnabled(true));
        // A fresh list on each attempt keeps answers from an earlier failed attempt out of this
        // one.
        customProfileQuestions = new ArrayList<CustomProfileQuestion>();

        SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences(requireContext());

        List<Agreement> agreements = new ArrayList<>();

        Agreement agreement = new Agreement();

        // The agreement values come from default SharedPreferences. Missing entries fall back to
        // "" and 0.
        agreement.code = "kvkk";
        agreement.documentVersion = defaultPreferences.getString("kvkkDocumentVersion", "");
        agreement.documentId = defaultPreferences.getInt("kvkkDocumentId", 0);
        agreement.userId = Globals.getInstance().userId;
        agreement.phoneNumber = getArguments().getString("phoneNumber", "");

        agreements.add(agreement);
        PartyType partyType = new PartyType();
        // Every submission declares a single party type with level "1".
        partyType.partyLevel = "1";
        List<PartyType> partyTypeList = new ArrayList<>();
        partyTypeList.add(partyType);

        for (HashMap.Entry<Integer, ProfileExtraAttribute> entry : questionHashMap.entrySet()){
            Integer questionId = entry.getKey();
            ProfileExtraAttribute extraAttribute = entry.getValue();

            // Each answered question becomes one CustomProfileQuestion tied to the profile passed
            // in the arguments.
            CustomProfileQuestion customProfileQuestion = new CustomProfileQuestion();
            customProfileQuestion.profile = requireArguments().getInt("profile_id");

            if (extraAttribute.type.equals("INTEGER") || extraAttribute.type.equals("TEXT") || extraAttribute.type.equals("DATE") || extraAttribute.type.equals("DECIMAL")){
                // Uses the Integer tag set in createInputLayout. DATE answers are found the same
                // way.
                EditText editText = (EditText) getView().findViewWithTag(questionId);
                // A required field fails on empty text before any type check runs.
                if (extraAttribute.required && editText.getText().toString().equals("")){
                    builder.setMessage(extraAttribute.name + " boş olamaz!");
                    builder.show();
                    return;
                }

                // A required number must parse and fall within range. An optional one is checked
                // the same way, but only when something was typed.
                if (extraAttribute.type.equals("INTEGER")){
                    if (extraAttribute.required){
                        if (verifyInteger(editText.getText().toString())){
                            if (!checkIntegerAnswer(editText.getText().toString(), extraAttribute.maxValue, extraAttribute.minValue)){
                                builder.setMessage(extraAttribute.name + " değeri aralık değerlerinde olmalıdır!");
                                builder.show();
                                return;
                            }
                        }else{
                            builder.setMessage(extraAttribute.name + " değeri sayısal olmalıdır!");
                            builder.show();
                            return;
                        }
                    }else{
                        if (!editText.getText().toString().equals("")){
                            if (verifyInteger(editText.getText().toString())){
                                if (!checkIntegerAnswer(editText.getText().toString(), extraAttribute.maxValue, extraAttribute.minValue)){
                                    builder.setMessage(extraAttribute.name + " değeri aralık değerlerinde olmalıdır!");
                                    builder.show();
                                    return;
                                }
                            } else{
                                builder.setMessage(extraAttribute.name + " değeri sayısal olmalıdır!");
                                builder.show();
                                return;
                            }
                        }
                    }
                }

                if (extraAttribute.type.equals("DECIMAL")){

                    // Commas are rewritten to dots in the field itself before parsing, because
                    // BigDecimal rejects a comma. For example, "3,5" becomes "3.5" both on screen
                    // and in the answer.
                    if (editText.getText() != null && !"".equals(editText.getText().toString()) && editText.getText().toString().contains(",")) {
                        editText.setText(editText.getText().toString().replace(",", "."));
                    }

                    // Same required and optional rule as for integers, with BigDecimal parsing and
                    // bounds.
                    if (extraAttribute.required){
                        if (verifyDecimal(editText.getText().toString())){

                            if (!checkDecimalAnswer(editText.getText().toString(), extraAttribute.maxValue, extraAttribute.minValue)){
                                builder.setMessage(extraAttribute.name + " değeri aralık değerlerinde olmalıdır!");
                                builder.show();
                                return;
                            }
                        }else{
                            builder.setMessage(extraAttribute.name + " değeri ondalık sayı olmalıdır!");
                            builder.show();
                            return;
                        }
                    }else{
                        if (!editText.getText().toString().equals("")){
                            if (verifyDecimal(editText.getText().toString())){

                                if (!checkDecimalAnswer(editText.getText().toString(), extraAttribute.maxValue, extraAttribute.minValue)){
                                    builder.setMessage(extraAttribute.name + " değeri aralık değerlerinde olmalıdır!");
                                    builder.show();
                                    return;
                                }
                            } else{
                                builder.setMessage(extraAttribute.name + " değeri ondalık sayı olmalıdır!");
                                builder.show();
                                return;
                            }
                        }
                    }
                }

                // Text answers are checked only for length, against minLength and maxLength
                // inclusive.
                if (extraAttribute.type.equals("TEXT")){
                    if (extraAttribute.required){
                        if (!checkTextAnswer(editText.getText().toString(), extraAttribute.maxLength,extraAttribute.minLength)){
                            builder.setMessage(extraAttribute.name + " değeri belirtilen uzunluk aralığında olmalıdır!");
                            builder.show();
                            return;
                        }

                    }else{
                        if (!editText.getText().toString().equals("")){
                            if (!checkTextAnswer(editText.getText().toString(), extraAttribute.maxLength,extraAttribute.minLength)){
                                builder.setMessage(extraAttribute.name + " değeri belirtilen uzunluk aralığında olmalıdır!");
                                builder.show();
                                return;
                            }
                        }
                    }
                }

                // The answer is the raw field text, after the decimal rewrite above where that
                // applies.
                customProfileQuestion.answer = editText.getText().toString();
                customProfileQuestion.extraAttribute = extraAttribute;
                customProfileQuestion.extraAttribute.id = extraAttribute.id;
                customProfileQuestions.add(customProfileQuestion);
            }else if (extraAttribute.type.equals("SINGLE_SELECTION") || extraAttribute.type.equals("MULTIPLE_SELECTION")){
                if (extraAttribute.required && customAnswers.get(extraAttribute.id) == null){
                    builder.setMessage(extraAttribute.name + " boş olamaz!");
                    builder.show();
                    return;
                }
                if (customAnswers.get(extraAttribute.id) == null){
                    customProfileQuestion.answer = "";
                }else{
                    customProfileQuestion.answer = customAnswers.get(extraAttribute.id);
                }
                customProfileQuestion.extraAttribute = extraAttribute;
                customProfileQuestion.extraAttribute.id = extraAttribute.id;
                customProfileQuestions.add(customProfileQuestion);
            }else if (extraAttribute.type.equals("SINGLE_DOCUMENT") ||extraAttribute.type.equals("MULTIPLE_DOCUMENT")){
                if (extraAttribute.required && fileSelectionObserver.createDocumentRequests.size() == 0){
                    builder.setMessage(extraAttribute.name + " boş olamaz!");
                    builder.show();
                    return;
                }
            }else if (extraAttribute.type.equals("SWITCH") || extraAttribute.type.equals("SWITCH_WITH_TEXT_IF_NO") || extraAttribute.type.equals("SWITCH_WITH_TEXT_IF_YES")){
                // The radio group is found by the attribute id tag. getCheckedRadioButtonId
                // returns -1 when nothing is checked.
                RadioGroup radioGroup = (RadioGroup) getView().findViewWithTag(extraAttribute.id);
                int radioButtonId = radioGroup.getCheckedRadioButtonId();
                if (radioButtonId == -1 && extraAttribute.required){
                    builder.setMessage(extraAttribute.name + " boş olamaz!");
                    builder.show();
                    return;
                }
                if (radioButtonId == -1){
                    customProfileQuestion.answer = "";
                }else{
                    if (extraAttribute.type.equals("SWITCH")){
                        // A plain switch sends the checked button's view id as text.
                        customProfileQuestion.answer = String.valueOf(radioButtonId);
                    }else{
                        RadioButton radioButton = radioGroup.findViewById(radioButtonId);
                        if(extraAttribute.type.equals("SWITCH_WITH_TEXT_IF_YES")&& "YES".equalsIgnoreCase(radioButton.getText().toString()) && (radioButton.getText() == null || "".equals(radioButton.getText().toString()))){
                            builder.setMessage(extraAttribute.name + " boş olamaz!");
                            builder.show();
                            return;
                        }
                        // && binds tighter than ||, so this reads as (IF_NO and the button says
                        // "NO") or (IF_YES and the button says "YES"). In those cases the answer
                        // is the text of the view tagged with the button id; otherwise it is the
                        // button label itself.
                        if (extraAttribute.type.equals("SWITCH_WITH_TEXT_IF_NO") && radioButton.getText().toString().equals("NO") || extraAttribute.type.equals("SWITCH_WITH_TEXT_IF_YES") && radioButton.getText().toString().equals("YES")){
                            TextView textView = (TextView) getView().findViewWithTag(radioButtonId);
                            customProfileQuestion.answer = textView.getText().toString();
                        }else{
                            customProfileQuestion.answer = radioButton.getText().toString();
                        }
                    }
                }
                customProfileQuestion.extraAttribute = extraAttribute;
                customProfileQuestions.add(customProfileQuestion);
            }else if (extraAttribute.type.equals("FARM")){
                // The farms added through AddFarmFragment are the answer, as JSON.
                customProfileQuestion.answer = new Gson().toJson(farmDetails);
                customProfileQuestion.extraAttribute = extraAttribute;
                customProfileQuestions.add(customProfileQuestion);
            }

        }

        // Individual form. Fields are checked in a fixed order, and the first failure stops the
        // submit.
        if (userType == 0){
            TextView name_input = (TextView) getView().findViewById(R.id.name_input);
            TextView surname_input = (TextView) getView().findViewById(R.id.surname_input);
            TextView tckn_input = (TextView) getView().findViewById(R.id.tckn_input);
            TextView birth_date_input = (TextView) getView().findViewById(R.id.birth_date_input);
            TextView address_input = (TextView) getView().findViewById(R.id.address_input);
            TextView email_input = (TextView) getView().findViewById(R.id.email_input);
            // These buttons are found by tag because their text is both the displayed choice and
            // the value sent.
            Button activity_city = (Button) getView().findViewWithTag("activityCity");
            Button activity_province = (Button) getView().findViewWithTag("activityProvince");
            Button bank_input = (Button) getView().findViewWithTag("bank");
            TextView bank_iban_no = (TextView) getView().findViewById(R.id.bank_iban_no);
            Button city_input = (Button)getView().findViewWithTag("city");
            Button county_input = (Button)getView().findViewWithTag("province");

            if (name_input.getText().toString().equals("")){
                builder.setMessage("İsim boş olamaz!");
                builder.show();
                return;
            }

            if (surname_input.getText().toString().equals("")){
                builder.setMessage("Soyisim boş olamaz!");
                builder.show();
                return;
            }

            if (tckn_input.getText().toString().equals("")){
                builder.setMessage("TCKN boş olamaz!");
                builder.show();
                return;
            }

            // Beyond being non-empty, the number must pass the 11-digit check in
            // verifyIdentityNumber.
            if (!verifyIdentityNumber(tckn_input.getText().toString())){
                builder.setMessage("Geçerli bir kimlik numarası giriniz!");
                builder.show();
                return;
            }

            if (birth_date_input.getText().toString().equals("")){
                builder.setMessage("Doğum tarihi boş olamaz!");
                builder.show();
                return;
            }

            if (address_input.getText().toString().equals("")){
                builder.setMessage("Adres boş olamaz!");
                builder.show();
                return;
            }

            // A button still showing its initial label, "İl" or "İlçe", counts as not chosen.
            if (city_input.getText().toString().equals("İl")){
                builder.setMessage("İl boş olamaz!");
                builder.show();
                return;
            }

            if (county_input.getText().toString().equals("İlçe")){
                builder.setMessage("İlçe boş olamaz!");
                builder.show();
                return;
            }

            if(activity_city.getText().toString().equals("Faaliyet İli")){
                builder.setMessage("Faaliyet İli boş olamaz!");
                builder.show();
                return;
            }

            if (activity_province.getText().toString().equals("İlçe")){
                builder.setMessage("Faaliyet ilçesi boş olamaz!");
                builder.show();
                return;
            }

            // getAge returns 0 for an unparsable date, so such a date fails this check too.
            if (getAge(birth_date_input.getText().toString()) < 18){
                builder.setMessage("Kayıt olabilmek için 18 yaşını doldurmuş olmanız gerekmektedir!");
                builder.show();
                return;
            }

            // Email is optional. It is validated only when present and is later sent as null when
            // empty.
            if (!"".contentEquals(email_input.getText()) && !verifyEmail(email_input.getText().toString())){
                builder.setMessage("Geçerli bir E-Posta Adresi giriniz!");
                builder.show();
                return;
            }

            // The main IBAN is checked only once a bank has been chosen and the IBAN field no
            // longer equals "IBAN No".
            if (!"Çalışılan Banka Adı".contentEquals(bank_input.getText()) && !"IBAN No".contentEquals(bank_iban_no.getText())){
                if(!verifyIban(bank_iban_no.getText().toString())){
                    builder.setMessage("Geçerli bir IBAN giriniz!");
                    builder.show();
                    return;
                }
            }

            // activityInformation takes the city and district buttons, while the activity city and
            // district go into the business fields of beneficiaryDTO below.
            ActivityInformation activityInformation = new ActivityInformation();
            activityInformation.city = city_input.getText().toString();
            activityInformation.cityId = cityId;
            activityInformation.province = county_input.getText().toString();
            activityInformation.provinceId = provinceId;

            List<BankAccount> bankAccountList = new ArrayList<>();
            // The main account is added only when a bank is chosen and the IBAN is non-empty. It
            // is marked as the default, fixed to TRY with currency code 1, and gets "TR" put in
            // front when the user typed it without the prefix.
            if (!"IBAN No".contentEquals(bank_iban_no.getText()) && !"Çalışılan Banka Adı".contentEquals(bank_input.getText()) && !"".contentEquals(bank_iban_no.getText())){
                BankAccount bankAccount = new BankAccount();
                bankAccount.bankName = bank_input.getText().toString();
                bankAccount.currency = "TRY";
                bankAccount.currencyCode = 1;
                bankAccount.defaultBankAccount = true;
                if (!bank_iban_no.getText().toString().startsWith("TR")){
                    bankAccount.iban = "TR" + bank_iban_no.getText().toString();
                }else {
                    bankAccount.iban = bank_iban_no.getText().toString();
                }
                bankAccountList.add(bankAccount);
            }

            // Extra blocks are read in number order. Their controls are found by tags built from
            // the same number used in addPersonalBank, and both the bank and the IBAN are
            // required.
            for (HashMap.Entry<Integer, LinearLayout> entry : personalBankMap.entrySet()){
                Button bank_button = (Button) entry.getValue().findViewWithTag("bankInput-".concat(String.valueOf(entry.getKey())));
                TextView bank_iban_input = (TextView) entry.getValue().findViewWithTag("bank_iban_no-".concat(String.valueOf(entry.getKey())));
                if (bank_button.getText().toString().equals("Çalışılan Banka Adı")){
                    builder.setMessage("Alternatif Çalışılan Banka Adı boş olamaz!");
                    builder.show();
                    return;
                }

                if (bank_iban_input.getText().toString().equals("")){
                    builder.setMessage("Alternatif IBAN boş olamaz!");
                    builder.show();
                    return;
                }

                BankAccount extraBankAccount = new BankAccount();
                extraBankAccount.bankName = bank_button.getText().toString();
                extraBankAccount.currency = "TRY";
                extraBankAccount.currencyCode = 1;
                // Extra accounts are never the default one.
                extraBankAccount.defaultBankAccount = false;
                if (!bank_iban_input.getText().toString().startsWith("TR")){
                    extraBankAccount.iban = "TR" + bank_iban_input.getText().toString();
                }else {
                    extraBankAccount.iban = bank_iban_input.getText().toString();
                }
                bankAccountList.add(extraBankAccount);
            }

            BeneficiaryDTO beneficiaryDTO = new BeneficiaryDTO();
            beneficiaryDTO.beneficiaryType = "PERSONAL";

            // The picker writes ddMMyyyy, so after non-digits are dropped the string is reordered
            // by position into yyyy-MM-dd: characters from 4 onward are the year, 2 to 4 the month
            // and 0 to 2 the day.
            String cleaned = birth_date_input.getText().toString().replaceAll("\\D+","");
            beneficiaryDTO.birthDate = cleaned.substring(4) + "-" + cleaned.substring(2,4) + "-" + cleaned.substring(0,2);
            beneficiaryDTO.businessCity = activity_city.getText().toString();
            beneficiaryDTO.businessCityId = activityCityId;
            beneficiaryDTO.businessProvince = activity_province.getText().toString();
            beneficiaryDTO.businessProvinceId = activityProvinceId;
            beneficiaryDTO.identityNumber = tckn_input.getText().toString();
            beneficiaryDTO.description = "";
            beneficiaryDTO.educationStatus = "";
            // Fixed values sent for fields this form does not ask about.
            beneficiaryDTO.otherIncome = 1;
            beneficiaryDTO.otherIncomeStatus = true;
            beneficiaryDTO.otherProfession = "";
            beneficiaryDTO.otherProfessionStatus = true;
            beneficiaryDTO.productionPeriod = "";
            beneficiaryDTO.profileId = requireArguments().getInt("profile_id");
            beneficiaryDTO.name = name_input.getText().toString();
            beneficiaryDTO.surname = surname_input.getText().toString();

            // Two contact entries are sent, and only this one carries the address. The list puts
            // the entry without an address first.
            ContactInformation addressContactInfo = new ContactInformation();
            addressContactInfo.address = address_input.getText().toString();
            addressContactInfo.city = city_input.getText().toString();
            addressContactInfo.cityId = cityId;
            addressContactInfo.country = "TÜRKİYE";
            addressContactInfo.countryId = 1;
            addressContactInfo.email = "".contentEquals(email_input.getText()) ? null : email_input.getText().toString();
            addressContactInfo.phone = getArguments().getString("phoneNumber", "");
            addressContactInfo.isDefault = true;
            addressContactInfo.name = name_input.getText().toString();
            addressContactInfo.province = county_input.getText().toString();
            addressContactInfo.provinceId = provinceId;
            addressContactInfo.surname = surname_input.getText().toString();

            ContactInformation contactInfo = new ContactInformation();

            contactInfo.city = city_input.getText().toString();
            contactInfo.cityId = cityId;
            contactInfo.country = "TÜRKİYE";
            contactInfo.countryId = 1;
            contactInfo.email = "".contentEquals(email_input.getText()) ? null : email_input.getText().toString();
            contactInfo.phone = getArguments().getString("phoneNumber", "");
            contactInfo.isDefault = true;
            contactInfo.name = name_input.getText().toString();
            contactInfo.province = county_input.getText().toString();
            contactInfo.provinceId = provinceId;
            contactInfo.surname = surname_input.getText().toString();

            List<ContactInformation> contactInformationList = new ArrayList<>();

            contactInformationList.add(contactInfo);
            contactInformationList.add(addressContactInfo);

            beneficiaryCreateDTO.customerAgreementDTOList = agreements;
            beneficiaryCreateDTO.activityInformationDTO = activityInformation;
            beneficiaryCreateDTO.bankAccountDTO = bankAccountList;
            beneficiaryCreateDTO.beneficiaryDTO = beneficiaryDTO;
            beneficiaryCreateDTO.contactInformationDTO = contactInformationList;
            beneficiaryCreateDTO.identityNumber = tckn_input.getText().toString();
            beneficiaryCreateDTO.partyTypeDTOList = partyTypeList;
            beneficiaryCreateDTO.phoneNumber = getArguments().getString("phoneNumber", "");
            // Documents picked through the observer are uploaded first, and the creation call is
            // made only after the last upload succeeds.
            Iterator<Map.Entry<ProfileExtraAttribute, CreateDocumentRequest>> iterator = fileSelectionObserver.profileExtraDocuments.entrySet().iterator();

            if (iterator.hasNext()){
                postDocument(iterator);
            }else{
                // With no documents, the typed answers are attached here directly.
                beneficiaryCreateDTO.customProfileQuestionDTO = customProfileQuestions;
                startCreateBeneficiaryProcess();
            }

        }else{
            // Corporate form, validated in a fixed order like the individual one.
            TextView vkn_input = (TextView) getView().findViewById(R.id.vkn_input);
            TextView title_input = (TextView) getView().findViewById(R.id.title_input);
            TextView foundation_date_input = (TextView) getView().findViewById(R.id.foundation_date_input);
            TextView company_address_input = (TextView) getView().findViewById(R.id.company_address_input);
            Button companyCityButton = (Button) getView().findViewWithTag("companyCity");
            Button companyProvinceButton = (Button) getView().findViewWithTag("companyProvince");
            TextView company_phone_input = (TextView) getView().findViewById(R.id.company_phone_input);
            TextView company_activity_scope_input = (TextView) getView().findViewById(R.id.company_activity_scope);
            TextView company_iban_input = (TextView) getView().findViewById(R.id.company_iban_input);
            TextView company_email_input = (TextView) getView().findViewById(R.id.company_email_input);

            if (vkn_input.getText().toString().equals("")){
                builder.setMessage("VKN boş olamaz!");
                builder.show();
                return;
            }

            // The VKN must pass the 10-digit check digit test in verifyVknNumber.
            if (!verifyVknNumber(vkn_input.getText().toString())){
                builder.setMessage("Geçerli bir VKN giriniz!");
                builder.show();
                return;
            }

            if (title_input.getText().toString().equals("")){
                builder.setMessage("Unvan boş olamaz!");
                builder.show();
                return;
            }

            if (foundation_date_input.getText().toString().equals("")){
                builder.setMessage("Kuruluş tarihi boş olamaz!");
                builder.show();
                return;
            }

            if (company_address_input.getText().toString().equals("")){
                builder.setMessage("Adres boş olamaz!");
                builder.show();
                return;
            }

            if (companyCityButton.getText().toString().equals("İl")){
                builder.setMessage("İl boş olamaz!");
                builder.show();
                return;
            }

            if (companyProvinceButton.getText().toString().equals("İlçe")){
                builder.setMessage("İlçe boş olamaz!");
                builder.show();
                return;
            }

            if (company_phone_input.getText().toString().equals("")){
                builder.setMessage("Kurum telefonu boş olamaz!");
                builder.show();
                return;
            }

            // Activity location is checked through the stored ids rather than the button labels.
            if (companyActivityCityId == null){
                builder.setMessage("Faaliyet ili boş olamaz!");
                builder.show();
                return;
            }

            if (companyActivityProvinceId == null){
                builder.setMessage("Faaliyet ilçesi boş olamaz!");
                builder.show();
                return;
            }

            if (company_activity_scope_input.getText().toString().equals("")){
                builder.setMessage("Faaliyet alanı boş olamaz!");
                builder.show();
                return;
            }

            // IBAN and email are optional here but must be valid when given.
            if (!"".contentEquals(company_iban_input.getText()) && !verifyIban(company_iban_input.getText().toString())){
                builder.setMessage("Geçerli bir IBAN giriniz!");
                builder.show();
                return;
            }

            if (!"".contentEquals(company_email_input.getText()) && !verifyEmail(company_email_input.getText().toString())){
                builder.setMessage("Geçerli bir kurum e-posta adresi giriniz!");
                builder.show();
                return;
            }

            ActivityInformation activityInformation = new ActivityInformation();
            activityInformation.city = ((Button)getView().findViewWithTag("companyActivityCity")).getText().toString();
            activityInformation.cityId = companyActivityCityId;
            activityInformation.province = ((Button)getView().findViewWithTag("companyActivityProvince")).getText().toString();
            activityInformation.provinceId = companyActivityProvinceId;

            List<BankAccount> bankAccountList = new ArrayList<>();
            // The corporate main account is added whenever an IBAN was typed. The bank name is
            // whatever the company bank button shows.
            if (!"".contentEquals(company_iban_input.getText())){
                BankAccount bankAccount = new BankAccount();
                bankAccount.bankName = ((Button)getView().findViewWithTag("companyBank")).getText().toString();
                bankAccount.currency = "TRY";
                bankAccount.currencyCode = 1;
                bankAccount.defaultBankAccount = true;
                if (!company_iban_input.getText().toString().startsWith("TR")){
                    bankAccount.iban = "TR" + company_iban_input.getText().toString();
                }else {
                    bankAccount.iban = company_iban_input.getText().toString();
                }
                bankAccountList.add(bankAccount);
            }

            // Extra corporate blocks, read in number order with tags built as in addCorporateBank.
            for (HashMap.Entry<Integer, LinearLayout> entry : corporateBankMap.entrySet()){
                Button bank_button = (Button) entry.getValue().findViewWithTag("companyBankInput-".concat(String.valueOf(entry.getKey())));
                TextView bank_iban_input = (TextView) entry.getValue().findViewWithTag("company_iban_input-".concat(String.valueOf(entry.getKey())));
                if (bank_button.getText().toString().equals("Çalışılan Banka Adı")){
                    builder.setMessage("Çalışılan Banka Adı boş olamaz!");
                    builder.show();
                    return;
                }

                if (bank_iban_input.getText().toString().equals("")){
                    builder.setMessage("IBAN boş olamaz!");
                    builder.show();
                    return;
                }

                BankAccount extraBankAccount = new BankAccount();
                extraBankAccount.bankName = bank_button.getText().toString();
                extraBankAccount.currency = "TRY";
                extraBankAccount.currencyCode = 1;
                extraBankAccount.defaultBankAccount = false;
                if (!bank_iban_input.getText().toString().startsWith("TR")){
                    extraBankAccount.iban = "TR" + bank_iban_input.getText().toString();
                }else {
                    extraBankAccount.iban = bank_iban_input.getText().toString();
                }
                bankAccountList.add(extraBankAccount);
            }

            BeneficiaryDTO beneficiaryDTO = new BeneficiaryDTO();

            // The business location sent for a corporate user is the company address city and
            // district, while the activity choices go into activityInformation.
            beneficiaryDTO.beneficiaryType = "ENTERPRISE";
            beneficiaryDTO.businessProvince = companyProvinceButton.getText().toString();
            beneficiaryDTO.businessProvinceId = companyProvinceId;
            beneficiaryDTO.businessCity = companyCityButton.getText().toString();
            beneficiaryDTO.businessCityId = companyCityId;
            beneficiaryDTO.businessField = company_activity_scope_input.getText().toString();
            beneficiaryDTO.description = "";
            beneficiaryDTO.educationStatus = "";

            // Same positional reorder from ddMMyyyy to yyyy-MM-dd as for the birth date.
            String cleaned = foundation_date_input.getText().toString().replaceAll("\\D+","");
            beneficiaryDTO.foundingDate = cleaned.substring(4) + "-" + cleaned.substring(2,4) + "-" + cleaned.substring(0,2);
            beneficiaryDTO.identityNumber = vkn_input.getText().toString();
            beneficiaryDTO.name = title_input.getText().toString();
            beneficiaryDTO.otherIncome = 1;
            beneficiaryDTO.otherIncomeStatus = true;
            beneficiaryDTO.otherProfession = "";
            beneficiaryDTO.otherProfessionStatus = true;
            beneficiaryDTO.productionPeriod = "";
            beneficiaryDTO.title = title_input.getText().toString();
            beneficiaryDTO.profileId = requireArguments().getInt("profile_id");

            // Address-bearing contact for the company, with "ENTERPRISE" filled in as both name
            // and surname.
            ContactInformation addressContactInfo = new ContactInformation();
            addressContactInfo.address = company_address_input.getText().toString();
            addressContactInfo.city = companyCityButton.getText().toString();
            addressContactInfo.cityId = companyCityId;
            addressContactInfo.country = "TÜRKİYE";
            addressContactInfo.countryId = 1;
            addressContactInfo.province = companyProvinceButton.getText().toString();
            addressContactInfo.provinceId = companyProvinceId;
            addressContactInfo.email = "".contentEquals(company_email_input.getText()) ? null : company_email_input.getText().toString();
            addressContactInfo.isDefault= true;
            addressContactInfo.name = "ENTERPRISE";
            addressContactInfo.surname = "ENTERPRISE";
            addressContactInfo.phone = company_phone_input.getText().toString();

            List<ContactInformation> contactInformationList = new ArrayList<>();
            contactInformationList.add(addressContactInfo);

            // Second contact, named after the title and without an address.
            ContactInformation contactInfo = new ContactInformation();
            contactInfo.city = companyCityButton.getText().toString();
            contactInfo.cityId = companyCityId;
            contactInfo.country = "TÜRKİYE";
            contactInfo.countryId = 1;
            contactInfo.province = companyProvinceButton.getText().toString();
            contactInfo.provinceId = companyProvinceId;
            contactInfo.name = title_input.getText().toString();
            contactInfo.isDefault = true;
            contactInfo.email = "".contentEquals(company_email_input.getText()) ? null : company_email_input.getText().toString();
            contactInfo.phone = company_phone_input.getText().toString();

            contactInformationList.add(contactInfo);

            beneficiaryCreateDTO.phoneNumber = company_phone_input.getText().toString();
            beneficiaryCreateDTO.identityNumber = vkn_input.getText().toString();
            beneficiaryCreateDTO.activityInformationDTO = activityInformation;
            beneficiaryCreateDTO.customerAgreementDTOList = agreements;
            beneficiaryCreateDTO.bankAccountDTO = bankAccountList;
            beneficiaryCreateDTO.beneficiaryDTO = beneficiaryDTO;
            beneficiaryCreateDTO.contactInformationDTO = contactInformationList;
            beneficiaryCreateDTO.phoneNumber = getArguments().getString("phoneNumber", "");
            beneficiaryCreateDTO.identityNumber = beneficiaryDTO.identityNumber;
            // Assigned here as well as in the branch below. postDocument appends to this same list
            // before assigning it again.
            beneficiaryCreateDTO.customProfileQuestionDTO = customProfileQuestions;


            // Same upload-then-create order as in the individual branch.
            Iterator<Map.Entry<ProfileExtraAttribute, CreateDocumentRequest>> iterator = fileSelectionObserver.profileExtraDocuments.entrySet().iterator();

            if (iterator.hasNext()){
                postDocument(iterator);
            }else{
                beneficiaryCreateDTO.customProfileQuestionDTO = customProfileQuestions;
                startCreateBeneficiaryProcess();
            }

        }
    }

    /**
     * Uploads one document and, on success, calls itself with the same iterator for the next one,
     * so uploads run strictly one after another. Each success appends a question whose answer is
     * the response body serialised to JSON. After the last upload it attaches
     * customProfileQuestions and starts creation. The caller must pass an iterator that has at
     * least one entry left.
     */
    public void postDocument(Iterator<Map.Entry<ProfileExtraAttribute, CreateDocumentRequest>> iterator){
        Map.Entry<ProfileExtraAttribute, CreateDocumentRequest> entry = iterator.next();
        Globals.getInstance().apiInterface = APIClient.getClient(Globals.getInstance().realm, 2, true).create(FAFService.class);
        Globals.getInstance().apiInterface.postDocument(entry.getValue()).enqueue(new Callback<DocumentCreateResponse>() {
            @Override
            public void onResponse(Call<DocumentCreateResponse> call, Response<DocumentCreateResponse> response) {
                // Only HTTP 200 with a body and a live view counts as success. Any other outcome
                // stops the chain with an upload error message.
                if (getView() != null && response.isSuccessful() && response.body() != null && response.code() == 200){
                    CustomProfileQuestion customProfileQuestion = new CustomProfileQuestion();
                    customProfileQuestion.answer = new Gson().toJson(response.body());
                    // The key in profileExtraDocuments is the attribute that this document
                    // answers.
                    customProfileQuestion.extraAttribute = entry.getKey();

                    customProfileQuestions.add(customProfileQuestion);
                    if (iterator.hasNext()){
                        postDocument(iterator);
                    }else{
                        // After the last upload the list holds both the typed answers and the
                        // document answers.
                        beneficiaryCreateDTO.customProfileQuestionDTO = customProfileQuestions;
                        startCreateBeneficiaryProcess();
                    }
                }else{
                    builder.setMessage("Dosya yükleme sırasında bir hata oluştu!");
                    builder.show();
                }
            }

            @Override
            public void onFailure(Call<DocumentCreateResponse> call, Throwable t) {
                t.printStackTrace();
                builder.setMessage("Dosya yükleme sırasında bir hata oluştu!");
                builder.show();
            }
        });
    }

    /**
     * Wraps the DTO in the request, shows a progress dialog and posts the request. On success a
     * message is shown, and the user is sent to login when that message is cancelled. On an error
     * response the server's message is shown and the finish button is enabled again.
     */
    public void startCreateBeneficiaryProcess(){
        beneficiaryCreateRequest.beneficiaryCreateDTO = beneficiaryCreateDTO;
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(R.style.ProgressBar);
        // Touches outside the dialog do not dismiss it.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        Globals.getInstance().apiInterface = APIClient.getClient(Globals.getInstance().realm, 2, true).create(FAFService.class);
        Globals.getInstance().apiInterface.startCreateBeneficiaryProcess(beneficiaryCreateRequest).enqueue(new Callback<StartCreateBeneficiaryProcessResponse>() {
            @Override
            public void onResponse(Call<StartCreateBeneficiaryProcessResponse> call, Response<StartCreateBeneficiaryProcessResponse> response) {
                // Success needs a 2xx response with a body while the view still exists.
                if (getView() != null && response.isSuccessful() && response.body() != null) {
                    progressDialog.hide();
                    AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
                    builder.setMessage("Kaydınız başarıyla oluşturulmuştur. Onay sonrası giriş yapabilirsiniz.");
                    // Navigation happens on cancel, which AlertDialog raises on back or an outside
                    // tap. The message is given no buttons of its own.
                    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            if (isAdded()){
                                NavController navController = Navigation.findNavController(getView());
                                NavDirections loginAction = SignUpFillFormFragmentDirections.actionSignUpFillFormFragmentToLoginFragment();
                                navController.navigate(loginAction);
                            }
                        }
                    });
                    builder.show();
                }
                else{
                    progressDialog.dismiss();
                    try {
                        // The error body is parsed into ErrorResponse. The first object error
                        // message is preferred, then responseMessage followed by the HTTP code.
                        // Any failure while reading or parsing falls back to a generic message.
                        ErrorResponse errorResponse = new Gson().fromJson(response.errorBody().string(),ErrorResponse.class);
                        try{
                            builder.setMessage(errorResponse.fault.objectErrors.get(0).message);
                        }catch (Exception e){
                            builder.setMessage(errorResponse.responseMessage + " " + response.code());
                        }
                        builder.show();
                    }catch (Exception x){
                        builder.setMessage("Bir hata oluştu!");
                        builder.show();
                        x.printStackTrace();
                    }
                    finish_button.setEnabled(true);
                }
            }

            @Override
            public void onFailure(Call<StartCreateBeneficiaryProcessResponse> call, Throwable t) {
                t.printStackTrace();
                // Network failures close the progress dialog, show the generic message and
                // re-enable the finish button.
                progressDialog.dismiss();
                builder.setMessage("Bir hata oluştu!");
                builder.show();
                finish_button.setEnabled(true);
            }
        });
    }

    /**
     * Fills Globals.banks with display positions as keys. The bank whose code is "0064" always
     * takes key 1, and the rest follow from key 2 in ascending bank id order. For example, two
     * other banks with ids 9 and 4 get keys 2 (id 4) and 3 (id 9).
     */
    public void getBanks(){
        Globals.getInstance().apiInterface = APIClient.getClient(Globals.getInstance().realm, 2, true).create(FAFService.class);
        Globals.getInstance().apiInterface.getBanks().enqueue(new Callback<List<Bank>>() {
            @Override
            public void onResponse(Call<List<Bank>> call, Response<List<Bank>> response) {
                List<Bank> banks = response.body();
                if (getView() != null){
                    if (response.isSuccessful() && banks != null){
                        // The TreeMap sorts the remaining banks by id, and that order sets their
                        // keys.
                        TreeMap<Integer, String> sortedBanks = new TreeMap<>();
                        for (Bank bank : banks){
                            if (bank.code.equals("0064")){
                                Globals.getInstance().banks.put(1, bank.name);
                            }else{
                                sortedBanks.put(bank.id, bank.name);
                            }
                        }
                        // Existing keys in Globals.banks are overwritten, not cleared first.
                        Integer counter = 2;
                        for (Map.Entry<Integer, String> entry : sortedBanks.entrySet()){
                            Globals.getInstance().banks.put(counter++, entry.getValue());
                        }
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
     * Stores every city under its cityId and gives it an empty district map, then loads districts.
     * The maps must exist first because getProvinces adds into them. A failed load of either list
     * hides the spinner and shows an error message.
     */
    public void getCities(){
        Globals.getInstance().apiInterface = APIClient.getClient(Globals.getInstance().realm, 2, true).create(FAFService.class);
        Globals.getInstance().apiInterface.getCities().enqueue(new Callback<ServiceResponse>() {
            @Override
            public void onResponse(Call<ServiceResponse> call, Response<ServiceResponse> response) {
                ServiceResponse serviceResponse = response.body();
                if (getView() != null){
                    if (response.isSuccessful() && serviceResponse != null){
                        for(VsdDTO vsdDTO: serviceResponse.vsdDTOList){
                            Globals.getInstance().cities.put(vsdDTO.cityId, vsdDTO.name);
                            Globals.getInstance().provinces.put(vsdDTO.cityId, new TreeMap<>());
                        }

                        getProvinces();
                    }else{
                        progressBar.setVisibility(View.GONE);
                        new AlertDialog.Builder(requireActivity()).setMessage("Bir hata oluştu!").show();
                    }
                }
            }

            @Override
            public void onFailure(Call<ServiceResponse> call, Throwable t) {
                t.printStackTrace();
                if (getView() != null){
                    progressBar.setVisibility(View.GONE);
                    new AlertDialog.Builder(requireActivity()).setMessage("Bir hata oluştu!").show();
                }
            }
        });
    }

    /**
     * Each district is filed under the city named by its relatedCategory, which must match a
     * cityId loaded by getCities. When done, it chains to getBanks.
     */
    public void getProvinces(){
        Globals.getInstance().apiInterface = APIClient.getClient(Globals.getInstance().realm, 2, true).create(FAFService.class);
        Globals.getInstance().apiInterface.getProvinces().enqueue(new Callback<ServiceResponse>() {
            @Override
            public void onResponse(Call<ServiceResponse> call, Response<ServiceResponse> response) {
                ServiceResponse serviceResponse = response.body();
                if (getView() != null){
                    if (response.isSuccessful() && serviceResponse != null){
                        for(VsdDTO vsdDTO: serviceResponse.vsdDTOList){
                            Globals.getInstance().provinces.get(vsdDTO.relatedCategory).put(vsdDTO.id, vsdDTO.name);
                        }
                        getBanks();
                        progressBar.setVisibility(View.GONE);
                        scrollView.setVisibility(View.VISIBLE);
                    }else{
                        // The city map is emptied so that the next visit loads both lists again.
                        Globals.getInstance().cities.clear();
                        progressBar.setVisibility(View.GONE);
                        new AlertDialog.Builder(requireActivity()).setMessage("Bir hata oluştu!").show();
                    }
                }
            }

            @Override
            public void onFailure(Call<ServiceResponse> call, Throwable t) {
                t.printStackTrace();
                Globals.getInstance().cities.clear();
                if (getView() != null){
                    progressBar.setVisibility(View.GONE);
                    new AlertDialog.Builder(requireActivity()).setMessage("Bir hata oluştu!").show();
                }
            }
        });
    }

    /**
     * Requests the three farm lookup lists independently, each only while its cache is empty. The
     * requests are not chained, and nothing waits for them to finish.
     */
    public void getFarmInfo(){
        if (Globals.getInstance().farmOwnerships.size() == 0){
            Globals.getInstance().apiInterface = APIClient.getClient(Globals.getInstance().realm, 2, true).create(FAFService.class);
            Globals.getInstance().apiInterface.getFarmDetailOwnership().enqueue(new Callback<FarmMetaDataResponse>() {
                @Override
                public void onResponse(Call<FarmMetaDataResponse> call, Response<FarmMetaDataResponse> response) {
                    if (getView() != null){
                        if (response.isSuccessful() && response.body() != null && response.code() == 200){
                            // Each entry is cached as id to name in the shared map.
                            for (FarmMetaDataGenericDTO farmMetaDataGenericDTO: response.body().farmMetaDataGenericDTOList){
                                Globals.getInstance().farmOwnerships.put(farmMetaDataGenericDTO.id, farmMetaDataGenericDTO.name);
                            }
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
                    if (getView() != null){
                        if (response.isSuccessful() && response.body() != null && response.code() == 200){
                            for (FarmMetaDataGenericDTO farmMetaDataGenericDTO: response.body().farmMetaDataGenericDTOList){
                                Globals.getInstance().farmIrrigationMethods.put(farmMetaDataGenericDTO.id, farmMetaDataGenericDTO.name);
                            }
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
                    if (getView() != null){
                        if (response.isSuccessful() && response.body() != null && response.code() == 200){
                            for (FarmMetaDataGenericDTO farmMetaDataGenericDTO: response.body().farmMetaDataGenericDTOList){
                                Globals.getInstance().farmPlantedProducts.put(farmMetaDataGenericDTO.id, farmMetaDataGenericDTO.name);
                            }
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
     * Adds an extra personal bank block with the given number. The block has a header with a
     * remove button, a bank button tagged "bankInput-" plus the number, and an IBAN field tagged
     * "bank_iban_no-" plus the number. postForm finds the controls through these tags, and the
     * block is registered in personalBankMap under the same number.
     */
    public void addPersonalBank(Integer index){
        LinearLayout personal_bank_layout = (LinearLayout)getView().findViewById(R.id.personal_bank_layout);
        LinearLayout linearLayout = new LinearLayout(getContext());
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(linearLayoutParams);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        RelativeLayout relativeLayout = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        relativeLayoutParams.setMargins(0, 12, 0, 0);
        relativeLayout.setLayoutParams(relativeLayoutParams);

        TextView textView = new TextView(getContext());
        textView.setText("Banka Bilgisi - ".concat(String.valueOf(index)));
        textView.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.avenir_medium));
        textView.setTextColor(getResources().getColor(R.color.smart_title_color));
        textView.setTextSize(16);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_START);
        textView.setLayoutParams(layoutParams);

        Button deleteButton = new Button(requireContext(), null, R.attr.materialButtonOutlinedStyle);
        // Height 50 here and height 200 below are raw pixels.
        RelativeLayout.LayoutParams deleteButtonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 50);
        deleteButtonParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        deleteButton.setLayoutParams(deleteButtonParams);
        deleteButton.setPadding(0,8,0,0);
        deleteButton.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.avenir_medium));
        deleteButton.setText("Kaldır");
        deleteButton.setAllCaps(false);
        deleteButton.setTextColor(getResources().getColor(R.color.smart_title_color));
        deleteButton.setTextSize(14);
        deleteButton.setBackgroundTintList(getResources().getColorStateList(R.color.white));
        Drawable deleteIcon = getContext().getResources().getDrawable(R.drawable.ic_icon_delete);
        deleteButton.setCompoundDrawablesWithIntrinsicBounds(deleteIcon, null,null,null);

        relativeLayout.addView(textView);
        relativeLayout.addView(deleteButton);

        linearLayout.addView(relativeLayout);

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removing both the view and the map entry keeps postForm from reading a block
                // that is no longer shown.
                personal_bank_layout.removeView(linearLayout);
                personalBankMap.remove(index);
            }
        });

        Button bankButton = new Button(getContext());
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 200);
        bankButton.setLayoutParams(buttonParams);
        bankButton.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.avenir_regular));
        bankButton.setLetterSpacing(0);
        bankButton.setText("Çalışılan Banka Adı");
        bankButton.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        bankButton.setAllCaps(false);
        bankButton.setTextColor(getResources().getColor(R.color.smart_title_color));
        bankButton.setTextSize(16);
        bankButton.setBackgroundTintList(getResources().getColorStateList(R.color.smart_beige_color));

        bankButton.setTag("bankInput-".concat(String.valueOf(index)));

        bankButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("choices", Globals.getInstance().banks);
                // The tag is echoed back in the "choice" result, and the listener then sets this
                // button's text. Since the tag is not numeric, nothing is stored in customAnswers
                // for it.
                bundle.putString("buttonTag", "bankInput-".concat(String.valueOf(index)));

                FragmentTransaction ft = getParentFragmentManager().beginTransaction();
                ft.hide(SignUpFillFormFragment.this);
                ft.add(R.id.nav_host_fragment, SelectionFragment.class, bundle);
                ft.addToBackStack(null);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.commit();
            }
        });

        linearLayout.addView(bankButton);

        TextView textViewIban = new TextView(getContext());
        textViewIban.setText("IBAN");
        textViewIban.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.avenir_medium));
        textViewIban.setTextColor(getResources().getColor(R.color.smart_title_color));
        textViewIban.setTextSize(14);
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(layoutParams);

        linearLayout.addView(textViewIban);

        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(getContext(), R.style.Widget_Design_TextInputLayout);

        TextInputLayout ibanInputLayout = new TextInputLayout(contextThemeWrapper);
        ibanInputLayout.setBoxBackgroundMode(TextInputLayout.BOX_BACKGROUND_OUTLINE);
        ibanInputLayout.setBoxBackgroundColor(ContextCompat.getColor(ibanInputLayout.getContext(), android.R.color.transparent));
        ibanInputLayout.setBoxCornerRadii(10, 10, 10, 10);
        ibanInputLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        ibanInputLayout.setBoxStrokeColor(getResources().getColor(R.color.ccc));
        ibanInputLayout.setBoxStrokeWidth(2);

        TextInputEditText ibanInput = new TextInputEditText(ibanInputLayout.getContext());
        ibanInput.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        ibanInput.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.textborder));
        ibanInput.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.avenir_regular));
        ibanInput.setTextSize(18);
        ibanInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        ibanInput.setSingleLine();
        ibanInput.setInputType(InputType.TYPE_CLASS_TEXT);
        // Caps the IBAN at 26 characters as typed.
        ibanInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(26)});
        ibanInput.setTag("bank_iban_no-".concat(String.valueOf(index)));
        ibanInput.setTransformationMethod(null);

        ibanInputLayout.addView(ibanInput);

        linearLayout.addView(ibanInputLayout);

        personal_bank_layout.addView(linearLayout);
        // Registered last, after the block is on screen under the same number its tags use.
        personalBankMap.put(index, linearLayout);
    }

    /**
     * Corporate twin of addPersonalBank. It uses the tags "companyBankInput-" and
     * "company_iban_input-" plus the number, and registers the block in corporateBankMap.
     */
    public void addCorporateBank(Integer index){
        LinearLayout corporate_bank_layout = (LinearLayout)getView().findViewById(R.id.corporate_bank_layout);
        LinearLayout linearLayout = new LinearLayout(getContext());
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(linearLayoutParams);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        RelativeLayout relativeLayout = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        relativeLayoutParams.setMargins(0, 12, 0, 0);
        relativeLayout.setLayoutParams(relativeLayoutParams);

        TextView textView = new TextView(getContext());
        textView.setText("Banka Bilgisi - ".concat(String.valueOf(index)));
        textView.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.avenir_medium));
        textView.setTextColor(getResources().getColor(R.color.smart_title_color));
        textView.setTextSize(16);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_START);
        textView.setLayoutParams(layoutParams);

        Button deleteButton = new Button(requireContext(), null, R.attr.materialButtonOutlinedStyle);
        RelativeLayout.LayoutParams deleteButtonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 50);
        deleteButtonParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        deleteButton.setLayoutParams(deleteButtonParams);
        deleteButton.setPadding(0,8,0,0);
        deleteButton.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.avenir_medium));
        deleteButton.setText("Kaldır");
        deleteButton.setAllCaps(false);
        deleteButton.setTextColor(getResources().getColor(R.color.smart_title_color));
        deleteButton.setTextSize(14);
        deleteButton.setBackgroundTintList(getResources().getColorStateList(R.color.white));
        Drawable deleteIcon = getContext().getResources().getDrawable(R.drawable.ic_icon_delete);
        deleteButton.setCompoundDrawablesWithIntrinsicBounds(deleteIcon, null,null,null);

        relativeLayout.addView(textView);
        relativeLayout.addView(deleteButton);

        linearLayout.addView(relativeLayout);

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                corporate_bank_layout.removeView(linearLayout);
                // Removing the map entry keeps postForm from validating a block the user took
                // away.
                corporateBankMap.remove(index);
            }
        });

        Button bankButton = new Button(getContext());
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 200);
        bankButton.setLayoutParams(buttonParams);
        bankButton.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.avenir_regular));
        bankButton.setLetterSpacing(0);
        bankButton.setText("Çalışılan Banka Adı");
        bankButton.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        bankButton.setAllCaps(false);
        bankButton.setTextColor(getResources().getColor(R.color.smart_title_color));
        bankButton.setTextSize(16);
        bankButton.setBackgroundTintList(getResources().getColorStateList(R.color.smart_beige_color));
        Drawable nextIcon = getContext().getResources().getDrawable(R.drawable.ic_icon_chevron_right);
        bankButton.setCompoundDrawablesWithIntrinsicBounds(nextIcon, null,null,null);

        bankButton.setTag("companyBankInput-".concat(String.valueOf(index)));

        bankButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("choices", Globals.getInstance().banks);
                // The listener sets this button's text from the echoed tag, and postForm reads the
                // bank name from that text.
                bundle.putString("buttonTag", "companyBankInput-".concat(String.valueOf(index)));

                FragmentTransaction ft = getParentFragmentManager().beginTransaction();
                ft.hide(SignUpFillFormFragment.this);
                ft.add(R.id.nav_host_fragment, SelectionFragment.class, bundle);
                ft.addToBackStack(null);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.commit();
            }
        });

        linearLayout.addView(bankButton);

        TextView textViewIban = new TextView(getContext());
        textViewIban.setText("IBAN");
        textViewIban.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.avenir_medium));
        textViewIban.setTextColor(getResources().getColor(R.color.smart_title_color));
        textViewIban.setTextSize(14);

        linearLayout.addView(textViewIban);

        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(getContext(), R.style.Widget_Design_TextInputLayout);

        TextInputLayout ibanInputLayout = new TextInputLayout(contextThemeWrapper);
        ibanInputLayout.setBoxBackgroundMode(TextInputLayout.BOX_BACKGROUND_OUTLINE);
        ibanInputLayout.setBoxBackgroundColor(ContextCompat.getColor(ibanInputLayout.getContext(), android.R.color.transparent));
        ibanInputLayout.setBoxCornerRadii(10, 10, 10, 10);
        ibanInputLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        ibanInputLayout.setBoxStrokeColor(getResources().getColor(R.color.ccc));
        ibanInputLayout.setBoxStrokeWidth(2);

        textView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        TextInputEditText ibanInput = new TextInputEditText(ibanInputLayout.getContext());
        ibanInput.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        ibanInput.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.textborder));
        ibanInput.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.avenir_regular));
        ibanInput.setTextSize(18);
        ibanInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        ibanInput.setSingleLine();
        ibanInput.setInputType(InputType.TYPE_CLASS_TEXT);
        ibanInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(26)});
        ibanInput.setTextSize(18);
        ibanInput.setTag("company_iban_input-".concat(String.valueOf(index)));
        ibanInput.setTransformationMethod(null);

        ibanInputLayout.addView(ibanInput);

        linearLayout.addView(ibanInputLayout);

        corporate_bank_layout.addView(linearLayout);
        corporateBankMap.put(index, linearLayout);
    }

    /**
     * Turns the ddMMyyyy field text into a Date and returns the whole years from that date to
     * today. When parsing fails it returns 0, which callers treat as too young.
     */
    private int getAge(String dobString) {
        String cleaned = dobString.replaceAll("\\D+","");
        // Only digits are kept, and slashes are inserted by position. substring throws when fewer
        // than four digits remain.
        String convert = cleaned.substring(0,2) + "/" + cleaned.substring(2,4) + "/" + cleaned.substring(4);
        Date dateOfBirth = null;
        // SimpleDateFormat is lenient by default, so out-of-range parts roll over instead of
        // failing; for example, day 32 moves into the next month.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        try {
            dateOfBirth = sdf.parse( convert );
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (dateOfBirth == null){
            return 0;
        }
        Calendar dob = Calendar.getInstance();
        Calendar today = Calendar.getInstance();

        //calculate age
        dob.setTime(dateOfBirth);
        // The age is the year difference, reduced by one when today's day of year is still before
        // the birth date's day of year.
        dob.set(dob.get(Calendar.YEAR), dob.get(Calendar.MONTH), dob.get(Calendar.DAY_OF_MONTH));

        int age =  today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);
        if (today.get(Calendar.DAY_OF_YEAR) < dob.get(Calendar.DAY_OF_YEAR)){
            age--;
        }
        return age;
    }

    /**
     * Accepts an 11-digit string not starting with 0 whose last two digits match checksums of the
     * first nine. Digit ten is (7 × (d1+d3+d5+d7+d9) − (d2+d4+d6+d8)) mod 10, and digit eleven is
     * the sum of the first ten mod 10. Example: for 123456789, 7 × 25 − 20 = 155 gives 5, and 45 +
     * 5 = 50 gives 0, so 12345678950 passes.
     */
    private static boolean verifyIdentityNumber(String tcNum) {
        boolean result;

        if (tcNum.startsWith("0")) {
            result = false;
        } else {
            if (tcNum.matches("[0-9]{11}")) {
                int[] digits = new int[11];
                for (int i = 0; i < 11; i++) {
                    digits[i] = Character.getNumericValue(tcNum.toCharArray()[i]);
                }
                int sum = 0;
                int oddSum = 0;
                int evenSum = 0;
                // oddSum collects the even array indexes, which are the odd 1-based positions, and
                // sum gathers all nine.
                for (int i = 0; i < 9; i++) {
                    sum += digits[i];
                    if (i % 2 == 0) {
                        oddSum += digits[i];
                    } else {
                        evenSum += digits[i];
                    }
                }
                oddSum *= 7;
                int d_10 = (oddSum - evenSum) % 10;
                // sum already holds the first nine digits, so adding the tenth gives the total
                // used for the last check digit.
                int d_11 = (sum + digits[9]) % 10;

                if ((digits[9] == d_10) && (digits[10] == d_11)) {
                    result = true;
                } else {
                    result = false;
                }
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * Accepts exactly 10 digits whose last digit equals a check digit computed from the first
     * nine. Digit d at 1-based position p becomes r = (d + 10 − p) mod 10. r = 9 adds 9; any other
     * r adds (r × 2^(10 − p)) mod 9. The check digit is (10 − sum mod 10) mod 10. Example:
     * 1234567890 gives r = 0 everywhere, a sum of 0 and a check digit of 0, so it passes.
     */
    public static boolean verifyVknNumber(String vkn) {
        boolean result = false;
        if (null == vkn || vkn.length() != 10 || !isInt(vkn)) {
            return result;
        }


        int lastDigit = Character.getNumericValue(vkn.charAt(9));
        int calculatedSum = 0;

        for (int i = 0; i < 9; i++) {
            int currentDigit = Character.getNumericValue(vkn.charAt(i));
            int currentLeftResult = (currentDigit + 10 - (i + 1)) % 10;
            // One step as an example: digit 5 at position 1 gives r = 4, then 4 × 512 = 2048, and
            // 2048 mod 9 is 5. r = 9 is handled on its own because 9 times anything mod 9 would
            // give 0.
            calculatedSum = (int) (currentLeftResult == 9 ? calculatedSum + currentLeftResult : currentLeftResult * Math.pow(2, (10 - (i + 1))) % 9 + calculatedSum);
        }



        int calculatedLastDigit = (10 - (calculatedSum % 10)) % 10;

        if (lastDigit == calculatedLastDigit) {
            result = true;
        }else{
            result = false;
        }
        return result;
    }

    /**
     * True when every character is a digit, with a leading '-' allowed. An empty string also gives
     * true, but verifyVknNumber checks the length first, so that case never reaches it.
     */
    private static boolean isInt(String value)
    {
        for (int i = 0; i < value.length(); i++)
        {
            if (i == 0 && value.charAt(i) == '-')
            {
                continue;
            }
            if (!Character.isDigit(value.charAt(i)))
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Matches the whole string against Android's built-in email address pattern.
     */
    private static boolean verifyEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Checks an IBAN with the mod 97 rule, adding "TR" in front when it is missing so that users
     * may leave out the prefix. After that the length must be 15 to 34. Letters count as 10 to 35
     * through Character.getNumericValue, and any other character fails.
     */
    private boolean verifyIban(String ibanString) {

        ibanString = ibanString.startsWith("TR") ? ibanString : "TR" + ibanString;

        ibanString = ibanString.trim();

        // The bounds apply after the prefix is added, so a typed 24-character body becomes 26
        // characters and falls inside the range.
        if (ibanString.length() < 15 || ibanString.length() > 34) {
            return false;
        }
        // Country code and check digits go to the end; the mod 97 remainder is kept small while reading
        ibanString = ibanString.substring(4) + ibanString.substring(0, 4);
        long mod97 = 0L;
        for (int i = 0; i < ibanString.length(); i++) {
            int charValue = Character.getNumericValue(ibanString.charAt(i));
            if (charValue < 0 || charValue > 35) {
                return false;
            }
            // A letter stands for two decimal digits, so the running value shifts by 100 instead
            // of 10. For example, "A" then "B" give 10 and then 10 × 100 + 11 = 1011.
            mod97 = mod97 * (charValue > 9 ? 100L : 10L) + charValue;
            // Reducing once the value passes nine digits keeps the next multiplication far from
            // long overflow and does not change the final remainder.
            if (mod97 > 999999999L) {
                mod97 %= 97L;
            }
        }
        // A valid IBAN leaves remainder 1.
        return mod97 % 97L == 1L;
    }

    /**
     * True when the text parses as an int. Values beyond the int range such as "3000000000",
     * surrounding blanks and a decimal point all give false, while a leading '+' or '-' is
     * accepted.
     */
    private boolean verifyInteger(String answer){
        try{
            Integer.valueOf(Integer.parseInt(answer));
        }catch (Exception e){
            return false;
        }
        return true;
    }

    /**
     * True when BigDecimal accepts the text, which allows a sign, a decimal point and exponents
     * such as "1e3", but not a comma.
     */
    private boolean verifyDecimal(String answer){
        try{
            new BigDecimal(answer);
        }catch (Exception e){
            return false;
        }
        return true;
    }


    /**
     * Inclusive bounds: with min 1 and max 10, "1" and "10" pass and "11" fails. A null bound
     * sets no limit on its side; unparsable text gives false.
     */
    private boolean checkIntegerAnswer(String answer, Integer maxValue, Integer minValue){
        try{
            Integer ans = Integer.parseInt(answer);

            if ((maxValue == null || ans <= maxValue) && (minValue == null || minValue <= ans)){
                return true;
            }
            return false;
        }catch (Exception e){
            return false;
        }
    }

    /**
     * Same inclusive rule using BigDecimal. "10.0" passes a max of 10 because compareTo ignores
     * scale. A null bound sets no limit on its side.
     */
    private boolean checkDecimalAnswer(String answer, Integer maxValue, Integer minValue){
        try{
            BigDecimal answerDecimal = new BigDecimal(answer);
            BigDecimal maxNumber = maxValue == null ? null : new BigDecimal(maxValue);
            BigDecimal minNumber = minValue == null ? null : new BigDecimal(minValue);


            if ((maxNumber == null || answerDecimal.compareTo(maxNumber) <= 0) && (minNumber == null || minNumber.compareTo(answerDecimal) <= 0)){
                return true;
            }
            return false;
        }catch (Exception e){
            return false;
        }
    }

    /**
     * Inclusive length bounds counted in UTF-16 chars: with min 2 and max 5, "abc" passes and
     * "abcdef" fails. A null bound sets no limit on its side.
     */
    private boolean checkTextAnswer(String answer, Integer maxLength, Integer minLength){
        if ((maxLength == null || answer.length() <= maxLength) && (minLength == null || minLength <= answer.length())){
            return true;
        }
        return false;
    }


}
