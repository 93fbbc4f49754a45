/*
 * Static wrapper over Android SharedPreferences. init stores a Context and opens the private file
 * TQDoctorSP; the two- and one-value overloads read and write that file, while the overloads
 * taking a file name open that private file through the stored Context on each call. init must run
 * before any other method, or the static fields are null and calls throw NullPointerException.
 * Each save builds a fresh Editor and commits it at once, so writes are not batched and block the
 * calling thread until stored.
 */
package com.pelsalio.tq.doctor.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public class CWPreference {

    private static final String tq_doctor_sp_name = "TQDoctorSP";

    /**
     * Held statically after init and reused by every named-file method.
     */
    private static Context mContext;

    private static SharedPreferences tqDoctorSp;

    public static void init(Context context) {
        // Null fails fast here instead of later inside a save or get; calling init again replaces
        // both the context and the default file.
        if (context == null) throw new IllegalArgumentException("context cannot be null");
        mContext = context;
        tqDoctorSp = mContext.getSharedPreferences(tq_doctor_sp_name, Context.MODE_PRIVATE);
    }

    public static void save(String key, String values) {
        // commit writes synchronously, so the value is stored before save returns.
        tqDoctorSp.edit().putString(key, values).commit();
    }

    public static void save(String key, boolean values) {
        tqDoctorSp.edit().putBoolean(key, values).commit();
    }

    public static void save(String key, int values) {
        tqDoctorSp.edit().putInt(key, values).commit();
    }

    public static void save(String key, float values) {
        tqDoctorSp.edit().putFloat(key, values).commit();
    }

    public static void save(String key, long values) {
        tqDoctorSp.edit().putLong(key, values).commit();
    }

    public static void saveStringSet(String key, Set<String> values) {
        // Callers should not modify a set after handing it over or after reading it back; copy it
        // before editing.
        tqDoctorSp.edit().putStringSet(key, values).commit();
    }

    public static String getString(String key, String defValue) {
        // Returns defValue when the key is absent; a key stored with another type makes the getter
        // throw ClassCastException.
        return tqDoctorSp.getString(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return tqDoctorSp.getInt(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return tqDoctorSp.getBoolean(key, defValue);
    }

    public static float getFloat(String key, float defValue) {
        return tqDoctorSp.getFloat(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        return tqDoctorSp.getLong(key, defValue);
    }

    public static Set<String> getStringSet(String key, Set<String> defValues) {
        // The returned set belongs to the preferences object, so callers should copy it before
        // changing it.
        return tqDoctorSp.getStringSet(key, defValues);
    }

    private static SharedPreferences getSharedPreferenceByName(String sharedPreferenceName) {
        // Android returns one shared instance per file name, so reads and writes through the same
        // name in either overload set see each other's values.
        return mContext.getSharedPreferences(sharedPreferenceName, Context.MODE_PRIVATE);
    }

    public static void save(String sharedPreferenceName, String key, String values) {
        SharedPreferences sp = getSharedPreferenceByName(sharedPreferenceName);
        // Same behaviour as the default-file overloads, applied to the named file.
        sp.edit().putString(key, values).commit();
    }

    public static void save(String sharedPreferenceName, String key, boolean values) {
        SharedPreferences sp = getSharedPreferenceByName(sharedPreferenceName);
        sp.edit().putBoolean(key, values).commit();
    }

    public static void save(String sharedPreferenceName, String key, int values) {
        SharedPreferences sp = getSharedPreferenceByName(sharedPreferenceName);
        sp.edit().putInt(key, values).commit();
    }

    public static void save(String sharedPreferenceName, String key, float values) {
        SharedPreferences sp = getSharedPreferenceByName(sharedPreferenceName);
        sp.edit().putFloat(key, values).commit();
    }

    public static void save(String sharedPreferenceName, String key, long values) {
        SharedPreferences sp = getSharedPreferenceByName(sharedPreferenceName);
        sp.edit().putLong(key, values).commit();
    }

    public static void saveStringSet(String sharedPreferenceName, String key, Set<String> values) {
        SharedPreferences sp = getSharedPreferenceByName(sharedPreferenceName);
        sp.edit().putStringSet(key, values).commit();
    }

    public static String getString(String sharedPreferenceName, String key, String defValue) {
        SharedPreferences sp = getSharedPreferenceByName(sharedPreferenceName);
        return sp.getString(key, defValue);
    }

    public static boolean getBoolean(String sharedPreferenceName, String key, boolean defValue) {
        SharedPreferences sp = getSharedPreferenceByName(sharedPreferenceName);
        return sp.getBoolean(key, defValue);
    }

    public static int getInt(String sharedPreferenceName, String key, int defValue) {
        SharedPreferences sp = getSharedPreferenceByName(sharedPreferenceName);
        return sp.getInt(key, defValue);
    }

    public static long getLong(String sharedPreferenceName, String key, long defValue) {
        SharedPreferences sp = getSharedPreferenceByName(sharedPreferenceName);
        return sp.getLong(key, defValue);
    }

    public static float getFloat(String sharedPreferenceName, String key, float defValue) {
        SharedPreferences sp = getSharedPreferenceByName(sharedPreferenceName);
        return sp.getFloat(key, defValue);
    }

    public static Set<String> getStringSet(String sharedPreferenceName, String key,
            Set<String> defValues) {
        SharedPreferences sp = getSharedPreferenceByName(sharedPreferenceName);
        return sp.getStringSet(key, defValues);
    }
}
