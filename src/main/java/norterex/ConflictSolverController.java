/*
 * Shows a conflicted file's ours and theirs texts in read-only panes beside an editable merged
 * pane, and keeps their line marks current. open reads the three texts; then each
 * updateConflictFlag diffs both sides against the merged lines with markChanges, lets the
 * highlighter flag conflict rows, paints the backgrounds and rebuilds blocks and changes.
 * Navigation, take and the action states all read those lists. Every edit of the merged text posts
 * a new update, and the event bus fire reaches showState, which refreshes the status bar and
 * menus. The static compare reuses createPanes, markChanges and paint for a two-pane read-only
 * window.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jgit.diff.DiffAlgorithm;
import org.eclipse.jgit.diff.Edit;
import org.eclipse.jgit.diff.RawText;
import org.eclipse.jgit.diff.RawTextComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;

import com.syntevo.shared.gui.StandardMenuActions;

/**
 * The merge view on one conflicted file: the left (ours) and right (theirs) texts beside the merged
 * text, which the user edits. Conflict blocks are marked by ConflictHighlighter, lines that differ
 * between the merged text and a side are marked as changed. The conflict flag (whether complete
 * blocks are left) is brought up to date after each edit. Its panes and change marks also serve the
 * built-in file compare (compare).
 */
public final class ConflictSolverController implements ActionContextProvider, WindowOwner {
  /**
   * Background of conflict rows; paint prefers it over CHANGED when a row is both.
   */
  private static final Color CONFLICT = new Color(255, 205, 205);
  private static final Color CHANGED = new Color(215, 228, 255);

  private final Shell shell;
  private final MergeContext context;
  private final MenuContainer menus;
  private final Composite panes;
  private final StyledText left;
  private final StyledText merged;
  private final StyledText right;
  private final LineDecorator highlighter;
  /**
   * MergeBlocks of the merged text as found by the last updateConflictFlag; take, blockStarts,
   * getActionStates and showState read it.
   */
  private List blocks = new ArrayList();
  /**
   * Row indexes of the first row of each run of changed merged rows, rebuilt by
   * updateConflictFlag.
   */
  private List changes = new ArrayList();
  /**
   * Set by any text change since the last save and cleared by save; close asks to save while it is
   * set.
   */
  private boolean modified;
  /**
   * The action states the menus were last built for; null until the first showState, so that first
   * call always builds them.
   */
  private Map shownStates;

  /**
   * Builds the window but loads no text; open must follow.
   */
  public ConflictSolverController(Shell shell, MergeContext context) {
    this.shell = shell;
    this.context = context;
    highlighter = new ConflictHighlighter(context.getMarkerSyntax());
    shell.setText(context.getFileAccess().getPath() + " - Merge - " + ProductInfo.getName());
    shell.setImage(Images.getApplicationImage());
    shell.setLayout(new GridLayout(1, false));
    menus = new MenuContainer(shell, new ToolBar(shell, SWT.FLAT));
    panes = createPanes(shell, 3);
    left = createPane(panes, "Left (ours)", SWT.READ_ONLY);
    merged = createPane(panes, "Merged: " + context.getFileAccess().getPath(), SWT.NONE);
    right = createPane(panes, "Right (theirs)", SWT.READ_ONLY);
    context.getStatusBar().create(shell);
    // save and updateConflictFlag fire this bus, so status text and menus follow both.
    context.getEventBus().addListener(this::showState);
    // The default close is cancelled so that close() can ask to save and leave disposal to the
    // solver callback.
    shell.addListener(SWT.Close, e -> {
      e.doit = false;
      close();
    });
  }

  /**
   * Reads the texts and shows the window.
   */
  public void open() throws IOException {
    MergeFileAccess files = context.getFileAccess();
    left.setText(files.readStage(MergeFileAccess.OURS, context.getSettings().getCharset()));
    right.setText(files.readStage(MergeFileAccess.THEIRS, context.getSettings().getCharset()));
    merged.setText(files.readMerged(context.getSettings().getCharset()));
    // Added after the texts are set, so loading them counts as no modification; each edit posts an
    // update that runs after the event, with textChanged true.
    merged.addListener(SWT.Modify, e -> shell.getDisplay().asyncExec(new ConflictFlagUpdate(this, true)));
    showLayout(context.getLayoutStore().getLayout());
    // First marking, with false so the fresh window is not modified.
    updateConflictFlag(false);
    shell.setSize(1000, 600);
    shell.open();
    // Puts the caret on the first conflict block, if any is left.
    if (!blocks.isEmpty()) {
      gotoLine(((MergeBlock)blocks.get(0)).firstLine);
    }
  }

