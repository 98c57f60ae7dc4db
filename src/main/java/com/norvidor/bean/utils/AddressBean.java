/*
 * Maps an object with capitalized JSON keys, such as "City" and "FormattedAddressLines", onto
 * fields through fastjson's @JSONField names, holding only those values with getters and setters.
 */
package com.norvidor.bean.utils;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class AddressBean implements Serializable {

    /**
     * Naming the key on both field and getter pins it to "Street" when writing as well, where a
     * getter named getStreet would by default give the lowercase "street" and no longer match the
     * input keys.
     */
    @JSONField(name = "Street")
    private String Street;
    @JSONField(name = "CountryCode")
    private String CountryCode;
    @JSONField(name = "City")
    private String City;
    @JSONField(name = "Name")
    private String Name;
    @JSONField(name = "SubLocality")
    private String SubLocality;
    @JSONField(name = "Country")
    private String Country;
    @JSONField(name = "State")
    private String State;
    @JSONField(name = "Thoroughfare")
    private String Thoroughfare;
    /**
     * The only multi-valued field; the getter returns and the setter stores the same array
     * reference, so changing the returned array changes this bean.
     */
    @JSONField(name = "FormattedAddressLines")
    private String[] FormattedAddressLines;

    @JSONField(name = "Street")
    public String getStreet() {
        return Street;
    }

    /**
     * Setters take lowercase parameters and write the capitalized fields, so the unqualified
     * assignments reach the fields without shadowing.
     */
    public void setStreet(String street) {
        Street = street;
    }

    @JSONField(name = "CountryCode")
    public String getCountryCode() {
        return CountryCode;
    }

    public void setCountryCode(String countryCode) {
        CountryCode = countryCode;
    }

    @JSONField(name = "City")
    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    @JSONField(name = "Name")
    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    @JSONField(name = "SubLocality")
    public String getSubLocality() {
        return SubLocality;
    }

    public void setSubLocality(String subLocality) {
        SubLocality = subLocality;
    }

    @JSONField(name = "Country")
    public String getCountry() {
        return Country;
    }

    public void setCountry(String country) {
        Country = country;
    }

    @JSONField(name = "State")
    public String getState() {
        return State;
    }

    public void setState(String state) {
        State = state;
    }

    @JSONField(name = "Thoroughfare")
    public String getThoroughfare() {
        return Thoroughfare;
    }

    public void setThoroughfare(String thoroughfare) {
        Thoroughfare = thoroughfare;
    }

    @JSONField(name = "FormattedAddressLines")
    public String[] getFormattedAddressLines() {
        return FormattedAddressLines;
    }

    public void setFormattedAddressLines(String[] formattedAddressLines) {
        FormattedAddressLines = formattedAddressLines;
    }
}
