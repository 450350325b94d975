/*
 * Builds one display row per cart line. generateViewModels groups the flat item array under their
 * parent items, loads the shared styling settings, and turns each group into a view model with a
 * sort number. The constructor treats a group's first item as the row's main item and folds the
 * remaining items into a plain-text detail, a styled detail and a subtotal in cents formatted as
 * currency. Styling is held in static fields shared by every instance, so the last loaded settings
 * apply to all rows built afterwards. getContentByFieldId serves these values to views by
 * configured field id.
 */
package com.zenravel.mbv_commerce_plugin.entity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

import com.zenravel.client.android.mobyk.object.entity.SimpleEntity;
import com.zenravel.mbv_commerce_plugin.base.entity.ICartItemViewModel;
import com.zenravel.old_foodmarket.foodmarket.model.Discount;
import com.zenravel.old_foodmarket.foodmarket.model.Product;
import com.zenravel.old_foodmarket.foodmarket.model.cart.ApiCartItem;
import com.zenravel.old_foodmarket.foodmarket.model.commons.Price;
import com.zenravel.old_foodmarket.foodmarket.model.commons.Vocabulary;
import com.zenravel.old_foodmarket.foodmarket.utils.CustomTypefaceSpan;
import com.zenravel.old_foodmarket.foodmarket.utils.ParserHelper;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

public class CartItemViewModel extends SimpleEntity implements ICartItemViewModel {

    private String mId;
    private String mTitle;
    private String mDetail;
    /**
     * Styled counterpart of mDetail, built in the same pass over the items; it stays null when the
     * group is empty.
     */
    private SpannableStringBuilder mAttributedDetail;
    private String mQuantity;
    private String mPrice;
    private String mType;
    /**
     * Formatted sum of the main item's total plus each priced extra times the main item's
     * quantity; it stays null when the group is empty.
     */
    private String mSubAmountFormatted;
    /**
     * Written by loadSettings and read by the span builders; font names are resolved under
     * app/fonts/ in the assets.
     */
    private static String titleFontName = "";
    private static String titleColorHex = "";
    /**
     * Used as a size in dp through AbsoluteSizeSpan, and truncated by the int cast, so a setting
     * of 14.7 renders as 14.
     */
    private static double titleFontSize = 14;

    /***********************Settings*****************************/
    private static String subTitleFontName = "";
    private static String subTitleColorHex = "";
    private static double subTitleFontSize = 14;


    private static final String TAG = com.zenravel.old_foodmarket.foodmarket.model.cart.CartItemViewModel.class.getName();
    /**
     * Discount of the main item, read later by getContentByFieldId for the coupon code and the
     * discount id.
     */
    private Discount mDiscount;

