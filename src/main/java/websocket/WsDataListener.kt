package websocket

/** A view that loads its data and may follow the quote socket while shown (bindWs) and stop after (unbindWs). */
interface WsDataListener {
    fun loadData()

    fun bindWs() {}

    fun unbindWs() {}
}
