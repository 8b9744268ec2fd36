/*
 * Walks the instance fields of a class and of each superclass up to Object, and hands each field
 * to a listener callback chosen by its type. Static and final fields are skipped, and fields are
 * made accessible before the callback. Names starting with any given prefix are ignored. An
 * exception from a callback goes to onError, which decides whether the rest of that class's fields
 * are visited; the superclasses are visited either way.
 */
package com.evnetix.kotlinlib.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Date;

public class RefrehHelp {

    public static void paserFields(final Class clazz, PaserFieldsListener listener, final String... ignoreFields) {
            for (Field field : clazz.getDeclaredFields()) {
                // A non-zero mask means the modifier is set, so only fields that are neither
                // static nor final pass.
                if ((field.getModifiers() & Modifier.STATIC) <= 0
                        && (field.getModifiers() & Modifier.FINAL) <= 0) {
                    field.setAccessible(true);
                    try {
                        boolean ignore = false;
                        for (String ignoreField :
                                ignoreFields) {
                            // Prefix match: an ignore entry "tmp" skips both "tmp" and "tmpCount".
                            if(field.getName().startsWith(ignoreField)){
                                ignore = true;
                                break;
                            }
                        }
                        if(!ignore) {
                            // Primitive and boxed types share one callback; the tests run in order
                            // and the first match wins, so a type that is both Iterable and a Date
                            // subclass reaches onIterable.
                            if (field.getType() == int.class || field.getType() == Integer.class) {
                                listener.onInt(field);
                            } else if (field.getType() == long.class || field.getType() == Long.class) {
                                listener.onLong(field);
                            } else if (field.getType() == boolean.class || field.getType() == Boolean.class) {
                                listener.onBoolean(field);
                            } else if (field.getType() == double.class || field.getType() == Double.class) {
                                listener.onDouble(field);
                            } else if (String.class.isAssignableFrom(field.getType())) {
                                listener.onString(field);
                            } else if (Iterable.class.isAssignableFrom(field.getType())) {
                                listener.onIterable(field);
                            } else if (Date.class.isAssignableFrom(field.getType())) {
                                listener.onDate(field);
                            } else {
                                listener.onOther(field);
                            }
                        }
                    } catch (Exception e) {
                        boolean goOn = listener.onError(e);
                        if(!goOn){
                            // Leaves only this class's field loop; the superclass call below still
                            // runs.
                            break;
                        }
                    }
                }
            }
        // Recursion ends once Object itself has been scanned.
        if(clazz!=Object.class){
            paserFields(clazz.getSuperclass(),listener,ignoreFields);
        }
    }

    /**
     * Callbacks receive an already accessible Field and may throw; paserFields catches the throw
     * and passes it to onError.
     */
    public interface PaserFieldsListener{
        void onInt(Field field) throws Exception;
        void onLong(Field field) throws Exception;
        void onBoolean(Field field) throws Exception;
        void onDouble(Field field) throws Exception;
        void onString(Field field) throws Exception;
        void onDate(Field field) throws Exception;
        void onIterable(Field field) throws Exception;
        void onOther(Field field) throws Exception;
        boolean onError(Exception e);//false stops the current class
    }
}
