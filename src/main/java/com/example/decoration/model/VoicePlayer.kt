package com.example.decoration.model

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri

object VoicePlayer {
    /**
     * Like MediaPlayer.create followed by start, but the player prepares in the background and starts once prepared,
     * so the UI thread never waits on the network. Returns null, holding nothing, when the source can't be set.
     */
    fun start(context: Context, url: String): MediaPlayer? {
        val player = MediaPlayer()
        try {
            player.setDataSource(context, Uri.parse(url))
        } catch (e: Exception) {
            player.release()
            return null
        }
        player.setOnPreparedListener { it.start() }
        player.prepareAsync()
        return player
    }
}
