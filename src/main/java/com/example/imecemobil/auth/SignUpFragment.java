/*
 * Runs the phone-number step of sign-up. It shows a logo restored from preferences and enables the
 * continue button only when the input holds exactly ten digits. On continue, it sends the digits
 * to checkPhone. If the response is usable, it stores the returned registerFlowToken in the
 * Globals singleton and moves to the SMS-check screen with the number in a bundle. The shared
 * progress dialog is shown before the request and dismissed on every outcome. The text link and
 * the close button both return to login, and only the link forwards this fragment's arguments.
 */
package com.example.imecemobil.auth;

import static android.content.Context.MODE_PRIVATE;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import com.example.imecemobil.R;
import com.example.imecemobil.api.APIClient;
import com.example.imecemobil.api.FAFService;
import com.example.imecemobil.globals.Globals;
import com.example.imecemobil.models.CheckPhoneRequest;
import com.example.imecemobil.models.RegisterResponse;
import com.example.imecemobil.utils.Constants;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignUpFragment extends Fragment {

    public SignUpFragment() {

    }

    /**
     * The suppression silences the lint resource-type check on the style id passed to
     * setProgressStyle below.
     */
    @SuppressLint("ResourceType")
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_sign_up, container, false);
        ImageView logo = root.findViewById(R.id.company_logo);
        Button send_code_button = root.findViewById(R.id.continue_button);
        TextView phone_input = root.findViewById(R.id.phone_input_sign_up);
        // Removes any transformation method the layout may set, so the field displays the typed
        // text unchanged.
        phone_input.setTransformationMethod(null);

        ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(R.style.ProgressBar);
        progressDialog.setCanceledOnTouchOutside(false);

        // getActivity() is null when the fragment is not attached; the logo step is then skipped
        // and the layout's default image stays.
        if (getActivity() != null) {
            SharedPreferences prefs = getActivity().getSharedPreferences(getActivity().getPackageName() + Constants.PREF_FILE_NAME, MODE_PRIVATE);
            String logo_string = prefs.getString("logo", "");

            // An absent or empty logo value leaves the default image; otherwise the Base64 text is
            // decoded into bytes and then into a bitmap.
            if (logo_string != null && !"".equals(logo_string)) {
                byte[] decodedString = Base64.decode(logo_string, Base64.DEFAULT);
                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                logo.setImageBitmap(decodedByte);
            }
        }

        phone_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts digits only, so separators don't matter: "(555) 123 45 67" reduces to
                // 5551234567, which is ten digits and enables the button, while nine or eleven
                // digits disable it.
                if (s.toString().replaceAll("\\D+", "").length() == 10) {
                    send_code_button.setEnabled(true);
                    send_code_button.setBackground(getResources().getDrawable(R.drawable.rounded_button_green));
                } else {
                    send_code_button.setBackground(getResources().getDrawable(R.drawable.rounded_button));
                    send_code_button.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        TextView hesap_olustur = root.findViewById(R.id.text_sign_up);
        hesap_olustur.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null view or a detached fragment has no usable navigation controller, so the
                // click is ignored.
                if (v == null || !isAdded()) return;
                Navigation.findNavController(v).navigate(R.id.action_signUpFragment_to_loginFragment, getArguments());
            }
        });
        send_code_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressDialog.show();
                // Uses the same digit stripping as the watcher, so the value sent is the ten
                // digits that enabled the button.
                String number = phone_input.getText().toString().replaceAll("\\D+", "");
                CheckPhoneRequest check = new CheckPhoneRequest(number);

                Bundle bundle = new Bundle();
                // The bundle is built before the call so the success callback can pass the
                // stripped number on under "phoneNumber".
                bundle.putString("phoneNumber", number);

                // A new service is built on every click and is not stored in Globals.
                APIClient
                        .getClient(Globals.getInstance().realm, 3, false)
                        .create(FAFService.class)
                        .checkPhone(check)
                        .enqueue(new Callback<RegisterResponse>() {
                            @Override
                            public void onResponse(Call<RegisterResponse> call, Response<RegisterResponse> response) {
                                // A reply that arrives after the view is gone is dropped: the
                                // fragment may be detached, and requireActivity would throw. A
                                // non-2xx status and an empty body are treated alike: the dialog
                                // closes, an alert is shown, and no token is stored.
                                if (getView() == null) return;
                                if (getView() == null || !response.isSuccessful() || response.body() == null) {
                                    progressDialog.dismiss();
                                    AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
                                    builder.setMessage("Girdiğiniz telefon numarası doğrulanamıyor!");
                                    builder.show();
                                    return;
                                }
                                // Overwrites any token already held in Globals with the
                                // register-flow token.
                                Globals.getInstance().token = response.body().registerFlowToken;
                                progressDialog.dismiss();
                                // Comes after the dismiss so the spinner never stays up while
                                // the navigation is skipped for a detached fragment.
                                if (!isAdded()) return;
                                Navigation.findNavController(view).navigate(R.id.action_signUpFragment_to_signUpSMSCheckFragment, bundle);
                            }

                            @Override
                            public void onFailure(Call<RegisterResponse> call, Throwable t) {
                                // Reached when no HTTP response arrived at all; the user gets a
                                // generic alert instead of the number-specific one, unless the
                                // view is already gone.
                                if (getView() == null) return;
                                progressDialog.dismiss();

                                AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
                                builder.setMessage("Bir hata oluştu!");
                                builder.show();
                            }
                        });
            }
        });

        Button buttonClose = root.findViewById(R.id.close_button);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view == null || !isAdded()) return;
                // Unlike the text link, this navigates to login without passing any arguments.
                Navigation.findNavController(view).navigate(R.id.action_signUpFragment_to_loginFragment);
            }
        });

        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView phone_input = view.findViewById(R.id.phone_input_sign_up);
        // Clearing the field also fires the text watcher, which disables the continue button
        // again.
        phone_input.setText("");
    }
}
