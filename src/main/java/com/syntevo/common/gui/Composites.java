/*
 * Creates plain SWT composites, with no style bits, under a given parent.
 */
package com.syntevo.common.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public final class Composites {
  public static Composite create(Composite parent) {
    return new Composite(parent, SWT.NONE);
  }
}
