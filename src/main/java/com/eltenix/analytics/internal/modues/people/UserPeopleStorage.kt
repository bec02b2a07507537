/*
 * Edits the card of whichever user is current, saves the user list after each change, and adds a
 * pl event naming the change and its argument to the event storage. Reads answer through the
 * handler at once, on the calling thread.
 */
package com.eltenix.analytics.internal.modues.people

import com.eltenix.analytics.internal.domain.EventObject
import com.eltenix.analytics.internal.domain.events.people.PeopleParameterValue
import com.eltenix.analytics.internal.domain.events.people.PeopleParameterValue.DoubleValue
import com.eltenix.analytics.internal.domain.events.people.PeopleParameterValue.LongValue
import com.eltenix.analytics.internal.logger.Logger
import com.eltenix.analytics.internal.modues.analytics.AnalyticsController
import org.json.JSONArray

/**
 * The current user's card, kept with the user in preferences; each change goes to the server as a
 * "pl" event.
 */
class UserPeopleStorage(private val controller: AnalyticsController) : PeopleStorage {
    /**
     * Read again on each use, so after a user switch the edits go to the new user's card.
     */
    private val people get() = controller.userRepository.current.people

    private fun changed(change: String, value: Any) {
        controller.userRepository.save()
        controller.eventStorage.addEvent(EventObject("pl", change, mapOf("value" to value)))
    }

    override fun setValue(key: String, parameter: PeopleParameterValue) {
        people.put(key, parameter.value)
        changed("set", mapOf(key to parameter.value))
    }

    override fun getValue(key: String, completionHandler: (PeopleParameterValue?) -> Unit) {
        completionHandler(PeopleParameterValue.of(people.opt(key)))
    }

    override fun increment(key: String, parameter: PeopleParameterValue) {
        val old = PeopleParameterValue.of(people.opt(key))
        val sum = when {
            // A missing key starts from the increment itself. Two longs keep a long, so 3 plus 2
            // gives 5; a double on either side gives a double, so 3 plus 1.5 gives 4.5.
            old == null && (parameter is LongValue || parameter is DoubleValue) -> parameter.value
            old is LongValue && parameter is LongValue -> old.value + parameter.value
            (old is LongValue || old is DoubleValue) && (parameter is LongValue || parameter is DoubleValue) ->
                (old.value as Number).toDouble() + (parameter.value as Number).toDouble()
            else -> return Logger.error("In the increment method an error has occurred: $key and the increment must be numbers")
        }
        people.put(key, sum)
        // The event carries the increment, not the new total.
        changed("increment", mapOf(key to parameter.value))
    }

    override fun unset(keys: List<String>) {
        keys.forEach { people.remove(it) }
        changed("unset", JSONArray(keys))
    }

    override fun clearUser() {
        // Keys are copied first so removing them does not change the iterator in use.
        people.keys().asSequence().toList().forEach { people.remove(it) }
        changed("clear", true)
    }
}
