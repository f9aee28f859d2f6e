package sdk.main;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a page's images in the system's image viewer: the image at index, with the whole list as extras.
 */
public class GalleryLauncher {
    public static final String EXTRA_IMAGES = "images";
    public static final String EXTRA_INDEX = "index";

    /**
     * index must lie within images, or images.get throws; the list is copied because the extra
     * needs an ArrayList.
     */
    public void launch(Context context, List<Uri> images, int index) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(images.get(index), "image/*");
        intent.putParcelableArrayListExtra(EXTRA_IMAGES, new ArrayList<>(images));
        intent.putExtra(EXTRA_INDEX, index);
        // Throws ActivityNotFoundException when no app handles viewing images.
        context.startActivity(intent);
    }
}
