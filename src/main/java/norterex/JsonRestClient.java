package norterex;

import java.io.IOException;

import org.json.simple.JSONObject;

interface JsonRestClient {
  /**
   * A missing resource throws FileNotFoundException.
   */
  Object get(String url, Class type) throws IOException;

  /**
   * A null type expects no answer body.
   */
  Object post(String url, Class type, JSONObject data) throws IOException;
}
