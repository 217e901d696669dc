/*
 * Starts the plugin on an empty script and checks that it writes config.yml and messages.yml and
 * logs its enable line. It also checks that the startup validation shows no ❌ or SEVERE entries,
 * and that an ordinary zombie kill reaches both the victim and another player.
 */
package com.zalrovio.customdeathmessages;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class PluginStartTest {

    @Test
    void enablesWritesItsFilesAndValidatesClean() throws Exception {
        StandIn server = new StandIn();
        String out = server.run();

        assertTrue(Files.exists(server.dataFolder().resolve("config.yml")));
        assertTrue(Files.exists(server.dataFolder().resolve("messages.yml")));
        assertTrue(out.contains("CustomDeathMessages v1.0.0 enabled!"), out);
        assertTrue(out.contains("Initial Configuration Validation"), out);
        assertFalse(out.contains("❌"), out);
        assertFalse(out.contains("SEVERE"), out);
    }

    @Test
    void zombieKillIsToldToVictimAndWorld() throws Exception {
        // Epic deaths are off, so the ordinary slain-by-Zombie text is the one expected.
        String out = new StandIn().config("epic-death-chance", 0).run(
                "join Steve", "join Alex", "damage Steve ZOMBIE", "die Steve ENTITY_ATTACK");

        assertTrue(out.contains("[Steve] chat: &cSteve &7was slain by &cZombie"), out);
        assertTrue(out.contains("[Alex] chat: &cSteve &7was slain by &cZombie"), out);
        assertFalse(out.contains("SEVERE"), out);
    }
}
