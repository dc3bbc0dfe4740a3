/*
 * Lets BeaconQuickSlot stand in for the held hotbar item in a player's Inventory. The getSelected
 * and removeFromSelected injections run at method start and ask the quick slot about the
 * inventory's owner. A non-null answer becomes the return value and the vanilla body is skipped,
 * while null lets the normal hotbar logic run.
 */
package com.example.sbwhelldiver.mixin;

import com.example.sbwhelldiver.item.BeaconQuickSlot;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Inventory.class)
abstract class BeaconInventoryMixin {
    /**
     * Both injections key the quick slot on the player read through Inventory.player.
     */
    @Unique private Player sbwHelldiver$owner() { return ((Inventory) (Object) this).player; }

    @Inject(method = "getSelected", at = @At("HEAD"), cancellable = true)
    private void sbwHelldiver$selectedBeacon(CallbackInfoReturnable<ItemStack> callback) {
        // While the quick slot holds a selected beacon, it replaces the hotbar item.
        ItemStack beacon = BeaconQuickSlot.INSTANCE.selected(sbwHelldiver$owner());
        // With no beacon selected, the held hotbar stack is returned as usual.
        if (beacon != null) callback.setReturnValue(beacon);
    }

    @Inject(method = "removeFromSelected", at = @At("HEAD"), cancellable = true)
    private void sbwHelldiver$dropSelectedBeacon(boolean entireStack, CallbackInfoReturnable<ItemStack> callback) {
        // The entireStack flag is not passed on, so removeSelected alone decides what is removed.
        ItemStack removed = BeaconQuickSlot.INSTANCE.removeSelected(sbwHelldiver$owner());
        if (removed != null) callback.setReturnValue(removed);
    }
}
