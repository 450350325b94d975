/*
 * Declares one order or cart line as a keyed entity whose getters and setters share Alias keys. A
 * line holds its product, quantity, prices and discount. It may nest option lines of the same type
 * under it, so lines can form a tree.
 */
package com.zenravel.mbv_commerce_plugin.base.entity;

import android.text.Spanned;

import com.zenravel.client.android.mobyk.object.entity.IEntity;
import com.zenravel.client.android.mobyk.object.entity.SimpleEntity;
import com.zenravel.mbv_commerce_plugin.entity.Discount;
import com.zenravel.mbv_commerce_plugin.entity.OrderItem;
import com.zenravel.mbv_commerce_plugin.entity.Price;
import com.zenravel.mbv_commerce_plugin.entity.Product;

import java.util.List;

/**
 * One line of an order or cart. A line with "has_parent" true is an option of the line before it;
 * "childs" holds those options under their parent, and "choice_detail" is the styled text built
 * from them.
 */
public interface IOrderItem extends IEntity {

    /**
     * The numeric quantity, a JSON Double; "quantity_label" beside it holds the text to show, kept
     * apart from the number.
     */
    @SimpleEntity.Alias(alias = "quantity", type = SimpleEntity.MethodType.GET)
    Double getQuantity();

    @SimpleEntity.Alias(alias = "quantity_label", type = SimpleEntity.MethodType.GET)
    String getQuantityLabel();

    @SimpleEntity.Alias(alias = "product", type = SimpleEntity.MethodType.GET)
    Product getProduct();

    /**
     * "price" is the line's own price and "total" the price of the line with its quantity; both
     * are in cents.
     */
    @SimpleEntity.Alias(alias = "price", type = SimpleEntity.MethodType.GET)
    Price getPrice();

    /**
     * A line priced 350 with quantity 2.0 would carry a total of 700, both in cents.
     */
    @SimpleEntity.Alias(alias = "total", type = SimpleEntity.MethodType.GET)
    Price getTotal();

    /**
     * The discount is its own entity, apart from the two prices.
     */
    @SimpleEntity.Alias(alias = "discount", type = SimpleEntity.MethodType.GET)
    Discount getDiscount();

    /**
     * A boxed Boolean whose null is neither true nor false, so test it with Boolean.TRUE.equals
     * rather than unboxing it.
     */
    @SimpleEntity.Alias(alias = "has_parent", type = SimpleEntity.MethodType.GET)
    Boolean getHasParent();

    @SimpleEntity.Alias(alias = "choice", type = SimpleEntity.MethodType.GET)
    String getChoice();

    /**
     * Spanned is Android styled text, so this field holds formatting spans rather than a plain
     * String. The raw "choice" text sits beside it.
     */
    @SimpleEntity.Alias(alias = "choice_detail", type = SimpleEntity.MethodType.GET)
    Spanned getChoiceDetail();

    /**
     * Children are themselves OrderItem, so each may carry childs of its own.
     */
    @SimpleEntity.Alias(alias = "childs", type = SimpleEntity.MethodType.GET)
    List<OrderItem> getChilds();

    @SimpleEntity.Alias(alias = "type", type = SimpleEntity.MethodType.GET)
    String getType();

    /**
     * Setters write the same keys their getters read. choice_detail takes a Spanned, so build the
     * styled text before setting it.
     */
    @SimpleEntity.Alias(alias = "quantity", type = SimpleEntity.MethodType.SET)
    void setQuantity(Double quantity);

    @SimpleEntity.Alias(alias = "quantity_label", type = SimpleEntity.MethodType.SET)
    void setQuantityLabel(String quantityLabel);

    @SimpleEntity.Alias(alias = "product", type = SimpleEntity.MethodType.SET)
    void setProduct(Product product);

    @SimpleEntity.Alias(alias = "price", type = SimpleEntity.MethodType.SET)
    void setPrice(Price price);

    @SimpleEntity.Alias(alias = "total", type = SimpleEntity.MethodType.SET)
    void setTotal(Price total);

    @SimpleEntity.Alias(alias = "discount", type = SimpleEntity.MethodType.SET)
    void setDiscount(Discount discount);

    @SimpleEntity.Alias(alias = "has_parent", type = SimpleEntity.MethodType.SET)
    void setHasParent(Boolean hasParent);

    @SimpleEntity.Alias(alias = "choice", type = SimpleEntity.MethodType.SET)
    void setChoice(String choice);

    @SimpleEntity.Alias(alias = "choice_detail", type = SimpleEntity.MethodType.SET)
    void setChoiceDetail(Spanned choiceDetail);

    @SimpleEntity.Alias(alias = "childs", type = SimpleEntity.MethodType.SET)
    void setChilds(List<OrderItem> childs);

    @SimpleEntity.Alias(alias = "type", type = SimpleEntity.MethodType.SET)
    void setType(String type);
}
