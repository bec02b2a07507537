package com.eltenix.analytics

import com.eltenix.analytics.external.EltenixAnalytics
import com.eltenix.analytics.internal.domain.events.people.PeopleParameterValue
import com.eltenix.analytics.internal.domain.events.people.PeopleParameterValue.LongValue
import com.eltenix.analytics.internal.domain.events.people.PeopleParameterValue.StringValue
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class PeopleAndIdentifiersTest : SdkTest() {
    private val people = EltenixAnalytics.people

    private fun value(key: String) = answer<PeopleParameterValue?> { people.getParameter("get", key, it) }

    @Test
    fun setGetAndIncrementReachTheBackEnd() {
        start()
        people.setParameter("Name", StringValue("Ann"))
        people.setParameter("coins", LongValue(5))
        people.incrementParameter("coins", LongValue(3))
        flush()
        assertEquals(StringValue("Ann"), value("name"))
        assertEquals(LongValue(8), value("coins"))
        assertEquals(listOf("set", "set", "increment"), backend.events("pl").map { it.getString("name") })
        assertEquals("Ann", backend.events("pl")[0].getJSONObject("value").getString("name"))
    }

    @Test
    fun aReservedKeyRefusesAValueOfTheWrongType() {
        start()
        people.setParameter("age", StringValue("old"))
        flush()
        assertNull(value("age"))
        assertEquals(0, backend.events("pl").size)
    }

    @Test
    fun unsetAndClearUserRemoveValues() {
        start()
        people.setParameter("coins", LongValue(5))
        people.setParameter("city", StringValue("Riga"))
        people.unset(listOf("coins"))
        drain()
        assertNull(value("coins"))
        assertEquals(StringValue("Riga"), value("city"))
        people.clearUser()
        flush()
        assertNull(value("city"))
        assertEquals(listOf("set", "set", "unset", "clear"), backend.events("pl").map { it.getString("name") })
    }

    @Test
    fun theIdentifiersListenerHearsTheServersIdForTheDevice() {
        val ids = mutableListOf<Long>()
        backend.eltenixId = 42
        start()
        EltenixAnalytics.setIdentifiersListener { ids += it }
        drain()
        assertEquals(listOf(42L), ids)
    }
}
