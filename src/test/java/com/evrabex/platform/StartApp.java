package com.evrabex.platform;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The app's start under Robolectric, its host (README: mvn -B -q test -Dtest=StartApp): the cloud
 * replacement, WiSeApplication, SplashScreenActivity, and the screen its timer opens, whose texts
 * are printed and drawn to target/start/login.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println("cloud replacement: " + AppHost.startCloud().getBaseUrl());
        Intent next = AppHost.runSplash();
        System.out.println("splash opened: " + next.getComponent().getClassName());
        Activity screen = AppHost.open(next);
        System.out.println("---- " + screen.getClass().getSimpleName() + " shows:");
        System.out.print(AppHost.texts(screen.getWindow().getDecorView()));
        File png = new File(System.getProperty("user.dir"), "target/start/login.png");
        AppHost.png(screen, png);
        System.out.println("---- drawn to " + png);
    }
}
