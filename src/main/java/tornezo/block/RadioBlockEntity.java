/*
 * Stores a radio's stream URL, playing flag, volume and start time, and writes them to tags and
 * reads them back. The full state is sent in the update tag, and handleUpdateTag starts local
 * audio on the f_46443_ side when the radio is playing with a non-empty URL. The audio for this
 * position stops before the entity is removed on that side.
 */
package tornezo.block;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import tornezo.init.ModBlockEntities;

public class RadioBlockEntity extends BlockEntity {

    private String url = "";
    private boolean playing = false;
    private float volume = 1.0f;
    private long startTime = 0;

    public RadioBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.RADIO.get(), pos, state);
    }

    /**
     * Lets subclasses register under their own block entity type while reusing this state and its
     * sync logic.
     */
    protected RadioBlockEntity(net.minecraft.world.level.block.entity.BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public String getUrl()                  { return url; }
    public void setUrl(String url)          { this.url = url; }
    public boolean isPlaying()              { return playing; }
    public void setPlaying(boolean playing) { this.playing = playing; }
    public float getVolume()                { return volume; }
    /**
     * Clamps volume into the range 0 to 3. For example, 3.7 becomes 3.
     */
    public void setVolume(float volume)     { this.volume = Math.max(0f, Math.min(3f, volume)); }
    public long getStartTime()              { return startTime; }
    public void setStartTime(long startTime) { this.startTime = startTime; }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128359_("url", url);
        tag.m_128379_("playing", playing);
        tag.m_128350_("volume", volume);
        tag.m_128356_("startTime", startTime);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // Missing keys read as defaults: an empty URL, false, 0 for the start time, and 1.0 for
        // the volume.
        url = tag.m_128461_("url");
        playing = tag.m_128471_("playing");
        volume = tag.m_128441_("volume") ? tag.m_128457_("volume") : 1.0f;
        startTime = tag.m_128454_("startTime");
    }

    /**
     * Builds the tag from the same save method, so clients get the URL and the playback fields.
     */
    @Override public CompoundTag m_5995_() {
        CompoundTag tag = super.m_5995_();
        m_183515_(tag);
        return tag;
    }

    @Override
    public void handleUpdateTag(CompoundTag tag) {
        super.handleUpdateTag(tag);
        // Play is called on every update tag that meets these conditions, with the stored
        // startTime. Only the volume is applied afterwards.
        if (f_58857_ != null && f_58857_.f_46443_ && playing && !url.isEmpty()) {
            tornezo.audio.RadioAudioManager.play(f_58858_, url, startTime);
            tornezo.audio.RadioAudioManager.setVolume(f_58858_, volume);
        }
    }

    @Override public void m_7651_() {
        // Stops this position's audio on the f_46443_ side before removal.
        if (f_58857_ != null && f_58857_.f_46443_) tornezo.audio.RadioAudioManager.stop(f_58858_);
        super.m_7651_();
    }

}
