package norterex;

import java.util.ArrayList;

/**
 * An ordered list of Persistable settings, stored with ConfigWriter.writeList.
 */
public class PersistableList extends ArrayList {
}
