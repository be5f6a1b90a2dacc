// Stand-in host's example launcher: one line per player or game action, printing what a player would see.
package standin.launcher;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.TagParser;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import standin.host.Host;
import standin.host.StorageMods;
import top.theillusivec4.curios.api.CuriosApi;

public final class Launcher {
    private final Host host;
    private boolean closed;

    private Launcher(Host host) {
        this.host = host;
    }

    /** Boots the host and the mod, with the local player "Dev" (op 4) logged in. */
    public static Launcher start(Path gameDir) {
        return new Launcher(new Host(gameDir));
    }

    public static void main(String[] args) throws Exception {
        Launcher launcher = start(Path.of(args.length > 0 ? args[0] : "run"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; !launcher.closed && (line = in.readLine()) != null; ) {
            launcher.run(line).forEach(System.out::println);
        }
        launcher.close();
    }

    public void close() {
        if (!closed) {
            closed = true;
            host.close();
        }
    }

    /** Runs one launcher line; returns what it printed, then the messages and toasts it caused. */
    public List<String> run(String line) {
        List<String> out = new ArrayList<>();
        line = line.strip();
        if (!line.isEmpty() && !line.startsWith("#")) {
            try {
                verb(line, out);
            } catch (RuntimeException | com.mojang.brigadier.exceptions.CommandSyntaxException failure) {
                out.add("error: " + failure.getMessage());
            }
            if (!closed) {
                out.addAll(host.drainMessages());
            }
        }
        return out;
    }

    private void verb(String line, List<String> out) throws com.mojang.brigadier.exceptions.CommandSyntaxException {
        ServerPlayer player = host.player;
        if (line.startsWith("/")) {
            out.add("result " + host.command(player, line));
            return;
        }
        String[] words = line.split("\\s+");
        String rest = line.substring(words[0].length()).strip();
        switch (words[0]) {
            case "as" -> {
                ServerPlayer other = host.server.m_6846_().m_11255_(words[1]);
                if (other == null) {
                    out.add("no player " + words[1]);
                } else {
                    out.add("result " + host.command(other, rest.substring(words[1].length()).strip()));
                }
            }
            case "client" -> {
                host.switchClient(words[1], words.length > 2 ? Integer.parseInt(words[2]) : 0);
                out.add("client plays as " + words[1]);
            }
            case "gamemode" -> out.add(player.m_143403_(GameType.valueOf(words[1].toUpperCase(java.util.Locale.ROOT)))
                    ? "game mode " + words[1] : "already in " + words[1]);
            case "login" -> out.add("logged in " + host.login(words[1], words.length > 2 ? Integer.parseInt(words[2]) : 0).m_36316_().getName());
            case "give" -> {
                String[] parts = rest.split("\\s+", 3);
                boolean counted = parts.length > 1 && parts[1].matches("\\d+");
                String snbt = parts.length > 1 ? (counted ? (parts.length > 2 ? parts[2] : "") : rest.substring(parts[0].length()).strip()) : "";
                ItemStack stack = stack(parts[0], counted ? Integer.parseInt(parts[1]) : 1);
                if (!snbt.isEmpty()) {
                    stack.m_41751_(TagParser.m_129359_(snbt));
                }
                String shown = describe(stack);
                player.m_150109_().m_36054_(stack);
                // Items that do not fit are only reported and then lost; vanilla /give drops such
                // a remainder at the player's feet.
                out.add("gave " + shown + (stack.m_41619_() ? "" : " (" + stack.m_41613_() + " did not fit)"));
            }
            case "drop" -> {
                boolean counted = words.length > 5;
                ItemStack stack = stack(words[1], counted ? Integer.parseInt(words[2]) : 1);
                int at = counted ? 3 : 2;
                ServerLevel level = player.m_284548_();
                ItemEntity entity = new ItemEntity(level, Double.parseDouble(words[at]), Double.parseDouble(words[at + 1]), Double.parseDouble(words[at + 2]), stack);
                level.m_7967_(entity);
                out.add("dropped " + describe(stack) + " as entity " + entity.m_19879_());
            }
            case "orb" -> {
                ExperienceOrb orb = new ExperienceOrb(player.m_284548_(), Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]), Integer.parseInt(words[1]));
                player.m_284548_().m_7967_(orb);
                out.add("dropped orb of " + words[1] + " as entity " + orb.m_19879_());
            }
            case "orbs" -> player.m_284548_().m_6443_(ExperienceOrb.class, player.m_20191_().m_82400_(64), orb -> orb.m_6084_())
                    .forEach(orb -> out.add("orb " + orb.m_19879_() + " worth " + orb.m_20801_() + " at " + orb.m_20182_()));
            case "craft" -> {
                // Taking a crafting result: the crafted event fires on the result, then what is left of it reaches the inventory.
                ItemStack stack = stack(words[1], words.length > 2 ? Integer.parseInt(words[2]) : 1);
                MinecraftForge.EVENT_BUS.post(new PlayerEvent.ItemCraftedEvent(player, stack));
                out.add("crafted " + describe(stack));
                player.m_150109_().m_36054_(stack);
            }
            case "curio" -> {
                ItemStack stack = stack(words[2], 1);
                CuriosApi.getCuriosInventory(player).ifPresent(curios -> curios.setEquippedCurio(words[1], 0, stack));
                out.add("equipped " + describe(stack) + " in curio slot " + words[1]);
            }
            case "place" -> {
                BlockPos pos = pos(words, 2);
                BlockState state = entry(ForgeRegistries.BLOCKS, words[1]).m_49966_();
                // The place event fires before the block is set, so a cancelled event leaves the
                // world untouched; Forge sets the block first and restores the old one when the
                // event is cancelled.
                if (MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(player.m_9236_(), pos, player))) {
                    out.add("place denied at " + pos);
                } else {
                    out.add(player.m_9236_().m_46597_(pos, state) ? "placed " + state + " at " + pos : "not placed");
                }
            }
            case "tp" -> {
                player.m_6034_(Double.parseDouble(words[1]), Double.parseDouble(words[2]), Double.parseDouble(words[3]));
                host.minecraft.f_91074_.syncFrom(player);
                out.add("at " + player.m_20182_());
            }
            case "look" -> out.add("looking at " + look(pos(words, 1)).m_82425_());
            case "use", "attack" -> {
                boolean attack = words[0].equals("attack");
                BlockPos pos = look(pos(words, 1)).m_82425_();
                if (!host.minecraft.startInteraction(attack)) {
                    out.add(words[0] + " taken by the client");
                } else if (MinecraftForge.EVENT_BUS.post(attack ? new PlayerInteractEvent.LeftClickBlock(player, pos)
                        : new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, pos))) {
                    out.add(words[0] + " denied at " + pos + " (" + player.m_9236_().m_8055_(pos) + ")");
                } else if (attack) {
                    // The block is broken at once in any game mode; in vanilla survival, a left
                    // click only starts the breaking progress.
                    out.add(player.destroyBlock(pos) ? "broke block at " + pos : "block kept at " + pos);
                } else {
                    BlockState state = player.m_9236_().m_8055_(pos);
                    state.m_60734_().use(state, player.m_9236_(), pos, player);
                    out.add("used " + state + " at " + pos);
                }
            }
            case "key" -> out.add(host.minecraft.pressKey(rest) ? "pressed " + rest : "no key mapping " + rest);
            case "tick" -> {
                int ticks = words.length > 1 ? Integer.parseInt(words[1]) : 1;
                for (int i = 0; i < ticks; i++) {
                    host.tick();
                }
                out.add("ticked " + ticks);
            }
            case "frame" -> {
                List<String> drawn = host.minecraft.renderFrame(0.0f);
                out.addAll(drawn.isEmpty() ? List.of("frame drew nothing") : drawn);
            }
            case "open" -> out.addAll(StorageMods.open(player, rest));
            case "screen" -> out.addAll(host.minecraft.renderScreen(0.0f));
            case "mouse" -> {
                var window = host.minecraft.m_91268_();
                host.minecraft.f_91067_.setPos(Double.parseDouble(words[1]) * window.m_85443_() / window.m_85445_(),
                        Double.parseDouble(words[2]) * window.m_85444_() / window.m_85446_());
                out.add("mouse at " + words[1] + "," + words[2]);
            }
            case "click" -> out.add(host.minecraft.click(rest) ? "clicked " + rest : "nothing took a click on " + rest);
            case "type" -> {
                host.minecraft.type(rest);
                out.add("typed " + rest);
            }
            case "inv" -> {
                var inventory = player.m_150109_();
                out.add("selected slot " + inventory.f_35977_);
                for (int slot = 0; slot < inventory.m_6643_(); slot++) {
                    if (!inventory.m_8020_(slot).m_41619_()) {
                        out.add("slot " + slot + ": " + describe(inventory.m_8020_(slot)));
                    }
                }
                CuriosApi.getCuriosInventory(player).ifPresent(curios -> curios.getCurios().forEach((slot, handler) -> {
                    for (int i = 0; i < handler.getStacks().getSlots(); i++) {
                        if (!handler.getStacks().getStackInSlot(i).m_41619_()) {
                            out.add("curio " + slot + " " + i + ": " + describe(handler.getStacks().getStackInSlot(i)));
                        }
                    }
                }));
            }
            case "save" -> {
                host.server.save();
                out.add("saved");
            }
            case "quit" -> {
                close();
                out.add("stopped");
            }
            default -> out.add("unknown line: " + line);
        }
    }

    private static <T> T entry(IForgeRegistry<T> registry, String id) {
        ResourceLocation key = ResourceLocation.m_135820_(id);
        if (key == null || !registry.containsKey(key)) {
            throw new IllegalArgumentException("unknown id " + id);
        }
        return registry.getValue(key);
    }

    private static ItemStack stack(String id, int count) {
        return new ItemStack(entry(ForgeRegistries.ITEMS, id), count);
    }

    private static String describe(ItemStack stack) {
        return stack.m_41613_() + " " + ForgeRegistries.ITEMS.getKey(stack.m_41720_()) + (stack.m_41783_() == null ? "" : " " + stack.m_41783_());
    }

    private static BlockPos pos(String[] words, int at) {
        return new BlockPos(Integer.parseInt(words[at]), Integer.parseInt(words[at + 1]), Integer.parseInt(words[at + 2]));
    }

    /** Turns the local player to the block's centre and makes it the client's crosshair target, on the face towards the eyes. */
    private BlockHitResult look(BlockPos pos) {
        ServerPlayer player = host.player;
        Vec3 eye = player.m_146892_();
        double dx = pos.m_123341_() + 0.5 - eye.f_82479_;
        double dy = pos.m_123342_() + 0.5 - eye.f_82480_;
        double dz = pos.m_123343_() + 0.5 - eye.f_82481_;
        player.m_146922_((float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0f);
        player.m_146926_((float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz))));
        Direction face = Math.abs(dy) >= Math.max(Math.abs(dx), Math.abs(dz)) ? (dy > 0 ? Direction.DOWN : Direction.UP)
                : Math.abs(dx) >= Math.abs(dz) ? (dx > 0 ? Direction.WEST : Direction.EAST) : (dz > 0 ? Direction.NORTH : Direction.SOUTH);
        BlockHitResult hit = new BlockHitResult(new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5), face, pos);
        host.minecraft.f_91074_.syncFrom(player);
        host.minecraft.f_91077_ = hit;
        return hit;
    }
}
