package com.zenravel.client.android.mobyk.object.entity.request;

import com.zenravel.client.android.mobyk.object.entity.IEntitiesResult;

import java.util.List;

/**
 * A page's request as it is sent: the request, the entity type and fields the page waits for,
 * and the entities already loaded (null for the first page).
 */
public class RequestParamsVo {

    private final RequestVo request;
    private String entity;
    private List<String> fields;
    private List<String> profileFields;
    private IEntitiesResult mobyts;

    /**
     * Only the request is fixed. The entity type, fields, profile fields and loaded entities stay
     * null until set.
     */
    public RequestParamsVo(RequestVo request) {
        this.request = request;
    }

    public RequestVo getRequest() {
        return request;
    }

    public String getEntity() {
        return entity;
    }

    public void setEntity(String entity) {
        this.entity = entity;
    }

    public List<String> getFields() {
        return fields;
    }

    public void setFields(List<String> fields) {
        this.fields = fields;
    }

    public List<String> getProfileFields() {
        return profileFields;
    }

    public void setProfileFields(List<String> profileFields) {
        this.profileFields = profileFields;
    }

    public IEntitiesResult getMobyts() {
        return mobyts;
    }

    /**
     * Holds the entities already loaded, so the next page can be added to them. It stays null for
     * the first page.
     */
    public void setMobyts(IEntitiesResult mobyts) {
        this.mobyts = mobyts;
    }
}
