/*
 * Draws a one-line hint under the crosshair when the player aims at a loot crate: the search text
 * in yellow while it holds loot, or a gray countdown while it waits for a refill. The local
 * LootCrateBlockEntity is used when its category name is non-empty; otherwise the state synced
 * into ClientCrateTracker is used, and the remaining time comes from the stored game time. The
 * overlay is registered above all other layers and draws nothing while f_91080_ is set or either
 * the level or f_91074_ is null.
 */
package com.evnorio.client;

import com.evnorio.blockentity.LootCrateBlockEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "evnorio", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ClientEventHandler {

    private static final int YELLOW_COLOR = 0xFFFF55;
    private static final int GRAY_COLOR = 0xAAAAAA;

    @SubscribeEvent
    public static void registerOverlays(RegisterGuiOverlaysEvent event) {
        event.registerAboveAll("search_text", SEARCH_OVERLAY);
    }

    public static final IGuiOverlay SEARCH_OVERLAY = (gui, guiGraphics, partialTick, screenWidth, screenHeight) -> {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) return;
        if (mc.f_91080_ != null) return;

        HitResult hitResult = mc.f_91077_;
        // Only block hits are handled, so looking at an entity or at nothing draws no text.
        if (hitResult != null && hitResult.m_6662_() == HitResult.Type.BLOCK) {
            BlockHitResult blockHit = (BlockHitResult) hitResult;
            BlockPos pos = blockHit.m_82425_();
            Level level = mc.f_91073_;
            
            String displayText = null;
            int color = YELLOW_COLOR;

            BlockEntity be = level.m_7702_(pos);
            // A crate with an empty category name falls through to the tracker branch. A crate
            // with neither loot nor a refill wait leaves displayText null and draws nothing.
            if (be instanceof LootCrateBlockEntity crate && !crate.getCategoryName().isEmpty()) {
                if (crate.hasLoot()) {
                    displayText = ClientCrateTracker.getSearchText();
                    color = YELLOW_COLOR;
                } else if (crate.isWaitingForRefill()) {
                    long remaining = crate.getRemainingTicks();
                    displayText = formatTimer(remaining);
                    color = GRAY_COLOR;
                }
            } else if (ClientCrateTracker.isTracked(pos)) {
                // No usable local block entity: fall back to the state synced from the server
                ClientCrateTracker.CrateState state = ClientCrateTracker.getState(pos);
                if (state != null) {
                    if (state.hasLoot()) {
                        displayText = ClientCrateTracker.getSearchText();
                        color = YELLOW_COLOR;
                    } else if (state.isWaitingForRefill()) {
                        // Remaining ticks are the stored refill time minus the level's m_46467_
                        // value, e.g. 2400 - 1000 = 1400 ticks.
                        long remaining = state.refillAtGameTime() - mc.f_91073_.m_46467_();
                        // Once the stored time has passed, no text is drawn at all, rather than a
                        // 0:00 countdown.
                        if (remaining > 0) {
                            displayText = formatTimer(remaining);
                            color = GRAY_COLOR;
                        }
                    }
                }
            }

            // A null displayText means none of the branches above matched, so nothing is drawn.
            if (displayText != null) {
                Font font = mc.f_91062_;
                int textWidth = font.m_92895_(displayText);
                // Centered horizontally, just below the crosshair
                int x = (screenWidth - textWidth) / 2;
                int y = screenHeight / 2 + 20;
                
                guiGraphics.m_280056_(font, displayText, x, y, color, true);
            }
        }
    };

    /**
     * Treats 20 ticks as one second, truncates partial seconds, and puts the m:ss result in place
     * of {time} in the synced cooldown text. For example, 1400 ticks gives 70 s, shown as 1:10.
     * Negative input clamps to 0:00.
     */
    private static String formatTimer(long ticks) {
        long totalSeconds = Math.max(0, ticks / 20);
        long mins = totalSeconds / 60;
        long secs = totalSeconds % 60;
        String time = String.format("%d:%02d", mins, secs);
        return ClientCrateTracker.getCooldownText().replace("{time}", time);
    }
}
