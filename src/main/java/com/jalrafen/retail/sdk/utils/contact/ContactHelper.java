/*
 * Reads the device's contacts through the Contacts provider into Contact objects with names and
 * phone numbers. fetchAllContacts walks raw contacts, skipping deleted ones and repeats of a
 * contact id. For each new id it calls getContact for the name and then setNumbers to attach
 * numbers, so it issues two further queries per contact. It returns an empty list when
 * READ_CONTACTS is not granted or the query returns no cursor. On the main thread it only logs a
 * warning and still runs.
 */
package com.jalrafen.retail.sdk.utils.contact;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Looper;
import android.provider.ContactsContract;
import android.util.Log;

import com.jalrafen.retail.sdk.base.MyntraSDKApplication;
import com.jalrafen.retail.sdk.utils.PermissionHelper;
import com.jalrafen.retail.sdk.utils.contact.models.Contact;
import com.jalrafen.retail.sdk.utils.contact.models.ContactNumber;

import java.util.ArrayList;
import java.util.HashSet;

import org.apache.commons.lang3.StringUtils;

public class ContactHelper {

    private static final String TAG = ContactHelper.class.getSimpleName();

    public static ArrayList<Contact> fetchAllContacts() {

        ArrayList<Contact> contacts = new ArrayList<>();

        // The check only logs; the provider queries still run on whatever thread calls this, and
        // they block it.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Log.w(TAG, "running fetchAllContacts on main Thread!! Avoid doing this.");
        }

        // Without the permission the provider query would throw a SecurityException, so an empty
        // list is returned early. Callers cannot tell this from a device with no contacts.
        if (!PermissionHelper.isPermissionGranted(Manifest.permission.READ_CONTACTS)) {
            Log.w(TAG, "Permission:android.permission.READ_CONTACTS not granted! Check manifest");
            return contacts;
        }

        Context context = MyntraSDKApplication.getCurrentInstance();
        ContentResolver resolver = context.getContentResolver();

        // Only the contact id and deleted flag are fetched here; names and numbers come from the
        // per-contact queries.
        String[] projection = new String[]{ContactsContract.RawContacts.CONTACT_ID, ContactsContract.RawContacts.DELETED};
        // The query runs on raw contacts, so a contact that merges several raw contacts is fetched
        // and added only once, for the first of them that is not deleted.
        Cursor cursor = resolver.query(ContactsContract.RawContacts.CONTENT_URI, projection, null, null, null);

        if (cursor == null) {
            return contacts;
        }

        int contactIdIndex = cursor.getColumnIndex(ContactsContract.RawContacts.CONTACT_ID);
        int contactDeletedIndex = cursor.getColumnIndex(ContactsContract.RawContacts.DELETED);

        HashSet<String> seenContactIds = new HashSet<>();

        try {
            if (cursor.moveToFirst()) {

                while (!cursor.isAfterLast()) {

                    String contactId = cursor.getString(contactIdIndex);
                    // DELETED is 1 for raw contacts marked for deletion but not yet removed, and
                    // those are skipped.
                    boolean isDeleted = cursor.getInt(contactDeletedIndex) == 1;

                    // The deleted check comes first, so a deleted raw contact does not mark its id
                    // as seen and a later live raw contact of the same contact is still used.
                    if (!isDeleted && seenContactIds.add(contactId)) {
                        Contact contact = getContact(resolver, contactId);
                        setNumbers(resolver, contact);
                        contacts.add(contact);
                    }

                    cursor.moveToNext();
                }
            }
        } finally {
            // The cursor is closed on every path, including an exception in the loop.
            cursor.close();
        }
        return contacts;
    }

    /**
     * Queries the name rows of one contact, sorted by given name, and returns the first row with a
     * given or family name, turning a missing part into "". A contact with no such row gets a
     * Contact with both names empty.
     */
    public static Contact getContact(ContentResolver resolver, String contactId) {

        String where = ContactsContract.Data.MIMETYPE + " = ? AND " + ContactsContract.CommonDataKinds.StructuredName.CONTACT_ID
                + " = ?";
        // The MIME type and id are bound as selection arguments rather than spliced into the SQL
        // text.
        String[] whereParameters = new String[]{ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, contactId};
        Cursor cur = resolver.query(ContactsContract.Data.CONTENT_URI, null, where, whereParameters,
                ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME);
        if (cur != null) {
            while (cur.moveToNext()) {
                String givenName = cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME));
                String familyName = cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME));

                // the first name row with any non-empty part wins
                if (StringUtils.isNotEmpty(givenName) || (StringUtils.isNotEmpty(familyName))) {
                    // The cursor is closed before the early return because this method has no
                    // finally block.
                    cur.close();
                    return new Contact(contactId, StringUtils.isNotEmpty(givenName) ? givenName : "",
                            StringUtils.isNotEmpty(familyName) ? familyName : "");
                }
            }
            cur.close();
        }
        return new Contact(contactId, "", "");
    }

    public static void setNumbers(ContentResolver resolver, Contact contact) {

        String[] projection = new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.TYPE};
        // Selecting by CONTACT_ID gathers phone rows from every raw contact merged into this
        // contact, which is how the same number can appear twice.
        Cursor phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?",
                new String[]{contact.getId()}, null);

        if (phoneCursor == null) {
            return;
        }

        if (phoneCursor.moveToFirst()) {

            int contactNumberIndex = phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
            int contactNumberTypeIndex = phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
            ArrayList<ContactNumber> contactNumbers = new ArrayList<>();
            HashSet<String> contactNumberHashSet = new HashSet<>();

            while (!phoneCursor.isAfterLast()) {

                final String mobileNumber = phoneCursor.getString(contactNumberIndex);
                final String type = phoneCursor.getString(contactNumberTypeIndex);

                // duplicates are detected by the last 10 digits plus the number type
                String contactNumberKey = mobileNumber.replaceAll("[^0-9]", "");

                if (contactNumberKey.length() > 10) {
                    contactNumberKey = contactNumberKey.substring(contactNumberKey.length() - 10);
                }

                contactNumberKey = contactNumberKey + type;

                if (!contactNumberHashSet.contains(contactNumberKey)) {
                    ContactNumber number = new ContactNumber(mobileNumber, type);
                    contactNumbers.add(number);
                    contactNumberHashSet.add(contactNumberKey);
                }
                phoneCursor.moveToNext();
            }

            // This runs only when the cursor has at least one row, so a contact without phone
            // numbers never has setContactNumbers called.
            contact.setContactNumbers(contactNumbers);
        }
        phoneCursor.close();
    }
}
