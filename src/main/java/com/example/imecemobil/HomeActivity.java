/*
 * Hosts the main navigation graph under a bottom navigation bar. On creation it starts an
 * asynchronous beneficiary and user check if Globals holds a user id. The check's result is only
 * logged, and navigation setup continues right after enqueueing without waiting for the response.
 * A destination listener calls updateBottomNavVisibility on every navigation change, so the bar
 * hides on the listed detail, settings and flow screens and shows everywhere else.
 */
package com.example.imecemobil;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.NavHostController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.ui.NavigationUI;

import com.example.imecemobil.globals.Globals;
import com.example.imecemobil.models.ResultDTO;
import com.example.imecemobil.models.request.CheckBeneficiaryImeceUserRequest;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // The check runs only when imeceUserId is neither null nor empty. StartPageActivity stores
        // this value from its launch intent extra, so a missing extra skips the call.
        String imeceUserId = Globals.getInstance().imeceUserId;
        if (imeceUserId != null && !"".equals(imeceUserId)) {
            CheckBeneficiaryImeceUserRequest request = new CheckBeneficiaryImeceUserRequest();
            request.beneficiaryId = Globals.getInstance().beneficiaryId;
            request.imeceUserId = Globals.getInstance().imeceUserId;
            Call<ResultDTO> call = Globals.getInstance().apiInterface.checkBeneficiaryImeceUserId(request);
            // enqueue runs the request in the background and reports back through the callback. A
            // non-successful response or a null body is silently ignored, and failures are only
            // printed.
            call.enqueue(new Callback<ResultDTO>() {
                @Override
                public void onResponse(Call<ResultDTO> call, Response<ResultDTO> response) {
                    if (response.isSuccessful()) {
                        ResultDTO result = response.body();
                        if (result != null) {
                            System.out.println("ImeceUser Response : " + response.message());
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResultDTO> call, Throwable throwable) {
                    throwable.printStackTrace();
                }
            });
        }
        // The cast assumes nav_host_fragment in activity_home is a NavHostFragment. setContentView
        // must run first so that this fragment exists.
        NavHostFragment navHostFragment = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        NavController navController = navHostFragment.getNavController();
        // Back (the screens' back buttons call onBackPressed) pops the NavController, which pops
        // the fragments; left to the FragmentManager, the NavController would keep the old screen.
        ((NavHostController) navController).setOnBackPressedDispatcher(getOnBackPressedDispatcher());
        final BottomNavigationView navView = findViewById(R.id.bottom_nav);
        // The third argument, false, turns off saving and restoring each item's back stack when
        // the user switches between bottom navigation items.
        NavigationUI.setupWithNavController(navView, navController, false);
        navController.addOnDestinationChangedListener(new NavController.OnDestinationChangedListener() {
            @Override
            public final void onDestinationChanged(NavController controller, NavDestination navDestination, Bundle bundle) {
                HomeActivity.updateBottomNavVisibility(navView, controller, navDestination, bundle);
            }
        });
    }

    // Hides the bottom navigation on detail, settings and flow screens, shows it elsewhere.
    static void updateBottomNavVisibility(BottomNavigationView navView, NavController controller, NavDestination destination, Bundle arguments) {
        // The destination id is compared against each listed id in turn. A new screen that should
        // hide the bar must be added to this chain, because any id not listed falls through to
        // showing the bar.
        if (destination.getId() == R.id.supportDetailFragment || destination.getId() == R.id.supportApplicationAcquiescenceConfirmationFragment || destination.getId() == R.id.supportApplicationFillFormFragment || destination.getId() == R.id.supportApplicationConfirmationFragment || destination.getId() == R.id.supportApplicationResult || destination.getId() == R.id.menuFragment || destination.getId() == R.id.profileSettingsFragment || destination.getId() == R.id.occupationProfileSettingsFragment || destination.getId() == R.id.bankSettingsFragment || destination.getId() == R.id.changePasswordFirstStepFragment || destination.getId() == R.id.settingsChangePasswordFragment || destination.getId() == R.id.applicationsDetailFragment || destination.getId() == R.id.applicationSendConfirmationFragment || destination.getId() == R.id.applicationConfirmationFragment || destination.getId() == R.id.applicationResult || destination.getId() == R.id.notificationsFragment || destination.getId() == R.id.searchFragment || destination.getId() == R.id.usageFollowingListFragment || destination.getId() == R.id.waitingOperationsFragment || destination.getId() == R.id.selectionFragment || destination.getId() == R.id.usagePackageDetailFragment || destination.getId() == R.id.deviceRegisterFragment) {
            // GONE, not INVISIBLE, so the bar also stops taking layout space.
            navView.setVisibility(View.GONE);
        } else {
            navView.setVisibility(View.VISIBLE);
        }
    }
}
