/*
 * Lists the fixed set of playback states as singleton objects, compared by identity in
 * FloatViewManager.
 */
package com.vivo.newsreader.article.voice

sealed class VoiceState {
    object IdleState : VoiceState()
    object PlayingState : VoiceState()
    object ErrorState : VoiceState()
    object BufferingState : VoiceState()
    object LoadingState : VoiceState()
    object PausedState : VoiceState()
}
