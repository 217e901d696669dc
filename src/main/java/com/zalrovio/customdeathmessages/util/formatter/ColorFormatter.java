/*
 * Converts each &#RRGGBB code into a chat hex colour first, then translates any remaining & codes
 * when legacy support is on. For example, &#FF0000 becomes ChatColor.of("#FF0000").
 */
package com.zalrovio.customdeathmessages.util.formatter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.md_5.bungee.api.ChatColor;

/**
 * Turns &#RRGGBB hex colours and, optionally, legacy & codes into chat colours.
 */
public class ColorFormatter {
    private static final Pattern HEX_COLOR = Pattern.compile("&#([0-9a-fA-F]{6})");

    public static String formatColors(String message, boolean legacyColorSupport) {
        String result = HEX_COLOR.matcher(message)
                .replaceAll(match -> Matcher.quoteReplacement(ChatColor.of("#" + match.group(1)).toString()));
        return legacyColorSupport ? ChatColor.translateAlternateColorCodes('&', result) : result;
    }
}
