/*
 * Runs a select whose clauses are registered in random order. Invoking a clause only buffers its
 * data. doSelect shuffles the buffer and registers every entry before the base select runs, so
 * listing order gives no clause priority.
 */
package kotlinx.coroutines.selects

import kotlin.PublishedApi

@PublishedApi
internal open class UnbiasedSelectImplementation<R> protected constructor() : SelectImplementation<R>(null) {
    /**
     * List of selects clauses, needs to be shuffled before they are registered.
     */
    private val clausesToRegister: MutableList<ClauseData> = arrayListOf()

    override operator fun SelectClause0.invoke(block: suspend () -> R) {
        clausesToRegister.add(ClauseData(
            this.clauseObject, this.regFunc, this.processResFunc, PARAM_CLAUSE_0, block, this.onCancellationConstructor
        ))
    }

    override operator fun <Q> SelectClause1<Q>.invoke(block: suspend (Q) -> R) {
        clausesToRegister.add(ClauseData(
            this.clauseObject, this.regFunc, this.processResFunc, null, block, this.onCancellationConstructor
        ))
    }

    private fun shuffleAndRegisterClauses() {
        try {
            clausesToRegister.shuffle()
            clausesToRegister.forEach { it.register() }
        } finally {
            // Cleared in finally, so no buffered clause remains after a register call throws.
            clausesToRegister.clear()
        }
    }

    override suspend fun doSelect(): R {
        shuffleAndRegisterClauses()
        return super.doSelect()
    }
}
