package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

/** Stand-in for Forge's FMLEnvironment: which kind of game runs, set by the game's part. */
public class FMLEnvironment {
    public static Dist dist = Dist.CLIENT;
}
