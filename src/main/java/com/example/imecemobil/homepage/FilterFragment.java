/*
 * Lets the user pick a product type and returns to the home page with its numeric id. Product
 * types are fetched into productTypes, a map from id to label. Tapping the type button hides this
 * fragment and stacks SelectionFragment with that map. A result posted under 'choice' on the
 * parent FragmentManager supplies a name and a buttonTag, and the name is written onto the button
 * with that tag. The filter button turns the label back into an id, while clear always sends 100;
 * labels and ids 1 to 4 are mapped in three places that must stay in step.
 */
package com.example.imecemobil.homepage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentResultListener;
import androidx.fragment.app.FragmentTransaction;
import androidx.navigation.Navigation;

import com.example.imecemobil.R;
import com.example.imecemobil.api.APIClient;
import com.example.imecemobil.api.FAFService;
import com.example.imecemobil.globals.Globals;
import com.example.imecemobil.models.ProductType;
import com.example.imecemobil.models.ProductTypeResponse;

import java.util.TreeMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FilterFragment extends Fragment {
    public FilterFragment(){}
    
    Button productType;

    /**
     * Sorted by id, so choices are passed in ascending id order; a repeated id keeps the last
     * label.
     */
    TreeMap<Integer,String> productTypes = new TreeMap<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The listener is bound to this fragment's lifecycle, so results are delivered only while
        // it is at least started. Registering it in onCreate means it already exists before any
        // selection screen opens.
        getParentFragmentManager().setFragmentResultListener("choice", this, new FragmentResultListener() {
            @Override
            public void onFragmentResult(String requestKey, Bundle bundle) {
                System.out.println(bundle);
                String name = bundle.getString("name");
                String buttonTag = bundle.getString("buttonTag");

                Button button;
                // findViewWithTag compares tags with equals, so numeric text is converted first:
                // '12' looks up Integer 12, while 'productType' fails the regex and is looked up
                // as a String.
                if(buttonTag.matches("-?\\d+"))
                {
                     button = getView().findViewWithTag(Integer.valueOf(buttonTag));
                }
                else
                {
                     button = getView().findViewWithTag(buttonTag);
                }
                button.setText(name);
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_filter,container,false);

        Button close_button = view.findViewById(R.id.close_button);
        close_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requireActivity().onBackPressed();
            }
        });

        // The request runs asynchronously and productTypes fills in later; a tap before the
        // response arrives passes whatever the map holds at that moment.
        getProductTypes();

        productType = view.findViewById(R.id.product_type);
        // This String tag is what the result listener finds when buttonTag is 'productType'.
        productType.setTag("productType");
        if(getArguments() != null)
        {
            // Only ids 1 to 4 set a label; the 100 sent by clear or by registration leaves the
            // text as inflated.
            setProductTypeText(getArguments().getInt("productType"));
        }

        productType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(productType != null)
                {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("choices",productTypes);
                    bundle.putString("buttonTag","productType");

                    FragmentManager fragmentManager = getParentFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    // Hiding instead of replacing keeps this fragment and its view alive, so the
                    // result listener can update the button. addToBackStack lets back pop the
                    // selection and show this fragment again.
                    fragmentTransaction.hide(FilterFragment.this);
                    fragmentTransaction.add(R.id.nav_host_fragment,SelectionFragment.class,bundle);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    fragmentTransaction.commit();
                }
            }
        });

        Button filter_button = view.findViewById(R.id.filter_button);
        filter_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While the button still shows 'Yardım Tipi', the tap does nothing.
                if(!productType.getText().equals("Yardım Tipi"))
                {
                    // Reverses setProductTypeText; a label outside the four known ones, such as
                    // the empty label of an unknown id, sends 0.
                    Integer id = 0;
                    if(productType.getText().equals("Ayni Yardım"))
                    {
                        id = 1;
                    }
                    else if(productType.getText().equals("Avans"))
                    {
                        id = 2;
                    }
                    else if(productType.getText().equals("Paylaşımlı Avans"))
                    {
                        id = 3;
                    }
                    else if(productType.getText().equals("Kredili Ürün"))
                    {
                        id = 4;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putInt("productType",id);
                    if(view != null && isAdded()) {
                        // Navigation uses the fragment's root view, not the clicked button.
                        Navigation.findNavController(getView()).navigate(R.id.action_filterFragment_to_homePageFragment,bundle);
                    }
                }
            }
        });

        Button clear_button = view.findViewById(R.id.clear_button);
        clear_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Bundle bundle = new Bundle();
                // Clear ignores the current choice and always sends 100.
                bundle.putInt("productType",100);

                if(view != null && isAdded()) {
                    Navigation.findNavController(getView()).navigate(R.id.action_filterFragment_to_homePageFragment,bundle);
                }

            }
        });

        return view;
    }

    private void setProductTypeText(Integer id)
    {
        if(id == 1)
        {
            productType.setText("Ayni Yardım");
        }
        else if(id == 2)
        {
            productType.setText("Avans");
        }
        else if(id == 3)
        {
            productType.setText("Paylaşımlı Avans");
        }
        else if(id == 4)
        {
            productType.setText("Kredili Ürün");
        }
    }

    public void getProductTypes()
    {
        Globals.getInstance().apiInterface = APIClient.getClient(Globals.getInstance().realm,2,true).create(FAFService.class);
        Globals.getInstance().apiInterface.getProductTypes().enqueue(new Callback<ProductTypeResponse>()
        {
            @Override
            public void onResponse(Call<ProductTypeResponse> call, Response<ProductTypeResponse> response)
            {
                if(getView() != null) {

                    if (response.isSuccessful() && response.body() != null) {

                        for (ProductType type : response.body().typeList) {

                            // Ids other than 1 to 4 get an empty label but are still added to the
                            // map.
                            String choice = "";
                            if(type.id.intValue() == 1)
                            {
                                choice = "Ayni Yardım";
                            }
                            else if(type.id.intValue() == 2)
                            {
                                choice = "Avans";
                            }
                            else if(type.id.intValue() == 3)
                            {
                                choice = "Paylaşımlı Avans";
                            }
                            else if(type.id.intValue() == 4)
                            {
                                choice = "Kredili Ürün";
                            }

                            productTypes.put(type.id,choice);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ProductTypeResponse> call, Throwable t)
            {
                // Failures are only logged; productTypes stays empty.
                t.printStackTrace();
            }
        });
    }
}
