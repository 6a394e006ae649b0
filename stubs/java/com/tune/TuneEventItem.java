/*
 * Stand-in for com.tune.TuneEventItem of the Tune SDK (not served): one item of an event.
 */
package com.tune;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * toJson leaves out attribute2 to attribute4, which the Tune SDK's item writes as attribute_sub2
 * to attribute_sub4.
 */
public class TuneEventItem {

    public String item;
    public int quantity;
    public double unitPrice;
    public double revenue;
    public String attribute1;
    public String attribute2;
    public String attribute3;
    public String attribute4;
    public String attribute5;

    public TuneEventItem(String itemName) {
        this.item = itemName;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("item", item).put("quantity", quantity).put("unit_price", unitPrice).put("revenue", revenue)
                    .putOpt("attribute_sub1", attribute1).putOpt("attribute_sub5", attribute5);
        } catch (JSONException ignored) {
        }
        return json;
    }
}
