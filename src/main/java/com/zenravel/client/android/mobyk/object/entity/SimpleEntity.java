/*
 * Gives entities their fields through reflection. Each lookup collects the methods of the class,
 * its superclasses and all their interfaces, then calls the first annotated method whose alias and
 * direction match. Numeric aliases go to getContentByFieldId instead, which subclasses override. A
 * sort number set from outside orders the entities.
 */
package com.zenravel.client.android.mobyk.object.entity;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An entity whose fields are its getters marked with an Alias, in the class or in the interfaces
 * it implements, and its setters marked with a SET Alias; the getter marked Uid gives its uid.
 * Subclasses answer the field ids they know in getContentByFieldId; others give null.
 */
public class SimpleEntity implements IEntity {

    public enum MethodType { GET, SET }

    /**
     * Runtime retention is needed so getAnnotation and isAnnotationPresent can see the
     * annotations.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public @interface Alias {
        String alias();
        MethodType type();
    }

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public @interface Uid {
    }

    @Override
    public String getUid() {
        // Returns the first @Uid method in search order, turned to text. It gives null when that
        // method returns null or when no method carries @Uid.
        for (Method method : getDeclaredMethods()) {
            if (method.isAnnotationPresent(Uid.class)) {
                return toText(invoke(method));
            }
        }
        return null;
    }

    private int sortNum;

    @Override
    public String getTitle() {
        return getStringContentByAlias("title");
    }

    @Override
    public String getEmail() {
        return getStringContentByAlias("email");
    }

    @Override
    public Object getContentByFieldId(int fieldId) {
        return null;
    }

    @Override
    public String getStringContentByFieldId(Integer fieldId) {
        // A null id gives null without calling getContentByFieldId.
        return fieldId == null ? null : toText(getContentByFieldId(fieldId));
    }

    @Override
    public void setContentByAlias(String alias, Object content) {
        // Only the first matching SET method runs, and an unknown alias changes nothing, silently.
        // The setter must take one parameter that accepts content, or invoke throws.
        for (Method method : getDeclaredMethods()) {
            Alias annotation = method.getAnnotation(Alias.class);
            if (annotation != null && annotation.type() == MethodType.SET && annotation.alias().equals(alias)) {
                invoke(method, content);
                return;
            }
        }
    }

    public int getSortNum() {
        return sortNum;
    }

    @Override
    public void setSortNum(int sortNum) {
        this.sortNum = sortNum;
    }

    @Override
    public int compareTo(IEntity other) {
        // Example: sort numbers 2 and 5 give a negative result, so 2 comes first. Entities that
        // are not SimpleEntity compare as equal.
        return other instanceof SimpleEntity ? Integer.compare(sortNum, ((SimpleEntity) other).sortNum) : 0;
    }

    @Override
    public String getStringContentByAlias(String alias) {
        return toText(getContentByAlias(alias));
    }

    private static boolean isFieldId(String alias) {
        // Examples: "114" is a field id, while "1a" and "" are not. A digit string too large for
        // an int makes parseInt throw NumberFormatException.
        for (int i = 0; i < alias.length(); i++) {
            if (!Character.isDigit(alias.charAt(i))) {
                return false;
            }
        }
        return !alias.isEmpty();
    }

    /**
     * The field's value as it is. A numeric alias is a field id (the paths "/entity/114" of the
     * app package).
     */
    public Object getContentByAlias(String alias) {
        if (isFieldId(alias)) {
            return getContentByFieldId(Integer.parseInt(alias));
        }
        for (Method method : getDeclaredMethods()) {
            Alias annotation = method.getAnnotation(Alias.class);
            if (annotation != null && annotation.type() == MethodType.GET && annotation.alias().equals(alias)) {
                return invoke(method);
            }
        }
        return null;
    }

    /**
     * The list is rebuilt on every lookup. A subclass's methods come before its superclass's, so
     * its annotated getter wins for the same alias.
     */
    private List<Method> getDeclaredMethods() {
        List<Method> methods = new ArrayList<>();
        for (Class<?> type = getClass(); type != null; type = type.getSuperclass()) {
            addMethods(type, methods);
        }
        return methods;
    }

    /**
     * An interface reached through several paths adds its methods more than once. This is
     * harmless, because the lookups stop at the first match.
     */
    private static void addMethods(Class<?> type, List<Method> methods) {
        Collections.addAll(methods, type.getDeclaredMethods());
        for (Class<?> parent : type.getInterfaces()) {
            addMethods(parent, methods);
        }
    }

    private Object invoke(Method method, Object... arguments) {
        try {
            // setAccessible lets private annotated methods be called.
            method.setAccessible(true);
            return method.invoke(this, arguments);
        } catch (ReflectiveOperationException e) {
            // Access failures, and exceptions thrown by the called method itself, come out
            // unchecked with the method's name.
            throw new IllegalStateException("Unreadable field " + method.getName(), e);
        }
    }

    private static String toText(Object value) {
        // Non-null values become text through String.valueOf, so the number 42 becomes "42".
        return value == null ? null : String.valueOf(value);
    }
}
