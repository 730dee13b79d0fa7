/*
 * Robolectric tests that drive the sign-up form screens through the real UI and then check what
 * reached the in-process server from TestSupport. Each test starts that server in setUp and
 * reaches a form through openForm: login by SMS, KVKK approval, then a tap on the "Çiftçi" profile
 * row. The helpers fill fields with type and pick, and they find views with top and clickText. The
 * assertions then read the JSON that the form posted to server.beneficiaryRequests and
 * server.documents. Some tests edit the server's profile questions, documents or profiles before
 * or during the flow, which changes what the screens load.
 */
package com.example.imecemobil.auth;

import static com.example.imecemobil.TestSupport.click;
import static com.example.imecemobil.TestSupport.idle;
import static com.example.imecemobil.TestSupport.server;
import static com.example.imecemobil.TestSupport.startServer;
import static com.example.imecemobil.TestSupport.waitFor;
import static com.example.imecemobil.auth.Flow.dest;
import static com.example.imecemobil.auth.Flow.dialogMessage;
import static com.example.imecemobil.auth.Flow.enterCode;
import static com.example.imecemobil.auth.Flow.layout;
import static com.example.imecemobil.auth.Flow.loginWithSms;
import static com.example.imecemobil.auth.Flow.openLogin;
import static com.example.imecemobil.auth.Flow.startedActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.example.imecemobil.HomeActivity;
import com.example.imecemobil.R;
import com.example.imecemobil.StartPageActivity;
import com.example.imecemobil.globals.Globals;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.Base64;
import java.time.format.DateTimeFormatter;
import java.util.List;

/** J11 KVKK consent, occupation selection and the sign-up form; J12 the onboard form and automatic login. */
@RunWith(RobolectricTestRunner.class)
public class SignUpFormTest {
    static final String NEW_USER = "5325556677";
    static final String PREREGISTERED = "5327778899";

    @Before
    public void setUp() {
        startServer();
    }

    @Test
    public void newUserApprovesKvkkPicksProfileAndSendsIndividualForm() throws IOException {
        StartPageActivity a = openForm(NEW_USER, "112233", R.id.signUpFillFormFragment);
        View f = top(a).getView();
        click(a, R.id.radio_button_1);
        fillPerson(a, f);
        type(f.findViewWithTag(102), "4");
        type(f.findViewWithTag(103), "25.5");
        pick(a, f.findViewWithTag(105), "Bitkisel");
        f.findViewById(1061).performClick();
        f.findViewById(1071).performClick();
        idle();
        type(f.findViewWithTag(1071), "Arıcılık");
        attachPdf(a, f.findViewWithTag(108));
        addFarm(a, f);
        assertEquals("Kuzey Tarla", ((TextView) f.findViewWithTag("farm_1").findViewById(R.id.farm_name)).getText().toString());

        click(a, R.id.finish_button);
        // The list holds one entry before the form is sent, since the refused-submit test still
        // counts exactly one after three rejected taps. A size above one therefore means the
        // form's request has arrived.
        assertTrue(waitFor(() -> !server.beneficiaryRequests.isEmpty() && server.beneficiaryRequests.size() > 1));
        // Only checked once the request exists, so the success dialog must already be showing when
        // waitFor returns.
        assertEquals("Kaydınız başarıyla oluşturulmuştur. Onay sonrası giriş yapabilirsiniz.", dialogMessage());
        JsonObject dto = last().getAsJsonObject("beneficiaryCreateDTO");
        JsonObject ben = dto.getAsJsonObject("beneficiaryDTO");
        assertEquals("Ali", ben.get("name").getAsString());
        // The birth date typed as "15011990" in ddMMyyyy form comes back as "1990-01-15", so the
        // form reformats it before sending.
        assertEquals("10000000146", ben.get("identityNumber").getAsString());
        assertEquals("1990-01-15", ben.get("birthDate").getAsString());
        // businessCity carries the activity city picked in fillPerson ("Konya"), while the contact
        // information below carries the home county "Çankaya".
        assertEquals("Konya", ben.get("businessCity").getAsString());
        assertEquals(1, ben.get("profileId").getAsInt());
        assertEquals("Çankaya", dto.getAsJsonArray("contactInformationDTO").get(0).getAsJsonObject().get("province").getAsString());
        JsonObject bank = dto.getAsJsonArray("bankAccountDTO").get(0).getAsJsonObject();
        assertEquals("Ziraat Bankası", bank.get("bankName").getAsString());
        assertEquals("TR330006100519786457841326", bank.get("iban").getAsString());
        assertEquals("4", answer(dto, 102));
        // The picked row's label "Bitkisel" is not what is sent; question 105's answer arrives as
        // "1051".
        assertEquals("1051", answer(dto, 105));
        assertEquals("Arıcılık", answer(dto, 107));
        assertTrue(answer(dto, 109).contains("Kuzey Tarla"));
        // The document answer is a JSON string, and its entityId must match the id of an entry the
        // server stored in documents. The file inside that entry is Base64, and it is decoded to
        // find the "%PDF" header that attachPdf wrote.
        int docId = JsonParser.parseString(answer(dto, 108)).getAsJsonObject().get("entityId").getAsInt();
        JsonObject doc = server.documents.stream().filter(d -> d.get("id").getAsInt() == docId).findFirst().get();
        assertTrue(new String(Base64.getDecoder().decode(doc.getAsJsonObject("documentFile").get("file").getAsString())).startsWith("%PDF"));
    }

