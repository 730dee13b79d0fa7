/*
 * Builds and submits an application form for one product passed in as the "product" argument, with
 * the widgets created at runtime instead of coming from the layout. onCreateView first adds an
 * amount or quantity field tagged 0, then one widget per extra attribute, grouped by group name.
 * Each widget is tagged with its attribute id so that postForm can find it again. Answers from
 * selection dialogs arrive through the "choice" fragment result and are kept in customAnswers
 * until submission. On apply, postForm checks the answers and the amount range, uploads any chosen
 * documents one after another, and then createApplication sends the request and moves to the
 * result screen on success.
 */
package com.example.imecemobil.homepage;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentResultListener;
import androidx.fragment.app.FragmentTransaction;
import androidx.navigation.Navigation;

import com.example.imecemobil.R;
import com.example.imecemobil.api.APIClient;
import com.example.imecemobil.api.FAFService;
import com.example.imecemobil.auth.AddFarmFragment;
import com.example.imecemobil.globals.Globals;
import com.example.imecemobil.globals.Utils;
import com.example.imecemobil.models.ApplicationCreateDTO;
import com.example.imecemobil.models.CustomProductQuestion;
import com.example.imecemobil.models.ErrorResponse;
import com.example.imecemobil.models.FarmDetail;
import com.example.imecemobil.models.FarmMetaDataGenericDTO;
import com.example.imecemobil.models.ProductDetail;
import com.example.imecemobil.models.ProductExtraAttribute;
import com.example.imecemobil.models.ProductExtraAttributeDTO;
import com.example.imecemobil.models.Responses.DocumentCreateResponse;
import com.example.imecemobil.models.Responses.FarmMetaDataResponse;
import com.example.imecemobil.models.request.ApplicationCreateRequest;
import com.example.imecemobil.models.request.CreateDocumentRequest;
import com.example.imecemobil.observer.FileSelectionObserver;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SupportApplicationFillFormFragment extends Fragment {

    /**
     * Read from the "product" argument in onCreate, and only when still null. The view-building
     * and validation code below reads its amount, quantity, limit and attribute data.
     */
    ProductDetail productDetail =null;
    ProgressDialog progressDialog;
    AlertDialog.Builder builder;
    /**
     * The request body, filled in stages: a fixed limit amount or quantity may be set while the
     * form is built, and postForm and createApplication set the rest.
     */
    ApplicationCreateDTO applicationCreateDTO = new ApplicationCreateDTO();
    /**
     * Maps attribute id to attribute, filled while the form is built. postForm iterates it to
     * decide which answers to collect, and uses each key as the view tag to look up the matching
     * input. A repeated id overwrites the earlier entry.
     */
    HashMap<Integer, ProductExtraAttribute> questionsHashMap = new HashMap<>();
    /**
     * Answers collected by postForm, plus one entry per uploaded document added by postDocument.
     * The whole list goes into the request in createApplication.
     */
    List<CustomProductQuestion> customProductQuestions = new ArrayList<>();
    List<CustomProductQuestion> documentQuestions = new ArrayList<>();
    /**
     * Selection answers keyed by the numeric button tag, which is the attribute id. They are
     * written by the "choice" result listener and read by postForm for SINGLE_SELECTION and
     * MULTIPLE_SELECTION questions.
     */
    HashMap<Integer, String> customAnswers = new HashMap<>();
    /** Farms added through AddFarmFragment, sent as the FARM question's answer. */
    List<FarmDetail> farmDetails = new ArrayList<>();
    /**
     * Holds the files the user picked; postForm reads both its createDocumentRequests and
     * productExtraDocuments collections.
     */
    private FileSelectionObserver fileSelectionObserver;

    public SupportApplicationFillFormFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The null check keeps an already set productDetail instead of reading the argument again.
        if(productDetail==null){
            productDetail = (ProductDetail) requireArguments().getSerializable("product");
        }

        // Created with the activity's result registry and added as a lifecycle observer, so it
        // follows this fragment's lifecycle. It is passed to Utils.createButton for the document
        // buttons.
        fileSelectionObserver = new FileSelectionObserver(requireActivity().getActivityResultRegistry());
        getLifecycle().addObserver(fileSelectionObserver);

        // Receives the user's pick from a selection dialog under the key "choice". The bundle
        // carries the label ("name"), the tag of the button that opened the dialog ("buttonTag")
        // and the chosen id. Because the listener is bound to this fragment's lifecycle, results
        // are delivered only while it is at least started.
        getParentFragmentManager().setFragmentResultListener("choice", this, new FragmentResultListener() {
            @Override
            public void onFragmentResult(@NonNull String requestKey, @NonNull Bundle result) {
                System.out.println(result);
                // AddFarmFragment answers under the same key with only "farmDetail".
                if (result.getSerializable("farmDetail") != null) {
                    FarmDetail farmDetail = (FarmDetail) result.getSerializable("farmDetail");
                    farmDetails.add(farmDetail);
                    View farmView = getLayoutInflater().inflate(R.layout.unit_farm_box, null);
                    ((TextView) farmView.findViewById(R.id.farm_name)).setText(farmDetail.name);
                    ((LinearLayout) getView().findViewWithTag("farm_layout")).addView(farmView);
                    return;
                }
                String name = result.getString("name");
                String buttonTag = result.getString("buttonTag");
                Button btn = null;
                // Tags set from attribute ids are Integer objects, and findViewWithTag matches
                // with equals. So a numeric tag such as "12" must be looked up as Integer 12; the
                // String "12" would not match.
                if (buttonTag.matches("-?\\d+")){
                    btn = getView().findViewWithTag(Integer.valueOf(buttonTag));
                }
                else{
                    btn = getView().findViewWithTag(buttonTag);
                }
                // Shows the chosen label on the button itself, so the user sees the current
                // selection.
                btn.setText(name);


                // Bundle.getInt returns the default 0 when "id" is missing or was stored as a
                // String. In that case the String value is kept; otherwise the int is converted to
                // text. Either way customAnswers holds a String.
                if(result.getInt("id",0) == 0){
                    customAnswers.put(Integer.valueOf(result.getString("buttonTag")),result.getString("id"));
                }
                else{
                    customAnswers.put(Integer.valueOf(result.getString("buttonTag")),String.valueOf(result.getInt("id")));
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_support_application_fill_form, container, false);

        // One builder is shared by every validation and server error message in this fragment;
        // each use sets a new message and shows it.
        builder = new AlertDialog.Builder(requireActivity());

        Button backButton = view.findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requireActivity().onBackPressed();
            }
        });

        Button applyButton = view.findViewById(R.id.apply_button);
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                postForm();
            }
        });

        Button closeButton = view.findViewById(R.id.close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view != null && isAdded()) {
                    // Navigates only while the fragment is still attached, so a late click does
                    // not reach a navigation controller for a detached view.
                    Navigation.findNavController(view).navigate(R.id.action_supportApplicationFillFormFragment_to_homePageFragment);
                }
            }
        });


        ProgressBar progressBar = view.findViewById(R.id.progress_bar);
        // Hidden right away because the form below is built synchronously; only the farm lookup
        // calls are asynchronous.
        progressBar.setVisibility(View.GONE);

        ScrollView scrollView = view.findViewById(R.id.scroll_view);
        LinearLayout layout = view.findViewById(R.id.layout);
        // Builds every dynamic field into the layout before the view is returned, so onViewCreated
        // can already find the tag-0 amount field.
        getExtraAttributes(productDetail,layout,scrollView,progressBar);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Tag 0 is the amount or quantity field that getExtraAttributes always adds first. The
        // Integer 0 tag must match the boxed id set in createInputLayout.
        EditText amount = view.findViewWithTag(0);
        amount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Grouping only matters from four characters on, because formatDigits leaves three
                // or fewer digits unchanged.
                if(charSequence.toString().length() > 3) {
                    // setText below fires onTextChanged again, so the watcher is removed first and
                    // added back afterwards to avoid endless re-entry.
                    amount.removeTextChangedListener(this);

                    // First grouping, for example "1234" becomes "1.234". The cursor is then moved
                    // to the end, because setText resets it.
                    if(!charSequence.toString().contains(".")){
                        amount.setText(formatDigits(charSequence.toString()));
                        amount.setSelection(amount.getText().length());
                        amount.addTextChangedListener(this);
                    }
                    else{
                        // Existing group dots are removed before regrouping. For example, typing 5
                        // after "1.234" gives "1.2345", which becomes "12345" and then "12.345". A
                        // comma typed as the decimal separator is kept by formatDigits.
                        amount.setText(formatDigits(charSequence.toString().replaceAll("\\.","")));
                        amount.setSelection(amount.getText().length());
                        amount.addTextChangedListener(this);
                    }



                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }

            @Override
            protected void finalize() throws Throwable {



                super.finalize();
                amount.setSelection(amount.getText().length());
                amount.addTextChangedListener(this);
            }
        });

    }

    public void getExtraAttributes(ProductDetail productDetail, LinearLayout layout,ScrollView scrollView,ProgressBar progressBar){

        HashMap<String, List<ProductExtraAttribute>> groupedAttributes = new HashMap<>();

        // Any of the three amount minimums makes the first field an amount ("Tutar"). Otherwise it
        // is a quantity ("Miktar"). In both cases the field uses id 0, which the text watcher and
        // postForm look up.
        if(productDetail.minAmount != null || productDetail.minCreditAmount!= null || productDetail.minAdvanceAmount!= null ) {
            ProductExtraAttribute tempPEA = new ProductExtraAttribute();
            tempPEA.name = "Tutar";
            tempPEA.type = "DECIMAL";
            tempPEA.id = 0;
            // With a free amount the user types a value inside the product range, and the first
            // non-null minimum kind supplies both bounds. For example, minAmount "1500.6" parses
            // to 1500.6f and rounds to 1501.
            if(productDetail.freeAmountStatus == true){

                if(productDetail.minAmount != null){
                    tempPEA.minValue = Math.round(Float.parseFloat(productDetail.minAmount));
                    tempPEA.maxValue = Math.round(Float.parseFloat(productDetail.maxAmount));
                }
                else if(productDetail.minCreditAmount != null){
                    tempPEA.minValue = Math.round(Float.parseFloat(productDetail.minCreditAmount));
                    tempPEA.maxValue = Math.round(Float.parseFloat(productDetail.maxCreditAmount));
                }
                else {
                    tempPEA.minValue = Math.round(Float.parseFloat(productDetail.minAdvanceAmount));
                    tempPEA.maxValue = Math.round(Float.parseFloat(productDetail.maxAdvanceAmount));
                }

                layout.addView(createHintTextLayout(tempPEA));
                layout.addView(createInputLayout(tempPEA, null));


            }
            else{
                // With a fixed amount, the first product limit is stored in the request at once.
                // It is shown prefilled with a decimal comma, as postForm reads dots as grouping,
                // and createInputLayout disables the field because a value is passed.
                applicationCreateDTO.applicationAmount=productDetail.productLimits.get(0).amount;
                layout.addView(createHintTextLayout(tempPEA));
                layout.addView(createInputLayout(tempPEA, productDetail.productLimits.get(0).amount.replace(".", ",")));
            }
        }
        else{
            ProductExtraAttribute tempPEA = new ProductExtraAttribute();
            tempPEA.name = "Miktar";
            tempPEA.type = "DECIMAL";
            tempPEA.id = 0;
            // With free quantity the bounds come directly from minQuantity and maxQuantity;
            // otherwise the first product limit is prefilled and stored as the quantity.
            if(productDetail.freeQuantityStatus == true){
                tempPEA.minValue = productDetail.minQuantity;
                tempPEA.maxValue = productDetail.maxQuantity;

                layout.addView(createHintTextLayout(tempPEA));
                layout.addView(createInputLayout(tempPEA, null));
            }
            else{
                applicationCreateDTO.applicationQuantity= productDetail.productLimits.get(0).amount;
                layout.addView(createHintTextLayout(tempPEA));
                layout.addView(createInputLayout(tempPEA, productDetail.productLimits.get(0).amount));
            }
        }

        // Groups the attributes by groupName for display and registers each one in
        // questionsHashMap for postForm. Group headers come out in HashMap key order, not in the
        // order the list was received.
        for (ProductExtraAttributeDTO productExtraAttributeDTO : productDetail.extraAttributeList) {
            ProductExtraAttribute productExtraAttribute = productExtraAttributeDTO.productExtraAttribute;
            String groupName = productExtraAttribute.groupName;
            if (!groupedAttributes.containsKey(groupName)) {
                groupedAttributes.put(groupName, new ArrayList<>());
            }
            groupedAttributes.get(groupName).add(productExtraAttribute);
            questionsHashMap.put(productExtraAttribute.id, productExtraAttribute);
            // The farm lookup lists are requested whenever a FARM attribute exists; getFarmInfo
            // itself skips any list that is already cached.
            if(productExtraAttribute.type.equals("FARM")){
                getFarmInfo();
            }
        }

        for (String groupName : groupedAttributes.keySet()) {
            createGroupLayout(groupName, layout, groupedAttributes.get(groupName));
        }
    }

    /**
     * Adds the group's header, then one widget or widget set per attribute according to its type.
     * Attributes whose type matches none of the branches get no widget.
     */
    public void createGroupLayout(String groupName,LinearLayout layout, List<ProductExtraAttribute> productExtraAttributes){

        TextView groupTextView = new TextView(getContext());
        groupTextView.setText(groupName);
        groupTextView.setAllCaps(true);
        groupTextView.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.avenir_regular));
        groupTextView.setTextColor(getResources().getColor(R.color.smart_black_color));
        groupTextView.setTextSize(16);
        LinearLayout.LayoutParams hintLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        hintLayoutParams.setMargins(0, 12, 0, 0);
        groupTextView.setLayoutParams(hintLayoutParams);
        layout.addView(groupTextView);

        for(ProductExtraAttribute productExtraAttribute: productExtraAttributes){


            // Typed inputs get a title and an input field tagged with the attribute id. postForm
            // reads these same four types back as EditText.
            if(productExtraAttribute.type.equals("INTEGER") || productExtraAttribute.type.equals("TEXT") ||productExtraAttribute.type.equals("DATE") || productExtraAttribute.type.equals("DECIMAL")){
                layout.addView(createHintTextLayout(productExtraAttribute));
                layout.addView(createInputLayout(productExtraAttribute,null));
            }
            else
            if(productExtraAttribute.type.equals("SINGLE_DOCUMENT") || productExtraAttribute.type.equals("SINGLE_SELECTION") || productExtraAttribute.type.equals("MULTIPLE_SELECTION")){
                // Document and selection attributes get a single button built by
                // Utils.createButton. Selection results later come back through the "choice"
                // listener, and chosen files are held by fileSelectionObserver.
                layout.addView(Utils.createButton( productExtraAttribute,getContext(), getResources(), fileSelectionObserver, getParentFragmentManager(),this));
            }
            else if(productExtraAttribute.type.equals("SWITCH") || productExtraAttribute.type.equals("SWITCH_WITH_TEXT_IF_NO") || productExtraAttribute.type.equals("SWITCH_WITH_TEXT_IF_YES")){
                TextView textView = new TextView(getContext());
                textView.setText(productExtraAttribute.name);
                textView.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.avenir_regular));
                textView.setTextColor(getResources().getColor(R.color.smart_black_color));
                textView.setTextSize(16);
                // The label reuses the group header's layout parameters, so it gets the same 12
                // top margin.
                textView.setLayoutParams(hintLayoutParams);
                layout.addView(textView);

                layout.addView(Utils.createRadioGroup(requireContext(),productExtraAttribute,getResources()));

            }
            else if(productExtraAttribute.type.equals("FARM")){
                LinearLayout farmLayout = new LinearLayout(getContext());
                farmLayout.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                ));
                farmLayout.setOrientation(LinearLayout.VERTICAL);
                // The farm section is a vertical container tagged "farm_layout" under the "TARLA
                // BİLGİLERİ" title, followed by a centred "+ Yeni Ekle" text acting as a button.
                farmLayout.setTag("farm_layout");

                TextView textView = new TextView(getContext());
                textView.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                ));
                textView.setText("TARLA BİLGİLERİ");
                textView.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.avenir_regular));
                textView.setTextSize(16);
                textView.setTextColor(getResources().getColor(R.color.smart_black_color));

                farmLayout.addView(textView);

                TextView button = new TextView(getContext());
                LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                button.setLayoutParams(buttonLayoutParams);
                button.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.avenir_medium));
                button.setTextSize(16);
                button.setTextColor(getResources().getColor(R.color.smart_title_color));
                button.setText("+ Yeni Ekle");
                button.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FragmentManager fragmentManager = getParentFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        Bundle args = new Bundle();

                        // The form is hidden rather than replaced, and AddFarmFragment is added on
                        // top with a back-stack entry. Back therefore brings back this same
                        // instance with its view, and the values already typed in, still in place.
                        fragmentTransaction.hide(SupportApplicationFillFormFragment.this);

                        fragmentTransaction.add(R.id.nav_host_fragment, AddFarmFragment.class, args);

                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                        fragmentTransaction.commit();
                    }
                });

                layout.addView(farmLayout);
                layout.addView(button);


            }


        }
    }

    /**
     * Builds an outlined input box whose EditText is tagged with the attribute id, which is how
     * postForm and the text watcher find it. A non-null value makes the field read-only and
     * prefilled.
     */
    public TextInputLayout createInputLayout(ProductExtraAttribute productExtraAttribute, String value){

        TextInputLayout textInputLayout = new TextInputLayout(new ContextThemeWrapper(getContext(), R.style.Widget_Design_TextInputLayout));
        textInputLayout.setBoxBackgroundMode(TextInputLayout.BOX_BACKGROUND_OUTLINE);
        textInputLayout.setBoxBackgroundColor(ContextCompat.getColor(textInputLayout.getContext(), android.R.color.transparent));
        textInputLayout.setBoxCornerRadii(10, 10, 10, 10);
        textInputLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        ));
        textInputLayout.setBoxStrokeColor(getResources().getColor(R.color.ccc));
        textInputLayout.setBoxStrokeWidth(2);
        if(productExtraAttribute.minValue != null){
            // The helper text shows the grouped range. For example, a minimum of 1000 and a
            // maximum of 50000 show "1.000 ile 50.000 arası değer girilebilir".
            textInputLayout.setHelperText(formatDigits(String.valueOf(productExtraAttribute.minValue))+" ile "+formatDigits(String.valueOf(productExtraAttribute.maxValue))+" arası değer girilebilir");
        }

        TextInputEditText editText = new TextInputEditText(textInputLayout.getContext());
        editText.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        ));
        editText.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.textborder));
        editText.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.avenir_regular));
        editText.setTextSize(18);
        editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        editText.setSingleLine();
        editText.setTag(productExtraAttribute.id);

        if(value != null){
            // A fixed quantity is shown as a whole number by truncating the parsed double. For
            // example, "25.0" and "25.9" both show as "25".
            if(productExtraAttribute.name.equals("Miktar")){
                editText.setText(String.valueOf((int)Double.parseDouble(value)));
            }
            else{
                editText.setText(value);
            }

            // A prefilled field cannot be edited, so a fixed limit is sent as given.
            editText.setEnabled(false);
        }

        if(productExtraAttribute.type.equals("INTEGER")){
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        else if(productExtraAttribute.type.equals("TEXT")){
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
        }
        else if(productExtraAttribute.type.equals("DECIMAL")){
            // setRawInputType picks the numeric keyboard without replacing the key listener, so
            // characters such as the comma decimal separator can still be entered. formatDigits
            // and postForm both handle the comma.
            editText.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }


        textInputLayout.addView(editText);

        return textInputLayout;
    }

    /**
     * Makes the title shown above an input: the attribute name in the medium font, with a 12 top
     * margin.
     */
    public TextView createHintTextLayout(ProductExtraAttribute productExtraAttribute){
        TextView hintTextView = new TextView(getContext());
        hintTextView.setText(productExtraAttribute.name);
        hintTextView.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.avenir_medium));
        hintTextView.setTextColor(getResources().getColor(R.color.smart_title_color));
        hintTextView.setTextSize(14);
        RelativeLayout.LayoutParams hintLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        hintLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        hintLayoutParams.setMargins(0, 12, 0, 0);
        hintTextView.setLayoutParams(hintLayoutParams);

        return hintTextView;
    }

    /**
     * Collects and checks every answer, stopping at the first failure with a dialog and sending
     * nothing in that case. Then it fills the remaining request fields and starts either the
     * document uploads or the application request.
     */
    public void postForm(){
        customProductQuestions.clear();
        for (Map.Entry<Integer, ProductExtraAttribute> entry : questionsHashMap.entrySet()) {
            Integer key = entry.getKey();
            ProductExtraAttribute value = entry.getValue();


            CustomProductQuestion question = new CustomProductQuestion();
            question.productExtraAttribute = value;
            // Typed answers are read as raw text from the EditText tagged with the attribute id.
            // For a required field, the empty string is the only value rejected.
            if(value.type.equals("INTEGER") || value.type.equals("TEXT") ||value.type.equals("DATE")|| value.type.equals("DECIMAL")) {
                EditText editResponse = requireView().findViewWithTag(key);
                if(value.required == true){
                    if(editResponse.getText().toString().equals("")){
                        builder.setMessage(value.name + " boş olamaz!");
                        builder.show();
                        return;
                    }
                }

                question.answer = editResponse.getText().toString();

                customProductQuestions.add(question);
            }
            else if(value.type.equals("SWITCH") || value.type.equals("SWITCH_WITH_TEXT_IF_NO") || value.type.equals("SWITCH_WITH_TEXT_IF_YES")) {
                // Unchecked radio groups report -1. That is an error when the question is
                // required; otherwise it is sent as an empty answer.
                RadioGroup radioGroup = getView().findViewWithTag(value.id);
                int checkedButtonId = radioGroup.getCheckedRadioButtonId();
                if(checkedButtonId == -1 && value.required==true) {
                    builder.setMessage(value.name + " boş olamaz!");
                    builder.show();
                    return;
                }

                if(checkedButtonId == -1){
                    question.answer = "";
                }
                else{
                    RadioButton radioButton = radioGroup.findViewById(checkedButtonId);
                    // && binds tighter than ||, so each switch type is paired with its own trigger
                    // word. IF_NO with "NO" and IF_YES with "YES" take the free text instead of
                    // the button label.
                    if(value.type.equals("SWITCH_WITH_TEXT_IF_NO") && radioButton.getText().toString().equals("NO") || value.type.equals("SWITCH_WITH_TEXT_IF_YES") && radioButton.getText().toString().equals("YES")){
                        // The free-text view is looked up by the checked radio button's id used as
                        // a tag, not by the attribute id.
                        TextView actionSwitchText = getView().findViewWithTag(checkedButtonId);
                        question.answer = actionSwitchText.getText().toString();
                    }
                    else{
                        question.answer = radioButton.getText().toString();
                    }
                }


                customProductQuestions.add(question);

            }
            else if(value.type.equals("SINGLE_DOCUMENT")){

                // A required document passes once a file has been chosen for this attribute. The
                // actual upload answers are added later by postDocument, not here.
                if (value.required == true && !fileSelectionObserver.productExtraDocuments.containsKey(value)){
                    builder.setMessage(value.name + " boş olamaz!");
                    builder.show();
                    return;
                }
                documentQuestions.add(question);
            }

            else if(value.type.equals("SINGLE_SELECTION") || value.type.equals("MULTIPLE_SELECTION")){
                // Selection answers come only from customAnswers, filled by the "choice" listener.
                // An attribute with no recorded pick is sent as an empty answer when it is
                // optional.
                if(value.required==true && customAnswers.get(value.id)==null){
                    builder.setMessage(value.name + " boş olamaz!");
                    builder.show();
                    return;
                }
                if(customAnswers.get(value.id) == null){
                    question.answer = "";
                }
                else {
                    question.answer = customAnswers.get(value.id);
                }

                customProductQuestions.add(question);
            }
            else if(value.type.equals("FARM")){
                question.answer = new Gson().toJson(farmDetails);
                customProductQuestions.add(question);
            }

        }

        // The tag-0 field always exists because getExtraAttributes always adds it, so this block
        // checks the amount or quantity on every submission.
        if((productDetail.freeQuantityStatus == true || productDetail.freeAmountStatus == true) || getView().findViewWithTag(0) != null) {
            TextView amountText = getView().findViewWithTag(0);
            // Turns the displayed text into a decimal string: grouping dots are removed and the
            // comma becomes the decimal point. For example, "12.345,67" becomes "12345.67", which
            // BigDecimal below can parse.
            String enteredAmount = amountText.getText().toString().replaceAll("\\.","");
            enteredAmount=enteredAmount.replaceAll(",", ".");

            if(enteredAmount.equals("")){
                builder.setMessage("Miktar boş olamaz!");
                builder.show();
                return;
            }
            try {
                new BigDecimal(enteredAmount);
            } catch (NumberFormatException e) {
                builder.setMessage("Geçerli bir miktar giriniz!");
                builder.show();
                return;
            }

            // Stores the value before checking its range; if the range check fails, the method
            // returns with the value already stored.
            if(productDetail.minAmount != null){
                applicationCreateDTO.applicationAmount= enteredAmount;
            }
            else if(productDetail.minQuantity != null){
                applicationCreateDTO.applicationQuantity= enteredAmount;
            }
            else {
                applicationCreateDTO.applicationAmount= enteredAmount;
            }

            // The range is checked against the first non-null minimum kind, in the order amount,
            // credit amount, advance amount, quantity. Both bounds are inclusive. For example,
            // with limits 1000 and 50000, "12345.67" passes and "999" fails.
            if(productDetail.minAmount != null){
                if( (new BigDecimal(productDetail.minAmount)).compareTo(new BigDecimal(enteredAmount)) > 0 ||  (new BigDecimal(productDetail.maxAmount)).compareTo(new BigDecimal(enteredAmount)) < 0){
                    builder.setMessage("Tutar " + productDetail.minAmount+ " ile "+ productDetail.maxAmount + " arasında olmalıdır");
                    builder.show();
                    return;
                }
                else{
                    applicationCreateDTO.applicationAmount = enteredAmount;
                }
            }
            else if(productDetail.minCreditAmount != null){
                if( (new BigDecimal(productDetail.minCreditAmount)).compareTo(new BigDecimal(enteredAmount)) > 0 ||  (new BigDecimal(productDetail.maxCreditAmount)).compareTo(new BigDecimal(enteredAmount)) < 0){
                    builder.setMessage("Tutar " + productDetail.minCreditAmount+ " ile "+ productDetail.maxCreditAmount + " arasında olmalıdır");
                    builder.show();
                    return;
                }
                else{
                    applicationCreateDTO.applicationAmount = enteredAmount;
                }
            }
            else if(productDetail.minAdvanceAmount != null){
                if( (new BigDecimal(productDetail.minAdvanceAmount)).compareTo(new BigDecimal(enteredAmount)) > 0 ||  (new BigDecimal(productDetail.maxAdvanceAmount)).compareTo(new BigDecimal(enteredAmount)) < 0){
                    builder.setMessage("Tutar " + productDetail.minAdvanceAmount+ " ile "+ productDetail.maxAdvanceAmount + " arasında olmalıdır");
                    builder.show();
                    return;
                }
                else{
                    applicationCreateDTO.applicationAmount = enteredAmount;
                }
            }

            else if(productDetail.minQuantity != null){
                // Quantity bounds are compared as whole numbers through intValue, while the typed
                // value may have a fraction. For example, limits 1 and 10 accept "10" but reject
                // "10.5".
                if( (new BigDecimal(productDetail.minQuantity.intValue())).compareTo(new BigDecimal(enteredAmount)) > 0 ||  (new BigDecimal(productDetail.maxQuantity.intValue())).compareTo(new BigDecimal(enteredAmount)) < 0){
                    builder.setMessage("Miktar " + productDetail.minQuantity+ " ile "+ productDetail.maxQuantity + " arasında olmalıdır");
                    builder.show();
                    return;
                }
                else{
                    applicationCreateDTO.applicationQuantity = enteredAmount;
                }
            }
        }

        // Fixed request fields are set here rather than read from the form: acceptance is marked
        // approved, and version and filterName are given literal values.
        applicationCreateDTO.acceptanceTextApproved = true;
        applicationCreateDTO.customProductQuestions = customProductQuestions;

        SharedPreferences sp =  PreferenceManager.getDefaultSharedPreferences(requireContext());
        // Identity comes from default shared preferences. When the keys are missing, the defaults
        // "0" and 0 are sent.
        applicationCreateDTO.phoneNumber = sp.getString("userName","0");
        applicationCreateDTO.beneficiaryId = (long) sp.getInt("beneficiaryId", 0);
        applicationCreateDTO.productId = productDetail.id;
        applicationCreateDTO.version = 0;
        applicationCreateDTO.filterName = "string";


        // Only the documents in productExtraDocuments are uploaded. The iterator is handed to
        // postDocument, which walks it one request at a time.
        Iterator<Map.Entry<ProductExtraAttribute, CreateDocumentRequest>> iterator = fileSelectionObserver.productExtraDocuments.entrySet().iterator();
        if (iterator.hasNext()) {
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setIndeterminate(true);
            progressDialog.setProgressStyle(R.style.ProgressBar);
            progressDialog.setCanceledOnTouchOutside(false);
            // The progress dialog stays up across the whole upload chain and is dismissed in
            // postDocument after the last successful upload or on an upload error.
            progressDialog.show();
            postDocument(iterator);
        } else {
            createApplication();
        }
    }

    /**
     * Uploads the next document, records the server's response as that attribute's answer, then
     * recurses from the callback. Uploads therefore run strictly one after another, and the
     * application is created only after every upload has succeeded.
     */
    public void postDocument(Iterator<Map.Entry<ProductExtraAttribute, CreateDocumentRequest>> iterator){
        // next is called only after a hasNext check in the caller, so the iterator must not be
        // advanced anywhere else.
        Map.Entry<ProductExtraAttribute, CreateDocumentRequest> entry = iterator.next();
        Globals.getInstance().apiInterface = APIClient.getClient(Globals.getInstance().realm, 2, true).create(FAFService.class);
        Globals.getInstance().apiInterface.postDocument(entry.getValue()).enqueue(new Callback<DocumentCreateResponse>() {
            @Override
            public void onResponse(Call<DocumentCreateResponse> call, Response<DocumentCreateResponse> response) {
                // A missing view, a non-success status or an empty body stops the chain. Neither
                // further uploads nor createApplication run.
                if (getView() == null || !response.isSuccessful() || response.body() == null) {
                    progressDialog.dismiss();
                    builder.setMessage("Dosya yükleme sırasında bir hata oluştu!");
                    builder.show();
                    return;
                }

                CustomProductQuestion question = new CustomProductQuestion();
                // The answer is the whole response body serialised as JSON, paired with the
                // attribute that was the map key.
                question.answer = new Gson().toJson(response.body());
                question.productExtraAttribute = entry.getKey();
                customProductQuestions.add(question);

                if (iterator.hasNext()) {
                    postDocument(iterator);
                } else {
                    progressDialog.dismiss();
                    createApplication();
                }
            }

            @Override
            public void onFailure(Call<DocumentCreateResponse> call, Throwable t) {
                t.printStackTrace();
                progressDialog.dismiss();
                builder.setMessage("Dosya yükleme sırasında bir hata oluştu!");
                builder.show();
            }
        });
    }

    /**
     * Sends the collected request and opens the result screen only when every success condition
     * holds. Any other response is shown as the server's first object error message, or as "Hata!"
     * when that cannot be read.
     */
    public void createApplication(){
        applicationCreateDTO.customProductQuestions = customProductQuestions;
        ApplicationCreateRequest applicationCreateRequest = new ApplicationCreateRequest();
        applicationCreateRequest.applicationCreateDTO = applicationCreateDTO;
        Globals.getInstance().apiInterface = APIClient.getClient(Globals.getInstance().realm,2,true).create(FAFService.class);
        Globals.getInstance().apiInterface.startApplicationProcess(applicationCreateRequest).enqueue(new Callback<ErrorResponse>() {
            @Override
            public void onResponse(Call<ErrorResponse> call, Response<ErrorResponse> response) {
                // Navigation requires a live view, a successful response, a non-null body, status
                // 200 and the fragment still being attached, all at once.
                if(getView() != null && response.isSuccessful() && response.body() != null && response.code() == 200 && isAdded()){
                    Navigation.findNavController(getView()).navigate(R.id.action_supportApplicationFillFormFragment_to_supportApplicationResult);
                }
                else{
                    try{
                        Gson gson = new Gson();
                        // Reads the error body as an ErrorResponse. An unreadable or missing body
                        // throws, and the outer catch then shows "Hata!".
                        ErrorResponse errorResponse = gson.fromJson(response.errorBody().string(),ErrorResponse.class);
                        try{
                            // A missing fault or objectErrors field gives "Hata!" through the
                            // inner catch. An empty objectErrors list throws from get(0) instead,
                            // which the outer catch also turns into "Hata!".
                            builder.setMessage(errorResponse.fault.objectErrors.get(0).message);
                        }
                        catch (NullPointerException e){
                            builder.setMessage("Hata!");
                        }

                        builder.show();
                    }catch (Exception e){
                        builder.setMessage("Hata!");
                        builder.show();
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ErrorResponse> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * Fills the three shared farm lookup maps (ownership, irrigation method, planted product) from
     * the server, each as id to name. Each map is fetched only if it is empty when this runs.
     */
    public void getFarmInfo(){


        // The check sees only finished responses, so several calls made before the first reply
        // arrives each send their own request.
        if(Globals.getInstance().farmOwnerships.size() ==0){
            Globals.getInstance().apiInterface = APIClient.getClient(Globals.getInstance().realm,2,true).create(FAFService.class);

            Globals.getInstance().apiInterface.getFarmDetailOwnership().enqueue(new Callback<FarmMetaDataResponse>() {
                @Override
                public void onResponse(Call<FarmMetaDataResponse> call, Response<FarmMetaDataResponse> response) {
                    // Only this ownership callback also requires the view to exist. The other two
                    // fill their maps even after the view is gone.
                    if(getView() != null && response.isSuccessful() && response.body() != null && response.code() == 200){
                        for(FarmMetaDataGenericDTO farmMetaDataGenericDTO: response.body().farmMetaDataGenericDTOList){
                            Globals.getInstance().farmOwnerships.put(farmMetaDataGenericDTO.id,farmMetaDataGenericDTO.name);
                        }
                    }
                 }
                @Override
                public void onFailure(Call<FarmMetaDataResponse> call, Throwable t) {
                    t.printStackTrace();
                }
            });
        }

        if(Globals.getInstance().farmIrrigationMethods.size() == 0){
            Globals.getInstance().apiInterface = APIClient.getClient(Globals.getInstance().realm,2,true).create(FAFService.class);
            Globals.getInstance().apiInterface.getFarmDetailIrrigationMethod().enqueue(new Callback<FarmMetaDataResponse>() {
                @Override
                public void onResponse(Call<FarmMetaDataResponse> call, Response<FarmMetaDataResponse> response) {
                    if( response.isSuccessful() && response.body() != null && response.code() == 200){
                        for(FarmMetaDataGenericDTO farmMetaDataGenericDTO: response.body().farmMetaDataGenericDTOList){
                            Globals.getInstance().farmIrrigationMethods.put(farmMetaDataGenericDTO.id,farmMetaDataGenericDTO.name);
                        }
                    }
                }

                @Override
                public void onFailure(Call<FarmMetaDataResponse> call, Throwable t) {
                    t.printStackTrace();
                }
            });
        }

        if(Globals.getInstance().farmPlantedProducts.size() == 0){
            Globals.getInstance().apiInterface = APIClient.getClient(Globals.getInstance().realm,2,true).create(FAFService.class);
            Globals.getInstance().apiInterface.getFarmDetailPlantedProducts().enqueue(new Callback<FarmMetaDataResponse>() {
                @Override
                public void onResponse(Call<FarmMetaDataResponse> call, Response<FarmMetaDataResponse> response) {
                    if(response.isSuccessful() && response.body() != null && response.code() == 200){
                        for(FarmMetaDataGenericDTO farmMetaDataGenericDTO: response.body().farmMetaDataGenericDTOList){
                            Globals.getInstance().farmPlantedProducts.put(farmMetaDataGenericDTO.id,farmMetaDataGenericDTO.name);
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
     * Adds a dot after every group of three digits in the integer part and keeps any comma-led
     * decimal part unchanged. For example, "1234567,8" becomes "1.234.567,8".
     */
    private String formatDigits(String digits) {

        String secondPart = "";


        // The last comma marks the decimal part. It is split off with the comma included and added
        // back unchanged at the end.
        if(digits.contains(",")){

            int index = digits.lastIndexOf(",");
            secondPart += digits.substring(index);
            digits = digits.substring(0,digits.lastIndexOf(","));

        }


        // Three or fewer integer digits need no separator. For example, "12,5" comes back as
        // "12,5".
        if (digits.length() > 3) {
            StringBuilder formattedDigits = new StringBuilder();
            int charsUntilDot = digits.length();

            for (int i = 0; i < digits.length(); i++) {
                // charsUntilDot counts the digits left including the current one, so a dot goes
                // before each digit that starts a group of three from the right. For example,
                // "12345" counts 5, 4, 3… and puts a dot before the "3", giving "12.345".
                if (charsUntilDot % 3 == 0) {
                    if (digits.length() % 3 != 0) {
                        formattedDigits.append(".").append(digits.substring(i, i + 1));
                    } else {
                        // When the length is a multiple of three, the count is also divisible by
                        // three at the first digit, so i > 0 keeps a leading dot off. For example,
                        // "123456" gives "123.456", not ".123.456".
                        if (i > 0) {
                            formattedDigits.append(".").append(digits.substring(i, i + 1));
                        } else {
                            formattedDigits.append(digits.substring(i, i + 1));
                        }
                    }
                } else {
                    formattedDigits.append(digits.substring(i, i + 1));
                }
                charsUntilDot--;
            }

            formattedDigits.append(secondPart);

            return formattedDigits.toString();
        }
        else{
            StringBuilder tmp = new StringBuilder();
            tmp.append(digits);
            tmp.append(secondPart);

            return tmp.toString();
        }

    }

}
