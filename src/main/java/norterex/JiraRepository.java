/*
 * Sets up a TrackerRepository for the issue server. A trailing slash is added to the URL when
 * missing, the log file is jira-plugin.log in the config directory, and debug logging follows a
 * system property.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public final class JiraRepository extends TrackerRepository {
    /**
     * Boolean.getBoolean is true only if the property's value is true, ignoring case; it is read
     * once at class load.
     */
    private static final boolean debugLogging = Boolean.getBoolean("smartsvn.plugin.jira.debug-logging");

    public JiraRepository(@NotNull String url, boolean initial, @NotNull PluginConfig config, @NotNull WindowOwner context) {
        super(url.endsWith("/")?url:url + "/", "JIRA", config, new File(config.getDirectory(), "jira-plugin.log"), initial, debugLogging, context);
        if(url == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if(config == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        } else if(context == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        }
    }
}
