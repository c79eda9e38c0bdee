/*
 * Receives the list of issues the user selected once the issue dialog is confirmed.
 */
package norterex;

import java.util.List;

public interface IssueCallback {
    void accept(List issues);
}
