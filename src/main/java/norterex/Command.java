/*
 * What an action does in a window; ActionContext keeps one per action id.
 */
package norterex;

interface Command {
  void execute();
}
