/*
 * Drives the /cdm commands through script lines and checks the chat each sender sees. It covers
 * help text, reload with a valid and a broken configuration, the config validate report, and tab
 * completion by permission. Output is split on "\n> " so that runs[n] is the output of the n-th
 * script line. Runnable edit steps emit no line, so they do not shift the indices.
 */
package com.zalrovio.customdeathmessages;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class CommandsTest {

    @Test
    void cdmAloneShowsHelpAndAnUnknownSubcommandIsRefused() throws Exception {
        String out = new StandIn().run("join Steve", "Steve: /cdm", "Steve: /cdm nope");

        // The bare command and an unknown subcommand get different replies: the help header with
        // the version, and a not-recognised line.
        assertTrue(out.contains("[Steve] chat: &6CustomDeathMessages v1.0.0"), out);
        assertTrue(out.contains("[Steve] chat: &b/cdm config validate - Valida la configuración"), out);
        assertTrue(out.contains("[Steve] chat: &cComando no reconocido."), out);
    }

    @Test
    void helpListsCommandsAndDetailsFromMessagesYml() throws Exception {
        String out = new StandIn().run("join Steve", "Steve: /cdm help", "Steve: /cdm help reload",
                "Steve: /cdm help nope", "Steve: /cdmhelp config", "console: /cdm help");
        String[] runs = out.split("\n> ");

        assertTrue(runs[2].contains("[Steve] chat: &a/cdm reload &8- &7"), out);
        assertTrue(runs[3].contains("[Steve] chat: &7Permiso: &fcdm.reload"), out);
        // The unknown topic is echoed back inside the reply, wrapped in colour codes.
        assertTrue(runs[4].contains("'&fnope&c'"), out);
        assertTrue(runs[5].contains("/cdm config validate"), out);
        // Help is for players only, so the console gets a refusal.
        assertTrue(runs[6].contains("[console] &cOnly players can use this command."), out);
    }

    @Test
    void reloadTakesAChangedMessagesYmlAndAbortsOnABrokenConfig() throws Exception {
        // Epic deaths are off, so the drowning text is the ordinary one and can be matched
        // exactly.
        StandIn server = new StandIn().config("epic-death-chance", 0);
        String out = server.run("op Steve", "join Steve", "join Alex",
                server.edit("messages.yml", "forgot to breathe", "ran out of air"),
                "Steve: /cdm reload", "die Steve DROWNING",
                server.edit("config.yml", "epic-death-chance: 0", "epic-death-chance: 2"),
                "Steve: /cdmreload", "die Steve DROWNING",
                server.edit("config.yml", "ignore-validation-errors: false", "ignore-validation-errors: true"),
                "console: /cdm reload",
                "Alex: /cdm reload");
        String[] runs = out.split("\n> ");

        // runs[4] is the reload after messages.yml was edited, and runs[5] shows the new drowning
        // text reaching Alex.
        assertTrue(runs[4].contains("[Steve] chat: &a[CustomDeathMessages] Configuration reloaded successfully."), out);
        assertTrue(runs[5].contains("[Alex] chat: &cSteve &7ran out of air"), out);
        // With epic-death-chance set to 2, validation fails and the reload stops. runs[7] shows
        // the earlier messages are still in use.
        assertTrue(runs[6].contains("[Steve] chat: &c[CustomDeathMessages] ❌ Validation failed. Reload aborted."), out);
        assertTrue(runs[6].contains("[Steve] chat: &c❌ epic-death-chance must be between 0.0 and 1.0. Found: 2.0"), out);
        assertFalse(runs[6].contains("reloaded successfully"), out);
        assertTrue(runs[7].contains("[Alex] chat: &cSteve &7ran out of air"), out);
        // Turning on ignore-validation-errors lets the same invalid value load, with a warning
        // instead of a failure.
        assertTrue(runs[8].contains("[console] &e[CustomDeathMessages] ⚠️ Reloaded with validation errors (ignored)."), out);
        assertTrue(runs[9].contains("[Alex] chat: &cYou do not have permission to reload the configuration."), out);

        // With permission-based messages on, the sound edited in messages.yml is the one played
        // for Steve's FALL death after the reload. Steve holds cdm.reload and cdm.message.vip but
        // is not op.
        StandIn vip = new StandIn().config("use-permission-based-messages", true);
        String sound = vip.run("join Steve", "perm Steve cdm.reload", "perm Steve cdm.message.vip",
                vip.edit("messages.yml", "ui.toast.challenge_complete", "block.note_block.bell"), "Steve: /cdm reload", "die Steve FALL");
        assertTrue(sound.contains("[Steve] sound: block.note_block.bell"), sound);
    }

    @Test
    void configValidateSendsTheReportAndSummary() throws Exception {
        String out = new StandIn().run("op Steve", "join Steve", "join Alex", "Steve: /cdm config validate",
                "Steve: /cdmconfig validate", "Steve: /cdm config nope", "Alex: /cdm config validate");
        String[] runs = out.split("\n> ");

        // Both the spaced form and /cdmconfig must give the header, the pass line and a summary of
        // the default modes.
        for (int i = 4; i <= 5; i++) {
            assertTrue(runs[i].contains("[Steve] chat: &6&l=== CustomDeathMessages Configuration Validation ==="), out);
            assertTrue(runs[i].contains("[Steve] chat: &aAll configuration checks passed."), out);
            assertTrue(runs[i].contains("[Steve] chat: &7ℹ️ Current configuration: Sound: WORLD. Particles: WORLD. Messages: WORLD."), out);
        }
        assertTrue(runs[6].contains("[Steve] chat: &cUsage: /cdm config validate"), out);
        assertTrue(runs[7].contains("[Alex] chat: &cYou do not have permission"), out);
        // Alex lacks the permission, so none of the report is sent.
        assertFalse(runs[7].contains("Validation"), out);

        // Namespaced sound names in config.yml and in each 'sound: entity' entry of messages.yml
        // are not recognised. The death still plays the plain default, and validation names each
        // one.
        StandIn named = new StandIn().config("death-sound", "minecraft:entity.player.death").config("epic-death-chance", 0)
                .file("messages.yml", StandIn.resource("messages.yml").replace("sound: entity", "sound: minecraft:entity"));
        String report = named.run("op Steve", "join Steve", "die Steve FALL", "Steve: /cdm config validate");
        assertTrue(report.contains("[Steve] sound: entity.player.death"), report);
        assertTrue(report.contains("[Steve] chat: &c❌ Sound 'minecraft:entity.player.death' not found. Default will be used."), report);
        assertTrue(report.contains("[Steve] chat: &c❌ Invalid sound for group 'admin': minecraft:entity.wither.death"), report);
        assertTrue(report.contains("[Steve] chat: &c❌ Invalid epic sound: minecraft:entity.lightning_bolt.thunder"), report);
    }

    @Test
    void tabCompletesSubcommandsByPermission() throws Exception {
        String out = new StandIn().run("op Steve", "join Steve", "join Alex", "tab Alex /cdm ", "tab Steve /cdm ",
                "tab Steve /cdm config ", "tab Steve /cdm broadcast ", "tab Alex /cdm broadcast ", "tab Alex /cdm help ");
        String[] runs = out.split("\n> ");

        // Skips the echoed command line and requires a non-op's whole completion to be exactly
        // test and help.
        assertEquals("[Alex] tab: test, help", runs[4].lines().skip(1).findFirst().orElse(""), out);
        assertTrue(runs[5].contains("[Steve] tab: test, help, config, reload, broadcast"), out);
        assertTrue(runs[6].contains("[Steve] tab: validate"), out);
        assertTrue(runs[7].contains("[Steve] tab: sound, particle, message, test, modes, global"), out);
        assertFalse(runs[8].contains("sound"), out);
        // Help topics are offered to Alex even though he cannot run reload, config or broadcast.
        assertTrue(runs[9].contains("[Alex] tab: test, reload, config, broadcast, help"), out);
    }
}
