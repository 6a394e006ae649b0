/*
 * Serializable user profile that Gson can fill, with renamed JSON keys for login, usertype, the
 * two names and new_. mergeFrom overlays a partial update onto an existing profile, getDobMillis
 * turns the stored date-of-birth string into epoch milliseconds, and equals and hashCode rest on
 * six account fields: referer, login, email, mobile, uidx and publicProfileId. The getters and
 * setters are plain field access except getPLevel, getDob and the id aliases.
 */
package com.jalrafen.retail.sdk.model;

import android.text.TextUtils;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;
import com.jalrafen.android.commons.utils.logging.LoggerFactory;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Arrays;

public class User implements Serializable {

    private static final long serialVersionUID = 7206022859054241456L;
    /**
     * SimpleDateFormat is not thread-safe, so each parse through this shared instance runs inside
     * a synchronized block; it parses in the device's default time zone, and as a static field it
     * is never serialized, so transient adds nothing.
     */
    private static final transient SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Starts at 0, but setPLevel(null) can still make it null, which getPLevel repairs.
     */
    private Integer pLevel = 0;
    private String referer;
    @SerializedName("login")
    public String login;
    private String password;
    @SerializedName("usertype")
    private String userType;
    public String gender;
    private String title;
    @SerializedName("firstname")
    public String firstName;
    @SerializedName("lastname")
    public String lastName;
    private String phone;
    private String alternatePhone;
    public String email;
    public String mobile;
    public String name;
    private String nickname;
    private Long lastLogin;
    private Long firstLogin;
    private String status;
    // Epoch millis or pattern yyyy-MM-dd
    private String dob;
    private String location;
    private String bio;
    private String image;
    private String coverImage;
    public String uidx;
    public String publicProfileId;
    private String tags;
    /**
     * transient keeps these two out of Java serialization and, by Gson's default, out of JSON too.
     */
    public transient Long lastUpdateTimeStamp;
    public transient Integer profileFetched;
    private String imageJsonEntry;
    private String imageType;
    public boolean phoneVerified;
    /**
     * Gson reads and writes this flag under the JSON key new_.
     */
    @SerializedName("new_")
    public boolean isNewUser;
    private Counts counts;
    private Relations relations;

    /**
     * Copies every non-null field of the given user onto this user object;
     * phoneVerified is always copied.
     */
    public final void mergeFrom(final User user) {
        // Each field is copied only when the source value is non-null, so a partial update cannot
        // blank out existing data; pLevel, alternatePhone, nickname, counts, relations and
        // isNewUser are not touched at all. A null user argument throws NullPointerException on
        // the first read.
        if (user.referer != null) {
            this.referer = user.referer;
        }
        if (user.login != null) {
            this.login = user.login;
        }
        if (user.password != null) {
            this.password = user.password;
        }
        if (user.userType != null) {
            this.userType = user.userType;
        }
        if (user.gender != null) {
            this.gender = user.gender;
        }
        if (user.title != null) {
            this.title = user.title;
        }
        if (user.firstName != null) {
            this.firstName = user.firstName;
        }
        if (user.lastName != null) {
            this.lastName = user.lastName;
        }
        if (user.email != null) {
            this.email = user.email;
        }
        if (user.mobile != null) {
            this.mobile = user.mobile;
        }
        if (user.phone != null) {
            this.phone = user.phone;
        }
        if (user.lastLogin != null) {
            this.lastLogin = user.lastLogin;
        }
        if (user.firstLogin != null) {
            this.firstLogin = user.firstLogin;
        }
        if (user.status != null) {
            this.status = user.status;
        }
        if (user.bio != null) {
            this.bio = user.bio;
        }
        if (user.image != null) {
            this.image = user.image;
        }
        if (user.coverImage != null) {
            this.coverImage = user.coverImage;
        }
        if (user.name != null) {
            this.name = user.name;
        }
        if (user.location != null) {
            this.location = user.location;
        }
        if (user.dob != null) {
            this.dob = user.dob;
        }
        if (user.uidx != null) {
            this.uidx = user.uidx;
        }
        if (user.publicProfileId != null) {
            this.publicProfileId = user.publicProfileId;
        }
        if (user.tags != null) {
            this.tags = user.tags;
        }
        if (user.lastUpdateTimeStamp != null) {
            this.lastUpdateTimeStamp = user.lastUpdateTimeStamp;
        }
        if (user.profileFetched != null) {
            this.profileFetched = user.profileFetched;
        }
        if (user.imageJsonEntry != null) {
            this.imageJsonEntry = user.imageJsonEntry;
        }
        if (user.imageType != null) {
            this.imageType = user.imageType;
        }
        // phoneVerified is a primitive with no null state, so the source's value, even false,
        // always overwrites this one.
        this.phoneVerified = user.phoneVerified;
    }

    public final Long getDobMillis() {
        // Zero is the result for a null or empty string and for any value that neither form
        // accepts.
        long dobTime = 0;
        if (!TextUtils.isEmpty(dob)) {
            try {
                // The numeric form wins: "631152000000" is returned as is, without trying the date
                // pattern.
                dobTime = Long.valueOf(dob);
            } catch (NumberFormatException nfe) {
                try {
                    LoggerFactory.getLogger();
                    // Reached only when the string is not a long; "1990-05-17" parses to midnight
                    // of that day in the default time zone, and any parse failure is caught and
                    // leaves 0.
                    synchronized (sdf) {
                        dobTime = sdf.parse(dob).getTime();
                    }
                } catch (Exception e) {
                    // unparsable date: keep 0
                }
            }
        }
        return dobTime;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        if (!(obj instanceof User)) {
            return false;
        }

        User u = (User) obj;
        // Only the six identity fields count, so two users differing just in name, image or status
        // are equal; hashCode below uses the same six.
        return Objects.equal(this.referer, u.referer) && Objects.equal(this.login, u.login)
                && Objects.equal(this.email, u.email) && Objects.equal(this.mobile, u.mobile)
                && Objects.equal(this.uidx, u.uidx) && Objects.equal(this.publicProfileId, u.publicProfileId);
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(
                new Object[]{this.referer, this.login, this.email, this.mobile,
                        this.uidx, this.publicProfileId});
    }

