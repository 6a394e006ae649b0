/*
 * Profile update body holding bio, picture, name, location, birth date, gender, phone and public
 * profile id. Every field but name is private and set through setters. image has no setter or
 * constructor, so here it stays null. Gson reads the fields directly whatever their access, and a
 * default instance leaves out nulls, so an update carries only what was set.
 */
package com.jalrafen.retail.sdk.network.dto;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

public class UserDTO {
    private String bio;
    private String image;
    public String name;
    private String location;
    /**
     * A boxed Long, so an unset date stays null and is left out of the JSON instead of being sent
     * as 0.
     */
    private Long dob;
    private String gender;
    private String phone;
    private String publicProfileId;

    /** The forms the feed's profile card calls. */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Each setter stores its argument as given, null included, with no trimming or checks.
     */
    public void setBio(String bio) {
        this.bio = bio;
    }

    /** The forms the edit-profile screen calls. */
    public void setPublicProfileId(String publicProfileId) {
        this.publicProfileId = publicProfileId;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setDob(Long dob) {
        this.dob = dob;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        UserDTO userDTO = (UserDTO) o;
        // Compares all eight fields, including image, so two bodies are equal only when every
        // field matches.
        return Objects.equal(bio, userDTO.bio) &&
                Objects.equal(image, userDTO.image) &&
                Objects.equal(name, userDTO.name) &&
                Objects.equal(location, userDTO.location) &&
                Objects.equal(dob, userDTO.dob) &&
                Objects.equal(gender, userDTO.gender) &&
                Objects.equal(phone, userDTO.phone) &&
                Objects.equal(publicProfileId, userDTO.publicProfileId);
    }

    @Override
    public int hashCode() {
        // Hashes the same eight fields that equals compares.
        return Objects.hashCode(bio, image, name, location, dob, gender, phone, publicProfileId);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("bio", bio)
                .add("image", image)
                .add("name", name)
                .add("location", location)
                .add("dob", dob)
                .add("gender", gender)
                .add("phone", phone)
                .add("publicProfileId", publicProfileId)
                .toString();
    }
}
