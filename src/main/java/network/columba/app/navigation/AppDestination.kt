package network.columba.app.navigation

/**
 * The app's navigation destinations and the route pattern each is registered under in the NavHost.
 * Arguments appear as `{name}` in the pattern; [route] fills them in.
 */
enum class AppDestination(
    val routePattern: String,
) {
    CHATS("chats"),
    CONTACTS("contacts"),
    IDENTITY("identity"),
    SETTINGS("settings"),
    WELCOME("welcome"),
    IDENTITY_UNLOCK("identity_unlock"),
    ;

    /** The concrete route for [args], given in the order their placeholders appear in [routePattern]. */
    fun route(vararg args: Any): String {
        var route = routePattern
        args.forEach { arg -> route = route.replaceFirst(Regex("\\{[^}]+\\}"), Regex.escapeReplacement(arg.toString())) }
        return route
    }
}
