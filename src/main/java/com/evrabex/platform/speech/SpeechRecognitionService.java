/*
 * onCreate makes one recognizer that lasts as long as the service. Each onStartCommand resets
 * isCommandDone and starts a new listen, and the recognizer answers through the
 * RecognitionListener callbacks, of which only onResults and onError act. onResults scans the
 * candidate phrases in order, finds the first that names a stored device and hands it to
 * WiSeWidgetOperationInteractor. Every success and failure path ends in finishCommand, which the
 * flag limits to one run per start. onDestroy reports stopped only when no command has finished,
 * so stopping after a result does not overwrite the final state.
 */
package com.evrabex.platform.speech;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import com.evrabex.platform.deviceManagement.WiSeDevice;
import com.evrabex.platform.deviceManagement.db.WiSeDeviceDbManager;
import com.evrabex.platform.utility.Logger;
import com.evrabex.platform.widgetOperators.WiSeWidgetOperationInteractor;
import com.evrabex.platform.widgetOperators.WiSeWidgetOperationListener;
import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.group.WiSeMeshGroup;
import com.jaldevex.cloud.utils.WiSeCloudError;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Voice control started from the speech widget. Each start listens once with Android's
 * SpeechRecognizer for "turn on &lt;device name&gt;" or "turn off &lt;device name&gt;", operates the
 * device of that name (as a device card's on/off button would: over BLE or through the cloud) and
 * says the result. The widget is kept told of the state by "SPEECH_RECOGNITION" broadcasts with
 * SPEECH_RECOGNITION_STATUS 1 listening, 3 operating, 2 done, 4 stopped or failed. The service
 * stops itself when a command is done or fails; stopping it (the widget's close button) ends the
 * listening.
 */
public class SpeechRecognitionService extends Service implements RecognitionListener {

    private static final String TAG = "SpeechRecognitionService";

    /**
     * The action and extra that the widget provider reads with each status.
     */
    private static final String ACTION_SPEECH_RECOGNITION = "SPEECH_RECOGNITION";
    private static final String EXTRA_SPEECH_RECOGNITION_STATUS = "SPEECH_RECOGNITION_STATUS";

    /**
     * Status codes sent to the widget; note that 3 (operating) comes before 2 (done) in the flow.
     */
    private static final int STATUS_LISTENING = 1;
    private static final int STATUS_DONE = 2;
    private static final int STATUS_OPERATING = 3;
    private static final int STATUS_STOPPED = 4;

    /**
     * The trailing space means "turn on" alone, or "turn onward", does not match; the device name
     * is whatever follows the space.
     */
    private static final String COMMAND_TURN_ON = "turn on ";
    private static final String COMMAND_TURN_OFF = "turn off ";

    private SpeechRecognizer mSpeechRecognizer;
    /**
     * Set once finishCommand has run for the current start. It stops later callbacks from
     * finishing twice and tells onDestroy whether to report stopped.
     */
    private boolean isCommandDone;

    @Override
    public void onCreate() {
        super.onCreate();
        // Created once and reused for every start; SpeechRecognizer must be called on the main
        // thread, where service lifecycle methods run.
        mSpeechRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
        mSpeechRecognizer.setRecognitionListener(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start is a new command, so the once-only guard is reset before listening.
        isCommandDone = false;
        Intent recognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, getPackageName());
        // Up to five candidate phrasings, which onResults tries in order.
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5);
        mSpeechRecognizer.startListening(recognizerIntent);
        broadcastStatus(STATUS_LISTENING);
        // Not sticky: if the process is killed, the system does not restart the service and listen
        // again unasked.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // cancel before destroy ends any listen in progress, such as when the widget's close
        // button stops the service mid-speech.
        mSpeechRecognizer.cancel();
        mSpeechRecognizer.destroy();
        if (!isCommandDone) {
            broadcastStatus(STATUS_STOPPED);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onResults(Bundle results) {
        ArrayList<String> matches = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        if (matches == null || matches.isEmpty()) {
            finishCommand(STATUS_STOPPED, "Sorry, I did not hear a command");
            return;
        }
        // Devices are loaded once per result and shared by all candidates.
        ArrayList<WiSeDevice> devices = new WiSeDeviceDbManager(this).getAllDeviceArrayList();
        String heardName = null;
        // The first candidate that parses and names a known device wins, even if an earlier
        // candidate parsed but named an unknown device. For example, from ["turn on hall lite",
        // "turn on hall light"], "hall light" is operated.
        for (String match : matches) {
            // Lowercased only to match the command prefixes; findDevice ignores case, so the
            // stored name's case does not matter.
            String spoken = match.trim().toLowerCase(Locale.getDefault());
            int operation;
            String name;
            if (spoken.startsWith(COMMAND_TURN_ON)) {
                operation = WiSeWidgetOperationInteractor.OPERATION_ON;
                name = spoken.substring(COMMAND_TURN_ON.length()).trim();
            } else if (spoken.startsWith(COMMAND_TURN_OFF)) {
                operation = WiSeWidgetOperationInteractor.OPERATION_OFF;
                name = spoken.substring(COMMAND_TURN_OFF.length()).trim();
            } else {
                continue;
            }
            // Keeps the last parsed name so the failure message can say what was heard.
            heardName = name;
            WiSeDevice device = findDevice(devices, name);
            if (device != null) {
                operateDevice(device, operation);
                return;
            }
        }
        if (heardName != null) {
            finishCommand(STATUS_STOPPED, "No device named " + heardName);
        } else {
            finishCommand(STATUS_STOPPED, "Say turn on or turn off and the device name");
        }
    }

    @Override
    public void onError(int error) {
        // Any recognizer error, including hearing no speech, ends the command as stopped.
        Logger.e(TAG, "Speech recognition error " + error);
        finishCommand(STATUS_STOPPED, "Sorry, I did not understand");
    }

    /**
     * These progress callbacks are not needed and are left empty.
     */
    @Override
    public void onReadyForSpeech(Bundle params) {
    }

    @Override
    public void onBeginningOfSpeech() {
    }

    @Override
    public void onRmsChanged(float rmsdB) {
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
    }

    @Override
    public void onEndOfSpeech() {
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
    }

    /**
     * Matches the stored name after trimming, ignoring case; when names repeat, the first device
     * in list order wins. Devices without a mesh device or a name are skipped.
     */
    private WiSeDevice findDevice(ArrayList<WiSeDevice> devices, String name) {
        if (devices == null) {
            return null;
        }
        for (WiSeDevice device : devices) {
            WiSeMeshDevice meshDevice = device.getMeshDevice();
            if (meshDevice != null && meshDevice.getDeviceName() != null
                    && meshDevice.getDeviceName().trim().equalsIgnoreCase(name)) {
                return device;
            }
        }
        return null;
    }

    private void operateDevice(WiSeDevice device, final int operation) {
        // Sent before the operation starts; the final state comes later from the listener.
        broadcastStatus(STATUS_OPERATING);
        final String deviceName = device.getMeshDevice().getDeviceName();
        // The messages are built here as finals so the listener callbacks can use them.
        final String done = deviceName + (operation == WiSeWidgetOperationInteractor.OPERATION_ON ? " turned on" : " turned off");
        final String failed = "Could not operate " + deviceName;
        // Only single-device outcomes end the command: both the local and the remote success
        // callbacks count as done, and both failure callbacks count as stopped. The group and
        // start callbacks stay empty because one device is operated.
        WiSeWidgetOperationListener listener = new WiSeWidgetOperationListener() {
            @Override
            public void onOperationStarted() {
            }

            @Override
            public void onOperationPerformed(WiSeMeshDevice deviceList, int controlUnit, long seqNumber) {
                finishCommand(STATUS_DONE, done);
            }

            @Override
            public void onOperationFailed(WiSeMeshDevice device, int controlUnit, int errorCode) {
                finishCommand(STATUS_STOPPED, failed);
            }

            @Override
            public void onRemoteOperationSuccess(long cloudRequestId, WiSeMeshDevice deviceList, int controlUnit) {
                finishCommand(STATUS_DONE, done);
            }

            @Override
            public void onRemoteOperationSuccess(long cloudRequestId, WiSeMeshGroup mGroup, int controlUnit) {
            }

            @Override
            public void onRemoteOperationFailed(long cloudRequestId, WiSeMeshDevice deviceList, int controlUnit, WiSeCloudError mErrorMessage) {
                finishCommand(STATUS_STOPPED, failed);
            }

            @Override
            public void onRemoteOperationFailed(long cloudRequestId, WiSeMeshGroup mGroup, int controlUnit, WiSeCloudError mErrorMessage) {
            }

            @Override
            public void onGroupOperationPerformed(WiSeMeshGroup mGroup, int controlUnit, long seqNumber) {
            }

            @Override
            public void onGroupOperationFailed(WiSeMeshGroup mGroup, int controlUnit, int errorCode) {
            }

            @Override
            public void onRemoteOperationStarted() {
            }
        };
        // doOnClick runs the same path as a device card's button, and its outcome arrives later
        // through the listener.
        new WiSeWidgetOperationInteractor(this, device, listener).doOnClick(operation);
    }

    /**
     * Says the message, tells the widget the final state and stops the service (once per command).
     */
    private void finishCommand(int status, String message) {
        // Second and later calls do nothing, for example a recognizer error that arrives after the
        // device has already answered.
        if (isCommandDone) {
            return;
        }
        isCommandDone = true;
        TextToSpeechHelper.makeEngine().speak(message);
        broadcastStatus(status);
        // stopSelf leads to onDestroy, which skips the stopped broadcast because the flag is now
        // set.
        stopSelf();
    }

    private void broadcastStatus(int status) {
        // An explicit component, so the broadcast goes to the widget provider.
        Intent intent = new Intent(this, SpeechWidgetProvider.class);
        intent.setAction(ACTION_SPEECH_RECOGNITION);
        intent.putExtra(EXTRA_SPEECH_RECOGNITION_STATUS, status);
        sendBroadcast(intent);
    }
}
