// Stand-in for Applied Energistics 2's appeng.api.networking.security.IActionSource (the mod cannot be had here): only the members this mod calls.
package appeng.api.networking.security;

import java.util.Optional;
import net.minecraft.world.entity.player.Player;

public interface IActionSource {
    Optional<Player> player();

    static IActionSource ofPlayer(Player player) {
        return () -> Optional.of(player);
    }
}
