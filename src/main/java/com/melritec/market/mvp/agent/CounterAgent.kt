package com.melritec.market.mvp.agent

import agents.QuoteAgent
import listeners.BooleanCallback

/** A counter's agent from the market service; [listener] is the caller's callback for it. */
class CounterAgent(val counterId: String, val listener: BooleanCallback) : QuoteAgent
