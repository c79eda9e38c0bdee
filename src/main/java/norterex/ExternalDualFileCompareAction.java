/*
 * Runs an external compare tool once for two files. It passes an immutable copy of the placeholder
 * map, built by createDualFileCompare, together with the stored context and error handler.
 */
package norterex;

import java.util.Map;

final class ExternalDualFileCompareAction implements FileCompareAction {
  final ExternalCompareTool compare;
  final Map files;
  final UiContext context;
  final ErrorHandler callback;

  ExternalDualFileCompareAction(ExternalCompareTool compare, Map files, UiContext context, ErrorHandler callback) {
    this.compare = compare;
    this.files = files;
    this.context = context;
    this.callback = callback;
  }

  @Override
  public void run() {
    compare.execute(CollectionUtil.immutableCopy(files), false, "External File Compare", null, null, context, callback);
  }
}
