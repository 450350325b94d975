/*
 * Turns a flat list of API cart items into display models keyed by item id, one model per parent
 * item and the option items that follow it. generateViewModels groups each child under the last
 * parent seen, loads the shared font, colour and size settings, then builds one model per group
 * and leaves out shipping groups. Each model takes the root item's id, title, price and quantity.
 * It also builds a styled detail text and a plain-text copy from the label, references and
 * options, and sums the root total with priced options into a euro subtotal. getContentByFieldId
 * hands these values out by field ids resolved from settings.
 */
package com.zenravel.old_foodmarket.foodmarket.model.cart;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

import com.zenravel.client.android.mobyk.object.entity.IEntity;
import com.zenravel.old_foodmarket.foodmarket.model.AbstractEntity;
import com.zenravel.old_foodmarket.foodmarket.model.Discount;
import com.zenravel.old_foodmarket.foodmarket.model.Product;
import com.zenravel.old_foodmarket.foodmarket.model.commons.Price;
import com.zenravel.old_foodmarket.foodmarket.model.commons.Vocabulary;
import com.zenravel.old_foodmarket.foodmarket.utils.CustomTypefaceSpan;
import com.zenravel.old_foodmarket.foodmarket.utils.ParserHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

public class CartItemViewModel extends AbstractEntity {
    private static final String TAG = CartItemViewModel.class.getName();

    /**
     * Style settings are static, so every model shares them; loadSettings overwrites them, and the
     * span builders read whatever was loaded last, or these initial values if it never ran.
     */
    private static String titleFontName = "";
    private static String titleColorHex = "";
    private static double titleFontSize = 14;

    private static String subTitleFontName = "";
    private static String subTitleColorHex = "";
    private static double subTitleFontSize = 14;

    /**
     * Styled detail shown in the cart; mDetail is its plain-text counterpart, built in the same
     * pass but with each price on its own line instead of after four spaces.
     */
    private SpannableStringBuilder mAttributedDetail;
    private String mDetail;
    private String mId;
    private String mPrice;
    private String mQuantity;
    private String mTitle;
    private String mType;
    private Discount mDiscount;
    /**
     * Root total plus priced options, as produced by getSubAmount; stays null when the item list
     * is empty.
     */
    private String mSubAmountFormatted;


