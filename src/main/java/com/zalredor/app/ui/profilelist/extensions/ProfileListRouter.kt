package com.zalredor.app.ui.profilelist.extensions

/**
 * The profile list's router, handed to fragments through [RouterProvider].
 */
interface ProfileListRouter : ProfileListCallbacks
