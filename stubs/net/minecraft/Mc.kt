// Stand-in for the Minecraft/Forge host (not the real game): chat formatting codes
package net.minecraft
enum class ChatFormatting { BLACK, DARK_GRAY, GRAY, WHITE, RED, DARK_RED, GREEN, YELLOW, GOLD, AQUA, BLUE, LIGHT_PURPLE, BOLD, ITALIC, UNDERLINE, RESET }
