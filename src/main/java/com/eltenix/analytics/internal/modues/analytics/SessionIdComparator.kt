package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.internal.domain.User

/**
 * Orders users by sessionId; users without one come last.
 */
class SessionIdComparator : Comparator<User> {
    override fun compare(o1: User, o2: User): Int {
        return compareValues(
            o1.sessionId ?: Long.MAX_VALUE,
            o2.sessionId ?: Long.MAX_VALUE
        )
    }
}
