// Host stand-in: the facade that plays the game for tests and the launcher (the player's hands).
package host;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.inventory.TransientCraftingContainer;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.ChunkWatchEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.server.ServerLifecycleHooks;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Plays the game with the mod: one integrated server with one world and the local player, and the
 * client of that player (one client per JVM, as the game has one; each start joins a new world).
 * Every action goes through the game's own entry points (block use, item use, placement, menus,
 * screens, chat commands), and each tick is one server tick followed by one client frame.
 */
public final class Game implements AutoCloseable {
    private static final Logger LOGGER = LogManager.getLogger();
    private static final AtomicInteger WORLDS = new AtomicInteger();
    private static Minecraft client;
    private static Path gameDir;
    private static Game current;

    private final Path worldDir;
    private final MinecraftServer server;
    private final ServerLevel level;
    private final ServerPlayer player;
    private final ClientLevel clientLevel;
    private final LocalPlayer localPlayer;
    private final ModLoader loader;

    /** The client copies of the server's block entities: server object → client object, by position. */
    private final Map<BlockPos, BlockEntity[]> mirrored = new HashMap<>();
    /** Who tracks whom: "trackerId>targetId". */
    private final Set<String> tracking = new HashSet<>();
    /** The chunk each player's view is centred on, by player id. */
    private final Map<Integer, ChunkPos> viewCentres = new HashMap<>();
    /** The client's copies of remote players tracked by the local player, by id. */
    private final Map<Integer, RemoteClientPlayer> remoteCopies = new HashMap<>();
    private RecipeManager recipes;
    private boolean left;
    private boolean closed;

    private Game(Path worldDir) {
        this.worldDir = worldDir;
        this.loader = ModLoader.load(client);
        for (SimpleChannel c : NetworkRegistry.channels().values()) c.clearLog();

        this.server = new MinecraftServer(worldDir);
        ServerLifecycleHooks.setCurrentServer(server);
        client.setSingleplayerServer(server);
        server.getCommands(); // the server's commands are made at start: RegisterCommandsEvent
        this.level = server.level();
        this.player = new ServerPlayer(server, level, "Player");
        player.local = true;
        player.m_6034_(0.5, 64, 0.5);
        server.m_6846_().add(player);

        client.setScreen(null);
        client.setPaused(false);
        client.runQueued();
        this.clientLevel = new ClientLevel(client);
        client.setLevel(clientLevel);
        this.localPlayer = new LocalPlayer(clientLevel, player.m_19879_(), "Player");
        localPlayer.m_6034_(0.5, 64, 0.5);
        localPlayer.serverCloseContainer = player::m_6915_;
        client.f_91074_ = localPlayer;
        mirror();
        ClientSync.syncInventory(player);
        updateTracking();
    }

