/*
 * Exercises the /cdm test command and its tab completion from end to end. Each test sets up a
 * StandIn server with config values and scripted lines such as op, join, perm, "Name: /command"
 * and tab. It then searches the single transcript that run returns for per-player chat and tab
 * lines, and passes that transcript as the failure message so a failing assert shows everything.
 */
package com.zalrovio.customdeathmessages;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class TestCommandTest {

    @Test
    void testsAMessageOnOneselfWithACause() throws Exception {
        // epic-death-chance is set to 0 in every test that asserts the exact wording of a death
        // message.
        String out = new StandIn().config("epic-death-chance", 0).run(
                "op Steve", "join Steve", "Steve: /cdm test FALL");

        assertTrue(out.contains("[Steve] chat: &bVictim: &fSteve"), out);
        assertTrue(out.contains("[Steve] chat: &bCause: &fFALL"), out);
        // (?s) lets .* span the newlines of the whole transcript. Any of three FALL wordings is
        // accepted after the "&cSteve &7" prefix.
        assertTrue(out.matches("(?s).*\\[Steve] chat: &cSteve &7(hit the ground too hard|fell from a high place|forgot how to land).*"), out);
    }

    @Test
    void testingOnAnotherPlayerNeedsTestOthers() throws Exception {
        String out = new StandIn().config("epic-death-chance", 0).run(
                "join Steve", "perm Steve cdm.test", "join Alex",
                "Steve: /cdm test Alex FALL",
                "perm Steve cdm.test.others",
                "Steve: /cdm test Alex FALL");

        // Splitting on the echoed command gives three parts: runs[0] is before the first attempt,
        // runs[1] is the attempt with only cdm.test, and runs[2] is the attempt after
        // cdm.test.others is granted.
        String[] runs = out.split("> Steve: /cdm test Alex FALL");
        assertTrue(runs[1].contains("[Steve] chat: &cError: You don't have permission to test on other players."), out);
        // A denied attempt must stop before any Victim line is printed.
        assertFalse(runs[1].contains("Victim:"), out);
        assertTrue(runs[2].contains("[Steve] chat: &bVictim: &fAlex"), out);
    }

    @Test
    void anInvalidCauseListsTheCauses() throws Exception {
        String out = new StandIn().run("op Steve", "join Steve", "Steve: /cdm test NOPE");

        // Only the start of the list is checked, and it follows DamageCause declaration order,
        // whose first constants are KILL and WORLD_BORDER.
        assertTrue(out.contains("[Steve] chat: &cInvalid cause. Use: [KILL, WORLD_BORDER"), out);
    }

    @Test
    void broadcastSendsTheMessageToEveryone() throws Exception {
        String out = new StandIn().config("epic-death-chance", 0).run(
                "op Steve", "join Steve", "join Alex", "Steve: /cdm test broadcast DROWNING");

        assertTrue(out.contains("[Steve] chat: &bBroadcast: &fYes"), out);
        assertTrue(out.contains("[Alex] chat: &cSteve &7forgot to breathe"), out);
    }

    @Test
    void tabCompletesTestCausesAndPlayersAndBroadcastModes() throws Exception {
        String out = new StandIn().run("op Steve", "join Steve", "join Alex",
                "tab Steve /cdm test ", "tab Steve /cdm test F", "tab Steve /cdm broadcast sound ");

        // With an empty last argument, the suggestions are "broadcast", then the online players in
        // join order, then the causes.
        assertTrue(out.contains("[Steve] tab: broadcast, Steve, Alex, KILL, WORLD_BORDER"), out);
        // The prefix "F" keeps causes in enum order rather than alphabetical order, so
        // FALLING_BLOCK comes after FIRE_TICK, and no player name or "broadcast" matches.
        assertTrue(out.contains("[Steve] tab: FALL, FIRE, FIRE_TICK, FALLING_BLOCK, FLY_INTO_WALL, FREEZE"), out);
        assertTrue(out.contains("[Steve] tab: GLOBAL, WORLD, RADIUS, VICTIM_ONLY"), out);
    }
}
