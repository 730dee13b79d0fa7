package com.example.imecemobil.globals;

import static com.example.imecemobil.TestSupport.startPage;
import static com.example.imecemobil.TestSupport.startServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.text.SpannableString;
import android.util.Base64;

import com.example.imecemobil.utils.EncryptionUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The shared helpers that the screens lean on: the number filter and the device keys. */
@RunWith(RobolectricTestRunner.class)
public class SharedHelpersTest {

    @Test
    public void numberFilterChecksTheNumberThatTheEditLeaves() {
        InputFilterMinMax filter = new InputFilterMinMax(1, 20);
        // "1" typed before "5" gives 15, in range; "9" put in place of the "1" of "15" gives 95.
        assertNull(filter.filter("1", 0, 1, new SpannableString("5"), 0, 0));
        assertEquals("", filter.filter("9", 0, 1, new SpannableString("15"), 0, 1));
    }

    @Test
    public void restoredDeviceKeysDecryptTheKeyAndABadMessageGivesNothing() {
        startServer();
        startPage();
        Context c = RuntimeEnvironment.getApplication();
        c.getSharedPreferences(c.getPackageName() + ".smartfarm_pref_file", Context.MODE_PRIVATE).edit()
                .putString("PUBLIC_KEY", EncryptionUtils.exponentBase64Text + "|" + EncryptionUtils.modulusBase64Text)
                .putString("PRIVATE_KEY", EncryptionUtils.exponentBase64TextPrv + "|" + EncryptionUtils.modulusBase64TextPrv)
                .commit();
        // A new start makes a new key pair and then restores the stored one.
        startPage();
        EncryptionUtils.setEncryptionKey(EncryptionUtils.rsaEncrypt("ortak-anahtar"));
        assertEquals("ortak-anahtar", EncryptionUtils.getEncryptionKey());
        assertEquals("", EncryptionUtils.decryptWithAES(Base64.encodeToString("bozuk".getBytes(), Base64.NO_WRAP)));
    }
}