    /**
     * The list's first element is taken as the row's main item, and every later element is
     * rendered as a child line under it.
     */
    public CartItemViewModel(Context context, ArrayList<ApiCartItem> apiCartItems) {

        if (apiCartItems != null && !apiCartItems.isEmpty()) {
            ApiCartItem target = apiCartItems.get(0);
            mId = String.valueOf(target.getItemId());
            mDiscount = target.getDiscount();
            mType = target.getType();
            Product product = target.getCommerceProduct();
            long total = 0;
            // The title comes from the discount label for a discount line, the item label for a
            // shipping line, or otherwise the product title; if none of these applies, mTitle
            // stays null.
            if (mDiscount != null && mType.contentEquals("commerce_discount")) {
                mTitle = target.getDiscount().getmLabel();
            } else if (mType.contentEquals("shipping")) {
                mTitle = target.getLabel();
            } else if (product != null){
                mTitle = product.getTitle();
            } else  {
                Log.e(TAG, "CartItemViewModel: commerceProduct == null ...");
            }

            // The running total starts from the main item's amount in cents; without a commerce
            // total, mPrice stays null and the total starts at 0.
            Price commerceTotal = target.getCommerceTotal();
            if(commerceTotal != null){
                mPrice = commerceTotal.getFormatted();
                total = commerceTotal.getAmount();
            } else {
                Log.e(TAG, "CartItemViewModel: commerceTotal == null ...");
            }

            mQuantity = String.valueOf(target.getQuantity());
            String detail = "";
            SpannableStringBuilder attributedDetail = new SpannableStringBuilder("");
            String mainTitle = target.getLabel() == null ? "" : target.getLabel();
            String otherTitle = "";
            if (product != null && product.getTitle() != null) {
                otherTitle = product.getTitle();
            }
            // The label is added only when it differs from the product title ignoring case, so a
            // label "Pizza" on the product "pizza" adds no line.
            if (mainTitle != null && !mainTitle.isEmpty() && !mainTitle.toLowerCase().equals(otherTitle.toLowerCase())) {
                attributedDetail.append(getTitleSpannable(context, mainTitle + "\n"));
                detail = String.format("%s%s\n", detail, mainTitle);
            }
            // Each reference of the main item becomes its own title-styled line.
            ArrayList<Vocabulary> references = target.getReferences();
            if (references != null && !references.isEmpty()) {
                for (Vocabulary voc : references) {
                    String label = voc.getName();
                    attributedDetail.append(getTitleSpannable(context, label + "\n"));
                    detail = String.format("%s%s\n", detail, label);
                }
            }


            if (apiCartItems.size() > 1) {
                for (int index = 1; index < apiCartItems.size(); index++) {
                    ApiCartItem item = apiCartItems.get(index);
                    Product childProduct = item.getCommerceProduct();
                    // A child without a product is skipped entirely, so it adds neither text nor
                    // price.
                    if (childProduct == null) {
                        Log.e(TAG, "CartItemViewModel: product == null ...");
                        continue;
                    }
                    String title = childProduct.getTitle();
                    ArrayList<Vocabulary> itemRefs = item.getReferences();
                    if (itemRefs == null || itemRefs.isEmpty()) {
                        // A child counts as a priced extra only when its price is not included and
                        // its unit price is present and positive; otherwise it is listed as a
                        // plain title line.
                        if (!item.isPriceIncluded() && item.getCommerceUnitPrice() != null && item.getCommerceUnitPrice().getAmount() > 0) {
                            String subPriceText = "+" + item.getCommerceUnitPrice().getFormatted();

                            String tempDetail = item.getCommerceProduct().getTitle() + "\n" + " " + subPriceText + "\n";
                            if (subPriceText != null) {
                                attributedDetail.append(getLeftRightSpannable(context, item.getCommerceProduct().getTitle(), subPriceText));
                                attributedDetail.append("\n");
                            } else {
                                attributedDetail.append(getSubTitleSpannable(context, tempDetail));
                            }
                            // The extra is charged once per unit of the main item; for a main
                            // total of 1000, a unit price of 150 and a quantity of 2, the total
                            // becomes 1300.
                            total = total + item.getCommerceUnitPrice().getAmount() * target.getQuantity();
                            detail = String.format("%s%s\n", detail, title);
                        } else {
                            attributedDetail.append(getTitleSpannable(context, title + "\n"));
                            detail = String.format("%s%s\n", detail, title);
                        }


                    } else {
                        // A child with references gets a title line, followed by one indented line
                        // per reference.
                        attributedDetail.append(getTitleSpannable(context, title + "\n"));
                        detail = String.format("%s%s\n", detail, title);

                        // Each reference is indented with three tabs under the child title, and
                        // the child's unit price is shown beside every reference but counted in
                        // total once.
                        for (Vocabulary voc : itemRefs) {
                            String label = "\t\t\t" + voc.getName();
                            long vocPriceAmount = 0;

                            Price commerceUnitPrice = item.getCommerceUnitPrice();
                            // A missing unit price makes the reference unpriced, with an amount of
                            // 0.
                            if (commerceUnitPrice == null) {
                                Log.e(TAG, "CartItemViewModel: commerceUnitPrice == null");
                            } else {
                                vocPriceAmount = commerceUnitPrice.getAmount();

                            }
                            String tempDetail;
                            String subPriceText = null;
                            if (!item.isPriceIncluded() && vocPriceAmount > 0) {
                                subPriceText = "+" + commerceUnitPrice.getFormatted();
                                tempDetail = label + "\n" + " " + subPriceText + "\n";
                                if (voc == itemRefs.get(0)) {
                                    // With a unit price of 150 and a main quantity of 2, the first
                                    // reference adds 300, and later references of the same child
                                    // add nothing.
                                    total = total + vocPriceAmount * target.getQuantity();
                                }

                            } else {
                                tempDetail = label + "\n";

                            }

                            if (subPriceText != null) {
                                attributedDetail.append(getLeftRightSpannable(context, label, subPriceText));
                                attributedDetail.append("\n");
                            } else {
                                attributedDetail.append(getSubTitleSpannable(context, tempDetail));
                            }

                            // The plain detail puts the price on its own line after a space, while
                            // the styled detail shows it on the same line as the label.
                            detail = String.format("%s%s", detail, tempDetail);
                        }
                        // A blank line separates this child's block from the next child.
                        attributedDetail.append("\n");
                        detail = String.format("%s\n", detail);

                    }
                }
            }

            mAttributedDetail = attributedDetail;
            mDetail = detail;
            // Converts the accumulated cents into the displayed subtotal.
            mSubAmountFormatted = getSubAmount(total);
        } else {
            // An empty or null list gives blank strings; the styled detail, subtotal and discount
            // stay null.
            mId = "";
            mTitle = "";
            mDetail = "";
            mQuantity = "";
            mPrice = "";
            mType = "";
        }

    }

