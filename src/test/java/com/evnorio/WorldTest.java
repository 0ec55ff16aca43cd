package com.evnorio;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * A test played in a new world of the example host.
 */
abstract class WorldTest {
    @TempDir
    Path world;
    Game game;

    @AfterEach
    void stopGame() throws Exception {
        if (game != null) {
            game.stop();
        }
    }

    Game start(String... actions) throws Exception {
        game = new Game(world);
        game.run(actions);
        return game;
    }
}
