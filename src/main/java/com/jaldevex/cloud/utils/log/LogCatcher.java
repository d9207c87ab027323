/*
 * Callback that receives each logged line with its numeric level.
 */
package com.jaldevex.cloud.utils.log;

interface LogCatcher {
    void onLogCatch(int level, String log);
}