    /**
     * Reads the six styling keys into the static fields; generateViewModels calls it before
     * building any model.
     */
    private static void loadSettings() {
/***********************Settings*****************************/
        titleFontName = ParserHelper.getFieldForStringSettings("cart_title_font_name");
        titleColorHex = ParserHelper.getFieldForStringSettings("cart_title_color_hex");
        titleFontSize = ParserHelper.getFieldForSettings("cart_title_font_size");


        /***********************Settings*****************************/
        subTitleFontName = ParserHelper.getFieldForStringSettings("cart_subtitle_font_name");
        subTitleColorHex = ParserHelper.getFieldForStringSettings("cart_subtitle_color_hex");
        subTitleFontSize = ParserHelper.getFieldForSettings("cart_subtitle_font_size");
    }

    /**
     * Groups flat cart items into one model per parent, and each model's sort number follows the
     * order of the parents in the cart.
     */
    public static ArrayList<CartItemViewModel> generateViewModels(Context context, ApiCartItem[] items) {
        // An empty array returns an empty list without loading settings.
        ArrayList<CartItemViewModel> cartItemViewModels = new ArrayList<>();
        if (items.length > 0) {
            ApiCartItem firstItem = items[0];
            // Children that come before any parent are grouped under this id, or under 0 when the
            // first item is null.
            int rootId = 0;
            if (firstItem != null) {
                rootId = firstItem.getItemId();
            } else {
                Log.e(TAG, "generateViewModels: firstItem == null ...");
            }

            // Map keyed by parent item id, in the order the parents come. A child that comes before
            // any parent starts a group of its own under the first item's id.
            HashMap<Integer, ArrayList<ApiCartItem>> groups = new LinkedHashMap<>();

            // Child items are grouped under the most recent parent item
            for (ApiCartItem item : items) {
                // A parent whose id repeats replaces the earlier list for that id, so the items
                // grouped before it are dropped, while the group keeps its first position in the
                // map.
                if (item.isParent()) {
                    rootId = item.getItemId();
                    groups.put(rootId, new ArrayList<>());
                    Objects.requireNonNull(groups.get(rootId)).add(item);
                } else {
                    if (!groups.containsKey(rootId)) {
                        groups.put(rootId, new ArrayList<>());
                    }
                    Objects.requireNonNull(groups.get(rootId)).add(item);
                }
            }
            // Must run before the constructors below, because the span builders read the static
            // styling fields.
            loadSettings();
            int count = 0;
            // Sort numbers run from 0 upward in the order the parents first appeared.
            for (Map.Entry<Integer, ArrayList<ApiCartItem>> entry : groups.entrySet()) {
                ArrayList<ApiCartItem> apiCartItems = entry.getValue();
                CartItemViewModel viewModel = new CartItemViewModel(context, apiCartItems);
                viewModel.setSortNum(count);
                cartItemViewModels.add(viewModel);
                count = count + 1;
            }
        }
        return cartItemViewModels;
    }

    @Override
    public String getId() {

        return mId;
    }

    @Override
    public void setId(String id) {

        mId = id;
    }

    @Override
    public String getTitle() {

        return mTitle;
    }

    @Override
    public void setTitle(String title) {

        mTitle = title;
    }

    @Override
    public String getDetail() {

        return mDetail;
    }

    @Override
    public void setDetail(String detail) {

        mDetail = detail;
    }

    @Override
    public String getQuantity() {

        return mQuantity;
    }

    @Override
    public void setQuantity(String quantity) {

        mQuantity = quantity;
    }

    @Override
    public String getPrice() {

        return mPrice;
    }

    @Override
    public void setPrice(String price) {

        mPrice = price;
    }

    @Override
    public String getSubAmountFormatted() {
        return mSubAmountFormatted;
    }

    @Override
    public void setSubAmountFormatted(String subAmountFormatted) {
        mSubAmountFormatted = subAmountFormatted;
    }

    @Override
    public String getType() {
        return mType;
    }

    @Override
    public void setType(String type) {
        mType = type;
    }

