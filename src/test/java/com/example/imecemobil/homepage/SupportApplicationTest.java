/*
 * Robolectric tests walk a support product from the home list through its detail, terms and
 * application form to the result screen. They check the application record the test `server`
 * stores. Form fields are found by tag: tag 0 is the amount, and the numeric tags 501 to 506 are
 * the question ids the server reports in each answer. Documents are supplied by answering the file
 * picker with a small PDF file, and a farm is added through its own screen. Other tests cover a
 * detail that fails to load and a detail left before its reply arrives.
 */
package com.example.imecemobil.homepage;

import static com.example.imecemobil.TestSupport.click;
import static com.example.imecemobil.TestSupport.idle;
import static com.example.imecemobil.TestSupport.server;
import static com.example.imecemobil.TestSupport.startServer;
import static com.example.imecemobil.TestSupport.text;
import static com.example.imecemobil.TestSupport.waitFor;
import static com.example.imecemobil.homepage.HomeFlow.clickIn;
import static com.example.imecemobil.homepage.HomeFlow.clickRow;
import static com.example.imecemobil.homepage.HomeFlow.dest;
import static com.example.imecemobil.homepage.HomeFlow.openHome;
import static com.example.imecemobil.homepage.HomeFlow.pick;
import static com.example.imecemobil.homepage.HomeFlow.top;
import static com.example.imecemobil.homepage.HomeFlow.typeIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.imecemobil.HomeActivity;
import com.example.imecemobil.R;
import com.example.imecemobil.api.APIClient;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import androidx.fragment.app.FragmentManager;
import androidx.navigation.fragment.NavHostFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** J17 support package detail, terms, application form and result. */
@RunWith(RobolectricTestRunner.class)
public class SupportApplicationTest {

    @Before
    public void setUp() {
        // The loop below sets status -2 on every stored request for product 1 before each test.
        startServer();
        // The seeded beneficiary already applied to this product; that application was cancelled.
        for (JsonObject r : server.applicationRequests) {
            if (r.get("productId").getAsInt() == 1) r.addProperty("status", -2);
        }
    }

