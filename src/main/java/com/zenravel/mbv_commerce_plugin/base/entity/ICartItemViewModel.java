/*
 * Maps a cart row's text fields to named entity keys through Alias annotations, so the entity
 * layer can read and write them by key. Every getter has a SET twin on the same alias.
 */
package com.zenravel.mbv_commerce_plugin.base.entity;

import com.zenravel.client.android.mobyk.object.entity.IEntity;
import com.zenravel.client.android.mobyk.object.entity.SimpleEntity;

/**
 * One cart row as the cart screen shows it. Every field is display text, the quantity and the
 * prices included.
 */
public interface ICartItemViewModel extends IEntity {

    @SimpleEntity.Alias(alias = "id", type = SimpleEntity.MethodType.GET)
    String getId();

    @Override
    @SimpleEntity.Alias(alias = "title", type = SimpleEntity.MethodType.GET)
    String getTitle();

    @SimpleEntity.Alias(alias = "detail", type = SimpleEntity.MethodType.GET)
    String getDetail();

    /**
     * Quantity is text here, so any arithmetic on it needs parsing first; IOrderItem keeps it as a
     * Double.
     */
    @SimpleEntity.Alias(alias = "quantity", type = SimpleEntity.MethodType.GET)
    String getQuantity();

    @SimpleEntity.Alias(alias = "price", type = SimpleEntity.MethodType.GET)
    String getPrice();

    /**
     * The subtotal exists only as formatted text; this interface has no numeric amount beside it.
     */
    @SimpleEntity.Alias(alias = "sub_amount_formatted", type = SimpleEntity.MethodType.GET)
    String getSubAmountFormatted();

    @SimpleEntity.Alias(alias = "type", type = SimpleEntity.MethodType.GET)
    String getType();

    /**
     * Each setter writes the same alias its getter reads. Renaming one side alone splits them into
     * two keys.
     */
    @SimpleEntity.Alias(alias = "id", type = SimpleEntity.MethodType.SET)
    void setId(String id);

    @SimpleEntity.Alias(alias = "title", type = SimpleEntity.MethodType.SET)
    void setTitle(String title);

    @SimpleEntity.Alias(alias = "detail", type = SimpleEntity.MethodType.SET)
    void setDetail(String detail);

    @SimpleEntity.Alias(alias = "quantity", type = SimpleEntity.MethodType.SET)
    void setQuantity(String quantity);

    @SimpleEntity.Alias(alias = "price", type = SimpleEntity.MethodType.SET)
    void setPrice(String price);

    @SimpleEntity.Alias(alias = "sub_amount_formatted", type = SimpleEntity.MethodType.SET)
    void setSubAmountFormatted(String subAmountFormatted);

    @SimpleEntity.Alias(alias = "type", type = SimpleEntity.MethodType.SET)
    void setType(String type);
}
