/*
 * Robolectric tests of SupplierActivity after supplier login: beneficiary inquiry by identity
 * number, a package's limits and usages, setting a limit with an SMS code, attaching a camera
 * photo or a picked PDF, approval and the disbursement it stores on the server, plus error paths,
 * the menu with logout and the document viewer. The private helpers at the end chain in order:
 * inquire, openPackage, the set-limit screen, then setLimitAndCode ending on the confirm screen.
 * Every lookup goes through top(), so each reads the fragment currently showing in the nav host,
 * not the whole activity. Failures are forced by editing server lists or stopping the server
 * partway through a test.
 */
package com.example.imecemobil.supplier;

import static com.example.imecemobil.TestSupport.idle;
import static com.example.imecemobil.TestSupport.server;
import static com.example.imecemobil.TestSupport.startServer;
import static com.example.imecemobil.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.example.imecemobil.R;
import com.example.imecemobil.StartPageActivity;
import com.example.imecemobil.SupplierActivity;
import com.example.imecemobil.auth.SupplierLogin;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;
import java.util.List;

/** J25 beneficiary inquiry and package details, J26 set limit, SMS code, confirm, result, J27 menu and side screens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class SupplierTest {
    /**
     * The seeded beneficiary's identity number and the phone whose latest SMS code the tests read
     * back.
     */
    static final String TCKN = "10203040550";
    static final String BENEFICIARY_PHONE = "5321112233";

    /**
     * Opened fresh in setUp; every helper reads views through it.
     */
    SupplierActivity a;

    @Before
    public void setUp() {
        startServer();
        // Login happens after the server starts, since it talks to the server.
        a = SupplierLogin.open();
    }

    @Test
    public void inquiryShowsBeneficiaryPackagesAndDetails() {
        // An unknown number shows the not-found text and keeps the detail layout hidden.
        inquire("99999999999");
        assertEquals("Faydalanıcı bulunamadı.", text(R.id.empty_text));
        assertEquals(View.GONE, view(R.id.detail_layout).getVisibility());

        inquire(TCKN);
        assertEquals("Ayşe Yılmaz", text(R.id.name_text));
        assertEquals(TCKN, text(R.id.tckn_text));
        RecyclerView list = view(R.id.recycler_view);
        assertEquals(2, list.getAdapter().getItemCount()); // in-kind packages only

        openPackage("Gübre Desteği");
        assertEquals("15/02/2025", text(R.id.release_date));
        // 50 kg total is the 12.5 used plus the 37.5 left.
        assertEquals("50 kg", text(R.id.total_limit));
        assertEquals("12.5 kg", text(R.id.used_limit));
        assertEquals("37.5 kg", text(R.id.left_limit));
        RecyclerView usages = view(R.id.recycler_view);
        // The usage rows exist only after layout, so children are read after it.
        layout();
        assertEquals("12.5 kg", ((TextView) usages.getChildAt(0).findViewById(R.id.amount)).getText().toString());
        assertEquals("10/04/2025", ((TextView) usages.getChildAt(0).findViewById(R.id.date)).getText().toString());

        view(R.id.back_button).performClick(); // a quick double tap on back
        click(R.id.back_button);
        // After both taps the inquiry screen is the one on top.
        assertTrue(top() instanceof BeneficiaryInquiryFragment);
    }

    @Test
    public void failedApplicationListShowsAnError() {
        server.products.get(0).addProperty("documentId", "x"); // the list's answer no longer parses
        inquire(TCKN);
        // An answer that no longer parses gives the generic error text.
        assertEquals("Bir hata oluştu!", text(R.id.empty_text));
        assertEquals(View.VISIBLE, view(R.id.empty_text).getVisibility());

        server.beneficiaries.stream().filter(b -> TCKN.equals(b.get("identityNumber").getAsString()))
                .findFirst().get().remove("id"); // the list answers 500
        inquire(TCKN);
        assertEquals("Bir hata oluştu!", text(R.id.empty_text));
        // A 500 also hides the detail layout, not only showing the error.
        assertEquals(View.GONE, view(R.id.detail_layout).getVisibility());
    }

    @Test
    public void quantityWithinRemainderIsDisbursedWithAPhoto() {
        setLimitAndCode("Gübre Desteği", "10");
        // Camera permission is granted up front, so the tap leads to the capture intent checked
        // next.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(R.id.imageViewUsage);
        ShadowActivity.IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Bitmap photo = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        // The thumbnail is returned in the "data" extra, the form ACTION_IMAGE_CAPTURE uses when
        // no output file is given.
        shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        // Approve turns on only once the photo has been handled.
        assertTrue(waitFor(() -> view(R.id.approve_button).isEnabled()));
        assertEquals(View.VISIBLE, view(R.id.btnShowUsage).getVisibility());
        click(R.id.btnShowUsage);
        Dialog preview = ShadowDialog.getLatestDialog();
        assertTrue(preview.isShowing());
        // The preview dialog shows the captured bitmap, and its close button dismisses it.
        assertNotNull(((BitmapDrawable) ((ImageView) preview.findViewById(R.id.showImage)).getDrawable()).getBitmap());
        preview.findViewById(R.id.close_button).performClick();
        assertFalse(preview.isShowing());

        click(R.id.approve_button);
        assertTrue(waitFor(() -> top() instanceof SetLimitResultFragment));
        // 2003 is the application behind Gübre Desteği; the stored disbursement must already be
        // APPROVED.
        JsonObject d = lastDisbursement();
        assertEquals(2003, d.get("applicationId").getAsInt());
        // compareTo ignores scale, so 10 and 10.0 both pass where equals would fail.
        assertEquals(0, d.get("disbursementQuantity").getAsBigDecimal().compareTo(new java.math.BigDecimal("10")));
        // A camera photo is stored as JPEG.
        assertEquals("image/jpeg", document(d).getAsJsonObject("documentFile").get("mimeType").getAsString());

        click(R.id.package_detail);
        // Detail reloads with the 10 kg added: left 37.5 falls to 27.5 and used 12.5 rises to
        // 22.5.
        assertTrue(waitFor(() -> "27.5 kg".equals(text(R.id.left_limit))));
        assertEquals("22.5 kg", text(R.id.used_limit));
    }

    @Test
    public void amountWithinRemainderIsDisbursedWithAPickedPdf() {
        // The limit is typed with a decimal comma and must be stored as 1000.5.
        setLimitAndCode("Tohum Desteği", "1000,5");
        byte[] pdf = "%PDF-1.4\n%kullandirim\n%%EOF\n".getBytes(StandardCharsets.US_ASCII);
        Uri uri = Uri.parse("content://documents/kullandirim.pdf");
        // Reading the picked uri through the content resolver returns exactly these bytes.
        shadowOf(a.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(pdf));
        // The upload button is found by its tag 100 inside the layout.
        Button upload = ((LinearLayout) view(R.id.layout)).findViewWithTag(100);
        upload.performClick();
        idle();
        ShadowActivity.IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(uri));
        idle();
        // Once a file is picked, the button no longer shows its default upload label.
        assertFalse("Kullandırım Dokümanı Yükle".equals(upload.getText().toString()));

        click(R.id.approve_button);
        assertTrue(waitFor(() -> top() instanceof SetLimitResultFragment));
        JsonObject d = lastDisbursement();
        assertEquals(2001, d.get("applicationId").getAsInt());
        assertEquals(0, d.get("disbursementAmount").getAsBigDecimal().compareTo(new java.math.BigDecimal("1000.5")));
        JsonObject file = document(d).getAsJsonObject("documentFile");
        assertEquals("application/pdf", file.get("mimeType").getAsString());
        // The stored file is the Base64 of the exact picked bytes.
        assertArrayEquals(pdf, Base64.getDecoder().decode(file.get("file").getAsString()));
    }

    @Test
    public void limitAboveRemainderOrWrongCodeIsRefusedAndFailuresStopTheSpinners() {
        inquire(TCKN);
        openPackage("Gübre Desteği");
        click(R.id.set_limit);
        assertEquals("Kalan Limit: 37.5 kg", text(R.id.left_limit_text));
        type(R.id.limit_input, "40");
        click(R.id.send_sms_button);
        // 40 exceeds the 37.5 left, so it is refused on the screen and no disbursement process
        // reaches the server.
        assertEquals("Kalan limitten fazla limit belirlenemez!", ((TextView) view(R.id.limit_input)).getError().toString());
        assertTrue(server.disbursementProcesses.isEmpty());

        // A limit equal to the remainder is accepted.
        type(R.id.limit_input, "37.5");
        click(R.id.send_sms_button);
        assertTrue(waitFor(() -> view(R.id.continue_button).isShown()));
        String code = server.lastSmsCode(BENEFICIARY_PHONE);
        // A code that is sure to differ from the one sent.
        type(R.id.sms_code, code.equals("000000") ? "111111" : "000000");
        click(R.id.continue_button);
        // A wrong code shows the error, removes the spinner and stays on the set-limit screen.
        assertTrue(waitFor(() -> alert("Bir hata oluştu!")));
        assertFalse(spinnerShowing());
        assertTrue(top() instanceof SetLimitFragment);

        // With the server stopped, even the right code fails at the call.
        server.stop();
        type(R.id.sms_code, code);
        click(R.id.continue_button);
        assertTrue(waitFor(() -> !spinnerShowing()));
        assertTrue(top() instanceof SetLimitFragment);
        assertTrue(alert("Bir hata oluştu!"));

        // The old alert is dismissed so that the next check can pass only on a newly shown one.
        ShadowDialog.getLatestDialog().dismiss();
        click(R.id.send_sms_button);
        assertTrue(waitFor(() -> alert("Bir hata oluştu!")));
        // The failed SMS request also hides the inline progress bar.
        assertEquals(View.GONE, view(R.id.progress_bar).getVisibility());
    }

    @Test
    public void failedPhotoUploadOrApprovalShowsAnError() {
        setLimitAndCode("Gübre Desteği", "10");
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        takePhoto();
        assertTrue(waitFor(() -> view(R.id.approve_button).isEnabled()));
        // The photo upload already succeeded, so stopping here makes only the approval fail.
        server.stop();
        click(R.id.approve_button);
        assertTrue(waitFor(() -> alert("Bir hata oluştu!")));
        assertFalse(spinnerShowing());

        // A second photo with the server down fails its upload and must turn approve off, so the
        // first photo's document can't be approved.
        takePhoto();
        assertTrue(waitFor(() -> alert("Dosya yükleme sırasında bir hata oluştu!")));
        assertFalse(view(R.id.approve_button).isEnabled()); // no approval with the first photo's document
    }

    @Test
    public void answersAfterLeavingAScreenShowNothing() {
        inquire(TCKN);
        openPackage("Gübre Desteği");
        click(R.id.set_limit);
        type(R.id.limit_input, "10");
        // No idle here, so the SMS request is still pending when the screen is removed.
        view(R.id.send_sms_button).performClick();
        leave();
        idle();
        // The late answer must not raise an alert dialog.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    @Test
    public void failedCallsStopTheSpinners() {
        inquire(TCKN);
        // Stopped after the list loaded, so only the package detail call fails.
        server.stop();
        RecyclerView list = view(R.id.recycler_view);
        layout();
        pause(350);
        list.getChildAt(0).performClick();
        idle();
        // The detail screen still opens, with its progress bar gone after the failure.
        assertTrue(waitFor(() -> top() instanceof SupportPackageDetailsFragment && view(R.id.progress_bar).getVisibility() == View.GONE));

        click(R.id.back_button);
        assertTrue(waitFor(() -> top() instanceof BeneficiaryInquiryFragment));
        type(R.id.tckn_input, TCKN);
        click(R.id.inquire_button);
        // An inquiry with the server down ends with the progress bar gone and the error text
        // shown.
        assertTrue(waitFor(() -> view(R.id.progress_bar).getVisibility() == View.GONE));
        assertEquals("Bir hata oluştu!", text(R.id.empty_text));
        assertEquals(View.VISIBLE, view(R.id.empty_text).getVisibility());
    }

    @Test
    public void menuOpensFeedbackAndLogsOutAfterItsDialog() {
        click(R.id.menu_button);
        assertEquals(R.id.menuFragment2, dest());
        click(R.id.feedback);
        assertEquals(R.id.feedbackFragment, dest());
        click(R.id.back_button);
        assertEquals(R.id.menuFragment2, dest());

        click(R.id.logout_button);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Cancel in the logout dialog starts nothing.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(null, shadowOf(a).peekNextStartedActivity());
        click(R.id.logout_button);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent start = shadowOf(a).getNextStartedActivity();
        assertEquals(StartPageActivity.class.getName(), start.getComponent().getClassName());
        // Other flags are masked off; both clear-task and new-task must be set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK,
                start.getFlags() & (Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));

        // The activity is still there under Robolectric, so the menu's close returns to inquiry.
        click(R.id.close_button);
        assertEquals(R.id.beneficiaryInquiry, dest());
    }

    @Test
    public void documentViewShowsAStoredDocumentAndSideScreensGoBack() {
        Bundle args = new Bundle();
        // The checks below show document 331 as an image and 330 as a PDF.
        args.putInt("documentId", 331);
        Navigation.findNavController(a, R.id.nav_host_fragment).navigate(R.id.documentShowFragment, args);
        idle();
        ImageView image = view(R.id.imageView);
        assertTrue(waitFor(() -> image.getVisibility() == View.VISIBLE));
        assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());
        assertEquals(View.GONE, view(R.id.pdfView).getVisibility());
        click(R.id.close_button);
        assertEquals(R.id.beneficiaryInquiry, dest());

        Bundle pdfArgs = new Bundle();
        pdfArgs.putInt("documentId", 330);
        Navigation.findNavController(a, R.id.nav_host_fragment).navigate(R.id.documentShowFragment, pdfArgs);
        idle();
        // A PDF goes to the PDF view (its pdfium renders no pages on the JVM).
        assertTrue(waitFor(() -> view(R.id.pdfView).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, view(R.id.imageView).getVisibility());
        click(R.id.close_button);
        assertEquals(R.id.beneficiaryInquiry, dest());

        // The add-photo screen is opened directly through the graph and left with back.
        Navigation.findNavController(a, R.id.nav_host_fragment).navigate(R.id.addPhotoFragment);
        idle();
        assertEquals(R.id.addPhotoFragment, dest());
        click(R.id.back_button);
        assertEquals(R.id.beneficiaryInquiry, dest());
    }

    // ---------------------------------------------------------------- steps

    /** Inquiry, package, limit, SMS and the right code: ends on LimitConfirmFragment. */
    private void setLimitAndCode(String packageName, String limit) {
        inquire(TCKN);
        openPackage(packageName);
        click(R.id.set_limit);
        type(R.id.limit_input, limit);
        click(R.id.send_sms_button);
        // The continue button appears once the SMS request succeeds.
        assertTrue(waitFor(() -> view(R.id.continue_button).isShown()));
        // The code is read from what the server sent to the beneficiary's phone.
        type(R.id.sms_code, server.lastSmsCode(BENEFICIARY_PHONE));
        click(R.id.continue_button);
        assertTrue(waitFor(() -> top() instanceof LimitConfirmFragment));
    }

    /** Takes a photo for the usage document with the camera's thumbnail. */
    private void takePhoto() {
        click(R.id.imageViewUsage);
        ShadowActivity.IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
        // A 16×16 bitmap stands as the camera's thumbnail result.
        shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888)));
    }

    /** The user leaves the screen on top before its server answers. */
    private void leave() {
        Fragment f = top();
        // commitNow removes it at once, so a pending answer finds no fragment.
        f.getParentFragmentManager().beginTransaction().remove(f).commitNow();
    }

    private void inquire(String tckn) {
        type(R.id.tckn_input, tckn);
        click(R.id.inquire_button);
        // The progress bar going away marks the end of the inquiry, whether it found someone or
        // failed.
        assertTrue(waitFor(() -> view(R.id.progress_bar).getVisibility() == View.GONE));
    }

    /** Taps the package's card (past the adapter's 300 ms tap guard) and waits for its limits. */
    private void openPackage(String name) {
        RecyclerView list = view(R.id.recycler_view);
        layout();
        // Only laid-out children are searched; a row below the screen is not found and ends in the
        // AssertionError.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.name)).getText().toString())) {
                pause(350); // the tap guard counts from the last row made, on the wall clock
                row.findViewById(R.id.card).performClick();
                idle();
                // The package is taken as open when the details screen is on top with its
                // set-limit button shown.
                assertTrue(waitFor(() -> top() instanceof SupportPackageDetailsFragment && view(R.id.set_limit).isShown()));
                return;
            }
        }
        throw new AssertionError("no row for " + name);
    }

    private JsonObject lastDisbursement() {
        // The newest disbursement is the last one appended.
        JsonObject d = server.disbursements.get(server.disbursements.size() - 1);
        assertEquals("APPROVED", d.get("status").getAsString());
        return d;
    }

    private JsonObject document(JsonObject disbursement) {
        int id = disbursement.get("documentId").getAsInt();
        // get() throws if the document id has no stored document.
        return server.documents.stream().filter(doc -> doc.get("id").getAsInt() == id).findFirst().get();
    }

    private static boolean alert(String message) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Dialogs without a standard message view give null here and count as no match.
        TextView m = d.findViewById(android.R.id.message);
        return d.isShowing() && m != null && message.equals(m.getText().toString());
    }

    private static boolean spinnerShowing() {
        // Any showing ProgressDialog counts, not just the latest one.
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing());
    }

    private static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // An interrupted sleep fails the test, since the tap guard would not be past.
            throw new AssertionError(e);
        }
    }

    private static void layout() {
        // Runs main-looper work due within the next 400 ms of looper time, enough for layout
        // passes and delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    private int dest() {
        return Navigation.findNavController(a, R.id.nav_host_fragment).getCurrentDestination().getId();
    }

    /** The fragment on screen: the last shown one in the nav host (the others are hidden or gone). */
    private Fragment top() {
        NavHostFragment host = (NavHostFragment) a.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        List<Fragment> fragments = host.getChildFragmentManager().getFragments();
        // Searched from the end, since later fragments sit on top; hidden ones or ones without a
        // view are skipped.
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (!fragments.get(i).isHidden() && fragments.get(i).getView() != null) return fragments.get(i);
        }
        throw new AssertionError("no fragment on screen");
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T view(int id) {
        // requireView throws when the top fragment has no view; the cast is unchecked, so a wrong
        // type fails at the caller.
        return (T) top().requireView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void type(int id, String text) {
        ((TextView) view(id)).setText(text);
        // Idling lets work posted by the text change run before the next step.
        idle();
    }

    private void click(int id) {
        view(id).performClick();
        // Idling lets the click's posted work and navigation finish before the next check.
        idle();
    }
}
