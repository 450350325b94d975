/*
 * Defines a landing-page menu tab tied to one shipping type; its id is the type's key, and the
 * stores shown under it are its entities. The constructor accepts only the keys "pickup" and
 * "delivery", giving each a fixed view uid and a title that replaces the type's label, and throws
 * UnsupportedOperationException for any other key.
 */
package com.zenravel.application.entity;

import com.zenravel.application.base.entity.ILandingMenu;
import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.mbv_commerce_plugin.entity.ShippingType;
import com.zenravel.mbv_commerce_plugin.entity.Store;
import com.zenravel.plugin.richui.rich_ui.entity.Menu;

import java.util.ArrayList;

public class LandingMenu extends Menu implements ILandingMenu {

        private ArrayList<Store> mStores;
        private ShippingType mShippingType;


        public LandingMenu(ShippingType shippingType){
            setTitle(shippingType.getLabel());
            setShippingType(shippingType);
            // The id must be set before the checks below, because they read it back through getId.
            setId(shippingType.getKey());

            if(getId().equals("pickup")){
                setViewUid("94e45161-28e3-48d0-8402-0f8adfde6fcf");
                setTitle("A EMPORTER");

            }else if(getId().equals("delivery")){
                setViewUid("1a2dbae4-a339-4109-81ac-a996e0e4f556");
                setTitle("LIVRAISON");
            }
            else {

                throw new UnsupportedOperationException("Bad shipping type : " +  getId());
            }

        }

    @Override
    public ShippingType getShippingType() {
        return mShippingType;
    }

    @Override
    public void setShippingType(ShippingType shippingType) {
        mShippingType = shippingType;
    }

    public void setStore(ArrayList<Store> stores){

            mStores = stores;
        }

        @Override
        public Object getEntities(IMobyActivity mobyActivity){

            return mStores;
        }

    }
