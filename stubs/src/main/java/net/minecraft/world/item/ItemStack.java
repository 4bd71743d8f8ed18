// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.ItemStack (host stand-in, see README).
package net.minecraft.world.item;

import java.util.Objects;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.registries.ForgeRegistries;

/** An item, a count and an optional tag. Custom names live under "display"."Name" as JSON text. */
public final class ItemStack {
    /** EMPTY */
    public static final ItemStack f_41583_ = new ItemStack((ItemLike) null);

    private final Item item;
    private int count;
    @Nullable private CompoundTag tag;

    public ItemStack(ItemLike item) { this(item, 1); }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.m_5456_();
        this.count = count;
    }

    public ItemStack(ItemLike item, int count, @Nullable CompoundTag tag) {
        this(item, count);
        if (tag != null) this.tag = tag.m_6426_();
    }

    /** of(CompoundTag): reads {id, Count, tag} as save() wrote it; EMPTY for an unknown id */
    public static ItemStack m_41712_(CompoundTag nbt) {
        Item item = itemById(nbt.m_128461_("id"));
        if (item == null || item == Items.AIR) return f_41583_;
        ItemStack s = new ItemStack(item, nbt.m_128445_("Count"));
        if (nbt.m_128425_("tag", Tag.TAG_COMPOUND)) s.tag = nbt.m_128469_("tag").m_6426_();
        return s;
    }

    @Nullable
    private static Item itemById(String id) {
        if (id == null || id.isEmpty()) return null;
        ResourceLocation rl = new ResourceLocation(id);
        Item vanilla = Items.byId(rl);
        if (vanilla != null) return vanilla;
        return ForgeRegistries.ITEMS.getValue(rl);
    }

    /** save(CompoundTag): id, Count (a byte) and tag */
    public CompoundTag m_41739_(CompoundTag nbt) {
        ResourceLocation id = m_41720_().hostId();
        nbt.m_128359_("id", id == null ? "minecraft:air" : id.toString());
        nbt.m_128344_("Count", (byte) count);
        if (tag != null) nbt.m_128365_("tag", tag.m_6426_());
        return nbt;
    }

    /** isEmpty */
    public boolean m_41619_() { return this == f_41583_ || item == null || item == Items.AIR || count <= 0; }

    /** getItem (AIR when empty) */
    public Item m_41720_() { return m_41619_() ? Items.AIR : item; }

    /** is(Item) */
    public boolean m_150930_(Item other) { return m_41720_() == other; }

    /** getCount */
    public int m_41613_() { return m_41619_() ? 0 : count; }
    /** setCount */
    public void m_41764_(int count) { this.count = count; }
    /** grow */
    public void m_41769_(int n) { m_41764_(count + n); }
    /** shrink */
    public void m_41774_(int n) { m_41769_(-n); }

    /** split(int): takes up to n items off into a new stack */
    public ItemStack m_41620_(int n) {
        int take = Math.min(n, m_41613_());
        ItemStack out = m_255036_(take);
        m_41774_(take);
        return out;
    }

    /** getMaxStackSize */
    public int m_41741_() { return m_41720_().m_41459_(); }
    /** isStackable */
    public boolean m_41753_() { return m_41741_() > 1; }

    /** copy (deep tag copy) */
    public ItemStack m_41777_() {
        if (m_41619_()) return f_41583_;
        ItemStack s = new ItemStack(item, count);
        if (tag != null) s.tag = tag.m_6426_();
        return s;
    }

    /** copyWithCount */
    public ItemStack m_255036_(int n) {
        if (m_41619_()) return f_41583_;
        ItemStack s = m_41777_();
        s.m_41764_(n);
        return s;
    }

    /** hasTag */
    public boolean m_41782_() { return !m_41619_() && tag != null && !tag.m_128456_(); }
    /** getTag (nullable) */
    @Nullable public CompoundTag m_41783_() { return tag; }
    /** getOrCreateTag */
    public CompoundTag m_41784_() {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }
    /** setTag */
    public void m_41751_(@Nullable CompoundTag tag) { this.tag = tag; }

    /** getTagElement(key): the compound under key, or null */
    @Nullable public CompoundTag m_41737_(String key) {
        return tag != null && tag.m_128425_(key, Tag.TAG_COMPOUND) ? tag.m_128469_(key) : null;
    }

    /** getOrCreateTagElement(key) */
    public CompoundTag m_41698_(String key) {
        if (tag != null && tag.m_128425_(key, Tag.TAG_COMPOUND)) return tag.m_128469_(key);
        CompoundTag c = new CompoundTag();
        m_41700_(key, c);
        return c;
    }

    /** addTagElement(key, Tag) */
    public void m_41700_(String key, Tag t) { m_41784_().m_128365_(key, t); }

    /** getHoverName: the custom name, else the item's translated name */
    public Component m_41786_() {
        Component custom = customName();
        return custom != null ? custom : m_41720_().m_7626_(this);
    }

    @Nullable
    private MutableComponent customName() {
        CompoundTag display = m_41737_("display");
        if (display == null || !display.m_128425_("Name", Tag.TAG_STRING)) return null;
        try {
            MutableComponent c = Component.Serializer.m_130701_(display.m_128461_("Name"));
            if (c != null) return c;
        } catch (RuntimeException ignored) {
        }
        display.m_128473_("Name");
        return null;
    }

    /** setHoverName(Component) (null removes the custom name) */
    public ItemStack m_41714_(@Nullable Component name) {
        CompoundTag display = m_41698_("display");
        if (name != null) display.m_128359_("Name", Component.Serializer.m_130703_(name));
        else display.m_128473_("Name");
        return this;
    }

    /**
     * Host: whether the game shows the hover name in italics (a custom name is italic unless its
     * style says italic false).
     */
    public boolean isHoverNameItalic() {
        MutableComponent c = customName();
        return c != null && c.m_7383_().getItalic() != Boolean.FALSE;
    }

    /** getEntityRepresentation: the frame holding it; none here */
    @Nullable public Entity m_41609_() { return null; }

    /** isSameItem(a, b) */
    public static boolean m_41656_(ItemStack a, ItemStack b) { return a.m_150930_(b.m_41720_()); }

    /** isSameItemSameTags(a, b) */
    public static boolean m_150942_(ItemStack a, ItemStack b) {
        if (!a.m_150930_(b.m_41720_())) return false;
        if (a.m_41619_() && b.m_41619_()) return true;
        return Objects.equals(a.tag, b.tag);
    }

    @Override public String toString() { return m_41613_() + " " + m_41720_(); }
}
