/*
 * Static helpers for reading, writing and clearing named context variables and for announcing
 * changes. Each read, write or clear retrieves the ContextProxy, resolves the variable definition
 * by name and acts through the accessor's IContextContentAccessor; a missing proxy or an unknown
 * name raises ContextOperationException. The typed getters all go through getValueInContext, then
 * convert the raw value or unwrap the accessor facade it returns. The notifying overloads
 * broadcast a local intent whose "params" extra is the name prefixed with "/context/".
 */
package com.zenravel.core.data.utils;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenravel.client.android.mobyk.exception.ContextOperationException;
import com.zenravel.client.android.mobyk.facade.accessor.EntitiesContentAccessorFacade;
import com.zenravel.client.android.mobyk.facade.accessor.EntityContentAccessorFacade;
import com.zenravel.client.android.mobyk.facade.accessor.ListEntitiesContextAccessorFacade;
import com.zenravel.client.android.mobyk.facade.accessor.MapEntitiesContentAccessorFacade;
import com.zenravel.client.android.mobyk.object.entity.IEntity;
import com.zenravel.client.android.mobyk.object.entity.MobytListVo;
import com.zenravel.client.android.mobyk.services.mobyts.MobytsHelper;
import com.zenravel.client.android.mobyk.utils.ObjectConverterUtils;
import com.zenravel.plugin.context.ContextProxy;
import com.zenravel.plugin.context.accessor.IContentAccessor;
import com.zenravel.plugin.context.accessor.IContextContentAccessor;
import com.zenravel.plugin.context.model.VariableDefinitionVo;
import com.zenravel.plugin.proxy.CustomContextApiFacade;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ContextUtils {
    private static final String TAG = "ContextUtils";
    /**
     * Action of the local broadcast; getStateContextUpdatedNotification returns it so receivers
     * can build a matching IntentFilter.
     */
    public static final String STATE_CONTEXT_UPDATED = "com.zenravel.plugin.context.state.updated";
    /**
     * Extra key that carries the updated variable path.
     */
    public static final String PARAMS = "params";

    /**
     * Sent through LocalBroadcastManager, so only receivers registered in this app process get it;
     * variablePath may be null.
     */
    public static void sendContextUpdatedNotification(Context ctx, String variablePath){
        Intent intent = new Intent(STATE_CONTEXT_UPDATED);
        intent.putExtra(PARAMS, variablePath);
        LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
    }

    /**
     * Returns null when the variable is defined but holds no value, which differs from an
     * undefined name, which throws; a missing proxy is logged as well as thrown.
     */
    public static Object getValueInContext(IContentAccessor anAccessor, String aVariablePath) throws ContextOperationException{
        Object res = null;

        ContextProxy contextProxy = (ContextProxy) CustomContextApiFacade.getInstance().retrieveProxy("com.zenravel.plugin.context.ContextProxy");
        if(contextProxy != null){
            VariableDefinitionVo variableDefinitionVo = contextProxy.getVariableDefinitionByName(aVariablePath);
            if(variableDefinitionVo != null){
                IContextContentAccessor contextContentAccessor = anAccessor.getContextContentAccessor();
                res = contextContentAccessor.getValueInVariable(variableDefinitionVo);
            } else  {
                throw new ContextOperationException("ContextUtils [getEntityInContextByName] Error : " + aVariablePath + " not init");
            }

        } else {
            Log.e(TAG, "[getValueInContext] Error : MBVContextProxy not init");
            throw new ContextOperationException("ContextUtils [getValueInContext] Error : MBVContextProxy not init");
        }

        return res;
    }

    /**
     * The default survives only a thrown lookup error (missing proxy or undefined name). A defined
     * but empty variable yields null: getValueInContext returns null, the throwing overload
     * returns null, and res is overwritten. Example: default 5 with an empty variable gives null;
     * default 5 with an undefined name gives 5.
     */
    public static Integer getIntegerInContextByName(IContentAccessor anAccessor, String aVariablePath, Integer defaultValue){
        Integer res = defaultValue;

        try {
            res = getIntegerInContextByName(anAccessor, aVariablePath);
        } catch (ContextOperationException e){
            // just use default value
        }

        return res;
    }

    /**
     * A null raw value is returned as null without calling
     * ObjectConverterUtils.castToIntegerValue.
     */
    public static Integer getIntegerInContextByName(IContentAccessor anAccessor, String aVariablePath) throws ContextOperationException{
        Integer res = null;

        Object obj = getValueInContext(anAccessor, aVariablePath);

        if(obj != null){
            res = ObjectConverterUtils.castToIntegerValue(obj);
        }

        return res;
    }

    /**
     * Same rule as the Integer variant: the default is kept only on ContextOperationException, and
     * a defined empty variable returns null.
     */
    public static Double getDoubleInContextByName(IContentAccessor anAccessor, String aVariablePath, Double defaultValue){
        Double res = defaultValue;

        try {
            res = getDoubleInContextByName(anAccessor, aVariablePath);
        } catch (ContextOperationException e){
            // just use default value
        }

        return res;
    }
    public static Double getDoubleInContextByName(IContentAccessor anAccessor, String aVariablePath) throws ContextOperationException{
        Double res = null;

        Object obj = getValueInContext(anAccessor, aVariablePath);

        if(obj != null){
            res = ObjectConverterUtils.castToDoubleValue(obj);
        }

        return res;
    }

    /**
     * Returns null for an empty variable; otherwise ObjectConverterUtils.castToString produces the
     * text.
     */
    public static String getStringInContextByName(IContentAccessor anAccessor, String aVariablePath) throws ContextOperationException{
        String res = null;

        Object obj = getValueInContext(anAccessor, aVariablePath);

        if(obj != null){
            res = ObjectConverterUtils.castToString(obj);
        }

        return res;
    }

    /**
     * Accepts only an EntityContentAccessorFacade and returns its data as an IEntity; an empty
     * variable returns null and any other value type throws, naming the real class.
     */
    public static IEntity getEntityInContextByName(IContentAccessor anAccessor, String aVariablePath) throws ContextOperationException {
        EntityContentAccessorFacade entityContentAccessorFacade;

        Object obj = getValueInContext(anAccessor, aVariablePath);

        if(obj != null && !(obj instanceof EntityContentAccessorFacade)) {
            throw new ContextOperationException("ContextUtils [getEntityInContextByName] Error : " + aVariablePath + " is not an entity. Real type : " + obj.getClass());
        }

        entityContentAccessorFacade = (EntityContentAccessorFacade) obj;
        if(entityContentAccessorFacade != null){
            return (IEntity) entityContentAccessorFacade.getData();
        }

        return null;
    }

    /**
     * A list facade's data is returned as its stored MobytListVo; a map facade's entities are
     * sorted by MobytsHelper.castToSortedList and wrapped in a new MobytListVo. An empty variable
     * reaches the else branch and returns a MobytListVo over an empty list rather than null.
     */
    @Deprecated
    public static MobytListVo getMobytListInContextByName(IContentAccessor anAccessor, String aVariablePath) throws ContextOperationException{

        Object obj = getValueInContext(anAccessor, aVariablePath);

        if (obj != null && !(obj instanceof EntitiesContentAccessorFacade) && !(obj instanceof MapEntitiesContentAccessorFacade)) {
            throw new ContextOperationException("ContextUtils [getEntityInContextByName] Error : " + aVariablePath + " is not a collection of entities. Real type : " + obj.getClass());
        }

        if(obj instanceof EntitiesContentAccessorFacade) {
            EntitiesContentAccessorFacade entitiesContentAccessorFacade = (EntitiesContentAccessorFacade) obj;
            return (MobytListVo) entitiesContentAccessorFacade.getData();
        } else {
            List<IEntity> entitiesList = new ArrayList<>();
            if (obj != null) {
                MapEntitiesContentAccessorFacade mapEntitiesContentAccessorFacade = (MapEntitiesContentAccessorFacade) obj;
                Map<String, IEntity> entities = mapEntitiesContentAccessorFacade.getAll();
                if (entities != null) {
                    List<IEntity> list = MobytsHelper.castToSortedList(entities);
                    entitiesList.addAll(list);
                }
            }

            return new MobytListVo(entitiesList);
        }
    }

    /**
     * Returns the map facade's getAll() as it is; an empty variable returns null, unlike the list
     * getters, which return empty collections.
     */
    public static Map<String, IEntity> getMapEntitiesInContextByName(IContentAccessor anAccessor, String aVariablePath) throws ContextOperationException{

        Object obj = getValueInContext(anAccessor, aVariablePath);
        if (obj != null && !(obj instanceof MapEntitiesContentAccessorFacade)) {
            throw new ContextOperationException("ContextUtils [getEntityInContextByName] Error : " + aVariablePath + " is not a collection of entities. Real type : " + obj.getClass());
        }

        MapEntitiesContentAccessorFacade mapEntitiesContentAccessorFacade = (MapEntitiesContentAccessorFacade) obj;
        if (mapEntitiesContentAccessorFacade == null) {
            return null;
        }
        return mapEntitiesContentAccessorFacade.getAll();
    }

    /**
     * The broadest reader: four facade types are accepted and tested in this order, the first
     * match deciding the shape. A single entity becomes a one-element list, a map is sorted via
     * MobytsHelper.castToSortedList, and an empty variable or a map whose getAll() is null gives
     * an empty list.
     */
    public static List<IEntity> getListEntitiesInContextByName(IContentAccessor anAccessor, String aVariablePath) throws ContextOperationException{

        Object obj = getValueInContext(anAccessor, aVariablePath);
        if (obj != null && !(obj instanceof EntitiesContentAccessorFacade) && !(obj instanceof MapEntitiesContentAccessorFacade) && !(obj instanceof ListEntitiesContextAccessorFacade) && !(obj instanceof EntityContentAccessorFacade)) {
            throw new ContextOperationException("ContextUtils [getEntityInContextByName] Error : " + aVariablePath + " is not a collection of entities. Real type : " + obj.getClass());
        }

        if(obj instanceof EntitiesContentAccessorFacade) {
            EntitiesContentAccessorFacade entitiesContentAccessorFacade = (EntitiesContentAccessorFacade) obj;
            MobytListVo val = (MobytListVo) entitiesContentAccessorFacade.getData();
            return val.getMobytList();
        } else if(obj instanceof ListEntitiesContextAccessorFacade) {
            ListEntitiesContextAccessorFacade listEntitiesContextAccessorFacade = (ListEntitiesContextAccessorFacade) obj;
            return listEntitiesContextAccessorFacade.getAll();
        } else if(obj instanceof EntityContentAccessorFacade) {
            List<IEntity> entities = new ArrayList<>();
            EntityContentAccessorFacade entityContentAccessorFacade = (EntityContentAccessorFacade) obj;
            IEntity entity = (IEntity) entityContentAccessorFacade.getData();
            entities.add(entity);
            return entities;
        } else {
            List<IEntity> entitiesList = new ArrayList<>();
            if (obj != null) {
                MapEntitiesContentAccessorFacade mapEntitiesContentAccessorFacade = (MapEntitiesContentAccessorFacade) obj;
                Map<String, IEntity> entities = mapEntitiesContentAccessorFacade.getAll();
                if (entities != null) {
                    List<IEntity> list = MobytsHelper.castToSortedList(entities);
                    entitiesList.addAll(list);
                }
            }

            return entitiesList;
        }
    }

    /**
     * Like getListEntitiesInContextByName but limited to list and map facades; a single-entity or
     * ListEntitiesContextAccessorFacade value throws.
     */
    @Deprecated
    public static List<IEntity> getEntitiesInContextByName(IContentAccessor anAccessor, String aVariablePath) throws ContextOperationException{

        Object obj = getValueInContext(anAccessor, aVariablePath);
        if (obj != null && !(obj instanceof EntitiesContentAccessorFacade) && !(obj instanceof MapEntitiesContentAccessorFacade)) {
            throw new ContextOperationException("ContextUtils [getEntityInContextByName] Error : " + aVariablePath + " is not a collection of entities. Real type : " + obj.getClass());
        }

        if(obj instanceof EntitiesContentAccessorFacade) {
            EntitiesContentAccessorFacade entitiesContentAccessorFacade = (EntitiesContentAccessorFacade) obj;
            MobytListVo val = (MobytListVo) entitiesContentAccessorFacade.getData();
            return val.getMobytList();
        } else {
            List<IEntity> entitiesList = new ArrayList<>();
            if (obj != null) {
                MapEntitiesContentAccessorFacade mapEntitiesContentAccessorFacade = (MapEntitiesContentAccessorFacade) obj;
                Map<String, IEntity> entities = mapEntitiesContentAccessorFacade.getAll();
                if (entities != null) {
                    List<IEntity> list = MobytsHelper.castToSortedList(entities);
                    entitiesList.addAll(list);
                }
            }

            return entitiesList;
        }
    }

    /**
     * Resolves the definition the same way getValueInContext does, then clears it; no broadcast is
     * sent here, the overload with notifyContextUpdated does that.
     */
    public static void clearInContext(IContentAccessor anAccessor, String aVariablePath) throws ContextOperationException{
        ContextProxy contextProxy = (ContextProxy) CustomContextApiFacade.getInstance().retrieveProxy("com.zenravel.plugin.context.ContextProxy");
        if(contextProxy != null){
            VariableDefinitionVo variableDefinitionVo = contextProxy.getVariableDefinitionByName(aVariablePath);
            if(variableDefinitionVo != null){
                IContextContentAccessor contextContentAccessor = anAccessor.getContextContentAccessor();
                contextContentAccessor.clearValueInVariable(variableDefinitionVo);
            } else {
                throw new ContextOperationException("ContextUtils [getEntityInContextByName] Error : " + aVariablePath + " not init");
            }
        } else {
            Log.e(TAG, "[getValueInContext] Error : MBVContextProxy not init");
            throw new ContextOperationException("ContextUtils [getValueInContext] Error : MBVContextProxy not init");
        }
    }

    /**
     * The broadcast is sent only after the clear returns; if clearing throws, nothing is
     * announced. Example: name "user" is announced as "/context/user".
     */
    public static void clearInContext(Context ctx, IContentAccessor anAccessor, String aVariablePath, boolean notifyContextUpdated) throws ContextOperationException{
        clearInContext(anAccessor, aVariablePath);
        if(notifyContextUpdated){
            sendContextUpdatedNotification(ctx, "/context/" + aVariablePath);
        }
    }

    /**
     * A null value clears the variable instead of storing null, so putting null acts like
     * clearInContext; a false return from putValueInVariable becomes a ContextOperationException.
     */
    public static void putInContext(IContentAccessor anAccessor, String aVariablePath, Object value) throws ContextOperationException{
        ContextProxy contextProxy = (ContextProxy) CustomContextApiFacade.getInstance().retrieveProxy("com.zenravel.plugin.context.ContextProxy");
        if(contextProxy != null){
            VariableDefinitionVo variableDefinitionVo = contextProxy.getVariableDefinitionByName(aVariablePath);
            if(variableDefinitionVo != null){
                IContextContentAccessor contextContentAccessor = anAccessor.getContextContentAccessor();
                if(value != null) {
                    if(!contextContentAccessor.putValueInVariable(value, variableDefinitionVo)) {
                        throw new ContextOperationException("ContextUtils [getEntityInContextByName] Error : " + aVariablePath + " insertion failed");
                    }
                } else {
                    contextContentAccessor.clearValueInVariable(variableDefinitionVo);
                }
            } else {
                throw new ContextOperationException("ContextUtils [getEntityInContextByName] Error : " + aVariablePath + " not init");
            }
        } else {
            Log.e(TAG, "[getValueInContext] Error : MBVContextProxy not init");
            throw new ContextOperationException("ContextUtils [getValueInContext] Error : MBVContextProxy not init");
        }
    }

    /**
     * Notification follows only a put that did not throw, with the name prefixed by "/context/"; a
     * null value that cleared the variable is announced the same way.
     */
    public static void putInContext(Context ctx, IContentAccessor anAccessor, String aVariablePath, Object value, boolean notifyContextUpdated) throws ContextOperationException{
        putInContext(anAccessor, aVariablePath, value);
        if(notifyContextUpdated){
            sendContextUpdatedNotification(ctx, "/context/" + aVariablePath);
        }
    }

    /**
     * Returns STATE_CONTEXT_UPDATED, the action sendContextUpdatedNotification broadcasts.
     */
    public static String getStateContextUpdatedNotification(){
        return STATE_CONTEXT_UPDATED;
    }
}
