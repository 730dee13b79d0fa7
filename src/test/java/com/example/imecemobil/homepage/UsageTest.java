/*
 * Robolectric tests that drive HomeActivity's usage tab against the test server: counting and
 * filtering support packages by type, opening a package to check its dates, used and left amounts,
 * pie chart and disbursement rows, then opening each disbursement's document and coming back. The
 * two static helpers are meant to be chained: openUsage selects the tab and waits for its status
 * layout, then openPackage lays out the rows, waits out the tap guard, taps a row by its name and
 * waits for the detail layout. One test adds a product and an application to the server's lists
 * before the tab loads, so the list reflects the change.
 */
package com.example.imecemobil.homepage;

import static com.example.imecemobil.TestSupport.click;
import static com.example.imecemobil.TestSupport.server;
import static com.example.imecemobil.TestSupport.startServer;
import static com.example.imecemobil.TestSupport.text;
import static com.example.imecemobil.TestSupport.waitFor;
import static com.example.imecemobil.homepage.HomeFlow.clickRowWithText;
import static com.example.imecemobil.homepage.HomeFlow.dest;
import static com.example.imecemobil.homepage.HomeFlow.nav;
import static com.example.imecemobil.homepage.HomeFlow.openHome;
import static com.example.imecemobil.homepage.HomeFlow.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.example.imecemobil.HomeActivity;
import com.example.imecemobil.R;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieDataSet;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** J19 usage tab, package detail with chart and disbursements, document view; J21 usage following. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1280dp")
public class UsageTest {

    @Before
    public void setUp() {
        // The server is started before each test, ahead of any activity the test opens.
        startServer();
    }

    static RecyclerView openUsage(HomeActivity a) {
        ((BottomNavigationView) a.findViewById(R.id.bottom_nav)).setSelectedItemId(R.id.usageFragment);
        // The destination is checked before waiting, so a wrong tab fails at once instead of
        // timing out.
        assertEquals(R.id.usageFragment, dest(a));
        // The status layout turning visible is taken as the sign that the usage data has arrived;
        // the list is read only after that.
        assertTrue(waitFor(() -> a.findViewById(R.id.usage_status_layout).getVisibility() == View.VISIBLE));
        return a.findViewById(R.id.recycler_view);
    }

    /** The rows ignore taps for 300 ms after they are made. */
    static void pastDebounce() {
        try {
            // 350 ms is 50 ms past the 300 ms guard; a real sleep is used because the guard counts
            // on the wall clock, not on the looper's clock.
            Thread.sleep(350);
        } catch (InterruptedException e) {
            // The interrupt flag is restored instead of failing, so a cut-short sleep lets the
            // test go on to its tap.
            Thread.currentThread().interrupt();
        }
    }

    /** Opens a package from the usage list and waits for its disbursements. */
    static RecyclerView openPackage(HomeActivity a, String name) {
        RecyclerView list = a.findViewById(R.id.recycler_view);
        // Rows exist only after layout, and the guard counts from when they are made, so layout
        // comes before the pause.
        HomeFlow.layout();
        pastDebounce();
        clickRowWithText(list, R.id.name, name);
        assertEquals(R.id.usagePackageDetailFragment, dest(a));
        assertTrue(waitFor(() -> a.findViewById(R.id.usage_details_layout).getVisibility() == View.VISIBLE));
        // The detail screen's own list is laid out and the guard waited out again, so its rows can
        // be tapped right away, as the document image is.
        HomeFlow.layout();
        pastDebounce();
        return a.findViewById(R.id.account_activity_recycler_view);
    }

