package br.com.dormevia.taxi.taximachine.util.sound;

import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;

public class SoundManager {

    /**
     * Plays the click sound on press and returns false, so the click itself goes on.
     */
    public static final View.OnTouchListener touchListenerSoundButton = (view, event) -> {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            view.playSoundEffect(SoundEffectConstants.CLICK);
        }
        return false;
    };
}
