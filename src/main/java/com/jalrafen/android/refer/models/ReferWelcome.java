/*
 * Carries the welcome-screen response for a referral code: status, code, referrer, message, an
 * image link with its size, and a list of ReferConf entries. The fragment reads referrer, message,
 * imageUrl, width, height and the conf entries. Equality, hashing and toString all use the same
 * eight fields.
 */
package com.jalrafen.android.refer.models;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ReferWelcome implements Serializable {

    /**
     * Starts as an empty list, so a new instance iterates zero entries rather than failing on
     * null.
     */
    public List<ReferConf> conf = new ArrayList<ReferConf>();
    public String referrer;
    public String imageUrl;
    public boolean success;
    public String message;
    public String code;
    /**
     * Width and height default to 980 by 750. The fragment divides them as floats, giving an
     * aspect ratio of about 1.307 until the server or the loaded image supplies other values.
     */
    public int width = DEFAULT_WIDTH;
    public int height = DEFAULT_HEIGHT;

    public static final int DEFAULT_WIDTH = 980;
    public static final int DEFAULT_HEIGHT = 750;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (!(o instanceof ReferWelcome)) {
            return false;
        }

        ReferWelcome that = (ReferWelcome) o;

        return Objects.equal(this.success, that.success)
                && Objects.equal(this.code, that.code)
                && Objects.equal(this.conf, that.conf)
                && Objects.equal(this.referrer, that.referrer)
                && Objects.equal(this.imageUrl, that.imageUrl)
                && Objects.equal(this.message, that.message)
                && Objects.equal(this.width, that.width)
                && Objects.equal(this.height, that.height);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(code, conf, referrer, success, imageUrl, message, width, height);
    }


    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .addValue(code)
                .addValue(conf)
                .addValue(referrer)
                .addValue(success)
                .addValue(imageUrl)
                .addValue(message)
                .addValue(width)
                .addValue(height)
                .toString();
    }

}
