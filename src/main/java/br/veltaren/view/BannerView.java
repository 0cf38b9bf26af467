package br.veltaren.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * View que mostra a imagem (Bitmap) de um banner.
 */
public class BannerView extends ImageView {

    public BannerView(Context context) {
        super(context);
    }

    public void setImage(Bitmap bitmap) {
        setImageBitmap(bitmap);
    }
}
