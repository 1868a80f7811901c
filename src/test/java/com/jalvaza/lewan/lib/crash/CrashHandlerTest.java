/*
 * Checks that a crash on a background thread ends up as one log file under the storage root's logs
 * folder. The file must hold the app's versionName and the full exception chain. A security
 * manager turns the handler's System.exit into a SecurityException on the dying thread. The
 * finally block removes that manager and puts back the previous default handler before any
 * assertion runs.
 */
package com.jalvaza.lewan.lib.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalvaza.lewan.lib.common.constants.StoragePaths;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    /** The handler ends the process after logging; this keeps the test JVM alive through its System.exit. */
    private static final class NoExit extends SecurityManager {
        /**
         * Allows every other permission check, so installing this manager blocks nothing but exit.
         */
        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkExit(int status) {
            // Throwing here makes System.exit fail on the crashing thread only, which then ends
            // while the test JVM keeps running.
            throw new SecurityException("exit " + status);
        }
    }

    @Test
    @SuppressWarnings("removal")
    public void aCrashOnAnyThreadIsWrittenToTheLogFolder() throws Exception {
        // the application set the storage root (StoragePaths.initDirectories) when it started
        File logs = new File(StoragePaths.rootDir, "jalvaza/lewan/logs");
        // Saved so the finally block can restore it; otherwise the crash handler would stay
        // installed for later tests.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        System.setSecurityManager(new NoExit());
        try {
            CrashHandler.getInstance().init(RuntimeEnvironment.getApplication());
            Thread crashing = new Thread(() -> {
                throw new IllegalStateException("boom", new ArithmeticException("divide by zero"));
            });
            crashing.start();
            // Bounded wait: if the handler hangs, the test moves on after ten seconds and fails on
            // the assertions instead of blocking.
            crashing.join(10000);
        } finally {
            System.setSecurityManager(null);
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        File[] written = logs.listFiles();
        // listFiles returns null when the folder was never created, so a handler that wrote
        // nothing fails here with a NullPointerException.
        assertEquals(1, written.length);
        assertTrue(written[0].getName().endsWith("_log.txt"));
        String log = new String(Files.readAllBytes(written[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(log.contains("versionName="));
        assertTrue(log.contains("java.lang.IllegalStateException: boom"));
        // The cause is checked too, so the log must include the whole chain and not only the top
        // exception.
        assertTrue(log.contains("java.lang.ArithmeticException: divide by zero"));
    }
}
