/*
 * Serializable entry used in the carousel, gif, quiz and product lists of a notification. It holds
 * display text, an image, a link and wishlist state. Most text fields start as empty strings,
 * while image, url and styleId start as null.
 */
package com.jalrafen.android.notifications.model;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import java.io.Serializable;

public class NotificationItem implements Serializable {

    public String title = "";

    public String image;

    public String description = "";

    public String message = "";

    public String label = "";

    public String url;

    public String buttonText = "";

    /**
     * A primitive int, so it is 0 when the payload omits it, and it takes part in equality.
     */
    public int id;

    /**
     * Wishlisting from a carousel: the item's style, whether it is wishlisted, and whether a
     * wishlist call for it is running (not kept across serialization).
     */
    public String styleId;
    /**
     * Neither this nor styleId or inProgress is part of equals or hashCode, so wishlist state
     * never changes whether two items are equal.
     */
    public boolean wishlisted;
    public transient boolean inProgress;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        final NotificationItem that = (NotificationItem) o;
        // Compares id first, then the text and link fields, using Objects.equal so that null
        // values match each other.
        return id == that.id &&
                Objects.equal(title, that.title) &&
                Objects.equal(image, that.image) &&
                Objects.equal(description, that.description) &&
                Objects.equal(message, that.message) &&
                Objects.equal(label, that.label) &&
                Objects.equal(url, that.url) &&
                Objects.equal(buttonText, that.buttonText);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(title, image, description, message, label, url, buttonText, id);
    }

    @Override
    public String toString() {
        // Prints only the fields that equality uses, so wishlist state does not appear in the
        // output.
        return MoreObjects.toStringHelper(this)
                .add("title", title)
                .add("image", image)
                .add("description", description)
                .add("message", message)
                .add("label", label)
                .add("url", url)
                .add("buttonText", buttonText)
                .add("id", id)
                .toString();
    }
}
