// Stand-in for FilePicker: the picker screen's orientation (the system picker chosen here keeps its own).
package droidninja.filepicker.utils;

public enum Orientation {
    PORTRAIT_ONLY, LANDSCAPE_ONLY, UNSPECIFIED
}