    @Test
    public void applicationWithAnswersDocumentsAndFarmIsHeldByTheServer() throws IOException {
        HomeActivity a = openHome(null);
        clickRow(a.findViewById(R.id.product_list), R.id.name, "Tohum Desteği", R.id.card);
        assertTrue(waitFor(() -> "Tohum Desteği".equals(text(a, R.id.name))));
        assertEquals("Ayni Yardım", text(a, R.id.product_type));
        assertEquals("15/01/2025", text(a, R.id.release_date));
        assertEquals("31/12/2030", text(a, R.id.end_date));
        click(a, R.id.apply_button);
        assertEquals(R.id.supportApplicationAcquiescenceConfirmationFragment, dest(a));
        // The terms screen must show the product's acceptance text before approving.
        assertTrue(text(a, R.id.acceptance_text).startsWith("Destek yalnızca anlaşmalı"));
        click(a, R.id.approve_button);
        assertEquals(R.id.supportApplicationFillFormFragment, dest(a));

        View form = top(a);
        ((TextView) form.findViewWithTag(0)).setText("500");
        ((TextView) form.findViewWithTag(501)).setText("25");
        ((TextView) form.findViewWithTag(503)).setText("Sulak arazi");
        form.findViewWithTag(502).performClick();
        idle();
        // Tapping the tag-502 field opens a selection screen where "Arpa" is picked; its stored
        // answer is the choice id checked later.
        pick(a, "Arpa");
        pickPdf(a, top(a).findViewWithTag(504), "tapu.pdf");
        int before = server.applicationRequests.size();
        // Three failed submits check the order of validation: the missing second document first,
        // then the out-of-range amount, then an amount that cannot be parsed.
        clickIn(form, R.id.apply_button);
        // One picked document no longer stands for the other required one.
        assertEquals("Çiftçi Kayıt Belgesi boş olamaz!", dialogMessage());
        pickPdf(a, form.findViewWithTag(505), "kayit.pdf");
        clickIn(form, R.id.apply_button);
        assertEquals("Tutar 1000.00 ile 10000.00 arasında olmalıdır", dialogMessage());
        ((TextView) form.findViewWithTag(0)).setText(",");
        clickIn(form, R.id.apply_button);
        assertEquals("Geçerli bir miktar giriniz!", dialogMessage());
        // None of the failed submits added an application on the server.
        assertEquals(before, server.applicationRequests.size());

        addFarm(a, form);
        assertEquals("Kuzey Tarlası", ((TextView) form.findViewWithTag("farm_layout").findViewById(R.id.farm_name)).getText().toString());
        ((TextView) form.findViewWithTag(0)).setText("5000");
        clickIn(form, R.id.apply_button);
        // dialogMessage is passed as the failure message so a failed wait reports the latest
        // dialog text.
        assertTrue(dialogMessage(), waitFor(() -> dest(a) == R.id.supportApplicationResult));

        JsonObject request = server.applicationRequests.get(server.applicationRequests.size() - 1);
        assertEquals(1, request.get("productId").getAsInt());
        assertEquals(11, request.get("beneficiaryId").getAsInt());
        // compareTo ignores scale, so 5000 and 5000.00 count as equal.
        assertEquals(0, new java.math.BigDecimal("5000").compareTo(request.get("applicationAmount").getAsBigDecimal()));
        Map<Integer, String> answers = new HashMap<>();
        for (JsonElement e : request.getAsJsonArray("customProductQuestionDTO")) {
            JsonObject q = e.getAsJsonObject();
            int id = q.getAsJsonObject("productExtraAttribute").get("id").getAsInt();
            // put returns the previous value, so a non-null result means the same question was
            // sent twice.
            assertTrue("answered twice: " + id, answers.put(id, q.get("answer").getAsString()) == null);
        }
        assertEquals("25", answers.get(501));
        assertEquals("5022", answers.get(502));
        assertEquals("Sulak arazi", answers.get(503));
        assertTrue(answers.get(506).contains("Kuzey Tarlası"));
        // The answer for document question 505 is JSON whose entityId points to the uploaded
        // document on the server.
        int documentId = new com.google.gson.JsonParser().parse(answers.get(505)).getAsJsonObject().get("entityId").getAsInt();
        JsonObject document = null;
        for (JsonObject d : server.documents) {
            if (d.get("id").getAsInt() == documentId) document = d;
        }
        assertTrue(document.getAsJsonObject("documentFile").get("file").getAsString().length() > 0);

        click(a, R.id.homepage_button);
        assertEquals(R.id.homePageFragment, dest(a));
    }

    @Test
    public void fixedAmountIsSentAsTheProductLimit() {
        HomeActivity a = openHome(null);
        clickRow(a.findViewById(R.id.product_list), R.id.name, "Ortak Makine Avansı", R.id.card);
        assertTrue(waitFor(() -> "Ortak Makine Avansı".equals(text(a, R.id.name))));
        click(a, R.id.apply_button);
        click(a, R.id.approve_button);
        View form = top(a);
        // No amount is typed; the request must carry the product's fixed limit of 15000.
        clickIn(form, R.id.apply_button);
        assertTrue(dialogMessage(), waitFor(() -> dest(a) == R.id.supportApplicationResult));
        JsonObject request = server.applicationRequests.get(server.applicationRequests.size() - 1);
        assertEquals(3, request.get("productId").getAsInt());
        assertEquals(0, new java.math.BigDecimal("15000").compareTo(request.get("applicationAmount").getAsBigDecimal()));
    }

