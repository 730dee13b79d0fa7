/*
 * Bank account entry whose JSON keys equal the field names, including "isDefault".
 */
package com.example.imecemobil.models;

import java.io.Serializable;

public class IbanDTO implements Serializable {

    public String bankName;

    public String iban;

    public boolean isDefault;

}
