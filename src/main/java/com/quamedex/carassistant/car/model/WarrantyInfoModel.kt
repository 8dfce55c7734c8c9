/*
 * Publishes warranty state to observers through a LiveData that is only written here. Each fetch
 * first posts a snapshot built from stored preferences, refreshes sales mode from the server, and
 * fetches activation only when sales mode is open. It then posts a second snapshot. Coroutines run
 * on a main scope that cancelScope cancels.
 */
package com.quamedex.carassistant.car.model

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

class WarrantyInfoModel : CoroutineScope {

    private val scope = MainScope()
    private val mutableInfo = MutableLiveData<WarrantyInfo?>()
    val warrantyInfo: LiveData<WarrantyInfo?> = mutableInfo


    private fun buildWarrantyInfo() = WarrantyInfo(
        salesModeIsOpen = isSalesModeOpen(),
        status = getActivateStatus(),
        activateTime = getActivateStartTime(),
        endTime = getActivateEndTime(),
    )

    fun fetchWarrantyInfo() {
        launch {
            mutableInfo.postValue(buildWarrantyInfo())
            // The returned Results are dropped; the second snapshot reads only what these calls
            // saved to preferences.
            fetchSalesMode()
            if (isSalesModeOpen()) {
                fetchActiveState()
            }
            mutableInfo.postValue(buildWarrantyInfo())
        }
    }

    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    fun cancelScope() {
        scope.cancel()
    }
}
