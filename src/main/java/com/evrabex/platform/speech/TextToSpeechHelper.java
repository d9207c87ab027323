/*
 * Wraps one process-wide TextToSpeech engine, created lazily on the application context the first
 * time makeEngine is called. speak records the text and hands it straight to the engine, dropping
 * anything still queued. When the engine reports initialization, onInit repeats the last recorded
 * text, so a phrase requested before the engine was ready is tried again.
 */
package com.evrabex.platform.speech;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;

import com.evrabex.platform.WiSeApplication;
import com.evrabex.platform.utility.Logger;

public class TextToSpeechHelper implements TextToSpeech.OnInitListener {

    private static final String TAG = "TextToSpeechHelper";
    private String text;
    private static Context mContext;
    private static TextToSpeechHelper mHelper;
    private TextToSpeech mTextToSpeech;

    private TextToSpeechHelper(){
        mContext = WiSeApplication.getWiseAppSingletonContext();
        mTextToSpeech = new TextToSpeech(WiSeApplication.getWiseAppSingletonContext(), this);
    }

    /**
     * After the first call this returns the same instance every time.
     */
    public static TextToSpeechHelper makeEngine(){
        if(mHelper == null){
            mHelper = new TextToSpeechHelper();
        }
        return mHelper;
    }

    public void speak(String text){
        this.text = text;
        if (!TextUtils.isEmpty(text)) {
            mTextToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);
        }
    }

    @Override
    public void onInit(int status) {
        Logger.w(TAG,"Text To speech initialized");
        if (!TextUtils.isEmpty(text)) {
            speak(text);
        }
    }
}
