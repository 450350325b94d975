/*
 * Represents one line of an order, which may carry child lines such as chosen options.
 * `deserialize` builds an item from a JSON object with optional nested meta, product, choice,
 * quantity, price and total blocks, and it tolerates some malformed numbers. Child lines are
 * attached through `addOrderChild` or `setChilds`. `getChoiceDetail` then renders the item's own
 * choice and each child's product and choice into one styled text block.
 */
package com.zenravel.mbv_commerce_plugin.entity;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.zenravel.client.android.mobyk.object.entity.SimpleEntity;
import com.zenravel.mbv_commerce_plugin.base.entity.IOrderItem;
import com.zenravel.old_foodmarket.foodmarket.utils.GsonHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class OrderItem extends SimpleEntity implements IOrderItem, JsonDeserializer<OrderItem> {
    public static final String TAG = "OrderItem";
    private Price mTotal;
    private Product mProduct;
    private Double mQuantity;
    private Price mPrice;
    private Boolean mHasParent;
    private Discount mDiscount;
    private String mChoice;
    private String mQuantityLabel;
    /**
     * Taken from the item's "meta" object during deserialization.
     */
    String mType;
    /**
     * Stays null until the first `addOrderChild` call or a `setChilds` call, and the getter can
     * return null.
     */
    List<OrderItem> mOrdersChilds;


    @Override
    public Double getQuantity() {
        return mQuantity;
    }

    @Override
    public void setQuantity(Double mQuantity) {
        this.mQuantity = mQuantity;
    }

    @Override
    public Product getProduct() {
        return mProduct;
    }

    @Override
    public void setProduct(Product mProduct) {
        this.mProduct = mProduct;
    }

    @Override
    public Price getTotal() {
        return mTotal;
    }

    @Override
    public void setTotal(Price mTotal) {
        this.mTotal = mTotal;
    }

    @Override
    public Price getPrice() {
        return mPrice;
    }

    @Override
    public void setPrice(Price mPrice) {
        this.mPrice = mPrice;
    }

    @Override
    public Boolean getHasParent() {
        return mHasParent;
    }

    @Override
    public void setHasParent(Boolean mHasParent) {
        this.mHasParent = mHasParent;
    }

    @Override
    public String getChoice() {
        return mChoice;
    }

    @Override
    public void setChoice(String mChoice) {
        this.mChoice = mChoice;
    }

    @Override
    public String getQuantityLabel() {
        return mQuantityLabel;
    }

    @Override
    public void setQuantityLabel(String mQuantityLabel) {
        this.mQuantityLabel = mQuantityLabel;
    }

    @Override
    public Discount getDiscount() {
        return mDiscount;
    }

    @Override
    public void setDiscount(Discount mDiscount) {
        this.mDiscount = mDiscount;
    }

    @Override
    public List<OrderItem> getChilds() {
        return mOrdersChilds;
    }

    @Override
    public void setChilds(List<OrderItem> pChilds) {
        this.mOrdersChilds = pChilds;

    }

    /**
     * Pads the title with spaces so that title, padding, "+" and price make a 60-character line,
     * which puts the prices in one column in a monospaced view. The whole line is bold. The
     * product and its title must be non-null, which `getChoiceDetail` checks before calling.
     */
    private static SpannableString getProductSpan(IOrderItem pOrderItem) {
        String tmpTitle = pOrderItem.getProduct().getTitle();
        if (pOrderItem.getPrice() != null && pOrderItem.getPrice().getFormatted() != null && !pOrderItem.getPrice().getFormatted().isEmpty()){
            // For example, the title "Fries" (5) with the price "2.50" (4) gives 60 − (5 + 4 + 1)
            // = 50 spaces, so the line is 5 + 50 + 1 + 4 = 60 characters long.
            int tmpAmountSpace = 60 - (tmpTitle.length() + pOrderItem.getPrice().getFormatted().length() + 1);
            // At least one space separates a long title from its price; a 58-character title with
            // a 4-character price would give −3, which is raised to 1.
            if (tmpAmountSpace <= 0) tmpAmountSpace = 1;
            for (int i = 0; i < tmpAmountSpace; i++) {
                tmpTitle += " ";
            }

            tmpTitle = tmpTitle + "+" + pOrderItem.getPrice().getFormatted();
        }

        String tmpEndChar = tmpTitle + "\n";
        final SpannableString res = new SpannableString(tmpEndChar);
        res.setSpan(new StyleSpan(Typeface.BOLD), 0, tmpEndChar.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Enlarges only the trailing newline, which makes this line taller and adds space before
        // the next one.
        res.setSpan(new RelativeSizeSpan(1.5f), tmpEndChar.length() - 1, tmpEndChar.length(), 0);

        return res;
    }

    /**
     * Indents both the first and later lines of the choice text by 20 pixels, and enlarges its
     * trailing newline in the same way as the product line.
     */
    private static SpannableString getChoiceSpan(String pChoice) {
        String tmpStr = pChoice + "\n";
        final SpannableString res = new SpannableString(tmpStr);
        res.setSpan(new LeadingMarginSpan.Standard(20, 20), 0, tmpStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The span covers only the newline added after the choice text.
        res.setSpan(new RelativeSizeSpan(1.5f), pChoice.length(), pChoice.length()+1, 0);

        return res;
    }

    /**
     * Appends the item's own choice first, then, for each child in order, its product line (when
     * it has a title) and its choice line. An item with neither gives an empty `Spanned`.
     */
    @Override
    public Spanned getChoiceDetail() {
        SpannableStringBuilder tmpResult = new SpannableStringBuilder("");

        // Parent
        if (getChoice() != null && !getChoice().isEmpty()){
            tmpResult.append(getChoiceSpan(getChoice()));
        }

        // Childs
        try {
            if (mOrdersChilds != null){
                // Children without a product title or choice add nothing; an exception while
                // rendering is logged, and the text built up to that point is still returned.
                for(IOrderItem tmpOrderItemChild : mOrdersChilds){
                    if (tmpOrderItemChild.getProduct() != null && tmpOrderItemChild.getProduct().getTitle() != null && !tmpOrderItemChild.getProduct().getTitle().isEmpty()){
                        tmpResult.append(getProductSpan(tmpOrderItemChild));
                    }
                    if (tmpOrderItemChild.getChoice() != null && !tmpOrderItemChild.getChoice().isEmpty()){
                        tmpResult.append(getChoiceSpan(tmpOrderItemChild.getChoice()));
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return tmpResult;
    }

    @Override
    public void setChoiceDetail(Spanned mChoiceDetail) {

    }

    @Override
    public String getType() {
        return mType;
    }

    @Override
    public void setType(String pType) {
        this.mType = pType;
    }

    /**
     * Creates the list lazily on first use, so children are kept in the order they are added.
     */
    public void addOrderChild(OrderItem pOrdersChilds) {
        if (mOrdersChilds == null){
            mOrdersChilds = new ArrayList<>();
        }
        this.mOrdersChilds.add(pOrdersChilds);
    }

    /**
     * Builds a fresh item instead of filling the receiver. Input that is not a JSON object yields
     * null. Each block is read only when `GsonHelper` reports it valid, so a missing block leaves
     * the matching field null.
     */
    @Override
    public OrderItem deserialize(JsonElement pJsonElement, Type pType, JsonDeserializationContext pJsonDeserializationContext) throws JsonParseException {

        if (pJsonElement instanceof  JsonObject){
            JsonObject tmpJsonObject = pJsonElement.getAsJsonObject();
            OrderItem tmpNewOrderItem = new OrderItem();
            // When "meta" is valid, both "hasParent" and "type" are read from it, and neither of
            // those reads is guarded.
            if (GsonHelper.isFieldValid(tmpJsonObject, "meta")){
                tmpNewOrderItem.setHasParent(tmpJsonObject.getAsJsonObject("meta").get("hasParent").getAsBoolean());
                tmpNewOrderItem.setType(tmpJsonObject.getAsJsonObject("meta").get("type").getAsString());
            }

            if (GsonHelper.isFieldValid(tmpJsonObject, "product")){
                tmpNewOrderItem.setProduct(pJsonDeserializationContext.<Product>deserialize(tmpJsonObject.get("product"), Product.class));
            }

            if (GsonHelper.isFieldValid(tmpJsonObject, "choice")){
                tmpNewOrderItem.setChoice(tmpJsonObject.getAsJsonObject("choice").get("label").getAsString());
            }


            // If the quantity is not a valid number, the item falls back to a quantity of 1 with
            // the label "1".
            if (GsonHelper.isFieldValid(tmpJsonObject, "quantity")){
                try {
                    tmpNewOrderItem.setQuantity(tmpJsonObject.getAsJsonObject("quantity").get("quantity").getAsDouble());
                    tmpNewOrderItem.setQuantityLabel(tmpJsonObject.getAsJsonObject("quantity").get("label").getAsString());

                } catch (NumberFormatException tmpE){
                    Log.d(TAG, tmpE.getLocalizedMessage(), tmpE);
                    tmpNewOrderItem.setQuantity(1d);
                    tmpNewOrderItem.setQuantityLabel("1");
                }
            }

            //PRICE
            if (GsonHelper.isFieldValid(tmpJsonObject, "price")){
                // The price object is set whenever the "price" block is present, even if reading
                // failed; it may then lack its amount and label, or only its label.
                Price tmpPrice = new Price();
                JsonObject tmpPriceObject = tmpJsonObject.getAsJsonObject("price");
                try {
                    // The amount is read as an int and widened, so a numeric 12.5 becomes 12.0. If
                    // the amount fails, the label line is skipped.
                    tmpPrice.setAmount((double) tmpPriceObject.get("amount").getAsInt());
                    tmpPrice.setFormatted(tmpPriceObject.get("label").getAsString());

                } catch (ClassCastException | IllegalStateException | NumberFormatException ignore) {}
                tmpNewOrderItem.setPrice(tmpPrice);
                // DISCOUNT
                if (GsonHelper.isFieldValid(tmpJsonObject.getAsJsonObject("price"), "discount")){
                    // The discount is read from inside the price block, not from the item's top
                    // level.
                    tmpNewOrderItem.setDiscount(pJsonDeserializationContext.<Discount>deserialize(tmpJsonObject.getAsJsonObject("price").get("discount"), Discount.class));
                }
            }


            // Reads the total in the same way as the price, with the same int amount and tolerated
            // failures; the total has no discount.
            if (GsonHelper.isFieldValid(tmpJsonObject, "total")){
                Price tmpPrice = new Price();
                JsonObject tmpPriceObject = tmpJsonObject.getAsJsonObject("total");
                try {
                    tmpPrice.setAmount((double) tmpPriceObject.get("amount").getAsInt());
                    tmpPrice.setFormatted(tmpPriceObject.get("label").getAsString());

                } catch (ClassCastException | IllegalStateException | NumberFormatException ignore) {}
                tmpNewOrderItem.setTotal(tmpPrice);
            }




            // Applied last, so a parsed label "2" becomes "x2" and the fallback "1" becomes "x1".
            if (tmpNewOrderItem.getQuantityLabel()!= null && !tmpNewOrderItem.getQuantityLabel().isEmpty()){
                tmpNewOrderItem.setQuantityLabel("x"+tmpNewOrderItem.getQuantityLabel());
            }

            return tmpNewOrderItem;
        }

        return null;
    }


}
