/*
 * Sends GET and POST requests and returns the parsed JSON answer, cast to the wanted type. Each
 * call opens one connection through the factory and the configured proxy. HTTPS connections are
 * secured with the key manager, trust manager and hostname verifier that the settings give for
 * that URL. Each call also sets timeouts and basic authentication, and disconnects in every case.
 * Answers with a status from 400 up become exceptions whose message carries the URL, the status
 * and any error texts from the body.
 */
package norterex;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.TrustManager;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * JSON over HTTP(S) with basic authentication. A 404 throws FileNotFoundException; any other
 * failure an IOException; both keep the message of a JIRA error body.
 */
final class HttpJsonRestClient implements JsonRestClient {
  /**
   * Connect and read timeouts in milliseconds, one minute each.
   */
  private static final int TIMEOUT = 60000;

  private final RestConnectionSettings settings;
  private final HttpFactory httpFactory;
  private final ProxySettings proxySettings;

  HttpJsonRestClient(RestConnectionSettings settings, HttpFactory httpFactory, ProxySettings proxySettings) {
    this.settings = settings;
    this.httpFactory = httpFactory;
    this.proxySettings = proxySettings;
  }

  @Override
  public Object get(String url, Class type) throws IOException {
    return call("GET", url, type, null);
  }

  @Override
  public Object post(String url, Class type, JSONObject data) throws IOException {
    return call("POST", url, type, data);
  }

  private Object call(String method, String url, Class type, JSONObject data) throws IOException {
    HttpURLConnection connection = httpFactory.open(new URL(url), proxySettings.getProxy());
    // One-element array handed to the settings' key manager. If it holds true when an SSLException
    // arrives, the failure is reported as a client certificate request.
    boolean[] clientCertificateRequested = new boolean[1];
    if (connection instanceof HttpsURLConnection) {
      secure((HttpsURLConnection)connection, url, clientCertificateRequested);
    }
    connection.setConnectTimeout(TIMEOUT);
    connection.setReadTimeout(TIMEOUT);
    connection.setRequestMethod(method);
    // User name and password are looked up per URL, joined as "user:password", encoded as UTF-8
    // and then Base64, as HTTP basic authentication requires.
    String credentials = settings.getUserName(url) + ":" + settings.getPassword(url);
    connection.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
    connection.setRequestProperty("Accept", "application/json");
    try {
      // Only a call with data writes a body; the output stream is closed before the response is
      // read.
      if (data != null) {
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
          out.write(data.toJSONString().getBytes(StandardCharsets.UTF_8));
        }
      }
      int code = connection.getResponseCode();
      if (code >= 400) {
        String message = url + ": " + code + " " + connection.getResponseMessage() + errorMessage(connection.getErrorStream());
        // A 404 becomes FileNotFoundException so that callers can tell a missing resource from
        // other failures. The message reads like "<url>: 404 Not Found: <error texts>".
        throw code == 404 ? new FileNotFoundException(message) : new IOException(message);
      }
      // A null type means the caller wants no answer, so the body is not read.
      if (type == null) {
        return null;
      }
      // cast throws ClassCastException when the top-level JSON has another type, such as an array
      // when JSONObject was asked for.
      return type.cast(parse(connection.getInputStream()));
    }
    catch (SSLException e) {
      // Other SSL failures are rethrown unchanged.
      throw clientCertificateRequested[0] ? new IOException("The server asks for a client certificate, which is not supported.", e) : e;
    }
    finally {
      connection.disconnect();
    }
  }

  private void secure(HttpsURLConnection connection, String url, boolean[] clientCertificateRequested) throws IOException {
    try {
      SSLContext context = SSLContext.getInstance("TLS");
      // A null SecureRandom lets SSLContext pick its default source.
      context.init(new KeyManager[]{settings.getKeyManager(url, clientCertificateRequested)}, new TrustManager[]{settings.getTrustManager(url)}, null);
      connection.setSSLSocketFactory(context.getSocketFactory());
      connection.setHostnameVerifier(settings.getHostnameVerifier(url));
    }
    catch (GeneralSecurityException e) {
      // Security setup failures surface as IOException, like every other failure of a call.
      throw new IOException(e.getMessage(), e);
    }
  }

  /**
   * The messages of a JIRA error body ({"errorMessages": [..], "errors": {field: message}}),
   * introduced by ": ", or "" when there are none.
   */
  private static String errorMessage(InputStream in) {
    StringBuilder builder = new StringBuilder();
    try {
      // A missing or non-JSON error body, or one of another shape, throws here and is caught
      // below, which leaves the text empty.
      JSONObject body = (JSONObject)parse(in);
      JSONArray messages = (JSONArray)body.get("errorMessages");
      JSONObject errors = (JSONObject)body.get("errors");
      for (Object message : messages != null ? messages : new JSONArray()) {
        // The first text is introduced by ": " and later ones each start a new line, so ["A","B"]
        // gives ": A\nB".
        builder.append(builder.length() > 0 ? "\n" : ": ").append(message);
      }
      // Field errors follow the general messages, in the map's iteration order; only their
      // messages are used, not the field names.
      for (Object message : errors != null ? errors.values() : new JSONArray()) {
        builder.append(builder.length() > 0 ? "\n" : ": ").append(message);
      }
    }
    catch (IOException | RuntimeException e) {
      // no JIRA error body
    }
    return builder.toString();
  }

  private static Object parse(InputStream in) throws IOException {
    // getErrorStream returns null when the server sent no error body; this check makes that case
    // fail like any unreadable body.
    if (in == null) {
      throw new IOException("No answer body");
    }
    // Closing the reader also closes the connection's stream.
    try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
      return new JSONParser().parse(reader);
    }
    catch (ParseException e) {
      throw new IOException("Invalid JSON answer: " + e, e);
    }
  }
}
