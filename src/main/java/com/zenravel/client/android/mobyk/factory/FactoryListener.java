/*
 * Callback that receives an object once a factory has built it.
 */
package com.zenravel.client.android.mobyk.factory;

public interface FactoryListener {

    void objectIsConstruct(Object object);
}
