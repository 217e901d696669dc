/*
 * Turns the raw test arguments into a TestParams holder, then resolves the victim, checks the
 * permission and validates the cause, which TestCommand calls in that order.
 */
package com.zalrovio.customdeathmessages.command.test;

import com.zalrovio.customdeathmessages.CustomDeathMessages;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent;

public class TestContextBuilder {

    /**
     * Mutable holder filled by parseArguments; killer and source stay Unknown when not given, and
     * a null victimName means the executor.
     */
    public static class TestParams {
        public boolean isBroadcast = false;
        public String victimName;
        public String causeArg;
        public String killerName = "Unknown";
        public String killerSource = "Unknown";
    }

    public TestContextBuilder(CustomDeathMessages plugin) { }

    public TestParams parseArguments(String[] args) throws TestException {
        TestParams params = new TestParams();
        // Index of the first positional argument after test, moved to 2 when broadcast follows the
        // keyword.
        int argOffset = 1;

        if (args.length >= 2 && args[1].equalsIgnoreCase("broadcast")) {
            params.isBroadcast = true;
            argOffset = 2;
        }

        if (args.length < argOffset + 1) {
            // No further arguments: default cause
            params.victimName = null;
            params.causeArg = "FALL";
        } else {
            // Determine if args[argOffset] is a player or cause
            Player potentialVictim = Bukkit.getPlayer(args[argOffset]);
            if (potentialVictim != null) {
                params.victimName = args[argOffset];
                if (args.length < argOffset + 2) {
                    throw new TestException("Specify a cause: FALL, FIRE, ENTITY_ATTACK, etc.");
                }
                params.causeArg = args[argOffset + 1];
                if (args.length > argOffset + 2) {
                    params.killerName = args[argOffset + 2];
                }
                if (args.length > argOffset + 3) {
                    params.killerSource = args[argOffset + 3];
                }
            } else {
                // First arg is cause
                params.victimName = null;
                params.causeArg = args[argOffset];
                if (args.length > argOffset + 1) {
                    params.killerName = args[argOffset + 1];
                }
                if (args.length > argOffset + 2) {
                    params.killerSource = args[argOffset + 2];
                }
            }
        }

        return params;
    }

    public Player resolveVictim(Player executor, TestParams params) {
        if (params.victimName != null) {
            // Looks the player up again and falls back to the executor if the name no longer
            // resolves.
            Player victim = Bukkit.getPlayer(params.victimName);
            if (victim != null) {
                return victim;
            }
        }
        return executor;
    }

    public EntityDamageEvent.DamageCause validateCause(String causeName) throws IllegalArgumentException {
        // Upper-casing lets lava match LAVA; valueOf throws IllegalArgumentException for an
        // unknown name, which TestCommand turns into the invalid-cause reply.
        return EntityDamageEvent.DamageCause.valueOf(causeName.toUpperCase());
    }

    public void validateVictimPermission(Player executor, Player victim) throws TestException {
        if (!victim.equals(executor) && !executor.hasPermission("cdm.test.others")) {
            throw new TestException("You don't have permission to test on other players.");
        }
    }
}
