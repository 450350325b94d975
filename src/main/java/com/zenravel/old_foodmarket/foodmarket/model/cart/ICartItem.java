/*
 * Declares what a cart item exposes: its id, title, detail, quantity and price, plus a quantity
 * setter.
 */
package com.zenravel.old_foodmarket.foodmarket.model.cart;

import com.zenravel.old_foodmarket.foodmarket.model.commons.Price;

public interface ICartItem {
    String getItemTitle();
    void setItemQuantity(int quantity);

    Integer getItemId();
    String getItemDetail();
    int getItemQuantity();
    Price getItemPrice();
}
