/*
 * Checks how the death text is built: killer credit, nicknames, permission groups and per-world
 * overrides, and conditional entries. It also covers placeholders registered from outside, no
 * repeats in random lists, and colour handling with and without PlaceholderAPI. Epic deaths are
 * off throughout, so ordinary messages are compared.
 */
package com.zalrovio.customdeathmessages;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.function.Function;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.Test;

class DeathMessagesTest {

    private static StandIn server() throws Exception {
        return new StandIn().config("epic-death-chance", 0);
    }

    @Test
    void killsAreCreditedToShooterAndNamedMob() throws Exception {
        String out = server().file("messages.yml", "default:\n  messages:\n    PROJECTILE: '{victim} shot by {killer_name} with {killer_source}'\n"
                + "    ENTITY_ATTACK: '{victim} slain by {killer_name}'\n    DROWNING: '{victim} drowned, killer {killer_name}'\n")
                .run("join Steve", "join Alex", "die Steve DROWNING", "damage Steve ARROW:Alex", "die Steve PROJECTILE",
                        "damage Steve ZOMBIE Grumpy", "die Steve ENTITY_ATTACK");

        // Alex sees Steve's deaths too, and a drowning with no damage recorded before it names the
        // killer Unknown.
        assertTrue(out.contains("[Alex] chat: Steve drowned, killer Unknown"), out);
        // ARROW:Alex is credited to the shooter, with Arrow as the source, and the ZOMBIE named
        // Grumpy is credited by its custom name.
        assertTrue(out.contains("[Steve] chat: Steve shot by Alex with Arrow"), out);
        assertTrue(out.contains("[Alex] chat: Steve slain by Grumpy"), out);
    }

    @Test
    void respawnGreetsWithTheEssentialsNickname() throws Exception {
        // The respawn greeting uses the Essentials nickname instead of the account name.
        String out = server().with("Essentials").run("join Steve", "nick Steve Stevie", "respawn Steve");

        assertTrue(out.contains("[Steve] chat: &aStevie has respawned!"), out);
    }

    @Test
    void groupMessagesFollowPermissionsAndAWorldMessageWins() throws Exception {
        String[] script = {"join Steve", "perm Steve cdm.message.vip", "join Ann", "perm Ann cdm.message.admin",
            "join Nina nether", "perm Nina cdm.message.vip", "die Steve FALL", "damage Ann ZOMBIE", "die Ann ENTITY_ATTACK", "die Nina FALL"};
        // The same script runs twice. Group messages appear only when
        // use-permission-based-messages is on, and the nether world message overrides Nina's vip
        // group.
        String on = server().config("use-permission-based-messages", true)
                .config("per-world-messages", "{nether: {default: '&5{victim} burned in {world}'}}").run((Object[]) script);
        String off = server().run((Object[]) script);

        assertTrue(on.contains("[Steve] chat: &6Steve &7took a graceful fall"), on);
        assertTrue(on.contains("[Ann] chat: &4Ann &7was overpowered by &cZombie"), on);
        assertTrue(on.contains("[Nina] chat: &5Nina burned in nether"), on);
        assertTrue(off.contains("[Ann] chat: &cAnn &7was slain by &cZombie"), off);
        assertFalse(off.contains("graceful"), off);
    }