    public CartItemViewModel(Context context, ArrayList<ApiCartItem> items) {
        // An empty or null group leaves the text fields empty, but mAttributedDetail, mDiscount
        // and mSubAmountFormatted stay null.
        if (items == null || items.isEmpty()) {
            mId = "";
            mTitle = "";
            mDetail = "";
            mQuantity = "";
            mPrice = "";

            mType = "";

            return;
        }

        // The first item is the group's parent; its id, discount, type, title, total and quantity
        // describe the whole cart line.
        ApiCartItem rootItem = items.get(0);
        mId = String.valueOf(rootItem.getItemId());
        mDiscount = rootItem.getDiscount();
        mType = rootItem.getType();

        Product rootProduct = rootItem.getCommerceProduct();
        if (rootProduct != null) {
            mTitle = rootProduct.getTitle();
        } else {
            Log.e(TAG, "CartItemViewModel: commerceProduct == null ...");
        }

        Price commerceTotal = rootItem.getCommerceTotal();
        long subAmount = 0;
        if (commerceTotal != null) {
            mPrice = commerceTotal.getFormatted();
            // Amounts are in hundredths, as getSubAmount divides by 100; a missing total starts
            // the subtotal at zero.
            subAmount = commerceTotal.getAmount();
        } else {
            Log.e(TAG, "CartItemViewModel: commerceTotal == null ...");
        }

        mQuantity = String.valueOf(rootItem.getQuantity());

        SpannableStringBuilder attributedDetail = new SpannableStringBuilder("");

        String label = "";
        if (rootItem.getLabel() != null) {
            label = rootItem.getLabel();
        }

        String productName = "";
        if (rootProduct != null && rootProduct.getTitle() != null) {
            productName = rootProduct.getTitle();
        }

        String tmpDetail = "";
        // The label is shown only when it differs from the product title ignoring case, so a label
        // equal to the title is not repeated.
        if (!label.isEmpty() && !label.toLowerCase().equals(productName.toLowerCase())) {
            attributedDetail.append(getTitleSpannable(context, label + "\n"));
            tmpDetail = String.format("%s%s\n", tmpDetail, label);
        }

        ArrayList<Vocabulary> refs = rootItem.getReferences();
        if (refs != null && !refs.isEmpty()) {
            for (Vocabulary ref : refs) {
                String refName = ref.getName();
                attributedDetail.append(getTitleSpannable(context, refName + "\n"));
                tmpDetail = String.format("%s%s\n", tmpDetail, refName);
            }
        }

        // Child items (options) follow the root item in the group
        if (items.size() > 1) {
            for (int i = 1; i < items.size(); i++) {
                ApiCartItem entity = items.get(i);
                Product entityProduct = entity.getCommerceProduct();

                // An option without a product is skipped entirely and adds nothing to either text
                // or to the subtotal.
                if (entityProduct == null) {
                    Log.e(TAG, "CartItemViewModel: product == null ...");
                    continue;
                }

                String title = entityProduct.getTitle();
                ArrayList<Vocabulary> deepRefs = entity.getReferences();

                // Options with references print the option title first, then each reference
                // indented by three tabs.
                if (deepRefs != null && !deepRefs.isEmpty()) {
                    attributedDetail.append(getTitleSpannable(context, title + "\n"));
                    tmpDetail = String.format("%s%s\n", tmpDetail, title);

                    for (Vocabulary deepRef : deepRefs) {
                        String refLabel = "\t\t\t" + deepRef.getName();
                        String detailRef;
                        String priceStr = null;

                        Price commerceUnitPrice = entity.getCommerceUnitPrice();
                        long optAmount = 0;
                        if (commerceUnitPrice == null) {
                            Log.e(TAG, "CartItemViewModel: commerceUnitPrice == null");
                        } else {
                            optAmount = commerceUnitPrice.getAmount();
                        }

                        // Only options that are not price-included and cost more than zero show a
                        // "+price" column and count toward the subtotal, once however many
                        // references they have.
                        if (!entity.isPriceIncluded() && optAmount > 0) {
                            priceStr = "+" + commerceUnitPrice.getFormatted();
                            detailRef = String.format("%s\n %s\n", refLabel, priceStr);
                            if (deepRef == deepRefs.get(0)) {
                                // Options are multiplied by the root item's quantity, not their
                                // own: a root total of 1000 with quantity 2 and an option at 150
                                // gives 1000 + 150 * 2 = 1300.
                                subAmount += optAmount * rootItem.getQuantity();
                            }
                        } else {
                            detailRef = refLabel + "\n";
                        }

                        if (priceStr != null) {
                            // A priced reference becomes one line with the label on the left and
                            // the price after four spaces; the newline is appended separately
                            // because getLeftRightSpannable adds none.
                            attributedDetail.append(getLeftRightSpannable(context, refLabel, priceStr));
                            attributedDetail.append("\n");
                        } else {
                            attributedDetail.append(getSubTitleSpannable(context, detailRef));
                        }

                        tmpDetail = String.format("%s%s", tmpDetail, detailRef);
                    }
                    // A blank line closes each option's reference block in both texts.
                    attributedDetail.append("\n");
                    tmpDetail = String.format("%s\n", tmpDetail);
                } else {
                    // An option without references shows its own title; when priced it gets the
                    // same left/right layout and adds its unit price times the root quantity to
                    // the subtotal.
                    if (!entity.isPriceIncluded() && entity.getCommerceUnitPrice() != null && entity.getCommerceUnitPrice().getAmount() > 0) {
                        String price = "+" + entity.getCommerceUnitPrice().getFormatted();
                        String priceLine = String.format("%s\n %s\n", entity.getCommerceProduct().getTitle(), price);

                        if (price != null) {
                            attributedDetail.append(getLeftRightSpannable(context, entity.getCommerceProduct().getTitle(), price));
                            attributedDetail.append("\n");
                        } else {
                            attributedDetail.append(getSubTitleSpannable(context, priceLine));
                        }

                        subAmount += entity.getCommerceUnitPrice().getAmount() * rootItem.getQuantity();
                        tmpDetail = String.format("%s%s\n", tmpDetail, title);
                    } else {
                        attributedDetail.append(getTitleSpannable(context, title + "\n"));
                        tmpDetail = String.format("%s%s\n", tmpDetail, title);
                    }
                }
            }
        }

        mAttributedDetail = attributedDetail;
        mDetail = tmpDetail;
        // Turns the summed hundredths into text, so 1300 becomes 13,00 €.
        mSubAmountFormatted = getSubAmount(subAmount);
    }

