package norterex;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

/**
 * Opens the HTTP connections of the JIRA plug-in.
 */
public final class Connection implements HttpFactory {
  @Override
  public HttpURLConnection open(URL url, Proxy proxy) throws IOException {
    return (HttpURLConnection)url.openConnection(proxy);
  }
}
