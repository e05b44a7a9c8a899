// The host's part, played here since the game cannot run: loads the mod as Fabric does and calls the mixins'
// handlers as the merged game code would. Arguments: the player's own name, then the other players' names.
package example;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.renrevel.mixin.ClientCapeMixin;
import com.renrevel.mixin.ClientPlayNetworkHandlerMixin;
import com.renrevel.mixin.PauseScreenMixin;

import java.io.InputStreamReader;
import java.lang.reflect.*;
import java.util.*;
import java.util.concurrent.*;

import me.shedaniel.clothconfig2.api.ConfigBuilder.ConfigScreen;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.minecraft.*;

import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

public class ExampleHost {
    public static void main(String[] args) throws Exception {
        // args[0] is both the session username and, through the loop below, one of the listed
        // players, so the player's own entry is checked as well.
        class_310 client = start(args[0]);
        List<class_2703.class_2705> added = new ArrayList<>();
        List<MergedEntry> entries = new ArrayList<>();
        for (String name : args) {
            // Name-based UUIDs give each name the same id on every run, so repeated runs list the
            // same players.
            GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(name.getBytes()), name);
            added.add(new class_2703.class_2705(profile));
            entries.add(new MergedEntry(profile));
        }
        // The packet goes through the network-handler mixin before any textures are asked for; the
        // tests show it records each listed name against its UUID in CapeConfig's cache.
        receivePlayerList(new class_2703(added));
        // This first round only starts the cape loads; the tests show a cape is still null at this
        // point, so the results are discarded.
        entries.forEach(MergedEntry::getSkinTextures);
        // The second round below reads the capes only after the loader has gone idle and one tick
        // has run the tasks queued for the client thread.
        tickUntilCapesLoaded();
        for (MergedEntry entry : entries) {
            // comp_1627 is the cape slot of the skin textures; null means this player was given no
            // cape.
            class_2960 cape = entry.getSkinTextures().comp_1627();
            System.out.println(entry.profile().getName() + ": " + (cape == null ? "no cape" : "cape " + cape));
        }

        // The cast relies on the cape button being the first widget the handler adds, as the stub
        // screen starts with no children.
        class_344 button = (class_344) openPauseScreen(320, 240).children.get(0);
        System.out.println("Pause menu button \"" + button.message().getString() + "\" at (" + button.x() + ", "
            + button.y() + "), " + button.width() + "x" + button.height() + ", pressed:");
        // Pressing shows the settings screen, which becomes client.field_1755 and is printed next.
        button.press();
        printScreen(client.field_1755);

