package news

/** The actions of a chapter's action bar (like, share, comment); the page that shows it answers them. */
interface IBottomNavigationListener {
    fun praiseClick(v: Any?)

    fun shareClick(v: Any?)

    fun commentClick(v: Any?)
}
