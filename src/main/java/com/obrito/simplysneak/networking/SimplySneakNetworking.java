/*
 * Relays crouch animation state between clients through the server over one Forge channel. A
 * client sends StartCrouchPacket or StopCrouchPacket, and on the server, handle records the
 * sender's state in SneakStatus. The server then re-sends the packet to all clients, carrying the
 * sender's UUID instead of the playerId it received. On each client, handle queues work that finds
 * the matching player and replaces or clears animation layer 0. register binds ids 0 and 1 to each
 * class's encode, decode and handle.
 */
package com.obrito.simplysneak.networking;

import com.obrito.simplysneak.SneakStatus;

import dev.kosmx.playerAnim.api.layered.AnimationStack;
import dev.kosmx.playerAnim.api.layered.KeyframeAnimationPlayer;
import dev.kosmx.playerAnim.core.data.KeyframeAnimation;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationAccess;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationRegistry;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public class SimplySneakNetworking {

    /**
     * Both sides supply and accept only this PROTO string, so a peer reporting a different version
     * fails both equals checks.
     */
    private static final String PROTO = "1.0";
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("simplysneak", "network"),
            () -> PROTO, PROTO::equals, PROTO::equals
    );

    public static void register() {
        // Discriminators 0 and 1 must match on client and server, because the id picks which
        // decoder reads an incoming buffer.
        CHANNEL.registerMessage(0,
                StartCrouchPacket.class,
                StartCrouchPacket::encode,
                StartCrouchPacket::decode,
                StartCrouchPacket::handle
        );
        CHANNEL.registerMessage(1,
                StopCrouchPacket.class,
                StopCrouchPacket::encode,
                StopCrouchPacket::decode,
                StopCrouchPacket::handle
        );
    }

    public static class StartCrouchPacket {
        private final String playerId;
        private final ResourceLocation animId;

        public StartCrouchPacket(String pid, ResourceLocation aid) {
            this.playerId = pid;
            this.animId = aid;
        }

        public static void encode(StartCrouchPacket p, FriendlyByteBuf buf) {
            // decode reads the two strings back in this same order, so reordering these writes
            // breaks the wire format.
            buf.m_130070_(p.playerId);
            buf.m_130070_(p.animId.toString());
        }

        public static StartCrouchPacket decode(FriendlyByteBuf buf) {
            return new StartCrouchPacket(buf.m_130277_(), new ResourceLocation(buf.m_130277_()));
        }

        public static void handle(StartCrouchPacket pkt, Supplier<NetworkEvent.Context> ctxSup) {
            NetworkEvent.Context ctx = ctxSup.get();
            // One handler serves both directions, and the reception side chooses between the
            // server relay and the client animation branch.
            if (ctx.getDirection().getReceptionSide().isServer()) {
                var sender = ctx.getSender();
                if (sender != null) {
                    UUID senderId = sender.m_20148_();
                    SneakStatus.set(senderId, true);
                    // The received playerId is dropped and senderId is sent instead, so a client
                    // can only announce its own crouch. animId passes through unchanged.
                    CHANNEL.send(PacketDistributor.ALL.noArg(), new StartCrouchPacket(senderId.toString(), pkt.animId));
                }
            } else {
                // The lookup and layer change are queued as work rather than run directly inside
                // the handler.
                ctx.enqueueWork(() -> {
                    AnimationStack stack = Minecraft.m_91087_().f_91073_.m_6907_().stream()
                            .filter(p -> p.m_20148_().toString().equals(pkt.playerId) && p instanceof AbstractClientPlayer)
                            .map(p -> (AbstractClientPlayer)p)
                            .findFirst()
                            .map(PlayerAnimationAccess::getPlayerAnimLayer)
                            .orElse(null);
                    // A player with no match, or an animId missing from the registry, ends the
                    // work without changing anything.
                    if (stack == null) return;
                    KeyframeAnimation data = PlayerAnimationRegistry.getAnimation(pkt.animId);
                    if (data == null) return;
                    // Clearing layer 0 before adding means a repeated start replaces the running
                    // animation instead of stacking a second one.
                    stack.removeLayer(0);
                    stack.addAnimLayer(0, new KeyframeAnimationPlayer(data));
                });
            }
            // The packet is marked handled on both sides, even when sender is null and nothing is
            // relayed.
            ctx.setPacketHandled(true);
        }
    }

    public static class StopCrouchPacket {
        private final String playerId;

        public StopCrouchPacket(String pid) {
            this.playerId = pid;
        }

        public static void encode(StopCrouchPacket p, FriendlyByteBuf buf) {
            buf.m_130070_(p.playerId);
        }

        public static StopCrouchPacket decode(FriendlyByteBuf buf) {
            return new StopCrouchPacket(buf.m_130277_());
        }

        public static void handle(StopCrouchPacket pkt, Supplier<NetworkEvent.Context> ctxSup) {
            NetworkEvent.Context ctx = ctxSup.get();
            // Mirrors StartCrouchPacket.handle, but it sets the status to false and carries no
            // animation id.
            if (ctx.getDirection().getReceptionSide().isServer()) {
                var sender = ctx.getSender();
                if (sender != null) {
                    UUID senderId = sender.m_20148_();
                    SneakStatus.set(senderId, false);
                    CHANNEL.send(PacketDistributor.ALL.noArg(), new StopCrouchPacket(senderId.toString()));
                }
            } else {
                ctx.enqueueWork(() -> {
                    var stack = Minecraft.m_91087_().f_91073_.m_6907_().stream()
                            .filter(p -> p.m_20148_().toString().equals(pkt.playerId) && p instanceof AbstractClientPlayer)
                            .map(p -> (AbstractClientPlayer)p)
                            .findFirst()
                            .map(PlayerAnimationAccess::getPlayerAnimLayer)
                            .orElse(null);
                    // Removes whatever a start packet put in layer 0, and does nothing if no
                    // matching player is found.
                    if (stack != null) stack.removeLayer(0);
                });
            }
            ctx.setPacketHandled(true);
        }
    }
}