  /**
   * The built-in file compare: a window with the two text files side by side, read-only, the lines
   * that differ marked as the merge view marks changes. Opens nothing and returns false when a file is
   * binary.
   */
  static boolean compare(Shell parent, File first, File second) throws IOException {
    byte[] firstBytes = Files.readAllBytes(first.toPath());
    byte[] secondBytes = Files.readAllBytes(second.toPath());
    // JGit's binary test; no window opens for binary content.
    if (RawText.isBinary(firstBytes) || RawText.isBinary(secondBytes)) {
      return false;
    }
    Shell shell = new Shell(parent, SWT.SHELL_TRIM);
    shell.setText(first.getName() + " - " + second.getName() + " - Compare - " + ProductInfo.getName());
    shell.setImage(Images.getApplicationImage());
    shell.setLayout(new GridLayout(1, false));
    Composite panes = createPanes(shell, 2);
    StyledText left = createPane(panes, first.getPath(), SWT.READ_ONLY);
    StyledText right = createPane(panes, second.getPath(), SWT.READ_ONLY);
    // Both files are decoded with the platform default charset, not the merge settings' charset.
    left.setText(new String(firstBytes, Charset.defaultCharset()));
    right.setText(new String(secondBytes, Charset.defaultCharset()));
    LineRows leftRows = new LineRows(left.getLineCount());
    LineRows rightRows = new LineRows(right.getLineCount());
    // The count is of diff edits, not lines: 0 gives "The files are identical.", 1 gives "1
    // change", 3 gives "3 changes".
    int changes = markChanges(lines(left), leftRows, lines(right), rightRows);
    paint(left, leftRows);
    paint(right, rightRows);
    MergeStatusBar status = new MergeStatusBar();
    status.create(shell);
    status.show(changes == 0 ? "The files are identical." : changes + (changes == 1 ? " change" : " changes"));
    shell.setSize(1000, 600);
    shell.open();
    return true;
  }

  @Override
  public Shell getShell() {
    return shell;
  }

  String getMergedText() {
    return merged.getText();
  }

  @Override
  public void fillContext(ActionContext actionContext) {
    actionContext.setRegistry(context.getActions().getActionRegistry());
    actionContext.add(ConflictActions.SAVE_ACTION, this::save);
    actionContext.add(StandardMenuActions.CLOSE, this::close);
    actionContext.add(StandardMenuActions.MINIMIZE, () -> shell.setMinimized(true));
    for (ActionId layout : new ActionId[] {ConflictActions.LAYOUT_ALL, ConflictActions.LAYOUT_LEFT_MERGE, ConflictActions.LAYOUT_RIGHT_MERGE, ConflictActions.LAYOUT_LEFT_RIGHT_ABOVE_MERGE}) {
      actionContext.add(layout, () -> showLayout(layout));
    }
    // The move actions replace the first block at or after the caret with its left (true) or right
    // (false) side; the take-all actions replace every block.
    actionContext.add(CompareActions.MOVE_TO_RIGHT, () -> take(true, false));
    actionContext.add(CompareActions.MOVE_TO_LEFT, () -> take(false, false));
    actionContext.add(CompareActions.TAKE_LEFT_ALL, () -> take(true, true));
    actionContext.add(CompareActions.TAKE_RIGHT_ALL, () -> take(false, true));
    actionContext.add(CommonActions.ACCEPT_RESOLUTION, this::accept);
    // Change navigation walks the changes list; conflict navigation walks block first lines,
    // gathered at the time of the call.
    actionContext.add(CompareActions.PREVIOUS_CHANGE, () -> gotoNext(changes, false));
    actionContext.add(CompareActions.NEXT_CHANGE, () -> gotoNext(changes, true));
    actionContext.add(ConflictActions.GOTO_PREVIOUS_CONFLICT, () -> gotoNext(blockStarts(), false));
    actionContext.add(ConflictActions.GOTO_NEXT_CONFLICT, () -> gotoNext(blockStarts(), true));
  }

