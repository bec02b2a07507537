/*
 * Callback given a list of inactive experiments, which it passes to the repository so that their
 * stored state is deleted.
 */
package com.eltenix.analytics.internal.modues.abtest

import com.eltenix.analytics.internal.domain.events.abTests.Experiment

class OnInactiveExperimentsFound(private val logic: AbTestManager) : (List<Experiment>) -> Unit {
    override fun invoke(inactiveExperiments: List<Experiment>) {
        // Found inactive experiments
        logic.abTestRepository.deleteInactiveExperimentsState(inactiveExperiments)
    }
}