    private String getSubAmount(long costAmount) {
        String amount;

        // The French locale formats in euros, so 1250 cents becomes 12.5 and is shown as "12,50
        // €".
        Locale locale = Locale.FRANCE;

        NumberFormat formatter = NumberFormat.getCurrencyInstance(locale);

        // Amounts are stored in cents
        double amountInDouble = costAmount / 100D;

        amount = formatter.format(amountInDouble);
        return amount;
    }


    private SpannableString getLeftRightSpannable(Context context, String leftText, String rightText) {
        // Four spaces separate the label from its price, for example "Cheese    +1,50 €".
        String spanText = leftText + "    " + rightText + "";

        int currentColor = Color.parseColor(subTitleColorHex);
        SpannableString spannableString = new SpannableString(spanText);

        // A font that cannot be loaded is ignored, and the text still gets its color and size
        // below.
        try {
            Typeface typefaceC = Typeface.createFromAsset(context.getAssets(), "app/fonts/" + subTitleFontName);
            spannableString.setSpan(new CustomTypefaceSpan("", typefaceC), 0, spanText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);


        } catch (Exception ex) {
            ex.printStackTrace();
        }

        spannableString.setSpan(new ForegroundColorSpan(currentColor), 0, spanText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan((int) subTitleFontSize, true), 0, spanText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    private SpannableString getTitleSpannable(Context context, String string) {
        int currentColor = Color.parseColor(titleColorHex);
        SpannableString spannableString = new SpannableString(string);
        // Spans stop one character short because every caller passes text ending in a newline,
        // which keeps that newline unstyled.
        spannableString.setSpan(new ForegroundColorSpan(currentColor), 0, string.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan((int) titleFontSize, true), 0, string.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        try {
            Typeface typefaceC = Typeface.createFromAsset(context.getAssets(), "app/fonts/" + titleFontName);
            spannableString.setSpan(new CustomTypefaceSpan("", typefaceC), 0, string.length() - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return spannableString;
    }

    /**
     * Same layout as the title span but uses the subtitle color, size and font; callers also pass
     * text ending in a newline.
     */
    private SpannableString getSubTitleSpannable(Context context, String string) {
        SpannableString spannableString = new SpannableString(string);

        int currentColor = Color.parseColor(subTitleColorHex);
        spannableString.setSpan(new ForegroundColorSpan(currentColor), 0, string.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan((int) subTitleFontSize, true), 0, string.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        try {
            Typeface typefaceC = Typeface.createFromAsset(context.getAssets(), "app/fonts/" + subTitleFontName);
            spannableString.setSpan(new CustomTypefaceSpan("", typefaceC), 0, string.length() - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return spannableString;
    }

    @Override
    public Object getContentByFieldId(int key) {
        // Keys are compared in order against the configured field ids, which are looked up on
        // every call, and the first match wins.
        if (ParserHelper.getFieldForSettings("cart_item_id") == key) {
            return mId;
        }

        if (ParserHelper.getFieldForSettings("cart_item_title") == key) {
            return mTitle;
        }

        if (ParserHelper.getFieldForSettings("cart_item_detail") == key) {
            return mDetail;
        }

        if (ParserHelper.getFieldForSettings("cart_item_quantity") == key) {
            return mQuantity;
        }
        if (ParserHelper.getFieldForSettings("cart_item_price") == key) {
            return mPrice;
        }
        if (ParserHelper.getFieldForSettings("cart_item_attributed_detail") == key) {
            return mAttributedDetail;
        }
        if (ParserHelper.getFieldForSettings("cart_item_sub_amount_formatted") == key) {
            return mSubAmountFormatted;
        }

        if (ParserHelper.getFieldForSettings("cart_item_type") == key) {
            return mType;
        }

        // Returns the discount's first coupon; with no discount or no coupons, the lookup falls
        // through to the later checks and finally to the superclass.
        if (ParserHelper.getFieldForSettings("cart_discount_coupon") == key) {
            if (mDiscount != null) {
                Object objects = mDiscount.getContentByFieldId(ParserHelper.getFieldForSettings("discount_coupons"));
                if (objects != null) {
                    ArrayList<String> coupons = (ArrayList<String>) objects;
                    if (coupons.size() > 0) {
                        return coupons.get(0);
                    }

                }

            }
        }

        // Without a discount, this key also falls through to the superclass.
        if (ParserHelper.getFieldForSettings("cart_discount_id") == key) {
            if (mDiscount != null) {
                return mDiscount.getContentByFieldId(ParserHelper.getFieldForSettings("discount_id"));
            }
        }
        // Any key not matched above is answered by SimpleEntity.
        return super.getContentByFieldId(key);
    }

    @Override
    public String getUid() {
        // The unique id is the item id, so setId changes both values.
        return mId;
    }

    public String getmType() {
        return mType;
    }
}
