// Stand-in for the game's player-list entry: a profile, and that player's textures with no cape.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_640 {
    private final GameProfile field_3741;

    public class_640(GameProfile profile) {
        field_3741 = profile;
    }

    /**
     * Builds fixed textures with no cape, where the game looks skins up.
     */
    public class_8685 getSkinTextures() {
        class_2960 skin = class_2960.method_60655("minecraft", "skins/" + field_3741.getId());
        return new class_8685(skin, null, null, null, "wide", false);
    }
}
