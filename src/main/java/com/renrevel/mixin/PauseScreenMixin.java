/*
 * Adds a 20 by 20 icon button to the class_433 screen after its widgets are built; pressing it
 * opens the cape settings screen.
 */
package com.renrevel.mixin;

import com.renrevel.config.CapeConfigScreen;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_344;
import net.minecraft.class_433;
import net.minecraft.class_437;
import net.minecraft.class_8666;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_433.class)
public class PauseScreenMixin extends class_437 {
	/**
	 * CAPE_DEF is drawn at rest and when disabled, CAPE_HOVER when hovered or focused.
	 */
	private static final class_2960 CAPE_DEF = class_2960.method_60654("custom-cape:c");
	private static final class_2960 CAPE_HOVER = class_2960.method_60654("custom-cape:cape_icon");
    class_8666 textures = new class_8666(CAPE_DEF, CAPE_DEF, CAPE_HOVER);
    protected PauseScreenMixin(class_2561 title) {
        super(title);
    }

    /**
     * Runs at the tail of initWidgets, so the button is added each time that method runs. Example:
     * field_22789 of 320 and field_22790 of 240 place the button's corner at 264, 68.
     */
    @Inject(method = "initWidgets", at = @At("TAIL"))
    private void addCapeConfigButton(CallbackInfo ci) {
        // Добавляем кнопку в меню паузы
        this.method_37063(new class_344(this.field_22789 / 2 + 104, this.field_22790 / 4 + 8, 20, 20, textures, (button) -> {
            // При нажатии открываем экран конфигурации плаща
            if (this.field_22787 != null) {
                // Passing this as the parent makes the settings screen return here when it is
                // closed.
                this.field_22787.method_1507(CapeConfigScreen.create(this));
            }

        }, class_2561.method_30163("Cape Settings")));
    }
}
