package unnamed;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;

/**
 * The photo part of PlayActivity: shows the picture AirPlayCore's slide controller names.
 */
public class PhotoFragment extends Fragment implements AirPlayCore.PhotoListener {
    private ImageView imageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        imageView = new ImageView(getActivity());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return imageView;
    }

    @Override
    public void onResume() {
        super.onResume();
        AirPlayCore.getInstance().addPhotoListener(this);
        onKey(0);
    }

    @Override
    public void onPause() {
        AirPlayCore.getInstance().removePhotoListener(this);
        super.onPause();
    }

    @Override
    public void close() {
        if (imageView != null) {
            imageView.post(() -> imageView.setImageBitmap(null));
        }
    }

    @Override
    public boolean onKey(int position) {
        AirPlayCore.ShowParams params = new AirPlayCore.ShowParams();
        AirPlayCore.getInstance().getShowParams(params);
        if (imageView == null || params.title == null) {
            return false;
        }
        File file = PhotoStore.getFile(getActivity(), params.title);
        final Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        imageView.post(() -> imageView.setImageBitmap(bitmap));
        return bitmap != null;
    }
}
