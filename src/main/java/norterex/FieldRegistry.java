/*
 * Keeps each registered field with its validator in insertion order and runs the validators in
 * that order; the first one that throws stops the rest.
 */
package norterex;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The fields of an options page, each with its validator (or null).
 */
final class FieldRegistry {
  private final Map validators = new LinkedHashMap();

  void add(FormField field, FieldValidator validator) {
    // Adding a field again replaces its validator but keeps the field's first position, as
    // LinkedHashMap does on re-insertion.
    validators.put(field, validator);
  }

  void validate() throws ValidationException {
    for (Iterator it = validators.entrySet().iterator(); it.hasNext(); ) {
      Map.Entry entry = (Map.Entry)it.next();
      if (entry.getValue() != null) {
        ((FieldValidator)entry.getValue()).validateField((FormField)entry.getKey());
      }
    }
  }
}
