/*
 * Robolectric tests of the home graph's applications tab, run against the test server started
 * before each test. They cover the list's statuses and dates, a detail screen that changes with
 * the product type, the advance request posted to the server, the send-confirmation chain, a
 * product link that leaves through WebViewActivity, and failure and row-recycling cases. Each test
 * changes the server's lists before or after logging in through HomeFlow.openHome. It then moves
 * by clicks and checks the navigation destination, the shown texts and what the server recorded.
 */
package com.example.imecemobil.homepage;

import static com.example.imecemobil.TestSupport.click;
import static com.example.imecemobil.TestSupport.idle;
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.imecemobil.HomeActivity;
import com.example.imecemobil.R;
import com.example.imecemobil.WebViewActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** J18 applications: list, detail, advance approval, the send-confirmation chain; J3 the web page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1280dp")
public class ApplicationsTest {

    @Before
    public void setUp() {
        // Runs before each test; the tests then change and read the lists of the shared server.
        startServer();
    }

    /** Opens the applications tab and waits for its list. */
    static RecyclerView openApplications(HomeActivity a) {
        ((BottomNavigationView) a.findViewById(R.id.bottom_nav)).setSelectedItemId(R.id.applicationsFragment);
        // The destination changes as soon as the item is selected, but the list may become visible
        // only later, so its visibility is polled.
        assertEquals(R.id.applicationsFragment, dest(a));
        assertTrue(waitFor(() -> a.findViewById(R.id.recycler_view) != null
                && a.findViewById(R.id.recycler_view).getVisibility() == View.VISIBLE));
        return a.findViewById(R.id.recycler_view);
    }

    /**
     * clickRowWithText stops at the first row in child order whose name matches, so when two rows
     * share a product name the upper one is opened.
     */
    static void openDetail(HomeActivity a, String product) {
        clickRowWithText(openApplications(a), R.id.name, product);
        assertTrue(waitFor(() -> dest(a) == R.id.applicationsDetailFragment));
    }