    @Test
    public void usageCountsFiltersAndOpensPackageWithChartDisbursementsAndDocuments() {
        HomeActivity a = openHome(null);
        RecyclerView list = openUsage(a);
        // Three seeded packages: two in the first type, one advance, none of the shared advance or
        // credit types.
        assertEquals("3", text(a, R.id.total_support_package));
        assertEquals(Arrays.asList("2", "1", "0", "0"), Arrays.asList(text(a, R.id.ayni_help_text),
                text(a, R.id.advance_help_text), text(a, R.id.shared_advance_help_text), text(a, R.id.credit_product_help_text)));
        assertEquals(Arrays.asList("Tohum Desteği", "Hasat Avansı", "Gübre Desteği"), texts(list, R.id.name));
        click(a, R.id.advanceButton);
        // Each filter keeps the order of the full list, so public relief gives the first and third
        // packages.
        assertEquals(Arrays.asList("Hasat Avansı"), texts(list, R.id.name));
        click(a, R.id.publicReliefButton);
        assertEquals(Arrays.asList("Tohum Desteği", "Gübre Desteği"), texts(list, R.id.name));

        RecyclerView activity = openPackage(a, "Tohum Desteği");
        assertEquals("15/01/2025", text(a, R.id.release_date));
        assertEquals("31/12/2030", text(a, R.id.end_date));
        // The header shows one decimal, while the disbursement row shows two (1250.00); used 1250
        // plus left 3750 makes the 5000 package total.
        assertEquals("1250.0 ₺", text(a, R.id.used_amount));
        assertEquals("3750.0 ₺", text(a, R.id.left_amount));
        // The chart gets the used and left amounts, used in smart blue and left in green.
        PieDataSet set = ((PieChart) a.findViewById(R.id.pie_chart)).getData().getDataSet();
        assertEquals(2, set.getEntries().size());
        assertEquals(1250f, set.getEntries().get(0).getValue(), 0.01f);
        assertEquals(3750f, set.getEntries().get(1).getValue(), 0.01f);
        assertEquals(ContextCompat.getColor(a, R.color.smart_blue_color), set.getColor(0));
        assertEquals(ContextCompat.getColor(a, R.color.green_color), set.getColor(1));
        assertEquals(Arrays.asList("1250.00 ₺"), texts(activity, R.id.amount));
        assertEquals(Arrays.asList("02/04/2025"), texts(activity, R.id.date));

        // The only disbursement row is child 0; its document is a PDF, so the PDF view is the one
        // expected to appear.
        activity.getChildAt(0).findViewById(R.id.document_image_activity).performClick();
        assertEquals(R.id.documentShowFragment, dest(a));
        assertTrue(waitFor(() -> a.findViewById(R.id.pdfView).getVisibility() == View.VISIBLE));
        // Close goes back one step to the package detail, and back goes one step further to the
        // usage tab.
        click(a, R.id.close_button);
        assertEquals(R.id.usagePackageDetailFragment, dest(a));
        click(a, R.id.back_button);
        assertEquals(R.id.usageFragment, dest(a));

        // The list is waited for again before the second package is opened from it.
        assertTrue(waitFor(() -> a.findViewById(R.id.usage_status_layout).getVisibility() == View.VISIBLE));
        activity = openPackage(a, "Gübre Desteği");
        // A kg package keeps its unit: 12.5 used and 37.5 left of 50, and its row uses one
        // decimal, unlike the ₺ row.
        assertEquals("12.5 kg", text(a, R.id.used_amount));
        assertEquals("37.5 kg", text(a, R.id.left_amount));
        assertEquals(Arrays.asList("12.5 kg"), texts(activity, R.id.amount));
        activity.getChildAt(0).findViewById(R.id.document_image_activity).performClick();
        assertEquals(R.id.documentShowFragment, dest(a));
        // This package's document is an image, so the image view must show and hold a drawable.
        assertTrue(waitFor(() -> a.findViewById(R.id.imageView).getVisibility() == View.VISIBLE));
        assertNotNull(((ImageView) a.findViewById(R.id.imageView)).getDrawable());
    }

    @Test
    public void typeTabsSkipAnApplicationWithoutProductType() {
        HomeActivity a = openHome(null);
        // Copies are edited so the seeded first product and application stay as they are; the copy
        // gets id 9, a new name and no productType.
        JsonObject product = server.products.get(0).deepCopy();
        product.addProperty("id", 9);
        product.addProperty("name", "Tipsiz Paket");
        product.remove("productType");
        server.products.add(product);
        // Application 2009 points at product 9, so the beneficiary holds an application for the
        // typeless product.
        JsonObject application = server.applications.get(0).deepCopy();
        application.addProperty("id", 2009);
        application.addProperty("productId", 9);
        server.applications.add(application);
        RecyclerView list = openUsage(a);
        // The total stays 3, so the typeless application is left out of the count.
        assertEquals("3", text(a, R.id.total_support_package));
        click(a, R.id.publicReliefButton);
        assertEquals(Arrays.asList("Tohum Desteği", "Gübre Desteği"), texts(list, R.id.name));
        click(a, R.id.advanceButton);
        assertEquals(Arrays.asList("Hasat Avansı"), texts(list, R.id.name));
        click(a, R.id.shareAdvanceButton);
        // The shared advance and credit tabs stay empty instead of taking the typeless package.
        assertEquals(0, texts(list, R.id.name).size());
        click(a, R.id.creditButton);
        assertEquals(0, texts(list, R.id.name).size());
        click(a, R.id.allButton);
        // Only the all tab lists the typeless package, appended after the seeded three.
        assertEquals(Arrays.asList("Tohum Desteği", "Hasat Avansı", "Gübre Desteği", "Tipsiz Paket"), texts(list, R.id.name));
    }

    @Test
    public void usageFollowingListOpensAndGoesBack() {
        HomeActivity a = openHome(null);
        openUsage(a);
        // No button leads there: the graph's action from the usage tab.
        nav(a).navigate(R.id.action_usageFragment_to_usageFollowingListFragment);
        HomeFlow.layout();
        assertEquals(R.id.usageFollowingListFragment, dest(a));
        // The following screen hides the bottom bar, and back shows it again.
        assertEquals(View.GONE, a.findViewById(R.id.bottom_nav).getVisibility());
        click(a, R.id.back_button);
        assertEquals(R.id.usageFragment, dest(a));
        assertEquals(View.VISIBLE, a.findViewById(R.id.bottom_nav).getVisibility());
    }
}
