package com.syntevo.shared.gui;

import org.eclipse.swt.SWT;

import norterex.OperatingSystem;

/**
 * The modifier masks of accelerators: the primary one is Ctrl (Command on macOS).
 */
public final class KeyModifiers {
  public static final int PRIMARY_MODIFIER = SWT.MOD1;

  public static int getSecondaryModifier() {
    return OperatingSystem.isMacOs() ? SWT.COMMAND : SWT.ALT;
  }
}
