// Stand-in for Forge 47's net.minecraftforge.common.util.LazyOptional (host stand-in, see README).
package net.minecraftforge.common.util;

import java.util.Objects;
import java.util.Optional;

/** A capability value resolved on first use, until invalidated. */
public class LazyOptional<T> {
    private static final LazyOptional<Void> EMPTY = new LazyOptional<>(null);

    private final NonNullSupplier<T> supplier;
    private T resolved;
    private boolean isValid = true;

    private LazyOptional(NonNullSupplier<T> supplier) { this.supplier = supplier; }

    public static <T> LazyOptional<T> of(NonNullSupplier<T> supplier) {
        return supplier == null ? empty() : new LazyOptional<>(supplier);
    }

    @SuppressWarnings("unchecked")
    public static <T> LazyOptional<T> empty() { return (LazyOptional<T>) EMPTY; }

    @SuppressWarnings("unchecked")
    public <X> LazyOptional<X> cast() { return (LazyOptional<X>) this; }

    private T getValue() {
        if (!isValid || supplier == null) return null;
        if (resolved == null) resolved = Objects.requireNonNull(supplier.get(), "LazyOptional supplier returned null");
        return resolved;
    }

    public boolean isPresent() { return supplier != null && isValid; }

    public Optional<T> resolve() { return isPresent() ? Optional.of(getValue()) : Optional.empty(); }

    /**
     * Invalidation notifies nothing in this stub, while Forge's LazyOptional also runs the
     * listeners added through its addListener.
     */
    public void invalidate() {
        if (isValid && this != EMPTY) {
            isValid = false;
            resolved = null;
        }
    }
}