  @Override
  public Map getActionStates() {
    // A new map on each call, so showState can compare it with the last one by equals.
    boolean conflicts = !blocks.isEmpty();
    Map states = new HashMap();
    states.put(ConflictActions.SAVE_ACTION, modified);
    for (ActionId id : new ActionId[] {CompareActions.MOVE_TO_RIGHT, CompareActions.MOVE_TO_LEFT, CompareActions.TAKE_LEFT_ALL, CompareActions.TAKE_RIGHT_ALL, ConflictActions.GOTO_PREVIOUS_CONFLICT, ConflictActions.GOTO_NEXT_CONFLICT}) {
      states.put(id, conflicts);
    }
    // Accepting is offered only when no conflict block is left, the take and conflict actions only
    // while one is.
    states.put(CommonActions.ACCEPT_RESOLUTION, !conflicts);
    states.put(CompareActions.PREVIOUS_CHANGE, !changes.isEmpty());
    states.put(CompareActions.NEXT_CHANGE, !changes.isEmpty());
    return states;
  }

  /**
   * Marks the three texts anew: changed lines from a compare of each side with the merged text,
   * then the conflict blocks of the merged text.
   */
  void updateConflictFlag(boolean textChanged) {
    // Updates are posted asynchronously and can run after the window is gone.
    if (shell.isDisposed()) {
      return;
    }
    // OR-ed so that a later call with false never clears an earlier change.
    modified |= textChanged;
    TextLines mergedLines = lines(merged);
    TextLines leftLines = lines(left);
    TextLines rightLines = lines(right);
    // Fresh rows on every run, so no mark from an earlier text stays.
    LineRows mergedRows = new LineRows(mergedLines.getLineCount());
    LineRows leftRows = new LineRows(leftLines.getLineCount());
    LineRows rightRows = new LineRows(rightLines.getLineCount());
    // Both compares mark the same merged rows, so a merged row counts as changed when it differs
    // from either side.
    markChanges(leftLines, leftRows, mergedLines, mergedRows);
    markChanges(rightLines, rightRows, mergedLines, mergedRows);
    // Conflict flags come after the change marks; paint then shows a conflict row in the conflict
    // color.
    highlighter.decorate(mergedLines, mergedRows);
    paint(left, leftRows);
    paint(right, rightRows);
    paint(merged, mergedRows);
    blocks = MergeBlock.find(mergedLines, mergedRows, context.getMarkerSyntax());
    changes = new ArrayList();
    // Keeps the first row of each changed run: changed rows 2, 3, 4 and 7 give changes [2, 7].
    for (int i = 0; i < mergedRows.getRowCount(); i++) {
      if (((LineRow)mergedRows.getRow(i)).isChanged() && (i == 0 || !((LineRow)mergedRows.getRow(i - 1)).isChanged())) {
        changes.add(i);
      }
    }
    context.getEventBus().fire();
  }

  /**
   * Replaces the block, or with allBlocks every block, by its upper (left) or lower (right) side.
   */
  void updateBlock(MergeBlock block, boolean directionUp, boolean allBlocks) {
    // The lines are read once, before any replacement, so every block's side text comes from the
    // same unmodified text.
    TextLines lines = lines(merged);
    List targets = allBlocks ? blocks : Collections.singletonList(block);
    int start = 0;
    // Backwards, so replacing a later block does not move the line numbers of the earlier blocks
    // still to be replaced.
    for (int i = targets.size() - 1; i >= 0; i--) {
      MergeBlock target = (MergeBlock)targets.get(i);
      start = merged.getOffsetAtLine(target.firstLine);
      int end = target.lastLine + 1 < merged.getLineCount() ? merged.getOffsetAtLine(target.lastLine + 1) : merged.getCharCount();
      merged.replaceTextRange(start, end - start, target.side(lines, context.getMarkerSyntax(), directionUp, merged.getLineDelimiter()));
    }
    // After the backward loop, start is that of the first target.
    merged.setCaretOffset(start);
  }

