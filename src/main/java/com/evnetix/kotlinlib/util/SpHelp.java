/*
 * Wraps the app's default SharedPreferences in a process-wide singleton that init must create
 * before getInstance is used. Each primitive setter writes one key and commits synchronously,
 * returning whether the write succeeded. Doubles and any other Serializable object are stored by
 * Java serialization, Base64-encoded into a string entry, and read back the same way through
 * getObject.
 */
package com.evnetix.kotlinlib.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SpHelp {

    private Intent lastIntent;

    /**
     * Key names as written to storage; renaming a value leaves data saved under the old key
     * unreadable.
     */
    public static final String LAST_MADIO_INTENT = "lastMadioInten";
    public static final String IS_FIRST_LOAD = "firstLoad";
    public static final String FEEDBACK = "FEEDBACK";
    public static final String USER_NAME = "userName";
    public static final String USER_KEY = "user";
    public static final String TOKEN = "token";
    public static final String DEVICE_TOKEN = "deviceToken";
    public static final String LAST_REFRESH_TIME = "lastRefreshTime";
    public static final String LOCATION_CANCLE = "locationCancle";


    private static SpHelp sInstance;
    private SharedPreferences mPrefs;

    private SpHelp(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Only the first call creates the instance; a later call with another context is ignored.
     */
    public static void init(Context context){
        if(sInstance == null) {
            sInstance = new SpHelp(context);
        }
    }

    /**
     * Throws if init was never called, with the required call as the message.
     */
    public static SpHelp getInstance() {

        if(sInstance == null) {
            throw new RuntimeException("SpHelp.init(Context context)");
        }
        return sInstance;
    }

    public boolean setBoolean(String key, boolean value)
    {
        // commit writes synchronously, so the returned flag reports whether this write reached
        // storage.
        Editor editor = mPrefs.edit();
        editor.putBoolean(key, value);
        return editor.commit();
    }

    public boolean getBoolean(String key, boolean defaultValue)
    {
        return mPrefs.getBoolean(key, defaultValue);
    }


    public boolean setFloat(String key, float value)
    {
        Editor editor = mPrefs.edit();
        editor.putFloat(key, value);
        return editor.commit();
    }

    /**
     * Returns 0 when the key is absent.
     */
    public float getFloat(String key)
    {
        return mPrefs.getFloat(key, 0f);
    }

    public boolean setInt(String key, int value)
    {
        Editor editor = mPrefs.edit();
        editor.putInt(key, value);
        return editor.commit();
    }

    public int getInt(String key)
    {
        return getInt(key, 0);
    }

    public int getInt(String key, int defaultValue)
    {
        return mPrefs.getInt(key, defaultValue);
    }

    public boolean setLong(String key, long value)
    {
        Editor editor = mPrefs.edit();
        editor.putLong(key, value);
        return editor.commit();
    }

    public long getLong(String key)
    {
        return mPrefs.getLong(key, 0l);
    }
    public long getLong(String key, long default_)
    {
        return mPrefs.getLong(key,default_);
    }

    /**
     * SharedPreferences has no double type, so the value is stored as a serialized object string.
     */
    public boolean setDouble(String key, Double value) {
        return setObject(key, value);
    }

    /**
     * getObject yields null for a missing or unreadable entry, which becomes 0.0 here; a stored
     * object of another class makes the cast throw.
     */
    public Double getDouble(String key) {
        Object object = getObject(key);//无法直接强转
        if(object == null){
            object = 0.0;
        }
        return (Double) object;
    }

    public boolean setString(String key, String value)
    {
        Editor editor = mPrefs.edit();
        editor.putString(key, value);
        return editor.commit();
    }

    public String getString(String key)
    {
        // The result is null when the key is absent.
        return mPrefs.getString(key, null);
    }

    /**
     * Returns false when serialization fails, for example on a non-Serializable object, because
     * the exception is swallowed; a null object is passed on as a null string.
     */
    public boolean setObject(String key, Object obj) {
        boolean b = false;
        try {
            String str = obj2Str(obj);
            b = setString(key, str);
        } catch (Exception e) { }
        return b;
    }

    public Object getObject(String key) {
        Object o = null;
        try {
            // A key holding a non-string value makes getString throw, and the catch turns that
            // into null as well.
            String str = mPrefs.getString(key, null);
            o = str2Obj(str);
        } catch (Exception e) { }
        return o;
    }

    /** 将对象转换成可存储的String */
    private String obj2Str(Object obj) throws Exception {
        if(obj == null) return null;
        String str = null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        {
            ObjectOutputStream oos = null;
            try {
                oos = new ObjectOutputStream(bos);
                oos.writeObject(obj);
                // Base64.DEFAULT may insert line breaks, which the decode in str2Obj, using the
                // same flag, accepts.
                str = new String(Base64.encode(bos.toByteArray(), Base64.DEFAULT));
            } catch(Exception e) {
                // Rethrown so the caller sees the failure while finally still closes the stream.
                throw e;
            } finally {
                if(oos != null) {
                    try { oos.close();
                    } catch(Exception f) { f.printStackTrace(); }
                }
            }
        }
        return str;
    }

    /** 将String解析成原本的对象*/
    private Object str2Obj(String str) throws Exception {
        if(str == null) return null;
        Object obj = null;
        ByteArrayInputStream bis = null;
        {
            ObjectInputStream ois = null;
            try {
                byte[] buf = Base64.decode(str.getBytes(), Base64.DEFAULT);
                bis = new ByteArrayInputStream(buf);
                ois = new ObjectInputStream(bis);
                obj = ois.readObject();
            } catch(Exception e) {
                throw e;
            } finally {
                if(ois != null) {
                    try { ois.close();
                    } catch(IOException i) { i.printStackTrace(); }
                }
            }
        }
        return obj;
    }

}
