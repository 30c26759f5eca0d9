package net.minecraftforge.network;

/** Stand-in for Forge's PacketDistributor: ALL is every client, in the loopback the one client. */
public enum PacketDistributor {
    ALL;

    /** The target of a distributor that takes no argument: here the distributor itself. */
    public PacketDistributor noArg() {
        return this;
    }
}
