package com.alsania.xdyc.common;

import android.content.Context;
import android.os.Build;
import android.speech.tts.TextToSpeech;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Spoken prompts (navigation, new order, cancelled order) through Android's TextToSpeech.
 * One instance is shared by the whole app.
 */
public class NaviVoiceHelper implements TextToSpeech.OnInitListener {
    private static NaviVoiceHelper instance;

    private final Context context;
    private TextToSpeech tts;
    // 引擎是否已就绪
    private boolean ready = false;
    // 引擎就绪前要播报的内容
    private final List<String> pending = new ArrayList<>();

    private NaviVoiceHelper(Context context) {
        // The application context outlives the activity that asked first.
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so that two threads asking at once share one instance. The context of the first
     * caller is the one kept; later arguments are ignored.
     */
    public static synchronized NaviVoiceHelper getInstance(Context context) {
        if (instance == null)
            instance = new NaviVoiceHelper(context);
        return instance;
    }

    /**
     * Starts the speech engine; does nothing when it is already started.
     */
    public synchronized void init() {
        if (tts == null) {
            ready = false;
            // ready goes false first because onInit arrives later, asynchronously, and speech is
            // queued until then.
            tts = new TextToSpeech(context, this);
        }
    }

    @Override
    public synchronized void onInit(int status) {
        // The tts != null check covers release having run before the engine answered.
        if (status == TextToSpeech.SUCCESS && tts != null) {
            tts.setLanguage(Locale.CHINA);
            ready = true;
            for (String text : pending) {
                play(text);
            }
        }
        // Cleared on failure too, so texts queued for an engine that never started are dropped,
        // not kept.
        pending.clear();
    }

    /**
     * Speaks the text; before the engine is ready the text waits and is spoken when it is.
     */
    public synchronized void speak(String text) {
        // Restarts the engine after a release, so speak works without a separate init call.
        if (tts == null)
            init();
        if (ready) {
            play(text);
        } else {
            pending.add(text);
        }
    }

    private void play(String text) {
        // The four-argument speak exists only from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // QUEUE_ADD makes a new prompt wait behind the one being spoken instead of cutting it
            // off. The text is also its utterance id.
            tts.speak(text, TextToSpeech.QUEUE_ADD, null, text);
        } else {
            tts.speak(text, TextToSpeech.QUEUE_ADD, null);
        }
    }

    /**
     * Stops what is being spoken and drops what is waiting.
     */
    public synchronized void stop() {
        pending.clear();
        if (tts != null)
            tts.stop();
    }

    /**
     * Shuts the engine down; a later init or speak starts a new one.
     */
    public synchronized void release() {
        stop();
        if (tts != null) {
            tts.shutdown();
            tts = null;
        }
        ready = false;
    }

    /**
     * Shuts the engine down and forgets the shared instance.
     */
    public synchronized void destroy() {
        release();
        // The next getInstance call builds a fresh helper.
        instance = null;
    }
}
