package com.zenravel.client.android.mobyk.object.entity;

/**
 * An object shown by the modules, known by its uid, whose fields are read by their alias or by
 * the field ids the app's settings give; entities sort by their position in their list.
 */
public interface IEntity extends Comparable<IEntity> {

    String getUid();

    String getTitle();

    String getEmail();

    String getStringContentByAlias(String alias);

    void setContentByAlias(String alias, Object content);

    Object getContentByFieldId(int fieldId);

    String getStringContentByFieldId(Integer fieldId);

    /**
     * The position in its list, which sorting follows.
     */
    void setSortNum(int sortNum);
}
