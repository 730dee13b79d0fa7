/*
 * Holds app-wide session data and lookup tables in a single lazily created instance that any code
 * reaches through getInstance. The fields are public and mutable, so a value set by one screen,
 * such as the service interface replaced before each request, is seen by every other reader.
 */
package com.example.imecemobil.globals;

import com.example.imecemobil.api.FAFService;
import com.example.imecemobil.models.Application;
import com.example.imecemobil.models.Beneficiary;

import java.util.HashMap;
import java.util.TreeMap;

public class Globals {

    private static Globals instance;
    public String token;
    public String userId;
    public String imeceUserId;
    public String userName;
    public String userNameSurname;
    public FAFService apiInterface;
    public String realm;
    public String refreshToken;
    public Boolean passwordChanged = false;
    public Long beneficiaryId;
    public Integer expiresIn;

    /**
     * Private, so entries are added one at a time through setProductTypes and read through
     * getProductTypes, which returns the live map.
     */
    private HashMap<Integer, String> productTypes = new HashMap<Integer, String>();
    public HashMap<Integer, String> documents = new HashMap<>();
    /**
     * Maps status codes to display labels; 0, -3 and -4 share one label, and a code not listed
     * here gives null from get.
     */
    public HashMap<Integer, String> statusTypes = new HashMap<Integer, String>()
    {{
            put(0, "Onay Bekliyor");
            put(-1, "Revize Edilecek");
            put(-2, "Reddedildi");
            put(3, "Bankaya Gönder");
            put(1, "Tamamlandı");
            put(-3, "Onay Bekliyor");
            put(-4, "Onay Bekliyor");
    }};
    public TreeMap<String,String> cities = new TreeMap<String, String>();
    /**
     * Keyed by a string, with each value a map sorted by integer key.
     */
    public HashMap<String, TreeMap<Integer,String>> provinces  = new HashMap<String, TreeMap<Integer,String>>();
    public TreeMap<Integer,String> banks = new TreeMap<Integer,String>();
    public HashMap<Integer,String> units = new HashMap<Integer,String>();
    public TreeMap<Integer,String> farmOwnerships = new TreeMap<>();
    public TreeMap<Integer,String> farmIrrigationMethods = new TreeMap<>();
    public TreeMap<Integer,String> farmPlantedProducts = new TreeMap<>();

    public Application application = new Application();

    public Beneficiary beneficiary = new Beneficiary();

    private Globals() {
        // Private so the singleton is obtained through getInstance()
    }
    public static Globals getInstance() {
        // The first call creates the instance, and every later call returns that same object.
        if (instance == null)
            instance = new Globals();
        return instance;
    }

    public HashMap<Integer, String> getProductTypes() {
        return productTypes;
    }

    public void setProductTypes(Integer key, String value) {
        this.productTypes.put(key, value);
    }
}
