/*
 * Wraps an accepted value of the user's card in a typed holder; of maps any other value, null
 * included, to null.
 */
package com.eltenix.analytics.internal.domain.events.people

/**
 * A value of the user's card: a string, a whole number, a decimal or a boolean.
 */
sealed class PeopleParameterValue {
    abstract val value: Any

    data class StringValue(override val value: String) : PeopleParameterValue()
    data class LongValue(override val value: Long) : PeopleParameterValue()
    data class DoubleValue(override val value: Double) : PeopleParameterValue()
    data class BooleanValue(override val value: Boolean) : PeopleParameterValue()

    companion object {
        /**
         * Int and Long become LongValue and any other Number becomes DoubleValue, so of(3) gives
         * LongValue(3) and of(2.5f) gives DoubleValue(2.5); Boolean is not a Number and has its
         * own branch.
         */
        fun of(value: Any?): PeopleParameterValue? = when (value) {
            is String -> StringValue(value)
            is Int, is Long -> LongValue((value as Number).toLong())
            is Number -> DoubleValue(value.toDouble())
            is Boolean -> BooleanValue(value)
            else -> null
        }
    }
}
