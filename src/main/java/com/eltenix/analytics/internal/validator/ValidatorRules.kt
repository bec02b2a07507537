/*
 * Validates the arguments of each public analytics call. Each rule builds its answer and a set of
 * condition and message pairs, then valid answers that answer when every condition holds, or logs
 * the first failing message and answers null. Shared checks cover names, positive amounts and
 * resource maps.
 */
package com.eltenix.analytics.internal.validator

import com.eltenix.analytics.external.analytics.DTDFinishProgressionEventParameters
import com.eltenix.analytics.external.analytics.DTDReferralProperty
import com.eltenix.analytics.external.analytics.DTDSocialNetwork
import com.eltenix.analytics.external.analytics.DTDStartProgressionEventParameters
import com.eltenix.analytics.internal.domain.events.BalanceEvent
import com.eltenix.analytics.internal.logger.Logger
import org.json.JSONException
import org.json.JSONObject

/**
 * Each rule answers the value to use, or logs why the call is refused and answers null.
 */
object ValidatorRules {
    private const val MAX_NAME_LENGTH = 64
    private const val MAX_TEXT_LENGTH = 255
    private const val MAX_ENTRIES = 24

    private fun <T> valid(method: String, result: T, vararg rules: Pair<Boolean, String>): T? {
        // All conditions are computed before valid runs, but only the first false one is logged,
        // so a call with two bad arguments reports one.
        val broken = rules.firstOrNull { !it.first } ?: return result
        Logger.error("In the $method method an error has occurred: ${broken.second}")
        return null
    }

    /**
     * The default limit is 64: a 64-character name passes, an empty or all-space one fails.
     */
    private fun name(argument: String, value: String, max: Int = MAX_NAME_LENGTH) =
        (value.isNotBlank() && value.length <= max) to "$argument must be 1 to $max characters and not blank"

    /**
     * Zero fails as well as negatives; long amounts are converted to Double first.
     */
    private fun positive(argument: String, value: Double) = (value > 0) to "$argument must be positive"

    /**
     * A map needs 1 to 24 entries, so an empty map or 25 entries fails, as does any blank or
     * over-64-character name.
     */
    private fun entries(argument: String, map: Map<String, Long>) =
        (map.size in 1..MAX_ENTRIES && map.keys.all { it.isNotBlank() && it.length <= MAX_NAME_LENGTH }) to
            "$argument must hold 1 to $MAX_ENTRIES entries with names of 1 to $MAX_NAME_LENGTH characters"

    /**
     * Params may be empty but hold at most 24 entries, with no blank name; their values pass as
     * given.
     */
    fun validateCustomEvent(name: String, params: Map<String, Any>) = valid(
        "customEvent", CustomEventData(name, params), name("eventName", name),
        (params.size <= MAX_ENTRIES && params.keys.all { it.isNotBlank() }) to
            "params must hold at most $MAX_ENTRIES entries with names that are not blank",
    )

    /**
     * Only the name is checked; the parameters are answered as given.
     */
    fun validateStartProgressionEvent(eventName: String, parameters: DTDStartProgressionEventParameters) =
        valid("startProgressionEvent", parameters, name("eventName", eventName))

    /**
     * A duration of 0 passes.
     */
    fun validateFinishProgressionEvent(eventName: String, parameters: DTDFinishProgressionEventParameters) = valid(
        "finishProgressionEvent", FinishProgressionEventData(eventName, parameters), name("eventName", eventName),
        (parameters.duration >= 0) to "duration must not be negative",
    )

    fun validateCurrencyAccrual(currencyName: String, amount: Long, source: String) = valid(
        "currencyAccrual", CurrencyAccrualData(currencyName, source), name("currencyName", currencyName),
        positive("amount", amount.toDouble()), name("source", source),
    )

    /**
     * Transaction ids may run to 255 characters.
     */
    fun validateCurrencyPayment(method: String, currency: String, amount: Double, transactionId: String, receipt: String) =
        valid(
            method, PaymentData(currency, amount, transactionId, receipt), name("currency", currency),
            positive("amount", amount), name("transactionId", transactionId, MAX_TEXT_LENGTH),
        )

    /**
     * The answer carries the balance map of resources, which must hold 1 to 24 entries.
     */
    fun validateVirtualCurrencyPayment(purchaseId: String, purchaseType: String, amount: Long, resources: BalanceEvent) =
        valid(
            "virtualCurrencyPayment", VirtualCurrencyPaymentData(purchaseId, purchaseType, resources.balances),
            name("purchaseId", purchaseId), name("purchaseType", purchaseType),
            positive("amount", amount.toDouble()), entries("resources", resources.balances),
        )

    fun validateCurrentBalance(balance: BalanceEvent) =
        valid("currentBalance", balance, entries("balance", balance.balances))

    /**
     * An empty balance passes here, unlike in currentBalance; a filled one must meet the entries
     * rule.
     */
    fun validateLevelUp(level: Int, balance: BalanceEvent) = valid(
        "levelUp", balance, (level > 0) to "level must be positive",
        (balance.balances.isEmpty() || entries("balance", balance.balances).first) to
            "balance must hold at most $MAX_ENTRIES entries with names of 1 to $MAX_NAME_LENGTH characters",
    )

    fun validateAdImpression(adType: String, price: Double, placement: String, adNetwork: String) = valid(
        "adImpression", ValidateAdImpressionData(adType, price, placement, adNetwork), name("adType", adType),
        positive("price", price), name("placement", placement), name("adNetwork", adNetwork),
    )

    fun validateReferrer(referrer: Map<DTDReferralProperty, String>) = valid(
        "referrer", referrer, (referrer.isNotEmpty() && referrer.values.all { it.isNotBlank() }) to
            "referrer must hold at least one property, and no blank value",
    )

    fun validateUserId(method: String, userId: String) = valid(method, userId, name("userId", userId))

    /**
     * Both ids follow the name rule, and prevUserId is checked first.
     */
    fun validateReplaceUserId(method: String, prevUserName: String, userName: String) = valid(
        method, ReplaceUserIdData(prevUserName, userName), name("prevUserId", prevUserName), name("userId", userName),
    )

    /**
     * Never refuses: the enum name is lowercased, so a constant named Abc answers abc.
     */
    fun validateSocialNetworkConnect(network: DTDSocialNetwork): String? = network.name.lowercase()

    /**
     * The network is lowercased the same way, and the post may run to 255 characters.
     */
    fun validateSocialNetworkPost(network: DTDSocialNetwork, post: String) = valid(
        "socialNetworkPost", SocialNetworkPostData(network.name.lowercase(), post), name("post", post, MAX_TEXT_LENGTH),
    )

    /**
     * One entry that is not a JSON object refuses the whole list; an empty list answers an empty
     * list.
     */
    fun validateSubscriptionHistory(history: List<String>): List<JSONObject>? = try {
        history.map { JSONObject(it) }
    } catch (e: JSONException) {
        Logger.error("In the subscriptionHistory method an error has occurred: each entry must be a JSON object", e)
        null
    }

    /**
     * Step 0 is refused; step 1 is the lowest accepted.
     */
    fun validateTutorial(step: Int) = valid("tutorial", step, (step > 0) to "step must be positive")

    fun notifyThatMethodExecutionWasCanceled(method: String) {
        Logger.error("The execution of the $method method was canceled")
    }
}
