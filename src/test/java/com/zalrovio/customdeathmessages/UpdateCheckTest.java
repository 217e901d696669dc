/*
 * Exercises the startup update check. One test writes versions.json into the StandIn server
 * directory and points update-check-url at it through a file: URI. The other points it at an
 * address that cannot be reached. The tests read the console log and the chat lines in the
 * transcript.
 */
package com.zalrovio.customdeathmessages;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class UpdateCheckTest {

    @Test
    void aNewerVersionIsLoggedAndToldToOperators() throws Exception {
        StandIn server = new StandIn();
        Path versions = Files.writeString(server.dir.resolve("versions.json"), "[{\"id\":\"x\",\"version_number\":\"9.9.9\"}]");
        String out = server.config("update-check-url", "'" + versions.toUri() + "'").run("op Steve", "join Steve", "join Alex");

        // 9.9.9 is read from version_number in the first entry and compared with the plugin's own
        // 1.0.0.
        assertTrue(out.contains("[WARNING] [CustomDeathMessages] A new version of CustomDeathMessages is available: 9.9.9 (current: 1.0.0)"), out);
        assertTrue(out.contains("[Steve] chat: &eA new version of CustomDeathMessages is available: &a9.9.9"), out);
        // Alex is never made operator, so only Steve hears about the new version.
        assertFalse(out.contains("[Alex] chat"), out);
    }

    @Test
    void anUnreachableUrlGivesOneWarning() throws Exception {
        String out = new StandIn().config("update-check-url", "'http://localhost:1/{project}'").run("op Steve", "join Steve");

        // The check must warn exactly once. The following asserts show that the plugin still
        // enables and the operator gets no chat line.
        assertEquals(1, out.lines().filter(l -> l.contains("Could not check for updates")).count(), out);
        assertTrue(out.contains("CustomDeathMessages v1.0.0 enabled!"), out);
        assertFalse(out.contains("[Steve] chat"), out);
    }
}