  /**
   * Picks the first block in the list whose last line is at or after the caret line; with
   * allBlocks any first block starts one update for all. Nothing happens when no block qualifies.
   */
  private void take(boolean left, boolean allBlocks) {
    int caret = caretLine();
    for (MergeBlock block : (List<MergeBlock>)blocks) {
      if (allBlocks || block.lastLine >= caret) {
        // Posted, so the replacement runs after the running action is done.
        shell.getDisplay().asyncExec(new ConflictSolverUpdate(this, block, left, allBlocks));
        return;
      }
    }
  }

  private boolean save() {
    try {
      context.getFileAccess().writeMerged(merged.getText(), context.getSettings().getCharset());
    }
    catch (IOException e) {
      // On failure the text stays modified and false tells accept and close to stop.
      MessageDialogs.open(shell, SWT.ICON_ERROR, "Merge", "Could not save " + context.getFileAccess().getPath() + ": " + e.getMessage());
      return false;
    }
    modified = false;
    // Lets showState drop the Modified mark and update the save action.
    context.getEventBus().fire();
    return true;
  }

  private void accept() {
    if (!modified || save()) {
      // The callback is handed shell::dispose, so the window closes through it.
      context.getSolverCallback().resolveConflict(true, shell::dispose, this);
    }
  }

  private void close() {
    if (modified) {
      MessageBox box = new MessageBox(shell, SWT.ICON_QUESTION | SWT.YES | SWT.NO | SWT.CANCEL);
      box.setText("Merge");
      box.setMessage("Save the changes to " + context.getFileAccess().getPath() + "?");
      int answer = box.open();
      // Cancel keeps the window open, as does Yes with a failed save; No closes without saving,
      // and Yes with a successful save closes after it.
      if (answer != SWT.NO && (answer != SWT.YES || !save())) {
        return;
      }
    }
    context.getSolverCallback().resolveConflict(false, shell::dispose, this);
  }

  private void showState() {
    int count = blocks.size();
    // One block gives "1 conflict left", none gives the hint to accept the resolution.
    context.getStatusBar().show((count == 0 ? "No conflicts left: Tools > Accept Resolution marks the file resolved"
                                 : count + (count == 1 ? " conflict" : " conflicts") + " left")
                                + (modified ? "    Modified" : ""));
    // The menus are made anew when an action's state changes; in an open window, after the running
    // action is done.
    Map states = getActionStates();
    if (!states.equals(shownStates)) {
      shownStates = states;
      // open calls updateConflictFlag before shell.open, so the first menus are built at once;
      // later ones wait for the running action.
      if (shell.isVisible()) {
        shell.getDisplay().asyncExec(this::fillMenus);
      }
      else {
        fillMenus();
      }
    }
  }

  private void fillMenus() {
    // A posted fill can run after the window is disposed.
    if (!shell.isDisposed()) {
      context.getActions().fillMenuBar(menus, this);
      shell.layout(true, true);
    }
  }

  private void showLayout(ActionId layout) {
    // Stored, so the next merge window opens in this layout.
    context.getLayoutStore().setLayout(layout);
    boolean above = layout.equals(ConflictActions.LAYOUT_LEFT_RIGHT_ABOVE_MERGE);
    // Left is hidden only in the right-merge layout, right only in the left-merge layout; merged
    // always shows, spanning two columns in the above layout.
    place(left.getParent(), !layout.equals(ConflictActions.LAYOUT_RIGHT_MERGE), 1);
    place(right.getParent(), !layout.equals(ConflictActions.LAYOUT_LEFT_MERGE), 1);
    place(merged.getParent(), true, above ? 2 : 1);
    // In the above layout merged follows right and so fills the second row under left and right;
    // otherwise it sits after left, between the sides.
    merged.getParent().moveBelow(above ? right.getParent() : left.getParent());
    ((GridLayout)panes.getLayout()).numColumns = layout.equals(ConflictActions.LAYOUT_ALL) ? 3 : 2;
    panes.layout(true, true);
  }

