/*
 * Declares the product entity as eight keyed fields, each reached through a getter and a setter
 * that carry a SimpleEntity.Alias naming the key and marking the method GET or SET. A reader and a
 * writer for the same field are tied together only by an identical alias string. Most values are
 * strings, while price is a Price object and revision a Double.
 */
package com.zenravel.mbv_commerce_plugin.base.entity;

import com.zenravel.client.android.mobyk.object.entity.IEntity;
import com.zenravel.client.android.mobyk.object.entity.SimpleEntity;
import com.zenravel.mbv_commerce_plugin.entity.Price;

public interface IProduct extends IEntity {

    @Override
    @SimpleEntity.Alias(alias = "title", type = SimpleEntity.MethodType.GET)
    String getTitle();

    @SimpleEntity.Alias(alias = "sku", type = SimpleEntity.MethodType.GET)
    String getSku();

    @SimpleEntity.Alias(alias = "productid", type = SimpleEntity.MethodType.GET)
    String getProductid();

    @SimpleEntity.Alias(alias = "bundle", type = SimpleEntity.MethodType.GET)
    String getBundle();

    @SimpleEntity.Alias(alias = "price", type = SimpleEntity.MethodType.GET)
    Price getPrice();

    @SimpleEntity.Alias(alias = "status", type = SimpleEntity.MethodType.GET)
    String getStatus();

    @SimpleEntity.Alias(alias = "changed", type = SimpleEntity.MethodType.GET)
    String getChanged();

    /**
     * Revision is held in a Double wrapper, so a getter may return null, and unboxing a null into
     * double throws NullPointerException.
     */
    @SimpleEntity.Alias(alias = "revision", type = SimpleEntity.MethodType.GET)
    Double getRevision();

    @SimpleEntity.Alias(alias = "title", type = SimpleEntity.MethodType.SET)
    void setTitle(String title);

    @SimpleEntity.Alias(alias = "sku", type = SimpleEntity.MethodType.SET)
    void setSku(String sku);

    @SimpleEntity.Alias(alias = "productid", type = SimpleEntity.MethodType.SET)
    void setProductid(String productid);

    @SimpleEntity.Alias(alias = "bundle", type = SimpleEntity.MethodType.SET)
    void setBundle(String bundle);

    @SimpleEntity.Alias(alias = "price", type = SimpleEntity.MethodType.SET)
    void setPrice(Price price);

    @SimpleEntity.Alias(alias = "status", type = SimpleEntity.MethodType.SET)
    void setStatus(String status);

    @SimpleEntity.Alias(alias = "changed", type = SimpleEntity.MethodType.SET)
    void setChanged(String changed);

    @SimpleEntity.Alias(alias = "revision", type = SimpleEntity.MethodType.SET)
    void setRevision(Double revision);

}
