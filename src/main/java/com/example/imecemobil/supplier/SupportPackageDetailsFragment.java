/*
 * Shows the support package of the application held in Globals: its name, release dates, total
 * limit, used and remaining limit, and the list of past disbursements. The used and remaining
 * values come from a single disbursement request. How they are summed and shown depends on whether
 * the package is amount-based (applicationAmount is set, shown in lira) or quantity-based (shown
 * with a unit label from Globals). The results stay hidden behind a progress bar until that
 * response arrives. The set-limit button hands the remaining-limit text to SetLimitFragment, which
 * parses it back into a number, so the text format here and the parsing there must stay in step.
 */
package com.example.imecemobil.supplier;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.imecemobil.R;
import com.example.imecemobil.adapter.UsageAdapter;
import com.example.imecemobil.api.APIClient;
import com.example.imecemobil.api.FAFService;
import com.example.imecemobil.globals.Globals;
import com.example.imecemobil.models.Application;
import com.example.imecemobil.models.Disbursement;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SupportPackageDetailsFragment extends Fragment {

    public SupportPackageDetailsFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_support_package_details, container, false);
        Application application = Globals.getInstance().application;

        TextView name = view.findViewById(R.id.name);
        TextView release_date = view.findViewById(R.id.release_date);
        TextView last_release_date = view.findViewById(R.id.last_release_date);
        TextView total_limit = view.findViewById(R.id.total_limit);
        TextView used_limit = view.findViewById(R.id.used_limit);
        TextView left_limit = view.findViewById(R.id.left_limit);
        RecyclerView recycler_view = view.findViewById(R.id.recycler_view);
        LinearLayout layout = view.findViewById(R.id.layout);
        ProgressBar progressBar = view.findViewById(R.id.progress_bar);

        name.setText(application.productDetail.name);
        // Each date is split on hyphens and its parts are printed in reverse order with slashes,
        // so a year-month-day string becomes day/month/year. A string with fewer than three parts
        // throws ArrayIndexOutOfBoundsException.
        String[] releaseDateParts = application.productDetail.releaseDate.split("-");
        release_date.setText(releaseDateParts[2] + "/" + releaseDateParts[1] + "/" + releaseDateParts[0]);
        String[] lastReleaseDateParts = application.productDetail.lastReleaseDate.split("-");
        last_release_date.setText(lastReleaseDateParts[2] + "/" + lastReleaseDateParts[1] + "/" + lastReleaseDateParts[0]);

        if(application.applicationAmount!=null){
            // Amount-based package: the total goes through formatDigits, which treats the last
            // three characters as the separator plus two decimals.
            total_limit.setText(formatDigits(application.applicationAmount) + " ₺");

            Globals.getInstance().apiInterface = APIClient.getClient(Globals.getInstance().realm, 2, true).create(FAFService.class);

            Call<List<Disbursement>> call = Globals.getInstance().apiInterface.getDisbursement(application.id, application.beneficiary.id);
            call.enqueue(new Callback<List<Disbursement>>() {
                @Override
                public void onResponse(Call<List<Disbursement>> call, Response<List<Disbursement>> response) {
                    // All view updates are skipped if the view is gone; a failed response or empty
                    // body leaves the progress bar showing.
                    if(getView()!=null){
                        if (response.isSuccessful() && response.body() != null) {
                            Double used = 0.0;
                            BigDecimal usedLimit;
                            BigDecimal leftLimit;

                            for (Disbursement disbursement : response.body()) {
                                // Amounts arrive as strings and are summed as doubles, and both
                                // totals are then rounded to two places HALF_UP so formatDigits
                                // receives two decimals. For example, 100.5 and 20.25 sum to
                                // 120.75; with a total of 1000, the left limit is 879.25, shown as
                                // 879,25 ₺.
                                used += Double.parseDouble(disbursement.amount);
                            }
                            usedLimit = BigDecimal.valueOf(used).setScale(2, RoundingMode.HALF_UP);
                            leftLimit = BigDecimal.valueOf(Double.parseDouble(application.applicationAmount) - used).setScale(2, RoundingMode.HALF_UP);

                            used_limit.setText(formatDigits(usedLimit.toString())  + " ₺");
                            left_limit.setText(formatDigits(leftLimit.toString())  + " ₺");


                            layout.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);


                            UsageAdapter adapter = new UsageAdapter(response.body());

                            // The list is attached only when there is at least one disbursement;
                            // otherwise the recycler view keeps the visibility set by its layout.
                            if (adapter.getItemCount() != 0) {
                                recycler_view.setLayoutManager(new LinearLayoutManager(getContext()));
                                recycler_view.setAdapter(adapter);
                                recycler_view.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                }

                @Override
                public void onFailure(Call<List<Disbursement>> call, Throwable t) {
                    t.printStackTrace();
                    progressBar.setVisibility(View.GONE);
                }
            });

        }else{
            Globals.getInstance().apiInterface = APIClient.getClient(Globals.getInstance().realm, 2, true).create(FAFService.class);

            Call<List<Disbursement>> call = Globals.getInstance().apiInterface.getDisbursement(application.id, application.beneficiary.id);
            call.enqueue(new Callback<List<Disbursement>>() {
                @Override
                public void onResponse(Call<List<Disbursement>> call, Response<List<Disbursement>> response) {
                    if(getView()!=null){
                        if (response.isSuccessful() && response.body() != null) {
                            // Quantity-based package: quantities are summed exactly with
                            // BigDecimal and shown without formatDigits, followed by the unit
                            // label looked up in the Globals units map by the product's unitId.
                            BigDecimal used = new BigDecimal(0);

                            for (Disbursement disbursement : response.body()) {
                                used = used.add(new BigDecimal(disbursement.quantity));
                            }

                            used_limit.setText(used.toString() + " " + Globals.getInstance().units.get(application.productDetail.unitId));
                            // The remaining value is applicationQuantity minus the sum; for
                            // example, 50 minus 12.5 gives 37.5.
                            left_limit.setText(new BigDecimal(application.applicationQuantity).subtract(used) + " " + Globals.getInstance().units.get(application.productDetail.unitId));

                            layout.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);


                            UsageAdapter adapter = new UsageAdapter(response.body());

                            if (adapter.getItemCount() != 0) {
                                recycler_view.setLayoutManager(new LinearLayoutManager(getContext()));
                                recycler_view.setAdapter(adapter);
                                recycler_view.setVisibility(View.VISIBLE);
                            }
                        }
                    }


                }

                @Override
                public void onFailure(Call<List<Disbursement>> call, Throwable t) {
                    t.printStackTrace();
                    progressBar.setVisibility(View.GONE);
                }
            });

            // Set right after enqueue. The call runs asynchronously, so the total appears before
            // the used and left values.
            total_limit.setText(application.applicationQuantity + " " +  Globals.getInstance().units.get(application.productDetail.unitId));
        }

        Bundle bundle = new Bundle();
        final FragmentManager fragmentManager = getParentFragmentManager();

        Button setLimitButton = view.findViewById(R.id.set_limit);
        setLimitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Bundle bundle = new Bundle();
                // Passes the formatted remaining-limit text, including the currency sign or unit;
                // SetLimitFragment strips it back to a number for its upper-bound check.
                bundle.putString("leftLimit", left_limit.getText().toString());
                SetLimitFragment setLimitFragment= new SetLimitFragment();
                setLimitFragment.setArguments(bundle);
                // Replaces this screen without a back-stack entry.
                fragmentManager.beginTransaction()
                        .replace(R.id.nav_host_fragment, setLimitFragment).commit();

            }
        });

        Button backButton = view.findViewById(R.id.back_button);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty back stack, the activity handles back; otherwise this screen is
                // swapped for BeneficiaryInquiryFragment with an empty bundle.
                if(fragmentManager.getBackStackEntryCount() == 0) {
                    requireActivity().onBackPressed();
                } else {
                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    ft.hide(SupportPackageDetailsFragment.this);
                    ft.replace(R.id.nav_host_fragment, BeneficiaryInquiryFragment.class, bundle);
                    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    ft.commit();
                }
            }
        });

        return view;
    }

    /**
     * Turns a dot-decimal string into comma-decimal form. The last three characters (the separator
     * and two decimals) are kept as the fraction, and dots are inserted every three digits in the
     * integer part, counting from the right. Input shorter than three characters throws
     * StringIndexOutOfBoundsException.
     */
    private String formatDigits(String text){
        text = text.replace(".", ",");
        String right = text.substring(text.length() - 3);
        text = text.substring(0,text.length() - 3);
        String ans = "";
        int len = text.length();

        // An integer part of three digits or fewer needs no grouping; for example, 879,25 is
        // returned unchanged.
        if (len>3){
            int count = len;
            for (int i = 0; i < len; i++) {
                // count is the number of digits from position i to the end, so a dot goes before
                // each digit where that count is a multiple of three. For 1234567,89, the integer
                // part 1234567 gets dots before the 2 and the 5, giving 1.234.567,89.
                if(count%3 == 0){
                    if(text.length() % 3 != 0){
                        ans += "."+ text.substring(i, i + 1);
                    } else{
                        // When the length is a multiple of three, the first digit also has a count
                        // divisible by three, and the i>0 check keeps a leading dot off: 123456
                        // becomes 123.456.
                        if (i>0){
                            ans += "."+ text.substring(i, i + 1);
                        }else{
                            ans += text.substring(i, i + 1);
                        }
                    }

                }else{
                    ans += text.substring(i, i + 1);
                }
                count--;
            }

            ans+=right;

            return ans;
        }else{
            return text+=right;
        }
    }
}
