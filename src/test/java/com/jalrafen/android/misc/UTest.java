/*
 * Checks the display helpers on fixed inputs: counts shortened with K and M suffixes, a discount
 * label trimmed with its currency text replaced, a description without the leading word given as
 * its first argument, and email domain suggestions for a mistyped or partial domain.
 */
package com.jalrafen.android.misc;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UTest {

    @Test
    public void writesCountsAndPricesForDisplay() {
        assertEquals("999", U.formatLargeNumbers(999));
        assertEquals("1.5K", U.formatLargeNumbers(1500));
        assertEquals("2M", U.formatLargeNumbers(2000000));
        assertEquals("(\u20B9500 OFF)", U.formatDiscountLabel(" (Rs. 500 OFF) "));
        assertEquals("Men Running Shoes", U.getTruncatedPDPDescription("Nike", "Nike Men Running Shoes"));
    }

    @Test
    public void correctsATypoInTheEmailDomain() {
        assertEquals("gmail.com", MiscUtils.correctDomain("gmial"));
        // A domain that is already correct gets no suggestion, so the result is null rather than
        // the same string.
        assertEquals(null, MiscUtils.correctDomain("gmail.com"));
        assertEquals("yahoo.com", U.getEmailDomainSuggestion("yah"));
    }
}
