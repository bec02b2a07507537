/*
 * Keeps session state in memory; starting a session also saves its id on the current user.
 */
package com.eltenix.analytics.internal.modues.analytics

/**
 * The session: its id, whether the app is active, and when it last went to the background.
 */
class SessionManager(private val userRepository: UserRepository) {
    @Volatile
    var active = false
    private var sessionId: Long? = null
    private var lastBackgroundTime: Long? = null

    fun isActive() = active

    fun getSessionId() = sessionId

    fun startSession() {
        // Strictly increasing: a previous id 1000 with the clock at 1000 gives 1001.
        val id = maxOf(System.currentTimeMillis(), (sessionId ?: 0) + 1)
        sessionId = id
        userRepository.current.sessionId = id
        userRepository.save()
    }

    /**
     * Never timed out before a first background; 60.0 seconds times out after more than 60000 ms.
     */
    fun isTimedOut(timeoutSeconds: Double) =
        lastBackgroundTime?.let { System.currentTimeMillis() - it > timeoutSeconds * 1000 } ?: false

    fun updateLastBackgroundTime() {
        lastBackgroundTime = System.currentTimeMillis()
    }
}
