/*
 * Checks /cdm broadcast against six fixed setup lines: Steve is op, Steve and Alex join, Bob joins
 * and is moved to x 100, and Nina joins in the nether. Output is split on "\n> ", and the asserts
 * treat runs[n] as the output of the n-th script line, so runs[7] is the first extra line.
 */
package com.zalrovio.customdeathmessages;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class BroadcastCommandTest {

    private static final String[] PLAYERS = {"op Steve", "join Steve", "join Alex", "join Bob", "tp Bob 100 64 0", "join Nina nether"};

    private static String run(String... lines) throws Exception {
        // Setup lines come first and the test's own lines after them, so every index in the
        // asserts is offset by six.
        String[] script = new String[PLAYERS.length + lines.length];
        System.arraycopy(PLAYERS, 0, script, 0, PLAYERS.length);
        System.arraycopy(lines, 0, script, PLAYERS.length, lines.length);
        return new StandIn().run((Object[]) script);
    }

    @Test
    void soundParticleAndMessageFollowTheirMode() throws Exception {
        String out = run("Steve: /cdm broadcast sound RADIUS 10 entity.wither.death",
                "Steve: /cdm broadcast particle WORLD FLAME", "Steve: /cdm broadcast message GLOBAL &ehi",
                "Steve: /cdm broadcast sound NOPE");
        String[] runs = out.split("\n> ");

        // A radius of 10 reaches Steve and Alex, who were never moved, but not Bob at x 100.
        assertTrue(runs[7].contains("[Steve] sound: entity.wither.death 1.0 1.0"), out);
        assertTrue(runs[7].contains("[Alex] sound: entity.wither.death"), out);
        assertFalse(runs[7].contains("[Bob] sound"), out);
        assertTrue(runs[7].contains("✓ Broadcasted sound 'entity.wither.death' with mode: RADIUS (radius: 10 blocks)"), out);
        assertTrue(runs[8].contains("[world] particle: FLAME x50"), out);
        assertTrue(runs[9].contains("[Nina] chat: &ehi"), out);
        assertTrue(runs[9].contains("[Bob] chat: &ehi"), out);
        assertTrue(runs[10].contains("Invalid mode! Use: GLOBAL, WORLD, RADIUS, or VICTIM_ONLY"), out);
    }

    @Test
    void testModesAndGlobalBroadcasts() throws Exception {
        String out = run("Steve: /cdm broadcast test", "Steve: /cdm broadcast modes", "Steve: /cdmbroadcast global sound",
                "Steve: /cdm broadcast global particle", "Steve: /cdm broadcast global message bye", "console: /cdm broadcast global particle");
        String[] runs = out.split("\n> ");

        // The counts follow from the setup. GLOBAL 4 is all four players, WORLD 3 leaves out Nina
        // in the nether, and RADIUS(50) 2 also leaves out Bob at x 100.
        assertTrue(runs[7].contains("GLOBAL: &fWould reach 4 players"), out);
        assertTrue(runs[7].contains("WORLD: &fWould reach 3 players in world 'world'"), out);
        assertTrue(runs[7].contains("RADIUS(50): &fWould reach 2 players"), out);
        assertTrue(runs[8].contains("[Steve] chat: &bSound Mode: &fWORLD"), out);
        // A global sound reaches Nina as well, across worlds; the /cdmbroadcast form without a
        // space takes the same arguments.
        assertTrue(runs[9].contains("[Nina] sound: entity.player.death 1.0 1.0"), out);
        assertTrue(runs[10].contains("[world] particle: EXPLOSION x50"), out);
        assertTrue(runs[11].contains("[Nina] chat: bye"), out);
        // Particles need a player sender, so the console run is refused.
        assertTrue(runs[12].contains("[console] &cOnly players can spawn particles!"), out);
    }

    @Test
    void needsTheBroadcastPermission() throws Exception {
        String out = run("Alex: /cdm broadcast message GLOBAL hi");

        assertTrue(out.contains("[Alex] chat: &cNo permission! You need cdm.broadcast"), out);
        assertFalse(out.contains("chat: hi"), out);
    }
}
