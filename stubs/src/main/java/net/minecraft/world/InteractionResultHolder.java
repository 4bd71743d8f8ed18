// Stand-in for Minecraft 1.20.1's net.minecraft.world.InteractionResultHolder (host stand-in, see README).
package net.minecraft.world;

public class InteractionResultHolder<T> {
    private final InteractionResult result;
    private final T object;

    public InteractionResultHolder(InteractionResult result, T object) {
        this.result = result;
        this.object = object;
    }

    /** getObject */
    public T m_19095_() { return object; }
    /** Readable getResult / getObject (host). */
    public InteractionResult getResult() { return result; }
    public T getObject() { return object; }

    /** success */
    public static <T> InteractionResultHolder<T> m_19090_(T t) { return new InteractionResultHolder<>(InteractionResult.SUCCESS, t); }
    /** consume */
    public static <T> InteractionResultHolder<T> m_19096_(T t) { return new InteractionResultHolder<>(InteractionResult.CONSUME, t); }
    /** pass */
    public static <T> InteractionResultHolder<T> m_19098_(T t) { return new InteractionResultHolder<>(InteractionResult.PASS, t); }
    /** sidedSuccess(t, isClientSide) */
    public static <T> InteractionResultHolder<T> m_19092_(T t, boolean isClientSide) {
        return isClientSide ? m_19090_(t) : m_19096_(t);
    }

    @Override public String toString() { return "InteractionResultHolder[" + result + ", " + object + "]"; }
}
