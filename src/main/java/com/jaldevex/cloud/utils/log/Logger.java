package com.jaldevex.cloud.utils.log;

public class Logger extends com.evrabex.wisecloudurl.apicalls.utility.Logger {

    private static LogCatcher catcher;

    public static void setLogCatcher(LogCatcher callback) {
        catcher = callback;
    }

}
