/*
 * Builds a read-only list of a supplier's bank accounts. onCreateView inflates the layout, wires
 * the back button and loads the default SharedPreferences, then calls createFields, which reads
 * the stored supplierId from those preferences. createFields fetches the supplier asynchronously.
 * For each account it appends three views to contentLayout: a disabled button with the bank name, an
 * IBAN field from createInputLayout, and a thin divider. Nothing is cached, so each new view
 * triggers a fresh fetch.
 */
package com.example.imecemobil.homepage;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.example.imecemobil.R;
import com.example.imecemobil.api.APIClient;
import com.example.imecemobil.api.FAFService;
import com.example.imecemobil.globals.Globals;
import com.example.imecemobil.models.Supplier;
import com.example.imecemobil.models.SupplierAccount;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BankSettingsFragment extends Fragment {

    /**
     * Container that receives the generated rows; rows are only appended here, never removed, for
     * the life of one view.
     */
    LinearLayout contentLayout;
    SharedPreferences sharedPreferences;

    public BankSettingsFragment(){

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view  = inflater.inflate(R.layout.fragment_bank_settings,container,false);

        contentLayout = view.findViewById(R.id.layout);

        Button back_button = view.findViewById(R.id.back_button);
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requireActivity().onBackPressed();
            }
        });

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(requireContext());

        createFields();

        return view;
    }

    public void createFields()
    {
        // Replaces the shared service in Globals with a fresh client for the current realm, so any
        // code that reads Globals.apiInterface afterwards gets this client.
        Globals.getInstance().apiInterface = APIClient.getClient(Globals.getInstance().realm,2,true).create(FAFService.class);
        // A missing supplierId falls back to 0, which is still sent as the request id.
        Globals.getInstance().apiInterface.getSupplierById(sharedPreferences.getInt("supplierId",0)).enqueue(new Callback<Supplier>()
        {
            @Override
            public void onResponse(Call<Supplier> call, Response<Supplier> response)
            {
                // The response can arrive after the view is destroyed; checking getView avoids
                // adding rows to a detached layout and calling getContext or getResources on a
                // fragment that may be gone.
                if(getView() != null) {

                    // Unsuccessful responses and empty bodies are ignored silently, leaving the
                    // list empty.
                    if (response.isSuccessful() && response.body() != null) {

                        for (SupplierAccount account: response.body().supplierAccountList) {
                            // A disabled Button serves as the bank-name header, so it has button
                            // styling but cannot be pressed.
                            Button bankHeader = new Button(getContext());
                            // The height of 100 is in pixels, so the header's physical size
                            // changes with screen density.
                            bankHeader.setLayoutParams(new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    100
                            ));
                            bankHeader.setTypeface(ResourcesCompat.getFont(getContext(), R.font.avenir_regular));
                            bankHeader.setText(account.bankName);
                            bankHeader.setAllCaps(false);
                            bankHeader.setTextSize(16);
                            bankHeader.setBackgroundTintList(getResources().getColorStateList(R.color.smart_beige_color));
                            bankHeader.setTextColor(getResources().getColor(R.color.smart_title_color));
                            bankHeader.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                            bankHeader.setLetterSpacing(0);
                            bankHeader.setEnabled(false);

                            contentLayout.addView(bankHeader);

                            // The IBAN field goes directly under its bank header, so each
                            // account's header, field and divider stay grouped in the linear
                            // order.
                            contentLayout.addView(createInputLayout(account.iban));

                            View divider = new View(getContext());
                            divider.setLayoutParams(new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    1
                            ));
                            divider.setBackgroundColor(getResources().getColor(R.color.smart_tint_white_color));
                            contentLayout.addView(divider);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<Supplier> call, Throwable t)
            {
                // Failures are only logged; the screen stays without account rows.
                t.printStackTrace();
            }
        });
    }

    /**
     * Wraps the text in an outlined, non-editable Material field with the hint 'IBAN'. It calls
     * getContext and getResources, so it must only run while the fragment is attached, as it does
     * from the guarded callback.
     */
    public TextInputLayout createInputLayout(String text) {
        // The ContextThemeWrapper applies the TextInputLayout widget style, because a view created
        // in code gets no style from XML.
        TextInputLayout textInputLayout = new TextInputLayout(new ContextThemeWrapper(getContext(),
                R.style.Widget_Design_TextInputLayout));
        textInputLayout.setBoxBackgroundMode(TextInputLayout.BOX_BACKGROUND_OUTLINE);
        textInputLayout.setBoxBackgroundColor(ContextCompat.getColor(textInputLayout.getContext(), android.R.color.transparent));
        textInputLayout.setBoxCornerRadii(10, 10, 10, 10);
        textInputLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        textInputLayout.setBoxStrokeColor(getResources().getColor(R.color.ccc));
        textInputLayout.setBoxStrokeWidth(2);
        textInputLayout.setHint("IBAN");

        TextInputEditText textInputEditText = new TextInputEditText(textInputLayout.getContext());
        textInputEditText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.textborder));
        textInputEditText.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        ));
        textInputEditText.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.avenir_regular));

        textInputEditText.setTextSize(18);
        textInputEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        textInputEditText.setSingleLine();
        textInputEditText.setText(text);
        textInputEditText.setTextColor(getResources().getColor(R.color.black));
        textInputEditText.setEnabled(false);
        // Adding the edit text as a child lets the layout draw the outline and float the hint
        // above the value.
        textInputLayout.addView(textInputEditText);

        return textInputLayout;
    }
}
