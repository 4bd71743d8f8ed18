/*
 * Holds one tower's frequency, kept between 88.0 and 108.0 at one decimal place, and saves it
 * under the "frequency" tag key. On the server side it mirrors that value into
 * RadioFrequencyManager: registerTower on load, updateTowerFrequency on set, and unregisterTower
 * when the block calls onRemoved.
 */
package tornezo.block;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import tornezo.init.ModBlockEntities;
import tornezo.radio.RadioFrequencyManager;

public class SmartRadioTowerBlockEntity extends BlockEntity {

    private float frequency = 88.0f;

    public SmartRadioTowerBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.SMART_RADIO_TOWER.get(), pos, state);
    }

    public float getFrequency() {
        return frequency;
    }

    public void setFrequency(float freq) {
        // Rounds to one decimal before clamping: 95.37 becomes round(953.7) = 954 and then 95.4,
        // while 120.0 clamps to 108.0 and 50.0 clamps to 88.0.
        this.frequency = Math.round(freq * 10) / 10f;
        this.frequency = Math.max(88.0f, Math.min(108.0f, this.frequency));
        m_6596_();
        // The manager is told only on the server, after the clamped value is stored and m_6596_ is
        // called.
        if (f_58857_ != null && !f_58857_.f_46443_) {
            RadioFrequencyManager.get().updateTowerFrequency(f_58858_, this.frequency);
        }
    }

    @Override
    public void onLoad() {
        super.onLoad();
        if (f_58857_ != null && !f_58857_.f_46443_) {
            RadioFrequencyManager.get().registerTower(f_58858_, f_58857_, true, frequency);
        }
    }

    public void onRemoved() {
        if (f_58857_ != null && !f_58857_.f_46443_) {
            RadioFrequencyManager.get().unregisterTower(f_58858_);
        }
    }

    @Override
    public void m_7651_() {
        super.m_7651_();
        // onRemoved() 由 Block 在 m_6810_() 方法中调用
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128350_("frequency", frequency);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // A tag without the key falls back to 88.0.
        frequency = tag.m_128441_("frequency") ? tag.m_128457_("frequency") : 88.0f;
    }

    @Override
    public net.minecraft.nbt.CompoundTag m_5995_() {
        net.minecraft.nbt.CompoundTag tag = super.m_5995_();
        // The update tag carries the same fields as the save, frequency included.
        m_183515_(tag);
        return tag;
    }

    @Override
    public void handleUpdateTag(net.minecraft.nbt.CompoundTag tag) {
        super.handleUpdateTag(tag);
    }
}
