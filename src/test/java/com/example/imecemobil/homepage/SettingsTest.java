/*
 * Robolectric tests drive HomeActivity from its menu into the profile, occupation-profile, bank,
 * password and device-registration screens. They change fields through views found by id or by
 * text, then check the records held by the in-process test `server`, mainly supplier 501,
 * beneficiary 11 and the beneficiary's user. The JSON helpers at the bottom return the live
 * objects in the server's lists, so a test can seed data before a screen loads and check the
 * result afterwards. Some tests point `APIClient.baseUrl` at a `Silent` port to keep a request
 * pending while the user leaves, then point it back at `server`.
 */
package com.example.imecemobil.homepage;

import static com.example.imecemobil.TestSupport.click;
import static com.example.imecemobil.TestSupport.idle;
import static com.example.imecemobil.TestSupport.server;
import static com.example.imecemobil.TestSupport.startServer;
import static com.example.imecemobil.TestSupport.type;
import static com.example.imecemobil.TestSupport.waitFor;
import static com.example.imecemobil.homepage.HomeFlow.BENEFICIARY;
import static com.example.imecemobil.homepage.HomeFlow.clickRowWithText;
import static com.example.imecemobil.homepage.HomeFlow.dest;
import static com.example.imecemobil.homepage.HomeFlow.openHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.example.imecemobil.HomeActivity;
import com.example.imecemobil.R;
import com.example.imecemobil.StartPageActivity;
import com.example.imecemobil.api.APIClient;
import com.example.imecemobil.utils.EncryptionUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** J22: the home menu, profile settings, occupation profile, bank settings, password change, device registration, logout. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void setUp() {
        // Runs before every test, ahead of any edits the tests make to the records on `server`.
        startServer();
    }

    @Test
    public void menuOpensEachSettingsScreenAndLogsOut() {
        HomeActivity a = openMenu();
        // Each pair is a menu button id and the navigation destination it must reach. Each pass
        // ends with back, so the next entry again starts from the menu.
        int[][] entries = {
                {R.id.profile_settings, R.id.profileSettingsFragment},
                {R.id.occupation_profile_settings, R.id.occupationProfileSettingsFragment},
                {R.id.bank_settings, R.id.bankSettingsFragment},
                {R.id.change_password, R.id.changePasswordFirstStepFragment}};
        for (int[] entry : entries) {
            click(a, entry[0]);
            assertEquals(entry[1], dest(a));
            assertFalse(a.findViewById(R.id.bottom_nav).isShown());
            back(a);
            assertEquals(R.id.menuFragment, dest(a));
        }
        // Device registration is checked outside the loop because its cancel button leads to the
        // home page, not back to the menu.
        click(a, R.id.device_register);
        assertEquals(R.id.deviceRegisterFragment, dest(a));
        click(a, R.id.cancel_button);
        assertEquals(R.id.homePageFragment, dest(a));

        click(a, R.id.menu_button);
        click(a, R.id.logout_button);
        // The logout button's confirmation is the newest dialog; the cast to AlertDialog gives
        // access to its positive button.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Çıkış yapmak üzeresiniz. Devam etmek istiyor musunuz?", message(dialog));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The clear-task flag check shows the start page replaces the activity stack rather than
        // being pushed on top of it.
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(StartPageActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        // The HomeActivity object is still usable under Robolectric after logout, so the menu's
        // close button can be checked here; afterwards the menu button is visible again.
        click(a, R.id.close_button);
        assertTrue(a.findViewById(R.id.menu_button).isShown());
    }

    @Test
    public void profileSettingsLoadPickAddAndSave() {
        // supplier501 returns the object stored in the server's list, so the edits below change
        // what the profile screen loads.
        JsonObject supplier = supplier501();
        // Records that are not the main ones come first, and there are two alternative contacts.
        prepend(supplier, "supplierAddressList", json("{id:9,address:'Eski adres',city:'Konya',cityId:'42',"
                + "county:'Selçuklu',countyId:'4201',defaultAddress:false}"));
        // Prepended, so Mehmet is stored ahead of the seeded default contact. The name check at
        // the end shows whether the save reorders the contacts.
        prepend(supplier, "supplierContactList", json("{id:7,name:'Mehmet',surname:'Yılmaz',email:'',"
                + "phone:'5329998877',defaultContact:false,b2bUser:false}"));
        list(supplier, "supplierContactList").add(json("{id:8,name:'Fatma',surname:'Yılmaz',email:'fatma@example.com',"
                + "phone:'5327776655',defaultContact:false,b2bUser:false}"));
        // A non-main account with id 5, stored ahead of the main one. The save must leave its IBAN
        // unchanged.
        prepend(supplier, "supplierAccountList", json("{id:5,bankName:'Halkbank',iban:'TR710001200000099988877766',"
                + "currency:'TRY',currencyCode:1,status:'ACTIVE',virtualBankAccountFlag:false}"));

        HomeActivity a = openProfile();
        View screen = screen(a);
        // The form fields show the default records, not the records prepended first: the address
        // field holds the seeded main address, not "Eski adres".
        assertEquals("Ayşe Yılmaz", text(screen, R.id.name_input));
        assertEquals("12/04/1985", text(screen, R.id.birth_date_input));
        assertEquals(BENEFICIARY, text(screen, R.id.phone_input));
        assertEquals("Kızılay Mah. Atatürk Bulvarı No 10", text(screen, R.id.address_input));
        assertEquals("Ankara", text(screen, R.id.city_input));
        assertEquals("Çankaya", text(screen, R.id.county_input));
        assertEquals("ayse.yilmaz@example.com", text(screen, R.id.email_input));
        assertEquals("Ziraat Bankası", text(screen, R.id.personal_bank_input));
        assertEquals("TR850001000000000012345678", text(screen, R.id.personal_iban_input));
        assertEquals("Polatlı", text(screen, R.id.activity_county));
        ViewGroup contacts = screen.findViewById(R.id.personal_contact_layout);
        // The two rows are the alternative contacts Mehmet and Fatma. The default contact fills
        // the main fields instead.
        assertEquals(2, contacts.getChildCount());

        ((TextView) screen.findViewById(R.id.address_input)).setText("Cumhuriyet Mah. No 5");
        click(a, R.id.city_input);
        pick(a, "Kayseri");
        // Picking a new city resets the county field to its placeholder "İlçe", so the county has
        // to be picked after the city.
        assertEquals("İlçe", text(screen, R.id.county_input));
        click(a, R.id.county_input);
        pick(a, "Develi");
        click(a, R.id.personal_bank_input);
        pick(a, "İş Bankası");
        ((TextView) screen.findViewById(R.id.personal_iban_input)).setText("TR120006400000011122233344");

        click(a, R.id.add_alternativePersonalContact);
        // The added contact row is the last child of the contact layout. Its EditTexts are filled
        // in the order the test assumes: name, surname, phone, email.
        List<EditText> row = edits((ViewGroup) contacts.getChildAt(contacts.getChildCount() - 1));
        row.get(0).setText("Ali");
        row.get(1).setText("Demir");
        row.get(2).setText("5301234567");
        row.get(3).setText("ali@example.com");

        // The new bank row is the last child of the bank layout. Its button opens a selection
        // screen, and its first EditText takes the IBAN.
        click(a, R.id.add_bank_info_personal);
        ViewGroup banks = screen.findViewById(R.id.personal_bank_layout);
        ViewGroup bankRow = (ViewGroup) banks.getChildAt(banks.getChildCount() - 1);
        buttonWithText(bankRow, "Çalışılan Banka Adı").performClick();
        idle();
        pick(a, "Vakıfbank");
        edits(bankRow).get(0).setText("TR370001000000055544433322");

        // Clearing the dialog history means the success wait and the loop below see only dialogs
        // raised by this save.
        ShadowDialog.reset();
        click(a, R.id.finish_button);
        assertTrue(waitFor(() -> "Güncelleme işleminiz başarıyla tamamlandı!".equals(lastAlert())));
        // Every AlertDialog shown during the save must carry a message.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog) assertFalse("an empty dialog was shown", message(d).isEmpty());
        }

        // Address id 1 is the default one edited through the form. "38" and "3802" are the city
        // and county ids the test expects for the picked Kayseri and Develi.
        JsonObject address = byId(list(supplier, "supplierAddressList"), 1);
        assertEquals("Cumhuriyet Mah. No 5", address.get("address").getAsString());
        assertEquals("38", address.get("cityId").getAsString());
        assertEquals("Develi", address.get("county").getAsString());
        assertEquals("3802", address.get("countyId").getAsString());
        assertEquals("Eski adres", byId(list(supplier, "supplierAddressList"), 9).get("address").getAsString());

        // Account id 1 is the main account: it takes the new bank and IBAN and keeps
        // virtualBankAccountFlag true.
        JsonObject main = byId(list(supplier, "supplierAccountList"), 1);
        assertEquals("İş Bankası", main.get("bankName").getAsString());
        assertEquals("TR120006400000011122233344", main.get("iban").getAsString());
        assertTrue(main.get("virtualBankAccountFlag").getAsBoolean());
        assertEquals("TR710001200000099988877766", byId(list(supplier, "supplierAccountList"), 5).get("iban").getAsString());
        assertTrue(values(list(supplier, "supplierAccountList"), "iban").contains("TR370001000000055544433322"));
        // Three accounts: the edited main one, the untouched id 5, and the one added through the
        // new bank row.
        assertEquals(3, list(supplier, "supplierAccountList").size());

        JsonObject defaultContact = byId(list(supplier, "supplierContactList"), 1);
        assertTrue(defaultContact.get("defaultContact").getAsBoolean());
        // The default contact comes first even though Mehmet was prepended, then the other stored
        // contacts in order, then the added Ali.
        assertEquals(List.of("Ayşe", "Mehmet", "Fatma", "Ali"), values(list(supplier, "supplierContactList"), "name"));
    }

    @Test
    public void invalidIbanOrEmailShowsItsMessageAndSendsNothing() {
        HomeActivity a = openProfile();
        View screen = screen(a);
        // The version is read before the failed attempts; comparing it afterwards is how the test
        // checks that no save reached the server.
        int version = supplier501().get("version").getAsInt();

        ((TextView) screen.findViewById(R.id.personal_iban_input)).setText("TR000000000000000000000001");
        click(a, R.id.finish_button);
        assertEquals("Geçerli bir IBAN giriniz!", lastAlert());

        ((TextView) screen.findViewById(R.id.personal_iban_input)).setText("TR850001000000000012345678");
        ((TextView) screen.findViewById(R.id.email_input)).setText("ayse@");
        // The IBAN is valid again, so the email is the only field left to reject.
        click(a, R.id.finish_button);
        assertEquals("Geçerli bir e-posta adresi giriniz!", lastAlert());

        // Idle runs any pending work before checking that the record is unchanged and the screen
        // did not move.
        idle();
        assertEquals(version, supplier501().get("version").getAsInt());
        assertEquals(R.id.profileSettingsFragment, dest(a));
    }

    @Test
    public void occupationProfileShowsGroupsOpensAndReplacesDocument() {
        HomeActivity a = openMenu();
        click(a, R.id.occupation_profile_settings);
        // The layout is filled after the data loads; idle then finishes any remaining work before
        // the texts are read.
        assertTrue(waitFor(() -> screen(a).findViewById(R.id.layout).isShown()));
        idle();
        List<String> shown = texts(screen(a).findViewById(R.id.layout));
        // The first 13 non-empty texts are group headings followed by question and answer pairs,
        // with dates shown as dd/MM/yyyy. The list stops at a yes/no question, which is not
        // followed by an answer here.
        assertEquals(List.of("Kişisel Bilgiler", "Kooperatif Üyelik No", "KOOP-0042", "Hane Nüfusu", "4",
                "Tarım Bilgileri", "Toplam Arazi (dekar)", "150.5", "Faaliyet Başlangıç Tarihi", "01/03/2010",
                "Üretim Türü", "Karma", "Tarım Sigortası Var mı?"), shown.subList(0, 13));
        assertTrue(shown.contains("Çiftçi Kayıt Belgesi"));

        // documentButton takes the view two places before "Güncelle" in the layout; tapping it
        // opens the document screen with documentId 340.
        documentButton(a).performClick();
        idle();
        assertEquals(R.id.documentShowFragment, dest(a));
        assertEquals(340, HomeFlow.nav(a).getCurrentBackStackEntry().getArguments().getInt("documentId"));
        click(a, R.id.close_button);
        // The layout is looked up again inside the wait because it may be absent until the
        // occupation screen is back.
        assertTrue(waitFor(() -> a.findViewById(R.id.layout) != null && a.findViewById(R.id.layout).isShown()));

        byte[] pdf = "%PDF-1.4\n% yeni belge\n%%EOF\n".getBytes(StandardCharsets.US_ASCII);
        Uri uri = Uri.parse("content://com.example.files/yeni_belge");
        // Registering the stream lets the app's ContentResolver read these bytes from the URI when
        // the picker result arrives.
        shadowOf(a.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(pdf));
        buttonWithText(a.findViewById(R.id.layout), "Güncelle").performClick();
        idle();
        ShadowActivity.IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        assertEquals("application/pdf", picker.intent.getType());
        // receiveResult hands the URI back as if the user had chosen it in the picker requested
        // just above.
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(uri));
        assertTrue(waitFor(() -> "Doküman başarıyla güncellendi".equals(lastAlert())));

        // The answer to attribute 108 is JSON whose entityId points to the stored document. The
        // test follows it and checks that the Base64 content decodes to the same bytes. The MIME
        // decoder accepts line breaks inside the encoded text.
        String answer = answerOf(108);
        int documentId = JsonParser.parseString(answer).getAsJsonObject().get("entityId").getAsInt();
        JsonObject doc = server.documents.stream().filter(d -> d.get("id").getAsInt() == documentId).findFirst().get();
        JsonObject file = doc.getAsJsonObject("documentFile");
        assertEquals("application/pdf", file.get("mimeType").getAsString());
        assertEquals("supPdf", doc.get("documentTypeCode").getAsString());
        assertEquals(new String(pdf, StandardCharsets.US_ASCII),
                new String(Base64.getMimeDecoder().decode(file.get("file").getAsString()), StandardCharsets.US_ASCII));
    }

    @Test
    public void occupationProfileShowsOnlyChosenChoicesAndAFailedUpdate() {
        JsonObject profile = server.profiles.stream().filter(p -> p.get("id").getAsInt() == 1).findFirst().get();
        // A multiple-selection attribute with three choices. The answer '12' is a choice id, so
        // only "Mısır" (id 12) must follow the "Ürünler" label.
        list(profile, "extraAttributes").add(json("{id:110,customId:10,groupId:2,name:'Ürünler',type:'MULTIPLE_SELECTION',"
                + "required:false,isAnswerMainFirm:false,extraAttributeChoices:[{id:1,choice:'Buğday'},{id:2,choice:'Arpa'},"
                + "{id:12,choice:'Mısır'}]}"));
        JsonObject ben = server.beneficiaries.stream().filter(b -> b.get("id").getAsInt() == 11).findFirst().get();
        list(ben, "extraAttributeAnswers").add(json("{extraAttributeId:110,answer:'12'}"));
        HomeActivity a = openOccupation();
        List<String> shown = texts(screen(a).findViewById(R.id.layout));
        assertEquals("Mısır", shown.get(shown.indexOf("Ürünler") + 1));

        // The server refuses to link the uploaded document: the progress dialog closes and the error shows.
        for (JsonElement e : list(profile, "extraAttributes")) {
            // Attribute 108 is the document question that pickDocument updates; changing its type
            // is what causes the refusal.
            if (e.getAsJsonObject().get("id").getAsInt() == 108) e.getAsJsonObject().addProperty("type", "TEXT");
        }
        pickDocument(a);
        assertTrue(waitFor(() -> "Doküman güncelleme sırasında bir hata oluştu!".equals(lastAlert())));
        // Every progress dialog shown during the failed update must have been dismissed.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ProgressDialog) assertFalse(d.isShowing());
        }
    }

    @Test
    public void documentUploadOrUpdateFailingAfterTheUserLeftIsQuiet() throws IOException {
        HomeActivity a = openOccupation();
        // The upload is pending when the user goes back, then fails.
        Silent upload = new Silent();
        // Requests to the Silent port stay open, so the upload is still pending. The wait checks
        // the connection arrived before the user goes back.
        APIClient.baseUrl = upload.url();
        pickDocument(a);
        assertTrue(waitFor(() -> !upload.accepted.isEmpty()));
        back(a);
        // Closing the port fails the pending call after the screen is gone. Idle lets the app
        // handle the failure, and the navigation must stay on the menu.
        upload.close();
        idle();
        // baseUrl is restored before the next part so the upload goes to the real server.
        APIClient.baseUrl = server.url();
        assertEquals(R.id.menuFragment, dest(a));

        // The upload succeeds, the update is pending when the user goes back, then fails.
        click(a, R.id.occupation_profile_settings);
        assertTrue(waitFor(() -> screen(a).findViewById(R.id.layout).isShown()));
        idle();
        // pickDocument uploads to the real server. baseUrl is switched only afterwards, so the
        // update request that follows goes to the Silent port.
        int documents = server.documents.size();
        Silent update = new Silent();
        pickDocument(a);
        APIClient.baseUrl = update.url();
        assertTrue(waitFor(() -> !update.accepted.isEmpty()));
        // One more stored document shows the upload finished before the update hung.
        assertEquals(documents + 1, server.documents.size());
        back(a);
        update.close();
        idle();
        APIClient.baseUrl = server.url();
        assertEquals(R.id.menuFragment, dest(a));
    }

    @Test
    public void profileSaveWithoutAStoredMainAccountOrWithAnEmptyOne() {
        // The one stored account is not the main one: it shows as an alternative row and keeps its record.
        byId(list(supplier501(), "supplierAccountList"), 1).addProperty("virtualBankAccountFlag", false);
        // The main bank and IBAN below are typed over fields that start without a main account.
        HomeActivity a = openProfile();
        click(a, R.id.personal_bank_input);
        pick(a, "İş Bankası");
        ((TextView) screen(a).findViewById(R.id.personal_iban_input)).setText("TR120006400000011122233344");
        click(a, R.id.finish_button);
        assertTrue(waitFor(() -> "Güncelleme işleminiz başarıyla tamamlandı!".equals(lastAlert())));
        JsonArray accounts = list(supplier501(), "supplierAccountList");
        // The old account keeps its IBAN. Exactly two distinct ids show the new main account was
        // stored as a separate record.
        assertEquals("TR850001000000000012345678", byId(accounts, 1).get("iban").getAsString());
        assertEquals(2, values(accounts, "id").stream().distinct().count());

        // The main account has neither bank name nor IBAN: saving the address sends no account.
        supplier501().add("supplierAccountList", json("{a:[{id:1,bankName:'',iban:'',currency:'TRY',currencyCode:1,"
                + "status:'ACTIVE',virtualBankAccountFlag:true}]}").getAsJsonArray("a"));
        // The previous save may have left the app off the menu; the menu button is tapped only in
        // that case.
        if (dest(a) != R.id.menuFragment) click(a, R.id.menu_button);
        click(a, R.id.profile_settings);
        assertTrue(waitFor(() -> screen(a).findViewById(R.id.layout).isShown()));
        idle();
        // The history is cleared so lastAlert can only return this save's alert.
        ShadowDialog.reset();
        click(a, R.id.finish_button);
        assertTrue(waitFor(() -> lastAlert() != null));
        assertEquals("Güncelleme işleminiz başarıyla tamamlandı!", lastAlert());
        // The list still holds only the empty main record: nothing was added and it was not
        // removed.
        assertEquals(1, list(supplier501(), "supplierAccountList").size());
    }

    @Test
    public void bankSettingsListAccountsWithBankAndIban() {
        list(supplier501(), "supplierAccountList").add(json("{id:5,bankName:'Halkbank',iban:'TR710001200000099988877766',"
                + "currency:'TRY',currencyCode:1,status:'ACTIVE',virtualBankAccountFlag:false}"));
        HomeActivity a = openMenu();
        click(a, R.id.bank_settings);
        // The layout reaches six children for the two accounts, while only the four texts checked
        // below are non-empty.
        assertTrue(waitFor(() -> ((ViewGroup) screen(a).findViewById(R.id.layout)).getChildCount() == 6));
        assertEquals(List.of("Ziraat Bankası", "TR850001000000000012345678", "Halkbank", "TR710001200000099988877766"),
                texts(screen(a).findViewById(R.id.layout)));
    }

    @Test
    public void passwordChangeInTwoStepsReplacesThePassword() {
        HomeActivity a = openMenu();
        click(a, R.id.change_password);
        // The first step takes the phone number; the second screen appears once the request is
        // answered.
        type(a, R.id.phone_input, BENEFICIARY);
        click(a, R.id.send_change_password_request_button);
        assertTrue(waitFor(() -> dest(a) == R.id.settingsChangePasswordFragment));

        type(a, R.id.old_password, "123456");
        type(a, R.id.new_password, "111111");
        // The confirmation differs from the new password, so the alert must appear and the
        // server's password must stay "123456".
        type(a, R.id.new_password_confirm, "222222");
        click(a, R.id.change_password_button);
        assertEquals("Şifreler aynı olmalıdır!", message(ShadowDialog.getLatestDialog()));
        assertEquals("123456", user().get("password").getAsString());

        type(a, R.id.new_password_confirm, "111111");
        click(a, R.id.change_password_button);
        // The matching confirmation succeeds: the app opens the start page, and the server now
        // holds "111111".
        assertTrue(waitFor(() -> shadowOf(a).peekNextStartedActivity() != null));
        assertEquals(StartPageActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("111111", user().get("password").getAsString());

        // A fresh login with the old password is rejected and stays on the login screen, while the
        // new password reaches the SMS check.
        StartPageActivity s = login("123456");
        assertEquals("Hatalı kullanıcı adı/şifre!", message(ShadowDialog.getLatestDialog()));
        assertEquals(R.id.loginFragment, dest(s));
        StartPageActivity again = login("111111");
        assertTrue(waitFor(() -> dest(again) == R.id.loginSMSCheckFragment));
    }

    @Test
    public void passwordChangeAnsweredAfterTheUserLeftStillTakesEffect() {
        HomeActivity a = openMenu();
        click(a, R.id.change_password);
        type(a, R.id.phone_input, BENEFICIARY);
        click(a, R.id.send_change_password_request_button);
        assertTrue(waitFor(() -> dest(a) == R.id.settingsChangePasswordFragment));
        type(a, R.id.old_password, "123456");
        type(a, R.id.new_password, "111111");
        type(a, R.id.new_password_confirm, "111111");
        // performClick is called directly and back follows at once, so the change request is still
        // in flight when the screen is left.
        a.findViewById(R.id.change_password_button).performClick();
        back(a);
        assertTrue(waitFor(() -> shadowOf(a).peekNextStartedActivity() != null));
        assertEquals(StartPageActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The PASS preference holds the new password even though the reply arrived after the user
        // left.
        assertEquals("111111", smartfarmPrefs().getString("PASS", ""));
    }

    @Test
    public void deviceRegistrationLetsTheNextLoginSkipSms() {
        // A known ANDROID_ID lets the test find the device record the registration sends.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "robolectric-device");
        HomeActivity a = openMenu();
        click(a, R.id.device_register);
        click(a, R.id.approve_button);
        assertTrue(waitFor(() -> dest(a) == R.id.homePageFragment));

        JsonObject device = server.devices.stream()
                .filter(d -> "robolectric-device".equals(d.get("deviceId").getAsString())).findFirst().get();
        assertEquals(BENEFICIARY, device.get("username").getAsString());
        // The registered public key is the exponent and modulus texts joined by "|", both on the
        // server and in the preferences.
        String publicKey = EncryptionUtils.exponentBase64Text + "|" + EncryptionUtils.modulusBase64Text;
        assertEquals(publicKey, device.get("devicePublicKey").getAsString());
        SharedPreferences prefs = smartfarmPrefs();
        assertEquals("robolectric-device", prefs.getString("DEVICE_ID", ""));
        assertEquals(publicKey, prefs.getString("PUBLIC_KEY", ""));
        assertEquals("true", prefs.getString("DEVICE_REGISTER", ""));

        // Clearing stored SMS codes makes the null check below show that this login requested
        // none.
        server.smsCodes.clear();
        StartPageActivity s = login("123456");
        assertTrue(waitFor(() -> shadowOf(s).peekNextStartedActivity() != null));
        assertEquals(HomeActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        assertNull(server.lastSmsCode(BENEFICIARY));
    }

    // ---------------------------------------------------------------- steps and lookups

    private static HomeActivity openMenu() {
        // Opens the home screen, taps the menu button and checks the menu is the current
        // destination.
        HomeActivity a = openHome(null);
        click(a, R.id.menu_button);
        assertEquals(R.id.menuFragment, dest(a));
        return a;
    }

    private static HomeActivity openProfile() {
        HomeActivity a = openMenu();
        click(a, R.id.profile_settings);
        // Waits for the loaded layout to be shown, then idles so the fields are filled before the
        // caller reads them.
        assertTrue(waitFor(() -> screen(a).findViewById(R.id.layout).isShown()));
        idle();
        return a;
    }

    /**
     * Same steps as openProfile, but for the occupation profile screen.
     */
    private static HomeActivity openOccupation() {
        HomeActivity a = openMenu();
        click(a, R.id.occupation_profile_settings);
        assertTrue(waitFor(() -> screen(a).findViewById(R.id.layout).isShown()));
        idle();
        return a;
    }

    /** Taps "Güncelle" and picks a small PDF. */
    private static void pickDocument(Activity a) {
        // Each call registers the stream on the same URI. The picker request is taken from the
        // shadow and answered with that URI.
        Uri uri = Uri.parse("content://com.example.files/belge");
        shadowOf(a.getContentResolver()).registerInputStream(uri,
                new ByteArrayInputStream("%PDF-1.4\n%%EOF\n".getBytes(StandardCharsets.US_ASCII)));
        buttonWithText(screen(a).findViewById(R.id.layout), "Güncelle").performClick();
        idle();
        ShadowActivity.IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /** A port that takes connections and answers none: a request to it stays pending until close(). */
    private static final class Silent {
        /**
         * Port 0 makes the system choose a free port; url() reads it back.
         */
        final ServerSocket socket = new ServerSocket(0);
        /**
         * Written by the accept thread and read by the test thread in waitFor, hence a thread-safe
         * list.
         */
        final List<Socket> accepted = new CopyOnWriteArrayList<>();

        Silent() throws IOException {
            // Accepts connections without reading or replying. socket.accept() throws once close()
            // closes the socket, which ends the loop.
            Thread t = new Thread(() -> {
                try {
                    while (true) accepted.add(socket.accept());
                } catch (IOException closed) {
                    // close() ends the loop
                }
            });
            // A daemon thread does not keep the JVM running if close() is never called.
            t.setDaemon(true);
            t.start();
        }

        String url() {
            return "http://localhost:" + socket.getLocalPort() + "/";
        }

        void close() throws IOException {
            socket.close();
            // Closing the accepted sockets ends the requests the app is waiting on.
            for (Socket s : accepted) s.close();
        }
    }

    /** System back, which the screens' own back buttons also call. */
    private static void back(Activity a) {
        // Idle after onBackPressed lets the navigation and any queued work finish before the
        // caller checks the destination.
        a.onBackPressed();
        idle();
    }

    /** Opens the start page again and logs in as the beneficiary with this password. */
    private static StartPageActivity login(String password) {
        // A new StartPageActivity is built and set up; the onboarding and company-selection steps
        // run only if it starts on those screens.
        StartPageActivity s = Robolectric.buildActivity(StartPageActivity.class).setup().get();
        idle();
        if (dest(s) == R.id.FAFOnboarding_1Fragment) {
            click(s, R.id.skip_button);
        }
        if (dest(s) == R.id.companySelectionFragment) {
            // The realm list is filled once its adapter is set. The row for "ornekkoop" is tapped
            // to reach the login screen.
            RecyclerView realms = s.findViewById(R.id.company_view);
            assertTrue(waitFor(() -> realms.getAdapter() != null));
            HomeFlow.layout();
            clickRowWithText(realms, R.id.realm_name, "ornekkoop");
        }
        assertEquals(R.id.loginFragment, dest(s));
        type(s, R.id.phone_input, BENEFICIARY);
        type(s, R.id.password_input, password);
        click(s, R.id.login_button);
        return s;
    }

    /** The view of the home graph's current screen. */
    private static View screen(Activity a) {
        // The nav host's primary navigation fragment is the current destination, so this returns
        // its view.
        NavHostFragment host = (NavHostFragment) ((FragmentActivity) a).getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment);
        return host.getChildFragmentManager().getPrimaryNavigationFragment().getView();
    }

    /** Taps the choice with this text in the SelectionFragment on top. */
    private static void pick(Activity a, String choice) {
        NavHostFragment host = (NavHostFragment) ((FragmentActivity) a).getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment);
        // The last child fragment of the nav host is taken as the one on top. The last TextView
        // whose text matches the choice is tapped.
        List<Fragment> fragments = host.getChildFragmentManager().getFragments();
        Fragment top = fragments.get(fragments.size() - 1);
        assertTrue(top instanceof SelectionFragment);
        TextView row = null;
        for (TextView t : textViews(top.getView())) {
            if (choice.equals(t.getText().toString())) row = t;
        }
        row.performClick();
        idle();
    }

    /**
     * Finds the first Button reading "Güncelle" among the layout's direct children and returns the
     * child two places before it.
     */
    private static Button documentButton(Activity a) {
        ViewGroup layout = screen(a).findViewById(R.id.layout);
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof Button && "Güncelle".equals(((Button) layout.getChildAt(i)).getText().toString())) {
                return (Button) layout.getChildAt(i - 2);
            }
        }
        throw new AssertionError("no document");
    }

    private static Button buttonWithText(ViewGroup root, String text) {
        for (TextView t : textViews(root)) {
            if (t instanceof Button && text.equals(t.getText().toString())) return (Button) t;
        }
        throw new AssertionError("no button " + text);
    }

    /**
     * Walks the view tree depth first. A TextView, including a Button or EditText, is collected
     * and not searched further.
     */
    private static List<TextView> textViews(View v) {
        List<TextView> out = new ArrayList<>();
        if (v instanceof TextView) {
            out.add((TextView) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(textViews(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    /** The non-empty texts shown under this view, in order. */
    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        for (TextView t : textViews(v)) {
            if (t.getText().length() > 0) out.add(t.getText().toString());
        }
        return out;
    }

    private static List<EditText> edits(ViewGroup v) {
        List<EditText> out = new ArrayList<>();
        for (TextView t : textViews(v)) {
            if (t instanceof EditText) out.add((EditText) t);
        }
        return out;
    }

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * android.R.id.message is the message view in the alert dialogs these tests read.
     */
    private static String message(Dialog d) {
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    /** The message of the last AlertDialog shown, or null. */
    private static String lastAlert() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof AlertDialog) return message(shown.get(i));
        }
        return null;
    }

    /**
     * Opens the app's preference file, named after the package with ".smartfarm_pref_file"
     * appended.
     */
    private static SharedPreferences smartfarmPrefs() {
        Context c = RuntimeEnvironment.getApplication();
        return c.getSharedPreferences(c.getPackageName() + ".smartfarm_pref_file", Context.MODE_PRIVATE);
    }

    private static JsonObject supplier501() {
        // get() throws if the server holds no supplier 501.
        return server.suppliers.stream().filter(s -> s.get("id").getAsInt() == 501).findFirst().get();
    }

    private static JsonObject user() {
        return server.users.stream().filter(u -> BENEFICIARY.equals(u.get("username").getAsString())).findFirst().get();
    }

    /**
     * Returns the answer text for this attribute from beneficiary 11, or null if there is none.
     */
    private static String answerOf(int attributeId) {
        JsonObject ben = server.beneficiaries.stream().filter(b -> b.get("id").getAsInt() == 11).findFirst().get();
        for (JsonElement e : ben.getAsJsonArray("extraAttributeAnswers")) {
            if (e.getAsJsonObject().get("extraAttributeId").getAsInt() == attributeId) {
                return e.getAsJsonObject().get("answer").getAsString();
            }
        }
        return null;
    }

    private static JsonArray list(JsonObject o, String key) {
        return o.getAsJsonArray(key);
    }

    /**
     * Builds a new array with the item first and replaces the key, so an array fetched earlier for
     * this key no longer reflects the stored list.
     */
    private static void prepend(JsonObject o, String key, JsonObject item) {
        JsonArray list = new JsonArray();
        list.add(item);
        list.addAll(o.getAsJsonArray(key));
        o.add(key, list);
    }

    /**
     * Fails the test with AssertionError when no record has this id.
     */
    private static JsonObject byId(JsonArray list, int id) {
        for (JsonElement e : list) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        }
        throw new AssertionError("no record " + id);
    }

    private static List<String> values(JsonArray list, String key) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : list) out.add(e.getAsJsonObject().get(key).getAsString());
        return out;
    }

    /**
     * Gson's parser is lenient here, which lets the tests write unquoted keys and single-quoted
     * strings.
     */
    private static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }
}
