package com.melritec.mdtrade.utils

/**
 * Runs its steps one after another: chain.process(chain) starts it, and each step's call to
 * process on the chain runs the next one.
 */
class ProcessorChain : ChainProcessor {
    private val processors = ArrayList<ChainProcessor>()
    private var index = 0

    fun addProcessor(processor: ChainProcessor): ProcessorChain {
        processors.add(processor)
        return this
    }

    override fun process(processor: ChainProcessor) {
        if (index < processors.size) {
            processors[index++].process(this)
        }
    }
}