        // The C key opens settings only when no screen is shown, as the tests check, so the
        // settings screen opened above is cleared first.
        client.method_1507(null);
        // 67 is GLFW's key code for C; it stays held through the tick so the end-tick listeners
        // see it.
        class_3675.pressedKeys.add(67);
        client.tick();
        System.out.println("C held for one tick:");
        printScreen(client.field_1755);
        // Exits explicitly rather than waiting for other threads, such as the cape loader's, to
        // end.
        System.exit(0);
    }

    // As Fabric does, given the session's username: fabric.mod.json's main, then client entrypoints.
    public static class_310 start(String username) throws Exception {
        // Set before any entrypoint runs, so anything they read from the session already has this
        // name.
        class_310.method_1551().session = new class_320(username);
        JsonObject mod = JsonParser.parseReader(new InputStreamReader(
            ExampleHost.class.getResourceAsStream("/fabric.mod.json"), "UTF-8")).getAsJsonObject();
        // Every main entrypoint runs before any client one.
        for (String side : new String[] {"main", "client"}) {
            // getAsJsonArray gives null for a side that is absent, so a fabric.mod.json lacking
            // either key throws here.
            for (JsonElement name : mod.getAsJsonObject("entrypoints").getAsJsonArray(side)) {
                // Each entrypoint class needs a public no-argument constructor.
                Object entrypoint = Class.forName(name.getAsString()).getConstructor().newInstance();
                // Anything that is not a ModInitializer is cast to ClientModInitializer, so a
                // class of neither kind throws ClassCastException.
                if (entrypoint instanceof ModInitializer main) {
                    main.onInitialize();
                } else {
                    ((ClientModInitializer) entrypoint).onInitializeClient();
                }
            }
        }
        return class_310.method_1551();
    }

    public static void receivePlayerList(class_2703 packet) throws Exception {
        // The CallbackInfo is built as not cancellable (false), the way the merged onPlayerList
        // would pass it.
        call(new ClientPlayNetworkHandlerMixin(), "onPlayerList", packet, new CallbackInfo("onPlayerList", false));
    }

    // Waits (five seconds at most) until both cape loader threads are free, so earlier loads have ended; then ticks.
    public static void tickUntilCapesLoaded() throws Exception {
        // The loader is a static field of the mixin, read by reflection with a null target; the
        // cast assumes it is an ExecutorService.
        ExecutorService loader = (ExecutorService) field(ClientCapeMixin.class, "TEXTURE_LOADER").get(null);
        // Each of the two tasks blocks at a two-party barrier until the other arrives, so both can
        // finish only while two loader threads are free at once, which means earlier loads on
        // those threads have ended.
        CyclicBarrier idle = new CyclicBarrier(2);
        Callable<Integer> bothFree = idle::await;
        // If five seconds pass first, invokeAll cancels the waiting tasks and returns without
        // throwing, and the tick below runs anyway.
        loader.invokeAll(List.of(bothFree, bothFree), 5, TimeUnit.SECONDS);
        // The tick runs the tasks the finished loads queued for the client thread, then the
        // end-tick listeners.
        class_310.method_1551().tick();
    }

    // The pause menu, PauseScreenMixin merged into it, is shown and its initWidgets handler runs.
    public static class_437 openPauseScreen(int width, int height) throws Exception {
        // The mixin class is built directly in the pause menu's place; setAccessible lets its
        // constructor be used even if it is not public.
        var constructor = PauseScreenMixin.class.getDeclaredConstructor(class_2561.class);
        constructor.setAccessible(true);
        class_437 screen = constructor.newInstance(class_2561.method_43471("menu.game"));
        // Client and size are given before the handler runs, which places the button from them: on
        // 320x240 the tests expect it at (264, 68).
        screen.method_25423(class_310.method_1551(), width, height);
        class_310.method_1551().method_1507(screen);
        // The handler's own name is addCapeConfigButton; the CallbackInfo is named after
        // initWidgets, the method it is injected into.
        call(screen, "addCapeConfigButton", new CallbackInfo("initWidgets", false));
        return screen;
    }

    private static void printScreen(class_437 screen) {
        // field_22785 is the screen's title; getString translates it where a mod language file has
        // the key.
        System.out.println("  screen: " + (screen == null ? "none" : screen.field_22785.getString()));
        if (screen instanceof ConfigScreen config) {
            config.categories.forEach(category -> category.entries().forEach(entry -> System.out.println(
                "  " + entry.label.getString() + (entry.value == null ? "" : ": " + entry.value))));
        }
    }

    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /**
     * Every declared method with that name is invoked with the same arguments, overloads included;
     * inherited methods are not searched, and a name with no match does nothing.
     */
    private static void call(Object target, String name, Object... args) throws Exception {
        for (Method method : target.getClass().getDeclaredMethods()) {
            if (method.getName().equals(name)) {
                method.setAccessible(true);
                method.invoke(target, args);
            }
        }
    }

    // A player-list entry as the merge gives it: its getSkinTextures ends in ClientCapeMixin's handler.
    public record MergedEntry(GameProfile profile, ClientCapeMixin mixin) {
        /**
         * field_3741 stands for the profile field of the player-list entry the mixin is merged
         * into, so it is set by reflection before any call.
         */
        public MergedEntry(GameProfile profile) throws Exception {
            this(profile, new ClientCapeMixin());
            field(ClientCapeMixin.class, "field_3741").set(mixin, profile);
        }

        /**
         * Each call builds fresh base textures with no cape, then lets the handler replace the
         * return value; the callback is cancellable (true) so it may do so.
         */
        public class_8685 getSkinTextures() {
            CallbackInfoReturnable<class_8685> cir = new CallbackInfoReturnable<>("getSkinTextures", true,
                new class_640(profile).getSkinTextures());
            mixin.getSkinTextures(cir);
            return cir.getReturnValue();
        }
    }
}
