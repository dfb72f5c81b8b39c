package events

/** Whether the option chain of [counterId] supports pre-market option trading (null: unknown). */
class OptionSupportEvent(val supported: Boolean?, val counterId: String?)
