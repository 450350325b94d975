/*
 * Holds a reference list and its choices, built from JSON or from a Parcel. It writes its items
 * with writeTypedList and reads them back through ItemReferentielVo.CREATOR, so the two classes'
 * parcel formats must stay in step.
 */
package com.zenravel.client.android.mobyk.object.referentiels;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A reference list, the choices of a combo box: {"uid": 1, "title", "items": [Item, ...]}.
 */
public class ReferentielVo implements Parcelable {

    private final int uid;
    private final String title;
    private final List<ItemReferentielVo> items = new ArrayList<>();

    public ReferentielVo(JSONObject json) {
        // A missing uid gives 0 and a missing title gives "".
        uid = json.optInt("uid");
        title = json.optString("title");
        JSONArray itemsJson = json.optJSONArray("items");
        for (int i = 0; itemsJson != null && i < itemsJson.length(); i++) {
            items.add(new ItemReferentielVo(itemsJson.optJSONObject(i)));
        }
    }

    /**
     * Must read in the order writeToParcel writes: the int uid, then the title, then the typed
     * list of items.
     */
    private ReferentielVo(Parcel in) {
        uid = in.readInt();
        title = in.readString();
        // Fills the final items list in place; it starts out empty.
        in.readTypedList(items, ItemReferentielVo.CREATOR);
    }

    public int getUid() {
        return uid;
    }

    public String getTitle() {
        return title;
    }

    public List<ItemReferentielVo> getItems() {
        return items;
    }

    /**
     * Returns the first item whose uid equals itemUid, or null; a null itemUid matches nothing,
     * because String.equals(null) is false.
     */
    public ItemReferentielVo getItemByUid(String itemUid) {
        for (ItemReferentielVo item : items) {
            if (item.getUid().equals(itemUid)) {
                return item;
            }
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(uid);
        out.writeString(title);
        out.writeTypedList(items);
    }

    public static final Creator<ReferentielVo> CREATOR = new Creator<ReferentielVo>() {
        @Override
        public ReferentielVo createFromParcel(Parcel in) {
            return new ReferentielVo(in);
        }

        @Override
        public ReferentielVo[] newArray(int size) {
            return new ReferentielVo[size];
        }
    };
}
