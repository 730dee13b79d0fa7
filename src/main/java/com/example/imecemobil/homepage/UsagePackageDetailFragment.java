/*
 * Shows one application's product package: name, dates, image, a disbursement list and a
 * used-versus-remaining summary drawn as a pie chart. onCreateView reads the selected application
 * from the Globals singleton and fills the static fields at once. It then starts two Retrofit
 * calls: one for the product image, skipped when its Base64 text is already in the shared
 * documents map, and one for the disbursements. The disbursement callback sums what was used,
 * fills the text views and the shared data list, then calls setupPieChart and loadPieChartData,
 * which both act on the pieChart field set during onCreateView.
 */
package com.example.imecemobil.homepage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.imecemobil.R;
import com.example.imecemobil.adapter.AccountActivityAdapter;
import com.example.imecemobil.api.APIClient;
import com.example.imecemobil.api.FAFService;
import com.example.imecemobil.globals.Globals;
import com.example.imecemobil.models.Application;
import com.example.imecemobil.models.Disbursement;
import com.example.imecemobil.models.DocumentResponse;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.google.android.material.tabs.TabLayout;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UsagePackageDetailFragment extends Fragment {

    /**
     * Assigned in onCreateView before any callback can run; both chart helpers read it, so they
     * may only be called after the view is inflated.
     */
    PieChart pieChart;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_usage_package_detail, container, false);

        // The application must already be set on the singleton before this screen opens; its
        // productDetail, beneficiary and id fields are read without null checks.
        Application application = Globals.getInstance().application;

        final TextView productName = root.findViewById(R.id.name);
        final TextView releaseDateTextView = root.findViewById(R.id.release_date);
        final TextView endDateTextView = root.findViewById(R.id.end_date);
        final TextView leftAmountTextView = root.findViewById(R.id.left_amount);
        final TextView usedAmountTextView = root.findViewById(R.id.used_amount);
        final ImageView productImage = root.findViewById(R.id.image);

        pieChart = root.findViewById(R.id.pie_chart);
        // Filled only inside the disbursement callback, with the used entry first and the
        // remaining entry second; the chart colours follow that order.
        ArrayList<PieEntry> data = new ArrayList<>();

        final ProgressBar progressBar = root.findViewById(R.id.progress_bar);
        final RecyclerView accountActivityRecyclerView = root.findViewById(R.id.account_activity_recycler_view);

        productName.setText(application.productDetail.name);

        // Expects at least three dash-separated parts in yyyy-MM-dd order and reorders them to
        // dd/MM/yyyy; fewer parts throw ArrayIndexOutOfBoundsException.
        String[] dateSplit = application.productDetail.releaseDate.split("-");
        releaseDateTextView.setText(dateSplit[2] + "/" + dateSplit[1] + "/" + dateSplit[0]);

        if (application.productDetail.endDate != null) {
            String[] endDateSplit = application.productDetail.endDate.split("-");
            endDateTextView.setText(endDateSplit[2] + "/" + endDateSplit[1] + "/" + endDateSplit[0]);
        }

        final Button button = root.findViewById(R.id.back_button);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requireActivity().onBackPressed();
            }
        });

        // The shared documents map holds Base64 image text by document id, so a product seen
        // before is shown without a network request.
        if (Globals.getInstance().documents.containsKey(application.productDetail.documentId)) {
            byte[] decodedString = Base64.decode(Globals.getInstance().documents.get(application.productDetail.documentId), Base64.DEFAULT);

            // decodeByteArray returns null when the bytes are not an image, which leaves the image
            // view empty.
            Bitmap bmp = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

            productImage.setImageBitmap(bmp);
        } else {
            // The request below uses the client stored on the singleton here, so it must be
            // assigned before getDocument is called.
            Globals.getInstance().apiInterface = APIClient.getClient(Globals.getInstance().realm, 2, true).create(FAFService.class);

            Call<DocumentResponse> documentResponseCall = Globals.getInstance().apiInterface.getDocument(application.productDetail.documentId);

            documentResponseCall.enqueue(new Callback<DocumentResponse>() {
                @Override
                public void onResponse(Call<DocumentResponse> call, Response<DocumentResponse> response) {
                    // Callbacks arrive after onCreateView has returned; a null view means the
                    // fragment's view was destroyed meanwhile, so the captured widgets are left
                    // alone.
                    if (getView() != null) {
                        if (response.isSuccessful() && response.body() != null) {
                            byte[] decodedString = Base64.decode(response.body().document.documentFile.file, Base64.DEFAULT);

                            Bitmap bmp = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

                            productImage.setImageBitmap(bmp);

                            // Stored only after a successful response, so the next visit takes the
                            // cache branch; a failed request stores nothing and is repeated on the
                            // next visit.
                            Globals.getInstance().documents.put(application.productDetail.documentId, response.body().document.documentFile.file);
                        }
                    }
                }

                @Override
                public void onFailure(Call<DocumentResponse> call, Throwable t) {
                    t.printStackTrace();
                }
            });
        }

        TabLayout tabLayout = root.findViewById(R.id.tab_layout);

        final LinearLayout usageDetailsLayout = root.findViewById(R.id.usage_details_layout);
        final CardView paymentPlanCard = root.findViewById(R.id.payment_plan_card);

        // Only position 0 is handled: it shows the usage details and hides the payment plan card,
        // while selecting any other tab changes no visibility.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0) {
                    usageDetailsLayout.setVisibility(View.VISIBLE);
                    paymentPlanCard.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        Globals.getInstance().apiInterface = APIClient.getClient(Globals.getInstance().realm, 2, true).create(FAFService.class);

        Call<List<Disbursement>> disbursementCall = Globals.getInstance().apiInterface.getDisbursement(application.id, application.beneficiary.id);

        disbursementCall.enqueue(new Callback<List<Disbursement>>() {
            @Override
            public void onResponse(Call<List<Disbursement>> call, Response<List<Disbursement>> response) {
                if (getView() != null) {
                    if (response.isSuccessful() && response.body() != null) {
                        AccountActivityAdapter accountActivityAdapter = new AccountActivityAdapter(response.body());
                        accountActivityRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                        accountActivityRecyclerView.setAdapter(accountActivityAdapter);

                        // A non-null applicationAmount selects the money branch; otherwise the
                        // package is tracked by quantity and applicationQuantity is read instead.
                        if (application.applicationAmount != null) {
                            Double usedAmount = 0.0;

                            for (Disbursement disbursement : response.body()) {
                                // Amounts arrive as text; one that is not a number throws
                                // NumberFormatException inside this callback. Example: amount 1000
                                // with disbursements 250.5 and 100 gives used 350.5 and left
                                // 649.5.
                                usedAmount += Double.parseDouble(disbursement.amount);
                            }

                            Double leftAmount = Double.parseDouble(application.applicationAmount) - usedAmount;

                            data.add(new PieEntry(usedAmount.floatValue(), "Kullan\u0131lan"));
                            data.add(new PieEntry(leftAmount.floatValue(), "Kalan"));

                            // Each total is shown with the lira sign appended, such as 649.5
                            // followed by the sign.
                            leftAmountTextView.setText(leftAmount.toString() + " \u20BA");
                            usedAmountTextView.setText(usedAmount.toString() + " \u20BA");
                        } else {
                            BigDecimal usedQuantity = BigDecimal.ZERO;

                            for (Disbursement disbursement : response.body()) {
                                // BigDecimal keeps each quantity's decimal digits exactly:
                                // quantities 3 and 2.5 against an application quantity of 10 give
                                // used 5.5 and left 4.5.
                                usedQuantity = usedQuantity.add(new BigDecimal(disbursement.quantity));
                            }

                            BigDecimal leftQuantity = new BigDecimal(application.applicationQuantity).subtract(usedQuantity);

                            // The unit label comes from the shared units lookup keyed by the
                            // product's unitId.
                            leftAmountTextView.setText(leftQuantity.toString() + " " + Globals.getInstance().units.get(application.productDetail.unitId));
                            usedAmountTextView.setText(usedQuantity.toString() + " " + Globals.getInstance().units.get(application.productDetail.unitId));

                            data.add(new PieEntry(usedQuantity.floatValue(), "Kullan\u0131lan"));
                            data.add(new PieEntry(leftQuantity.floatValue(), "Kalan"));
                        }

                        // Chart setup and loading run only here, once data holds both entries; the
                        // progress bar gives way to the details only on success, and a failed call
                        // leaves it visible.
                        setupPieChart();
                        loadPieChartData(data);

                        progressBar.setVisibility(View.GONE);
                        usageDetailsLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(Call<List<Disbursement>> call, Throwable t) {
                t.printStackTrace();
            }
        });

        return root;
    }

    /**
     * Configures a solid pie: the hole is enabled but given zero radius, and entry labels and the
     * description are hidden.
     */
    private void setupPieChart() {
        pieChart.setDrawHoleEnabled(true);
        pieChart.setUsePercentValues(true);
        pieChart.setEntryLabelColor(Color.GREEN);
        pieChart.getDescription().setEnabled(false);
        pieChart.setDrawEntryLabels(false);
        pieChart.setHoleRadius(0f);
        pieChart.setTransparentCircleRadius(0f);
    }

    /**
     * Colours are applied in entry order, so the used slice gets smart_blue_color and the
     * remaining slice green_color. With used 350.5 and left 649.5 the slices cover 35.05% and
     * 64.95%. Values are formatted as percentages but then hidden by setDrawValues(false), and
     * invalidate() redraws with the new data.
     */
    private void loadPieChartData(ArrayList<PieEntry> data) {

        // Sample entries; the chart is built from the passed-in data instead
        ArrayList<PieEntry> sampleEntries = new ArrayList<>();
        sampleEntries.add(new PieEntry(0.2f, "Food & Dining"));
        sampleEntries.add(new PieEntry(0.15f, "Medical"));

        final ArrayList<Integer> colors = new ArrayList<>();
        colors.add(ContextCompat.getColor(requireContext(), R.color.smart_blue_color));
        colors.add(ContextCompat.getColor(requireContext(), R.color.green_color));

        PieDataSet dataSet = new PieDataSet(data, "");
        dataSet.setColors(colors);

        PieData pieData = new PieData(dataSet);
        pieData.setValueFormatter(new PercentFormatter(pieChart));
        pieData.setValueTextSize(12f);
        pieData.setValueTextColor(Color.BLACK);
        pieChart.setData(pieData);
        pieChart.getData().setDrawValues(false);
        pieChart.getLegend().setEnabled(false);
        pieChart.invalidate();
    }
}
