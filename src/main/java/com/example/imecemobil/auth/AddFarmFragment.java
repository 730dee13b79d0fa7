/*
 * Collects a new farm record from a form and returns it to the previous screen. Each pick-list
 * button opens SelectionFragment over the nav host. The chosen name and id come back as a
 * "farm_choice" fragment result, matched to the button by its tag. The listener stores the chosen
 * ids in fields. save() checks the text fields and those ids in a fixed order and builds a
 * FarmDetail, which the save button sends back as a "choice" result before popping the back stack.
 * If the shared city map is empty, cities and then provinces are loaded in sequence into Globals
 * behind a progress dialog; a failed load closes the dialog, shows an error and leaves the city
 * map empty.
 */
package com.example.imecemobil.auth;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentResultListener;
import androidx.fragment.app.FragmentTransaction;

import com.example.imecemobil.R;
import com.example.imecemobil.api.APIClient;
import com.example.imecemobil.api.FAFService;
import com.example.imecemobil.globals.Globals;
import com.example.imecemobil.homepage.SelectionFragment;
import com.example.imecemobil.models.FarmDetail;
import com.example.imecemobil.models.PlantingPeriod;
import com.example.imecemobil.models.Responses.ServiceResponse;
import com.example.imecemobil.models.VsdDTO;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddFarmFragment extends Fragment {

    /**
     * Created only when the city map has to be loaded; getProvinces dismisses it, or getCities or
     * getProvinces when their request fails, and both only run through that same load path.
     */
    ProgressDialog progressDialog;
    /**
     * Both 0 (the initial value) and null (set when the city changes) mean no county is chosen;
     * save rejects either.
     */
    Integer countyId = 0;
    /**
     * Holds the chosen city's id as a String; it is the key into Globals.provinces for the county
     * picker.
     */
    String provinceId = null;
    /**
     * 0 means nothing has been picked yet; save rejects 0 for each of these three.
     */
    Integer irrigationMethod = 0, ownership = 0, product = 0;
    /**
     * save() appends to this list each time it reaches the end, and the list lives as long as the
     * fragment instance.
     */
    List<PlantingPeriod> plantingPeriods = new ArrayList<>();

    public AddFarmFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered with this fragment as lifecycle owner, so the listener is removed when the
        // fragment is destroyed.
        getParentFragmentManager().setFragmentResultListener("farm_choice", this, new FragmentResultListener() {
            @Override
            public void onFragmentResult(String requestKey, Bundle result) {
                String selectedChoice = result.getString("name");
                String tag = result.getString("buttonTag");
                // The buttonTag in the result names the button that opened the picker; the tags
                // are set in onCreateView, so that button's label becomes the chosen name.
                Button button = (Button) getView().findViewWithTag(tag);
                button.setText(selectedChoice);

                // Picking a city stores its id as a String and resets the county label and
                // countyId to null. A county from the old city therefore cannot be saved with the
                // new one. For example, choosing city A, then county 5, then city B leaves
                // countyId null, and save asks for a county again.
                if (result.getString("buttonTag").equals("city")){
                    provinceId = result.getString("id");
                    Button districtButton = (Button) getView().findViewWithTag("province");
                    districtButton.setText("İlçe");
                    countyId = null;
                }
                else if(result.getString("buttonTag").equals("province")) {
                    // The county, irrigation, ownership and product ids are read as ints. A tag
                    // that matches no branch only changes the button text.
                    countyId = result.getInt("id");
                }
                else if (result.getString("buttonTag").equals("irrigation_method")) {
                    irrigationMethod = result.getInt("id");
                }
                else if (result.getString("buttonTag").equals("farm_ownership")) {
                    ownership = result.getInt("id");
                }
                else if (result.getString("buttonTag").equals("planting_product")) {
                    product = result.getInt("id");
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_add_farm, container, false);
        // This bundle is captured by the save click listener and reused as the result bundle.
        Bundle bundle = new Bundle();

        // The load runs only while the Globals city map is empty, so a later visit reuses the maps
        // filled by an earlier load.
        if(Globals.getInstance().cities.size() == 0) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setIndeterminate(true);
            progressDialog.setProgressStyle(R.style.ProgressBar);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            getCities();
        }

        Button city = (Button) view.findViewById(R.id.farm_city);
        city.setTag("city");
        city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("choices", Globals.getInstance().cities);
                bundle.putString("buttonTag", "city");
                bundle.putBoolean("farm", true);

                // Hiding this fragment instead of replacing it keeps its view and typed text. The
                // back-stack entry lets the picker be closed to return here.
                FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
                transaction.hide(AddFarmFragment.this);
                transaction.add(R.id.nav_host_fragment, SelectionFragment.class, bundle);
                transaction.addToBackStack(null);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transaction.commit();
            }
        });

        Button district = (Button) view.findViewById(R.id.farm_county);
        district.setTag("province");
        district.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The county picker does nothing until a city is chosen. Its choices are that
                // city's sub-map, which getProvinces filled.
                if(provinceId != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("choices", Globals.getInstance().provinces.get(provinceId));
                    bundle.putString("buttonTag", "province");
                    bundle.putBoolean("farm", true);

                    FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
                    transaction.hide(AddFarmFragment.this);
                    transaction.add(R.id.nav_host_fragment, SelectionFragment.class, bundle);
                    transaction.addToBackStack(null);
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    transaction.commit();
                }
            }
        });

        Button planting_product = (Button) view.findViewById(R.id.planting_product);
        planting_product.setTag("planting_product");
        planting_product.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("choices", Globals.getInstance().farmPlantedProducts);
                bundle.putString("buttonTag", "planting_product");
                // The product, irrigation and ownership pickers pass "integer" as true; the city
                // and county pickers do not.
                bundle.putBoolean("integer", true);
                bundle.putBoolean("farm", true);

                FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
                transaction.hide(AddFarmFragment.this);
                transaction.add(R.id.nav_host_fragment, SelectionFragment.class, bundle);
                transaction.addToBackStack(null);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transaction.commit();
            }
        });

        Button irrigation_method = (Button) view.findViewById(R.id.irrigation_method);
        irrigation_method.setTag("irrigation_method");
        irrigation_method.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("choices", Globals.getInstance().farmIrrigationMethods);
                bundle.putString("buttonTag", "irrigation_method");
                bundle.putBoolean("integer", true);
                bundle.putBoolean("farm", true);

                FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
                transaction.hide(AddFarmFragment.this);
                transaction.add(R.id.nav_host_fragment, SelectionFragment.class, bundle);
                transaction.addToBackStack(null);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transaction.commit();
            }
        });

        Button farm_ownership = (Button) view.findViewById(R.id.farm_ownership);
        farm_ownership.setTag("farm_ownership");
        farm_ownership.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("choices", Globals.getInstance().farmOwnerships);
                bundle.putString("buttonTag", "farm_ownership");
                bundle.putBoolean("integer", true);
                bundle.putBoolean("farm", true);

                FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
                transaction.hide(AddFarmFragment.this);
                transaction.add(R.id.nav_host_fragment, SelectionFragment.class, bundle);
                transaction.addToBackStack(null);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transaction.commit();
            }
        });

        Button back_button = (Button) view.findViewById(R.id.back_button);
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves without sending any result.
                getParentFragmentManager().popBackStackImmediate();
            }
        });

        Button save_button = (Button) view.findViewById(R.id.add_button);
        save_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // save() shows an alert and returns null at the first failed check, so a result is
                // sent only for a complete record.
                FarmDetail farmDetail = save();
                if (farmDetail != null) {
                    bundle.putSerializable("farmDetail", farmDetail);

                    FragmentManager fragmentManager = getParentFragmentManager();
                    // The record goes to the parent fragment manager under key "choice", not the
                    // "farm_choice" key this fragment listens on. The pop then shows the previous
                    // screen.
                    fragmentManager.setFragmentResult("choice", bundle);
                    fragmentManager.popBackStackImmediate();
                }
            }
        });

        return view;
    }

    /**
     * Checks run in form order and stop at the first empty or unset value, each with its own
     * alert. The view must exist, which holds when this is called from the save button.
     */
    public FarmDetail save() {
        FarmDetail farmDetail = new FarmDetail();
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        String data;

        // block
        data = ((TextView) getView().findViewById(R.id.farm_block)).getText().toString();
        if (data.equals("")) {
            builder.setMessage("Ada değeri boş olamaz!");
            builder.show();
            return null;
        }
        farmDetail.block = data;

        // cultivated area
        data = ((TextView) getView().findViewById(R.id.farm_cultivated_area)).getText().toString();
        if (data.equals("")) {
            builder.setMessage("Ekilen alan değeri boş olamaz!");
            builder.show();
            return null;
        }
        farmDetail.cultivatedArea = data;

        // district
        Button districtButton = (Button) getView().findViewById(R.id.farm_county);
        if (countyId == null || countyId == 0){
            builder.setMessage("İlçe boş olamaz!");
            builder.show();
            return null;
        }
        farmDetail.countyId = countyId;
        // County and city names are taken from the button labels, which the picker result set.
        farmDetail.countyName = districtButton.getText().toString();

        // district name
        data = ((TextView) getView().findViewById(R.id.farm_district)).getText().toString();
        if (data.equals("")) {
            builder.setMessage("Mahalle ismi boş olamaz!");
            builder.show();
            return null;
        }
        farmDetail.districtName = data;

        // name
        data = ((TextView) getView().findViewById(R.id.farm_name)).getText().toString();
        if (data.equals("")) {
            builder.setMessage("Tarla ismi boş olamaz!");
            builder.show();
            return null;
        }
        farmDetail.name = data;

        // province
        Button cityButton = (Button) getView().findViewById(R.id.farm_city);
        if (provinceId == null){
            builder.setMessage("İl boş olamaz!");
            builder.show();
            return null;
        }
        // Despite its field name, this is the chosen city's id, and the city button supplies
        // provinceName.
        farmDetail.provinceId = provinceId;
        farmDetail.provinceName = cityButton.getText().toString();

        // insurance
        RadioGroup radioGroup = (RadioGroup) getView().findViewById(R.id.insurance_status);
        RadioButton rb = (RadioButton) radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
        // Insurance is true only when the checked button's label is exactly "Evet, var"; any other
        // label gives false.
        if (rb.getText().equals("Evet, var")) {
            farmDetail.insuranceStatus = true;
        }
        else {
            farmDetail.insuranceStatus = false;
        }

        // irrigation
        if (irrigationMethod == 0){
            builder.setMessage("Sulama şekli boş olamaz!");
            builder.show();
            return null;
        }
        farmDetail.irrigationMethod = irrigationMethod;

        // ownership
        if (ownership == 0){
            builder.setMessage("Mülkiyet boş olamaz!");
            builder.show();
            return null;
        }
        farmDetail.ownership = ownership;

        // plot
        data = ((TextView) getView().findViewById(R.id.farm_plot)).getText().toString();
        if (data.equals("")) {
            builder.setMessage("Parsel değeri boş olamaz!");
            builder.show();
            return null;
        }
        farmDetail.plot = data;

        // This is always the fixed string "1000"; no form field supplies it.
        farmDetail.policyNo = "1000";

        // planted product
        Button planted_product = (Button) getView().findViewById(R.id.planting_product);
        // product year
        TextView planting_year = (TextView)getView().findViewById(R.id.planting_year);

        // Product is checked before the planting year. A PlantingPeriod is built and added only
        // when both are present, with the name taken from the product button's label.
        if (product == 0){
            builder.setMessage("Ekilen ürün boş olamaz!");
            builder.show();
            return null;
        }
        else if (planting_year.getText().toString().equals("")) {
            builder.setMessage("Tarlanın ekim yılı boş olamaz!");
            builder.show();
            return null;
        }
        else {
            PlantingPeriod plantingPeriod = new PlantingPeriod();
            plantingPeriod.product = product;
            plantingPeriod.name = planted_product.getText().toString();
            plantingPeriod.year = planting_year.getText().toString();
            plantingPeriods.add(plantingPeriod);
            farmDetail.plantingPeriods = plantingPeriods;
        }
        return farmDetail;
    }

    public void getCities() {
        // Builds a new client with the Globals realm and stores it back into Globals.apiInterface,
        // replacing the shared instance for all later users.
        Globals.getInstance().apiInterface = APIClient.getClient(Globals.getInstance().realm, 2, true).create(FAFService.class);
        Call<ServiceResponse> call = Globals.getInstance().apiInterface.getCities();
        call.enqueue(new Callback<ServiceResponse>() {
            @Override
            public void onResponse(Call<ServiceResponse> call, Response<ServiceResponse> response) {
                ServiceResponse serviceResponse = response.body();
                // If the view is gone, the call failed or the body is empty, the dialog is closed
                // and, while the view is there, an error message is shown.
                if (getView() != null && response.isSuccessful() && serviceResponse != null) {
                    for (VsdDTO city : serviceResponse.vsdDTOList) {
                        // Each city gets its name in the city map and an empty TreeMap for its
                        // counties. The TreeMap keeps keys sorted and must exist before
                        // getProvinces fills it, which is why getProvinces is only started after
                        // this loop.
                        Globals.getInstance().cities.put(city.cityId, city.name);
                        Globals.getInstance().provinces.put(city.cityId, new TreeMap<>());
                    }
                    getProvinces();
                } else {
                    progressDialog.dismiss();
                    if (getView() != null) new AlertDialog.Builder(requireActivity()).setMessage("Bir hata oluştu!").show();
                }
            }

            @Override
            public void onFailure(Call<ServiceResponse> call, Throwable t) {
                t.printStackTrace();
                progressDialog.dismiss();
                if (getView() != null) new AlertDialog.Builder(requireActivity()).setMessage("Bir hata oluştu!").show();
            }
        });
    }

    public void getProvinces() {
        // Replaces Globals.apiInterface again, the same way getCities does.
        Globals.getInstance().apiInterface = APIClient.getClient(Globals.getInstance().realm, 2, true).create(FAFService.class);
        Call<ServiceResponse> call = Globals.getInstance().apiInterface.getProvinces();
        call.enqueue(new Callback<ServiceResponse>() {
            @Override
            public void onResponse(Call<ServiceResponse> call, Response<ServiceResponse> response) {
                ServiceResponse serviceResponse = response.body();
                if (getView() != null && response.isSuccessful() && serviceResponse != null) {
                    for (VsdDTO province : serviceResponse.vsdDTOList) {
                        // Each entry goes into the map of the city named by its relatedCategory,
                        // so that city must have been created by getCities.
                        Globals.getInstance().provinces.get(province.relatedCategory).put(province.id, province.name);
                    }
                    // Reached only after both lists are stored, so the dialog covers the whole
                    // two-step load.
                    progressDialog.dismiss();
                } else {
                    // The city map is emptied so that the next visit loads both lists again.
                    Globals.getInstance().cities.clear();
                    progressDialog.dismiss();
                    if (getView() != null) new AlertDialog.Builder(requireActivity()).setMessage("Bir hata oluştu!").show();
                }
            }

            @Override
            public void onFailure(Call<ServiceResponse> call, Throwable t) {
                t.printStackTrace();
                Globals.getInstance().cities.clear();
                progressDialog.dismiss();
                if (getView() != null) new AlertDialog.Builder(requireActivity()).setMessage("Bir hata oluştu!").show();
            }
        });
    }
}
