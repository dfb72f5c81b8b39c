package com.melritec.core.uitls

import okhttp3.Interceptor
import okhttp3.Request
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The requests the app sent, by method and path, for the debug page of repeated requests (RequestRepeatActivity). */
object Log {

    private const val KEEP_PATHS = 300
    private const val KEEP_PER_PATH = 50

    /** "GET /v1/..." -> (time, query) of each send, oldest first. */
    private val sent = LinkedHashMap<String, ArrayList<Pair<String, String>>>()

    /** Records each request of the client it is added to (DownloadManager). */
    @JvmField
    val INTERCEPTOR = Interceptor { chain -> record(chain.request()); chain.proceed(chain.request()) }

    private fun record(request: Request) {
        val time = SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(Date())
        synchronized(sent) {
            val sends = sent.getOrPut("${request.method} ${request.url.encodedPath}") { ArrayList() }
            sends.add(time to (request.url.query ?: ""))
            if (sends.size > KEEP_PER_PATH) sends.removeAt(0)
            if (sent.size > KEEP_PATHS) sent.remove(sent.keys.first())
        }
    }

    /** The requests sent more than once, most sent first, each with its sends. */
    @JvmStatic
    fun getRecords(): ArrayList<Pair<String, ArrayList<Pair<String, String>>>> = synchronized(sent) {
        sent.filter { it.value.size > 1 }.entries.sortedByDescending { it.value.size }
            .mapTo(ArrayList()) { it.key to ArrayList(it.value) }
    }

    @JvmStatic
    fun clear() = synchronized(sent) { sent.clear() }
}
