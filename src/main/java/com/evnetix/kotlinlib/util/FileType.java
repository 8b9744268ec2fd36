/*
 * The values FileUtils.getType returns, one per recognised file signature.
 */
package com.evnetix.kotlinlib.util;

/** Kinds of downloaded files the app knows how to open. */
public enum FileType {
    PDF, XLS_DOC, XLSX_DOCX
}
