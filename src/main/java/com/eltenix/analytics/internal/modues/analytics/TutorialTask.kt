/*
 * Reports a tutorial step. After the backend check the step is validated, and the validated Int is
 * used both as the exclusion-check argument and as the value sent.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.internal.validator.Validator
import com.eltenix.analytics.internal.validator.ValidatorRules

class TutorialTask(private val tracker: AnalyticsFacade, private val tutorialStep: Int) :
    () -> Unit {
    override fun invoke() {
        val backend = tracker.backend ?: run {
            tracker.reportNotInitialized("tutorial")
            return
        }
        val data = ValidatorRules.validateTutorial(tutorialStep) ?: return
        if (Validator.isExcluded("tr", data)) return
        backend.sendTutorial(data)
    }
}