    @Test
    public void corporateFormSendsTitleAndTaxNumber() {
        StartPageActivity a = openForm(NEW_USER, "112233", R.id.signUpFillFormFragment);
        View f = top(a).getView();
        // Picking radio_button_2 switches the form to its company fields, whose ids differ from
        // fillPerson's, so fillPerson is not used here.
        click(a, R.id.radio_button_2);
        type(f.findViewById(R.id.vkn_input), "1234567890");
        type(f.findViewById(R.id.title_input), "Örnek Tarım Ltd.");
        // "01022005" follows the same ddMMyyyy typing as the personal birth date.
        type(f.findViewById(R.id.foundation_date_input), "01022005");
        type(f.findViewById(R.id.company_address_input), "Sanayi Cad. 5");
        pick(a, f.findViewById(R.id.company_city_input), "Kayseri");
        pick(a, f.findViewById(R.id.company_county_input), "Develi");
        pick(a, f.findViewById(R.id.company_activity_city), "Kayseri");
        pick(a, f.findViewById(R.id.company_activity_county_input), "Melikgazi");
        type(f.findViewById(R.id.company_activity_scope), "Tohum");
        type(f.findViewWithTag(102), "2");
        type(f.findViewWithTag(103), "10");
        pick(a, f.findViewWithTag(105), "Karma");

        click(a, R.id.finish_button);
        assertTrue(waitFor(() -> server.beneficiaryRequests.size() > 1));
        JsonObject ben = last().getAsJsonObject("beneficiaryCreateDTO").getAsJsonObject("beneficiaryDTO");
        assertEquals("ENTERPRISE", ben.get("beneficiaryType").getAsString());
        assertEquals("Örnek Tarım Ltd.", ben.get("title").getAsString());
        assertEquals("1234567890", ben.get("identityNumber").getAsString());
    }

