/*
 * Gives a fragment its activity's router, or null when the activity isn't a RouterProvider.
 */
@file:JvmName("RouterKt")

package com.zalredor.app.ui.profilelist.extensions

import android.support.v4.app.Fragment

fun Fragment.getRouter(): ProfileListRouter? {
    return if(activity is RouterProvider) {
        (activity as RouterProvider).getRouter()
    } else null
}
