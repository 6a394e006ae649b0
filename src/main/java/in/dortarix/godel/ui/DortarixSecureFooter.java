/*
 * Builds the secure footer of a browser fragment. initViews makes the secure-info button open the
 * safe dialog and then fills in the card-brand and bank images. Both images come from the
 * fragment's payment details, and the bank image also uses a session value. updateState records
 * the text for each progress event in a per-event field, and the latest text for each event type
 * replaces the previous one.
 */
package in.dortarix.godel.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import in.dortarix.godel.R;
import in.dortarix.godel.core.EventType;
import in.dortarix.godel.ui.dialog.DortarixSafeDialogManager;
import in.dortarix.godel.util.DortarixLogger;
import in.dortarix.godel.util.SessionInfo;

public class DortarixSecureFooter {

    private final String logTag = DortarixSecureFooter.class.getName();
    DortarixBrowserFragment browserFragment;
    /**
     * Starts as "Waiting..." until a WAITING_FRAGMENT event replaces it. The other state fields
     * stay null until their event arrives.
     */
    private String waitingMessage = "Waiting...";
    private String acsStateText;
    private String smsStateText;
    private String otpStateText;
    private String receivedOtp;
    private String manualOtpStateText;

    public DortarixSecureFooter(DortarixBrowserFragment dortarixBrowserFragment) {
        this.browserFragment = dortarixBrowserFragment;
    }

    /**
     * The parent must contain views with the ids dortarix_secure_info, card_brand and bank. If one
     * is absent, findViewById returns null and the cast view throws a NullPointerException when
     * used.
     */
    public void initViews(View parent) {
        ImageButton imgbtnSecure = (ImageButton) parent.findViewById(R.id.dortarix_secure_info);
        imgbtnSecure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog manager is fetched on each click, using the fragment captured at
                // construction.
                DortarixSafeDialogManager.getInstance(browserFragment).showDialog();
            }
        });
        showCardBrand(parent);
        showBankImage(parent);
    }

    public void showCardBrand(View parent) {
        String cardBrand = String.valueOf(browserFragment.getPaymentDetails().getCardBrand());
        if (cardBrand != null) {
            ImageView imageView = (ImageView) parent.findViewById(R.id.card_brand);
            int resourceId = getCardBrandDrawable(cardBrand);
            if (resourceId != 0) {
                imageView.setImageResource(resourceId);
                imageView.setVisibility(View.VISIBLE);
            } else {
                DortarixLogger.log(logTag, "CardBrand image not found for " + cardBrand);
            }
        } else {
            DortarixLogger.log(logTag, "CardBrand is null");
        }
    }

    /**
     * The match is exact and case-sensitive, so "visa" or "Visa" gives 0. showCardBrand then only
     * logs and leaves the image view's visibility unchanged.
     */
    private int getCardBrandDrawable(String cardBrand) {
        return cardBrand.equals("VISA") ? R.drawable.dortarix_vbv
            : cardBrand.equals("MASTERCARD") ? R.drawable.dortarix_mastercard
            : cardBrand.equals("MAESTRO") ? R.drawable.dortarix_maestro
            : cardBrand.equals("DINERSCLUB") ? R.drawable.dortarix_diners_club
            : cardBrand.equals("DISCOVER") ? R.drawable.dortarix_discover
            : cardBrand.equals("JCB") ? R.drawable.dortarix_jcb
            : cardBrand.equals("AMEX") ? R.drawable.dortarix_amex
            : 0;
    }

    public void showBankImage(View parent) {
        String bank = browserFragment.getPaymentDetails().getBank();
        // The image name comes from the session, while the payment details' bank only decides
        // whether the lookup runs. If the session has no "bankImage", string concatenation yields
        // "dortarix_null", and that name is what gets looked up.
        String bankImage = SessionInfo.getInstance().get("bankImage");
        DortarixLogger.log(logTag, "Bank Image - " + bankImage);
        if (bank != null) {
            ImageView imageView = (ImageView) parent.findViewById(R.id.bank);
            // The name is lowercased before lookup, so a session value of "HDFC" resolves to the
            // drawable dortarix_hdfc. If no such drawable exists, the id is 0 and the bank view
            // keeps its previous visibility.
            int resourceId = getDrawableIdByName("dortarix_" + bankImage);
            if (resourceId != 0) {
                imageView.setImageResource(resourceId);
                imageView.setVisibility(View.VISIBLE);
            }
        } else {
            DortarixLogger.log(logTag, "Bank is null");
        }
    }

    // Looks up a drawable by name in the host app's package; returns 0 if none exists.
    private int getDrawableIdByName(String drawableName) {
        Context context = browserFragment.getFragmentContext();
        int imageResourceId = context.getResources().getIdentifier(drawableName.toLowerCase(),
                "drawable", context.getPackageName());
        DortarixLogger.log(logTag, "Returning Image Source - " + imageResourceId);
        return imageResourceId;
    }

    public void updateState(String eventName, String eventAction) {
        // valueOf throws IllegalArgumentException for a name that is not an EventType constant and
        // NullPointerException for null. Neither is caught here, so the caller receives it.
        EventType type = EventType.valueOf(eventName);
        switch (type) {
            case WAITING_FRAGMENT:
                waitingMessage = eventAction;
                break;
            case REACHED_ACS_STATE:
                acsStateText = eventAction;
                break;
            case REACHED_SEND_SMS_STATE:
                smsStateText = eventAction;
                break;
            case REACHED_OTP_STATE:
                otpStateText = eventAction;
                break;
            case RECEIVED_OTP:
                receivedOtp = eventAction;
                break;
            case REACHED_MANUAL_OTP_STATE:
                manualOtpStateText = eventAction;
                break;
            // Any other event type leaves every stored state text unchanged.
            default:
                break;
        }
    }
}
