// Stand-in for ProjectE's moze_intel.projecte.api.proxy.ITransmutationProxy (the mod cannot be had here): only the members this mod calls.
package moze_intel.projecte.api.proxy;

import java.math.BigInteger;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import moze_intel.projecte.api.ItemInfo;
import moze_intel.projecte.api.capabilities.IKnowledgeProvider;
import net.minecraft.server.level.ServerPlayer;

public interface ITransmutationProxy {
    ITransmutationProxy INSTANCE = new ITransmutationProxy() {
        private final Map<UUID, IKnowledgeProvider> providers = new ConcurrentHashMap<>();

        @Override
        public IKnowledgeProvider getKnowledgeProviderFor(UUID playerUUID) {
            // Each UUID gets an empty provider with zero EMC the first time it is asked for, held
            // only in memory; ProjectE's provider is the player's saved capability.
            return providers.computeIfAbsent(playerUUID, id -> new Knowledge());
        }
    };

    IKnowledgeProvider getKnowledgeProviderFor(UUID playerUUID);

    /** Kept on the server; the host's client reads the same object, so syncing sends nothing. */
    final class Knowledge implements IKnowledgeProvider {
        private final Set<ItemInfo> knowledge = new LinkedHashSet<>();
        private BigInteger emc = BigInteger.ZERO;

        @Override
        public BigInteger getEmc() {
            return emc;
        }

        @Override
        public void setEmc(BigInteger emc) {
            this.emc = emc;
        }

        @Override
        public boolean addKnowledge(ItemInfo info) {
            return knowledge.add(info);
        }

        @Override
        public Set<ItemInfo> getKnowledge() {
            return knowledge;
        }

        @Override
        public void syncEmc(ServerPlayer player) {
        }

        @Override
        public void syncKnowledgeChange(ServerPlayer player, ItemInfo change, boolean learned) {
        }
    }
}
