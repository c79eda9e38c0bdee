/*
 * Checks one form field and throws ValidationException when its input is rejected.
 */
package norterex;

interface FieldValidator {
  void validateField(FormField field) throws ValidationException;
}
