package tornezo.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

import tornezo.init.ModBlockEntities;

/**
 * A RadioReceiverBlockEntity with its own type, so the high-quality receiver does not match a
 * check against RADIO_RECEIVER. Everything else is inherited.
 */
public class HighQualityRadioReceiverBlockEntity extends RadioReceiverBlockEntity {

    public HighQualityRadioReceiverBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.HIGH_QUALITY_RADIO_RECEIVER.get(), pos, state);
    }
}
