// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.player.Player (host stand-in, see README).
package net.minecraft.world.entity.player;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A player: 41-slot inventory (hands read from it), the open menu, a name. */
public abstract class Player extends LivingEntity {
    /** inventory */
    protected final Inventory f_36093_;
    /** inventoryMenu */
    public final InventoryMenu f_36095_;
    /** containerMenu (the inventory menu when nothing else is open) */
    public AbstractContainerMenu f_36096_;
    private final String playerName;

    protected Player(Level level, String name) {
        super(level);
        this.playerName = name;
        this.f_36093_ = new Inventory(this);
        this.f_36095_ = new InventoryMenu(this.f_36093_, !level.f_46443_, this);
        this.f_36096_ = this.f_36095_;
    }

    @Override protected float eyeHeight() { return 1.62F; }

    /** getInventory */
    public Inventory m_150109_() { return f_36093_; }

    /** getMainHandItem: the selected hotbar slot */
    @Override public ItemStack m_21205_() { return f_36093_.m_36056_(); }

    /** getOffhandItem: inventory slot 40 */
    @Override public ItemStack m_21206_() { return f_36093_.m_8020_(Inventory.SLOT_OFFHAND); }

    /** setItemInHand: writes the selected slot or slot 40 */
    @Override public void m_21008_(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) f_36093_.m_6836_(f_36093_.f_35977_, stack);
        else f_36093_.m_6836_(Inventory.SLOT_OFFHAND, stack);
    }

    /** getName */
    @Override public Component m_7755_() { return Component.m_237113_(playerName); }

    /** Host: the player's name as text. */
    public String getPlayerName() { return playerName; }

    /** sendSystemMessage: nothing here (a ServerPlayer keeps them) */
    public void m_213846_(Component message) { }

    /** closeContainer: the open menu is removed and the inventory menu is current again */
    public void m_6915_() {
        if (f_36096_ != f_36095_) f_36096_.m_6877_(this);
        f_36096_ = f_36095_;
    }

    /** isCreative / isSpectator (host: survival) */
    public boolean m_7500_() { return false; }

    /** drop(ItemStack, boolean throwRandomly): an item entity at the player's eyes, added to the level */
    public ItemEntity m_36176_(ItemStack stack, boolean throwRandomly) {
        if (stack.m_41619_()) return null;
        ItemEntity e = new ItemEntity(m_9236_(), m_20185_(), m_20188_() - 0.3, m_20189_(), stack);
        if (!m_9236_().f_46443_) m_9236_().m_7967_(e);
        return e;
    }
}
