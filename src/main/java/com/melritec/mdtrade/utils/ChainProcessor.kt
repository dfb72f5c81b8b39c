package com.melritec.mdtrade.utils

/**
 * One step of a [ProcessorChain]: it does its work and calls processor.process(processor) to
 * hand on to the next step (or never, to stop the chain).
 */
interface ChainProcessor {
    fun process(processor: ChainProcessor)
}
