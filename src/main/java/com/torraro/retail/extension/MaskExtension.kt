package com.torraro.retail.extension

/**
 * In an input mask such as "###,###.##", '#' stands for one typed character; every other mask
 * character is a literal (MaskTextWatcher).
 */
fun Char.isPlaceHolder(): Boolean = this == '#'
