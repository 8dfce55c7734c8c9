/*
 * Keeps warranty state in shared preferences and refreshes it from two server endpoints. Getters
 * read stored values and parse dates in yyyy.MM.dd form in the Asia/Shanghai zone. Setters write
 * them with asynchronous apply. fetchSalesMode and fetchActiveState wrap callback-style GET
 * requests in cancellable coroutines, and every callback path resumes once with a Result. Each
 * cancels its named request if the coroutine is cancelled, and on success writes the server values
 * back to preferences.
 */
@file:JvmName("WarrantyStateKt")

package com.quamedex.carassistant.car.model

import com.quamedex.carassistant.car.app.AppApplication
import com.quamedex.carassistant.car.app.AppConfig
import com.quamedex.carassistant.car.base.Result
import com.quamedex.carassistant.car.json.JsonParser
import com.quamedex.carassistant.car.json.JsonUtils
import com.quamedex.carassistant.car.net.ApiClient
import com.quamedex.carassistant.car.util.CommonUtil
import com.quamedex.carassistant.car.util.PrefsStore
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONObject
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.coroutines.resume

/**
 * Returns 0 until a successful fetchActiveState has stored a status.
 */
fun getActivateStatus(): Int {
    return PrefsStore.getInt("warranty_activate_status", 0)
}

fun setActivateStatus(status: Int) {
    putActivateStatus(status)
}

private fun putActivateStatus(status: Int) {
    PrefsStore.editAndApply {
        putInt("warranty_activate_status", status)
    }
}


fun setActivateStartTime(time: String?) {
    putActivateStartTime(time)
}

private fun putActivateStartTime(time: String?) {
    PrefsStore.editAndApply {
        putString("warranty_activate_start_time", time)
    }
}

fun setActivateEndTime(time: String?) {
    putActivateEndTime(time)
}

private fun putActivateEndTime(time: String?) {
    PrefsStore.editAndApply {
        putString("warranty_activate_end_time", time)
    }
}

/**
 * Null when no end time is stored or the stored text fails to parse.
 */
fun getActivateEndTime(): Date? {
    return parseDate(
        PrefsStore.getString(
            "warranty_activate_end_time", null
        )
    )
}


fun getActivateStartTime(): Date? {
    return parseDate(
        PrefsStore.getString(
            "warranty_activate_start_time", null
        )
    )
}

/**
 * Shares the stored-date format, so fetchActiveState also uses it for end times.
 */
fun parseStartTime(time: String?): Date? {
    return parseDate(time)
}

/**
 * Builds a new SimpleDateFormat on each call because instances of that class are not thread-safe
 * to share. parse may stop before the end of the text, so trailing characters after a valid date
 * are ignored.
 */
private fun parseDate(time: String?): Date? {
    time?.run {
        try {
            return SimpleDateFormat("yyyy.MM.dd", Locale.CHINA).apply {
                timeZone = TimeZone.getTimeZone("Asia/Shanghai")
            }.parse(time)
        } catch (e: ParseException) {
            // A string that does not start with a yyyy.MM.dd date lands here and the method
            // returns null.
            e.printStackTrace()
        }
    }
    return null
}


/**
 * False until fetchSalesMode has stored a value from the server.
 */
fun isSalesModeOpen(): Boolean {
    return PrefsStore.getBoolean(
        "warranty_sales_mode_open", false
    )
}

fun setSalesModeOpen(open: Boolean) {
    PrefsStore.editAndApply {
        putBoolean("warranty_sales_mode_open", open)
    }
}

/**
 * Resumes with success(true) when the reply's data is the Int 1, and success(false) for any other
 * Int. In both cases the flag is stored. Missing or non-Int data gives success(null) and leaves
 * the stored flag unchanged.
 */