    @Override
    public final String toString() {
        // Prints names, email, status, gender and the two ids; password and phone numbers are left
        // out.
        return MoreObjects.toStringHelper(this)
                .addValue(this.firstName)
                .addValue(this.lastName)
                .addValue(this.email)
                .addValue(this.status)
                .addValue(this.gender)
                .addValue(this.uidx)
                .addValue(this.publicProfileId)
                .toString();
    }

    public final Integer getPLevel() {
        // A null is replaced by 0 and stored, so later calls return 0 without the check.
        if (pLevel == null) {
            pLevel = 0;
        }
        return pLevel;
    }

    public final Integer getpLevel() {
        // Alias of getPLevel with the same null-to-zero behaviour.
        return getPLevel();
    }

    public final Long getDob() {
        // Returns the parsed milliseconds, not the raw string, so the field's two formats never
        // reach callers.
        return getDobMillis();
    }

    public final Counts getCounts() {
        return counts;
    }

    public final void setCounts(Counts counts) {
        this.counts = counts;
    }

    public final Relations getRelations() {
        return relations;
    }

    public final void setRelations(Relations relations) {
        this.relations = relations;
    }

    public final void setAlternatePhone(String alternatePhone) {
        this.alternatePhone = alternatePhone;
    }

    public final void setBio(String bio) {
        this.bio = bio;
    }

    public final void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public final void setDob(Long dob) {
        // Stores the number as decimal text, which getDobMillis reads back by its numeric branch;
        // a null argument becomes the text "null", which fails both branches and reads back as 0.
        this.dob = String.valueOf(dob);
    }

    public final void setEmail(String email) {
        this.email = email;
    }

    public final void setFirstLogin(Long firstLogin) {
        this.firstLogin = firstLogin;
    }

    public final void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public final void setGender(String gender) {
        this.gender = gender;
    }

    public final void setImage(String image) {
        this.image = image;
    }

    public final void setImageJsonEntry(String imageJsonEntry) {
        this.imageJsonEntry = imageJsonEntry;
    }

    public final void setImageType(String imageType) {
        this.imageType = imageType;
    }

    public final void setLastLogin(Long lastLogin) {
        this.lastLogin = lastLogin;
    }

    public final void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public final void setLocation(String location) {
        this.location = location;
    }

    public final void setLogin(String login) {
        this.login = login;
    }

    public final void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public final void setPhone(String phone) {
        this.phone = phone;
    }

    public final void setPhoneVerified(boolean phoneVerified) {
        this.phoneVerified = phoneVerified;
    }

    public final void setPublicProfileId(String publicProfileId) {
        this.publicProfileId = publicProfileId;
    }

    public final void setTags(String tags) {
        this.tags = tags;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setUidx(String uidx) {
        this.uidx = uidx;
    }

    public final void setUserType(String userType) {
        this.userType = userType;
    }

    public final void setPLevel(Integer pLevel) {
        this.pLevel = pLevel;
    }

    public final String getAlternatePhone() {
        return this.alternatePhone;
    }

    public final String getBio() {
        return this.bio;
    }

    public final String getCoverImage() {
        return this.coverImage;
    }

    public final String getEmail() {
        return this.email;
    }

    public final String getFirstName() {
        return this.firstName;
    }

    public final String getGender() {
        return this.gender;
    }

    public final String getImage() {
        return this.image;
    }

    public final String getImageJsonEntry() {
        return this.imageJsonEntry;
    }

    public final String getImageType() {
        return this.imageType;
    }

    public final Long getLastLogin() {
        return this.lastLogin;
    }

    public final String getLastName() {
        return this.lastName;
    }

    public final String getLocation() {
        return this.location;
    }

    public final String getLogin() {
        return this.login;
    }

    public final String getMobile() {
        return this.mobile;
    }

    public final String getName() {
        return this.name;
    }

    public final String getNickname() {
        return this.nickname;
    }

    public final String getPhone() {
        return this.phone;
    }

    public final String getPublicProfileId() {
        return this.publicProfileId;
    }

    public final String getTags() {
        return this.tags;
    }

    public final String getTitle() {
        return this.title;
    }

    /**
     * The user's id (uidx), as analytics and the account screens name it.
     */
    public final String getUserId() {
        // getUserId, getCustomerId and getUidx all return the same uidx field.
        return getUidx();
    }

    public final String getCustomerId() {
        return getUidx();
    }

    public final String getUidx() {
        return this.uidx;
    }

    public final String getUserType() {
        return this.userType;
    }

    public final Boolean isGuestLogin() {
        // A user counts as a guest when login is null, empty or "0": login "0" gives true, "abc"
        // gives false.
        return TextUtils.isEmpty(login) || login.equalsIgnoreCase("0");
    }

    public final boolean isPhoneVerified() {
        return phoneVerified;
    }
}