    @Test
    public void listShowsStatusesAndAnAdvanceIsRequestedWithTheChosenIban() {
        // An earlier rejected request for the same product: the row opens its detail once.
        JsonObject rejected = server.applicationRequests.get(1).deepCopy();
        // The copy gets a new id, status -2 (shown below as Reddedildi) and a null approveDate,
        // and it is appended, which makes it the fifth row.
        rejected.addProperty("id", 1005);
        rejected.addProperty("status", -2);
        rejected.add("approveDate", null);
        server.applicationRequests.add(rejected);
        HomeActivity a = openHome(null);
        RecyclerView list = openApplications(a);
        assertEquals(Arrays.asList("Tohum Desteği", "Hasat Avansı", "Gübre Desteği", "Traktör Kredisi", "Hasat Avansı"), texts(list, R.id.name));
        assertEquals(Arrays.asList("Tamamlandı", "Tamamlandı", "Tamamlandı", "Onay Bekliyor", "Reddedildi"), texts(list, R.id.status));
        assertEquals("10/03/2025", texts(list, R.id.application_date).get(0));
        assertEquals("20/03/2025", texts(list, R.id.approve_date).get(0));
        // The fourth row is pending approval, so its whole approval-date block is hidden rather
        // than shown empty.
        assertEquals(View.GONE, list.getChildAt(3).findViewById(R.id.approval_date_layout).getVisibility());

        // Two rows read Hasat Avansı; the first, approved one is opened, so the detail shows an
        // approval date and not the rejected copy's null.
        clickRowWithText(list, R.id.name, "Hasat Avansı");
        assertTrue(waitFor(() -> dest(a) == R.id.applicationsDetailFragment));
        assertEquals(View.GONE, a.findViewById(R.id.bottom_nav).getVisibility());
        // The amount is shown with a dot for thousands, a comma for decimals and the lira sign.
        assertEquals("20.000,00 ₺", text(a, R.id.budget));
        assertEquals("Avans", text(a, R.id.product_type));
        assertEquals("01/02/2025", text(a, R.id.release_date));
        assertEquals("12/03/2025", text(a, R.id.application_date));
        assertEquals("25/03/2025", text(a, R.id.txtApproveDate));
        // The apply button is checked only after the progress bar has gone, because
        // anAdvanceAlreadyRequestedHidesTheApplyButton shows that its visibility depends on what
        // the server holds for this application.
        assertTrue(waitFor(() -> a.findViewById(R.id.progress_bar).getVisibility() == View.GONE));
        assertEquals(View.VISIBLE, a.findViewById(R.id.apply_button).getVisibility());

        click(a, R.id.apply_button);
        assertEquals(R.id.advanceApplicationApproveFragment, dest(a));
        Spinner ibans = a.findViewById(R.id.iban_spinner);
        // The IBAN spinner preselects the beneficiary's account, and the bank name is filled in
        // later, so it is polled.
        assertEquals("TR850001000000000012345678", ibans.getSelectedItem());
        assertTrue(waitFor(() -> "Ziraat Bankası".equals(text(a, R.id.txt_bank_name))));
        click(a, R.id.approve_button);
        assertTrue(waitFor(() -> dest(a) == R.id.advanceApplicationResult));
        // Approving posts one advance process holding application id 2002, the chosen IBAN, the
        // bank name and the amount as a plain decimal string: 20000.00, where the screen showed
        // 20.000,00 ₺.
        assertEquals(1, server.advanceProcesses.size());
        JsonObject advance = server.advanceProcesses.get(0);
        assertEquals(2002, advance.get("applicationId").getAsInt());
        assertEquals("TR850001000000000012345678", advance.get("iban").getAsString());
        assertEquals("Ziraat Bankası", advance.get("bankName").getAsString());
        assertEquals("20000.00", advance.get("applicationAmount").getAsString());

        click(a, R.id.homepage_button);
        assertEquals(R.id.homePageFragment, dest(a));
    }

    /**
     * Each product type builds a different detail: a supplier block, a quantity, or bank data with
     * an apply button.
     */
    @Test
    public void detailShowsSupplierQuantityOrBankByTypeAndTheSendChainReachesItsResult() {
        HomeActivity a = openHome(null);
        openDetail(a, "Tohum Desteği");
        assertEquals("5.000,00 ₺", text(a, R.id.budget));
        // The supplier header appears only once the supplier data has arrived; its name and
        // address are then the first two labelled lines of the list's first block.
        assertTrue(waitFor(() -> "TEDARİKÇİ BİLGİLERİ".equals(text(a, R.id.list_header))));
        LinearLayout block = (LinearLayout) ((LinearLayout) a.findViewById(R.id.list)).getChildAt(0);
        assertEquals("Tedarikçi Adı: Bereket Tarım Market", ((TextView) block.getChildAt(0)).getText().toString());
        assertEquals("Tedarikçi Adresi: Sanayi Mah. Tarım Cad. No 3", ((TextView) block.getChildAt(1)).getText().toString());
        // This product has no url, so apply is GONE;
        // productLinkOpensTheWebPageThroughWebViewActivity shows that adding one makes it VISIBLE.
        assertEquals(View.GONE, a.findViewById(R.id.apply_button).getVisibility());
        click(a, R.id.back_button);
        assertEquals(R.id.applicationsFragment, dest(a));

        openDetail(a, "Gübre Desteği");
        // A quantity product shows its amount in kg in the budget field in place of currency.
        assertEquals("50 kg", text(a, R.id.budget));
        click(a, R.id.back_button);

        openDetail(a, "Traktör Kredisi");
        assertEquals("150.000,00 ₺", text(a, R.id.budget));
        // This credit product is still pending, so the approval date is hidden, the bank and IBAN
        // are filled in once loaded, and apply is INVISIBLE rather than GONE.
        assertEquals(View.GONE, a.findViewById(R.id.approval_date_layout).getVisibility());
        assertTrue(waitFor(() -> "Ziraat Bankası".equals(text(a, R.id.txtBankName))));
        assertEquals("TR850001000000000012345678", text(a, R.id.iban));
        assertEquals(View.INVISIBLE, a.findViewById(R.id.apply_button).getVisibility());

        // Nothing in the screens opens the send confirmation: the graph's action, with the detail's arguments.
        nav(a).navigate(R.id.action_applicationsDetailFragment_to_applicationSendConfirmationFragment, currentFragment(a).getArguments());
        // The new fragment is laid out before it is read; its date is written year-month-day,
        // unlike the day/month/year of the detail.
        HomeFlow.layout();
        assertEquals("2025-04-05", text(a, R.id.application_date));
        assertEquals("Kredili Ürün", text(a, R.id.product_type));
        // The chain runs from confirmation to result, and the result's applications button returns
        // to the tab.
        click(a, R.id.apply_button);
        assertEquals(R.id.applicationConfirmationFragment, dest(a));
        click(a, R.id.approve_button);
        assertEquals(R.id.applicationResult, dest(a));
        click(a, R.id.applications_button);
        assertEquals(R.id.applicationsFragment, dest(a));
    }

