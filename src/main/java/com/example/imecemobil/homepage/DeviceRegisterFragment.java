/*
 * Registers this device for multi-factor use once and records the result locally. The approve
 * button checks a private preferences file for DEVICE_ID. Only when it is absent does it send the
 * device id, its hash, a readable model name from getDeviceName and the public key text from
 * EncryptionUtils. A successful response saves those values, the joined private key and the user's
 * phone in the same file. Both approve and cancel then go to the home page with the same
 * arguments.
 */
package com.example.imecemobil.homepage;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import com.example.imecemobil.R;
import com.example.imecemobil.api.APIClient;
import com.example.imecemobil.api.FAFService;
import com.example.imecemobil.globals.Globals;
import com.example.imecemobil.models.MFADevicesResponse;
import com.example.imecemobil.models.request.DeviceRegisterListRequest;
import com.example.imecemobil.utils.Constants;
import com.example.imecemobil.utils.EncryptionUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DeviceRegisterFragment extends Fragment {

    public DeviceRegisterFragment(){

    }

    ProgressDialog progressDialog;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device_register,container,false);

        ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(R.style.ProgressBar);
        progressDialog.setCanceledOnTouchOutside(false);

        // Captured once when the view is created, so a later change to Globals.userName is not
        // what gets stored as PHONE_REGISTER.
        String phone = Globals.getInstance().userName;

        view.<Button>findViewById(R.id.approve_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DeviceRegisterListRequest request = new DeviceRegisterListRequest();

                // The file name comes from the package; a package a.b gives
                // a.b.smartfarm_pref_file. MODE_PRIVATE limits access to this app.
                SharedPreferences smartfarm_pref_file = getActivity()
                        .getSharedPreferences(getActivity().getPackageName() + Constants.PREF_FILE_NAME,
                                Context.MODE_PRIVATE);

                String storedDeviceId = smartfarm_pref_file.getString(Constants.DEVICE_ID, "");

                // When DEVICE_ID is already stored the click does nothing, so this screen never
                // sends a registered device again.
                if(storedDeviceId.equals(""))
                {
                    String id = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
                    // Each key is stored as its exponent and modulus texts joined by a pipe, in
                    // the form E|M.
                    String publicKey = EncryptionUtils.exponentBase64Text+"|"+ EncryptionUtils.modulusBase64Text;
                    // The private key string is built here but saved only after success; it is not
                    // put into the request.
                    String privateKey = EncryptionUtils.exponentBase64TextPrv+"|"+ EncryptionUtils.modulusBase64TextPrv;
                    String validationInfo = EncryptionUtils.hash(id);
                    request.deviceId = id;
                    request.deviceValidationInfo = validationInfo;
                    request.deviceModel = getDeviceName();
                    request.devicePublicKey = publicKey;

                    AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());

                    progressDialog.show();

                    try {

                        // Stores one client in Globals.apiInterface for later use and sends this
                        // request through a second client built with the same arguments.
                        Globals.getInstance().apiInterface = APIClient.getClient(Globals.getInstance().realm,3,true).create(FAFService.class);
                        APIClient.getClient(Globals.getInstance().realm,3,true).create(FAFService.class).mfaDevices(request).enqueue(new Callback<MFADevicesResponse>() {
                            @Override
                            public void onResponse(Call<MFADevicesResponse> call, Response<MFADevicesResponse> response) {
                                if (getView() != null && response.isSuccessful() && response.body() != null) {
                                    // DEVICE_ID is read from ANDROID_ID again rather than reusing
                                    // id. apply writes in the background, so the values are
                                    // visible in memory at once while the disk write may still be
                                    // pending.
                                    SharedPreferences.Editor editor = smartfarm_pref_file.edit();
                                    editor.putString(Constants.DEVICE_ID, Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID));
                                    editor.putString(Constants.VALIDATION_INFO, validationInfo);
                                    editor.putString(Constants.PUBLIC_KEY, publicKey);
                                    editor.putString(Constants.PRIVATE_KEY, privateKey);
                                    // Flags are stored as the string 'true', not as booleans, so
                                    // readers must use getString.
                                    editor.putString(Constants.DEVICE_REGISTER, "true");
                                    editor.putString(Constants.PHONE_REGISTER, phone);
                                    editor.apply();
                                    progressDialog.dismiss();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("checkDeviceRegister", "true");
                                    bundle.putInt("productType", 100);
                                    // The response may arrive after the fragment is gone; isAdded
                                    // prevents navigating from a detached fragment.
                                    if(isAdded()) {
                                        Navigation.findNavController(view).navigate(R.id.action_fragment_device_register_to_homePageFragment, bundle);
                                    }
                                } else {
                                    progressDialog.dismiss();
                                    builder.setMessage("Bir hata oluştu!");
                                    builder.show();
                                }
                            }

                            @Override
                            public void onFailure(Call<MFADevicesResponse> call, Throwable t) {
                                progressDialog.dismiss();
                                builder.setMessage("Bir hata oluştu!");
                                builder.show();
                            }
                        });
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        progressDialog.dismiss();
                        builder.setMessage("Bir hata oluştu!");
                        builder.show();
                    }
                }
            }
        });

        view.<TextView>findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Skipping registration still sends checkDeviceRegister 'true' and productType
                // 100, the same arguments as a successful registration.
                Bundle bundle = new Bundle();
                bundle.putString("checkDeviceRegister","true");
                bundle.putInt("productType",100);

                if (view != null && isAdded()) {
                    Navigation.findNavController(view).navigate(R.id.action_fragment_device_register_to_homePageFragment,bundle);
                }
            }
        });

        return view;
    }

    /**
     * Builds a display name from manufacturer and model without repeating the brand. The
     * startsWith check is case-sensitive: manufacturer 'HTC' with model 'HTC One' gives 'HTC One',
     * while 'samsung' with 'SM-G991B' gives 'Samsung SM-G991B'.
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Null or empty input is returned unchanged. A non-letter does not cancel the pending
     * capitalization, so '9lives' becomes '9Lives', and letters after the first keep their case.
     */
    private static String capitalize(String s) {
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        // Upper-cases the first letter of each whitespace-separated word
        char[] chars = s.toCharArray();
        StringBuilder builder = new StringBuilder();
        boolean capitalizeNext = true;
        for (char c : chars) {
            if (capitalizeNext && Character.isLetter(c)) {
                builder.append(Character.toUpperCase(c));
                capitalizeNext = false;
            } else {
                if (Character.isWhitespace(c)) {
                    capitalizeNext = true;
                }
                builder.append(c);
            }
        }
        return builder.toString();
    }
}
