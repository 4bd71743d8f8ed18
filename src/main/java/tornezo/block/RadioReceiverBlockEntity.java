/*
 * Holds a receiver's frequency, volume, powered flag and an unsaved receiving flag, and keeps
 * RadioFrequencyManager in step with them. It registers on load, updates the manager when the
 * frequency is set and unregisters on removal, all only when f_46443_ is false. When f_46443_ is
 * true, m_7651_ stops this position's audio and noise in RadioAudioManager. Frequency, volume and
 * powered are saved to NBT and copied into the update tag.
 */
package tornezo.block;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import tornezo.audio.RadioAudioManager;
import tornezo.init.ModBlockEntities;
import tornezo.radio.RadioFrequencyManager;

public class RadioReceiverBlockEntity extends BlockEntity {

    /**
     * setFrequency keeps this within 88.0 to 108.0 in steps of 0.1.
     */
    private float frequency = 88.0f;
	private float volume = 1.0f;
    /**
     * Not saved or included in the update tag, and setReceiving does not call m_6596_.
     */
    private boolean receiving = false;
    private boolean powered = false;

    public RadioReceiverBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.RADIO_RECEIVER.get(), pos, state);
    }

    /**
     * Lets subclasses register under their own block entity type.
     */
    protected RadioReceiverBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public float getFrequency() {
		return frequency;
	}

	public float getVolume() {
        return volume;
    }

    public boolean isReceiving() {
        return receiving;
    }

    public void setReceiving(boolean receiving) {
        this.receiving = receiving;
    }

    public boolean isPowered() {
        return powered;
    }

    public void setPowered(boolean powered) {
        this.powered = powered;
        m_6596_();
    }

    public void setFrequency(float freq) {
        // Rounds to one decimal before clamping: 101.37 becomes round(1013.7) / 10 = 101.4, 120
        // becomes 108 and 50 becomes 88.
        this.frequency = Math.round(freq * 10.0f) / 10.0f;
        this.frequency = Math.max(88.0f, Math.min(108.0f, this.frequency));
        m_6596_();
        // The manager is updated only when a level is attached and f_46443_ is false.
        if (f_58857_ != null && !f_58857_.f_46443_) {
            RadioFrequencyManager.get().updateReceiverFrequency(f_58858_, this.frequency);
        }
    }
    
    public void setVolume(float vol) {
		// Clamped to 0 through 3; for example 5 becomes 3.
		this.volume = Math.max(0f, Math.min(3.0f, vol));
		m_6596_();
	}

    public void onRemoved() {
        if (f_58857_ != null && !f_58857_.f_46443_) {
            RadioFrequencyManager.get().unregisterReceiver(f_58858_);
        }
    }

    @Override
    public void onLoad() {
        super.onLoad();
        if (f_58857_ != null && !f_58857_.f_46443_) {
            RadioFrequencyManager.get().registerReceiver(f_58858_, f_58857_, frequency);
        }
    }

    @Override
    public void m_7651_() {
        // This is the opposite check from the others: audio is stopped only where f_46443_ is
        // true.
        if (f_58857_ != null && f_58857_.f_46443_) {
            RadioAudioManager.stop(f_58858_);
            RadioAudioManager.stopNoise(f_58858_);
        }
        super.m_7651_();
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128350_("frequency", frequency);
        tag.m_128350_("volume", volume);
        tag.m_128379_("powered", powered);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // Missing keys fall back to the field defaults, 88.0 for frequency and 1.0 for volume.
        // These values are read without the rounding and clamping the setters apply.
        frequency = tag.m_128441_("frequency") ? tag.m_128457_("frequency") : 88.0f;
        volume = tag.m_128441_("volume") ? tag.m_128457_("volume") : 1.0f;
        powered = tag.m_128471_("powered");
    }

    @Override
    public CompoundTag m_5995_() {
        // The update tag carries the same three saved fields, so frequency, volume and powered
        // reach the other side when the chunk is sent.
        CompoundTag tag = super.m_5995_();
        m_183515_(tag);
        return tag;
    }

    @Override
    public void handleUpdateTag(CompoundTag tag) {
        super.handleUpdateTag(tag);
    }
}
