/*
 * Shows one submitted application for a product. The fragment reads the product and application
 * objects from its arguments, fills the static detail rows, then branches on the product's type to
 * fetch the supplier and set up the action button. Each branch stores the fetched supplier in the
 * supplier field, and the button's click handler later reads that field, so without a supplier
 * response a click that has no URL to open does nothing. A click either hands a composed URL to
 * WebViewActivity through default shared preferences, or builds an advance-process request and
 * navigates to the approval screen with it. formatDigits turns the amount string into a grouped
 * display form.
 */
package com.example.imecemobil.homepage;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import com.example.imecemobil.R;
import com.example.imecemobil.WebViewActivity;
import com.example.imecemobil.api.APIClient;
import com.example.imecemobil.api.FAFService;
import com.example.imecemobil.globals.Globals;
import com.example.imecemobil.models.ApplicationRequest;
import com.example.imecemobil.models.IbanDTO;
import com.example.imecemobil.models.ProductDetail;
import com.example.imecemobil.models.Supplier;
import com.example.imecemobil.models.SupplierAccount;
import com.example.imecemobil.models.request.StartCreateBeneficiaryAdvanceProcessRequest;
import com.example.imecemobil.utils.Constants;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;

public class ApplicationsDetailFragment extends Fragment {
    /**
     * Set by whichever supplier callback succeeds. The non-URL click branch reads its account
     * list, so it stays null until a response lands.
     */
    Supplier supplier;
    /**
     * Kept as fields because the type-4 supplier callback writes to them after onCreateView has
     * returned.
     */
    TextView txtBankName, iban;
    /**
     * Assigned on each click that takes the URL branch, and used only there to write and apply the
     * "uri" entry.
     */
    SharedPreferences.Editor editor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_applications_detail, container, false);
        // All four values come from the arguments bundle under these keys. The fragment must be
        // created with that bundle, because product and application are read directly below.
        ProductDetail productDetail = (ProductDetail) getArguments().getSerializable("product");
        ApplicationRequest application = (ApplicationRequest) getArguments().getSerializable("application");
        Integer applicationId = (Integer) getArguments().getSerializable("applicationId");
        Boolean isAdvanceDisabled = (Boolean) getArguments().getSerializable("isAdvanceDisabled");

        TextView name = view.findViewById(R.id.name);
        TextView budget = view.findViewById(R.id.budget);
        TextView releaseDate = view.findViewById(R.id.release_date);
        TextView productType = view.findViewById(R.id.product_type);
        TextView header = view.findViewById(R.id.list_header);
        TextView approveDate = view.findViewById(R.id.txtApproveDate);
        TextView applicationDate = view.findViewById(R.id.application_date);
        LinearLayout list = view.findViewById(R.id.list);
        Button back_button = view.findViewById(R.id.back_button);
        ImageView imageView = view.findViewById(R.id.image);
        LinearLayout approvalDateLayout = view.findViewById(R.id.approval_date_layout);
        Button applyButton = view.findViewById(R.id.apply_button);
        name.setText(productDetail.name);

        // A non-empty amount is parsed with BigDecimal and shown only when it is strictly positive.
        // Otherwise the quantity is shown with the unit name looked up by the product's unitId.
        // When neither applies, the budget text stays as laid out. Non-numeric amount text throws
        // NumberFormatException from the BigDecimal constructor.
        if (application.applicationAmount != null && !application.applicationAmount.equals("") && BigDecimal.ZERO.compareTo(new BigDecimal(application.applicationAmount)) < 0) {
            budget.setText(formatDigits(application.applicationAmount) + " ₺");
        } else if (application.applicationQuantity != null) {
            budget.setText(application.applicationQuantity + " " + Globals.getInstance().units.get(productDetail.unitId));
        }

        // The product image is drawn only when its Base64 text is already cached in the global
        // documents map under the product's documentId. Otherwise the layout's default image
        // stays.
        if (Globals.getInstance().documents.containsKey(productDetail.documentId)) {
            byte[] decodedString = Base64.decode(Globals.getInstance().documents.get(productDetail.documentId), Base64.DEFAULT);
            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            imageView.setImageBitmap(decodedByte);
        }
        // Reorders a hyphen-separated year-month-day string into day/month/year by splitting it
        // and taking pieces 2, 1 and 0, so "YYYY-MM-DD" becomes "DD/MM/YYYY". A string with fewer
        // than three pieces throws ArrayIndexOutOfBoundsException.
        releaseDate.setText(productDetail.releaseDate.split("-")[2] + "/" + productDetail.releaseDate.split("-")[1] + "/" + productDetail.releaseDate.split("-")[0]);
        // Maps the product type code to a display name through the global product-types map.
        productType.setText(Globals.getInstance().getProductTypes().get(productDetail.productType));


        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the click to the hosting activity's back handling instead of navigating by
                // action ID.
                requireActivity().onBackPressed();
            }
        });

        applicationDate.setText(application.applicationDate.split("-")[2] + "/" + application.applicationDate.split("-")[1] + "/" + application.applicationDate.split("-")[0]);

        // Only status 1 shows an approval date, formatted the same way as above. For any other
        // status the whole approval row is hidden.
        if (application.status == 1) {
            approveDate.setText(application.approveDate.split("-")[2] + "/" + application.approveDate.split("-")[1] + "/" + application.approveDate.split("-")[0]);
        } else {
            approveDate.setText("");
            approvalDateLayout.setVisibility(View.GONE);
        }

        txtBankName = view.findViewById(R.id.txtBankName);
        iban = view.findViewById(R.id.iban);

        // The product type drives the rest of the screen. Type 1 lists supplier details, while
        // types 2 and 4 only fetch the supplier for later use. Any other type makes no request, so
        // supplier stays null.
        if (productDetail.productType == 1) {
            // Clears the children the list layout was inflated with, so only the supplier block
            // built below appears.
            list.removeAllViews();
            if (application.status == 1) {
                // The button is revealed only for a non-empty product URL. Its label may still be
                // replaced further down, because the URL check after the type branches runs later.
                if (productDetail.url != null && !"".equals(productDetail.url)) {
                    applyButton.setVisibility(View.VISIBLE);
                    applyButton.setText("Bankaya Gönder");
                }

                ProgressBar progressBar = view.findViewById(R.id.progress_bar);
                progressBar.setVisibility(View.VISIBLE);
                // Rebuilds the shared service client on the global singleton for the current realm
                // before each request. Other code reading Globals.apiInterface sees this instance
                // afterwards.
                Globals.getInstance().apiInterface = APIClient.getClient(Globals.getInstance().realm, 2, true).create(FAFService.class);
                Call<Supplier> supplierResponse;
                // Looks up only the first supplier attached to the application's product.
                supplierResponse = Globals.getInstance().apiInterface.getSupplierById(application.product.suppliers.get(0).id);

                supplierResponse.enqueue(new Callback<Supplier>() {
                    @Override
                    public void onResponse(Call<Supplier> call, retrofit2.Response<Supplier> response) {
                        // The response may arrive after the view is destroyed. Returning here
                        // avoids touching detached views or a null context.
                        if (getView() == null)
                            return;
                        // Besides isSuccessful(), the code must be exactly 200, so any other 2xx
                        // reply is ignored the same way as a failure.
                        if (response.isSuccessful() && response.body() != null && response.code() == 200) {
                            supplier = response.body();
                            header.setText("TEDARİKÇİ BİLGİLERİ");
                            // A vertical container with 8dp dividers between its children collects
                            // the supplier rows, and is added to the list in one step.
                            LinearLayout supplierInfoView = new LinearLayout(getContext());
                            supplierInfoView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            supplierInfoView.setOrientation(LinearLayout.VERTICAL);
                            supplierInfoView.setDividerDrawable(ContextCompat.getDrawable(getContext(), R.drawable.divider_8dp));
                            supplierInfoView.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);

                            TextView supplierNameTextView = new TextView(getContext());
                            TextView supplierAddress = new TextView(getContext());
                            LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            supplierNameTextView.setLayoutParams(textViewParams);
                            String nameString = supplier.name;
                            SpannableString nameSp = new SpannableString("Tedarikçi Adı: " + nameString);
                            StyleSpan nameBold = new StyleSpan(Typeface.BOLD);
                            // The end index 15 is the length of the "Tedarikçi Adı: " label, so
                            // only the label is bold. The indexes 18 and 29 below match their
                            // labels the same way, so editing a label's text means changing its
                            // index too.
                            nameSp.setSpan(nameBold, 0, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            supplierNameTextView.setText(nameSp);
                            supplierNameTextView.setTextColor(getResources().getColor(R.color.smart_title_color));
                            supplierNameTextView.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.avenir_regular));
                            supplierNameTextView.setTextSize(15);
                            supplierInfoView.addView(supplierNameTextView);

                            supplierAddress.setLayoutParams(textViewParams);
                            // The first address entry is shown as the primary address, left blank
                            // when the supplier has none.
                            String supplierString = supplier.supplierAddressList == null || supplier.supplierAddressList.isEmpty() ? "" : supplier.supplierAddressList.get(0).address;
                            SpannableString supplierSp = new SpannableString("Tedarikçi Adresi: " + supplierString);
                            StyleSpan addressBold = new StyleSpan(Typeface.BOLD);
                            supplierSp.setSpan(addressBold, 0, 18, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            supplierAddress.setText(supplierSp);
                            supplierAddress.setTextColor(getResources().getColor(R.color.smart_title_color));
                            supplierAddress.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.avenir_regular));
                            supplierAddress.setTextSize(15);
                            supplierInfoView.addView(supplierAddress);

                            if (supplier.supplierAddressList != null) {
                                // A second address entry, when present and non-null, is shown as
                                // an alternate address. Entries beyond the second are never shown.
                                if (supplier.supplierAddressList.size() > 1 && supplier.supplierAddressList.get(1) != null) {
                                    TextView alternateAddress = new TextView(getContext());
                                    alternateAddress.setLayoutParams(textViewParams);
                                    String stringAltAdd = supplier.supplierAddressList.get(1).address;
                                    SpannableString spanAlt = new SpannableString("Tedarikçi Alternatif Adresi: " + stringAltAdd);
                                    StyleSpan alternateAddressBold = new StyleSpan(Typeface.BOLD);
                                    spanAlt.setSpan(alternateAddressBold, 0, 29, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    alternateAddress.setText(spanAlt);
                                    alternateAddress.setTextColor(getResources().getColor(R.color.smart_title_color));
                                    alternateAddress.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.avenir_regular));
                                    alternateAddress.setTextSize(15);
                                    supplierInfoView.addView(alternateAddress);
                                }
                            }


                            LinearLayout linearLayout3 = new LinearLayout(getContext());
                            linearLayout3.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            linearLayout3.setOrientation(LinearLayout.HORIZONTAL);

                            // A 1px full-width line in the tint colour closes the block after the
                            // addresses.
                            View divider = new View(getContext());
                            divider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
                            divider.setBackground(ContextCompat.getDrawable(getContext(), R.color.smart_tint_white_color));

                            supplierInfoView.addView(divider);

                            // The spinner is hidden only once the block is built, just before the
                            // block is attached to the list.
                            progressBar.setVisibility(View.GONE);

                            list.addView(supplierInfoView);
                        }
                    }

                    @Override
                    public void onFailure(Call<Supplier> call, Throwable t) {
                        t.printStackTrace();
                    }
                });
            } else {
                // For a type-1 application with any status other than 1, the supplier header is
                // hidden and no request is made.
                header.setVisibility(View.GONE);
            }
        } else if (productDetail.productType == 2) {

            // Visibility is settled in two steps: the button is shown unless advances are
            // disabled, then hidden again for any status other than 1. It ends up visible only
            // when both allow it. INVISIBLE keeps the button's layout space, unlike GONE.
            if (!isAdvanceDisabled) {
                applyButton.setVisibility(View.VISIBLE);
            }
            if (application.status != 1) {
                applyButton.setVisibility(View.INVISIBLE);

            }
            header.setVisibility(View.INVISIBLE);
            list.removeAllViews();

            ProgressBar progressBar;
            progressBar = view.findViewById(R.id.progress_bar);
            progressBar.setVisibility(View.VISIBLE);
            Globals.getInstance().apiInterface = APIClient.getClient(Globals.getInstance().realm, 2, true).create(FAFService.class);
            // Here the supplier id comes from the application's beneficiaryDTO. The click handler
            // puts the same id into the request it builds.
            Call<Supplier> supplierResponse = Globals.getInstance().apiInterface.getSupplierById(application.beneficiaryDTO.supplierId);

            supplierResponse.enqueue(new Callback<Supplier>() {
                @Override
                public void onResponse(Call<Supplier> call, retrofit2.Response<Supplier> response) {
                    if (getView() == null)
                        return;
                    if (response.isSuccessful() && response.body() != null && response.code() == 200) {
                        // The supplier is only stored and nothing is drawn, but the non-URL click
                        // branch builds its account map from it.
                        supplier = response.body();

                        progressBar.setVisibility(View.GONE);

                    }

                }

                @Override
                public void onFailure(Call<Supplier> call, Throwable t) {
                    t.printStackTrace();
                }
            });


        } else if (productDetail.productType == 4) {
            String userName;
            // For type 4 the button is shown, with a loan-request label, only for status 1.
            if (application.status != 1) {
                applyButton.setVisibility(View.INVISIBLE);

            } else {
                applyButton.setText("Kredi Talebi Gönder");
                applyButton.setVisibility(View.VISIBLE);
            }


            // Here the supplier id comes from default preferences, with 0 used when none was
            // saved.
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(requireContext());
            userName = preferences.getString("userName", "0");

            Globals.getInstance().apiInterface = APIClient.getClient(Globals.getInstance().realm, 2, true).create(FAFService.class);
            Call<Supplier> supplierResponse = Globals.getInstance().apiInterface.getSupplierById(preferences.getInt("supplierId", 0));

            supplierResponse.enqueue(new Callback<Supplier>() {
                @Override
                public void onResponse(Call<Supplier> call, retrofit2.Response<Supplier> response) {
                    if (getView() == null)
                        return;
                    if (response.isSuccessful() && response.body() != null) {

                        supplier = response.body();
                        List<SupplierAccount> accounts = supplier.supplierAccountList;

                        // Every account flagged as virtual writes to both text views, so with
                        // several flagged accounts the last one in list order wins. If none is
                        // flagged, the views keep their layout text.
                        for (SupplierAccount account : accounts) {
                            if (account.virtualBankAccountFlag) {
                                txtBankName.setText(account.bankName);
                                iban.setText(account.iban);
                            }

                        }
                    }
                }

                @Override
                public void onFailure(Call<Supplier> call, Throwable t) {
                    t.printStackTrace();
                }
            });
        }

        boolean hasUrl;

        // hasUrl uses the application's own product object, not the productDetail argument that
        // the type-1 check above uses.
        if (application.product.url != null && !"".equals(application.product.url)) {
            hasUrl = true;
        } else hasUrl = false;
        // This runs after the type branches, so for status 1 with a URL its label replaces any
        // label set above, including the type-1 one.
        if (hasUrl) {
            if (application.status == 1) {
                applyButton.setText("Kredi Talebi Gönder");
            }
        }
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // hasUrl is fixed when the view is created, so every click on this view takes the
                // same branch.
                if (hasUrl) {
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(requireContext());
                    editor = preferences.edit();

                    // Builds the target from the product URL with the application id, realm and
                    // realm-specific method appended as parameters. For application id 42 the
                    // suffix begins "&Appid=42&company=". The address is passed through the "uri"
                    // preference rather than through the intent.
                    editor.putString("uri", application.product.url + "&Appid="
                            + String.valueOf(applicationId) + "&company=" + Globals.getInstance().realm + "&method=" + Constants.getMethodByRealm());
                    editor.apply();

                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    // CLEAR_TASK together with NEW_TASK starts WebViewActivity in a fresh task and
                    // clears the existing activity stack, so going back from the web view does not
                    // return here.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else if (supplier != null) {
                    StartCreateBeneficiaryAdvanceProcessRequest req = new StartCreateBeneficiaryAdvanceProcessRequest();
                    // A null or empty amount falls back to the quantity, so the request's amount
                    // field always carries one of the two values.
                    if (application.applicationAmount == null || application.applicationAmount.equals("")) {
                        req.applicationAmount = application.applicationQuantity;
                    } else req.applicationAmount = application.applicationAmount;
                    req.applicationId = applicationId;
                    req.beneficiaryId = application.beneficiaryId;
                    req.productId = application.productId;
                    req.supplierId = application.beneficiaryDTO.supplierId;
                    // Each supplier account becomes an IbanDTO keyed by its position, so two
                    // accounts give "account0" and "account1", with isDefault copied from the
                    // virtual-account flag. This branch runs only once a supplier response has
                    // set supplier; before that the tap does nothing. The HashMap keeps no key
                    // order.
                    Map<String, IbanDTO> ibanAccount = new HashMap<>();
                    IbanDTO ibanDTO = null;
                    for (int i = 0; supplier.supplierAccountList.size() > i; i++) {
                        ibanDTO = new IbanDTO();
                        ibanDTO.iban = supplier.supplierAccountList.get(i).iban;
                        ibanDTO.bankName = supplier.supplierAccountList.get(i).bankName;
                        ibanDTO.isDefault = supplier.supplierAccountList.get(i).virtualBankAccountFlag;
                        ibanAccount.put("account" + i, ibanDTO);
                    }

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("request", req);
                    bundle.putSerializable("applicationId", applicationId);
                    bundle.putSerializable("product", productDetail);
                    bundle.putSerializable("application", application);
                    bundle.putSerializable("account", (Serializable) ibanAccount);

                    // Navigates only while the fragment is attached, so no controller is looked up
                    // for a fragment that has already been removed.
                    if (isAdded()) {

                        Navigation.findNavController(view).navigate(R.id.action_applicationsDetailFragment_to_advanceApplicationApproveFragment, bundle);
                    }
                }
            }
        });
        return view;
    }



    /**
     * Formats a dot-decimal amount string with dot-grouped thousands and a comma decimal
     * separator. The last three characters are always kept as the tail, and the rest is grouped
     * from the right, so "1234567.89" becomes "1.234.567,89". Three or fewer leading characters
     * are left ungrouped. A value shorter than three characters makes substring throw.
     */
    private String formatDigits(String value) {
        value = value.replace(".", ",");

        String amountTail = value.substring(value.length() - 3);
        String amountHead = value.substring(0, value.length() - 3);

        if (amountHead.length() > 3) {
            String amount = "";
            int counter = amountHead.length();
            for (int i = 0; i < amountHead.length(); i++) {
                // counter holds the number of characters left, including the current one. When it
                // is divisible by 3, a dot goes before this character, except at index 0 when the
                // length is a multiple of 3. So "123456" gives "123.456" with no leading dot.
                if (counter % 3 == 0) {
                    if (amountHead.length() % 3 != 0) {
                        amount += "." + amountHead.substring(i, i + 1);
                    } else {
                        if (i > 0) {
                            amount += "." + amountHead.substring(i, i + 1);
                        } else {
                            amount += amountHead.substring(i, i + 1);
                        }
                    }
                } else {
                    amount += amountHead.substring(i, i + 1);
                }
                counter--;
            }
            amountHead = amount;
        }

        return amountHead + amountTail;
    }
}
