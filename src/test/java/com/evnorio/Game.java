/*
 * Wraps an ExampleHost on one world directory for the tests. Every call that drives the host runs
 * inside capture, which collects what the host prints, echoes it to the real output and returns it
 * for assertions. slots and count then pick facts out of that text.
 */
package com.evnorio;

import host.ExampleHost;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;

/**
 * A world in the example host, played through its actions; each call returns what the host printed.
 */
final class Game {
    final Path world;
    private ExampleHost host;
    String startLog;

    Game(Path world) throws Exception {
        this.world = world;
        // The host's start output is kept in startLog.
        startLog = capture(() -> host = new ExampleHost(world));
    }

    String run(String... actions) throws Exception {
        return capture(() -> {
            for (String action : actions) {
                host.run(action);
            }
        });
    }

    String restart() throws Exception {
        return capture(() -> {
            host.stop();
            // stop and the new host both run inside one capture, so the returned text holds the
            // shutdown lines and the next start's load lines.
            host = new ExampleHost(world);
        });
    }

    String stop() throws Exception {
        return capture(() -> host.stop());
    }

    static ServerPlayer player() {
        return (ServerPlayer) Minecraft.m_91087_().f_91074_;
    }

    static java.util.List<Integer> slots(String menu) {
        // Each line starting with "  slot " yields its number: "  slot 12: 1 minecraft:diamond"
        // gives 12.
        return menu.lines().filter(l -> l.startsWith("  slot ")).map(l -> Integer.parseInt(l.replaceAll("\\D*(\\d+):.*", "$1"))).toList();
    }

    static long count(String text, String part) {
        return text.lines().filter(line -> line.contains(part)).count();
    }

    private interface Step {
        void run() throws Exception;
    }

    private static String capture(Step step) throws Exception {
        PrintStream original = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // System.out is swapped for the whole step and put back in finally. If the step throws,
        // the collected output is neither echoed nor returned.
        System.setOut(new PrintStream(buffer, true, StandardCharsets.UTF_8));
        try {
            step.run();
        } finally {
            System.setOut(original);
        }
        String text = buffer.toString(StandardCharsets.UTF_8);
        original.print(text);
        return text;
    }
}
