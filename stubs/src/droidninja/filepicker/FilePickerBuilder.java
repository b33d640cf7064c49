// Stand-in for FilePicker: picks files through the system's Intent.ACTION_GET_CONTENT; the chosen Uri comes back in data.getData().
package droidninja.filepicker;

import android.app.Activity;
import android.content.Intent;
import android.webkit.MimeTypeMap;

import droidninja.filepicker.models.sort.SortingTypes;
import droidninja.filepicker.utils.Orientation;

import java.util.ArrayList;

public class FilePickerBuilder {

    // The library's request code for pickFile (FilePickerConst.REQUEST_CODE_DOC).
    public static final int REQUEST_CODE_DOC = 234;

    private final ArrayList<String> mimeTypes = new ArrayList<>();
    private int maxCount = 1;

    public static FilePickerBuilder getInstance() {
        return new FilePickerBuilder();
    }

    public FilePickerBuilder setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    // Each extension (".pdf") becomes its MIME type.
    public FilePickerBuilder addFileSupport(String title, String[] extensions, int drawable) {
        for (String extension : extensions) {
            // The title and drawable are ignored here, whereas the library shows them as a tab.
            // Extensions with no known MIME type are dropped, and if none are left, any file type
            // is offered.
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.replace(".", ""));
            if (mimeType != null) {
                mimeTypes.add(mimeType);
            }
        }
        return this;
    }

    // The library's own picker screen options; the system picker has none of them.
    public FilePickerBuilder setActivityTitle(String title) {
        return this;
    }

    public FilePickerBuilder setSelectedFiles(ArrayList<String> selectedFiles) {
        return this;
    }

    public FilePickerBuilder setActivityTheme(int theme) {
        return this;
    }

    public FilePickerBuilder enableDocSupport(boolean enable) {
        return this;
    }

    public FilePickerBuilder enableSelectAll(boolean enable) {
        return this;
    }

    public FilePickerBuilder showFolderView(boolean show) {
        return this;
    }

    public FilePickerBuilder sortDocumentsBy(SortingTypes type) {
        return this;
    }

    public FilePickerBuilder withOrientation(Orientation orientation) {
        return this;
    }

    public FilePickerBuilder enableVideoPicker(boolean enable) {
        return this;
    }

    public FilePickerBuilder enableCameraSupport(boolean enable) {
        return this;
    }

    public FilePickerBuilder showGifs(boolean show) {
        return this;
    }

    public FilePickerBuilder enableImagePicker(boolean enable) {
        return this;
    }

    public FilePickerBuilder setCameraPlaceholder(int drawable) {
        return this;
    }

    public void pickFile(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        if (mimeTypes.size() == 1) {
            intent.setType(mimeTypes.get(0));
        } else {
            intent.setType("*/*");
            if (!mimeTypes.isEmpty()) {
                intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes.toArray(new String[0]));
            }
        }
        start(activity, intent, REQUEST_CODE_DOC);
    }

    public void pickPhoto(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        start(activity, intent, requestCode);
    }

    private void start(Activity activity, Intent intent, int requestCode) {
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Unlike the library, this stub sets no upper limit. Above 1, the system picker may return
        // any number of files, and they come back in ClipData rather than getData().
        if (maxCount > 1) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
