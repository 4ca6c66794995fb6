// Stand-in for the game's class of this name: the settings the widgets are built against.
package net.minecraft.client;

public class Options {}
