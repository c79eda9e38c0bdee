package norterex;

import java.util.List;

/**
 * Learns of a change of a ref's configuration: the config before and after (null where there was
 * none) and the ConfigEntry items removed and added.
 */
public interface RefChangeListener {
  void onChange(ChangeContext context, ConfigKind kind, ConfigValue oldConfig, ConfigValue newConfig, List removed, List added);
}
