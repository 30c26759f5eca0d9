package net.minecraftforge.network;

import net.minecraft.server.level.ServerPlayer;

/** Stand-in for Forge's NetworkEvent: what a packet handler is told of the packet. */
public class NetworkEvent {

    public static class Context {
        private final NetworkDirection direction;
        private final ServerPlayer sender;

        public Context(NetworkDirection direction, ServerPlayer sender) {
            this.direction = direction;
            this.sender = sender;
        }

        public NetworkDirection getDirection() {
            return direction;
        }

        /** The player who sent a packet to the server; null on the client. */
        public ServerPlayer getSender() {
            return sender;
        }

        /** Runs the work at once: the loopback has a single thread. */
        public void enqueueWork(Runnable work) {
            work.run();
        }

        /** Nothing here reads it: the loopback delivers each packet to one handler. */
        public void setPacketHandled(boolean handled) {}
    }
}