    @Test
    public void invalidOrMissingValuesShowTheirMessageAndSendNothing() {
        StartPageActivity a = openForm(NEW_USER, "112233", R.id.signUpFillFormFragment);
        View f = top(a).getView();
        click(a, R.id.radio_button_1);
        fillPerson(a, f);
        click(a, R.id.finish_button);
        // The personal fields are complete here but the question tagged 102 is empty, so this
        // message comes first. The later steps then fill the questions and test the next checks
        // one by one.
        assertEquals("Hane Nüfusu boş olamaz!", dialogMessage());
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        // After a refused submit the finish button must be enabled again, or the retries below
        // could not be tapped.
        assertTrue(a.findViewById(R.id.finish_button).isEnabled());

        type(f.findViewWithTag(102), "4");
        type(f.findViewWithTag(103), "25.5");
        pick(a, f.findViewWithTag(105), "Bitkisel");
        // This number differs from the accepted "10000000146" only in its last digit, and the form
        // rejects it.
        type(f.findViewById(R.id.tckn_input), "10000000147");
        click(a, R.id.finish_button);
        assertEquals("Geçerli bir kimlik numarası giriniz!", dialogMessage());

        type(f.findViewById(R.id.tckn_input), "10000000146");
        // turned 18 ten days ago: old enough
        type(f.findViewById(R.id.birth_date_input), LocalDate.now().minusYears(18).minusDays(10).format(DateTimeFormatter.ofPattern("ddMMyyyy")));
        // The IBAN also differs from fillPerson's accepted one only in its last digit.
        type(f.findViewById(R.id.bank_iban_no), "TR330006100519786457841327");
        click(a, R.id.finish_button);
        assertEquals("Geçerli bir IBAN giriniz!", dialogMessage());
        // None of the three refused taps added a request; the single entry is the one present
        // before the form was sent.
        assertEquals(1, server.beneficiaryRequests.size());
    }

    @Test
    public void pendingRequestOpensPrefilledOnboardFormThenLogsIn() {
        // PREREGISTERED has a pending request on the server, so openForm lands on the onboard
        // fragment instead. Its name, birth date and IBAN fields come prefilled from that request,
        // with the date shown as dd/MM/yyyy.
        StartPageActivity a = openForm(PREREGISTERED, "445566", R.id.signUpFillFormOnboardFragment);
        View f = top(a).getView();
        assertEquals("Mehmet", text(f, R.id.name_input));
        assertEquals("23/09/1978", text(f, R.id.birth_date_input));
        assertEquals("TR780001000000000078912345", text(f, R.id.bank_iban_no));
        type(f.findViewWithTag(102), "5");
        type(f.findViewWithTag(103), "40");
        pick(a, f.findViewWithTag(105), "Karma");

        click(a, R.id.finish_button);
        // The onboard submit ends with the newest request marked APPROVED, and the server now
        // holds a beneficiary with the prefilled identity number.
        assertTrue(waitFor(() -> "APPROVED".equals(last().get("status").getAsString())));
        assertEquals("Başarıyla kayıt olundu!", dialogMessage());
        assertNotNull(server.beneficiaries.stream().filter(b -> "20304050600".equals(b.get("identityNumber").getAsString())).findFirst().orElse(null));
        // Cancelling the success dialog is what moves the flow on to the login SMS screen. The
        // code the server sent there then opens HomeActivity.
        ShadowDialog.getLatestDialog().cancel();
        assertTrue(waitFor(() -> dest(a) == R.id.loginSMSCheckFragment));
        enterCode(a, server.lastSmsCode(PREREGISTERED));
        assertEquals(HomeActivity.class.getName(), startedActivity(a));
    }

    @Test
    public void kvkkListWithoutDocumentKeepsTheScreen() {
        // Removing the "AGG" documents leaves the KVKK screen with no text to show, and its
        // approve button then stays INVISIBLE instead of becoming visible.
        server.documents.removeIf(d -> "AGG".equals(d.get("documentTypeCode").getAsString()));
        StartPageActivity a = openLogin("ornekkoop");
        loginWithSms(a, NEW_USER, "112233");
        assertTrue(waitFor(() -> dest(a) == R.id.signUpKVKKConfirmationFragment));
        idle();
        assertEquals(View.INVISIBLE, a.findViewById(R.id.approve_button).getVisibility());
    }

    @Test
    public void unreadableRequestLookupStillListsProfiles() {
        // The added request for NEW_USER has a plain string where beneficiaryDTO should be an
        // object. openForm's own asserts are the whole test: the flow must still list profiles and
        // open the ordinary fill form.
        server.beneficiaryRequests.add(JsonParser.parseString("{\"id\": 9, \"phoneNumber\": \"" + NEW_USER
                + "\", \"status\": \"PREREGISTERED\", \"beneficiaryCreateDTO\": {\"beneficiaryDTO\": \"eksik\"}}").getAsJsonObject());
        openForm(NEW_USER, "112233", R.id.signUpFillFormFragment);
    }

