/*
 * Contract for items that can act as supplements: each gives a product id, a prefixed reference
 * and a price, can reset that price for an attribute using the database, and reports availability
 * at a date.
 */
package com.zenravel.old_foodmarket.foodmarket.model;

import com.zenravel.client.android.mobyk.object.entity.IEntity;
import com.zenravel.old_foodmarket.foodmarket.model.commons.Attribute;
import com.zenravel.old_foodmarket.foodmarket.model.commons.Price;
import com.zenravel.old_foodmarket.foodmarket.service.database.IDatabaseManager;

import java.util.Date;

public interface ISupplement extends IEntity {

   void    refreshContent(Attribute attribute, IDatabaseManager databaseManager);
   String  getRef();
   String  getProductId();
   boolean isAvailable(IDatabaseManager databaseManager, Date date);
   Price   getPrice();
}
