/*
 * Shows the current user's support applications: it reads the stored identity number, fetches that
 * user's applications from the server, counts them per product type 1 to 4 for the summary texts
 * and lists them in a RecyclerView. The fetched list is kept in allApplication, which the five tab
 * buttons read to rebuild the adapter with all items or with only one product type. A tab tapped
 * before the response arrives therefore shows an empty list. Each tab tap also recolors all five
 * buttons so only the tapped one carries the selected style, and the menu and notification buttons
 * leave through the navigation graph.
 */
package com.example.imecemobil.homepage;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.imecemobil.R;
import com.example.imecemobil.adapter.UsagePackageAdapter;
import com.example.imecemobil.api.APIClient;
import com.example.imecemobil.api.FAFService;
import com.example.imecemobil.globals.Globals;
import com.example.imecemobil.models.Application;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UsageFragment extends Fragment {
    /**
     * Replaced, never updated in place: the response and every tab tap build a new adapter over a
     * different list and set it on the RecyclerView.
     */
    UsagePackageAdapter usagePackageAdapter;
    /**
     * Starts as an empty list so tab taps before the response iterate nothing; on success it is
     * pointed at the response body itself, not a copy.
     */
    List<Application> allApplication=new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_usage, container, false);
        // These views are looked up once and captured by the callback and click listeners below,
        // which is why they stay effectively final locals.
        LinearLayout usageStatusLayout = view.findViewById(R.id.usage_status_layout);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        ProgressBar progressBar=view.findViewById(R.id.progress_bar);
        // Made visible only when the response holds at least one application.
        HorizontalScrollView scrollView=view.findViewById(R.id.horizontal_scroll);
        TextView totalSupportPackageTextView = view.findViewById(R.id.total_support_package);
        TextView aynihelpTextview=view.findViewById(R.id.ayni_help_text);
        TextView advancehelpTextview=view.findViewById(R.id.advance_help_text);
        TextView sharedAdvancehelpTextview=view.findViewById(R.id.shared_advance_help_text);
        TextView creditProducthelpTextview=view.findViewById(R.id.credit_product_help_text);
        Button allButton=view.findViewById(R.id.allButton);
        Button publicReliefButton=view.findViewById(R.id.publicReliefButton);
        Button advanceButton=view.findViewById(R.id.advanceButton);
        Button shareAdvanceButton=view.findViewById(R.id.shareAdvanceButton);
        Button creditButton=view.findViewById(R.id.creditButton);

        // The starting state marks the all tab as selected (blue background, white text) to match
        // the unfiltered list the response will load; the other four tabs get the unselected style
        // of grey background and green text.
        allButton.setBackgroundColor(
                getResources().getColor(
                        R.color.smart_blue_color
                )
        );

        allButton.setTextColor(
                getResources().getColor(
                R.color.white
                )
        );

        publicReliefButton.setBackgroundColor(
                getResources().getColor(
                        R.color.smart_grey_color
                )
        );

        publicReliefButton.setTextColor(
                getResources().getColor(
                        R.color.smart_green_color
                )
        );

        advanceButton.setBackgroundColor(
                getResources().getColor(
                        R.color.smart_grey_color
                )
        );

        advanceButton.setTextColor(
                getResources().getColor(
                        R.color.smart_green_color
                )
        );
        shareAdvanceButton.setBackgroundColor(
                getResources().getColor(
                        R.color.smart_grey_color
                )
        );
        shareAdvanceButton.setTextColor(
                getResources().getColor(
                        R.color.smart_green_color
                )
        );
        creditButton.setBackgroundColor(
                getResources().getColor(
                        R.color.smart_grey_color
                )
        );
        creditButton.setTextColor(
                getResources().getColor(
                        R.color.smart_green_color
                )
        );

        // Counts per product type, seeded with 0 for exactly the keys 1 to 4, so those four
        // lookups always unbox to a number and any other productType finds no entry.
        HashMap<Integer, Integer> packages=new HashMap<>();
        packages.put(1,0);
        packages.put(2,0);
        packages.put(3,0);
        packages.put(4,0);



        // The identity number is read from the default shared preferences under userTckn; when the
        // key is absent, the default is sent unchanged in the request.
        SharedPreferences sharedPreferences= PreferenceManager.getDefaultSharedPreferences(requireContext());
        String tckn=sharedPreferences.getString("userTckn","");



        Globals globals = Globals.getInstance();
        String realm = globals.getInstance().realm;


        // The FAFService built from the realm is stored on globals.apiInterface before the request
        // is made through that field, so this assignment must stay ahead of the call.
        globals.apiInterface = APIClient.getClient(realm, 2,true).create(FAFService.class);
        // enqueue returns at once and Retrofit runs the request off the main thread; on Android
        // its callbacks come back on the main thread, so the views can be changed directly inside
        // them.
        globals.getInstance().apiInterface.getApplicationsByBeneficiaryIdentityNumber(tckn).enqueue(new Callback<List<Application>>() {
            @Override
            public void onResponse(Call<List<Application>> call, Response<List<Application>> response) {

                // The user may have left before the response arrives; with the view destroyed, the
                // captured views and getContext may no longer be usable, so the result is dropped.
                if(getView()==null){
                    return;
                }

                // A non-success status or a null body leaves the progress bar showing and the
                // status layout untouched; nothing is retried.
                if(response.isSuccessful() && response.body()!=null){
                    // The adapter gets the fragment itself as its last argument, alongside the
                    // context and the parent fragment manager.
                    usagePackageAdapter =new UsagePackageAdapter(response.body(),getContext(),getParentFragmentManager(),UsageFragment.this);
                    allApplication=response.body();
                    // Count applications per product type; unknown types are skipped
                    for(Application application:response.body()){
                        // Skipping relies on unboxing: for productType 2 the lookup gives 0, count++
                        // makes 1 and it is stored back. For a type outside 1 to 4, or a null
                        // type, get returns null, count++ throws NullPointerException, and the empty
                        // catch moves on to the next application.
                        try{
                           Integer count=packages.get(application.productType);
                            count++;
                            packages.put(application.productType,count);
                        }
                        catch (NullPointerException e){

                        }

                    }
                    // An empty list leaves the scroll view at its layout visibility while the zero
                    // counts are still shown.
                    if(response.body().size()!=0){
                        scrollView.setVisibility(View.VISIBLE);
                    }

                    // The total sums only the four known types, so skipped applications are not
                    // counted: three of type 1 and two of type 4 show 5 even if the list also
                    // holds a type 7 entry.
                    totalSupportPackageTextView.setText(String.valueOf(packages.get(1) + packages.get(2) + packages.get(3) + packages.get(4)));
                    // Each per-type count is shown as a plain number, 0 when the user has none of
                    // that type.
                    aynihelpTextview.setText((packages.get(1)).toString());
                    advancehelpTextview.setText((packages.get(2)).toString());
                    sharedAdvancehelpTextview.setText(packages.get(3).toString());
                    creditProducthelpTextview.setText(packages.get(4).toString());

                    // The layout manager is set only here; the tab listeners swap adapters on this
                    // same RecyclerView.
                    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                    recyclerView.setAdapter(usagePackageAdapter);
                    // Content replaces the loading indicator only on this successful path.
                    usageStatusLayout.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }

            }

            @Override
            public void onFailure(Call<List<Application>> call, Throwable t) {
                // Failures are only logged; the progress bar stays visible and allApplication
                // keeps its previous value.
                t.printStackTrace();

            }
        });

                // The all tab rebuilds the adapter from the whole stored list, which is empty
                // until the response has arrived, and restores the starting button colors.
                allButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        usagePackageAdapter =new UsagePackageAdapter(allApplication,getContext(),getParentFragmentManager(),UsageFragment.this);

                        recyclerView.setAdapter(usagePackageAdapter);

                        allButton.setBackgroundColor(
                                getResources().getColor(
                                        R.color.smart_blue_color
                                )
                        );

                        allButton.setTextColor(
                                getResources().getColor(
                                        R.color.white
                                )
                        );

                        publicReliefButton.setBackgroundColor(
                                getResources().getColor(
                                        R.color.smart_grey_color
                                )
                        );

                        publicReliefButton.setTextColor(
                                getResources().getColor(
                                        R.color.smart_green_color
                                )
                        );

                        advanceButton.setBackgroundColor(
                                getResources().getColor(
                                        R.color.smart_grey_color
                                )
                        );

                        advanceButton.setTextColor(
                                getResources().getColor(
                                        R.color.smart_green_color
                                )
                        );
                        shareAdvanceButton.setBackgroundColor(
                                getResources().getColor(
                                        R.color.smart_grey_color
                                )
                        );
                        shareAdvanceButton.setTextColor(
                                getResources().getColor(
                                        R.color.smart_green_color
                                )
                        );
                        creditButton.setBackgroundColor(
                                getResources().getColor(
                                        R.color.smart_grey_color
                                )
                        );
                        creditButton.setTextColor(
                                getResources().getColor(
                                        R.color.smart_green_color
                                )
                        );
                    }
                });

        // Tab for product type 1: keeps, in their original order, the stored applications whose
        // productType is 1 and shows them in a new adapter.
        publicReliefButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A fresh list is built per tap, so repeated taps never accumulate items from
                // earlier filters.
                List<Application> filteredItems=new ArrayList<>();
                for(Application application:allApplication){
                    if(application.productType!=null && application.productType.intValue()==1){
                        filteredItems.add(application);
                    }
                }
                usagePackageAdapter =new UsagePackageAdapter(filteredItems,getContext(),getParentFragmentManager(),UsageFragment.this);

                recyclerView.setAdapter(usagePackageAdapter);

                // The same recoloring is used by every tab, except that the tapped tab gets the
                // selected blue and white style and all the others grey and green.
                allButton.setBackgroundColor(
                        getResources().getColor(
                                R.color.smart_grey_color
                        )
                );

                allButton.setTextColor(
                        getResources().getColor(
                                R.color.smart_green_color
                        )
                );

                publicReliefButton.setBackgroundColor(
                        getResources().getColor(
                                R.color.smart_blue_color
                        )
                );

                publicReliefButton.setTextColor(
                        getResources().getColor(
                                R.color.white
                        )
                );

                advanceButton.setBackgroundColor(
                        getResources().getColor(
                                R.color.smart_grey_color
                        )
                );

                advanceButton.setTextColor(
                        getResources().getColor(
                                R.color.smart_green_color
                        )
                );
                shareAdvanceButton.setBackgroundColor(
                        getResources().getColor(
                                R.color.smart_grey_color
                        )
                );
                shareAdvanceButton.setTextColor(
                        getResources().getColor(
                                R.color.smart_green_color
                        )
                );
                creditButton.setBackgroundColor(
                        getResources().getColor(
                                R.color.smart_grey_color
                        )
                );
                creditButton.setTextColor(
                        getResources().getColor(
                                R.color.smart_green_color
                        )
                );
            }
        });

        // Tab for product type 2, built the same way as the type 1 tab.
        advanceButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                List<Application> filteredItems=new ArrayList<>();
                for(Application application:allApplication){
                    if(application.productType!=null && application.productType.intValue()==2){
                        filteredItems.add(application);
                    }
                }
                usagePackageAdapter =new UsagePackageAdapter(filteredItems,getContext(),getParentFragmentManager(),UsageFragment.this);

                recyclerView.setAdapter(usagePackageAdapter);

                allButton.setBackgroundColor(
                        getResources().getColor(
                                R.color.smart_grey_color
                        )
                );

                allButton.setTextColor(
                        getResources().getColor(
                                R.color.smart_green_color
                        )
                );

                publicReliefButton.setBackgroundColor(
                        getResources().getColor(
                                R.color.smart_grey_color
                        )
                );

                publicReliefButton.setTextColor(
                        getResources().getColor(
                                R.color.smart_green_color
                        )
                );

                // Here the selected style moves to the advance button.
                advanceButton.setBackgroundColor(
                        getResources().getColor(
                                R.color.smart_blue_color
                        )
                );

                advanceButton.setTextColor(
                        getResources().getColor(
                                R.color.white
                        )
                );
                shareAdvanceButton.setBackgroundColor(
                        getResources().getColor(
                                R.color.smart_grey_color
                        )
                );
                shareAdvanceButton.setTextColor(
                        getResources().getColor(
                                R.color.smart_green_color
                        )
                );
                creditButton.setBackgroundColor(
                        getResources().getColor(
                                R.color.smart_grey_color
                        )
                );
                creditButton.setTextColor(
                        getResources().getColor(
                                R.color.smart_green_color
                        )
                );
            }
        });



        // Tab for product type 3, the same filter and recolor pattern with the selected style on
        // shareAdvanceButton.
        shareAdvanceButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                List<Application> filteredItems=new ArrayList<>();
                for(Application application:allApplication){
                    if(application.productType!=null && application.productType.intValue()==3){
                        filteredItems.add(application);
                    }
                }
                usagePackageAdapter =new UsagePackageAdapter(filteredItems,getContext(),getParentFragmentManager(),UsageFragment.this);

                recyclerView.setAdapter(usagePackageAdapter);

                allButton.setBackgroundColor(
                        getResources().getColor(
                                R.color.smart_grey_color
                        )
                );

                allButton.setTextColor(
                        getResources().getColor(
                                R.color.smart_green_color
                        )
                );

                publicReliefButton.setBackgroundColor(
                        getResources().getColor(
                                R.color.smart_grey_color
                        )
                );

                publicReliefButton.setTextColor(
                        getResources().getColor(
                                R.color.smart_green_color
                        )
                );

                advanceButton.setBackgroundColor(
                        getResources().getColor(
                                R.color.smart_grey_color
                        )
                );

                advanceButton.setTextColor(
                        getResources().getColor(
                                R.color.smart_green_color
                        )
                );
                shareAdvanceButton.setBackgroundColor(
                        getResources().getColor(
                                R.color.smart_blue_color
                        )
                );
                shareAdvanceButton.setTextColor(
                        getResources().getColor(
                                R.color.white
                        )
                );
                creditButton.setBackgroundColor(
                        getResources().getColor(
                                R.color.smart_grey_color
                        )
                );
                creditButton.setTextColor(
                        getResources().getColor(
                                R.color.smart_green_color
                        )
                );
            }
        });

        // Tab for product type 4, with the selected style on creditButton.
        creditButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                List<Application> filteredItems=new ArrayList<>();
                for(Application application:allApplication){
                    // Type 4 is the last key seeded in the counts map, so the four type tabs cover
                    // every type that gets counted.
                    if(application.productType!=null && application.productType.intValue()==4){
                        filteredItems.add(application);
                    }
                }
                usagePackageAdapter =new UsagePackageAdapter(filteredItems,getContext(),getParentFragmentManager(),UsageFragment.this);

                recyclerView.setAdapter(usagePackageAdapter);

                allButton.setBackgroundColor(
                        getResources().getColor(
                                R.color.smart_grey_color
                        )
                );

                allButton.setTextColor(
                        getResources().getColor(
                                R.color.smart_green_color
                        )
                );

                publicReliefButton.setBackgroundColor(
                        getResources().getColor(
                                R.color.smart_grey_color
                        )
                );

                publicReliefButton.setTextColor(
                        getResources().getColor(
                                R.color.smart_green_color
                        )
                );

                advanceButton.setBackgroundColor(
                        getResources().getColor(
                                R.color.smart_grey_color
                        )
                );

                advanceButton.setTextColor(
                        getResources().getColor(
                                R.color.smart_green_color
                        )
                );
                shareAdvanceButton.setBackgroundColor(
                        getResources().getColor(
                                R.color.smart_grey_color
                        )
                );
                shareAdvanceButton.setTextColor(
                        getResources().getColor(
                                R.color.smart_green_color
                        )
                );
                creditButton.setBackgroundColor(
                        getResources().getColor(
                                R.color.smart_blue_color
                        )
                );
                creditButton.setTextColor(
                        getResources().getColor(
                                R.color.white
                        )
                );
            }
        });


        // Both buttons navigate by action id; UsageFragmentDirections wraps the same ids.
        Button menuButton =view.findViewById(R.id.menu_button);
        Button notificationButton = view.findViewById(R.id.notifications_button);


        menuButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Navigation is skipped when the fragment is no longer attached, for example when
                // a click is delivered while the screen is being torn down, since finding the
                // NavController and navigating need an active destination.
                if (v != null && isAdded()) {
                    Navigation.findNavController(v).navigate(R.id.action_usageFragment_to_menuFragment);
                }
            }
        });



        // Same guard as the menu button, leading to the notifications destination.
        notificationButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (v != null && isAdded()) {
                    Navigation.findNavController(v).navigate(R.id.action_usageFragment_to_notificationsFragment);
                }
            }
        });




        // The view is returned before the request completes; the callback fills in the counts and
        // the list later.
        return view;
    }
}
