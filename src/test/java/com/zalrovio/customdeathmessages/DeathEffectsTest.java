package com.zalrovio.customdeathmessages;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class DeathEffectsTest {

    private static StandIn paid() throws Exception {
        return new StandIn().with("Vault").config("epic-death-chance", 0).config("cost-per-death-message", 10);
    }

    @Test
    void aPaidDeathChargesTheVictim() throws Exception {
        String out = paid().run("join Steve", "money Steve 25", "die Steve DROWNING");

        assertTrue(out.contains("[Vault] withdrew 10.0 from Steve, balance 15.0"), out);
        assertTrue(out.contains("[Steve] chat: &c$10.0 deducted."), out);
        assertTrue(out.contains("[Steve] chat: &cSteve &7forgot to breathe"), out);
    }

    @Test
    void tooLittleMoneyKeepsTheServersMessage() throws Exception {
        String out = paid().run("join Steve", "money Steve 5", "die Steve DROWNING");

        assertFalse(out.contains("withdrew"), out);
        assertTrue(out.contains("[Steve] chat: &cInsufficient funds."), out);
        assertTrue(out.contains("[Steve] chat: Steve died"), out);
        assertFalse(out.contains("forgot to breathe"), out);
    }

    @Test
    void anExemptGroupPaysNothing() throws Exception {
        String out = paid().config("exempt-groups-from-cost", "[default]").run("join Steve", "money Steve 25", "die Steve DROWNING");

        assertFalse(out.contains("withdrew"), out);
        assertTrue(out.contains("[Steve] chat: &cSteve &7forgot to breathe"), out);
    }

    @Test
    void theTitleShowsTheCause() throws Exception {
        String out = new StandIn().config("epic-death-chance", 0).config("play-title-on-death", true)
                .run("join Steve", "die Steve FALL");

        assertTrue(out.contains("[Steve] title: &cYOU DIED | &7FALL"), out);
    }

    @Test
    void victimOnlyBroadcastReachesTheSenderAlone() throws Exception {
        String out = new StandIn().run("op Steve", "join Steve", "join Alex", "Steve: /cdm broadcast message VICTIM_ONLY hi");

        assertTrue(out.contains("[Steve] chat: hi"), out);
        assertFalse(out.contains("[Alex] chat: hi"), out);
    }
}
