/*
 * Builds a read-only profile form at runtime from the current user's beneficiary record and lets
 * the user replace a document answer with a new PDF. onCreateView starts createFieldMap, which
 * looks up the beneficiary by the stored user name, groups its extra attributes by group name and
 * adds a label plus one widget per attribute type into a single LinearLayout. A document's update
 * button stores the attribute id and starts selectFile, which feeds postDocument, then
 * updateBeneficiaryExtraInformation, then refreshFragment. These steps pass beneficiary,
 * extraAttributeIdUpdate and entityId through fields rather than arguments. Every network callback
 * checks that the view still exists before touching the UI.
 */
package com.example.imecemobil.homepage;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.ActivityResultRegistry;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.navigation.Navigation;

import com.example.imecemobil.R;
import com.example.imecemobil.api.APIClient;
import com.example.imecemobil.api.FAFService;
import com.example.imecemobil.globals.Globals;
import com.example.imecemobil.globals.Utils;
import com.example.imecemobil.models.Beneficiary;
import com.example.imecemobil.models.BeneficiaryResponse;
import com.example.imecemobil.models.DocumentFile;
import com.example.imecemobil.models.ProfileExtraAttributeChoice;
import com.example.imecemobil.models.ProfileExtraAttributeDTO;
import com.example.imecemobil.models.ProfileExtraAttributeResponse;
import com.example.imecemobil.models.Responses.DocumentCreateResponse;
import com.example.imecemobil.models.ResultDTO;
import com.example.imecemobil.models.request.CreateDocumentRequest;
import com.example.imecemobil.models.request.UpdateBeneficiaryExtraInformationRequest;
import com.example.imecemobil.observer.FileSelectionObserver;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OccupationProfileSettingsFragment extends Fragment {

    /**
     * Receives every generated label and widget; it is made visible only after a successful load,
     * at the same moment the progress bar is hidden.
     */
    LinearLayout layout;
    ProgressBar progressBar;
    /**
     * Set by the lookup in createFieldMap. createButton and updateBeneficiaryExtraInformation read
     * its profile and id, so both assume that lookup has already succeeded.
     */
    Beneficiary beneficiary;
    SharedPreferences sharedPreferences;
    /**
     * Scratch list shared by all multiple-selection buttons. Each response callback clears and
     * refills it before building its label, and Retrofit callbacks run one at a time on the main
     * thread.
     */
    List<ProfileExtraAttributeChoice> profileExtraAttributeChoiceList = new ArrayList<>();
    /**
     * The activity's registry, used by selectFile to register the file picker. The observer is
     * built on the same registry and added to this fragment's lifecycle.
     */
    private ActivityResultRegistry activityResultRegistry;
    private FileSelectionObserver fileSelectionObserver;
    FragmentManager fragmentManager;
    /**
     * Created in postDocument right before the extra-information update starts, and dismissed by
     * that update's callbacks.
     */
    ProgressDialog progressDialog;
    /**
     * Id returned by the document upload; it is sent as documentId in the extra-information
     * update.
     */
    int entityId;
    AlertDialog.Builder builder;
    /**
     * Attribute whose document is being replaced. The update button sets it before selectFile, and
     * updateBeneficiaryExtraInformation unboxes it, so it must be non-null by then.
     */
    Integer extraAttributeIdUpdate;


    public OccupationProfileSettingsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_occupation_profile_settings, container, false);

        layout = view.findViewById(R.id.layout);
        progressBar = view.findViewById(R.id.progress_bar);

        // Holds the user name that createFieldMap sends to the lookup, so it must be assigned
        // before createFieldMap runs.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(requireContext());

        // Only starts the asynchronous load. The form is filled in later by the callback, not
        // before this method returns.
        createFieldMap();

        activityResultRegistry = requireActivity().getActivityResultRegistry();
        // selectFile uses it to turn a picked Uri into a File and a file name.
        fileSelectionObserver = new FileSelectionObserver(requireActivity().getActivityResultRegistry());
        getLifecycle().addObserver(fileSelectionObserver);
        // Kept for refreshFragment, which detaches and reattaches this fragment through it.
        fragmentManager = getFragmentManager();

        Button backButton = view.findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the host activity's back handling rather than an explicit navigation
                // action.
                requireActivity().onBackPressed();
            }
        });

        return view;
    }

    public void createFieldMap() {

        // Each request rebuilds the shared service on Globals from its realm before using it. The
        // other request methods here do the same.
        Globals.getInstance().apiInterface = APIClient.getClient(Globals.getInstance().realm,
                2, true).create(FAFService.class);

        // The stored user name is the lookup key; it defaults to an empty string when none is
        // saved.
        Call<BeneficiaryResponse> apiCall = Globals.getInstance().apiInterface.getBeneficiaryByPhoneNumber(sharedPreferences.getString("userName", ""));

        apiCall.enqueue(new Callback<BeneficiaryResponse>() {
            @Override
            public void onResponse(Call<BeneficiaryResponse> call, Response<BeneficiaryResponse> response) {

                // The reply can arrive after the view is destroyed. Skipping it then avoids adding
                // views to a dead layout and calling requireContext on a detached fragment.
                if (OccupationProfileSettingsFragment.this.getView() != null) {

                    // A non-successful reply changes nothing, so the progress bar keeps showing;
                    // onFailure below only logs.
                    if (response.isSuccessful() && response.body() != null) {

                        beneficiary = response.body().beneficiary;

                        // Group the extra attributes by their group name, sorted by key
                        Map<String, List<ProfileExtraAttributeDTO>> fieldMap = new TreeMap<>();

                        // Example: attributes from groups B, A and B give A with one entry and B
                        // with two in arrival order. The TreeMap then emits A's header before B's.
                        for (ProfileExtraAttributeDTO profileExtraAttributeDTO : beneficiary.beneficiaryExtraAttributes) {

                            if (fieldMap.containsKey(profileExtraAttributeDTO.extraAttribute.groupName)) {

                                fieldMap.get(profileExtraAttributeDTO.extraAttribute.groupName).add(profileExtraAttributeDTO);

                            } else {

                                fieldMap.put(profileExtraAttributeDTO.extraAttribute.groupName, new ArrayList<>());
                                fieldMap.get(profileExtraAttributeDTO.extraAttribute.groupName).add(profileExtraAttributeDTO);

                            }

                        }

                        // Each group gets a header in the title color, followed by its attributes
                        // in list order.
                        for (String key : fieldMap.keySet()) {

                            // One params object is shared by this group's header and all its
                            // per-attribute labels.
                            RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                            TextView textView = new TextView(getContext());

                            textView.setText(key);
                            textView.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.avenir_regular));
                            textView.setTextColor(getResources().getColor(R.color.smart_title_color));
                            textView.setTextSize(16);
                            textView.setPadding(0, 12, 0, 12);
                            textView.setLayoutParams(labelParams);
                            layout.addView(textView);

                            for (ProfileExtraAttributeDTO extraAttributeDTO : fieldMap.get(key)) {

                                // Dispatch is by the attribute's type string. A type that matches
                                // none of these branches adds no view at all, not even a label.
                                if (extraAttributeDTO.extraAttribute.type.equals("INTEGER") || extraAttributeDTO.extraAttribute.type.equals("TEXT") || extraAttributeDTO.extraAttribute.type.equals("DATE") || extraAttributeDTO.extraAttribute.type.equals("DECIMAL")) {

                                    // createInputLayout adds the label to layout itself before
                                    // returning, so the label lands above the field.
                                    layout.addView(createInputLayout(extraAttributeDTO));

                                } else if (extraAttributeDTO.extraAttribute.type.equals("SINGLE_SELECTION") || extraAttributeDTO.extraAttribute.type.equals("MULTIPLE_SELECTION")) {

                                    TextView textView2 = new TextView(getContext());

                                    textView2.setText(extraAttributeDTO.extraAttribute.name);
                                    textView2.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.avenir_regular));
                                    textView2.setTextColor(getResources().getColor(R.color.smart_black_color));
                                    textView2.setTextSize(16);
                                    textView2.setLayoutParams(labelParams);
                                    layout.addView(textView2);

                                    // The button only displays the current answer; it is not
                                    // clickable.
                                    layout.addView(createButton(extraAttributeDTO));

                                } else if (extraAttributeDTO.extraAttribute.type.equals("SWITCH") || extraAttributeDTO.extraAttribute.type.equals("SWITCH_WITH_TEXT_IF_NO") || extraAttributeDTO.extraAttribute.type.equals("SWITCH_WITH_TEXT_IF_YES")) {

                                    TextView textView3 = new TextView(getContext());

                                    textView3.setText(extraAttributeDTO.extraAttribute.name);
                                    textView3.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.avenir_regular));
                                    textView3.setTextColor(getResources().getColor(R.color.smart_black_color));
                                    textView3.setTextSize(16);
                                    textView3.setLayoutParams(labelParams);
                                    // Copies the DTO's answer onto the attribute, because only the
                                    // attribute object is handed to Utils.createRadioGroup.
                                    extraAttributeDTO.extraAttribute.answer = extraAttributeDTO.answer;
                                    layout.addView(textView3);

                                    layout.addView(Utils.createRadioGroup(requireContext(), extraAttributeDTO.extraAttribute, getResources(), false));

                                } else if (extraAttributeDTO.extraAttribute.type.equals("SINGLE_DOCUMENT")) {

                                    TextView textView4 = new TextView(getContext());

                                    textView4.setText(extraAttributeDTO.extraAttribute.name);
                                    textView4.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.avenir_regular));
                                    textView4.setTextColor(getResources().getColor(R.color.smart_black_color));
                                    textView4.setTextSize(16);
                                    textView4.setLayoutParams(labelParams);
                                    layout.addView(textView4);

                                    // A document answer gets two controls: an icon that opens the
                                    // stored document and an update button that replaces it.
                                    Button documentButton = new Button(getContext());
                                    documentButton.setBackgroundResource(R.drawable.file_text);
                                    documentButton.setLayoutParams(new ViewGroup.LayoutParams(200, 200));
                                    layout.addView(documentButton);

                                    documentButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            // The answer is expected to be a JSON object.
                                            // Unparsable text is rethrown unchecked from this
                                            // click handler.
                                            String answer = extraAttributeDTO.answer;

                                            extraAttributeIdUpdate = extraAttributeDTO.extraAttribute.id;

                                            JSONObject jObject;
                                            try {
                                                jObject = new JSONObject(answer);
                                            } catch (JSONException e) {
                                                throw new RuntimeException(e);
                                            }

                                            String documentId = null;

                                            try {
                                                // entityId takes precedence over documentId.
                                                // Example: {"documentId":"42"} yields 42. With
                                                // neither key a toast is shown and documentId stays
                                                // null, so nothing navigates.
                                                if (jObject.has("entityId")) {
                                                    documentId = jObject.getString("entityId");
                                                } else if (jObject.has("documentId")) {
                                                    documentId = jObject.getString("documentId");
                                                } else {
                                                    Toast.makeText(getContext(), "Doküman bulunamadı", Toast.LENGTH_LONG).show();
                                                }
                                            } catch (JSONException e) {
                                                throw new RuntimeException(e);
                                            }

                                            // An empty id is skipped as well. A non-numeric id
                                            // makes parseInt throw NumberFormatException.
                                            if (documentId != null && !"".equals(documentId)) {
                                                Bundle bundle = new Bundle();
                                                bundle.putInt("documentId", Integer.parseInt(documentId));
                                                // Navigates only while the fragment is attached. It
                                                // uses the raw action id so that the bundle can
                                                // carry documentId.
                                                if (isAdded()) {
                                                    Navigation.findNavController(v).navigate(R.id.action_occupationProfileSettingsFragment_to_documentShowFragment, bundle);
                                                }
                                            }

                                        }
                                    });

                                    // Spacer between the document icon and the update button
                                    TextView emptyTextView = new TextView(getContext());
                                    emptyTextView.setLayoutParams(new ViewGroup.LayoutParams(150, 20));
                                    layout.addView(emptyTextView);

                                    Button updateButton = new Button(getContext());
                                    updateButton.setText("Güncelle");
                                    updateButton.setTextSize(9);
                                    updateButton.setLayoutParams(new ViewGroup.LayoutParams(250, 90));
                                    layout.addView(updateButton);

                                    updateButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            // Must be set before selectFile, because the update
                                            // request reads this field only after the upload has
                                            // finished.
                                            extraAttributeIdUpdate = extraAttributeDTO.extraAttribute.id;

                                            selectFile();

                                        }
                                    });

                                }

                            }

                        }

                        // Reached only after every group is built, so the whole form appears in
                        // one step.
                        progressBar.setVisibility(View.GONE);
                        layout.setVisibility(View.VISIBLE);

                    }

                }

            }

            @Override
            public void onFailure(Call<BeneficiaryResponse> call, Throwable t) {

                // Only logs; the progress bar stays visible and the form stays hidden.
                t.printStackTrace();

            }
        });

    }

    /**
     * Returns only the text field wrapper; the label is added to layout here as a side effect.
     * Callers must add the result to the same layout right away so that label and field stay
     * together.
     */
    public TextInputLayout createInputLayout(ProfileExtraAttributeDTO profileExtraAttributeDTO) {

        RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        TextView textView2 = new TextView(getContext());

        textView2.setText(profileExtraAttributeDTO.extraAttribute.name);
        textView2.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.avenir_regular));
        textView2.setTextColor(getResources().getColor(R.color.smart_black_color));
        textView2.setTextSize(16);
        textView2.setLayoutParams(labelParams);
        layout.addView(textView2);

        // The ContextThemeWrapper applies R.style.Widget_Design_TextInputLayout to this view. The
        // edit text is built from textInputLayout.getContext() and so shares that theme.
        TextInputLayout textInputLayout = new TextInputLayout(new ContextThemeWrapper(getContext(), R.style.Widget_Design_TextInputLayout));
        textInputLayout.setBoxBackgroundMode(TextInputLayout.BOX_BACKGROUND_OUTLINE);
        textInputLayout.setBoxBackgroundColor(ContextCompat.getColor(textInputLayout.getContext(), android.R.color.transparent));
        textInputLayout.setBoxCornerRadii(10f, 10f, 10f, 10f);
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
        // The attribute id is stored as the view tag, identifying which attribute this field
        // shows.
        textInputEditText.setTag(profileExtraAttributeDTO.extraAttribute.id);
        // Only DATE answers are reformatted; INTEGER, TEXT and DECIMAL answers are shown exactly
        // as stored.
        textInputEditText.setText("DATE".equals(profileExtraAttributeDTO.extraAttribute.type) ? formatDate(profileExtraAttributeDTO.answer) : profileExtraAttributeDTO.answer);
        textInputEditText.setTextColor(getResources().getColor(R.color.black));
        // Disabled, so the form is read-only here and values are displayed, not edited.
        textInputEditText.setEnabled(false);

        textInputLayout.addView(textInputEditText);

        return textInputLayout;
    }

    // Turns a yyyyMMdd... value into dd/MM/yyyy, ignoring non-digit characters
    public String formatDate(String date) {

        // Null and empty input are returned unchanged. Otherwise at least six digits must remain
        // after stripping, or substring throws. Example: 1234-56-78 becomes 12345678, then
        // 78/56/1234.
        if (date != null && !"".equals(date)) {

            date = date.replaceAll("\\D+", "");
            date = date.substring(6) + "/" + date.substring(4, 6) + "/" + date.substring(0, 4);

        }

        return date;
    }

    /**
     * Builds a non-clickable button showing the selected choice text. SINGLE_SELECTION resolves
     * the text locally from the attribute's own choices. MULTIPLE_SELECTION fetches the profile's
     * attribute definitions and fills in the text when the reply arrives, so that button is
     * returned with no text yet.
     */
    public Button createButton(ProfileExtraAttributeDTO profileExtraAttributeDTO) {

        Button button = new Button(getContext());
        button.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 180));
        button.setTypeface(ResourcesCompat.getFont(getContext(), R.font.avenir_regular));

        if (profileExtraAttributeDTO.extraAttribute.type.equals("SINGLE_SELECTION")) {

            if (profileExtraAttributeDTO.extraAttribute.extraAttributeChoices != null) {
                for (ProfileExtraAttributeChoice profileExtraAttributeChoice : profileExtraAttributeDTO.extraAttribute.extraAttributeChoices) {

                    // The answer must parse as an integer choice id; parseInt throws for a null or
                    // non-numeric answer. Example: answer 7 shows the text of the choice with id
                    // 7, and with no match the text stays empty.
                    if (Integer.parseInt(profileExtraAttributeDTO.answer) == profileExtraAttributeChoice.id.intValue()) {

                        button.setText(profileExtraAttributeChoice.choice);

                    }

                }
            }

        } else {

            // Relies on beneficiary having been loaded, since the request is keyed by its profile
            // id.
            Globals.getInstance().apiInterface = APIClient.getClient(Globals.getInstance().realm, 2, true).create(FAFService.class);

            Call<ProfileExtraAttributeResponse> apiCall = Globals.getInstance().apiInterface.getExtraAttributesByProfileId(beneficiary.profile.id);

            apiCall.enqueue(new Callback<ProfileExtraAttributeResponse>() {
                @Override
                public void onResponse(Call<ProfileExtraAttributeResponse> call, Response<ProfileExtraAttributeResponse> response) {

                    if (OccupationProfileSettingsFragment.this.getView() != null) {

                        if (response.isSuccessful() && response.body() != null) {

                            // Cleared first because the list is shared with the callbacks of other
                            // buttons.
                            profileExtraAttributeChoiceList.clear();

                            for (ProfileExtraAttributeDTO attributeDefinition : response.body().extraAttributes) {

                                // Only the definition with the same attribute id and a non-empty
                                // choice list contributes choices.
                                if (profileExtraAttributeDTO.extraAttribute.id.equals(attributeDefinition.extraAttribute.id) && attributeDefinition.extraAttribute.extraAttributeChoices != null && attributeDefinition.extraAttribute.extraAttributeChoices.size() > 0) {

                                    for (ProfileExtraAttributeChoice profileExtraAttributeChoice : attributeDefinition.extraAttribute.extraAttributeChoices) {

                                        // A choice counts as selected when its id is one of
                                        // the ids listed in the answer, such as 1 and 12 in "1_12".
                                        if (Arrays.asList(profileExtraAttributeDTO.answer.split("\\D+")).contains(profileExtraAttributeChoice.id.toString())) {

                                            profileExtraAttributeChoiceList.add(profileExtraAttributeChoice);

                                        }

                                    }
                                }

                            }

                            StringBuilder text = new StringBuilder();

                            // Joins the selected choice texts with commas and no spaces. Example:
                            // A and B give A,B. No matches leave the button text empty.
                            for (int i = 0; i < profileExtraAttributeChoiceList.size(); i++) {

                                text.append(profileExtraAttributeChoiceList.get(i).choice);
                                if (i != profileExtraAttributeChoiceList.size() - 1) {
                                    text.append(",");
                                }

                            }

                            button.setText(text);

                        }

                    }

                }

                @Override
                public void onFailure(Call<ProfileExtraAttributeResponse> call, Throwable t) {

                    t.printStackTrace();

                }
            });

        }

        // This styling applies to both branches; for MULTIPLE_SELECTION it runs before the text
        // arrives.
        button.setAllCaps(false);
        button.setTextSize(16);
        button.setBackgroundTintList(getResources().getColorStateList(R.color.smart_beige_color));
        button.setTextColor(getResources().getColor(R.color.smart_title_color));
        button.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        button.setLetterSpacing(0);
        button.setClickable(false);

        // Runs right after the request is queued and before its callback, so it does not affect
        // the text that callback builds.
        profileExtraAttributeChoiceList.clear();

        return button;
    }

    /**
     * Opens a PDF picker. For a picked file it base64-encodes the bytes into a
     * CreateDocumentRequest and hands that to postDocument. The launcher is registered on the
     * activity registry under a fixed key each time this runs.
     */
    public void selectFile() {

        ActivityResultLauncher<String> getContent = activityResultRegistry.register("key", new ActivityResultContracts.GetContent(), uri -> {

            // A cancelled pick delivers null, and then nothing happens.
            if (uri != null) {

                try {

                    File file = fileSelectionObserver.getFilePathFromUri(uri, requireContext());
                    // The buffer has 100 spare bytes. Only the count returned by the single read
                    // call is encoded, so the encoding covers just the bytes actually read.
                    byte[] fileContent = new byte[(int) file.length() + 100];

                    String encoded = Base64.encodeToString(fileContent, 0, new FileInputStream(file).read(fileContent), Base64.DEFAULT);

                    DocumentFile documentFile = new DocumentFile();
                    documentFile.file = encoded;
                    documentFile.fileName = fileSelectionObserver.getFileName(uri);
                    // size is the file length on disk, not the length of the encoded text.
                    documentFile.size = file.length();
                    // The MIME type is always PDF, which matches the picker filter passed to
                    // launch.
                    documentFile.mimeType = "application/pdf";

                    CreateDocumentRequest createDocumentRequest = new CreateDocumentRequest();
                    createDocumentRequest.documentFile = documentFile;
                    createDocumentRequest.documentTypeCode = "supPdf";
                    createDocumentRequest.sourceType = "supPdf";

                    postDocument(createDocumentRequest);

                } catch (IOException e) {

                    // An IOException while resolving or reading the file shows an error dialog and
                    // sends nothing.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setMessage("Dosya Hatalı!");
                    builder.show();

                }

            }

        });

        // The argument is the MIME filter for GetContent, so the picker offers PDFs.
        getContent.launch("application/pdf");
    }

    /**
     * Uploads the document. On success it stores the returned entityId, shows a progress dialog
     * and starts the extra-information update. A non-successful reply and a failed call both show
     * an error dialog while the view is shown.
     */
    public void postDocument(CreateDocumentRequest createDocumentRequest) {

        Globals.getInstance().apiInterface = APIClient.getClient(Globals.getInstance().realm,
                2, true).create(FAFService.class);

        Call<DocumentCreateResponse> apiCall = Globals.getInstance().apiInterface.postDocument(createDocumentRequest);

        apiCall.enqueue(new Callback<DocumentCreateResponse>() {
            @Override
            public void onResponse(Call<DocumentCreateResponse> call, Response<DocumentCreateResponse> response) {

                if (OccupationProfileSettingsFragment.this.getView() != null) {

                    if (response.isSuccessful() && response.body() != null) {

                        // Stored in a field because updateBeneficiaryExtraInformation reads it
                        // instead of taking an argument.
                        entityId = response.body().entityId;

                        progressDialog = new ProgressDialog(getContext());
                        progressDialog.setIndeterminate(true);
                        progressDialog.setProgressStyle(R.style.ProgressBar);
                        // It cannot be dismissed by touching outside, so it stays until an update
                        // callback dismisses it.
                        progressDialog.setCanceledOnTouchOutside(false);
                        progressDialog.show();

                        updateBeneficiaryExtraInformation();

                    } else {

                        builder = new AlertDialog.Builder(requireActivity());
                        builder.setMessage("Dosya yükleme sırasında bir hata oluştu!");
                        builder.show();

                    }

                }

            }

            @Override
            public void onFailure(Call<DocumentCreateResponse> call, Throwable t) {

                t.printStackTrace();
                if (OccupationProfileSettingsFragment.this.getView() != null) {
                    builder = new AlertDialog.Builder(requireActivity());
                    builder.setMessage("Dosya yükleme sırasında bir hata oluştu!");
                    builder.show();
                }

            }
        });

    }

    /**
     * Links the uploaded document to the beneficiary's attribute using the beneficiary id,
     * extraAttributeIdUpdate and entityId. All three must have been set by the earlier steps.
     */
    private void updateBeneficiaryExtraInformation() {

        Globals.getInstance().apiInterface = APIClient.getClient(Globals.getInstance().realm,
                2, true).create(FAFService.class);

        UpdateBeneficiaryExtraInformationRequest extraInformationRequest = new UpdateBeneficiaryExtraInformationRequest();

        // Both ids are widened to long through intValue; unboxing a null id throws
        // NullPointerException.
        extraInformationRequest.beneficiaryId = (long) beneficiary.id.intValue();
        extraInformationRequest.profileExtraAttributeId = (long) extraAttributeIdUpdate.intValue();
        extraInformationRequest.documentId = (long) entityId;

        Call<ResultDTO> apiCall = Globals.getInstance().apiInterface.beneficiaryExtraInformationUpdate(extraInformationRequest);

        apiCall.enqueue(new Callback<ResultDTO>() {
            @Override
            public void onResponse(Call<ResultDTO> call, Response<ResultDTO> response) {

                if (OccupationProfileSettingsFragment.this.getView() != null) {

                    if (response.isSuccessful() && response.body() != null) {

                        // The progress dialog from postDocument is dismissed here, in the error
                        // branch below and in onFailure.
                        progressDialog.dismiss();
                        builder = new AlertDialog.Builder(requireActivity());
                        builder.setMessage("Doküman başarıyla güncellendi");
                        builder.show();
                        // Rebuilds the view so that createFieldMap reloads the data and shows the
                        // new document.
                        refreshFragment();

                    } else {

                        progressDialog.dismiss();
                        builder = new AlertDialog.Builder(requireActivity());
                        builder.setMessage("Doküman güncelleme sırasında bir hata oluştu!");
                        builder.show();

                    }

                }

            }

            @Override
            public void onFailure(Call<ResultDTO> call, Throwable t) {

                progressDialog.dismiss();
                t.printStackTrace();
                if (OccupationProfileSettingsFragment.this.getView() != null) {
                    builder = new AlertDialog.Builder(requireActivity());
                    builder.setMessage("Doküman güncelleme sırasında bir hata oluştu!");
                    builder.show();
                }

            }
        });

    }


    /**
     * Detaches and reattaches this fragment, which destroys and recreates its view so that
     * onCreateView and createFieldMap run again.
     */
    public void refreshFragment() {

        // On API 24 and later it commits two immediate transactions. Older versions use one
        // combined transaction committed asynchronously.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            fragmentManager.beginTransaction().detach(this).commitNow();
            fragmentManager.beginTransaction().attach(this).commitNow();

        } else {

            fragmentManager.beginTransaction().detach(this).attach(this).commit();

        }

    }
}
