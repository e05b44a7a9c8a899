/*
 * At the tail of onPlayerList, records each packet entry's profile name and UUID through
 * CapeConfig.cachePlayerNickname, skipping entries whose profile is null. The name is keyed in
 * lowercase, so entries for "Steve" and "steve" share one slot.
 */
package com.renrevel.mixin;

import com.renrevel.config.CapeConfig;

import net.minecraft.class_2703;
import net.minecraft.class_634;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_634.class)
public class ClientPlayNetworkHandlerMixin {
    @Inject(method = "onPlayerList", at = @At("TAIL"))
    private void onPlayerList(class_2703 packet, CallbackInfo ci) {
        for (class_2703.class_2705 entry : packet.method_46329()) {
            if (entry.comp_1107() != null) {
                CapeConfig.cachePlayerNickname(entry.comp_1107().getId(), entry.comp_1107().getName());
            }
        }
    }
}
