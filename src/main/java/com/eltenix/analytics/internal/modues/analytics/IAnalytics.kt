/*
 * Declares the analytics operations: custom and economy events, progression, levels, tutorials,
 * referrals and social actions, plus user identity, tracking and device settings. Reads such as
 * the current level, user id and SDK version return no value. They hand their result to a callback
 * instead. IAnalyticsProxy extends this contract, so the proxy and the logic share every
 * signature.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.external.analytics.DTDAccrualType
import com.eltenix.analytics.external.analytics.DTDFinishProgressionEventParameters
import com.eltenix.analytics.external.analytics.DTDReferralProperty
import com.eltenix.analytics.external.analytics.DTDStartProgressionEventParameters

internal interface IAnalytics {
    val customEventParamsCount: Int

    fun customEvent(
        eventName: String,
        eventParams: Map<String, Any?>? = null,
    )

    fun adImpression(
        adNetwork: String,
        revenue: Double,
        currencyName: String,
        placement: String,
    )

    fun startActivity()
    fun stopActivity()

    fun setCurrentLevel(level: Int)
    /**
     * The level arrives through the callback, not as a return value.
     */
    fun getCurrentLevel(callback: (Int) -> Unit)

    fun socialNetworkConnect(socialNetwork: String)

    fun currentBalance(balance: Map<String, Long>)
    fun levelUp(
        level: Int,
        balanceCurrencies: Map<String, Long>,
    )

    fun setUserId(userId: String)
    /**
     * The callback takes a nullable String, so the absence of a user id is reported as null.
     */
    fun getUserId(callback: (String?) -> Unit)

    fun replaceUserId(
        oldUserId: String,
        newUserId: String,
    )

    fun startProgressionEvent(
        name: String,
        params: DTDStartProgressionEventParameters,
    )

    fun finishProgressionEvent(
        name: String,
        params: DTDFinishProgressionEventParameters,
    )

    fun tutorial(step: Int)

    fun sendBufferedEvents()

    fun setTrackingAvailability(available: Boolean)
    fun getTrackingAvailability(callback: (Boolean) -> Unit)
    fun getDeviceId(callback: (String) -> Unit)
    fun getObfuscatedAccountId(callback: (String) -> Unit)

    fun virtualCurrencyPayment(
        realCurrencyType: String,
        virtualCurrencyName: String,
        amount: Int,
        items: Map<String, Int>,
    )

    fun currencyAccrual(
        currencyName: String,
        amount: Int,
        paymentType: String,
        type: DTDAccrualType,
    )

    /**
     * Keys are DTDReferralProperty values, so only properties from that type can be passed.
     */
    fun referrer(params: Map<DTDReferralProperty, String>)
    fun socialNetworkPost(
        socialNetwork: String,
        message: String,
    )

    fun getSDKVersion(callback: (String) -> Unit)
}
