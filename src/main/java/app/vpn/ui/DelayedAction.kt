/*
 * Suspends two seconds, then runs the given action in the caller's coroutine.
 */
package app.vpn.ui

import kotlinx.coroutines.delay

suspend fun delayedAction(action: () -> Unit) {
    delay(2000L)
    action.invoke()
}