    @Test
    public void failedAttributeLoadEndsTheSpinner() {
        StartPageActivity a = openLogin("ornekkoop");
        loginWithSms(a, NEW_USER, "112233");
        assertTrue(waitFor(() -> a.findViewById(R.id.approve_button).getVisibility() == View.VISIBLE));
        click(a, R.id.approve_button);
        RecyclerView list = a.findViewById(R.id.occupation_view);
        assertTrue(waitFor(() -> list.getVisibility() == View.VISIBLE));
        layout();
        // The profiles are cleared after the occupation list has shown its rows but before the
        // tap. The form's later load of the profile's questions therefore finds nothing, and the
        // test expects its progress bar gone and the error dialog shown.
        server.profiles.clear();
        assertTrue(clickText(list, "Çiftçi"));
        idle();
        assertEquals(R.id.signUpFillFormFragment, dest(a));
        View form = top(a).getView();
        assertTrue(waitFor(() -> form.findViewById(R.id.progress_bar).getVisibility() == View.GONE));
        assertEquals("Bir hata oluştu!", dialogMessage());
    }

    @Test
    public void questionsWithoutBoundsAcceptAnswers() {
        for (int id : new int[]{101, 102, 103}) {
            // The bound keys are removed from the very objects in server.profiles. This runs
            // before openForm so the form loads the questions without any limits.
            for (String k : new String[]{"minLength", "maxLength", "minValue", "maxValue"}) profileAttribute(id).remove(k);
        }
        StartPageActivity a = openForm(NEW_USER, "112233", R.id.signUpFillFormFragment);
        View f = top(a).getView();
        click(a, R.id.radio_button_1);
        fillPerson(a, f);
        type(f.findViewWithTag(101), "K-12");
        type(f.findViewWithTag(102), "40");
        // "250000" and "K-12" pass only because their questions now have no bounds.
        type(f.findViewWithTag(103), "250000");
        pick(a, f.findViewWithTag(105), "Bitkisel");
        click(a, R.id.finish_button);
        assertTrue(waitFor(() -> server.beneficiaryRequests.size() > 1));
        JsonObject dto = last().getAsJsonObject("beneficiaryCreateDTO");
        assertEquals("K-12", answer(dto, 101));
        assertEquals("40", answer(dto, 102));
        assertEquals("250000", answer(dto, 103));
    }

    @Test
    public void onboardFormAcceptsUnboundedAnswersAndBlocksASecondSubmit() {
        // Question 102 loses its value bounds and 101 its maxLength before the onboard form loads
        // them.
        for (String k : new String[]{"minValue", "maxValue"}) profileAttribute(102).remove(k);
        profileAttribute(101).remove("maxLength");
        StartPageActivity a = openForm(PREREGISTERED, "445566", R.id.signUpFillFormOnboardFragment);
        View f = top(a).getView();
        type(f.findViewWithTag(101), "K-12");
        type(f.findViewWithTag(102), "40");
        type(f.findViewWithTag(103), "40");
        pick(a, f.findViewWithTag(105), "Karma");
        // performClick with no idle in between lets the next line see the button's state straight
        // after the tap. The button must already be disabled so a second tap cannot send again.
        f.findViewById(R.id.finish_button).performClick();
        assertTrue(!f.findViewById(R.id.finish_button).isEnabled());
        assertTrue(waitFor(() -> "APPROVED".equals(last().get("status").getAsString())));
        assertEquals("40", answer(last().getAsJsonObject("beneficiaryCreateDTO"), 102));
    }

