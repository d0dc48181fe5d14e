/*
 * Lets hosted fragments get the activity's ProfileListRouter without knowing its class.
 */
package com.zalredor.app.ui.profilelist.extensions

/**
 * An activity that hands its [ProfileListRouter] to the fragments it hosts.
 */
interface RouterProvider {
    fun getRouter(): ProfileListRouter
}
