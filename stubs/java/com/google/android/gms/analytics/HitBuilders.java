/*
 * Stand-in for com.google.android.gms.analytics.HitBuilders of Google Analytics for Android
 * (play-services-analytics-impl), which the registry does not serve. The builders gather a hit's
 * parameters under the Measurement Protocol's names (&ec, &cd<n>, &pr<n>id ...).
 */
package com.google.android.gms.analytics;

import android.net.Uri;

import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.google.android.gms.analytics.ecommerce.Promotion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Only the event and screen view builders are imitated here, while the library's HitBuilders also
 * offers timing, social, exception and other builders.
 */
public class HitBuilders {

    @SuppressWarnings("unchecked")
    public static class HitBuilder<T extends HitBuilder> {

        private static final String[][] CAMPAIGN_PARAMS = {
                {"utm_content", "&cc"}, {"utm_medium", "&cm"}, {"utm_campaign", "&cn"},
                {"utm_source", "&cs"}, {"utm_term", "&ck"}, {"utm_id", "&ci"}, {"anid", "&anid"},
                {"gclid", "&gclid"}, {"dclid", "&dclid"}, {"aclid", "&aclid"}, {"gmob_t", "&gmob_t"}};

        private final Map<String, String> params = new HashMap<>();
        private final List<Product> products = new ArrayList<>();
        private final Map<String, List<Product>> impressions = new LinkedHashMap<>();
        private final List<Promotion> promotions = new ArrayList<>();
        private ProductAction productAction;

        public T set(String paramName, String paramValue) {
            if (paramName != null) {
                if (paramValue == null) {
                    params.remove(paramName);
                } else {
                    params.put(paramName, paramValue);
                }
            }
            return (T) this;
        }

        public T setCustomDimension(int index, String dimension) {
            return set("&cd" + index, dimension);
        }

        public T setNonInteraction(boolean nonInteraction) {
            return set("&ni", nonInteraction ? "1" : "0");
        }

        /** Copies the campaign parameters (utm_*, gclid ...) of a URL or a bare query string. */
        public T setCampaignParamsFromUrl(String url) {
            if (url == null) {
                return (T) this;
            }
            String query = url.indexOf('?') >= 0 ? url.substring(url.indexOf('?') + 1) : url;
            Uri uri = Uri.parse("http://campaign/?" + query);
            for (String[] param : CAMPAIGN_PARAMS) {
                String value = uri.getQueryParameter(param[0]);
                if (value != null) {
                    set(param[1], value);
                }
            }
            return (T) this;
        }

        public T addProduct(Product product) {
            products.add(product);
            return (T) this;
        }

        public T addImpression(Product product, String impressionList) {
            List<Product> list = impressions.get(impressionList);
            if (list == null) {
                list = new ArrayList<>();
                impressions.put(impressionList, list);
            }
            list.add(product);
            return (T) this;
        }

        public T setProductAction(ProductAction action) {
            productAction = action;
            return (T) this;
        }

        public T addPromotion(Promotion promotion) {
            promotions.add(promotion);
            return (T) this;
        }

        public T setPromotionAction(String action) {
            return set("&promoa", action);
        }

        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<>(params);
            if (productAction != null) {
                hit.putAll(productAction.build());
            }
            for (int i = 0; i < products.size(); i++) {
                hit.putAll(products.get(i).build("&pr" + (i + 1)));
            }
            int listIndex = 1;
            for (Map.Entry<String, List<Product>> list : impressions.entrySet()) {
                String prefix = "&il" + listIndex++;
                if (list.getKey() != null) {
                    hit.put(prefix + "nm", list.getKey());
                }
                for (int i = 0; i < list.getValue().size(); i++) {
                    hit.putAll(list.getValue().get(i).build(prefix + "pi" + (i + 1)));
                }
            }
            for (int i = 0; i < promotions.size(); i++) {
                hit.putAll(promotions.get(i).build("&promo" + (i + 1)));
            }
            return hit;
        }
    }

    public static class EventBuilder extends HitBuilder<EventBuilder> {

        public EventBuilder() {
            set("&t", "event");
        }

        public EventBuilder setCategory(String category) {
            return set("&ec", category);
        }

        public EventBuilder setAction(String action) {
            return set("&ea", action);
        }

        public EventBuilder setLabel(String label) {
            return set("&el", label);
        }

        public EventBuilder setValue(long value) {
            return set("&ev", Long.toString(value));
        }
    }

    public static class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder> {

        public ScreenViewBuilder() {
            set("&t", "screenview");
        }
    }
}
