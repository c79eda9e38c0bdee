/*
 * Opens an HTTP connection to a URL through the given proxy.
 */
package norterex;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

public interface HttpFactory {
  HttpURLConnection open(URL url, Proxy proxy) throws IOException;
}
