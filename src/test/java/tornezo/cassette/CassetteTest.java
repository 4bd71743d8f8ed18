/*
 * Tests the cassette recorder writing a URL and a name onto a cassette, the six-slot cassette
 * holder item and its fill property, dye crafting that turns a cassette into a colored one, and
 * shift-click moves between cassette slots and the player's inventory. Each test starts its own
 * game and closes it afterwards, and the recorder is always placed at P.
 */
package tornezo.cassette;

import static org.junit.jupiter.api.Assertions.*;


import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import host.Game;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.network.chat.Component;
import tornezo.block.CassetteRecorderBlockEntity;
import tornezo.init.ModBlocks;
import tornezo.init.ModItems;
import tornezo.item.CassetteItem;
import tornezo.network.RadioNetwork;

/** The cassette recorder, the cassette holder and the colored cassette. */
class CassetteTest {
    private static final BlockPos P = new BlockPos(2, 64, 0);
    private Game g;

    @BeforeEach
    void start() { g = Game.start(); }

    @AfterEach
    void stop() { g.close(); }

    /**
     * A null url leaves the cassette blank, as the recorder test needs; any other value is written
     * onto it.
     */
    private static ItemStack cassette(String url) {
        ItemStack c = new ItemStack(ModItems.CASSETTE.get());
        if (url != null) CassetteItem.setUrl(c, url);
        return c;
    }

    /**
     * Counts the record messages sent to the server so far, so a later count shows whether
     * pressing Record sent one.
     */
    private long records() {
        return g.sentToServer().stream().filter(m -> m instanceof RadioNetwork.C2SCassetteRecord).count();
    }

    @Test
    void recorderWritesUrlAndNameOntoTheCassette() {
        g.place(P, new ItemStack(ModBlocks.CASSETTE_RECORDER.get()));
        g.rightClickBlock(P);
        g.putInSlot(0, cassette(null));
        g.click("URL");
        g.type("https://example.org/a.mp3");
        g.click("Name");
        g.type("Mix 1");
        g.click("Record");
        ItemStack c = ((CassetteRecorderBlockEntity) g.level().m_7702_(P)).getInventory().getStackInSlot(0);
        assertEquals("https://example.org/a.mp3", CassetteItem.getUrl(c));
        assertEquals("Mix 1", c.m_41786_().getString());
        assertFalse(c.isHoverNameItalic());
        // The second Record follows typing into the Name field only, and it must send no record
        // message: the count taken here still holds after it.
        long sent = records();
        g.click("Name");
        g.type("only a name");
        g.click("Record");
        assertEquals(sent, records());
        g.closeScreen();
        g.breakBlock(P);
        // After the block breaks, some dropped item entity must carry the recorded URL, so the
        // cassette leaves with the block rather than vanishing.
        assertTrue(g.level().getItemEntities().stream().anyMatch(e -> CassetteItem.getUrl(e.m_32055_()).endsWith("a.mp3")));
    }

    /**
     * Reads the fill property of the main-hand item: the tests expect 0 when the holder is empty,
     * 0.5 with one cassette and 1 with all six.
     */
    private float fill() {
        return g.itemProperty(g.localPlayer().m_21205_(), new ResourceLocation("glaidens_radio_mod", "fill"));
    }

    @Test
    void holderKeepsCassettesInTheItem() {
        g.give(new ItemStack(ModItems.CASSETTE_HOLDER.get()));
        assertEquals(0f, fill());
        g.useItem();
        // 42 slots: the holder's 6 plus the 36 player slots.
        assertEquals(42, g.localPlayer().f_36096_.f_38839_.size());
        g.putInSlot(0, cassette("a"));
        // Red dye put in holder slot 1 must leave that slot empty, since holder slots take
        // cassettes only.
        g.putInSlot(1, new ItemStack(Items.RED_DYE));
        assertTrue(g.player().f_36096_.m_38853_(1).m_7993_().m_41619_());
        // The hotbar starts at menu index 33 (6 holder slots plus 27 inventory slots), so 33 plus
        // the selected hotbar index is the held holder itself, and taking from it must yield
        // nothing.
        assertTrue(g.takeFromSlot(33 + g.player().m_150109_().f_35977_).m_41619_());
        g.closeScreen();
        assertEquals(0.5f, fill());
        g.useItem();
        assertEquals("a", CassetteItem.getUrl(g.localPlayer().f_36096_.m_38853_(0).m_7993_()));
        for (int i = 1; i < 6; i++) g.putInSlot(i, cassette("b"));
        g.closeScreen();
        assertEquals(1f, fill());
        // A second holder goes into inventory slot 9, which is menu index 6 here; after the swap
        // and the take below, the stack left in slot 9 must return null from m_41783_.
        g.player().m_150109_().m_6836_(9, new ItemStack(ModItems.CASSETTE_HOLDER.get()));
        g.useItem();
        g.swapSlot(6, g.player().m_150109_().f_35977_);
        g.takeFromSlot(0);
        g.closeScreen();
        assertNull(g.player().m_150109_().m_8020_(9).m_41783_());
    }