    /**
     * Reads the cart title and subtitle styles from settings; this must run before any model
     * builds spans, which generateViewModels does before constructing models.
     */
    private static void loadSettings() {
        titleFontName = ParserHelper.getFieldForStringSettings("cart_title_font_name");
        titleColorHex = ParserHelper.getFieldForStringSettings("cart_title_color_hex");
        titleFontSize = ParserHelper.getFieldForSettings("cart_title_font_size");
        subTitleFontName = ParserHelper.getFieldForStringSettings("cart_subtitle_font_name");
        subTitleColorHex = ParserHelper.getFieldForStringSettings("cart_subtitle_color_hex");
        subTitleFontSize = ParserHelper.getFieldForSettings("cart_subtitle_font_size");
    }

    public static HashMap<String, IEntity> generateViewModels(Context context, ApiCartItem[] items) {
        HashMap<String, IEntity> hmap = new HashMap<>();

        // An empty array returns an empty map.
        if (items.length > 0) {
            ApiCartItem object;
            int rootId = 0;

            object = items[0];
            if (object != null) {
                rootId = object.getItemId();
            } else {
                Log.e(TAG, "generateViewModels: firstItem == null ...");
            }

            // Each child item is grouped under the most recent parent item
            HashMap<Integer, ArrayList<ApiCartItem>> groups = new LinkedHashMap<>();
            // The first item must be a parent: a child before any parent finds no group under
            // rootId, and requireNonNull throws NullPointerException. A parent id seen twice
            // replaces the earlier group but keeps its original position.
            for (ApiCartItem item : items) {
                if (item.isParent()) {
                    rootId = item.getItemId();
                    groups.put(rootId, new ArrayList<ApiCartItem>());
                    Objects.requireNonNull(groups.get(rootId)).add(item);
                } else {
                    Objects.requireNonNull(groups.get(rootId)).add(item);
                }
            }

            loadSettings();

            // The groups keep the input order, and so do the sort numbers.
            int order = 0;
            for (Map.Entry<Integer, ArrayList<ApiCartItem>> entry : groups.entrySet()) {
                Integer key = entry.getKey();
                ArrayList<ApiCartItem> value = entry.getValue();

                CartItemViewModel itemViewModel = new CartItemViewModel(context, value);
                // The map key equals the root item's id, which is also what getUid returns.
                String uid = String.valueOf(key);

                itemViewModel.setSortNum(order);

                String type = itemViewModel.getmType();
                // Shipping groups and groups with a null type are left out, but order still
                // advances, so sort numbers can have gaps.
                if (type != null && !type.contentEquals("shipping")) {
                    hmap.put(uid, itemViewModel);
                }

                order++;
            }
        }

        return hmap;
    }

    private String getSubAmount(long amount) {
        // Amounts are hundredths of the currency unit, formatted as euros with French separators:
        // 1250 gives 12,50 €.
        java.text.NumberFormat format = java.text.NumberFormat.getCurrencyInstance(Locale.FRANCE);
        return format.format(amount / 100.0);
    }

