// Stand-in for the game's player-list packet: the entries it adds, each with a profile or null.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import java.util.List;

public record class_2703(List<class_2705> entries) {
    public List<class_2705> method_46329() {
        return entries;
    }

    public record class_2705(GameProfile comp_1107) {
    }
}