    @Test
    public void deletingFarmsInAnyOrderKeepsListAndCards() {
        StartPageActivity a = openForm(NEW_USER, "112233", R.id.signUpFillFormFragment);
        View f = top(a).getView();
        // The farm container may already hold children, such as the "+ Yeni Ekle" control, so its
        // count is recorded rather than assumed to be zero.
        ViewGroup farms = f.findViewWithTag("farm_layout");
        int before = farms.getChildCount();
        addFarm(a, f);
        addFarm(a, f);
        // The cards are tagged farm_1 and farm_2 in the order they were added, and deleting the
        // first before the second must still remove both cards.
        f.findViewWithTag("farm_1").findViewById(R.id.delete_button).performClick();
        f.findViewWithTag("farm_2").findViewById(R.id.delete_button).performClick();
        idle();
        assertEquals(before, farms.getChildCount());
    }

    @Test
    public void failedCallsCloseTheirProgressDialogs() {
        StartPageActivity a = openForm(NEW_USER, "112233", R.id.signUpFillFormFragment);
        View f = top(a).getView();
        click(a, R.id.radio_button_1);
        fillPerson(a, f);
        type(f.findViewWithTag(102), "4");
        type(f.findViewWithTag(103), "25.5");
        pick(a, f.findViewWithTag(105), "Bitkisel");
        // Clearing the cached cities in Globals makes the farm screen fetch them again. With the
        // server stopped, that fetch fails.
        Globals.getInstance().cities.clear();
        server.stop();
        assertTrue(clickText(f, "+ Yeni Ekle"));
        idle();
        assertEquals("Bir hata oluştu!", dialogMessage());
        // The failed call must have closed its ProgressDialog, so no ProgressDialog among all
        // shown dialogs is still showing.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
        ShadowDialog.getLatestDialog().dismiss();
        // The top fragment's back button is pressed after the error, and the submit that follows
        // also fails against the stopped server. It must likewise leave no ProgressDialog showing
        // and show the same message.
        top(a).getView().findViewById(R.id.back_button).performClick();
        idle();
        click(a, R.id.finish_button);
        assertTrue(waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing())));
        assertEquals("Bir hata oluştu!", dialogMessage());
    }

    /** The seeded "Çiftçi" profile's question with this id, as the stand-in serves it. */
    static JsonObject profileAttribute(int id) {
        for (JsonElement e : server.profiles.get(0).getAsJsonArray("extraAttributes")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        }
        throw new AssertionError("no question " + id);
    }

    /** Logs in as a user without a beneficiary record, approves KVKK and picks the "Çiftçi" profile. */
    static StartPageActivity openForm(String phone, String password, int form) {
        StartPageActivity a = openLogin("ornekkoop");
        loginWithSms(a, phone, password);
        assertTrue(waitFor(() -> dest(a) == R.id.signUpKVKKConfirmationFragment));
        assertTrue(waitFor(() -> a.findViewById(R.id.approve_button).getVisibility() == View.VISIBLE));
        click(a, R.id.approve_button);
        RecyclerView list = a.findViewById(R.id.occupation_view);
        assertTrue(waitFor(() -> list.getVisibility() == View.VISIBLE));
        // layout() must run before the search, or the RecyclerView may not have bound its rows and
        // clickText would find no "Çiftçi".
        layout();
        assertTrue(clickText(list, "Çiftçi"));
        idle();
        assertEquals(form, dest(a));
        assertTrue(waitFor(() -> a.findViewById(R.id.scroll_view).getVisibility() == View.VISIBLE));
        return a;
    }

    /**
     * Fills every personal field with values the form accepts. Callers pick radio_button_1 first,
     * and they still have to answer the profile questions before a submit can pass.
     */
    static void fillPerson(Activity a, View f) {
        type(f.findViewById(R.id.name_input), "Ali");
        type(f.findViewById(R.id.surname_input), "Yılmaz");
        type(f.findViewById(R.id.tckn_input), "10000000146");
        type(f.findViewById(R.id.birth_date_input), "15011990");
        type(f.findViewById(R.id.address_input), "Atatürk Cad. 1");
        pick(a, f.findViewById(R.id.city_input), "Ankara");
        pick(a, f.findViewById(R.id.county_input), "Çankaya");
        pick(a, f.findViewById(R.id.activity_city), "Konya");
        pick(a, f.findViewById(R.id.activity_county_input), "Selçuklu");
        pick(a, f.findViewById(R.id.bank_input), "Ziraat Bankası");
        type(f.findViewById(R.id.bank_iban_no), "TR330006100519786457841326");
    }

    /** "+ Yeni Ekle" opens AddFarm; its pickers and fields make one farm. */
    static void addFarm(Activity a, View form) {
        assertTrue(clickText(form, "+ Yeni Ekle"));
        idle();
        View v = top(a).getView();
        type(v.findViewById(R.id.farm_name), "Kuzey Tarla");
        pick(a, v.findViewById(R.id.farm_city), "Konya");
        pick(a, v.findViewById(R.id.farm_county), "Ereğli");
        type(v.findViewById(R.id.farm_district), "Yeni Mah.");
        type(v.findViewById(R.id.farm_block), "12");
        type(v.findViewById(R.id.farm_plot), "7");
        type(v.findViewById(R.id.farm_cultivated_area), "30");
        pick(a, v.findViewById(R.id.farm_ownership), "Mülk");
        pick(a, v.findViewById(R.id.irrigation_method), "Damla Sulama");
        pick(a, v.findViewById(R.id.planting_product), "Buğday");
        type(v.findViewById(R.id.planting_year), "2024");
        v.findViewById(R.id.add_button).performClick();
        idle();
    }

    /** Taps the document button and hands back a PDF from the file picker. */
    static void attachPdf(Activity a, View button) throws IOException {
        File pdf = File.createTempFile("belge", ".pdf");
        Files.write(pdf.toPath(), "%PDF-1.4\n%%EOF\n".getBytes());
        button.performClick();
        idle();
        ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdf)));
        idle();
    }

    /** Opens a picker with the button and taps the row showing the choice. */
    static void pick(Activity a, View button, String choice) {
        button.performClick();
        idle();
        assertTrue("no row " + choice, clickText(top(a).getView(), choice));
        idle();
    }

    /** The fragment shown last in the nav host (a picker or AddFarm sits on top of the form). */
    static Fragment top(Activity a) {
        Fragment host = ((StartPageActivity) a).getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        List<Fragment> fragments = host.getChildFragmentManager().getFragments();
        return fragments.get(fragments.size() - 1);
    }

    /**
     * Searches depth first. A TextView showing exactly the text and having its own listener is
     * clicked first. Otherwise its children are searched in order. Only when no child matched is a
     * clickable ViewGroup containing that text anywhere below it clicked itself, as with a
     * RecyclerView row whose listener sits on the row layout and whose label TextView has none.
     * The result is performClick's return value.
     */
    static boolean clickText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.hasOnClickListeners()) {
            return v.performClick();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (clickText(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return v.hasOnClickListeners() && v instanceof ViewGroup && containsText(v, text) && v.performClick();
    }

    static boolean containsText(View v, String text) {
        // EditTexts and Buttons are TextViews too, so any of them that shows the exact text counts
        // as a match.
        if (v instanceof TextView) return text.equals(((TextView) v).getText().toString());
        if (!(v instanceof ViewGroup)) return false;
        for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            if (containsText(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    /**
     * setText fires the view's text watchers, and idle then runs the main-looper work they posted
     * before the next step.
     */
    static void type(View v, String text) {
        ((TextView) v).setText(text);
        idle();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static JsonObject last() {
        // The newest request. It throws when the list is empty, so callers first wait for the size
        // they expect.
        return server.beneficiaryRequests.get(server.beneficiaryRequests.size() - 1);
    }

    /**
     * Finds the answer whose extraAttribute id matches among customProfileQuestionDTO and returns
     * it as a string. A question the form did not send fails with an AssertionError.
     */
    static String answer(JsonObject dto, int attributeId) {
        JsonArray answers = dto.getAsJsonArray("customProfileQuestionDTO");
        for (JsonElement e : answers) {
            JsonObject q = e.getAsJsonObject();
            if (q.getAsJsonObject("extraAttribute").get("id").getAsInt() == attributeId) return q.get("answer").getAsString();
        }
        throw new AssertionError("no answer for " + attributeId);
    }
}
