package com.zenravel.mbv_commerce_plugin.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zenravel.client.android.mobyk.object.entity.SimpleEntity;

/**
 * A delivery address profile of the user, read with Gson. The id identifies it in the profile
 * commands; "profile_address" holds the address as the server formatted it.
 */
public class Profile extends SimpleEntity {

    @Expose
    @SerializedName("id")
    private String mId;
    @Expose
    @SerializedName("label")
    private String mLabel;
    @Expose
    @SerializedName("address")
    private String mAddress;
    @Expose
    @SerializedName("complement")
    private String mComplement;
    @Expose
    @SerializedName("contact")
    private String mContact;
    @Expose
    @SerializedName("phone")
    private String mPhone;
    /**
     * Boxed so that an absent key stays null instead of false. getIsDefault turns that null into
     * false.
     */
    @Expose
    @SerializedName("is_default")
    private Boolean mIsDefault;
    @Expose
    @SerializedName("profile_address")
    private ProfileAddress mProfileAddress;

    /**
     * Uid and "id" alias. The profile commands identify a profile by this value.
     */
    @SimpleEntity.Uid
    @SimpleEntity.Alias(alias = "id", type = SimpleEntity.MethodType.GET)
    public String getId() {
        return mId;
    }

    @SimpleEntity.Alias(alias = "label", type = SimpleEntity.MethodType.GET)
    public String getLabel() {
        return mLabel;
    }

    @SimpleEntity.Alias(alias = "address", type = SimpleEntity.MethodType.GET)
    public String getAddress() {
        return mAddress;
    }

    @SimpleEntity.Alias(alias = "complement", type = SimpleEntity.MethodType.GET)
    public String getComplement() {
        return mComplement;
    }

    @SimpleEntity.Alias(alias = "contact", type = SimpleEntity.MethodType.GET)
    public String getContact() {
        return mContact;
    }

    @SimpleEntity.Alias(alias = "phone", type = SimpleEntity.MethodType.GET)
    public String getPhone() {
        return mPhone;
    }

    /**
     * A profile without "is_default" is not the default one.
     */
    @SimpleEntity.Alias(alias = "is_default", type = SimpleEntity.MethodType.GET)
    public Boolean getIsDefault() {
        // The null check must come first, since unboxing a null Boolean throws
        // NullPointerException.
        return mIsDefault != null && mIsDefault;
    }

    /**
     * Null when the server sends no "profile_address". It has no alias.
     */
    public ProfileAddress getProfileAddress() {
        return mProfileAddress;
    }

    /**
     * The profile's address in one line, as the server wrote it from the profile fields.
     */
    public static class ProfileAddress {

        @Expose
        @SerializedName("formatted")
        private String mFormatted;

        /**
         * Null when the server gives no formatted text.
         */
        public String getFormatted() {
            return mFormatted;
        }
    }
}