    /** A new game: a new world folder, the mod loaded (once per JVM), one local player at (0.5, 64, 0.5). */
    public static synchronized Game start() {
        if (current != null && !current.closed) current.close();
        try {
            if (client == null) {
                gameDir = Files.createTempDirectory("tornezo-game");
                client = new Minecraft(gameDir.toFile());
                client.openSound();
            }
            Path world = gameDir.resolve("saves").resolve("world-" + WORLDS.incrementAndGet());
            Files.createDirectories(world);
            current = new Game(world);
            LOGGER.info("Started a game in {}", world);
            return current;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The game running now (null when none). */
    public static synchronized Game current() { return current; }

    public MinecraftServer server() { return server; }
    public ServerLevel level() { return level; }
    public ServerPlayer player() { return player; }
    public Minecraft client() { return client; }
    public ClientLevel clientLevel() { return clientLevel; }
    public LocalPlayer localPlayer() { return localPlayer; }
    public Path worldDir() { return worldDir; }
    public ModLoader loader() { return loader; }

    // ---- ticks -----------------------------------------------------------------------------

    /** One server tick, then one client frame. */
    public void tick() {
        // single player: a pause screen pauses the integrated server
        client.setPaused(client.screen != null && client.screen.m_7043_());
        if (!left && !client.m_91104_()) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, server));
            server.tick();
            MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, server));
            updateTracking();
            afterServerAction();
        }
        clientFrame();
    }

    public void tick(int n) {
        for (int i = 0; i < n; i++) tick();
    }

    private void clientFrame() {
        client.runQueued();
        client.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.START));
        MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.END));
        client.updateListener();
    }

    /** After anything the server did: blocks and block entities to the client, the open menu and the inventory. */
    private void afterServerAction() {
        if (left) return;
        mirror();
        ClientSync.syncMenu(player);
        syncRemoteCopies();
    }

    // ---- server → client mirror ---------------------------------------------------------------

    /**
     * The client level follows the server's blocks and block entities: changed blocks are set on the
     * client; a new block entity gets a client copy (the block's newBlockEntity, level set) filled
     * with handleUpdateTag(getUpdateTag()); a removed one has its copy setRemoved and dropped.
     */
    private void mirror() {
        Set<BlockPos> positions = new LinkedHashSet<>(level.getBlocks().keySet());
        positions.addAll(clientLevel.getBlocks().keySet());
        for (BlockPos pos : positions) {
            if (!inView(pos)) {
                // the chunk is unloaded on the client: its block entities are removed with it
                if (clientLevel.getBlockEntities().containsKey(pos)) clientLevel.m_46747_(pos);
                mirrored.remove(pos);
                if (!clientLevel.m_8055_(pos).m_60795_()) clientLevel.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
                continue;
            }
            BlockState s = level.m_8055_(pos);
            if (!s.equals(clientLevel.m_8055_(pos))) clientLevel.m_7731_(pos, s, 3);
        }
        Map<BlockPos, BlockEntity> serverBes = new HashMap<>(level.getBlockEntities());
        for (Map.Entry<BlockPos, BlockEntity> e : serverBes.entrySet()) {
            BlockPos pos = e.getKey();
            BlockEntity sbe = e.getValue();
            if (sbe.m_58901_() || !inView(pos)) continue;
            BlockEntity[] pair = mirrored.get(pos);
            if (pair != null && pair[0] == sbe && !pair[1].m_58901_()) continue;
            BlockEntity cbe = clientLevel.m_7702_(pos);
            if (cbe == null || (pair != null && cbe == pair[1])) {
                BlockState state = clientLevel.m_8055_(pos);
                if (!(state.m_60734_() instanceof EntityBlock eb)) continue;
                cbe = eb.m_142194_(pos, state);
                if (cbe == null) continue;
                clientLevel.setBlockEntity(cbe);
            }
            cbe.handleUpdateTag(sbe.m_5995_());
            mirrored.put(pos, new BlockEntity[] {sbe, cbe});
        }
        for (BlockPos pos : new ArrayList<>(mirrored.keySet())) {
            BlockEntity sbe = serverBes.get(pos);
            BlockEntity[] pair = mirrored.get(pos);
            if (sbe == null || sbe.m_58901_()) {
                if (clientLevel.getBlockEntities().get(pos) == pair[1]) clientLevel.m_46747_(pos);
                else if (!pair[1].m_58901_()) pair[1].m_7651_();
                mirrored.remove(pos);
            }
        }
    }

    /** Whether the position's chunk is within the client's view distance of the local player's chunk. */
    private boolean inView(BlockPos pos) {
        int px = ((int) Math.floor(player.m_20185_())) >> 4, pz = ((int) Math.floor(player.m_20189_())) >> 4;
        return Math.max(Math.abs((pos.m_123341_() >> 4) - px), Math.abs((pos.m_123343_() >> 4) - pz))
                <= PacketDistributor.VIEW_DISTANCE_CHUNKS;
    }

    // ---- players ---------------------------------------------------------------------------

    /** Fires ChunkWatchEvent.Watch for the chunks that come into a player's view, then PlayerEvent.StartTracking once when a player comes within tracking range of another. */
    private void updateTracking() {
        if (left) return;
        updateWatching();
        List<ServerPlayer> players = new ArrayList<>(server.m_6846_().m_11314_());
        Set<String> now = new HashSet<>();
        for (ServerPlayer tracker : players) {
            for (ServerPlayer target : players) {
                if (tracker == target || !PacketDistributor.isTracking(tracker, target)) continue;
                now.add(tracker.m_19879_() + ">" + target.m_19879_());
            }
        }
        tracking.retainAll(now);
        for (ServerPlayer tracker : players) {
            for (ServerPlayer target : players) {
                String k = tracker.m_19879_() + ">" + target.m_19879_();
                if (now.contains(k) && tracking.add(k)) {
                    if (tracker == player) addRemoteCopy(target);
                    MinecraftForge.EVENT_BUS.post(new PlayerEvent.StartTracking(tracker, target));
                }
            }
        }
        for (Integer id : new ArrayList<>(remoteCopies.keySet())) {
            if (!tracking.contains(player.m_19879_() + ">" + id)) {
                clientLevel.removeEntity(remoteCopies.remove(id));
            }
        }
    }

    /** As the game's chunk map: every chunk within the view distance on joining, the ones newly within it on moving. */
    private void updateWatching() {
        int d = PacketDistributor.VIEW_DISTANCE_CHUNKS;
        for (ServerPlayer p : new ArrayList<>(server.m_6846_().m_11314_())) {
            ChunkPos c = new ChunkPos(p.m_20183_()), old = viewCentres.put(p.m_19879_(), c);
            if (c.equals(old)) continue;
            for (int x = c.f_45578_ - d; x <= c.f_45578_ + d; x++) {
                for (int z = c.f_45579_ - d; z <= c.f_45579_ + d; z++) {
                    if (old != null && Math.max(Math.abs(x - old.f_45578_), Math.abs(z - old.f_45579_)) <= d) continue;
                    MinecraftForge.EVENT_BUS.post(new ChunkWatchEvent.Watch(p, level.m_46745_(new BlockPos(x << 4, 0, z << 4)), level));
                }
            }
        }
    }

    private void addRemoteCopy(ServerPlayer target) {
        RemoteClientPlayer copy = new RemoteClientPlayer(clientLevel, target.m_19879_(), target.getNameString());
        copy.m_6034_(target.m_20185_(), target.m_20186_(), target.m_20189_());
        remoteCopies.put(target.m_19879_(), copy);
        clientLevel.m_7967_(copy);
    }

    private void syncRemoteCopies() {
        for (Map.Entry<Integer, RemoteClientPlayer> e : remoteCopies.entrySet()) {
            if (level.m_6815_(e.getKey()) instanceof ServerPlayer sp) {
                e.getValue().m_6034_(sp.m_20185_(), sp.m_20186_(), sp.m_20189_());
                for (int i = 0; i < sp.m_150109_().m_6643_(); i++) {
                    ItemStack st = sp.m_150109_().m_8020_(i);
                    if (!ClientSync.sameStack(st, e.getValue().m_150109_().m_8020_(i))) {
                        e.getValue().m_150109_().m_6836_(i, st.m_41777_());
                    }
                }
                e.getValue().m_150109_().f_35977_ = sp.m_150109_().f_35977_;
            }
        }
    }

    /** Puts the stack into the player's selected hotbar slot (its main hand). */
    public void give(ServerPlayer p, ItemStack s) {
        p.m_150109_().m_6836_(p.m_150109_().f_35977_, s);
        afterServerAction();
    }

    /** Puts the stack into the local player's main hand. */
    public void give(ItemStack s) { give(player, s); }

    public void move(ServerPlayer p, double x, double y, double z) {
        p.m_6034_(x, y, z);
        if (p == player) localPlayer.m_6034_(x, y, z);
        updateTracking();
        afterServerAction();
    }

    /** A remote player (no client in this JVM: what is sent to it is kept in its received list). */
    public ServerPlayer addRemotePlayer(String name, double x, double y, double z) {
        ServerPlayer p = new ServerPlayer(server, level, name);
        p.m_6034_(x, y, z);
        server.m_6846_().add(p);
        updateTracking();
        return p;
    }

    // ---- the player's hands ----------------------------------------------------------------

    /** Places the block item as the local player with s in hand: a right click (useOn) on the top face of the block below pos. */
    public void place(BlockPos pos, ItemStack s) {
        give(s);
        if (!(s.m_41720_() instanceof BlockItem item)) throw new IllegalArgumentException("Not a block item: " + s);
        BlockPos below = pos.m_7495_();
        BlockHitResult hit = new BlockHitResult(new Vec3(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5),
                Direction.UP, below, false);
        InteractionResult r = item.m_6225_(new UseOnContext(player, InteractionHand.MAIN_HAND, hit));
        LOGGER.debug("Placed {} at {}: {}", s, pos, r);
        afterServerAction();
    }

    /** Right-clicks the block at pos with the main hand: its use on the client, then on the server. */
    public InteractionResult rightClickBlock(BlockPos pos) {
        BlockHitResult hit = new BlockHitResult(new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5),
                Direction.UP, pos, false);
        BlockState cs = clientLevel.m_8055_(pos);
        if (!cs.m_60795_()) cs.m_60734_().m_6227_(cs, clientLevel, pos, localPlayer, InteractionHand.MAIN_HAND, hit);
        BlockState ss = level.m_8055_(pos);
        InteractionResult r = ss.m_60795_() ? InteractionResult.PASS
                : ss.m_60734_().m_6227_(ss, level, pos, player, InteractionHand.MAIN_HAND, hit);
        afterServerAction();
        return r;
    }

    /** Right-clicks with the main-hand item (in the air): its use on the client, then on the server. */
    public InteractionResultHolder<ItemStack> useItem() {
        ItemStack cst = localPlayer.m_21120_(InteractionHand.MAIN_HAND);
        if (!cst.m_41619_()) cst.m_41720_().m_7203_(clientLevel, localPlayer, InteractionHand.MAIN_HAND);
        ItemStack st = player.m_21120_(InteractionHand.MAIN_HAND);
        if (st.m_41619_()) {
            afterServerAction();
            return InteractionResultHolder.m_19098_(st);
        }
        InteractionResultHolder<ItemStack> r = st.m_41720_().m_7203_(level, player, InteractionHand.MAIN_HAND);
        ItemStack result = r.m_19095_();
        if (result != st) {
            player.m_21008_(InteractionHand.MAIN_HAND, result);
        }
        afterServerAction();
        return r;
    }

    /** The local player breaks the block at pos. */
    public void breakBlock(BlockPos pos) {
        level.m_46961_(pos, true);
        afterServerAction();
    }

    /** Redstone power reaching pos on or off (the block there gets neighborChanged). */
    public void setPower(BlockPos pos, boolean on) {
        level.setPowered(pos, on);
        afterServerAction();
    }

    public void setWeather(boolean rain, boolean thunder) {
        level.setWeather(rain, thunder);
        clientLevel.setWeather(rain, thunder);
    }

    /**
     * A chat line as the local player: a line starting with "/" is a command run with the player as
     * the source; returns the answers (the command's feedback, or the chat message).
     */
    public List<String> chat(String line) {
        List<String> answers = new ArrayList<>();
        int before = player.messages.size();
        if (line.startsWith("/")) {
            CommandSourceStack source = player.m_20203_();
            server.getCommands().performPrefixedCommand(source, line);
        } else {
            Component msg = Component.m_237113_("<" + player.getNameString() + "> " + line);
            for (ServerPlayer p : server.m_6846_().m_11314_()) p.m_213846_(msg);
        }
        for (Component c : player.messages.subList(before, player.messages.size())) answers.add(c.getString());
        afterServerAction();
        return answers;
    }

    // ---- screens ---------------------------------------------------------------------------

    /** The open client screen or null. */
    public Screen screen() { return client.screen; }

    private Screen requireScreen() {
        Screen s = client.screen;
        if (s == null) throw new IllegalStateException("No screen is open");
        return s;
    }

    /** Clicks (press and release) the widget whose message is label. */
    public void click(String label) {
        Screen s = requireScreen();
        AbstractWidget w = null;
        List<String> labels = new ArrayList<>();
        for (AbstractWidget c : s.children()) {
            String text = c.m_6035_() == null ? "" : c.m_6035_().getString();
            labels.add(text);
            if (text.equals(label) && c.f_93624_) { w = c; break; }
        }
        if (w == null) throw new IllegalArgumentException("No widget labelled \"" + label + "\" on " + s + "; there are " + labels);
        clickAt(w.m_252754_() + w.m_5711_() / 2.0, w.m_252907_() + w.m_93694_() / 2.0);
    }

    /** A left click (press and release) at a point of the screen. */
    public void clickAt(double x, double y) {
        Screen s = requireScreen();
        s.m_6375_(x, y, 0);
        if (client.screen == s) s.m_6348_(x, y, 0);
        afterClientAction();
    }

    /** Presses at (x0, y0), drags to (x1, y1) and releases there. */
    public void drag(double x0, double y0, double x1, double y1) {
        Screen s = requireScreen();
        s.m_6375_(x0, y0, 0);
        s.m_7979_(x1, y1, 0, x1 - x0, y1 - y0);
        s.m_6348_(x1, y1, 0);
        afterClientAction();
    }

    /** Types the characters as the keyboard does: each key is pressed (a letter's key code is its capital), then typed into the focused box. */
    public void type(String text) {
        Screen s = requireScreen();
        for (char c : text.toCharArray()) {
            s.m_7933_(Character.toUpperCase(c), 0, 0);
            if (client.screen != s) break;
            s.m_5534_(c, 0);
        }
        afterClientAction();
    }

    /** Presses a key on the screen (GLFW key code). */
    public void key(int keyCode) {
        requireScreen().m_7933_(keyCode, 0, 0);
        afterClientAction();
    }

    private void afterClientAction() {
        afterServerAction();
    }

    /** Puts a stack into a slot of the open menu on the server, as a click with it does; then syncs. */
    public void putInSlot(int slot, ItemStack s) {
        AbstractContainerMenu menu = player.f_36096_;
        Slot sl = menu.m_38853_(slot);
        if (sl.m_5857_(s)) {
            ItemStack existing = sl.m_7993_();
            if (existing.m_41619_()) {
                sl.m_5852_(s);
            } else if (ItemStack.m_150942_(existing, s)) {
                int add = Math.min(s.m_41613_(), Math.min(sl.m_6641_(), existing.m_41741_()) - existing.m_41613_());
                if (add > 0) {
                    ItemStack grown = existing.m_41777_();
                    grown.m_41769_(add);
                    sl.m_5852_(grown);
                }
            }
        }
        afterServerAction();
    }

    /** Presses a number key (button 0–8) or the offhand key (button 40) over a slot of the open menu: the game's swap click on the server; then syncs. */
    public void swapSlot(int slot, int button) {
        player.f_36096_.m_150399_(slot, button, ClickType.SWAP, player);
        afterServerAction();
    }

    /** Takes the whole stack out of a slot of the open menu on the server (EMPTY when it may not be picked up). */
    public ItemStack takeFromSlot(int slot) {
        AbstractContainerMenu menu = player.f_36096_;
        Slot sl = menu.m_38853_(slot);
        ItemStack taken = ItemStack.f_41583_;
        if (sl.m_6657_() && sl.m_8010_(player)) {
            taken = sl.m_6201_(sl.m_7993_().m_41613_());
            sl.m_6654_();
        }
        afterServerAction();
        return taken;
    }

    /** The strings the open screen draws (one render). */
    public List<String> texts() {
        return render().strings();
    }

    /** One render of the open screen (what it drew). */
    public GuiGraphics render() {
        Screen s = requireScreen();
        GuiGraphics g = new GuiGraphics();
        s.m_88315_(g, -1, -1, 0f);
        return g;
    }

    /** Closes the open screen as Escape does. */
    public void closeScreen() {
        Screen s = client.screen;
        if (s != null) s.m_7379_();
        afterServerAction();
    }

    /** The strings the HUD overlays draw now (one render of the registered overlays). */
    public List<String> hud() {
        GuiGraphics g = new GuiGraphics();
        ForgeGui gui = new ForgeGui(client);
        for (IGuiOverlay o : loader.overlays().values()) o.render(gui, g, 0f, 427, 240);
        return g.strings();
    }

    // ---- readable helpers ------------------------------------------------------------------

    /** The messages sent on every channel to a player (for the local one: handled by its client), in order. */
    public List<Object> sentTo(ServerPlayer p) {
        List<Object> out = new ArrayList<>();
        for (SimpleChannel c : NetworkRegistry.channels().values()) {
            for (SimpleChannel.Delivery d : c.log()) if (d.to() == p) out.add(d.message());
        }
        return out;
    }

    /** The messages the local client sent to the server, in order. */
    public List<Object> sentToServer() {
        List<Object> out = new ArrayList<>();
        for (SimpleChannel c : NetworkRegistry.channels().values()) {
            for (SimpleChannel.Delivery d : c.log()) if (d.toServer()) out.add(d.message());
        }
        return out;
    }

    /** The recipes of the game's data packs (read on first use, after the mod's serializers are registered). */
    public RecipeManager recipes() {
        if (recipes == null) recipes = new RecipeManager();
        return recipes;
    }

    /**
     * What the crafting grid makes from the stacks (a 3x3 grid filled row by row; EMPTY stacks
     * leave a cell empty): the matching recipe's assemble, or EMPTY when none matches.
     */
    public ItemStack craft(ItemStack... grid) {
        if (grid.length > 9) throw new IllegalArgumentException("At most 9 stacks in a crafting grid");
        TransientCraftingContainer container = new TransientCraftingContainer(3, 3);
        for (int i = 0; i < grid.length; i++) container.m_6836_(i, grid[i] == null ? ItemStack.f_41583_ : grid[i]);
        return recipes().getRecipeFor(container, level)
                .map(r -> r.m_5874_(container, RegistryAccess.EMPTY))
                .orElse(ItemStack.f_41583_);
    }

    /** The JEI information pages. */
    public List<JeiPages.Page> jeiPages() { return loader.jeiPages().pages(); }

    /** The tooltip lines the item adds for the stack (its appendHoverText). */
    public List<String> tooltip(ItemStack stack) {
        List<Component> lines = new ArrayList<>();
        stack.m_41720_().m_7373_(stack, clientLevel, lines, net.minecraft.world.item.TooltipFlag.f_256752_);
        List<String> out = new ArrayList<>();
        for (Component c : lines) out.add(c.getString());
        return out;
    }

    /** The item property value of the stack as the item renderer reads it (held by the local player). */
    public float itemProperty(ItemStack stack, ResourceLocation property) {
        return net.minecraft.client.renderer.item.ItemProperties.getValue(stack, property, clientLevel, localPlayer, 0);
    }

    // ---- leaving ---------------------------------------------------------------------------

    /** The client leaves the world (LoggingOut); the local player leaves the server. */
    public void leave() {
        if (left) return;
        if (client.screen != null) {
            if (player.f_36096_ != player.f_36095_) ClientSync.closeContainer(player);
            client.setScreen(null);
        }
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(localPlayer));
        left = true;
        server.m_6846_().remove(player);
        client.runQueued();
        client.f_91074_ = null;
        client.setLevel(null);
    }

    /** Leaves and stops the server (ServerStoppedEvent). */
    @Override
    public void close() {
        if (closed) return;
        leave();
        closed = true;
        server.stop();
        MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent(server));
        ServerLifecycleHooks.setCurrentServer(null);
        client.setSingleplayerServer(null);
        synchronized (Game.class) {
            if (current == this) current = null;
        }
    }

}
