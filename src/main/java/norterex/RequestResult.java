package norterex;

/**
 * How a request ended, as passed to RequestListener.requestFinished.
 */
public final class RequestResult {
}
