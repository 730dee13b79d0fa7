/*
 * Robolectric tests of two screens opened from the home flow: waiting operations, with its list
 * and its empty state, and notifications, reached from the applications tab. Each test checks the
 * nav destination and whether the bottom bar is hidden on the side screen and shown again after
 * back. Server data is edited before openHome, so the screens load the changed lists.
 */
package com.example.imecemobil.homepage;

import static com.example.imecemobil.TestSupport.click;
import static com.example.imecemobil.TestSupport.server;
import static com.example.imecemobil.TestSupport.startServer;
import static com.example.imecemobil.TestSupport.waitFor;
import static com.example.imecemobil.homepage.HomeFlow.dest;
import static com.example.imecemobil.homepage.HomeFlow.openHome;
import static com.example.imecemobil.homepage.HomeFlow.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.example.imecemobil.HomeActivity;
import com.example.imecemobil.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** J20 waiting operations; J21 the notifications screen. */
@RunWith(RobolectricTestRunner.class)
public class WaitingOperationsTest {

    @Before
    public void setUp() {
        // The server is started before each test, ahead of openHome.
        startServer();
    }

    @Test
    public void waitingOperationsListTheBeneficiarysWaitingRequests() {
        // The seeded beneficiary under another id, so the list must come from the logged-in one.
        for (List<JsonObject> list : Arrays.asList(server.beneficiaries, server.users, server.applicationRequests,
                server.applications, server.disbursements)) {
            // Every record in the five lists that points at beneficiary 11 is moved to 12, so the
            // screen must ask by the logged-in beneficiary rather than by the seeded id.
            for (JsonObject o : list) {
                // The beneficiaries list holds the id itself, while the other lists refer to it
                // through beneficiaryId.
                String key = list == server.beneficiaries ? "id" : "beneficiaryId";
                // Absent or JSON null keys are skipped, since getAsInt on a JsonNull throws.
                if (o.has(key) && !o.get(key).isJsonNull() && o.get(key).getAsInt() == 11) o.addProperty(key, 12);
            }
        }
        HomeActivity a = openHome(null);
        click(a, R.id.waiting_operations_button);
        assertEquals(R.id.waitingOperationsFragment, dest(a));
        // The waiting screen hides the bottom bar while it is open.
        assertEquals(View.GONE, a.findViewById(R.id.bottom_nav).getVisibility());
        // The list turning visible is the sign that the requests have loaded.
        assertTrue(waitFor(() -> a.findViewById(R.id.recycler_view).getVisibility() == View.VISIBLE));
        RecyclerView list = a.findViewById(R.id.recycler_view);
        // Only one request is still waiting; its product type, date and status come from the same
        // record.
        assertEquals(Arrays.asList("Traktör Kredisi"), texts(list, R.id.name));
        assertEquals(Arrays.asList("Kredili Ürün"), texts(list, R.id.product_type));
        assertEquals(Arrays.asList("2025-04-05"), texts(list, R.id.application_date));
        assertEquals(Arrays.asList("Onay Bekliyor"), texts(list, R.id.application_status));
        click(a, R.id.back_button);
        // Back returns to the home page, where the button was tapped.
        assertEquals(R.id.homePageFragment, dest(a));
    }

    @Test
    public void withoutWaitingRequestsTheEmptyTextShows() {
        // Giving the fourth request status 1 leaves no request waiting, so the empty state must
        // show.
        server.applicationRequests.get(3).addProperty("status", 1);
        HomeActivity a = openHome(null);
        click(a, R.id.waiting_operations_button);
        assertTrue(waitFor(() -> a.findViewById(R.id.empty_text).getVisibility() == View.VISIBLE));
        // In the empty state both the list and the spinner are gone.
        assertEquals(View.GONE, a.findViewById(R.id.recycler_view).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.progress_bar).getVisibility());
    }

    @Test
    public void notificationsOpenFromTheApplicationsTabAndGoBack() {
        HomeActivity a = openHome(null);
        ((BottomNavigationView) a.findViewById(R.id.bottom_nav)).setSelectedItemId(R.id.applicationsFragment);
        // The applications tab is taken as loaded once its list view exists.
        assertTrue(waitFor(() -> a.findViewById(R.id.recycler_view) != null));
        click(a, R.id.notifications_button);
        assertEquals(R.id.notificationsFragment, dest(a));
        assertEquals(View.GONE, a.findViewById(R.id.bottom_nav).getVisibility());
        click(a, R.id.back_button);
        // Back returns to the applications tab and shows the bottom bar again.
        assertEquals(R.id.applicationsFragment, dest(a));
        assertEquals(View.VISIBLE, a.findViewById(R.id.bottom_nav).getVisibility());
    }
}
