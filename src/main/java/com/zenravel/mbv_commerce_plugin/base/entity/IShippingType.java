/*
 * Declares a shipping type entity whose seven fields are each reached through a GET and a SET
 * accessor annotated with the same SimpleEntity.Alias key. Besides plain text fields it holds a
 * Double rank and a list of StoreShippingType entries under the stores key.
 */
package com.zenravel.mbv_commerce_plugin.base.entity;

import com.zenravel.client.android.mobyk.object.entity.IEntity;
import com.zenravel.client.android.mobyk.object.entity.SimpleEntity;
import com.zenravel.mbv_commerce_plugin.entity.StoreShippingType;

import java.util.List;

public interface IShippingType extends IEntity {

    @SimpleEntity.Alias(alias = "label", type = SimpleEntity.MethodType.GET)
    String getLabel();

    @SimpleEntity.Alias(alias = "key", type = SimpleEntity.MethodType.GET)
    String getKey();

    @SimpleEntity.Alias(alias = "description", type = SimpleEntity.MethodType.GET)
    String getDescription();

    /**
     * Rank is a Double wrapper, so code that compares or sorts by it must handle a null value
     * before unboxing.
     */
    @SimpleEntity.Alias(alias = "rank", type = SimpleEntity.MethodType.GET)
    Double getRank();

    @SimpleEntity.Alias(alias = "image", type = SimpleEntity.MethodType.GET)
    String getImage();

    /**
     * The alias keeps the snake_case key image_url while the method name is camel case, so the
     * key, not the method name, is what ties this getter to setImageUrl.
     */
    @SimpleEntity.Alias(alias = "image_url", type = SimpleEntity.MethodType.GET)
    String getImageUrl();

    @SimpleEntity.Alias(alias = "stores", type = SimpleEntity.MethodType.GET)
    List<StoreShippingType> getStores();

    @SimpleEntity.Alias(alias = "label", type = SimpleEntity.MethodType.SET)
    void setLabel(String label);

    @SimpleEntity.Alias(alias = "key", type = SimpleEntity.MethodType.SET)
    void setKey(String key);

    @SimpleEntity.Alias(alias = "description", type = SimpleEntity.MethodType.SET)
    void setDescription(String description);

    @SimpleEntity.Alias(alias = "rank", type = SimpleEntity.MethodType.SET)
    void setRank(Double rank);

    @SimpleEntity.Alias(alias = "image", type = SimpleEntity.MethodType.SET)
    void setImage(String image);

    @SimpleEntity.Alias(alias = "image_url", type = SimpleEntity.MethodType.SET)
    void setImageUrl(String image_url);

    @SimpleEntity.Alias(alias = "stores", type = SimpleEntity.MethodType.SET)
    void setStores(List<StoreShippingType> storeShippingTypes);
}
