/*
 * Holds one choice of a reference list. It is read from JSON, or written to and rebuilt from a
 * Parcel so it can be passed between Android components.
 */
package com.zenravel.client.android.mobyk.object.referentiels;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * A choice of a reference list: {"uid", "name"}.
 */
public class ItemReferentielVo implements Parcelable {

    private final String uid;
    private final String name;

    public ItemReferentielVo(JSONObject json) {
        // optString gives "" for a missing key, so an item built from JSON never has a null uid or
        // name.
        uid = json.optString("uid");
        name = json.optString("name");
    }

    /**
     * Reads the fields in the order writeToParcel writes them, uid then name; changing one order
     * without the other swaps the two fields.
     */
    private ItemReferentielVo(Parcel in) {
        uid = in.readString();
        name = in.readString();
    }

    public String getUid() {
        return uid;
    }

    /**
     * Returns the stored name as it is; no locale lookup happens here.
     */
    public CharSequence getLocalizedName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(uid);
        out.writeString(name);
    }

    public static final Creator<ItemReferentielVo> CREATOR = new Creator<ItemReferentielVo>() {
        @Override
        public ItemReferentielVo createFromParcel(Parcel in) {
            return new ItemReferentielVo(in);
        }

        @Override
        public ItemReferentielVo[] newArray(int size) {
            return new ItemReferentielVo[size];
        }
    };
}