    /**
     * Colour and size cover the whole text, and a font that fails to load is only logged, leaving
     * the default typeface. The colour is parsed outside the try, so an unparseable colour setting
     * throws IllegalArgumentException.
     */
    private SpannableString getLeftRightSpannable(Context context, String leftText, String rightText) {
        int color = Color.parseColor(subTitleColorHex);

        String separator = "    ";
        String wholeText = leftText + separator + rightText;
        int startIndexRight = wholeText.length();
        int endIndexLeft = leftText.length();

        SpannableString spannableString = new SpannableString(wholeText);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);

        try {
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "app/fonts/" + subTitleFontName);
            spannableString.setSpan(new CustomTypefaceSpan("", typeface), 0, wholeText.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        spannableString.setSpan(foregroundColorSpan, 0, wholeText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan((int) subTitleFontSize, true), 0, wholeText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    private SpannableString getTitleSpannable(Context context, String text) {
        int color = Color.parseColor(titleColorHex);

        SpannableString spannableString = new SpannableString(text);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
        // Spans stop one character short, leaving the trailing newline unstyled; callers always
        // pass text ending in a newline, and an empty string would give an end index of -1.
        spannableString.setSpan(foregroundColorSpan, 0, text.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new AbsoluteSizeSpan((int) titleFontSize, true), 0, text.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        try {
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "app/fonts/" + titleFontName);
            spannableString.setSpan(new CustomTypefaceSpan("", typeface), 0, text.length() - 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return spannableString;
    }

    /**
     * Same styling as getTitleSpannable but with the subtitle settings, again leaving the last
     * character, the newline, unstyled.
     */
    private SpannableString getSubTitleSpannable(Context context, String text) {
        SpannableString spannableString = new SpannableString(text);

        int color = Color.parseColor(subTitleColorHex);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);

        spannableString.setSpan(foregroundColorSpan, 0, text.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new AbsoluteSizeSpan((int) subTitleFontSize, true), 0, text.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        try {
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "app/fonts/" + subTitleFontName);
            spannableString.setSpan(new CustomTypefaceSpan("", typeface), 0, text.length() - 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return spannableString;
    }

    @Override
    public Object getContentByFieldId(int fieldId) {
        // Field ids come from settings and are resolved again on every call; the first match wins,
        // and ids that match none of the checks fall through to the superclass.
        if (ParserHelper.getFieldForSettings("cart_item_id") == fieldId) {
            return mId;
        } else if (ParserHelper.getFieldForSettings("cart_item_title") == fieldId) {
            return mTitle;
        } else if (ParserHelper.getFieldForSettings("cart_item_detail") == fieldId) {
            return mDetail;
        } else if (ParserHelper.getFieldForSettings("cart_item_quantity") == fieldId) {
            return mQuantity;
        } else if (ParserHelper.getFieldForSettings("cart_item_price") == fieldId) {
            return mPrice;
        } else if (ParserHelper.getFieldForSettings("cart_item_attributed_detail") == fieldId) {
            return mAttributedDetail;
        } else if (ParserHelper.getFieldForSettings("cart_item_sub_amount_formatted") == fieldId) {
            return mSubAmountFormatted;
        } else if (ParserHelper.getFieldForSettings("cart_item_type") == fieldId) {
            return mType;
        }

        if (ParserHelper.getFieldForSettings("cart_discount_coupon") == fieldId) {
            if (mDiscount != null) {
                // Only the discount's first coupon is returned; with no discount or no coupons the
                // lookup falls through to the superclass.
                ArrayList<String> coupons = (ArrayList<String>) mDiscount.getContentByFieldId(ParserHelper.getFieldForSettings("discount_coupons"));
                if (coupons != null && coupons.size() > 0) {
                    return coupons.get(0);
                }
            }
        }

        if (ParserHelper.getFieldForSettings("cart_discount_id") == fieldId) {
            if (mDiscount != null) {
                return mDiscount.getContentByFieldId(ParserHelper.getFieldForSettings("discount_id"));
            }
        }

        return super.getContentByFieldId(fieldId);
    }

    @Override
    public String getUid() {
        // The root item's id, or an empty string for an empty group.
        return mId;
    }

    /**
     * Read by generateViewModels to leave shipping lines out of the map.
     */
    public String getmType() {
        return mType;
    }

}
