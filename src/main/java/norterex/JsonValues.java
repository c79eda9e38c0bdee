package norterex;

import org.json.simple.JSONObject;

/**
 * Reads values from JSON objects by a path of names separated by "/", e.g. "status/id".
 */
final class JsonValues {
  /**
   * Null when a name on the path is missing or null; a value of another type throws
   * ClassCastException.
   */
  static <T> T getOptional(JSONObject object, String path, Class<T> type) {
    Object value = object;
    for (String name : path.split("/")) {
      if (!(value instanceof JSONObject)) {
        return null;
      }
      value = ((JSONObject)value).get(name);
    }
    return type.cast(value);
  }

  static <T> T getRequired(JSONObject object, String path, Class<T> type) {
    T value = getOptional(object, path, type);
    if (value == null) {
      throw new IllegalStateException("Missing JSON value " + path);
    }
    return value;
  }
}
