/*
 * Looks up the system AudioManager once per instance and keeps a focus-change listener whose body
 * does nothing.
 */
package app.status.audio

import android.content.Context
import android.media.AudioManager

class AudioStateManager(context: Context) {
    val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    val audioFocusChangeListener = AudioManager.OnAudioFocusChangeListener { }
}
