package weburl

/**
 * The addresses a web page may open inside the app's web view: web pages, app links and the
 * blank page; other schemes (intent:, file:, javascript:, ...) are not followed.
 */
object UrlWhitelist {

    private val allowedSchemes = setOf("http", "https", "lb", "about")

    fun isAllowed(url: String?): Boolean {
        val scheme = url?.substringBefore(':', "")?.lowercase() ?: return false
        return scheme in allowedSchemes
    }
}
