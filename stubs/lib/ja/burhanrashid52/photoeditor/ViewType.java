// Stand-in for a fork of PhotoEditor (ja.burhanrashid52.photoeditor, fork of com.burhanrashid52:photoeditor 3.0.x): the fork is not published; the kinds of view the editor adds.
package ja.burhanrashid52.photoeditor;

public enum ViewType {
    TEXT
}
