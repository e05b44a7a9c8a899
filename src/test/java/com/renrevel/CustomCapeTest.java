/*
 * Drives the cape mod through ExampleHost and the stubs: config loading and saving, who may get a
 * cape, cape images loaded from file URLs into textures, names recorded from the player list, the
 * pause-menu button, the settings screen and the C key. Every test shares one client singleton,
 * CapeConfig's static fields and the one config file under the working directory, so each test
 * writes the config it needs before acting. start runs once before all tests, and some tests run
 * it again to check the startup output.
 */
package com.renrevel;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.renrevel.config.CapeConfig;
import com.renrevel.config.CapeConfigScreen;

import example.ExampleHost;
import example.ExampleHost.MergedEntry;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import javax.imageio.ImageIO;

import me.shedaniel.clothconfig2.api.ConfigBuilder.ConfigScreen;
import net.minecraft.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CustomCapeTest {
    /**
     * Resolves to the same file as the stub FabricLoader's config directory, config/ under the
     * working directory.
     */
    private static final Path CONFIG = Path.of("config/custom-cape/capes.json");
    private static final class_310 CLIENT = class_310.method_1551();

    /**
     * Being static, one folder serves the whole class, so a name like cape.png written in two
     * tests is overwritten.
     */
    @TempDir
    static Path dir;

    interface Action {
        void run() throws Exception;
    }

    @BeforeAll
    static void start() throws Exception {
        ExampleHost.start("Tester");
    }

    /**
     * System.err is swapped for a buffer while the action runs and restored even if it throws; an
     * exception propagates, and otherwise the captured text is returned.
     */
    private static String stderrOf(Action action) throws Exception {
        PrintStream err = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setErr(new PrintStream(out, true));
        try {
            action.run();
        } finally {
            System.setErr(err);
        }
        return out.toString();
    }

    /**
     * Replaces the whole config file and reloads, so keys absent from json take their fallbacks
     * rather than earlier tests' values.
     */
    private static void load(String json) throws Exception {
        Files.createDirectories(CONFIG.getParent());
        Files.writeString(CONFIG, json);
        CapeConfig.load();
    }

    private static List<Object> fields() {
        // The order is enabled, defaultCape, whitelistMode, nicknameList, and the expected lists
        // in the tests follow it.
        return List.of(CapeConfig.enabled, CapeConfig.defaultCape, CapeConfig.whitelistMode, CapeConfig.nicknameList);
    }

    private static void useCape(String url, boolean whitelistMode) throws Exception {
        // nicknameList is left out, so it falls back to an empty set; with whitelistMode true that
        // means nobody gets a cape.
        load("{\"defaultCape\": \"" + url + "\", \"whitelistMode\": " + whitelistMode + "}");
    }

    private static String png(String name, int width) throws Exception {
        // A blank image 32 pixels high; its width lets a test tell textures apart, for example 64
        // against 128.
        ImageIO.write(new BufferedImage(width, 32, BufferedImage.TYPE_INT_ARGB), "png", dir.resolve(name).toFile());
        return dir.resolve(name).toUri().toString();
    }

    private static MergedEntry player(String name) throws Exception {
        // A random UUID gives each call a player with a new id.
        return new MergedEntry(new GameProfile(UUID.randomUUID(), name));
    }

    private static class_2960 capeAfterLoading(MergedEntry player) throws Exception {
        // The first call only starts the load; the second, after the wait and tick, sees its
        // result.
        player.getSkinTextures();
        ExampleHost.tickUntilCapesLoaded();
        return player.getSkinTextures().comp_1627();
    }

    private static int textureWidth(class_2960 id) {
        // Reads the width of the image decoded into the texture registered under id.
        return CLIENT.method_1531().textures.get(id).image().image().getWidth();
    }

    @Test
    void startRunsBothEntrypointsWritesTheConfigAndListsTheMixins() throws Exception {
        // Deleted so that start has to write the config file afresh.
        Files.deleteIfExists(CONFIG);
        assertTrue(stderrOf(() -> ExampleHost.start("Tester")).contains("Made by ExampleAuthor with love"));
        String written = Files.readString(CONFIG);
        // Saving the freshly written values must give identical text, so the first-start defaults
        // match what save produces.
        CapeConfig.save();
        assertEquals(Files.readString(CONFIG), written);

        List<JsonElement> mixins = JsonParser.parseReader(new InputStreamReader(getClass()
            .getResourceAsStream("/custom-cape.mixins.json"))).getAsJsonObject().getAsJsonArray("client").asList();
        assertEquals(3, mixins.size());
        for (JsonElement name : mixins) {
            // Each name listed in the mixin config must be a loadable class in com.renrevel.mixin.
            Class.forName("com.renrevel.mixin." + name.getAsString());
        }
    }

    @Test
    void configIsWrittenWhenMissingKeptOnAnEmptyOrBrokenFileAndFallsBackForAbsentKeys() throws Exception {
        load("{\"enabled\": false, \"defaultCape\": \"file:cape.png\", \"whitelistMode\": false, \"nicknameList\": [\"Steve\"]}");
        // Names come back in lower case: Steve is stored as steve.
        List<Object> values = List.of(false, "file:cape.png", false, Set.of("steve"));
        assertEquals(values, fields());
        // With the file gone, load writes it from the values in memory; enabled is then set to
        // true, and reading false back proves the file was rewritten.
        Files.delete(CONFIG);
        CapeConfig.load();
        CapeConfig.enabled = true;
        CapeConfig.load();
        assertEquals(values, fields());

        // An empty file and truncated JSON both log the failure and leave every field unchanged.
        for (String content : List.of("", "{\"enabled\": true,")) {
            assertTrue(stderrOf(() -> load(content)).contains("Failed to load cape config"));
            assertEquals(values, fields());
        }
        load("{}");
        // With every key absent: enabled true, an empty default URL, whitelist mode on and no
        // names.
        assertEquals(List.of(true, "", true, Set.of()), fields());
    }

    @Test
    void whoGetsACapeFollowsTheModeAndTheNamesInTheFile() throws Exception {
        UUID id = UUID.randomUUID();
        load("{\"whitelistMode\": true, \"nicknameList\": [\"Steve\"]}");
        // Matching ignores case, so STEVE matches the listed Steve.
        assertTrue(CapeConfig.isPlayerAllowed(id, "STEVE"));
        assertFalse(CapeConfig.isPlayerAllowed(id, "Alex"));
        load("{\"whitelistMode\": false, \"nicknameList\": [\"Steve\"]}");
        // In blacklist mode the listed names are refused and everyone else is allowed.
        assertFalse(CapeConfig.isPlayerAllowed(id, "steve"));
        assertTrue(CapeConfig.isPlayerAllowed(id, "Alex"));
        load("{\"enabled\": false, \"whitelistMode\": true, \"nicknameList\": [\"Steve\"]}");
        // With capes disabled even a whitelisted name is refused.
        assertFalse(CapeConfig.isPlayerAllowed(id, "Steve"));
    }

    @Test
    void allowedPlayerGetsTheCapeOnceItHasLoaded() throws Exception {
        useCape(png("cape.png", 64), false);
        // Counts this process's open file descriptors via Linux /proc, so the check after loading
        // shows the load leaves no file open.
        int openFiles = Path.of("/proc/self/fd").toFile().list().length;
        MergedEntry steve = player("Steve");
        class_8685 before = steve.getSkinTextures();
        // Before the load has finished there is no cape.
        assertNull(before.comp_1627());

        ExampleHost.tickUntilCapesLoaded();
        assertEquals(openFiles, Path.of("/proc/self/fd").toFile().list().length);
        class_8685 after = steve.getSkinTextures();
        class_2960 cape = after.comp_1627();
        // Loaded capes are registered under the custom-cape namespace, in capes/.
        assertTrue(cape.toString().startsWith("custom-cape:capes/"));
        // Only the cape differs; skin, skin URL, elytra, model and secure are kept from the base
        // textures.
        assertEquals(new class_8685(before.comp_1626(), before.comp_1911(), cape, before.comp_1628(),
            before.comp_1629(), before.comp_1630()), after);
        assertEquals(64, textureWidth(cape));
    }

    @Test
    void deniedPlayersEmptyUrlsAndFailedLoadsGiveNoCape() throws Exception {
        useCape(png("cape.png", 64), true);
        // Whitelist mode with no names refuses Alex.
        assertNull(capeAfterLoading(player("Alex")));

        useCape("", false);
        // An empty URL gives no cape and logs no failure.
        assertFalse(stderrOf(() -> assertNull(capeAfterLoading(player("Alex")))).contains("Failed"));

        // A file URL to nothing fails the load, which is logged, and leaves no cape.
        useCape(dir.resolve("missing.png").toUri().toString(), false);
        String log = stderrOf(() -> assertNull(capeAfterLoading(player("Alex"))));
        assertTrue(log.contains("Failed to load cape from URL"), log);
    }

    @Test
    void playerListRecordsNamesAndSkipsEntriesWithoutProfile() throws Exception {
        UUID id = UUID.randomUUID();
        // The entry with a null profile is skipped without error, and Notch is recorded under the
        // lower-case name.
        ExampleHost.receivePlayerList(new class_2703(List.of(
            new class_2703.class_2705(null), new class_2703.class_2705(new GameProfile(id, "Notch")))));
        var cache = CapeConfig.class.getDeclaredField("nicknameToUuidCache");
        cache.setAccessible(true);
        assertEquals(id, ((Map<?, ?>) cache.get(null)).get("notch"));
    }

    @Test
    void pauseMenuButtonOpensSettingsThatSaveAndReturn() throws Exception {
        class_437 pauseScreen = ExampleHost.openPauseScreen(320, 240);
        class_2960 c = class_2960.method_60654("custom-cape:c");
        class_344 button = (class_344) pauseScreen.children.get(0);
        // On 320x240 the button sits at (264, 68) and is 20x20, using sprite c when enabled or
        // disabled and cape_icon when focused.
        assertEquals(List.of(264, 68, 20, 20, "Cape Settings", new class_8666(c, c, class_2960.method_60654(
            "custom-cape:cape_icon"))), List.of(button.x(), button.y(), button.width(), button.height(),
            button.message().getString(), button.textures()));
        for (String sprite : List.of("c", "cape_icon")) {
            assertNotNull(getClass().getResource("/assets/custom-cape/textures/gui/sprites/" + sprite + ".png"));
        }

        button.press();
        ConfigScreen screen = (ConfigScreen) CLIENT.field_1755;
        // The pause screen is the parent, so closing settings returns to it.
        assertSame(pauseScreen, screen.parent);
        assertEquals("Cape Settings", screen.field_22785.getString());
        assertEquals("General", screen.categories.iterator().next().name().getString());
        // The stub text gives back the raw key when no translation exists, so a label starting
        // with gui. means a missing language entry.
        screen.categories.forEach(category -> category.entries().forEach(
            entry -> assertFalse(entry.label.getString().startsWith("gui."), entry.label.getString())));
        // Built from the session's username, set to Tester by start.
        assertNotNull(screen.entry("Your nickname: Tester"));
        screen.entry("Enable capes").value = false;
        screen.entry("Whitelist mode").value = true;
        screen.entry("Default cape URL").value = "file:new.png";
        screen.entry("Player nicknames").value = List.of("Steve", "ALEX");
        // save passes each entry's value to its save consumer, then runs the saving runnable.
        screen.save();
        // enabled is reset to true and the file reloaded; reading false back proves save wrote the
        // file, with ALEX stored as alex.
        CapeConfig.enabled = true;
        CapeConfig.load();
        assertEquals(List.of(false, "file:new.png", true, Set.of("steve", "alex")), fields());

        // Closing shows the parent again.
        screen.close();
        assertSame(pauseScreen, CLIENT.field_1755);
    }

    @Test
    void savedSettingsGiveCachedPlayersTheNewCape() throws Exception {
        useCape(png("old.png", 64), false);
        MergedEntry steve = player("Steve");
        class_2960 oldCape = capeAfterLoading(steve);
        assertEquals(64, textureWidth(oldCape));

        // With a null parent, closing would leave no screen shown.
        ConfigScreen screen = (ConfigScreen) CapeConfigScreen.create(null);
        screen.entry("Default cape URL").value = png("new.png", 128);
        screen.save();
        // One tick between the save and the next lookup; the player, whose old cape was already
        // loaded, must then get the new one.
        CLIENT.tick();
        class_2960 newCape = capeAfterLoading(steve);
        assertNotEquals(oldCape, newCape);
        // 128 shows the new file's image is the one in use.
        assertEquals(128, textureWidth(newCape));
    }

    @Test
    void keyCOpensSettingsOnceAndOnlyWithNoScreenOpen() {
        CLIENT.method_1507(null);
        class_3675.pressedKeys.add(67);
        try {
            CLIENT.tick();
            // C held with no screen open shows settings with no parent.
            assertNull(assertInstanceOf(ConfigScreen.class, CLIENT.field_1755).parent);
            CLIENT.method_1507(null);
            // C still held after the screen is cleared opens nothing, so settings open once per
            // press, not on every tick.
            CLIENT.tick();
            assertNull(CLIENT.field_1755);

            class_3675.pressedKeys.remove(67);
            // A tick with C released lets the next press count again.
            CLIENT.tick();
            class_437 other = new class_433(class_2561.method_30163("Other"));
            CLIENT.method_1507(other);
            class_3675.pressedKeys.add(67);
            CLIENT.tick();
            // A press while another screen is shown leaves that screen in place.
            assertSame(other, CLIENT.field_1755);
        } finally {
            // The key is released and the screen cleared so later tests start with neither.
            class_3675.pressedKeys.remove(67);
            CLIENT.method_1507(null);
        }
    }
}
