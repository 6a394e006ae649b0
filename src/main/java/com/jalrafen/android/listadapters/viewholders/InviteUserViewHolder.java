/*
 * Renders one phone contact in an invite list: a profile picture, a display name, the contact
 * type, the first phone number and a selection checkbox. The constructor binds the views and
 * attaches the caller's click listener to the checkbox. bindData stores the contact first, because
 * each of the four display steps reads that stored contact, and then tags the checkbox and row
 * with it.
 */
package com.jalrafen.android.listadapters.viewholders;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrafen.android.R;
import com.jalrafen.android.views.ProfilePicView;
import com.jalrafen.retail.sdk.model.ContactEntryList;
import com.jalrafen.retail.sdk.model.User;

import static org.apache.commons.lang3.StringUtils.isEmpty;
import static org.apache.commons.lang3.StringUtils.isNotEmpty;

public class InviteUserViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.imgUserPic)
    ProfilePicView mUserPic;

    @BindView(R.id.tvUserName)
    TextView mUserName;

    @BindView(R.id.cbSelectUser)
    CheckBox mCheckboxSelectFriend;

    @BindView(R.id.tvContactType)
    TextView mContactType;

    @BindView(R.id.tvContactPhone)
    TextView mContactPhone;

    @BindView(R.id.rowUserProfile)
    View mRowUserProfile;

    private ContactEntryList contactEntryList;

    public InviteUserViewHolder(View v, View.OnClickListener onCheckedChangeListener) {
        super(v);
        ButterKnife.bind(this, v);
        // Only the checkbox gets the listener here; the row view is tagged in bindData but given
        // no listener in this class.
        mCheckboxSelectFriend.setOnClickListener(onCheckedChangeListener);
    }

    public void bindData(ContactEntryList contactEntryList, boolean isSelected) {
        this.contactEntryList = contactEntryList;
        loadUserPic();
        displayUserName();
        displayContactType();
        displayContactPhone();
        // Both tags use the key R.id.rowUserProfile, so a click handler reads the contact back
        // with getTag(R.id.rowUserProfile) on the clicked view.
        mCheckboxSelectFriend.setTag(R.id.rowUserProfile, contactEntryList);
        mCheckboxSelectFriend.setChecked(isSelected);
        mRowUserProfile.setTag(R.id.rowUserProfile, contactEntryList);
    }

    private void loadUserPic() {
        // The picture view gets a fresh User that holds only a name and, when present, an image
        // URI; the name falls back from first name to last name to "#".
        User user = new User();
        if (isNotEmpty(contactEntryList.firstName)) {
            user.setFirstName(contactEntryList.firstName);
        } else if (isNotEmpty(contactEntryList.lastName)) {
            user.setFirstName(contactEntryList.lastName);
        } else {
            user.setFirstName("#");
        }
        if (isNotEmpty(contactEntryList.imageUri)) {
            user.setImage(contactEntryList.imageUri);
        }
        mUserPic.setUser(user);
        mUserPic.loadImageWithNull(25, 25);
    }

    private void displayContactType() {
        // When this contact has no type, the type text is cleared so a recycled row shows none.
        if (isNotEmpty(contactEntryList.type)) {
            mContactType.setVisibility(View.VISIBLE);
            mContactType.setText(contactEntryList.type);
        } else {
            mContactType.setText("");
        }
    }

    private void displayContactPhone() {
        // Shows the first phone entry's number; the phone text is cleared when there is none.
        if (!contactEntryList.phones.isEmpty() && isNotEmpty(contactEntryList.phones.get(0).number)) {
            mContactPhone.setText(contactEntryList.phones.get(0).number);
        } else {
            mContactPhone.setText("");
        }
    }

    private void displayUserName() {
        // Example: first "Ann" and last "Lee" give "Ann Lee"; an empty first name with last "Lee"
        // gives " Lee", which the trim turns into "Lee"; both empty give "#".
        String name = "";
        if (contactEntryList != null) {
            if (isNotEmpty(contactEntryList.firstName)) {
                name = name + contactEntryList.firstName;
            }
            if (isNotEmpty(contactEntryList.lastName)) {
                name = name + " " + contactEntryList.lastName;
            }

            name = name.trim();
            if (isEmpty(name)) {
                name = "#";
            }
            mUserName.setText(name);
        }
    }
}
