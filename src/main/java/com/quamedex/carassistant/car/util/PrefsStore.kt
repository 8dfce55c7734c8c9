/*
 * Exposes the app's private shared-preferences file as a singleton SharedPreferences and forwards
 * each read, edit and listener call to that instance. The file is opened when the object is first
 * touched, so AppApplication.instance must be set by then. editAndApply runs a block on a new
 * editor and finishes with apply. That updates memory at once and writes to disk in the
 * background.
 */
package com.quamedex.carassistant.car.util

import android.content.Context
import android.content.SharedPreferences
import app.util.PrefsUtils
import com.quamedex.carassistant.car.app.AppApplication

object PrefsStore : SharedPreferences {

    private val prefs = AppApplication.instance
        .getSharedPreferences(PrefsUtils.prefsName, Context.MODE_PRIVATE)


    override fun contains(key: String?): Boolean {
        return prefs.contains(key)
    }

    override fun getFloat(key: String?, defValue: Float): Float {
        return prefs.getFloat(key, defValue)
    }

    /**
     * By the SharedPreferences contract, callers must not change this map; changes are not stored
     * and can break consistency.
     */
    override fun getAll(): MutableMap<String, *> {
        return prefs.all
    }

    override fun getLong(key: String?, defValue: Long): Long {
        return prefs.getLong(key, defValue)
    }

    override fun getBoolean(key: String?, defValue: Boolean): Boolean {
        return prefs.getBoolean(key, defValue)
    }

    override fun getInt(key: String?, defValue: Int): Int {
        return prefs.getInt(key, defValue)
    }

    override fun edit(): SharedPreferences.Editor {
        return prefs.edit()
    }

    fun editAndApply(block: SharedPreferences.Editor.() -> Unit) {
        edit().run {
            block(this)
            // apply reports no error. Writes from several editAndApply calls land in call order.
            apply()
        }
    }

    override fun registerOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener?) {
        prefs.registerOnSharedPreferenceChangeListener(listener)
    }

    override fun getStringSet(key: String?, defValues: MutableSet<String>?): MutableSet<String>? {
        return prefs.getStringSet(key, defValues)
    }

    override fun unregisterOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener?) {
        prefs.unregisterOnSharedPreferenceChangeListener(listener)
    }

    override fun getString(key: String?, defValue: String?): String? {
        return prefs.getString(key, defValue)
    }


}