    @Test
    void dyeingGivesAColoredCassetteKeepingUrlAndName() {
        ItemStack c = cassette("https://example.org/a.mp3").m_41714_(Component.m_237113_("Mix"));
        ItemStack out = g.craft(c, ItemStack.f_41583_, new ItemStack(Items.RED_DYE));
        assertEquals(ModItems.CASSETTE_COLORED.get(), out.m_41720_());
        assertEquals("https://example.org/a.mp3", CassetteItem.getUrl(out));
        assertEquals("Mix", out.m_41786_().getString());
        var colors = Minecraft.m_91087_().getItemColors();
        // Layer 0 takes the dye color, 0xB02E26 for red, while layer 1 stays white.
        assertEquals(0xB02E26, colors.getColor(out, 0));
        assertEquals(0xFFFFFF, colors.getColor(out, 1));
    }

    @Test
    void dyesMixAsLeatherDyeingDoes() {
        var colors = Minecraft.m_91087_().getItemColors();
        ItemStack once = g.craft(new ItemStack(Items.RED_DYE), cassette("a"), new ItemStack(Items.YELLOW_DYE));
        // Red and yellow in one craft give 0xD78331; dyeing that result again with blue gives
        // 0xC08B99, so the earlier color carries into the next craft.
        assertEquals(0xD78331, colors.getColor(once, 0));
        assertEquals(0xC08B99, colors.getColor(g.craft(once, new ItemStack(Items.BLUE_DYE)), 0));
        // Two cassettes in one grid, or a cassette with no dye, craft nothing.
        assertTrue(g.craft(cassette("a"), cassette("b"), new ItemStack(Items.RED_DYE)).m_41619_());
        assertTrue(g.craft(cassette("a")).m_41619_());
    }

    @Test
    void quickMoveBetweenCassetteSlotsAndInventory() {
        var p = g.player();
        var inv = p.m_150109_();
        g.place(P, new ItemStack(ModBlocks.CASSETTE_RECORDER.get()));
        g.rightClickBlock(P);
        inv.m_6836_(9, cassette("a"));
        inv.m_6836_(10, new ItemStack(Items.RED_DYE));
        AbstractContainerMenu menu = p.f_36096_;
        // In the recorder menu index 0 is the cassette slot, 1 is inventory slot 9 and 2 is slot
        // 10; the dye at 2 has nowhere to go because the cassette slot rejects it, so it stays in
        // slot 10.
        menu.shiftClick(p, 2);
        assertEquals(Items.RED_DYE, inv.m_8020_(10).m_41720_());
        menu.shiftClick(p, 1);
        assertEquals("a", CassetteItem.getUrl(menu.m_38853_(0).m_7993_()));
        // A block slot empties into the player slots from the back, so the cassette lands in
        // inventory slot 8, the last hotbar slot.
        menu.shiftClick(p, 0);
        assertEquals("a", CassetteItem.getUrl(inv.m_8020_(8)));
        g.closeScreen();
        g.give(new ItemStack(ModItems.CASSETTE_HOLDER.get()));
        g.useItem();
        menu = p.f_36096_;
        // In the holder menu index 41 is hotbar slot 8 (6 + 27 + 8), so the cassette moves into
        // holder slot 0; the fill is read only after a tick.
        menu.shiftClick(p, 41);
        assertEquals("a", CassetteItem.getUrl(menu.m_38853_(0).m_7993_()));
        g.tick();
        assertEquals(0.5f, fill());
        // Index 33 is the first hotbar slot; shift-clicking it must leave the holder in the main
        // hand.
        menu.shiftClick(p, 33);
        assertEquals(ModItems.CASSETTE_HOLDER.get(), p.m_21205_().m_41720_());
        menu.shiftClick(p, 0);
        assertEquals("a", CassetteItem.getUrl(inv.m_8020_(8)));
        g.tick();
        assertEquals(0f, fill());
    }
}
