package com.zenravel.application.base.entity;

import com.zenravel.mbv_commerce_plugin.entity.ShippingType;

/**
 * A tab of the landing page: the shipping type whose stores it shows.
 */
public interface ILandingMenu {

    /**
     * The shipping type decides which stores the tab lists.
     */
    ShippingType getShippingType();

    void setShippingType(ShippingType shippingType);
}
