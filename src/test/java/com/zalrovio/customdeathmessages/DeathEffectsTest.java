/*
 * Checks what happens around a death besides the chat line. It covers paying for a custom message
 * through Vault, the death title, epic deaths, bypass, and which players each effect and message
 * reaches under its mode.
 */
package com.zalrovio.customdeathmessages;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class DeathEffectsTest {

    /**
     * Vault is present, epic deaths are off so the ordinary message can be matched, and each death
     * message costs 10.
     */
    private static StandIn paid() throws Exception {
        return new StandIn().with("Vault").config("epic-death-chance", 0).config("cost-per-death-message", 10);
    }

    @Test
    void aPaidDeathChargesTheVictim() throws Exception {
        String out = paid().run("join Steve", "money Steve 25", "die Steve DROWNING");

        // 25 minus 10 leaves 15, and the victim is told the amount.
        assertTrue(out.contains("[Vault] withdrew 10.0 from Steve, balance 15.0"), out);
        assertTrue(out.contains("[Steve] chat: &c$10.0 deducted."), out);
        assertTrue(out.contains("[Steve] chat: &cSteve &7forgot to breathe"), out);
    }

    @Test
    void tooLittleMoneyKeepsTheServersMessage() throws Exception {
        String out = paid().run("join Steve", "money Steve 5", "die Steve DROWNING");

        // 5 is below the cost of 10, so nothing is withdrawn and the server's own message stays in
        // place of the custom one.
        assertFalse(out.contains("withdrew"), out);
        assertTrue(out.contains("[Steve] chat: &cInsufficient funds."), out);
        assertTrue(out.contains("[Steve] chat: Steve died"), out);
        assertFalse(out.contains("forgot to breathe"), out);
    }

    @Test
    void anExemptGroupPaysNothing() throws Exception {
        // The exempt list is written as a YAML list holding default, and the test expects Steve to
        // pay nothing.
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

    @Test
    void effectsReachThePlayersTheirModeNames() throws Exception {
        // Bob stands at x 100, outside the 10-block sound radius, yet still gets the action bar.
        // Particles and the darkening go only to Steve.
        String out = new StandIn().config("epic-death-chance", 0).config("sound-mode", "RADIUS").config("sound-radius", 10)
                .config("particle-mode", "VICTIM_ONLY").config("play-actionbar-on-death", true)
                .config("play-darken-screen-effect", true).config("darken-effect-duration-ticks", 3).config("darken-effect-mode", "VICTIM_ONLY")
                .run("join Steve", "join Alex", "join Bob", "tp Bob 100 64 0", "die Steve FALL");

        assertTrue(out.contains("[Alex] sound: entity.player.death 1.0 1.0"), out);
        assertFalse(out.contains("[Bob] sound"), out);
        assertTrue(out.contains("[Steve] particle: EXPLOSION x50"), out);
        assertFalse(out.contains("[world] particle"), out);
        assertTrue(out.contains("[Bob] actionbar: &cSteve died!"), out);
        // A 3-tick darkening sends exactly 36 CLOUD lines to Steve and none to Alex.
        assertEquals(36, out.lines().filter("[Steve] particle: CLOUD x0"::equals).count(), out);
        assertFalse(out.contains("[Alex] particle"), out);
    }

    @Test
    void anEpicDeathHasItsMessageTitleAndLightning() throws Exception {
        // A chance of 1 makes every death epic. The chat line may be either of two epic texts, so
        // both are accepted.
        String out = new StandIn().config("epic-death-chance", 1).config("play-title-on-death", true)
                .run("join Steve", "die Steve FALL");

        assertTrue(out.contains("[Steve] chat: &6&lEPIC DEATH! &eSteve died in style!")
                || out.contains("[Steve] chat: &6&lLEGENDARY! &eSteve &6left this world with a bang!"), out);
        assertTrue(out.contains("[Steve] title: &6&lEPIC DEATH! | &eSteve died in style!"), out);
        assertTrue(out.contains("[Steve] sound: entity.lightning_bolt.thunder 2.0 0.8"), out);
        assertTrue(out.contains("[world] particle: EXPLOSION_EMITTER x100"), out);
        assertTrue(out.contains("[world] lightning"), out);
    }

    @Test
    void bypassKeepsTheServersMessage() throws Exception {
        // With cdm.bypass the server's message stays, and neither the Death Message log line nor a
        // sound appears.
        String out = new StandIn().run("join Steve", "perm Steve cdm.bypass", "die Steve DROWNING");

        assertTrue(out.contains("[Steve] chat: Steve died"), out);
        assertFalse(out.contains("Death Message"), out);
        assertFalse(out.contains("[Steve] sound"), out);
    }

    @Test
    void messagesReachTheWorldTheRadiusOrTheVictimAlone() throws Exception {
        // Alex stands 5 blocks away and Bob 100. With world messages off, a 20-block radius
        // reaches Steve and Alex, while leaving the radius unset reaches Steve alone.
        String[] script = {"join Steve", "join Alex", "tp Alex 5 64 0", "join Bob", "tp Bob 100 64 0", "die Steve DROWNING"};
        String radius = new StandIn().config("epic-death-chance", 0).config("message-to-world", false)
                .config("message-to-radius", 20).run((Object[]) script);
        String alone = new StandIn().config("epic-death-chance", 0).config("message-to-world", false).run((Object[]) script);

        assertTrue(radius.contains("[Steve] chat: &cSteve &7forgot to breathe"), radius);
        assertTrue(radius.contains("[Alex] chat: &cSteve &7forgot to breathe"), radius);
        assertFalse(radius.contains("[Bob] chat"), radius);
        assertTrue(alone.contains("[Steve] chat: &cSteve &7forgot to breathe"), alone);
        assertFalse(alone.contains("[Alex] chat"), alone);
    }
}