    @Test
    void conditionsChooseTheMessage() throws Exception {
        // Conditions are tried in order. The first death falls through to default, and holding a
        // bow matches the first entry. At y 5 with no bow, the '{world} > 5' entry fails with an
        // error and is skipped, so '{y} <= 10' gives low.
        String out = server().file("messages.yml", """
                default:
                  messages:
                    FALL:
                      - condition: "{victim_weapon} equals 'Bow' OR {world} equals 'nether' AND {y} > 100"
                        message: "bow or nether"
                      - condition: "{world} > 5"
                        message: "never"
                      - condition: "{y} <= 10"
                        message: "low"
                      - condition: default
                        message: "fallback"
                """).run("join Steve", "die Steve FALL", "hold Steve BOW", "die Steve FALL",
                        "hold Steve AIR", "tp Steve 0 5 0", "die Steve FALL");

        assertEquals(List.of("fallback", "bow or nether", "low"),
                out.lines().filter(l -> l.startsWith("[Steve] chat: ")).map(l -> l.substring(14)).toList(), out);
        assertTrue(out.contains("Cannot compare non-numbers with '>': {world} > 5"), out);
        // '>' is a known operator; only its non-numeric operands are rejected.
        assertFalse(out.contains("Unknown operator"), out);
    }

    @Test
    void aPlaceholderRegisteredByAnotherPluginIsFilled() throws Exception {
        // Registers a team placeholder after the first death, reaching the registry by reflection
        // through the plugin manager, so the test has no compile-time link to the plugin's types.
        Runnable register = () -> {
            try {
                Object plugin = Bukkit.getPluginManager().getPlugin("CustomDeathMessages");
                Object registry = plugin.getClass().getMethod("getPlaceholderRegistry").invoke(plugin);
                Function<Object, String> team = context -> "Red";
                registry.getClass().getMethod("registerPlaceholder", String.class, Function.class).invoke(registry, "team", team);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        };
        String out = server().file("messages.yml", "default:\n  messages:\n    FALL: '{victim} of team {team} fell'\n")
                .run("op Steve", "join Steve", "die Steve FALL", register, "die Steve FALL", "Steve: /cdm test FALL");

        // Before registration {team} is left as written; afterwards both a real death and /cdm
        // test FALL fill it with Red.
        assertEquals(List.of("Steve of team {team} fell", "Steve of team Red fell", "Steve of team Red fell"),
                out.lines().filter(l -> l.startsWith("[Steve] chat: Steve")).map(l -> l.substring(14)).toList(), out);
    }

    @Test
    void aListNeverRepeatsTheLastMessage() throws Exception {
        // One join plus 20 FALL deaths gives 20 chat lines, and no two in a row may be equal.
        Object[] script = new Object[21];
        script[0] = "join Steve";
        for (int i = 1; i < script.length; i++) {
            script[i] = "die Steve FALL";
        }
        List<String> got = server().run(script).lines().filter(l -> l.startsWith("[Steve] chat: ")).toList();

        assertEquals(20, got.size());
        for (int i = 1; i < got.size(); i++) {
            assertNotEquals(got.get(i - 1), got.get(i), got.toString());
        }
    }

    @Test
    void colorsPlaceholderApiAndNicknames() throws Exception {
        String messages = "default:\n  messages:\n    MAGIC: '&#FF0000{victim} &cfell to %player_name%'\n";
        // With both hooks on, {victim} takes the nickname Stevie while %player_name% is filled
        // with the account name.
        String hooked = server().file("messages.yml", messages).with("PlaceholderAPI", "Essentials")
                .run("join Steve", "nick Steve Stevie", "die Steve MAGIC");
        String plain = server().config("legacy-color-support", false).file("messages.yml", messages)
                .run("join Steve", "die Steve MAGIC");

        // &#FF0000 appears as &x followed by each hex digit behind an &, and the Death Message log
        // line has all colour removed.
        assertTrue(hooked.contains("[Steve] chat: &x&F&F&0&0&0&0Stevie &cfell to Steve"), hooked);
        assertTrue(hooked.contains("Death Message: Stevie fell to Steve"), hooked);
        // With legacy support off, hex still converts but &c stays literal in the log, and
        // %player_name% stays unfilled without PlaceholderAPI.
        assertTrue(plain.contains("[Steve] chat: &x&F&F&0&0&0&0Steve &cfell to %player_name%"), plain);
        assertTrue(plain.contains("Death Message: Steve &cfell to %player_name%"), plain);
    }
}
