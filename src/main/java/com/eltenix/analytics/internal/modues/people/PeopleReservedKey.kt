/*
 * Maps each reserved card key to the value class it accepts; PeopleValidatorRules checks a value
 * against that class with isInstance.
 */
package com.eltenix.analytics.internal.modues.people

import com.eltenix.analytics.internal.domain.events.people.PeopleParameterValue
import com.eltenix.analytics.internal.domain.events.people.PeopleParameterValue.BooleanValue
import com.eltenix.analytics.internal.domain.events.people.PeopleParameterValue.LongValue
import com.eltenix.analytics.internal.domain.events.people.PeopleParameterValue.StringValue
import kotlin.reflect.KClass

/**
 * The keys of the user's card that the SDK knows, each with the type of value it takes.
 */
enum class PeopleReservedKey(val key: String, val type: KClass<out PeopleParameterValue>) {
    Name("name", StringValue::class),
    Email("email", StringValue::class),
    Phone("phone", StringValue::class),
    Photo("photo", StringValue::class),
    Gender("gender", StringValue::class),
    /**
     * Age takes only a LongValue, so a DoubleValue or StringValue age is refused.
     */
    Age("age", LongValue::class),
    /**
     * Cheater takes only a BooleanValue.
     */
    Cheater("cheater", BooleanValue::class),
}