  private static void place(Control pane, boolean visible, int columns) {
    // The small size hints keep a pane's text length from setting its preferred size; grab and
    // fill then share the space.
    GridData data = new GridData(SWT.FILL, SWT.FILL, true, true, columns, 1);
    data.widthHint = 100;
    data.heightHint = 100;
    // Excluded panes take no grid cell, so hidden panes leave no gap.
    data.exclude = !visible;
    pane.setLayoutData(data);
    pane.setVisible(visible);
  }

  private static Composite createPanes(Shell shell, int columns) {
    Composite panes = new Composite(shell, SWT.NONE);
    panes.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    // Equal-width columns, so visible panes share the width evenly.
    GridLayout layout = new GridLayout(columns, true);
    layout.marginWidth = 0;
    panes.setLayout(layout);
    return panes;
  }

  private static StyledText createPane(Composite panes, String title, int style) {
    // The text's parent is this titled pane, which showLayout places and hides through getParent.
    Composite pane = new Composite(panes, SWT.NONE);
    pane.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    GridLayout layout = new GridLayout(1, false);
    layout.marginWidth = 0;
    layout.marginHeight = 0;
    pane.setLayout(layout);
    new Label(pane, SWT.NONE).setText(title);
    StyledText text = new StyledText(pane, style | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
    text.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    return text;
  }

  private static TextLines lines(StyledText text) {
    String[] lines = new String[text.getLineCount()];
    for (int i = 0; i < lines.length; i++) {
      lines[i] = text.getLine(i);
    }
    return new TextLines(lines);
  }

  /**
   * Marks the lines that differ between the two texts as changed; returns the number of changes.
   */
  static int markChanges(TextLines side, LineRows sideRows, TextLines merged, LineRows mergedRows) {
    // Histogram diff with the default comparator; each edit marks its line range on both sides, so
    // a pure insertion marks only the side that has the lines.
    List<Edit> edits = DiffAlgorithm.getAlgorithm(DiffAlgorithm.SupportedAlgorithm.HISTOGRAM).diff(RawTextComparator.DEFAULT, raw(side), raw(merged));
    for (Edit edit : edits) {
      mark(sideRows, edit.getBeginA(), edit.getEndA());
      mark(mergedRows, edit.getBeginB(), edit.getEndB());
    }
    return edits.size();
  }

  private static RawText raw(TextLines lines) {
    StringBuilder text = new StringBuilder();
    for (int i = 0; i < lines.getLineCount(); i++) {
      // Every line, the last included, ends in a newline, so RawText sees as many lines as there
      // are rows.
      text.append(lines.getLine(i)).append('\n');
    }
    return new RawText(text.toString().getBytes(StandardCharsets.UTF_8));
  }

  private static void mark(LineRows rows, int begin, int end) {
    // The range is clipped to the row count so no edit end can reach past the last row.
    for (int i = begin; i < Math.min(end, rows.getRowCount()); i++) {
      ((LineRow)rows.getRow(i)).setChanged(true);
    }
  }

  private static void paint(StyledText text, LineRows rows) {
    for (int i = 0; i < rows.getRowCount(); i++) {
      LineRow row = (LineRow)rows.getRow(i);
      // A null background clears rows no longer marked.
      text.setLineBackground(i, 1, row.isConflict() ? CONFLICT : row.isChanged() ? CHANGED : null);
    }
  }

  private List blockStarts() {
    List starts = new ArrayList();
    for (MergeBlock block : (List<MergeBlock>)blocks) {
      starts.add(block.firstLine);
    }
    return starts;
  }

  /**
   * Forward takes the first listed line after the caret, backward scans from the end for the first
   * before it; no such line leaves the caret where it is. Both lists hold ascending lines.
   */
  private void gotoNext(List lines, boolean forward) {
    int caret = caretLine();
    for (int i = 0; i < lines.size(); i++) {
      int line = (Integer)lines.get(forward ? i : lines.size() - 1 - i);
      if (forward ? line > caret : line < caret) {
        gotoLine(line);
        return;
      }
    }
  }

  private void gotoLine(int line) {
    merged.setCaretOffset(merged.getOffsetAtLine(line));
    // Leaves up to three lines above the target in view; 0 stops the top index going negative.
    merged.setTopIndex(Math.max(0, line - 3));
    merged.setFocus();
  }

  private int caretLine() {
    return merged.getLineAtOffset(merged.getCaretOffset());
  }
}
