/*
 * Pairs a number string with a type string and gives them value semantics: both fields must match,
 * and a null field equals only null.
 */
package com.jalrafen.retail.sdk.utils.contact.models;

public class ContactNumber {

    private String number;
    private String type;

    public ContactNumber(String number, String type) {
        this.number = number;
        this.type = type;
    }

    public String getNumber() {
        return number;
    }

    public String getType() {
        return type;
    }



    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ContactNumber)) return false;

        ContactNumber that = (ContactNumber) o;

        if (number != null ? !number.equals(that.number) : that.number != null) return false;
        return type != null ? type.equals(that.type) : that.type == null;

    }

    @Override
    public int hashCode() {
        // Null fields count as 0. For example, both null gives 31*0+0=0, and a null number with a
        // non-null type gives that type's hash.
        int result = number != null ? number.hashCode() : 0;
        result = 31 * result + (type != null ? type.hashCode() : 0);
        return result;
    }
}
