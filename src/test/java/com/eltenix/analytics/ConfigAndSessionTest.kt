package com.eltenix.analytics

import com.eltenix.analytics.external.EltenixAnalytics
import com.eltenix.analytics.internal.domain.User
import com.eltenix.analytics.internal.domain.events.people.PeopleParameterValue.LongValue
import com.eltenix.analytics.internal.modues.analytics.SessionIdComparator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.RuntimeEnvironment

class ConfigAndSessionTest : SdkTest() {
    @Test
    fun excludedCodesSendNothingWhileOthersGo() {
        start("""{"excluded": {"ce": ["secret"], "tr": []}}""")
        analytics.customEvent("secret")
        analytics.customEvent("open")
        analytics.tutorial(1)
        flush()
        assertEquals(listOf("open"), backend.events("ce").map { it.getString("name") })
        assertEquals(0, backend.events("tr").size)
    }

    @Test
    fun aChangedHistoryMarkRequiresARestoreAgain() {
        start("""{"historyResetMark": 1}""")
        analytics.subscriptionHistory(listOf("{}"))
        start("""{"historyResetMark": 1}""")
        assertEquals(false, answer(analytics::isRestoreTransactionHistoryRequired))
        start("""{"historyResetMark": 2}""")
        assertEquals(true, answer(analytics::isRestoreTransactionHistoryRequired))
    }

    @Test
    fun inactiveUsersDataIsRemovedAndTheCurrentUsersKept() {
        start()
        analytics.setUserId("old")
        EltenixAnalytics.people.setParameter("coins", LongValue(3))
        analytics.setUserId("current")
        EltenixAnalytics.people.setParameter("coins", LongValue(4))
        start("""{"removeInactiveUsersData": true}""")
        assertEquals(LongValue(4), answer { EltenixAnalytics.people.getParameter("get", "coins", it) })
        analytics.setUserId("old")
        assertNull(answer { EltenixAnalytics.people.getParameter("get", "coins", it) })
        val users = listOf(User("none"), User("late", 9), User("early", 2))
        assertEquals(listOf("early", "late", "none"), users.sortedWith(SessionIdComparator()).map { it.id })
    }

    @Test
    fun theBufferIsDispatchedAtTheConfigsCount() {
        start("""{"eventsPerRequest": 2}""")
        analytics.customEvent("one")
        drain()
        assertEquals(0, backend.events("ce").size)
        analytics.customEvent("two")
        drain()
        assertEquals(2, backend.events("ce").size)
    }

    @Test
    fun aNewSessionOnlyAfterTheTimeoutAndTheAliveEventCarriesIt() {
        start("""{"sessionTimeout": 0.3}""")
        val first = backend.events("al").single().getLong("sessionId")
        analytics.stopActivity()
        analytics.startActivity()
        drain()
        assertEquals(1, backend.events("al").size)
        analytics.stopActivity()
        Thread.sleep(500)
        analytics.startActivity()
        drain()
        assertNotEquals(first, backend.events("al").last().getLong("sessionId"))
    }

    @Test
    fun theInstallSourceGoesOnce() {
        val app = RuntimeEnvironment.getApplication()
        app.packageManager.setInstallerPackageName(app.packageName, "com.android.vending")
        start()
        start()
        assertEquals(listOf("com.android.vending"), backend.events("rf").map { it.getString("installStoreApp") })
    }
}
