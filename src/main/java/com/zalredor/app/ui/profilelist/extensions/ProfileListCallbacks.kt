/*
 * Lets subscreens set a pid's notification sound or close themselves.
 */
package com.zalredor.app.ui.profilelist.extensions

/**
 * What the profile list's subscreens ask of the screen that hosts them.
 */
interface ProfileListCallbacks {
    fun setNotificationSound(pid: Int, soundPath: String?)

    fun closeSubscreen()
}
