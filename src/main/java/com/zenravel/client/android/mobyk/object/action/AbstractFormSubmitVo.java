package com.zenravel.client.android.mobyk.object.action;

/**
 * What a form sends: the value read from its elements and the kind of that value.
 */
public abstract class AbstractFormSubmitVo {

    public enum FormActionElementValueType {
        TYPE_DEFAULT,
        TYPE_REFERENTIEL,
        TYPE_MEDIA
    }

    public Object value;
    /**
     * Stays TYPE_DEFAULT unless whoever fills value sets another kind.
     */
    public FormActionElementValueType elementValueType = FormActionElementValueType.TYPE_DEFAULT;
}