    @Test
    public void detailThatCannotLoadSaysSoAndGoesBack() throws IOException {
        HomeActivity a = openHome(null);
        // A reply with a successful status whose body says the lookup failed.
        HttpServer fake = HttpServer.create(new InetSocketAddress(0), 0);
        // Every path answers HTTP 200 with a body that reports failure, so the app's handling of a
        // failed body is tested, not of an HTTP error.
        fake.createContext("/", x -> {
            byte[] b = "{\"success\":false}".getBytes(StandardCharsets.UTF_8);
            x.sendResponseHeaders(200, b.length);
            x.getResponseBody().write(b);
            x.close();
        });
        fake.start();
        APIClient.baseUrl = "http://localhost:" + fake.getAddress().getPort() + "/";
        clickRow(a.findViewById(R.id.product_list), R.id.name, "Tohum Desteği", R.id.card);
        assertTrue(waitFor(() -> dest(a) == R.id.homePageFragment));
        Dialog first = ShadowDialog.getLatestDialog();
        assertEquals("Bir hata oluştu!", dialogMessage());

        // No reply at all.
        fake.stop(0);
        HomeFlow.nav(a).navigate(R.id.supportDetailFragment, productArgs());
        idle();
        assertTrue(waitFor(() -> dest(a) == R.id.homePageFragment));
        assertTrue(first != ShadowDialog.getLatestDialog());
        assertEquals("Bir hata oluştu!", dialogMessage());
    }

    @Test
    public void leavingTheDetailBeforeItLoads() {
        HomeActivity a = openHome(null);
        FragmentManager host = ((NavHostFragment) a.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)).getChildFragmentManager();
        HomeFlow.nav(a).navigate(R.id.supportDetailFragment, productArgs());
        // executePendingTransactions runs the navigation at once, so the pop happens before the
        // detail's reply arrives.
        host.executePendingTransactions();
        HomeFlow.nav(a).popBackStack();
        host.executePendingTransactions();
        idle(); // the reply comes after the screen is gone
        assertEquals(R.id.homePageFragment, dest(a));
    }

    private static Bundle productArgs() {
        // The detail screen is opened for product id 1.
        Bundle args = new Bundle();
        args.putInt("id", 1);
        return args;
    }

    private static void addFarm(Activity a, View form) {
        // Taps every direct child of the layout whose text is "+ Yeni Ekle", then fills the farm
        // screen now on top.
        for (int i = 0; i < ((android.view.ViewGroup) form.findViewById(R.id.layout)).getChildCount(); i++) {
            View v = ((android.view.ViewGroup) form.findViewById(R.id.layout)).getChildAt(i);
            if (v instanceof TextView && "+ Yeni Ekle".contentEquals(((TextView) v).getText())) {
                v.performClick();
                idle();
            }
        }
        View farm = top(a);
        typeIn(farm, R.id.farm_name, "Kuzey Tarlası");
        typeIn(farm, R.id.farm_district, "Merkez");
        typeIn(farm, R.id.farm_block, "101");
        typeIn(farm, R.id.farm_plot, "7");
        typeIn(farm, R.id.farm_cultivated_area, "40");
        typeIn(farm, R.id.planting_year, "2025");
        clickIn(farm, R.id.farm_city);
        // The city is picked before the county.
        pick(a, "Ankara");
        clickIn(farm, R.id.farm_county);
        pick(a, "Çankaya");
        clickIn(farm, R.id.irrigation_method);
        pick(a, "Damla Sulama");
        clickIn(farm, R.id.farm_ownership);
        pick(a, "Mülk");
        clickIn(farm, R.id.planting_product);
        pick(a, "Buğday");
        // The add button confirms the farm, which then shows in the form's farm_layout.
        clickIn(farm, R.id.add_button);
    }

    /** Taps a document button and answers the file picker with a small PDF. */
    private static void pickPdf(Activity a, View button, String name) throws IOException {
        button.performClick();
        idle();
        // The PDF is written to the cache directory so a file URI can be returned to the app as
        // the picker result.
        File pdf = new File(a.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(pdf)) {
            out.write("%PDF-1.4\n%%EOF\n".getBytes(StandardCharsets.US_ASCII));
        }
        ShadowActivity shadow = shadowOf(a);
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        shadow.receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdf)));
        idle();
    }

    /**
     * Reads the message of the most recently shown dialog.
     */
    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
