/*
 * Lists the kinds of editor tool, including the undo and redo actions.
 */
package com.torraro.retail.photoeditor.enums

enum class ToolType {
    SHAPE,
    TEXT,
    ERASER,
    FILTER,
    EMOJI,
    STICKER,
    UNDO,
    REDO,
}
