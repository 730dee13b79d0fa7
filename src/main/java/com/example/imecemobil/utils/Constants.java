/*
 * Holds fixed key names for a preferences file and for key and validation entries, plus a lookup
 * that maps the current realm in Globals to a service method name. The returned name is chosen by
 * a switch on a shared global value, so it changes whenever that realm changes.
 */
package com.example.imecemobil.utils;

import com.example.imecemobil.globals.Globals;

public  class Constants {
    public static final String PREF_FILE_NAME = ".smartfarm_pref_file";
    public static final String USER_NAME = "USER_NAME";
    public static final String PASS = "PASS";
    public static final String DEVICE_REGISTER = "DEVICE_REGISTER";
    public static final String DEVICE_ID = "DEVICE_ID";
    public static final String PHONE_REGISTER = "PHONE_REGISTER";

    public static final String PUBLIC_KEY = "PUBLIC_KEY";
    public static final String PRIVATE_KEY = "PRIVATE_KEY";

    public static final String VALIDATION_INFO = "VALIDATION_INFO";

    // Service method to call for the current realm; empty when the realm has none.
    public static String getMethodByRealm(){
        // Starts empty so a realm with no matching case, including an unknown one, yields "".
        String method="";
        switch (Globals.getInstance().realm){
            case "kayseriseker":method = "getAmountByCredit";
                break;
            // This case has no statement of its own and falls through, so both realms share the
            // same method name.
            case "turkiyetarim":
            case "migros":method = "getSupplierInfo";
                break;
        }

        return  method;
    }
}
