/*
 * Holds a contact's id, first and last name and a mutable list of phone numbers, with value
 * equality based on names and numbers only. Two contacts with the same names and equal number
 * lists compare equal and hash alike even when their ids differ, so they collapse into one entry
 * in hash-based collections.
 */
package com.jalrafen.retail.sdk.utils.contact.models;

import java.util.ArrayList;

public class Contact {

    private String id;
    private String firstName;
    private String lastName;
    /**
     *  The numbers of the contact.
     *  This list will contain all numbers of the contact entry.
     */
    private ArrayList<ContactNumber> contactNumbers = new ArrayList<>();

    public Contact(String id, String firstName, String lastName) {
        this.id = id;
        this.firstName = firstName;
        this.lastName = lastName;
    }

    public String getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }


    /**
     * Returns the live list, so adding or removing numbers through it changes this contact's
     * equality and hash code; avoid that while the contact sits in a hashed collection.
     */
    public ArrayList<ContactNumber> getContactNumbers() {
        return contactNumbers;
    }

    public void setContactNumbers(ArrayList<ContactNumber> contactNumbers) {
        this.contactNumbers = contactNumbers;
    }

    @Override
    public String toString() {
        return "Contact{" +
                "id='" + id + '\'' +
                ", firstName='" + firstName + '\'' +
                ", lastName='" + lastName + '\'' +
                ", contactNumbers=" + contactNumbers +
                '}';
    }

    // id is not considered in equals method
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Contact)) return false;

        Contact contact = (Contact) o;

        // The check fails when either side is non-null and this side is null or differs; two null
        // names pass.
        if ((contact.firstName != null || this.firstName != null) && (firstName == null || !firstName.equals(contact.firstName)))
            return false;
        if ((contact.lastName != null || this.lastName != null) && (lastName == null || !lastName.equals(contact.lastName)))
            return false;
        // List equality is order-sensitive and compares elements with ContactNumber.equals, so the
        // same numbers in another order make contacts unequal.
        if ((contact.contactNumbers != null || this.contactNumbers != null) && (contactNumbers == null || !contactNumbers.equals(contact.contactNumbers)))
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Starts at 0 and omits id to stay consistent with equals. Example: both names null and an
        // empty list give 31*0+0=0, then 0, then 31*0+1=1, since an empty ArrayList hashes to 1.
        int result = 0;
        result = 31 * result + (firstName != null ? firstName.hashCode() : 0);
        result = 31 * result + (lastName != null ? lastName.hashCode() : 0);
        result = 31 * result + (contactNumbers != null ? contactNumbers.hashCode() : 0);
        return result;
    }
}
