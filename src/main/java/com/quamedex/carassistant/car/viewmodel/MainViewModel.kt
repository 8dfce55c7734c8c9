/*
 * Fetches weather and the user's track over HTTP and publishes the results through LiveData.
 * fetchWeather posts an encrypted request built from the location, device id and language, and on
 * success publishes the temperature string. fetchUserTrack sends a GET to the configured
 * trajectory URL and publishes the decoded TrackBean. Business and network failures are only
 * logged, so observers keep whatever value they last received.
 */
package com.quamedex.carassistant.car.viewmodel

import android.arch.lifecycle.MutableLiveData
import app.device.DeviceId
import app.util.LogUtils
import com.quamedex.carassistant.car.app.AppConfig
import com.quamedex.carassistant.car.bean.TrackBean
import com.quamedex.carassistant.car.bean.WeatherBean
import com.quamedex.carassistant.car.net.BaseResult
import com.quamedex.carassistant.car.net.HttpClient
import com.quamedex.carassistant.car.net.SecureHttpClient
import com.quamedex.dofuncarhelp.base.BaseViewModel
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import java.util.HashMap

class MainViewModel : BaseViewModel() {
    val tag = "MainViewModel"
    /**
     * Updated only by fetchUserTrack, through postValue, which may be called from any thread.
     */
    val trackLiveData = MutableLiveData<TrackBean>()
    val temperatureLiveData = MutableLiveData<String>()

    fun fetchWeather(loc: String) {
        val data = HashMap<String, Any>()
        data["version"] = "v2.0"
        data["cityType"] = "gps"
        data["keyword"] = loc
        // Each request carries the device's unique id and the current app language.
        data["cid"] = DeviceId.getUniqueId()
        data["lang"] = AppConfig.getLanguage()
        data["app"] = "zh_cn"
        SecureHttpClient.postEncrypted(AppConfig.overseasSecureHost + "/carmatecar/api/weather/info/query", data, object : SecureHttpClient.EncryptedCallback<WeatherBean> {
            override fun onSuccess(result: BaseResult<WeatherBean>?) {
                LogUtils.debug(tag, "onSuccess:getWeather $result")
                // A null result or null data posts null, so observers get null instead of keeping
                // the previous temperature.
                temperatureLiveData.postValue(result?.data?.temp)
            }

            override fun onBusinessError(result: BaseResult<WeatherBean>?) {
                LogUtils.debug(tag, "onFail:getWeather $result")
            }

            override fun onError(errMsg: String) {
                LogUtils.debug(tag, "onFailure:getWeather $errMsg")
            }

            // The anonymous TypeToken subclass keeps the generic argument that erasure would
            // otherwise lose, so Gson can decode the data field as WeatherBean.
            override fun getType(): Type {
                return object : TypeToken<BaseResult<WeatherBean>>() {

                }.type
            }
        })

    }

    fun fetchUserTrack() {
        LogUtils.debug(tag, "getUserTrack: \u3000${AppConfig.trajectoryUrl}")
        HttpClient.get(AppConfig.trajectoryUrl, object : HttpClient.GetCallback<TrackBean> {
            override fun onSuccess(result: BaseResult<TrackBean>?) {
                LogUtils.debug(tag, "onSuccess: $result")
                // As with weather, a null result posts null to the observers.
                trackLiveData.postValue(result?.data)
            }

            override fun onBusinessError(result: BaseResult<TrackBean>?) {
                LogUtils.debug(tag, "onFail: $result")
            }

            override fun onError(errMsg: String) {
                LogUtils.debug(tag, "onFailure: $errMsg")
            }

            override fun getType(): Type {
                return object : TypeToken<BaseResult<TrackBean>>() {

                }.type
            }
        })

    }
}
