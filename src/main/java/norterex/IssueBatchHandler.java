/*
 * A JiraIssueHandler subtype with no members of its own.
 */
package norterex;

interface IssueBatchHandler extends JiraIssueHandler {
}
