/*
 * Callback that a FormField runs, passing itself, each time its input changes.
 */
package norterex;

interface FieldChangeListener {
  void onFieldChanged(FormField source);
}
