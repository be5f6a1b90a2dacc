// Stand-in for ProjectE's moze_intel.projecte.api.capabilities.IKnowledgeProvider (the mod cannot be had here): only the members this mod calls.
package moze_intel.projecte.api.capabilities;

import java.math.BigInteger;
import java.util.Set;
import moze_intel.projecte.api.ItemInfo;
import net.minecraft.server.level.ServerPlayer;

/** A player's EMC and the items the player has learned. */
public interface IKnowledgeProvider {
    BigInteger getEmc();

    void setEmc(BigInteger emc);

    /** False if the item was known already. */
    boolean addKnowledge(ItemInfo info);

    Set<ItemInfo> getKnowledge();

    void syncEmc(ServerPlayer player);

    void syncKnowledgeChange(ServerPlayer player, ItemInfo change, boolean learned);
}
