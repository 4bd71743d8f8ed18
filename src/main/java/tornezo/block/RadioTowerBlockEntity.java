/*
 * Registers its block position with the shared RadioFrequencyManager as a tower when it loads,
 * passing false and 0, and drops that registration in onRemoved; each call happens only when
 * f_58857_ is non-null and its f_46443_ flag is false.
 */
package tornezo.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import tornezo.init.ModBlockEntities;
import tornezo.radio.RadioFrequencyManager;

public class RadioTowerBlockEntity extends BlockEntity {

    public RadioTowerBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.RADIO_TOWER.get(), pos, state);
    }

    @Override
    public void onLoad() {
        super.onLoad();
        if (f_58857_ != null && !f_58857_.f_46443_) {
            RadioFrequencyManager.get().registerTower(f_58858_, f_58857_, false, 0);
        }
    }

    public void onRemoved() {
        if (f_58857_ != null && !f_58857_.f_46443_) {
            RadioFrequencyManager.get().unregisterTower(f_58858_);
        }
    }

    /**
     * Only delegates to super; unregistering happens in onRemoved.
     */
    @Override
    public void m_7651_() {
        super.m_7651_();
    }
}
