/*
 * Holds the field settings that the market parsers look up, and offers tolerant readers for values
 * inside HashMap or JSONObject records. loadAppEntitySettings must run first: it fills static
 * maps, shared by every caller in the process, from the "mbv_foodmarket" custom settings section,
 * and the getFieldFor getters only read those maps. The map readers come in pairs: a NotNull or
 * private form that throws FMException when a key is missing or has an unusable type, and a public
 * form that catches it and returns the caller's default. The JSON readers catch JSONException
 * themselves and fall back to the default. toMap and toList turn JSON trees into plain maps and
 * lists.
 */
package com.zenravel.old_foodmarket.foodmarket.utils;

import android.util.Log;

import com.zenravel.client.android.mobyk.exception.SettingsException;
import com.zenravel.client.android.mobyk.plugin.IPluginSettings;
import com.zenravel.old_foodmarket.foodmarket.model.exception.FMException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParserHelper {

    private static final String TAG = "ParserHelper";

    /**
     * Static and process-wide; nothing in this class removes entries, so a key loaded twice keeps
     * the last value read.
     */
    private static Map<String, Integer> sFidSettings = new HashMap<>();

    private static Map<String, String> mHashStringSettings = new HashMap<>();

    private static Map<String, Double> mHashDoubleSettings = new HashMap<>();


    /**
     * Only keys stored by loadAppEntitySettings have values; for any other key the map returns
     * null, and unboxing that to int throws NullPointerException.
     */
    public static int getFieldForSettings(String key) {
        return sFidSettings.get(key);
    }

    /**
     * Returns null for a key that was never loaded.
     */
    public static String getFieldForStringSettings(String key) {
        return mHashStringSettings.get(key);
    }

    public static Double getFieldForDoubleSettings(String key) {
        return mHashDoubleSettings.get(key);
    }

    /**
     * Each loader reads one key from the "mbv_foodmarket" section and stores it under that same
     * key; a SettingsException stores nothing for that key and propagates to the caller.
     */
    private static void loadSetting(IPluginSettings settings, String key) throws SettingsException {
        sFidSettings.put(key, settings.getCustomSettingsInt("mbv_foodmarket", key));
    }

    private static void loadStringSetting(IPluginSettings settings, String key) throws SettingsException {
        mHashStringSettings.put(key, settings.getCustomSettingsString("mbv_foodmarket", key));
    }

    private static void loadDoubleSetting(IPluginSettings settings, String key) throws SettingsException {
        mHashDoubleSettings.put(key, settings.getCustomSettingsDouble("mbv_foodmarket", key));
    }

    /**
     * Reads the settings in a fixed order; the first SettingsException ends the run, leaving the
     * keys read before it loaded and the rest absent. Font names and colour codes go to the string
     * map, and every other key goes to the integer map.
     */
    public static void loadAppEntitySettings(IPluginSettings settings) throws SettingsException {

        /* ProductHeader */
        loadSetting(settings, "prh_image");
        loadSetting(settings, "prh_subtitle");
        loadSetting(settings, "prh_desc");
        loadSetting(settings, "prh_title");
        /* End */

        /* Product */
        loadSetting(settings, "pr_price");
        loadSetting(settings, "pr_img");
        loadSetting(settings, "pr_ref");
        loadSetting(settings, "pr_name");
        loadSetting(settings, "pr_sku");
        loadSetting(settings, "pr_product_id");
        /* End */

        /* Taxonomy */
        loadSetting(settings, "tx_image");
        loadSetting(settings, "tx_alias");
        loadSetting(settings, "tx_name");
        loadSetting(settings, "tx_machine_name");
        loadSetting(settings, "tx_tid");
        /* End */

        loadSetting(settings, "rt_address");
        loadSetting(settings, "rt_name");
        loadSetting(settings, "rt_nid");
        loadSetting(settings, "rt_phone");

        /* ProductDisplay */
        loadSetting(settings, "pd_nid");
        loadSetting(settings, "pd_desc");
        loadSetting(settings, "pd_title");
        loadSetting(settings, "pd_price");
        loadSetting(settings, "pd_image");
        loadSetting(settings, "pd_price_form");
        loadSetting(settings, "pd_tag_banner");
        loadSetting(settings, "pd_rank");
        /* End */

        /* Order */
        loadSetting(settings, "order_id");
        loadSetting(settings, "order_balance");
        loadSetting(settings, "order_date");
        loadSetting(settings, "order_mail");
        loadSetting(settings, "order_pickup");
        loadSetting(settings, "order_price");
        loadSetting(settings, "order_status");
        loadSetting(settings, "order_firstname");
        loadSetting(settings, "order_lastname");
        loadSetting(settings, "order_fullname");
        loadSetting(settings, "order_phone");
        /* End */

        /* Cart */
        loadSetting(settings, "cart_item_id");
        loadSetting(settings, "cart_item_title");
        loadSetting(settings, "cart_item_detail");
        loadSetting(settings, "cart_item_quantity");
        loadSetting(settings, "cart_item_price");

        loadSetting(settings, "cart_item_attributed_detail");
        loadSetting(settings, "cart_item_sub_amount_formatted");

        loadSetting(settings, "cart_item_type");

        /* Discount */
        loadSetting(settings, "cart_discount_id");
        loadSetting(settings, "cart_discount_coupon");

        /* Design */
        loadStringSetting(settings, "cart_title_font_name");
        loadStringSetting(settings, "cart_title_color_hex");
        loadSetting(settings, "cart_title_font_size");

        loadStringSetting(settings, "cart_subtitle_font_name");
        loadStringSetting(settings, "cart_subtitle_color_hex");
        loadSetting(settings, "cart_subtitle_font_size");

        // Browse
        loadSetting(settings, "cart_item_id");
        loadSetting(settings, "cart_item_title");
        loadSetting(settings, "cart_item_detail");
        loadSetting(settings, "cart_item_quantity");
        loadSetting(settings, "cart_item_price");

        loadSetting(settings, "cart_item_attributed_detail");
        loadSetting(settings, "cart_item_sub_amount_formatted");

        loadStringSetting(settings, "cart_title_font_name");
        loadStringSetting(settings, "cart_title_color_hex");

        loadStringSetting(settings, "cart_subtitle_font_name");
        loadStringSetting(settings, "cart_subtitle_color_hex");

        /* End */

        loadSetting(settings, "order_availibility_id");
        loadSetting(settings, "order_availibility_label");
        loadSetting(settings, "order_availibility_value");

        /* Order status */
        loadSetting(settings, "order_field_date");
        loadSetting(settings, "order_field_number");
        loadSetting(settings, "order_field_status");
        loadSetting(settings, "order_field_status_title");
        loadSetting(settings, "order_field_status_order_manager_title");
        loadSetting(settings, "order_field_price");
        loadSetting(settings, "odr_store_id");
        loadSetting(settings, "odr_store_name");
        loadSetting(settings, "odr_store_pickup_time");

        /* Discount props */
        loadSetting(settings, "discount_id");
        loadSetting(settings, "discount_label");
        loadSetting(settings, "discount_description");
        loadSetting(settings, "discount_conditions");
        loadSetting(settings, "discount_confirmation");
        loadSetting(settings, "discount_action");
        loadSetting(settings, "discount_private");
        loadSetting(settings, "discount_price_formatted");
        loadSetting(settings, "discount_coupons");
        loadSetting(settings, "discount_start_date_string");
        loadSetting(settings, "discount_end_date_string");
        loadSetting(settings, "discount_usage_per_person");
        loadSetting(settings, "discount_usage_limit");
        loadSetting(settings, "discount_activation_status");

    }

    /**
     * Accepts Long or Integer (true when above zero), Boolean, or the strings "true" and "1"; a
     * missing key or any other type throws FMException.
     */
    public static boolean getBooleanNotNull(HashMap<String, Object> product, String key)
            throws FMException {
        // A key that is present with a null value matches no branch and throws just like a missing
        // key.
        if (product.containsKey(key)) {
            if (product.get(key) instanceof Long || product.get(key) instanceof Integer) {
                return ((Number) product.get(key)).longValue() > 0;
            } else if (product.get(key) instanceof Boolean) {
                return (Boolean) product.get(key);
            } else if (product.get(key) instanceof String) {
                // Any other string, such as "yes" or "0", returns false instead of throwing.
                return product.get(key).equals("true") || product.get(key).equals("1");
            }
        }

        throw new FMException("Missing key : " + key);
    }

    /**
     * Missing keys and unusable types from getBooleanNotNull both turn into the default.
     */
    public static boolean getBoolean(HashMap<String, Object> product, String key, boolean defaultValue) {
        try {
            return getBooleanNotNull(product, key);
        } catch (FMException e) {
            return defaultValue;
        }
    }

    /**
     * JSONObject.getBoolean accepts a boolean or the strings "true" and "false" in any case; other
     * values raise JSONException, which is printed and answered with the default.
     */
    public static boolean getBoolean(JSONObject JSONProduct, String key, boolean defaultValue) {
        try {
            if (JSONProduct.has(key)) {
                return JSONProduct.getBoolean(key);
            } else {
                return defaultValue;
            }
        } catch (JSONException js) {
            js.printStackTrace();
        }

        return defaultValue;
    }

    /**
     * Numeric strings are parsed with Long.valueOf. If parsing fails, the error is logged and,
     * since a String is neither Long nor Integer, control falls through to the FMException.
     * Example: "42" gives 42, while "4.2" is logged and throws, and so does a Double value of 4.2.
     */
    public static long getLongNotNull(HashMap<String, Object> product, String key)
            throws FMException {
        if (product.containsKey(key)) {
            if (product.get(key) instanceof String) {
                try {
                    return Long.valueOf((String) Objects.requireNonNull(product.get(key)));
                } catch (NumberFormatException e) {
                    Log.d(TAG, e.getLocalizedMessage(), e);
                }
            }

            if (product.get(key) instanceof Long || product.get(key) instanceof Integer) {
                return ((Number) product.get(key)).longValue();
            }
        }

        throw new FMException("Missing key : " + key);
    }


    /**
     * Default is returned for missing, unparsable or non-integer values alike.
     */
    public static long getLong(HashMap<String, Object> product, String key, long defaultValue) {
        try {
            return getLongNotNull(product, key);
        } catch (FMException e) {
            return defaultValue;
        }
    }

    /**
     * JSONObject.getLong also converts other numbers and numeric strings; a value it cannot
     * convert raises JSONException, which is printed and answered with the default.
     */
    public static long getLong(JSONObject JSONProduct, String key, long defaultValue) {
        try {
            if (JSONProduct.has(key)) {
                return JSONProduct.getLong(key);
            } else {
                return defaultValue;
            }
        } catch (JSONException jo) {
            jo.printStackTrace();
        }

        return defaultValue;
    }

    @SuppressWarnings("unchecked")
    private static String getUrlImage(HashMap<String, Object> product, String productImageLabel)
            throws FMException {
        if (product.containsKey(productImageLabel)) {
            HashMap<String, Object> imageForm = (HashMap<String, Object>) product.get(productImageLabel);

            Object object = imageForm.get("uri_full");
            if (object instanceof Map) {
                Map<String, String> url = (HashMap<String, String>) imageForm.get("uri_full");
                return url.get("value");
            } else if (object instanceof String) {
                return (String) object;
            }
        }

        throw new FMException();
    }

    public static String getUrlImage(HashMap<String, Object> product, String productImageLabel, String defaultValue) {
        try {
            return getUrlImage(product, productImageLabel);
        } catch (FMException e) {
            return defaultValue;
        }
    }

    /**
     * JSON counterpart: getJSONObject needs the label to hold an object and get needs uri_full to
     * exist, otherwise the JSONException leads to the default. Unlike the map version, a uri_full
     * of any other type is returned through toString instead of failing.
     */
    public static String getUrlImage(JSONObject JSONProduct, String productImageLabel, String valueDefault) {
        try {
            if (JSONProduct.has(productImageLabel)) {
                JSONObject imageForm = JSONProduct.getJSONObject(productImageLabel);
                Object imageJSON = imageForm.get("uri_full");
                if (imageJSON instanceof JSONObject) {
                    JSONObject jo = (JSONObject) imageJSON;
                    return jo.getString("value");
                } else if (imageJSON instanceof String) {
                    return (String) imageJSON;
                } else {
                    return imageJSON.toString();
                }
            } else {
                return valueDefault;
            }
        } catch (JSONException jo) {
            jo.printStackTrace();
        }

        return valueDefault;
    }

    /**
     * Copies a JSONObject into a HashMap, turning nested objects into maps and arrays into lists;
     * other values, JSONObject.NULL included, are stored as they are.
     */
    public static Map<String, Object> toMap(JSONObject object) throws JSONException {
        Map<String, Object> map = new HashMap<>();

        Iterator keysItr = object.keys();
        while (keysItr.hasNext()) {
            String key = (String) keysItr.next();
            Object value = object.get(key);

            if (value instanceof JSONArray) {
                value = toList((JSONArray) value);
            } else if (value instanceof JSONObject) {
                value = toMap((JSONObject) value);
            }
            map.put(key, value);
        }
        return map;
    }

    /**
     * Array counterpart of toMap that keeps element order; the two methods call each other for
     * nested values, so they handle nesting of any depth the stack allows.
     */
    public static List<Object> toList(JSONArray array) throws JSONException {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            Object value = array.get(i);
            if (value instanceof JSONArray) {
                value = toList((JSONArray) value);
            } else if (value instanceof JSONObject) {
                value = toMap((JSONObject) value);
            }
            list.add(value);
        }
        return list;
    }

}
