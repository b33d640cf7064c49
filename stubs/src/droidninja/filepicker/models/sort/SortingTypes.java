// Stand-in for FilePicker: the document sort orders (the system picker chosen here sorts by itself).
package droidninja.filepicker.models.sort;

public enum SortingTypes {
    name, none
}
