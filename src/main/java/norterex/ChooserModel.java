package norterex;

/**
 * The value that a ChooserField's dialog starts from.
 */
interface ChooserModel {
  String getValue();
}