    @Test
    public void anAdvanceAlreadyRequestedHidesTheApplyButton() {
        // The record ties application 2002 to beneficiary 11, which
        // homeChecksTheImeceUserWithTheBeneficiary shows to be the logged-in beneficiary's id.
        JsonObject advance = new JsonObject();
        advance.addProperty("id", 1);
        advance.addProperty("applicationId", 2002);
        advance.addProperty("beneficiaryId", 11);
        advance.addProperty("status", 0);
        server.advanceProcesses.add(advance);
        HomeActivity a = openHome(null);
        openDetail(a, "Hasat Avansı");
        assertTrue(waitFor(() -> a.findViewById(R.id.progress_bar).getVisibility() == View.GONE));
        assertEquals(View.GONE, a.findViewById(R.id.apply_button).getVisibility());
    }

    @Test
    public void productLinkOpensTheWebPageThroughWebViewActivity() {
        // A url on the first product makes the apply button visible and sends the tap to
        // WebViewActivity.
        server.products.get(0).addProperty("url", "https://basvuru.example.com/form?p=1");
        HomeActivity a = openHome(null);
        openDetail(a, "Tohum Desteği");
        assertEquals(View.VISIBLE, a.findViewById(R.id.apply_button).getVisibility());
        click(a, R.id.apply_button);
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());

        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, started).setup().get();
        // Once set up, WebViewActivity starts an ACTION_VIEW intent, read here from the
        // application's shadow, and then finishes.
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The url keeps its own query and gets Appid set to the application id, company set to the
        // realm name, and an empty method appended.
        assertEquals("https://basvuru.example.com/form?p=1&Appid=2001&company=ornekkoop&method=", view.getDataString());
        assertTrue(web.isFinishing());
    }

    /**
     * A row tap runs a chain of requests; when one fails, the card must become tappable again, the
     * dialog it opened must close, and the tab must stay.
     */
    @Test
    public void aFailedStepOfARowTapReleasesTheScreen() {
        HomeActivity a = openHome(null);
        // Without the identity number the third step of the tap chain is answered 400.
        server.beneficiaries.get(0).remove("identityNumber");
        RecyclerView list = openApplications(a);
        View card = list.getChildAt(0).findViewById(R.id.card);
        // The card is disabled while the chain runs, so polling until it is clickable again waits
        // until the failure has been handled.
        card.performClick();
        assertTrue(waitFor(card::isClickable));
        assertEquals(R.id.applicationsFragment, dest(a));
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void completedRowsKeepTheirApprovalDateAfterScrollingPastPendingRows() {
        for (int i = 0; i < 24; i++) {
            // The first 12 copies come from the pending fourth request and the next 12 from the
            // completed first, with ids 1100 to 1123, so holders of pending rows are reused for
            // completed ones.
            JsonObject row = server.applicationRequests.get(i < 12 ? 3 : 0).deepCopy();
            row.addProperty("id", 1100 + i);
            server.applicationRequests.add(row);
        }
        HomeActivity a = openHome(null);
        RecyclerView list = openApplications(a);
        // The list scrolls in 300 px steps, at most 40 times, until it can move no further down,
        // with a layout pass after each step so holders get recycled.
        for (int i = 0; i < 40 && list.canScrollVertically(1); i++) {
            list.scrollBy(0, 300);
            HomeFlow.layout();
        }
        // Only the rows on screen at the end are checked: each completed one must show its
        // approval date and the green badge, with no state left over from a pending row.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView status = row.findViewById(R.id.status);
            if ("Tamamlandı".equals(status.getText().toString())) {
                assertEquals(View.VISIBLE, row.findViewById(R.id.approval_date_layout).getVisibility());
                assertEquals(R.drawable.rounded_corner_green, shadowOf(status.getBackground()).getCreatedFromResId());
            }
        }
    }

    @Test
    public void detailOpensForAnEmptyAmountAndForASupplierWithoutAddress() {
        HomeActivity a = openHome(null);
        // The empty amount must not stop the quantity detail from opening, and a supplier with an
        // empty address list must still show its name.
        server.applicationRequests.get(2).addProperty("applicationAmount", "");
        server.suppliers.get(1).add("supplierAddressList", new JsonArray());
        openDetail(a, "Gübre Desteği");
        assertEquals("50 kg", text(a, R.id.budget));
        click(a, R.id.back_button);
        openDetail(a, "Tohum Desteği");
        assertTrue(waitFor(() -> "TEDARİKÇİ BİLGİLERİ".equals(text(a, R.id.list_header))));
        LinearLayout block = (LinearLayout) ((LinearLayout) a.findViewById(R.id.list)).getChildAt(0);
        assertEquals("Tedarikçi Adı: Bereket Tarım Market", ((TextView) block.getChildAt(0)).getText().toString());
    }

    @Test
    public void applyWithoutTheSupplierStaysOnTheDetail() {
        HomeActivity a = openHome(null);
        server.suppliers.remove(0); // the beneficiary's supplier 501: its lookup is answered 404
        openDetail(a, "Hasat Avansı");
        // Apply then leaves the destination unchanged; it does not move on to the advance
        // approval.
        click(a, R.id.apply_button);
        assertEquals(R.id.applicationsDetailFragment, dest(a));
    }

    @Test
    public void leavingTheAdvanceApprovalBeforeItsReplyShowsNoError() {
        HomeActivity a = openHome(null);
        openDetail(a, "Hasat Avansı");
        assertTrue(waitFor(() -> a.findViewById(R.id.progress_bar).getVisibility() == View.GONE));
        click(a, R.id.apply_button);
        // performClick without idle sends the approval but gives its reply no chance to run before
        // back is tapped.
        a.findViewById(R.id.approve_button).performClick();
        a.findViewById(R.id.back_button).performClick();
        idle();
        // The request still reaches the server once, and afterwards either no dialog was ever made
        // or the last one is closed.
        assertEquals(1, server.advanceProcesses.size());
        assertEquals(R.id.applicationsDetailFragment, dest(a));
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown == null || !shown.isShowing());
    }

    /**
     * Returns the fragment now shown in the nav host, as the primary navigation fragment of the
     * host's child manager; its arguments are passed on to the graph action.
     */
    private static Fragment currentFragment(HomeActivity a) {
        FragmentManager fm = a.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment).getChildFragmentManager();
        return fm.getPrimaryNavigationFragment();
    }
}
