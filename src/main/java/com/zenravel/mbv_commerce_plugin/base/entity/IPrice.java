package com.zenravel.mbv_commerce_plugin.base.entity;

import com.zenravel.client.android.mobyk.object.entity.IEntity;
import com.zenravel.client.android.mobyk.object.entity.SimpleEntity;

/**
 * An amount in cents with its display text; "formatted" is the text, "amount" the number.
 */
public interface IPrice extends IEntity {

    /**
     * For example, an amount of 1999.0 cents is 19.99 in the main currency unit, and "formatted"
     * carries the text shown.
     */
    @SimpleEntity.Alias(alias = "formatted", type = SimpleEntity.MethodType.GET)
    String getFormatted();

    /**
     * The amount is a boxed Double in cents and may be null when the payload has none.
     */
    @SimpleEntity.Alias(alias = "amount", type = SimpleEntity.MethodType.GET)
    Double getAmount();

    @SimpleEntity.Alias(alias = "formatted", type = SimpleEntity.MethodType.SET)
    void setFormatted(String formatted);

    /**
     * A null amount means the payload had none, while 0.0 is a real amount of zero cents.
     */
    @SimpleEntity.Alias(alias = "amount", type = SimpleEntity.MethodType.SET)
    void setAmount(Double amount);
}
