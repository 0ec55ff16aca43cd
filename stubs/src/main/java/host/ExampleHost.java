// The example host: a stand-in that plays Minecraft's and Forge's part for the mod (not the real game).
// It loads the mod as FML does, starts a one-player world and reads one action a line from standard input.
package host;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

/**
 * Acts as the game and the mod loader for one mod. The constructor loads the mod once per process,
 * registers commands, starts a server and logs in one player, and main then passes each
 * standard-input line to run until a line reading stop or the end of input. Each run that returns
 * normally recomputes the client's aimed block, so the client's target keeps up with the player's
 * look and the blocks around it. An exception from a malformed line, such as a non-number after
 * op, is not caught and ends main.
 */
public class ExampleHost {
    private static boolean modLoaded;

    private final MinecraftServer server;
    private final ServerPlayer player;
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private final Minecraft minecraft = Minecraft.m_91087_();
    private int mouseX = -1;
    private int mouseY = -1;

    public static void main(String[] args) throws Exception {
        Path world = args.length > 0 && !args[0].isBlank() ? Path.of(args[0]) : Files.createTempDirectory("world");
        ExampleHost host = new ExampleHost(world);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            host.run(line);
        }
        host.stop();
    }

    public ExampleHost(Path world) throws Exception {
        loadMod();
        server = new MinecraftServer(world);
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(server));
        ServerLevel overworld = server.m_129880_(Level.f_46428_);
        player = new ServerPlayer(server, overworld);
        player.m_6034_(0.5, 64, 0.5);
        server.getPlayers().add(player);
        minecraft.f_91074_ = player;
        minecraft.f_91073_ = overworld;
        minecraft.m_91152_(null);
        aim();
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    /** Loads the mod once per process: the id from mods.toml, its classes from the folder or jar that holds it. */
    private static synchronized void loadMod() throws Exception {
        if (modLoaded) {
            return;
        }
        modLoaded = true;
        URL modsToml = ExampleHost.class.getClassLoader().getResource("META-INF/mods.toml");
        String toml;
        try (InputStream in = modsToml.openStream()) {
            toml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher id = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"").matcher(toml);
        id.find();
        // Only the first modId in mods.toml is loaded, while FML loads every mod the file lists.
        String modId = id.group(1);

        registerVanilla();
        ModLoadingContext.get().setActiveModId(modId);
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        for (Class<?> type : modClasses(modsToml)) {
            Mod mod = type.getAnnotation(Mod.class);
            Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            // A subscriber is registered only if its modid names this mod; Forge fills in the
            // file's mod when modid is left out.
            if (mod != null && mod.value().equals(modId)) {
                type.getConstructor().newInstance();
            } else if (subscriber != null && subscriber.modid().equals(modId)) {
                (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(type);
            }
        }
        // RegisterEvent fires for just these four registries, with the vanilla entries already
        // present; Forge fires it for every registry.
        modBus.post(new RegisterEvent(ForgeRegistries.BLOCKS));
        modBus.post(new RegisterEvent(ForgeRegistries.ITEMS));
        modBus.post(new RegisterEvent(ForgeRegistries.BLOCK_ENTITY_TYPES));
        modBus.post(new RegisterEvent(ForgeRegistries.MENU_TYPES));
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.COMMON, Path.of("config"));
        modBus.post(new FMLCommonSetupEvent());
        modBus.post(new FMLClientSetupEvent());
        modBus.post(new RegisterGuiOverlaysEvent());
    }

    private static List<Class<?>> modClasses(URL modsToml) throws Exception {
        String url = modsToml.toString();
        FileSystem jar = null;
        Path root;
        if (url.startsWith("jar:")) {
            jar = FileSystems.newFileSystem(Path.of(new java.net.URI(url.substring(4, url.indexOf("!/")))));
            root = jar.getPath("/");
        } else {
            root = Path.of(modsToml.toURI()).getParent().getParent();
        }
        try (Stream<Path> files = Files.walk(root)) {
            // Names with $ are dropped, so a nested class marked as an event subscriber is never
            // registered, though Forge's scan finds nested ones.
            List<String> names = files.map(p -> root.relativize(p).toString())
                    .filter(n -> n.endsWith(".class") && !n.contains("$"))
                    .map(n -> n.substring(0, n.length() - 6).replace('/', '.').replace('\\', '.')).toList();
            List<Class<?>> classes = new java.util.ArrayList<>();
            for (String name : names) {
                try {
                    classes.add(Class.forName(name, false, ExampleHost.class.getClassLoader()));
                } catch (ClassNotFoundException | LinkageError ignored) {
                }
            }
            return classes;
        } finally {
            if (jar != null) {
                jar.close();
            }
        }
    }

    private static void registerVanilla() {
        ForgeRegistries.BLOCKS.register(new ResourceLocation("air"), Blocks.f_50016_);
        ForgeRegistries.BLOCKS.register(new ResourceLocation("stone"), Blocks.f_50069_);
        ForgeRegistries.BLOCKS.register(new ResourceLocation("chest"), Blocks.f_50087_);
        ForgeRegistries.BLOCK_ENTITY_TYPES.register(new ResourceLocation("chest"), BlockEntityType.f_58918_);
        ForgeRegistries.ITEMS.register(new ResourceLocation("stone"), new BlockItem(Blocks.f_50069_, new Item.Properties()));
        for (String item : List.of("diamond", "iron_ingot", "gold_ingot", "bread", "apple")) {
            ForgeRegistries.ITEMS.register(new ResourceLocation(item), new Item(new Item.Properties()));
        }
    }

    public void stop() {
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(server));
        minecraft.f_91080_ = null;
    }

    private void aim() {
        minecraft.f_91077_ = player.m_19907_(5.0, 0.0f, false);
    }

    private static BlockPos pos(String[] a) {
        return new BlockPos(Integer.parseInt(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3]));
    }

    /** Runs one action and prints what the player would see. */
    public void run(String line) throws Exception {
        String[] a = line.split(" ");
        Level level = player.m_9236_();
        Screen screen = minecraft.f_91080_;
        switch (a[0]) {
            case "op" -> player.setPermissionLevel(Integer.parseInt(a[1]));
            case "give" -> {
                Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(a[1]));
                if (item == null) {
                    System.out.println("Unknown item " + a[1]);
                } else {
                    player.m_150109_().m_36054_(new ItemStack(item, a.length > 2 ? Integer.parseInt(a[2]) : 1));
                }
            }
            case "hold" -> player.m_150109_().f_35977_ = Integer.parseInt(a[1]);
            case "inv" -> {
                Inventory inventory = player.m_150109_();
                for (int i = 0; i < inventory.m_6643_(); i++) {
                    ItemStack stack = inventory.m_8020_(i);
                    if (!stack.m_41619_()) {
                        System.out.println(i + ": " + stack + (stack.m_41782_() ? " " + stack.m_41783_() : ""));
                    }
                }
            }
            case "setblock" -> {
                Block block = ForgeRegistries.BLOCKS.getValue(new ResourceLocation(a[4]));
                if (block == null) {
                    System.out.println("Unknown block " + a[4]);
                } else {
                    level.m_7731_(pos(a), block.m_49966_(), 3);
                }
            }
            case "data" -> {
                BlockEntity blockEntity = level.m_7702_(pos(a));
                if (blockEntity == null) {
                    System.out.println("No block entity there");
                    break;
                }
                CompoundTag tag = blockEntity.m_187480_();
                try {
                    tag.m_128405_(a[4], Integer.parseInt(a[5]));
                } catch (NumberFormatException e) {
                    tag.m_128359_(a[4], a[5]);
                }
                blockEntity.m_142466_(tag);
            }
            case "place" -> {
                BlockPos pos = pos(a);
                ItemStack held = player.m_21205_();
                if (!(held.m_41720_() instanceof BlockItem blockItem)) {
                    System.out.println("Not holding a block");
                    break;
                }
                BlockState state = blockItem.m_40614_().m_49966_();
                level.m_7731_(pos, state, 3);
                // The block is set before the event is posted, and cancelling leaves air even
                // where another block stood; Forge restores what was there before.
                if (MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(level, pos, player))) {
                    level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
                } else {
                    held.m_41774_(1);
                }
            }
            case "look" -> player.aimAt(a[1].equals("none") ? null : pos(a));
            case "use", "break" -> {
                if (!(player.m_19907_(5.0, 0.0f, false) instanceof BlockHitResult hit) || hit.m_6662_() == HitResult.Type.MISS) {
                    System.out.println("Not aiming at a block");
                    break;
                }
                BlockPos pos = hit.m_82425_();
                BlockState state = level.m_8055_(pos);
                if (a[0].equals("use")) {
                    if (!MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, pos))) {
                        state.m_60734_().m_6227_(state, level, pos, player, InteractionHand.MAIN_HAND, hit);
                    }
                } else if (!MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos))) {
                    level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
                }
            }
            case "menu" -> {
                AbstractContainerMenu menu = player.f_36096_;
                if (menu == null) {
                    System.out.println("No menu open");
                    break;
                }
                System.out.println("Menu: " + player.menuTitle.getString());
                for (int i = 0; i < menu.f_38839_.size(); i++) {
                    ItemStack stack = menu.f_38839_.get(i).m_7993_();
                    if (!stack.m_41619_()) {
                        System.out.println("  slot " + i + ": " + stack);
                    }
                }
            }
            case "shiftclick" -> {
                if (player.f_36096_ != null) {
                    System.out.println("Moved: " + player.f_36096_.m_7648_(player, Integer.parseInt(a[1])));
                }
            }
            case "close" -> player.m_6915_();
            case "tick" -> {
                for (int i = a.length > 1 ? Integer.parseInt(a[1]) : 1; i > 0; i--) {
                    server.tick();
                }
            }
            case "dim" -> {
                ServerLevel to = server.m_129880_(a[1].equals("the_nether") ? Level.f_46429_ : Level.f_46428_);
                player.m_284127_(to);
                minecraft.f_91073_ = to;
                MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(player));
            }
            case "click", "scroll" -> {
                mouseX = Integer.parseInt(a[1]);
                mouseY = Integer.parseInt(a[2]);
                if (screen == null) {
                    System.out.println("No screen open");
                } else if (a[0].equals("click")) {
                    screen.m_6375_(mouseX, mouseY, 0);
                } else {
                    screen.m_6050_(mouseX, mouseY, Double.parseDouble(a[3]));
                }
            }
            case "key" -> {
                if (screen != null) {
                    screen.m_7933_(Integer.parseInt(a[1]), 0, 0);
                }
            }
            case "type" -> {
                if (screen != null) {
                    for (char c : line.substring(5).toCharArray()) {
                        screen.m_5534_(c, 0);
                    }
                }
            }
            case "frame" -> {
                GuiGraphics graphics = minecraft.renderFrame(mouseX, mouseY);
                graphics.texts().forEach(text -> System.out.println("  " + text));
                if (a.length > 1) {
                    graphics.save(Path.of(a[1]));
                }
            }
            case "suggest" -> System.out.println(String.join(" ", dispatcher.suggest(line.substring(9), new CommandSourceStack(player))));
            default -> {
                if (line.startsWith("/")) {
                    try {
                        dispatcher.execute(line.substring(1), new CommandSourceStack(player));
                    } catch (CommandSyntaxException e) {
                        System.out.println("! " + e.getMessage());
                    }
                } else if (!line.isEmpty()) {
                    System.out.println("Unknown action " + a[0]);
                }
            }
        }
        aim();
    }
}
