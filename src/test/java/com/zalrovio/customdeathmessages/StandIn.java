package com.zalrovio.customdeathmessages;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipFile;

import standin.StandInServer;

/**
 * Runs the built plugin jar in the stand-in server, in a data folder of its own, with a script of lines.
 */
final class StandIn {
    /**
     * Path of the built plugin jar, read from the pluginJar system property.
     */
    static final File JAR = new File(System.getProperty("pluginJar"));

    final Path dir;
    private final Map<String, Object> config = new LinkedHashMap<>();
    private List<String> with = List.of();

    StandIn() throws IOException {
        // Each instance gets a fresh temporary directory, so separate runs share no files.
        dir = Files.createTempDirectory("cdm");
    }

    Path dataFolder() {
        return dir.resolve("plugins/CustomDeathMessages");
    }

    /** Sets a key of the shipped config.yml (its last name: `sound-mode` for effects-broadcast.sound-mode). */
    StandIn config(String key, Object value) {
        // A later call with the same key replaces the earlier value. Keys are applied in the order
        // they were first set.
        config.put(key, value);
        return this;
    }

    /**
     * Replaces any earlier list instead of adding to it.
     */
    StandIn with(String... plugins) {
        with = List.of(plugins);
        return this;
    }

    /** Writes a file into the data folder, such as a messages.yml. */
    StandIn file(String name, String content) throws IOException {
        Files.createDirectories(dataFolder());
        Files.writeString(dataFolder().resolve(name), content);
        return this;
    }

    static String resource(String name) throws IOException {
        try (ZipFile jar = new ZipFile(JAR)) {
            return new String(jar.getInputStream(jar.getEntry(name)).readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** A script step that, when the server reaches it, replaces text in a data folder file (for /cdm reload). */
    Runnable edit(String name, String from, String to) {
        return () -> {
            try {
                Path file = dataFolder().resolve(name);
                Files.writeString(file, Files.readString(file).replace(from, to));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        };
    }

    /** Plays script lines; a Runnable among them runs when the server reads that far. */
    String run(Object... steps) throws IOException {
        // config.yml is rebuilt from the jar only when a key was set, and it overwrites one
        // written by file(). Otherwise the plugin writes its own.
        if (!config.isEmpty()) {
            String yml = resource("config.yml");
            for (Map.Entry<String, Object> e : config.entrySet()) {
                // Every line with that last name is replaced at any depth, keeping its indent. A
                // key that is not present is appended at top level. The value is written with
                // toString, so "[default]" lands as a YAML list.
                Matcher line = Pattern.compile("(?m)^(\\s*)" + e.getKey() + ":.*$").matcher(yml);
                yml = line.find() ? line.replaceAll("$1" + Matcher.quoteReplacement(e.getKey() + ": " + e.getValue()))
                        : yml + "\n" + e.getKey() + ": " + e.getValue() + "\n";
            }
            file("config.yml", yml);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new StandInServer(dir.toFile(), new PrintStream(out, true, StandardCharsets.UTF_8))
                .run(JAR, with, new Reader() {
                    private int next;

                    @Override
                    public int read(char[] buffer, int offset, int length) {
                        // Runnables run just before the next line is handed over, and never become
                        // input lines themselves.
                        while (next < steps.length && steps[next] instanceof Runnable step) {
                            next++;
                            step.run();
                        }
                        // Runnables at the very end of the script still run before end of input is
                        // reported.
                        if (next == steps.length) {
                            return -1;
                        }
                        // One line a read, so that the server reaches each step only after the lines before it.
                        String line = steps[next++] + "\n";
                        line.getChars(0, line.length(), buffer, offset);
                        return line.length();
                    }

                    @Override
                    public void close() {
                    }
                });
        return out.toString(StandardCharsets.UTF_8);
    }
}