suspend fun fetchSalesMode(): Result<Boolean?> = suspendCancellableCoroutine { cont ->
    cont.invokeOnCancellation { cause: Throwable? ->
        ApiClient.cancel("fetchSalesModeFromServer")
    }
    // The device identifier goes in as the deviceId query parameter on the configured sales-mode
    // URL.
    ApiClient.get(
        AppConfig.salesModeUrl + "?deviceId=" + CommonUtil.getIdentifier(AppApplication.instance),
        object : ApiClient.Callback<String> {
            override fun onSuccess(str: String) {
                val response = try {
                    // A null parse result resumes with an error and returns from onSuccess. An
                    // exception from parsing resumes with a different error, so the reply handling
                    // below runs only on a parsed body.
                    JsonParser.parse(str)?.run {
                        JsonUtils.parseBodyResponse(this)
                    } ?: run {
                        cont.resume(
                            Result.factory.error<Boolean?>(
                                "fetchSalesModeFromServer response is null", null
                            )
                        )
                        return
                    }
                } catch (e: Exception) {
                    cont.resume(
                        Result.factory.error<Boolean?>(
                            "fetchSalesModeFromServer occur error.", null, e
                        )
                    )
                    return
                }
                if (response.isSuccess) {
                    var salesModeOpen: Boolean? = null
                    (response.response.opt("data") as? Int)?.let { i: Int ->
                        setSalesModeOpen(i == 1)
                        salesModeOpen = i == 1
                    }
                    cont.resume(Result.factory.success(salesModeOpen))
                } else {
                    // A parsed reply that is not a success resumes with an error carrying its
                    // response code, and nothing is stored.
                    cont.resume(
                        Result.factory.error<Boolean?>(
                            "fetchSalesModeFromServer error response code[" + response.responseCode + "]", null
                        )
                    )
                }
            }

            override fun onFailure(e: Exception?) {
                // When e is null, the message text reads "[null]".
                cont.resume(
                    Result.factory.error<Boolean?>(
                        "fetchSalesModeFromServer error.[" + e?.message + "]", null, e
                    )
                )
            }
        })
}


/**
 * salesModeIsOpen is only copied into the returned WarrantyInfo and defaults to null. This call
 * neither checks nor stores it.
 */
suspend fun fetchActiveState(salesModeIsOpen: Boolean? = null): Result<WarrantyInfo?> =
    suspendCancellableCoroutine { cont ->
        cont.invokeOnCancellation { cause: Throwable? ->
            ApiClient.cancel("fetchActiveStateFromServer")
        }
        ApiClient.get(AppConfig.activateStateUrl + "?deviceId=" + CommonUtil.getIdentifier(AppApplication.instance),
            object : ApiClient.Callback<String> {
                override fun onSuccess(str: String) {
                    // A reply without a code throws; it resumes with an error, as fetchSalesMode does.
                    val response = try {
                        JsonParser.parse(str)
                            ?.run { JsonUtils.parseDataResponse(this) }
                    } catch (e: Exception) {
                        cont.resume(
                            Result.factory.error<WarrantyInfo?>("fetchActiveStateFromServer occur error.", null, e)
                        )
                        return
                    }
                    if (response == null) {
                        cont.resume(
                            Result.factory.error<WarrantyInfo?>("fetchActiveStateFromServer response is null", null)
                        )
                        return
                    }
                    // A success with a null body resumes with success(null) and stores nothing.
                    if (response.isSuccess) {
                        var wi: WarrantyInfo? = null
                        (response.body as JSONObject?)?.run {
                            val activateTime = JsonUtils.optStringOrNull(this, "activateTime")
                            val endTime = JsonUtils.optStringOrNull(this, "endTime")
                            // optInt yields 0 when status is missing or not numeric, so a reply
                            // without it stores 0.
                            val status = optInt("status")
                            wi = WarrantyInfo(
                                salesModeIsOpen,
                                status,
                                parseStartTime(activateTime),
                                parseStartTime(endTime),
                            )
                            // The raw strings are stored rather than the parsed dates, so the
                            // getters parse them again. A null time passed to putString removes
                            // that key.
                            setActivateStartTime(activateTime)
                            setActivateEndTime(endTime)
                            setActivateStatus(status)
                        }
                        cont.resume(Result.factory.success(wi))
                    } else {
                        cont.resume(
                            Result.factory.error<WarrantyInfo?>("fetchActiveStateFromServer error code[" + response.responseCode + "]", null)
                        )
                    }
                }

                // A transport failure leaves every stored value as it was.
                override fun onFailure(e: Exception?) {
                    cont.resume(
                        Result.factory.error<WarrantyInfo?>("fetchActiveStateFromServer error.[" + e?.message + "]", null, e)
                    )
                }
            })
    }
